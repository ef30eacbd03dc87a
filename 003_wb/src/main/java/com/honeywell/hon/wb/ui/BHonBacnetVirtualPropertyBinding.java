/*
 * Binds a widget to a BACnet virtual property derived from another binding on the same widget.
 * Each check finds that sibling binding and links its ord into sourceOrdClone. Once the sibling
 * resolves to a control point with a BACnet proxy extension, the check builds an ord from the
 * device slot path, the object type and instance, and the property identifier in lower camel case.
 * While the sibling is unresolved, and only when no station is running, checks repeat through one
 * clock ticket guarded by a shared lock. A new ord is applied later on the UI thread by restarting
 * the binding.
 */
package com.honeywell.hon.wb.ui;

import com.tridium.driver.util.DrUtil;
import com.tridium.kitpx.BBoundLabel;

import java.util.logging.Logger;

import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.enums.BBacnetObjectType;
import javax.baja.bacnet.enums.BBacnetPropertyIdentifier;
import javax.baja.bacnet.point.BBacnetProxyExt;
import javax.baja.control.BControlPoint;
import javax.baja.converters.BObjectToString;
import javax.baja.driver.BDevice;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BLink;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BValue;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBinding;
import javax.baja.ui.BValueBinding;
import javax.baja.ui.BWidget;
import javax.baja.util.BFormat;

/**
 * BHonBacnetVirtualPropertyBinding is a value binding to a BACnet virtualProperty.
 */
@NiagaraType(
   agent = @AgentOn(
      types = {"bajaui:Widget"},
      requiredPermissions = {"ri"}
   )
)
@NiagaraProperties(
   {@NiagaraProperty(
   name = "textFormat",
   type = "BFormat",
   defaultValue = "BFormat.make(\"%value%\")"
), @NiagaraProperty(
   name = "ord",
   type = "baja:Ord",
   defaultValue = "",
   flags = 1
), @NiagaraProperty(
   name = "sourceOrdClone",
   type = "baja:Ord",
   defaultValue = "",
   flags = 1
), @NiagaraProperty(
   name = "bacnetPropertyId",
   type = "baja:BacnetPropertyIdentifier",
   defaultValue = "BBacnetPropertyIdentifier.description"
), @NiagaraProperty(
   name = "propertyArrayIndex",
   type = "int",
   defaultValue = "-1",
   flags = 1
)}
)
@NiagaraAction(
   name = "bindingCheckNow"
)
public class BHonBacnetVirtualPropertyBinding extends BValueBinding {
   // Slot handles for the framework; textFormat supplies the display format and bacnetPropertyId
   // supplies the last segment of the derived ord.
   public static final Property textFormat;
   public static final Property ord;
   public static final Property sourceOrdClone;
   public static final Property bacnetPropertyId;
   public static final Property propertyArrayIndex;
   public static final Action bindingCheckNow;
   public static final Type TYPE;
   // One minute; only feeds nextCheckTicks, while the repeating check itself runs every 250 ms.
   private static final BRelTime checkInterval;
   // Stays -1 until the first scheduleCheck records the current clock ticks plus checkInterval.
   private long nextCheckTicks = -1L;
   // Pending periodic check, or null when none is scheduled; doBindingCheckNow reads null to
   // decide whether to start retrying for an unbound sibling.
   private Clock.Ticket checkTicket = null;
   // Guards checkTicket so scheduling and cancelling from different threads cannot leave two
   // tickets.
   private final Object lock = new Object();
   // Last derived ord; comparing against it keeps repeated checks from queuing the same UI update
   // twice.
   private BOrd virtualOrd = BOrd.NULL;
   protected static final Logger log;
   // Message, format and slot-name table filled by decode in the static block and read by index.
   private static final String[] encodedStrings;

   public BFormat getTextFormat() {
      return (BFormat)this.get(textFormat);
   }

   public void setTextFormat(BFormat v) {
      this.set(textFormat, v, (Context)null);
   }

   public BOrd getOrd() {
      return (BOrd)this.get(ord);
   }

