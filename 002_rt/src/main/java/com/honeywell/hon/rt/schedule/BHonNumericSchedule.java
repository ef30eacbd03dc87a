/*
 * Keeps a Niagara numeric schedule in step with a BACnet controller. It goes through a
 * BHonBacnetScheduleExport child and the station's BHonBacnetService. Device reads run at steady
 * state, on the readFromDevice action and when the export ord changes. Edits to the schedule or
 * effective slots trigger writeToDevice unless a save or a device read is in progress. Two flags
 * gate these paths: saving, set through the setSaving action, and refreshing, held true around a
 * device read. A viewing counter tracks open views, and the schedule's facets are removed from the
 * service once that counter returns to zero.
 */
package com.honeywell.hon.rt.schedule;

import com.honeywell.hon.rt.bacnetservice.BHonBacnetService;
import com.honeywell.hon.rt.helper.BHonNotification;
import com.honeywell.hon.rt.helper.BacnetHelper;
import com.honeywell.hon.rt.util.BHonSliderTimeUnitEnum;
import com.tridium.util.ContextThread;
import com.tridium.util.PxUtil;

import java.net.InetAddress;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.agent.AgentList;
import javax.baja.driver.util.BDescriptorState;
import javax.baja.gx.BImage;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.schedule.BNumericSchedule;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * @class BHonNumericSchedule
 *
 * Numeric schedule that reads and writes its content through a child BHonBacnetScheduleExport.
 */
