/*
 * A Workbench set-point binding that follows the control point shown in the shell. When that point
 * has a BACnet proxy extension, the binding rebinds itself to the matching BACnet virtual property
 * on the point's device. started and targetChanged both run doBindingCheckNow and then
 * loadSetPoint. doBindingCheckNow builds a virtual ord from the device slot path, the proxy's
 * object identifier and the bacnetPropertyId slot, then restarts the binding with that ord on the
 * UI thread. While the binding has no ord and is running, a clock ticket keeps firing the
 * bindingCheckNow action until the ord resolves, and the bound virtual object's tuning policy name
 * is swapped while bound and restored in stopped.
 */
package com.honeywell.hon.wb.ui;

import com.tridium.bacnet.asn.AsnUtil;
import com.tridium.driver.util.DrUtil;
import com.tridium.kitpx.BSetPointBinding;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.enums.BBacnetObjectType;
import javax.baja.bacnet.enums.BBacnetPropertyIdentifier;
import javax.baja.bacnet.point.BBacnetProxyExt;
import javax.baja.bacnet.util.PropertyInfo;
import javax.baja.bacnet.virtual.BBacnetVirtualObject;
import javax.baja.bacnet.virtual.BBacnetVirtualProperty;
import javax.baja.control.BControlPoint;
import javax.baja.driver.BDevice;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.TextUtil;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BDouble;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BFacets;
import javax.baja.sys.BFloat;
import javax.baja.sys.BIBoolean;
import javax.baja.sys.BIEnum;
import javax.baja.sys.BINumeric;
import javax.baja.sys.BInteger;
import javax.baja.sys.BLong;
import javax.baja.sys.BNumber;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.workbench.BWbShell;

@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "bacnetPropertyId",
    type = "baja:BacnetPropertyIdentifier",
    defaultValue = "BBacnetPropertyIdentifier.description"
  ),
  @NiagaraProperty(
    name = "propertyArrayIndex",
    type = "int",
    defaultValue = "-1"
  )
})
@NiagaraAction(
  name = "bindingCheckNow"
)
public class BHonSetPointBinding extends BSetPointBinding {

  // Its display name becomes the virtual property slot name in resolveVirtualOrd, and its tag is
  // the slot looked up by getSelectedVirtualProperty. Changing it outside a station triggers a
  // fresh binding check.
  public static final Property bacnetPropertyId = newProperty(0, BBacnetPropertyIdentifier.description, null);
  // Changing it triggers a binding check, but in the code shown its value is never built into an
  // ord.
  public static final Property propertyArrayIndex = newProperty(0, -1, null);
  // Fired every 250 ms by the ticket from scheduleChecks, and by the framework's action convention
  // it runs doBindingCheckNow.
  public static final Action bindingCheckNow = newAction(0, null);
  public static final Type TYPE = Sys.loadType(BHonSetPointBinding.class);
  private static final BRelTime retryInterval = BRelTime.makeMinutes(1);
  private long nextCheckTicks = -1L;
  // Guarded by lock, and non-null only while periodic checks are scheduled.
  private Clock.Ticket checkTicket = null;
  private final Object lock = new Object();
  // The ord the binding was last restarted with. Comparing against it stops an unchanged result
  // from causing another restart.
  private BOrd virtualOrd = BOrd.NULL;
  // Keeps its previous value when resolving the shell's active ord fails.
  private BObject activeTarget = null;
  // Facets of the last control point seen, handed to a check box widget in loadSetPoint.
  private BFacets facets = null;
  // Set by resolveVirtualOrd and then read by toAsnBytes and stopped.
  private BBacnetVirtualProperty boundProperty = null;
  // Empty means no policy name has been saved yet. It is captured only once, so later rebinds
  // cannot overwrite the saved name with the one set in resolveVirtualOrd.
  private String savedTuningPolicy = "";
  public static final String SLOT_VALUE = decode("");
  protected static final Logger logger = Logger.getLogger(decode(""));
  private static final String[] strings = {
    decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
    decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
    decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
    decode(""), decode(""), decode(""), decode("")
  };

