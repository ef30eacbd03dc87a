/*
 * Binds a Workbench field editor to the value held on one BACnet virtual property, and picks
 * facets that suit that property. On each target change, targetChanged finds the virtual object
 * behind the target, points the binding's ord at the chosen property and reads that property's
 * value into the editor. The target can be the virtual object, one of its virtual properties, a
 * control point with a BACnet proxy, or any component below a virtual object. Facets come from
 * propertyFacets when it is set, otherwise from a builder chosen by bacnetPropertyId. Any
 * exception falls back to default facets and a fixed string value.
 */
package com.honeywell.hon.wb.ui;

import com.honeywell.hon.rt.alarm.BHonBacnetNotificationClass;
import com.tridium.driver.util.DrUtil;

import java.util.logging.Logger;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.alarm.BBacnetAlarmDeviceExt;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.enums.BBacnetObjectType;
import javax.baja.bacnet.enums.BBacnetPropertyIdentifier;
import javax.baja.bacnet.point.BBacnetProxyExt;
import javax.baja.bacnet.virtual.BBacnetVirtualObject;
import javax.baja.bacnet.virtual.BBacnetVirtualProperty;
import javax.baja.control.BControlPoint;
import javax.baja.data.BIDataValue;
import javax.baja.driver.BDevice;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComplex;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.baja.workbench.fieldeditor.BWbFieldEditorBinding;

@NiagaraType(
   agent = {@AgentOn(
      types = {"bajaui:Widget"},
      requiredPermissions = "rwi"
   )}
)
@NiagaraProperties({@NiagaraProperty(
   name = "bacnetPropertyId",
   type = "baja:BacnetPropertyIdentifier",
   defaultValue = "BBacnetPropertyIdentifier.notificationClass"
), @NiagaraProperty(
   name = "propertyFacets",
   type = "BFacets",
   defaultValue = "BFacets.DEFAULT"
)})
public class BHonBacnetVirtualPropertyValueSlotBinding extends BWbFieldEditorBinding {
   // Names the virtual property to edit. Its tag selects the child slot of the virtual object and
   // also selects which facet builder resolveFacets uses.
   public static final Property bacnetPropertyId;
   // Facets that replace every per-property facet builder, but only when this is not the shared
   // BFacets.DEFAULT instance.
   public static final Property propertyFacets;
   public static final Type TYPE;
   private static final Lexicon lexicon;
   private static final Logger logger;
   // Indexed constants, filled in the static initializer before any method can read them.
   private static final String[] stringTable;

   public BBacnetPropertyIdentifier getBacnetPropertyId() {
      return (BBacnetPropertyIdentifier)this.get(bacnetPropertyId);
   }

   public void setBacnetPropertyId(BBacnetPropertyIdentifier v) {
      this.set(bacnetPropertyId, v, null);
   }

   public BFacets getPropertyFacets() {
      return (BFacets)this.get(propertyFacets);
   }

   public void setPropertyFacets(BFacets v) {
      this.set(propertyFacets, v, null);
   }

   public Type getType() {
      return TYPE;
   }

   // The editor is left alone while it holds unsaved edits, so a target refresh cannot overwrite
   // what the user typed.
   public void targetChanged() {
      this.applyDegradeBehavior();
      this.getWidget().relayout();
      BWbFieldEditor field = this.getFieldEditor();
      if (!field.isModified()) {
         OrdTarget ordTarget = this.getTarget();
         BFacets facets = BFacets.DEFAULT;
         // This placeholder is kept when no virtual object or no matching virtual property is
         // found.
         BObject value = BString.make(stringTable[9]);

         try {
            BBacnetVirtualObject bVObject = this.resolveVirtualObject(ordTarget);
            String shortPropId = this.resolvePropertyName(ordTarget);
            if (bVObject != null) {
               this.setOrd(this.buildPropertyOrd(bVObject));
               // When the target is a virtual property, its name replaces the configured property
               // id, so findVirtualProperty and resolveFacets then work on the target's own
               // property.
               if (shortPropId != null) {
                  this.setBacnetPropertyId(BBacnetPropertyIdentifier.make(shortPropId));
               }

               BBacnetVirtualProperty bVProperty = this.findVirtualProperty(bVObject);
               if (bVProperty != null) {
                  facets = this.resolveFacets(bVObject);
                  // Slots are loaded before getSlot so the lookup by name succeeds on a component
                  // that has not loaded its children yet.
                  bVProperty.loadSlots();
                  bVProperty.setFacets(bVProperty.getSlot(stringTable[8]), facets);
                  value = bVProperty.get(stringTable[11]);
               }
            }
         } catch (Exception e) {
            facets = BFacets.DEFAULT;
            value = BString.make(stringTable[10]);
         }

         // This only ever sets read-only, and never clears it.
         if (!ordTarget.canWrite()) {
            field.setReadonly(true);
         }

         // The editor receives a new copy rather than the live slot value.
         field.loadValue(value.asValue().newCopy(), facets);
      }

   }