   public void setOrd(BOrd v) {
      this.set(ord, v, (Context)null);
   }

   public BOrd getSourceOrdClone() {
      return (BOrd)this.get(sourceOrdClone);
   }

   public void setSourceOrdClone(BOrd v) {
      this.set(sourceOrdClone, v, (Context)null);
   }

   public BBacnetPropertyIdentifier getBacnetPropertyId() {
      return (BBacnetPropertyIdentifier)this.get(bacnetPropertyId);
   }

   public void setBacnetPropertyId(BBacnetPropertyIdentifier v) {
      this.set(bacnetPropertyId, v, (Context)null);
   }

   public int getPropertyArrayIndex() {
      return this.getInt(propertyArrayIndex);
   }

   public void setPropertyArrayIndex(int v) {
      this.setInt(propertyArrayIndex, v, (Context)null);
   }

   // Invoking the action makes the framework dispatch to doBindingCheckNow, which is also what the
   // periodic ticket triggers.
   public void bindingCheckNow() {
      this.invoke(bindingCheckNow, (BValue)null, (Context)null);
   }

   public Type getType() {
      return TYPE;
   }

   // Strips the BBoundLabel text slot from every other binding, then checks before the superclass
   // starts, so an ord may already be set when the binding becomes active.
   public final void started() {
      this.clearSiblingProperty(BBoundLabel.text.getName());
      this.doBindingCheckNow();
      super.started();
   }

   // Cancelling first means no periodic action fires on a stopped binding.
   public final void stopped() {
      this.cancelCheck();
      super.stopped();
   }

   // Ignores copy and decode contexts and acts only when no station exists. A change to the
   // property id, array index or the linked sourceOrdClone then rechecks at once, so editing the
   // sibling's ord propagates here through the link.
   public void changed(Property prop, Context cx) {
      if (cx == null || !cx.equals(BasicContext.copying) && !cx.equals(BasicContext.decoding)) {
         if (Sys.getStation() != null) {
            return;
         } else {
            if (prop.equals(bacnetPropertyId) || prop.equals(propertyArrayIndex) || prop.equals(sourceOrdClone)) {
               log.finer(encodedStrings[17] + prop.getName());
               this.doBindingCheckNow();
               return;
            }

         }
      }
   }

   // Calling this with no ticket does nothing, so it is called freely before rescheduling and on
   // stop.
   private void cancelCheck() {
      synchronized(this.lock) {
         if (this.checkTicket != null) {
            this.checkTicket.cancel();
            this.checkTicket = null;
         }

      }
   }

   // Does nothing inside a station. Cancelling first keeps at most one ticket, and the nested
   // synchronized in cancelCheck succeeds because Java monitors are reentrant.
   private void scheduleCheck() {
      if (Sys.getStation() != null) {
         return;
      } else {
         synchronized(this.lock) {
            this.cancelCheck();
            // For example, ticks of 10,000 plus the 60,000 ms interval give 70,000.
            this.nextCheckTicks = Clock.ticks() + checkInterval.getMillis();
            this.checkTicket = Clock.schedulePeriodically(this, BRelTime.make(250L), bindingCheckNow, (BValue)null);
         }
      }
   }

   // Returns the first child binding of the parent that is not this one, so with several siblings
   // the order from getChildren decides. Returns null with no parent or no other binding.
   private BBinding findSiblingBinding() {
      BComponent parent = (BComponent)this.getParent();
      if (parent == null) {
         return null;
      } else {
         Object[] siblingBindings = parent.getChildren(BBinding.class);
         if (siblingBindings.length == 0) {
            return null;
         } else {
            for(int x = 0; x < siblingBindings.length; ++x) {
               if (siblingBindings[x] != this) {
                  return (BBinding)siblingBindings[x];
               }
            }

            return null;
         }
      }
   }