  public BBacnetPropertyIdentifier getBacnetPropertyId() {
    return (BBacnetPropertyIdentifier)this.get(bacnetPropertyId);
  }

  public void setBacnetPropertyId(BBacnetPropertyIdentifier identifier) {
    this.set(bacnetPropertyId, identifier, null);
  }

  public int getPropertyArrayIndex() {
    return this.getInt(propertyArrayIndex);
  }

  public void setPropertyArrayIndex(int index) {
    this.setInt(propertyArrayIndex, index, null);
  }

  public void bindingCheckNow() {
    this.invoke(bindingCheckNow, null, null);
  }

  public Type getType() {
    return TYPE;
  }

  // Failures are logged rather than thrown, so the widget still starts when no BACnet target can
  // be resolved.
  public void started() {
    super.started();
    try {
      this.doBindingCheckNow();
      this.loadSetPoint();
    } catch (Exception e) {
      logger.log(Level.SEVERE, strings[12] + e);
    }
  }

  public void stopped() {
    // Checks are cancelled first so that no ticket fires while the binding is torn down. The saved
    // tuning policy is written back only if one was captured.
    this.cancelChecks();
    if(!"".equals(savedTuningPolicy)) {
      boundProperty.object().setTuningPolicyName(savedTuningPolicy);
    }
    super.stopped();
  }

  // The target is re-resolved before the check, although doBindingCheckNow resolves it again
  // itself.
  public void targetChanged() {
    try {
      this.resolveActiveTarget();
      this.doBindingCheckNow();
      this.loadSetPoint();
    } catch (Exception e) {
      logger.log(Level.SEVERE, strings[21] + e);
    }
  }

  void resolveActiveTarget() {
    try {
      // Only a Workbench shell has an active ord, so with any other shell activeTarget is left as
      // it was.
      if(this.getShell() instanceof BWbShell) {
        String activeOrd = ((BWbShell)this.getShell()).getActiveOrd().toString();
        logger.log(Level.INFO, strings[3] + activeOrd);
        int separatorIndex = activeOrd.indexOf(strings[0]);
        String targetOrd = activeOrd;

        // Everything from the separator onward is dropped. For example, a separator found at index
        // 12 keeps the first 12 characters. A separator at index 0, or none found (-1), keeps the
        // whole ord.
        targetOrd = separatorIndex > 0?activeOrd.substring(0, separatorIndex):activeOrd;

        this.activeTarget = BOrd.make(targetOrd).get();
      }
    } catch (Exception e) {
      logger.log(Level.SEVERE, strings[1] + e);
    }

    logger.log(Level.FINER, strings[2] + this.activeTarget);
  }

  public BBacnetVirtualProperty getSelectedVirtualProperty(BBacnetVirtualObject object) {
    // Slots are loaded first so that lazily created virtual property slots exist before the
    // lookup. A missing slot, or one of another type, yields null.
    object.loadSlots();
    BValue value = object.get(this.getBacnetPropertyId().getTag());
    return value instanceof BBacnetVirtualProperty?(BBacnetVirtualProperty)value:null;
  }

  public String getBacnetVirtualPropertyName(OrdTarget target) {
    BObject object = target.get();
    return object instanceof BBacnetVirtualProperty?((BBacnetVirtualProperty)object).getName().split("")[0]:null;
  }

  // Candidates are tried in order: the target itself, a virtual property's parent, a control point
  // through its proxy extension, then the nearest virtual object among the target's ancestors.
  public BBacnetVirtualObject findBacnetVirtualObject(OrdTarget target) {
    BObject object = target.get();
    if(object instanceof BBacnetVirtualObject) {
      return (BBacnetVirtualObject)object;
    } else {
      if(object instanceof BBacnetVirtualProperty) {
        BComplex parent = ((BBacnetVirtualProperty)object).getParent();
        return parent instanceof BBacnetVirtualObject?(BBacnetVirtualObject)parent:null;
      } else if(object instanceof BControlPoint) {
        return this.findBacnetVirtualObject((BControlPoint)object);
      }

      return this.findVirtualObjectInParents(target);
    }
  }