   // Checks run in a fixed order: the object itself, then a virtual property's parent, then a
   // control point's proxy, then the nearest virtual-object ancestor.
   private BBacnetVirtualObject resolveVirtualObject(OrdTarget ordTarget) {
      BObject obj = ordTarget.get();
      if (obj instanceof BBacnetVirtualObject) {
         return (BBacnetVirtualObject)obj;
      } else if (obj instanceof BBacnetVirtualProperty) {
         BComplex parent = ((BBacnetVirtualProperty)obj).getParent();
         return parent instanceof BBacnetVirtualObject ? (BBacnetVirtualObject)parent : null;
      } else {
         return obj instanceof BControlPoint ? this.resolveFromControlPoint((BControlPoint)obj) : this.findVirtualObjectAncestor(ordTarget);
      }
   }

   private String resolvePropertyName(OrdTarget ordTarget) {
      BObject obj = ordTarget.get();
      if (obj instanceof BBacnetVirtualProperty) {
         return ((BBacnetVirtualProperty)obj).getName().split("")[0];
      } else {
         return null;
      }
   }

   // Builds a slot-path ord from the proxy's device, a separator and the formatted object id, then
   // resolves it against that device. It returns null when the proxy is not a BACnet proxy, when
   // the result is not a virtual object, or when resolution throws.
   private BBacnetVirtualObject resolveFromControlPoint(BControlPoint controlPoint) {
      if (!(controlPoint.getProxyExt() instanceof BBacnetProxyExt)) {
         return null;
      } else {
         BBacnetProxyExt proxyExt = (BBacnetProxyExt)controlPoint.getProxyExt();
         // Slots are loaded first so getObjectId reads the stored identifier.
         proxyExt.loadSlots();
         BBacnetObjectIdentifier objectId = proxyExt.getObjectId();
         BDevice device = (BDevice)DrUtil.getParent(proxyExt, BDevice.TYPE);
         String objName = this.formatObjectId(objectId);
         String virtualOrd = device.getSlotPathOrd() + stringTable[1] + objName;

         try {
            BObject resolved = BOrd.make(virtualOrd).get(device);
            return resolved instanceof BBacnetVirtualObject ? (BBacnetVirtualObject)resolved : null;
         } catch (Exception e) {
            return null;
         }
      }
   }

   // Joins the type tag and the instance number with nothing between them. For example, a tag T
   // with instance 3 gives T3.
   private String formatObjectId(BBacnetObjectIdentifier objectId) {
      String type = BBacnetObjectType.tag(objectId.getObjectType());
      return type + "" + objectId.getInstanceNumber();
   }

   // The walk starts at the target's parent, because resolveVirtualObject has already tested the
   // target itself.
   private BBacnetVirtualObject findVirtualObjectAncestor(OrdTarget ordTarget) {
      for(BComplex parent = ordTarget.getParent(); parent != null; parent = parent.getParent()) {
         if (parent instanceof BBacnetVirtualObject) {
            return (BBacnetVirtualObject)parent;
         }
      }

      return null;
   }

   // Both tests compare by reference. An equal but separate facets instance counts as an override,
   // and only the enum constants themselves select a builder.
   private BFacets resolveFacets(BBacnetVirtualObject bVObject) {
      if (this.getPropertyFacets() != BFacets.DEFAULT) {
         return this.getPropertyFacets();
      } else if (this.getBacnetPropertyId() == BBacnetPropertyIdentifier.notificationClass) {
         return this.notificationClassFacets(bVObject);
      } else if (this.getBacnetPropertyId() == BBacnetPropertyIdentifier.limitEnable) {
         return this.limitEnableFacets();
      } else {
         return this.getBacnetPropertyId() == BBacnetPropertyIdentifier.eventEnable ? this.eventEnableFacets() : BFacets.DEFAULT;
      }
   }

