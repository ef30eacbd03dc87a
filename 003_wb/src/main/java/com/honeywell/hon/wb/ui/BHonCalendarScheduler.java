/*
 * Shows a Workbench view for a calendar schedule that either embeds the stock calendar scheduler
 * or sends the user elsewhere, depending on the schedule's BACnet device. doLoadValue looks up the
 * device and checks its enhancement flag. Unsupported devices get a hyperlink to another agent
 * view on the same schedule. Supported devices get a BCalendarScheduler bound to the schedule's
 * handle ord, with its modified events relayed to this view. A component subscriber then watches
 * for added dynamic properties to trigger a one-time refresh, and current values are pulled from
 * the device. Saving writes the binding first and then pushes through the matching schedule
 * export; stopped drops the subscription.
 */
package com.honeywell.hon.wb.ui;

import com.honeywell.hon.rt.bacnetservice.BHonBacnetService;
import com.honeywell.hon.rt.device.BHonBacnetAwsDevice;
import com.honeywell.hon.rt.device.BHonBacnetDevice;
import com.honeywell.hon.rt.helper.BacnetHelper;
import com.honeywell.hon.rt.schedule.BHonBacnetScheduleExport;
import com.honeywell.hon.wb.wbservice.BHonWbService;
import com.tridium.bacnet.schedule.BBacnetScheduleDeviceExt;
import com.tridium.bacnet.schedule.BBacnetScheduleImportExt;
import com.tridium.fox.sys.BFoxSession;
import com.tridium.schedule.ui.BCalendarScheduler;

import java.util.Objects;
import java.util.logging.Logger;

import javax.baja.agent.AgentInfo;
import javax.baja.agent.AgentList;
import javax.baja.bacnet.BBacnetDevice;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.schedule.BCalendarSchedule;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Subscriber;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.BWidgetShell;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.workbench.BWbPlugin;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.CannotSaveException;
import javax.baja.workbench.view.BWbView;
import javax.baja.workbench.view.BWbViewBinding;

@NiagaraType(
   agent = @AgentOn(
      types = {"schedule:CalendarSchedule"},
      requiredPermissions = "ri"
   )
)
@NiagaraAction(
   name = "setModifiedHandler",
   parameterType = "arg:WidgetEvent",
   defaultValue = "new BWidgetEvent(1,null)"
)
public class BHonCalendarScheduler extends BWbView {
   // Repeating keys for decode; each masked literal is decoded with one of these two arrays.
   private static final int[] STRING_KEY = {119, 111, 91, 23, 41};
   private static final int[] SUBSCRIBER_STRING_KEY = {2, 80, 72, 88, 50};
   // The default argument carries no source widget, so doSetModifiedHandler skips the plug-in lock
   // check for it.
   public static final Action setModifiedHandler = newAction(0, new BWidgetEvent(1, null), null);
   public static final Type TYPE = Sys.loadType(BHonCalendarScheduler.class);
   private static final Logger log = Logger.getLogger(decode("", STRING_KEY));
   // Set on every load that passes the type check; scheduler and binding are created only on the
   // supported-device path.
   private BCalendarSchedule calendarSchedule;
   private BCalendarScheduler scheduler;
   private BWbViewBinding binding;
   // Replaced on each supported load and cleared in stopped, so at most one subscription stays
   // live for this view.
   MyCalendarSubscriber subscriber = null;

   // Strings are stored XOR-masked with a repeating key.
   private static String decode(String encoded, int[] key) {
      char[] chars = encoded.toCharArray();
      for (int i = 0; i < chars.length; i++) {
         chars[i] = (char)(chars[i] ^ key[i % key.length]);
      }
      // Interning makes equal decoded strings share one instance.
      return new String(chars).intern();
   }

   // Goes through the action framework so the call reaches doSetModifiedHandler.
   public void setModifiedHandler(BWidgetEvent event) {
      this.invoke(setModifiedHandler, event, (Context)null);
   }

   @Override
      public Type getType() {
      return TYPE;
   }