  public BOrd makeBindingOrd(BBacnetVirtualObject object) {
    BBacnetDevice device = object.device();
    String path = device.getSlotPathOrd() + strings[15] + object.getName();
    return BOrd.make(strings[14] + path + "" + this.getBacnetPropertyId().getTag() + "" + strings[13]);
  }

  private BBacnetVirtualObject findVirtualObjectInParents(OrdTarget target) {
    for(BComplex parent = target.getParent(); parent != null; parent = parent.getParent()) {
      if(parent instanceof BBacnetVirtualObject) {
        return (BBacnetVirtualObject)parent;
      }
    }

    return null;
  }

  public BBacnetVirtualObject findBacnetVirtualObject(BControlPoint point) {
    if(!(point.getProxyExt() instanceof BBacnetProxyExt)) {
      return null;
    }

    BBacnetProxyExt proxyExt = (BBacnetProxyExt)point.getProxyExt();
    // Loading the proxy's slots makes its object identifier readable. The virtual object ord is
    // then resolved relative to the nearest device ancestor, and a failed resolution returns null.
    proxyExt.loadSlots();
    BBacnetObjectIdentifier objectId = proxyExt.getObjectId();
    BDevice device = (BDevice)DrUtil.getParent(proxyExt, BDevice.TYPE);
    String objectName = this.objectIdToVirtualObjectName(objectId);
    String path = device.getSlotPathOrd() + strings[11] + objectName;

    try {
      BObject object = BOrd.make(path).get(device);

      if(object instanceof BBacnetVirtualObject) {
        return (BBacnetVirtualObject)object;
      }
    } catch (Exception e) {
      return null;
    }

    return null;
  }

  // Joins the object type tag with the instance number. This differs from objectTagName, which
  // puts an underscore between them.
  public String objectIdToVirtualObjectName(BBacnetObjectIdentifier identifier) {
    String typeTag = BBacnetObjectType.tag(identifier.getObjectType());
    return typeTag + "" + identifier.getInstanceNumber();
  }

  public void loadSetPoint() {
    BWidget widget = this.getWidget();
    // A check box loads itself from the point facets. Every other widget gets the bound value
    // converted to the type of its bound property, and the widget is left unchanged when it has no
    // such property, the binding is unbound, or no conversion applies.
    if(widget instanceof BHonSetPointCheckBox) {
      ((BHonSetPointCheckBox)widget).loadFromTarget(this.facets);
    } else {
      Property property = widget.getProperty(this.getWidgetProperty());
      if(property == null) {
        return;
      }

      BValue current = widget.get(property);
      if(!this.isBound()) {
        return;
      }

      BValue converted = this.convert((BValue)this.get(), current);
      if(converted != null) {
        widget.set(property, converted);
      }
    }

  }

  public void doBindingCheckNow() {
    // The binding work runs when an ord is set or the binding is not running. Only a running
    // binding with a null ord falls to the else branch and polls.
    if(!this.getOrd().isNull() || !this.isRunning()) {
      this.cancelChecks();
      this.resolveActiveTarget();
      // Only control points with a BACnet proxy extension are rebound. Any other target leaves the
      // ord alone.
      if(this.activeTarget != null && this.activeTarget.getType().is(BControlPoint.TYPE)) {
        BControlPoint point = (BControlPoint)this.activeTarget;
        this.facets = point.getFacets();
        if(!(point.getProxyExt() instanceof BBacnetProxyExt)) {
          return;
        }

        BOrd newVirtualOrd = this.resolveVirtualOrd(point);
        // A restart happens only for a real ord that differs from virtualOrd. When started re-runs
        // this check after the restart, the ord matches, so the restart does not repeat.
        if(newVirtualOrd != null && !newVirtualOrd.equals(BOrd.NULL) && !newVirtualOrd.equals(this.virtualOrd)) {
          this.virtualOrd = newVirtualOrd;
          // Rebind on the UI thread by restarting with the virtual property ord
          BWidget.invokeLater(new Runnable() {
            public void run() {
              // isRunning is checked again because the widget may have stopped before the UI
              // thread gets to this runnable.
              if(BHonSetPointBinding.this.isRunning()) {
                BHonSetPointBinding.this.stopped();
                BHonSetPointBinding.this.setOrd(newVirtualOrd);
                BHonSetPointBinding.this.started();
              }

            }
          });
        }
      }

    } else {
      this.scheduleChecks();
    }
  }