   public void doBindingCheckNow() {
      BBinding binding = findSiblingBinding();

      // No sibling: retry only while running, and drop any derived ord meanwhile.
      if (binding == null) {
         if (this.isRunning()) {
            this.scheduleCheck();
         }

         this.setOrd(BOrd.NULL);
         this.clearVirtualSlot();
         return;
      }

      // An unbound sibling with a null ord has nothing to follow, so the state is cleared without
      // scheduling a retry.
      if (!binding.isBound()) {
         if (binding.getOrd().isNull()) {
            this.setOrd(BOrd.NULL);
            this.clearVirtualSlot();
            return;
         }

         // Sibling has an ord but is not bound yet: retry later unless a check is already scheduled
         if (this.checkTicket == null) {
            this.scheduleCheck();
            this.setOrd(BOrd.NULL);
            this.clearVirtualSlot();
         }
         return;
      }

      // On the first pass sourceOrdClone is still null, so the link is made and a retry is
      // scheduled. The later check then sees the linked value.
      try {
         BObject boundObject = binding.get();

         if (this.getSourceOrdClone().isNull()) {
            this.linkSourceBinding(binding);
            log.finer(encodedStrings[7]);
            if (!this.isRunning()) {
               return;
            }

            this.scheduleCheck();
            return;
         }

         // Resolves the linked ord against the bound object and leases the result briefly so its
         // handle is loaded. Differing handles mean the sibling has not settled on that component
         // yet, so the check retries.
         BObject sourceObject = this.getSourceOrdClone().get(boundObject);
         if (sourceObject instanceof BComponent && boundObject instanceof BComponent) {
            BComponent bacnetSourceAtPath = (BComponent)sourceObject;
            bacnetSourceAtPath.lease(0, 100L);
            if (!bacnetSourceAtPath.getHandle().equals(((BComponent)boundObject).getHandle())) {
               log.finer(encodedStrings[9]);
               this.scheduleCheck();
               return;
            }
         }
      } catch (Throwable e) {
         log.warning(String.valueOf(e));
         this.scheduleCheck();
         return;
      }

      // Sibling and link agree, so polling stops here.
      this.cancelCheck();
      if (binding.isBound()) {
         log.finer(encodedStrings[4] + binding.getOrd());
      } else {
         log.warning(encodedStrings[3] + binding.getOrd());
      }

      this.clearSiblingProperty(encodedStrings[8]);
      BObject boundObject = binding.get();
      BOrd newVirtualOrd = BOrd.NULL;
      // Only control points yield an ord. Any other bound object leaves NULL, which is then
      // compared with the previous virtualOrd like any other result.
      if (boundObject instanceof BControlPoint) {
         BControlPoint point = (BControlPoint)boundObject;

         if (point.getProxyExt() instanceof BBacnetProxyExt) {
            // For example, an identifier whose text is "Present Value" becomes "PresentValue" and
            // then "presentValue".
            String propertyIdTag = TextUtil.replace(this.getBacnetPropertyId().toString(), " ", "");
            String propTag = propertyIdTag.substring(0, 1).toLowerCase() + propertyIdTag.substring(1);
            newVirtualOrd = BOrd.make(encodedStrings[5] + this.buildSlotPath(point) + "" + propTag);
         } else {
            // A control point without a BACnet proxy extension cannot be mapped, so any earlier
            // ord is dropped.
            log.warning(encodedStrings[6] + binding.getOrd());
            this.setOrd(BOrd.NULL);
            this.clearVirtualSlot();
            return;
         }
      }

      // virtualOrd is updated before the deferred task runs, so checks that happen meanwhile see
      // no change.
      if (!newVirtualOrd.equals(this.virtualOrd)) {
         final BHonBacnetVirtualPropertyBinding thisRef = this;
         this.virtualOrd = newVirtualOrd;
         final BOrd targetOrd = newVirtualOrd;

         // Runs later on the UI thread and skips if the binding stopped in between. The stop, set
         // ord, start sequence re-activates the binding on the new ord. That start calls
         // doBindingCheckNow again, which finds the ord unchanged and queues nothing.
         BWidget.invokeLater(new Runnable() {
            private static final String[] encodedStrings;

            public void run() {
               if (!thisRef.isRunning()) {
                  return;
               } else {
                  BHonBacnetVirtualPropertyBinding.this.linkSourceBinding(binding);
                  BHonBacnetVirtualPropertyBinding.log.finer(encodedStrings[0] + targetOrd);
                  thisRef.stopped();
                  BHonBacnetVirtualPropertyBinding.this.setOrd(targetOrd);
                  String txtFormat = encodedStrings[1];
                  // A null or blank textFormat falls back to the table's default format.
                  if (!BHonBacnetVirtualPropertyBinding.this.getTextFormat().isNull() && !BHonBacnetVirtualPropertyBinding.this.getTextFormat().toString().trim().equalsIgnoreCase("")) {
                     txtFormat = BHonBacnetVirtualPropertyBinding.this.getTextFormat().toString();
                  }

                  BHonBacnetVirtualPropertyBinding.this.setDisplayText(txtFormat);
                  thisRef.started();
                  BHonBacnetVirtualPropertyBinding.log.finer(encodedStrings[2] + targetOrd);
               }
            }

            // XOR-decodes an obfuscated string literal
            private static String decode(String encoded) {
               // The key cycles through five values by position, so applying the function twice
               // returns the input; results are interned.
               char[] data = encoded.toCharArray();
               for (int pos = 0; pos < data.length; ++pos) {
                  int key;
                  switch (pos % 5) {
                  case 0:
                     key = 39;
                     break;
                  case 1:
                     key = 57;
                     break;
                  case 2:
                     key = 41;
                     break;
                  case 3:
                     key = 48;
                     break;
                  default:
                     key = 17;
                  }

                  data[pos] = (char)(data[pos] ^ key);
               }

               return new String(data).intern();
            }

            static {
               // Built once when this nested class loads, giving the run method its two log
               // prefixes and its default format.
               encodedStrings = new String[] {decode(""), decode(""), decode("")};
            }
         });
      }
   }