@NiagaraType
/*
 The value of the BacnetScheduleExportOrd property.
*/
@NiagaraProperty(
        name = "bacnetScheduleExportOrd",
        type = "baja:Ord",
        defaultValue = "BOrd.DEFAULT",
        flags = 4
)
@NiagaraProperty(
        name = "refreshInterval",
        type = "baja:RelTime",
        defaultValue = "BRelTime.make(300000)",
        flags = 8
)
@NiagaraProperty(
        name = "sliderTimeUnit",
        type = "BHonSliderTimeUnitEnum",
        defaultValue = "BHonSliderTimeUnitEnum.thirtyMinutes"
)
/*
 Manually read the state of the schedule from the controller
*/
@NiagaraAction(
        name = "readFromDevice",
        flags = 2052
)
/*
 Write the state of the schedule to the controller
*/
@NiagaraAction(
        name = "writeToDevice",
        flags = 2052
)
/*
  Specify if viewing schedule
*/
@NiagaraAction(
        name = "setViewing",
        parameterType = "viewing:Boolean",
        defaultValue = "BBoolean.FALSE",
        flags = 2052
)
/*
  Specify if saving schedule
*/
@NiagaraAction(
        name = "setSaving",
        parameterType = "saving:Boolean",
        defaultValue = "BBoolean.FALSE",
        flags = 2052
)
public class BHonNumericSchedule
        extends BNumericSchedule implements HonScheduleControl {

    /** Encoded message texts, decoded once on class load. */
    private static final String[] TEXT = {
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
    };

    /**
     * Slot definitions mirror the annotations above, flag values included; the refresh interval
     * default of 300000 ms is five minutes.
     */
    public static final Property bacnetScheduleExportOrd = newProperty(4, BOrd.DEFAULT, null);
    public static final Property refreshInterval = newProperty(8, BRelTime.make(300000), null);
    public static final Property sliderTimeUnit = newProperty(0, BHonSliderTimeUnitEnum.thirtyMinutes, null);

    /**
     * All four actions share the same flag value; invoking each one dispatches to its matching do
     * method below.
     */
    public static final Action readFromDevice = newAction(2052, null);
    public static final Action writeToDevice = newAction(2052, null);
    public static final Action setViewing = newAction(2052, BBoolean.FALSE, null);
    public static final Action setSaving = newAction(2052, BBoolean.FALSE, null);

    /**
     * Count of open views. It is changed only inside the synchronized block of doSetViewing, and
     * doWriteToDevice uses it to decide whether to notify views.
     */
    private byte viewingCount = 0;
    /**
     * While true, changed stops after the base-class handling, doReadFromDevice skips the device
     * read and doWriteToDevice sends no view notification.
     */
    private boolean saving = false;
    /**
     * True while doReadFromDevice fills the schedule from the device, so the resulting schedule
     * and effective changes are not written straight back.
     */
    private boolean refreshing = false;
    /**
     * Instance logger used for the severe errors of reads, writes, facet reloads, export lookup
     * and icon lookup.
     */
    private Logger logger = Logger.getLogger(TEXT[31]);

    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

    /**
     * Set the {@code bacnetScheduleExportOrd} property.
     * The value of the BacnetScheduleExportOrd property.
     *
     * @see com.honeywell.hon.rt.schedule.BHonNumericSchedule#bacnetScheduleExportOrd
     */
    public void setBacnetScheduleExportOrd(BOrd v) {
        set(bacnetScheduleExportOrd, v, null);
    }

    /**
     * Get the {@code bacnetScheduleExportOrd} property.
     * The value of the BacnetScheduleExportOrd property.
     *
     * @see com.honeywell.hon.rt.schedule.BHonNumericSchedule#bacnetScheduleExportOrd
     */
    public BOrd getBacnetScheduleExportOrd() {
        return (BOrd)get(bacnetScheduleExportOrd);
    }

    /**
     * Set the {@code refreshInterval} property.
     *
     * @see com.honeywell.hon.rt.schedule.BHonNumericSchedule#refreshInterval
     */
    public void setRefreshInterval(BRelTime v) {
        set(refreshInterval, v, null);
    }

    /**
     * Get the {@code refreshInterval} property.
     *
     * @see com.honeywell.hon.rt.schedule.BHonNumericSchedule#refreshInterval
     */
    @Override
    public BRelTime getRefreshInterval() {
        return (BRelTime)get(refreshInterval);
    }

    /**
     * Set the {@code sliderTimeUnit} property.
     *
     * @see com.honeywell.hon.rt.schedule.BHonNumericSchedule#sliderTimeUnit
     */
    public void setSliderTimeUnit(BHonSliderTimeUnitEnum v) {
        set(sliderTimeUnit, v, null);
    }

    /**
     * Get the {@code sliderTimeUnit} property.
     *
     * @see com.honeywell.hon.rt.schedule.BHonNumericSchedule#sliderTimeUnit
     */
    public BHonSliderTimeUnitEnum getSliderTimeUnit() {
        return (BHonSliderTimeUnitEnum)get(sliderTimeUnit);
    }

    //endregion Properties

//region Actions

    /**
     * Invoke the {@code readFromDevice} action.
     * Manually read the state of the schedule from the controller
     *
     * @see com.honeywell.hon.rt.schedule.BHonNumericSchedule#readFromDevice
     */
    @Override
    public void readFromDevice() {
        // Goes through the action framework, so the work happens in doReadFromDevice.
        invoke(readFromDevice, null, null);
    }

    /**
     * Invoke the {@code writeToDevice} action.
     * Write the state of the schedule to the controller
     *
     * @see com.honeywell.hon.rt.schedule.BHonNumericSchedule#writeToDevice
     */
    @Override
    public void writeToDevice() {
        invoke(writeToDevice, null, null);
    }

    /**
     * Invoke the {@code setViewing} action.
     * Specify if viewing schedule
     *
     * @see com.honeywell.hon.rt.schedule.BHonNumericSchedule#setViewing
     */
    @Override
    public void setViewing(BBoolean viewing) {
        // The boolean passed here reaches doSetViewing, where true counts one more view and false
        // one fewer.
        invoke(setViewing, viewing, null);
    }

    /**
     * Invoke the {@code setSaving} action.
     * Specify if saving schedule
     *
     * @see com.honeywell.hon.rt.schedule.BHonNumericSchedule#setSaving
     */
    @Override
    public void setSaving(BBoolean saving) {
        invoke(setSaving, saving, null);
    }

    //endregion Actions

//region Type

    /**
     * Return the type.
     */
    @Override
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BHonNumericSchedule.class);
    /**
     * Built once at class load from a decoded text; getIcon prefers it over resolveIcon.
     */
    private static final BImage iconImage = BImage.make(decode(""));
    /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

    /**
     * Decodes a text stored in encoded form.
     */
    private static String decode(String encoded) {
        // Works on a copy of the characters, so the argument string is left as it is; an empty
        // input gives an empty result.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key cycles with the position modulo 5, and positions 0 and 4 share a key. For
            // example, index 7 gives 7 % 5 = 2 and takes the third key.
            switch (i % 5) {
                case 0:
                    key = 82;
                    break;
                case 1:
                    key = 40;
                    break;
                case 2:
                    key = 37;
                    break;
                case 3:
                    key = 56;
                    break;
                default:
                    key = 82;
                    break;
            }
            // XOR is its own inverse, so running decode twice on a text returns the original
            // characters.
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal decoded texts share one String instance.
        return new String(chars).intern();
    }

    /**
     * If the station is already at steady state when this component starts, the steady-state read
     * runs at once; otherwise it waits for the framework's atSteadyState callback.
     */
    public void started()
            throws Exception
    {
        if (Sys.atSteadyState()) {
            atSteadyState();
        }
    }

    /**
     * @method atSteadyState
     *
     * Reads the schedule from the device once the station reaches steady state.
     */
    public void atSteadyState() {
        if (BacnetHelper.log.isLoggable(Level.FINE)) {
            BacnetHelper.log.finer(TEXT[0]);
        }
        // The read goes through the action, so it runs the running check and the saving check in
        // doReadFromDevice.
        readFromDevice();
    }

    /**
     * Subscription only produces a log line; it starts no read.
     */
    public void subscribed() {
        if (BacnetHelper.log.isLoggable(Level.FINE)) {
            BacnetHelper.log.finer(TEXT[18]);
        }
    }

    @Override
    public void setScheduleFacets(BFacets facets) {
        // The service is found by resolving an ord built from a text plus the service's type spec
        // against the station. A failed lookup or cast lands in the catch and leaves the local
        // facets unchanged.
        try {
            BOrd ord = BOrd.make(TEXT[29] + BHonBacnetService.TYPE.getTypeSpec().toString());
            BHonBacnetService bacnetService = (BHonBacnetService) ord.get(Sys.getStation());
            bacnetService.putScheduleFacets(this, facets);
            // The facets are registered with the service before they are set locally. When changed
            // then sees the facets slot and reads the registered facets back, it gets the same new
            // value.
            this.setFacets(facets);
        }
        catch (Exception e) {
            BacnetHelper.log.log(Level.SEVERE, TEXT[30] + e);
        }
    }

    public void doSetViewing(BBoolean viewing) {

        // The lock keeps increments and decrements from concurrent view open and close calls from
        // being lost.
        synchronized (this) {
            if (viewing.getBoolean()) {
                viewingCount++;
            } else {
                viewingCount--;
            }

            // Facets are removed only when the last view closes. Example: with two views the count
            // goes 2 to 1 (nothing removed) and then 1 to 0 (removed).
            if (viewingCount == 0) {
                try {
                    BOrd ord = BOrd.make(TEXT[37] + BHonBacnetService.TYPE.getTypeSpec().toString());
                    BHonBacnetService bacnetService = (BHonBacnetService) ord.get(Sys.getStation());
                    bacnetService.removeScheduleFacets(this);
                } catch (Exception e) {
                    BacnetHelper.log.log(Level.SEVERE, TEXT[38] + e);
                }
            }
        }
    }

    public void doSetSaving(BBoolean saving) {
        // Only the flag is stored; the flag takes effect in changed, doReadFromDevice and
        // doWriteToDevice.
        this.saving = saving.getBoolean();
    }

    @Override
    public boolean isSaving() {
        return this.saving;
    }

    public void doSetRefreshing(BBoolean refreshing) {
        // Plain method, not an action slot; it lets callers stop changed from writing schedule
        // edits to the device.
        this.refreshing = refreshing.getBoolean();
    }

    @Override
    public void refreshWbView() {
        // The notification carries this host's address, this component's slot path ord and one
        // fixed entry, so receivers can tell which schedule changed.
        InetAddress addr = Sys.getLocalHost();
        String ipAddress = TEXT[35] + addr.getHostAddress();
        String slotPath = this.getSlotPathOrd().toString();
        BHonNotification notification = new BHonNotification();
        notification.add(TEXT[36], BString.make(ipAddress));
        notification.add(TEXT[34], BString.make(slotPath));
        notification.add(TEXT[32], BString.make(TEXT[33]));
        // Raised asynchronously unless the current thread is a ContextThread, where it is raised
        // synchronously.
        boolean async = !(Thread.currentThread() instanceof ContextThread);
        notification.raise(async);
    }

    /**
     * @method changed
     * @param property
     * @param cx
     *
     * Writes schedule edits to the device and reloads facets or the schedule when their slots change.
     */
    @Override
    public void changed(Property property, Context cx) {
        // Slot changes made before the component runs and the station reaches steady state are
        // ignored entirely, so they never reach the device and skip the base-class handling.
        if (!(isRunning() && Sys.atSteadyState())) {
            return;
        }
        if (BacnetHelper.log.isLoggable(Level.FINE)) {
            BacnetHelper.log.finer(TEXT[25] + property);
        }
        // Base-class handling runs before the saving check, so it still happens while a save is in
        // progress.
        super.changed(property, cx);
        if (viewingCount == 0 && !isSubscribed()) {
            // no special handling when nobody views or subscribes
        }
        // During a save no facet reload, device write or device read is started from here.
        if (saving) {
            return;
        }
        else if (property.equals(facets)) {
            try {
                BOrd ord = BOrd.make(TEXT[24] + BHonBacnetService.TYPE.getTypeSpec().toString());
                BHonBacnetService bacnetService = (BHonBacnetService) ord.get(Sys.getStation());
                BFacets facets = bacnetService.getScheduleFactes(this);
                if (facets != null) {
                    this.setFacets(facets);
                }
            } catch (Exception e) {
                logger.log(Level.SEVERE, TEXT[27] + e);
            }
        }
        else if (property.equals(schedule) || property.equals(effective)) {
            // Changes produced by doReadFromDevice arrive with refreshing set and are not echoed
            // back to the device.
            if (!refreshing) {
                BacnetHelper.log.fine(TEXT[28] + property + TEXT[26]);
                writeToDevice();
            }
        }
        else if (property.equals(bacnetScheduleExportOrd)) {
            if (Sys.atSteadyState()) {
                readFromDevice();
            }
        }
    }