  // Conversion goes in order: a value of the same type is returned as is, then a virtual property
  // is unwrapped to its value, then numeric, boolean, enum and string rules are tried. It returns
  // null when no rule matches.
  public BValue convert(BValue value, BValue target) {
    if(value.getType().equals(target.getType())) {
      return value;
    } else {
      if(value.isComponent() && value.getType().is(BBacnetVirtualProperty.TYPE)) {
        if(((BBacnetVirtualProperty)value).getValue().getType().equals(target.getType())) {
          return ((BBacnetVirtualProperty)value).getValue();
        }

        value = ((BBacnetVirtualProperty)value).getValue();
      }

      double numeric;
      if(value instanceof BINumeric && target instanceof BNumber) {
        numeric = ((BINumeric)value).getNumeric();
        // The data type symbol picks the primitive wrapper. For example, a numeric 21.7 bound to
        // an int property becomes 21 through the cast. A number type with another symbol falls
        // through to the rules below and ends in null.
        switch(target.getType().getDataTypeSymbol()) {
        case 'd':
          return BDouble.make(numeric);
        case 'f':
          return BFloat.make((float)numeric);
        case 'i':
          return BInteger.make((int)numeric);
        case 'l':
          return BLong.make((long)numeric);
        }
      }

      if(value instanceof BINumeric && target instanceof BStatusNumeric) {
        numeric = ((BINumeric)value).getNumeric();
        return new BStatusNumeric(numeric);
      } else if(value instanceof BIBoolean && target instanceof BBoolean) {
        return BBoolean.make(((BIBoolean)value).getBoolean());
      } else if(value instanceof BIBoolean && target instanceof BStatusBoolean) {
        return new BStatusBoolean(((BIBoolean)value).getBoolean());
      } else if(value instanceof BIEnum && target instanceof BDynamicEnum) {
        return ((BIEnum)value).getEnum();
      } else if(value instanceof BIEnum && target instanceof BStatusEnum) {
        return new BStatusEnum(((BIEnum)value).getEnum());
      } else if(value instanceof BString && target instanceof BStatusString) {
        return new BStatusString(((BString)value).getString());
      } else {
        logger.log(Level.FINER, strings[16] + value.getType() + strings[17] + target.getType());
        return null;
      }
    }
  }

  byte[] toAsnBytes(BValue value) {
    // The device's property info for the bound object type and property id gives the ASN type.
    // Without that info the value is encoded by its own type. This requires boundProperty to have
    // been set by resolveVirtualOrd.
    PropertyInfo propertyInfo = this.boundProperty.device().getPropertyInfo(this.boundProperty.object().getObjectId().getObjectType(), this.boundProperty.getPropertyId());
    byte[] encoded = null;
    if(propertyInfo != null) {
      encoded = AsnUtil.toAsn(propertyInfo.getAsnType(), value);
    } else {
      encoded = AsnUtil.toAsn(value);
    }

    return encoded;
  }

  public void changed(Property property, Context context) {
    // Slot changes from copying or decoding are ignored, and so is everything while running inside
    // a station, so a rebind only follows edits made in Workbench.
    if(context == null || !context.equals(BasicContext.copying) && !context.equals(BasicContext.decoding)) {
      if(Sys.getStation() != null) {
        return;
      }

      if(property.equals(bacnetPropertyId) || property.equals(propertyArrayIndex)) {
        if(logger.isLoggable(Level.FINER)) {
          logger.finer(strings[4] + property.getName());
        }

        this.doBindingCheckNow();
      }
    }

  }