   @Override
      protected void doLoadValue(BObject object, Context context) throws Exception {
      // A non-null value of another type only logs a warning and leaves the view empty; null goes
      // to the else branch.
      if (Objects.nonNull(object) && !(object instanceof BCalendarSchedule)) {
         log.warning(decode("", STRING_KEY) + object.getTypeDisplayName(null) + decode("", STRING_KEY));
      } else {
         this.calendarSchedule = (BCalendarSchedule)object;
         BBacnetDevice device = BacnetHelper.findBacnetDevice(this.calendarSchedule);
         // Devices of any other type, or no device found, stay unsupported and take the hyperlink
         // path.
         boolean supported = false;
         if (device instanceof BHonBacnetDevice) {
            supported = ((BHonBacnetDevice)device).isDeviceSupportedByClAxEnhancement();
         } else if (device instanceof BHonBacnetAwsDevice) {
            supported = ((BHonBacnetAwsDevice)device).isDeviceSupportedByClAxEnhancement();
         }

         // Navigates to the first agent of BCalendarScheduler type, building the ord from the
         // absolute ord plus that agent's module and type names; if there is none, it falls back
         // to a fixed suffix.
         if (!supported) {
            AgentList agents = this.calendarSchedule.getAgents();

            for(int i = 0; i < agents.size(); ++i) {
               AgentInfo info = agents.get(i);
               if (info.getAgentType().is(BCalendarScheduler.TYPE)) {
                  BHonWbService.hyperlink(BOrd.make(this.calendarSchedule.getAbsoluteOrd().toString() + decode("", STRING_KEY)
                     + info.getAgentType().getModuleName() + ""
                     + info.getAgentType().getTypeName()));
                  return;
               }
            }

            BHonWbService.hyperlink(BOrd.make(this.calendarSchedule.getAbsoluteOrd().toString() + decode("", STRING_KEY)));
         } else {
            this.scheduler = new BCalendarScheduler();
            this.binding = new BWbViewBinding();
            this.binding.setOrd(this.calendarSchedule.getHandleOrd());
            this.scheduler.add((String)null, this.binding);
            // Forwards the embedded scheduler's setModified to this view, so edits inside it mark
            // the view as needing a save.
            this.linkTo(this.scheduler, BCalendarScheduler.setModified, setModifiedHandler);
            this.setContent(this.scheduler);
            // Drops the old subscription before replacing it, so a reload does not leave two
            // handlers reacting to the same schedule.
            if (this.subscriber != null) {
               this.subscriber.unsubscribeFromCalendar();
            }

            this.subscriber = new MyCalendarSubscriber();
            this.subscriber.subscribeToCalendar();
            // Prefers a read through the matching export; if there is none, it runs the first
            // import extension child, and if neither exists nothing is read.
            BHonBacnetScheduleExport export = this.findScheduleExport();

            if (export != null) {
               export.readFromDevice();
               return;
            }

            BComponent[] children = this.calendarSchedule.getChildComponents();

            for(int i = 0; i < children.length; ++i) {
               if (children[i] instanceof BBacnetScheduleImportExt) {
                  ((BBacnetScheduleImportExt)children[i]).execute();
                  break;
               }
            }
         }
      }

   }

   @Override
      public void stopped() {
      if (this.subscriber != null) {
         this.subscriber.unsubscribeFromCalendar();
         // Cleared so a later load starts from a fresh subscriber with its refresh flag reset.
         this.subscriber = null;
      }

   }

   // Returns the first export under the schedule device extension whose supervisor ord equals this
   // schedule's handle ord, or null. Each candidate is leased before its ord is read.
   private BHonBacnetScheduleExport findScheduleExport() {
      BBacnetScheduleDeviceExt deviceExt = BacnetHelper.findBacnetScheduleDeviceExt(this.calendarSchedule);
      if (deviceExt == null) {
         return null;
      } else {
         BComponent[] children = deviceExt.getChildComponents();

         for(int i = 0; i < children.length; ++i) {
            if (children[i] instanceof BHonBacnetScheduleExport) {
               BHonBacnetScheduleExport export = (BHonBacnetScheduleExport)children[i];
               export.lease();
               BOrd supervisorOrd = export.getSupervisorOrd();
               if (supervisorOrd != null && supervisorOrd.equals(this.calendarSchedule.getHandleOrd())) {
                  return export;
               }
            }
         }

         return null;
      }
   }

   public void doSetModifiedHandler(BWidgetEvent event, Context context) {
      if (event != null) {
         BWidget widget = event.getWidget();
         // Events from a plug-in whose modified state is locked are ignored, as are all events
         // while this view's own state is locked.
         if (widget instanceof BWbPlugin && ((BWbPlugin)widget).isModifiedStateLocked()) {
            return;
         }
      }

      if (!this.isModifiedStateLocked()) {
         this.invoke(setModified, event, context);
      }

   }

   @Override
      protected BObject doSaveValue(BObject object, Context context) throws CannotSaveException, Exception {
      // Saves the binding before executing the export, so the export sends values the station has
      // already stored.
      this.binding.save(context);
      BHonBacnetScheduleExport export = this.findScheduleExport();

      if (export != null) {
         export.execute();
      }

      return object;
   }

   // On the first added dynamic property, it unsubscribes and asks the BACnet service whether an
   // initial refresh is allowed for this schedule. If so, it runs the shell's refresh command.
   // refreshRequested limits this to once per subscriber instance.
   class MyCalendarSubscriber extends Subscriber {
      private boolean refreshRequested = false;

      public MyCalendarSubscriber() {
      }

      public void subscribeToCalendar() {
         // Clears earlier subscriptions so repeated calls leave a single one.
         this.unsubscribeAll();
         this.subscribe(BHonCalendarScheduler.this.calendarSchedule, 1);
      }

      public void unsubscribeFromCalendar() {
         this.unsubscribeAll();
      }

      public void event(BComponentEvent event) {
         switch(event.getId()) {
         case BComponentEvent.PROPERTY_ADDED:
            if (!this.refreshRequested && event.getSlot().isDynamic()) {
               this.unsubscribeAll();
               this.refreshRequested = true;
               // The service is resolved from an ord built from a masked prefix and the service's
               // type spec, in the schedule's Fox session.
               if (((BHonBacnetService)BOrd.make(decode("", SUBSCRIBER_STRING_KEY) + BHonBacnetService.TYPE.getTypeSpec().toString()).get((BFoxSession)BHonCalendarScheduler.this.calendarSchedule.getSession())).allowInitalRefresh(BHonCalendarScheduler.this.calendarSchedule.getHandleOrd()).getBoolean()) {
                  BWidgetShell shell = BHonCalendarScheduler.this.getShell();
                  if (shell instanceof BWbShell) {
                     ((BWbShell)shell).getRefreshCommand().invoke();
                  }
               }
            }
         // All other event ids are ignored; PROPERTY_ADDED also falls through to here.
         default:
         }
      }
   }
}