/**
 * @method doReadFromDevice
 *
 * Reads the schedule from the controller through the schedule export, unless the schedule is being saved.
 */
    public void doReadFromDevice() {
        if (BacnetHelper.log.isLoggable(Level.FINE)) {
            BacnetHelper.log.finer(TEXT[40] + this.isRunning());
        }
        // A stopped component does nothing, not even register facets.
        if (!this.isRunning()) {
            return;
        }
        try {
            BOrd ord = BOrd.make(TEXT[41] + BHonBacnetService.TYPE.getTypeSpec().toString());
            BHonBacnetService bacnetService = (BHonBacnetService) ord.get(Sys.getStation());
            // Facets are registered with the service even when the read itself is skipped because
            // of saving.
            bacnetService.putScheduleFacets(this, this.getFacets());
            if (!saving) {
                // Set before the read and cleared in the finally block, so a failed or timed-out
                // read does not leave write-back blocked.
                refreshing = true;
                try {
                    BHonBacnetScheduleExport scheduleExport = this.getScheduleExport();
                    if (scheduleExport != null) {
                        // The export child is read with 10000L as the second argument, and then
                        // calendar references in this schedule are checked. With no export child,
                        // nothing is read.
                        BacnetHelper.readScheduleNonAsync(scheduleExport, 10000L);
                        BacnetHelper.checkForCalendarReferences(this);
                    }
                }
                finally {
                    refreshing = false;
                }
            }
        } catch (Exception e) {
            // Any failure, including the service lookup, is logged and not thrown to the action
            // caller.
            logger.log(Level.SEVERE, TEXT[39] + e);
        }
    }

    /**
     * @method doWriteToDevice
     *
     * Execution of the writeToDevice action slot
     */
    public void doWriteToDevice() {

        // A stopped component does nothing, not even register facets or notify views.
        if (!isRunning()) return;

        try {
            BOrd ord = BOrd.make(TEXT[15] + BHonBacnetService.TYPE.getTypeSpec().toString());
            BHonBacnetService bacnetService = (BHonBacnetService) ord.get(Sys.getStation());
            bacnetService.putScheduleFacets(this, getFacets());
            BHonBacnetScheduleExport scheduleExport = this.getScheduleExport();
            if (scheduleExport != null) {
                // The export child carries out the actual transfer; with no export child, only the
                // facets are registered.
                scheduleExport.execute();
            }
        }
        catch (Exception e) {
            logger.log(Level.SEVERE, TEXT[8] + e);
        }
        finally {
            // The finally block runs even when the write failed, so open views are still told to
            // refresh.
            refreshing = true;
            // Views are notified only if at least one is open and no save is in progress.
            if ((viewingCount > 0) && !saving) {
                InetAddress addr = Sys.getLocalHost();
                String ipAddress = TEXT[11] + addr.getHostAddress();
                String slotPath = getSlotPathOrd().toString();
                BHonNotification notification = new BHonNotification();
                notification.add(TEXT[6], BString.make(ipAddress));
                notification.add(TEXT[7], BString.make(slotPath));
                notification.add(TEXT[16], BString.make(TEXT[5]));
                boolean async = !(Thread.currentThread() instanceof ContextThread);
                notification.raise(async);
            }
            // Cleared again after the notification, so later schedule edits still reach the
            // device.
            refreshing = false;
        }
    }

    /**
     * Scans the dynamic properties in slot order and returns the first child of the export type,
     * or null if there is none or the scan throws.
     */
    @Override
    public BHonBacnetScheduleExport getScheduleExport() {

        BHonBacnetScheduleExport scheduleExport = null;

        try {
            Property[] props = this.getDynamicPropertiesArray();
            for (int x = 0; x < props.length; x++) {
                if (props[x].getType().is(BHonBacnetScheduleExport.TYPE)) {
                    scheduleExport = (BHonBacnetScheduleExport) this.get(props[x]);
                    // Looking the export up has a side effect: a child in any state other than
                    // idle is reset to idle before it is used.
                    if (!scheduleExport.getState().equals(BDescriptorState.idle)) {
                        scheduleExport.setState(BDescriptorState.idle);
                    }
                    break;
                }
            }
        }
        catch (Exception e) {
            logger.log(Level.SEVERE, TEXT[19] + e);
        }
        return scheduleExport;
    }

    public BIcon getIcon() {
        // When iconImage exists its icon is used; resolveIcon is only the fallback.
        return iconImage == null ? resolveIcon() : iconImage.getIcon();
    }

    private BIcon resolveIcon() {
        // Tries a standard icon by name first; if that yields null, it tries a slot on this
        // component holding a BIcon. If neither applies, null is returned.
        BIcon icon = BIcon.std(TEXT[22]);
        if (icon == null) {
            try {
                BValue val = this.get(TEXT[21]);
                if (val instanceof BIcon) {
                    icon = (BIcon) val;
                }
            } catch (Exception e) {
                logger.log(Level.SEVERE, TEXT[20] + e);
            }
        }
        return icon;
    }

    @Override
    public AgentList getAgents(Context cx) {
        // Starts from the base-class agent list, moves one named agent to the top, and then passes
        // the list to PxUtil.explode.
        AgentList agentList = super.getAgents(cx);
        agentList.toTop(TEXT[23]);
        PxUtil.explode(agentList);
        return agentList;
    }
}