   // Keeps a single link into sourceOrdClone from the given binding. If one already comes from it,
   // nothing changes. Otherwise every existing link is deactivated and removed before linking the
   // sibling's ord slot. A null argument only logs.
   private void linkSourceBinding(BBinding bindingToSource) {
      if (bindingToSource != null) {
         BLink[] existingLinks = this.getLinks(sourceOrdClone);

         boolean linkExists = false;
         int x;
         for(x = 0; x < existingLinks.length; ++x) {
            if (existingLinks[x].getSourceComponent() == bindingToSource) {
               linkExists = true;
               break;
            }
         }

         if (!linkExists) {
            for(x = 0; x < existingLinks.length; ++x) {
               existingLinks[x].deactivate();
               this.remove(existingLinks[x].getName());
            }

            this.linkTo(bindingToSource, BBinding.ord, sourceOrdClone);
         }
      } else {
         log.severe(encodedStrings[18]);
      }

   }

   // Removes a named dynamic slot when the lookup finds one. It is called whenever the derived ord
   // is dropped.
   private void clearVirtualSlot() {
      if (this.get(encodedStrings[10]) != null) {
         this.remove(encodedStrings[11]);
      }

   }

   // Adds a fresh BObjectToString in two cases: the first named slot is absent, or the second
   // exists and the third is not a converter. If a converter is already there, it is kept, so a
   // changed textFormat is not applied here.
   private void setDisplayText(String txtFormat) {
      if (this.get(encodedStrings[20]) == null || this.get(encodedStrings[21]) != null && !(this.get(encodedStrings[22]) instanceof BObjectToString)) {
         this.clearVirtualSlot();
         BObjectToString objectToString = new BObjectToString();
         objectToString.setFormat(BFormat.make(txtFormat));
         this.add(encodedStrings[19], objectToString);
      }

   }