   // Joins a prefix, the device slot path, a separator, the object name, the property tag and a
   // suffix into one ord string.
   private BOrd buildPropertyOrd(BBacnetVirtualObject bVObject) {
      BBacnetDevice device = bVObject.device();
      String bVObjPathOrd = device.getSlotPathOrd() + stringTable[3] + bVObject.getName();
      return BOrd.make(stringTable[2] + bVObjPathOrd + "" + this.getBacnetPropertyId().getTag() + "" + stringTable[4]);
   }

   // Each notification class child gives its number as the enum ordinal and its component name as
   // the tag. For example, children A (number 1) and B (number 5) give the range {1:A, 5:B}. A
   // null device, null alarms or no children all give DEFAULT.
   private BFacets notificationClassFacets(BBacnetVirtualObject bVObject) {
      BBacnetDevice device = bVObject.device();
      if (device == null) {
         return BFacets.DEFAULT;
      } else {
         BBacnetAlarmDeviceExt alarms = device.getAlarms();
         if (alarms == null) {
            return BFacets.DEFAULT;
         } else {
            alarms.loadSlots();
            BHonBacnetNotificationClass[] classes = alarms.getChildren(BHonBacnetNotificationClass.class);
            if (classes != null && classes.length > 0) {
               int[] ordinals = new int[classes.length];
               String[] tags = new String[classes.length];

               for(int i = 0; i < classes.length; ++i) {
                  classes[i].loadSlots();
                  ordinals[i] = classes[i].getNotificationClass().getInt();
                  tags[i] = classes[i].getName();
               }

               BEnumRange range = BEnumRange.make(ordinals, tags);
               // A range equal to the default range is reported as plain DEFAULT facets rather
               // than an enum facet.
               return range.equals(BEnumRange.DEFAULT) ? BFacets.DEFAULT : BFacets.makeEnum(range);
            } else {
               return BFacets.DEFAULT;
            }
         }
      }
   }

   // Produces facet keys that are paired by position with the values. For example, a count of 3
   // gives the prefix followed by 0, 1 and 2.
   private String[] createIndexedNames(int count) {
      String[] names = new String[count];

      for(int i = 0; i < names.length; ++i) {
         names[i] = stringTable[0] + i;
      }

      return names;
   }

   // Produces two lexicon labels, under keys indexed 0 and 1.
   private BFacets limitEnableFacets() {
      BIDataValue[] values = new BIDataValue[]{this.makeLexiconString(stringTable[12]), this.makeLexiconString(stringTable[13])};
      return BFacets.make(this.createIndexedNames(values.length), values);
   }

   // Produces three lexicon labels, under keys indexed 0, 1 and 2, in the order shown.
   private BFacets eventEnableFacets() {
      BIDataValue[] values = new BIDataValue[]{this.makeLexiconString(stringTable[7]), this.makeLexiconString(stringTable[5]), this.makeLexiconString(stringTable[6])};
      return BFacets.make(this.createIndexedNames(values.length), values);
   }

   // Returns null when the slot named by the property tag is missing or is not a virtual property.
   private BBacnetVirtualProperty findVirtualProperty(BBacnetVirtualObject bVObject) {
      bVObject.loadSlots();
      BValue slot = bVObject.get(this.getBacnetPropertyId().getTag());
      return !(slot instanceof BBacnetVirtualProperty) ? null : (BBacnetVirtualProperty)slot;
   }

   // Removes the spaces from the lexicon text before wrapping it.
   private BString makeLexiconString(String key) {
      String text = lexicon.get(key);
      text = text.replace(" ", "");
      text = text.replace("", "");
      return BString.make(text);
   }

   // Reverses the XOR masking applied to the embedded string constants.
   private static String decode(String s) {
      char[] chars = s.toCharArray();
      int[] mask = {24, 59, 31, 85, 61};
      for(int i = 0; i < chars.length; ++i) {
         chars[i] = (char)(chars[i] ^ mask[i % 5]);
      }

      return new String(chars).intern();
   }

   static {
      String[] encoded = new String[]{"", "", "", "", "", "", "", "", "", "", "", "", "", ""};
      String[] decoded = new String[encoded.length];
      for(int i = 0; i < encoded.length; ++i) {
         decoded[i] = decode(encoded[i]);
      }

      stringTable = decoded;
      bacnetPropertyId = newProperty(0, BBacnetPropertyIdentifier.notificationClass, (BFacets)null);
      propertyFacets = newProperty(0, BFacets.DEFAULT, (BFacets)null);
      TYPE = Sys.loadType(BHonBacnetVirtualPropertyValueSlotBinding.class);
      lexicon = Lexicon.make(BHonBacnetVirtualPropertyValueSlotBinding.class);
      logger = Logger.getLogger(decode(""));
   }
}