  private void scheduleChecks() {
    // Polling is never started inside a station.
    if(Sys.getStation() != null) {
      return;
    }

    synchronized(this.lock) {
      // Any existing ticket is cancelled under the same lock before the new one is stored, so two
      // periodic tickets cannot both stay live.
      this.cancelChecks();
      this.nextCheckTicks = Clock.ticks() + retryInterval.getMillis();
      this.checkTicket = Clock.schedulePeriodically(this, BRelTime.make(250L), this.bindingCheckNow, null);
    }
  }

  private void cancelChecks() {
    synchronized(this.lock) {
      if(this.checkTicket != null) {
        this.checkTicket.cancel();
        this.checkTicket = null;
      }

    }
  }

  private BOrd resolveVirtualOrd(BControlPoint point) {
    // Spaces are removed and the first letter is lowercased. For example, a name "Priority Array"
    // becomes "priorityArray", which is appended to the device-relative object path.
    String propertyName = TextUtil.replace(this.getBacnetPropertyId().toString(), " ", "");
    String slotName = propertyName.substring(0, 1).toLowerCase() + propertyName.substring(1);
    String path = this.buildDeviceSlotPath(point) + "" + slotName;
    path = strings[19] + path;
    BOrd ord = BOrd.make(path);

    try {
      // The ord is resolved against the object of the shell's active ord. A failed resolution, or
      // a result that is not a virtual property, lands in the catch block.
      this.boundProperty = (BBacnetVirtualProperty)ord.resolve(((BWbShell)this.getShell()).getActiveOrd().get()).get();
      BBacnetVirtualObject object = this.boundProperty.object();

      if("".equals(this.savedTuningPolicy)) {
        this.savedTuningPolicy = object.getTuningPolicyName();
      }

      // Each successful resolve sets the object's tuning policy name, while the original name
      // stays in savedTuningPolicy for stopped.
      object.setTuningPolicyName(strings[20]);
      return ord;
    } catch (Exception e) {
      // A retry is scheduled only while running, so a binding that is starting or stopped does not
      // begin polling from here.
      if(this.isRunning()) {
        this.scheduleChecks();
      }

      logger.log(Level.SEVERE, strings[18] + e);
      return null;
    }
  }

  private String buildDeviceSlotPath(BControlPoint point) {
    BBacnetProxyExt proxyExt = (BBacnetProxyExt)point.getProxyExt();
    // A point without a proxy extension gives a null path. Otherwise the path is the device slot
    // path plus the object tag name.
    if(proxyExt == null) {
      return null;
    } else {
      proxyExt.loadSlots();
      String objectName = this.objectTagName(proxyExt.getObjectId());
      if(logger.isLoggable(Level.FINER)) {
        logger.finer(strings[5] + proxyExt.getObjectId() + strings[7] + objectName);
      }

      BDevice device = (BDevice)DrUtil.getParent(point, BDevice.TYPE);
      String path = device.getSlotPathOrd().toString() + strings[8] + objectName;
      if(logger.isLoggable(Level.FINER)) {
        logger.finer(strings[9] + device + strings[6] + path);
      }

      return path;
    }
  }

  private String objectTagName(BBacnetObjectIdentifier identifier) {
    // An identifier without a value keeps this fallback name. A valid one becomes type tag,
    // underscore and instance number, for example analogValue_3.
    String name = strings[10];
    if(identifier.isValue()) {
      int instanceNumber = identifier.getInstanceNumber();
      String typeTag = BBacnetObjectType.tag(identifier.getObjectType());
      name = typeTag + '_' + instanceNumber;
    }

    return name;
  }

  /** Reverses the XOR masking applied to the string constants. */
  private static String decode(String masked) {
    // Each character is combined with a key chosen by its position modulo five, and the result is
    // interned so that equal constants share one instance.
    char[] chars = masked.toCharArray();
    for(int index = 0; index < chars.length; index++) {
      int key;
      switch(index % 5) {
      case 0:
        key = 75;
        break;
      case 1:
        key = 120;
        break;
      case 2:
        key = 104;
        break;
      case 3:
        key = 16;
        break;
      default:
        key = 51;
        break;
      }
      chars[index] = (char)(chars[index] ^ key);
    }
    return new String(chars).intern();
  }
}