   // Loads the proxy's slots so the object id is current, then appends the formatted id to the
   // owning device's slot path. For example, type tag analogInput with instance 3 gives
   // analogInput_3 after the device path. Returns null when the point has no proxy extension.
   private String buildSlotPath(BControlPoint rawPoint) {
      BBacnetProxyExt proxyExt = (BBacnetProxyExt)rawPoint.getProxyExt();
      if (proxyExt == null) {
         return null;
      } else {
         proxyExt.loadSlots();
         String virtualObjectPath = this.formatObjectId(proxyExt.getObjectId());
         log.finer(encodedStrings[15] + proxyExt.getObjectId() + encodedStrings[12] + virtualObjectPath);
         BDevice device = (BDevice)DrUtil.getParent(rawPoint, BDevice.TYPE);
         String fullPath = device.getSlotPathOrd().toString() + encodedStrings[16] + virtualObjectPath;
         log.finer(encodedStrings[14] + device + encodedStrings[13] + fullPath);
         return fullPath;
      }
   }

   // An identifier without a value yields the table's fallback entry instead of type and instance.
   private String formatObjectId(BBacnetObjectIdentifier objectId) {
      String sourceId = encodedStrings[0];
      if (objectId.isValue()) {
         int instance = objectId.getInstanceNumber();
         String objectType = BBacnetObjectType.tag(objectId.getObjectType());
         sourceId = objectType + '_' + instance;
      }

      return sourceId;
   }

   // Acts only when the parent is a widget. It visits each dynamic child that is a binding of
   // another class, removes the named slot from it and, when a second named slot exists, sets a
   // boolean property to false.
   protected void clearSiblingProperty(String propertyName) {
      if (this.getParent() instanceof BWidget) {
         BComponent parent = (BComponent)this.getParent();
         Property[] dynamicProps = parent.getDynamicPropertiesArray();

         for(int x = 0; x < dynamicProps.length; ++x) {
            BValue sibling = parent.get(dynamicProps[x].getName());
            if (!(sibling instanceof BHonBacnetVirtualPropertyBinding) && sibling instanceof BBinding) {
               BBinding existingBinding = (BBinding)sibling;
               if (existingBinding.get(propertyName) != null) {
                  existingBinding.remove(propertyName);
               }

               if (existingBinding.get(encodedStrings[2]) != null) {
                  existingBinding.setBoolean(existingBinding.getProperty(encodedStrings[1]), false);
               }
            }
         }
      }

   }

   // XOR-decodes an obfuscated string literal
   private static String decode(String encoded) {
      char[] data = encoded.toCharArray();
      for (int pos = 0; pos < data.length; ++pos) {
         int key;
         switch (pos % 5) {
         case 0:
            key = 9;
            break;
         case 1:
            key = 66;
            break;
         case 2:
            key = 63;
            break;
         case 3:
            key = 63;
            break;
         default:
            key = 52;
         }

         data[pos] = (char)(data[pos] ^ key);
      }

      return new String(data).intern();
   }

   static {
      encodedStrings = new String[] {
         decode(""), decode(""), decode(""), decode(""), decode(""),
         decode(""), decode(""), decode(""), decode(""), decode(""),
         decode(""), decode(""), decode(""), decode(""), decode(""),
         decode(""), decode(""), decode(""), decode(""), decode(""),
         decode(""), decode(""), decode("")
      };
      // ord, sourceOrdClone and propertyArrayIndex are read-only; ord is set by the checks and
      // sourceOrdClone receives its value through the link.
      textFormat = newProperty(0, BFormat.make(decode("")), null);
      ord = newProperty(Flags.READONLY, BOrd.NULL, null);
      sourceOrdClone = newProperty(Flags.READONLY, BOrd.NULL, null);
      bacnetPropertyId = newProperty(0, BBacnetPropertyIdentifier.description, null);
      propertyArrayIndex = newProperty(Flags.READONLY, -1, null);
      bindingCheckNow = newAction(0, null);
      TYPE = Sys.loadType(BHonBacnetVirtualPropertyBinding.class);
      checkInterval = BRelTime.makeMinutes(1);
      log = Logger.getLogger(decode(""));
   }
}
