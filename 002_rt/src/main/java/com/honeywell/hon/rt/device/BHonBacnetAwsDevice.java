/*
 * Extends the framework's BACnet AWS device with pinging tied to its lifecycle, a periodic check
 * for device restarts, bookkeeping for EDE imports, a config reset, a dump of event buffers, a
 * cached list of virtual objects and a timed queue of components. started() schedules a ping
 * ticket and a periodic restart-check ticket. stopped() cancels both and the queue timer, and
 * changed() reschedules the restart check when the frequency changes or the device comes back up.
 * doCheckTimeOfDeviceRestart reads a date-time from the device and broadcasts an I-Am and applies
 * network options when that value or the local device's object id changes. doFinishImportFromEde
 * restores the enabled flag saved by doImportFromEde or atSteadyState. Log text and the slot names
 * the code looks up come from a string table filled once in the static initializer.
 */
package com.honeywell.hon.rt.device;

import com.honeywell.hon.rt.alarm.BHonBacnetAlarmDeviceExt;
import com.honeywell.hon.rt.helper.BHonNetworkOptionsConfig;
import com.honeywell.hon.rt.helper.BHonNotification;
import com.honeywell.hon.rt.helper.BacnetHelper;
import com.honeywell.hon.rt.helper.BacnetPointHistorySync;
import com.honeywell.hon.rt.mixin.BTrendLogMixIn;
import com.honeywell.hon.rt.schedule.BHonBacnetScheduleExport;
import com.honeywell.hon.rt.schedule.BHonBooleanSchedule;
import com.honeywell.hon.rt.schedule.BHonEnumSchedule;
import com.honeywell.hon.rt.schedule.BHonNumericSchedule;
import com.honeywell.hon.rt.util.BDisplayNameUtil;
import com.honeywell.hon.rt.util.DeviceQueueTask;
import com.tridium.bacnet.asn.AsnUtil;
import com.tridium.bacnet.stack.BBacnetStack;
import com.tridium.bacnet.stack.server.BEventHandler;
import com.tridium.bacnet.stack.server.BHashedEventBuffer;
import com.tridium.bacnetAws.BBacnetAwsDevice;
import com.tridium.util.ContextThread;

import java.net.InetAddress;
import java.util.Timer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.BIBacnetObjectContainer;
import javax.baja.bacnet.config.BBacnetDeviceObject;
import javax.baja.bacnet.datatypes.BBacnetDateTime;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.datatypes.BBacnetTimeStamp;
import javax.baja.bacnet.enums.BCharacterSetEncoding;
import javax.baja.bacnet.virtual.BBacnetVirtualGateway;
import javax.baja.bacnet.virtual.BBacnetVirtualObject;
import javax.baja.driver.loadable.BDownloadParameters;
import javax.baja.driver.loadable.BUploadParameters;
import javax.baja.driver.ping.BPingMonitor;
import javax.baja.driver.schedule.BScheduleDeviceExt;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.ByteArrayUtil;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BUuid;
import javax.baja.util.Queue;
import javax.baja.virtual.BVirtualComponent;
import javax.baja.virtual.BVirtualComponentSpace;
import javax.baja.virtual.VirtualCacheCallbacks;

/**
 * Declares three properties and eleven actions. Each action's public method below only calls
 * invoke() with its slot, and the framework then runs the matching do-method, such as doPing for
 * ping or doCheckTimeOfDeviceRestart for checkTimeOfDeviceRestart.
 */
@NiagaraType
@NiagaraProperties(
        {
                // doImportFromEde sets importProcess true. doFinishImportFromEde and stopped()
                // clear it, so it reads true only while an import started here has not been
                // finished or stopped.
                @NiagaraProperty(
                        name = "importProcess",
                        type = "boolean",
                        defaultValue = "false",
                        flags = 5
                ),
                @NiagaraProperty(
                        name = "uploadAfterImport",
                        type = "boolean",
                        defaultValue = "true"
                ),
                @NiagaraProperty(
                        name = "timeOfDeviceRestartFrequency",
                        type = "",
                        defaultValue = "BRelTime.make(20000)"
                )
        }
)
@NiagaraActions(
        {
                @NiagaraAction(
                        name = "ping",
                        flags = 2068
                ),
                @NiagaraAction(
                        name = "pingBacnetDevice",
                        flags = 2064
                ),
                @NiagaraAction(
                        name = "getEventInfo",
                        flags = 2064
                ),
                @NiagaraAction(
                        name = "importFromEde",
                        flags = 2064
                ),
                @NiagaraAction(
                        name = "resetConfig",
                        flags = 2176
                ),
                @NiagaraAction(
                        name = "dumpBuffers",
                        flags = 2052
                ),
                @NiagaraAction(
                        name = "finishImportFromEde",
                        flags = 2068
                ),
                @NiagaraAction(
                        name = "upload",
                        parameterType = "uploadParams:UploadParameters",
                        defaultValue = "new BUploadParameters()",
                        flags = 2052
                ),
                @NiagaraAction(
                        name = "download",
                        parameterType = "downloadParams:DownloadParameters",
                        defaultValue = "new BDownloadParameters()",
                        flags = 2052
                ),
                @NiagaraAction(
                        name = "checkTimeOfDeviceRestart",
                        flags = 2052
                ),
                @NiagaraAction(
                        name = "updateDisplayName",
                        parameterType = "displayNameParams:DisplayNameUtil",
                        defaultValue = "new BDisplayNameUtil()",
                        flags = 2308
                )
        }
)
public class BHonBacnetAwsDevice
        extends BBacnetAwsDevice
        implements BIBacnetObjectContainer {

    // Holds a snapshot of the virtual gateway's children for getVirtualObjects. Null means there
    // is no usable cache: it was never filled, it expired, or the last load found no children.
    private BBacnetVirtualObject[] cachedVirtualObjects = null;
    // Records when cachedVirtualObjects was last filled. The cache is dropped once the time is
    // past cacheTime plus VirtualCacheCallbacks.MIN_CACHE_LIFE minus 5 seconds.
    private BAbsTime cacheTime = BAbsTime.now();

    private BacnetPointHistorySync syncHelper = new BacnetPointHistorySync();
    // One monitor guards both componentQueue and queueTimer, so putToQueue, getFromQueue and
    // stopped see an enqueue or dequeue together with the starting or cancelling of the timer.
    private Object queueLock = new Object();
    // Holds components handed in by putToQueue until getFromQueue takes them out.
    private Queue componentQueue = new Queue();
    // Drives a DeviceQueueTask every 15 seconds while it is non-null. stationStarted or putToQueue
    // create it; getFromQueue on an empty queue or stopped() cancel it and set it back to null.
    private Timer queueTimer = null;

    // Receives the FINEST trace messages about the trend-log mix-in and the component queue. Its
    // name is built in the static initializer.
    private static final Logger traceLog;

    // Carries the device's ordinary info, FINER and SEVERE messages. It is public and static, so
    // every instance and outside callers share the one logger.
    public static final Logger _myLog;

    // Turns true once changed() has sent an I-Am after health recovered. pingFail and disabling
    // the device clear it, so the next healthy transition sends another I-Am.
    private boolean iAmSent;

    // Turns true in started() when the station is already at steady state, or later in
    // atSteadyState(). changed() sends its health-triggered I-Am only after this is set.
    private boolean steadyStateReached = false;

    // Is true only while doResetConfig is removing children. Other code can read it through
    // getInitDevice.
    private boolean initDevice = false;

    // Holds the Clock.ticks() value of the last ping doPing allowed while the status was valid. It
    // limits such pings to one per ping frequency.
    private long lastPingTicks = 0;
    // Points to the pending one-shot ping ticket, or null when none is pending. doPing cancels it
    // before each ping and schedules a replacement, so at most one is outstanding from this code.
    private Clock.Ticket pingTicket = null;

    // Points to the periodic ticket that fires checkTimeOfDeviceRestart. It is created in
    // started(), replaced in changed(), cancelled in stopped(), and also cancelled by
    // readDeviceDateTime after repeated read errors.
    private Clock.Ticket restartTicket = null;

    // Acts as a re-entry guard shared by doPing and doPingBacnetDevice. It is set for the duration
    // of a ping and cleared in finally, so a call arriving during a ping returns at once.
    private boolean pingInProgress = false;
    // Holds the enabled flag to restore at the end of an import. atSteadyState and doImportFromEde
    // record it, and doFinishImportFromEde writes it back.
    private boolean enabledBeforeImport = false;
    // Holds the last date-time read from the device by doCheckTimeOfDeviceRestart. A value that
    // compares different is treated as a restart.
    private BBacnetDateTime lastRestartTime = null;

    // These three counters belong to readDeviceDateTime and cap SEVERE logging at five entries for
    // each kind of error. started() resets them, and so does changed() when it reschedules after
    // recovery.
    private int dateTimeReadErrors;
    private int dateTimeDecodeErrors;
    private int timeStampDecodeErrors;

    // Set by any property change seen while the device is not running or is down. The first change
    // seen once it is running and up again consumes it, resetting the counters and restarting the
    // periodic restart check.
    private boolean restartFrequencyChanged = false;

    // Holds the local device's object identifier as of the last restart check. A change to it
    // triggers an I-Am even when the device's date-time did not move.
    private BBacnetObjectIdentifier lastObjectId = null;

    // Is static, so every instance of this class shares one monitor and restart checks of all such
    // devices run one at a time.
    public static final Object lock = new Object();


    //region Import Process
    ////////////////////////////////////////////////////////////////
    // Property "importProcess"
    ////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code importProcess} property.
     *
     * @see #getImportProcess
     * @see #setImportProcess
     */
    public static final Property importProcess = newProperty(5, false, null);

    /**
     * Get the {@code importProcess} property.
     *
     * @see #importProcess
     */
    public boolean getImportProcess() {
        return getBoolean(importProcess);
    }

    /**
     * Set the {@code importProcess} property.
     *
     * @see #importProcess
     */
    public void setImportProcess(boolean v) {
        setBoolean(importProcess, v, null);
    }
    //endregion Import Process

    //region Upload after import
    ////////////////////////////////////////////////////////////////
    // Property "uploadAfterImport"
    ////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code uploadAfterImport} property.
     *
     * @see #getUploadAfterImport
     * @see #setUploadAfterImport
     */
    public static final Property uploadAfterImport = newProperty(0, true, null);

    /**
     * Get the {@code uploadAfterImport} property.
     *
     * @see #uploadAfterImport
     */
    public boolean getUploadAfterImport() {
        // doFinishImportFromEde reads this to decide whether to run a recursive upload once the
        // import ends; the default is true.
        return getBoolean(uploadAfterImport);
    }

    /**
     * Set the {@code uploadAfterImport} property.
     *
     * @see #uploadAfterImport
     */
    public void setUploadAfterImport(boolean v) {
        setBoolean(uploadAfterImport, v, null);
    }
    //endregion Upload after import

    //region Properties timeOfDeviceRestartFrequency
    ////////////////////////////////////////////////////////////////
    // Property "timeOfDeviceRestartFrequency"
    ////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code timeOfDeviceRestartFrequency} property.
     *
     * @see #getTimeOfDeviceRestartFrequency
     * @see #setTimeOfDeviceRestartFrequency
     */
    public static final Property timeOfDeviceRestartFrequency = newProperty(0, BRelTime.make(20000L), null);

    /**
     * Get the {@code timeOfDeviceRestartFrequency} property.
     *
     * @see #timeOfDeviceRestartFrequency
     */
    public BRelTime getTimeOfDeviceRestartFrequency() {
        // Serves as the period of the restart-check ticket in started() and changed(); the default
        // BRelTime.make(20000L) is 20000 ms, that is 20 seconds.
        return (BRelTime) get(timeOfDeviceRestartFrequency);
    }

    /**
     * Set the {@code timeOfDeviceRestartFrequency} property.
     *
     * @see #timeOfDeviceRestartFrequency
     */
    public void setTimeOfDeviceRestartFrequency(BRelTime v) {
        set(timeOfDeviceRestartFrequency, v, null);
    }
    //endregion Properties timeOfDeviceRestartFrequency

    //region Action ping
    ////////////////////////////////////////////////////////////////
    // Action "ping"
    ////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code ping} action.
     *
     * @see #ping()
     */
    public static final Action ping = newAction(2068, null);

    /**
     * Invoke the {@code ping} action.
     *
     * @see #ping
     */
    @Override
    public void ping() {
        // The ping ticket scheduled in started() and doPing also targets this action slot, so
        // timed pings go through the same doPing path as manual ones.
        invoke(ping, null, null);
    }
    //endregion Action ping

    //region Action pingBacnetDevice
    ////////////////////////////////////////////////////////////////
    // Action "pingBacnetDevice"
    ////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code pingBacnetDevice} action.
     *
     * @see #pingBacnetDevice()
     */
    public static final Action pingBacnetDevice = newAction(2064, null);

    /**
     * Invoke the {@code pingBacnetDevice} action.
     *
     * @see #pingBacnetDevice
     */
    public void pingBacnetDevice() {
        // Leads to doPingBacnetDevice, which pings without doPing's running, steady-state,
        // ping-enabled and frequency checks.
        invoke(pingBacnetDevice, null, null);
    }
    //endregion Action pingBacnetDevice

    //region Action getEventInfo
    ////////////////////////////////////////////////////////////////
    // Action "getEventInfo"
    ////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code getEventInfo} action.
     *
     * @see #getEventInfo()
     */
    public static final Action getEventInfo = newAction(2064, null);

    /**
     * Invoke the {@code getEventInfo} action.
     *
     * @see #getEventInfo
     */
    public void getEventInfo() {
        // Leads to doGetEventInfo, which asks the alarm extension for event information only while
        // the device is operational.
        invoke(getEventInfo, null, null);
    }
    //endregion Action getEventInfo

    //region Actions importFromEde
    ////////////////////////////////////////////////////////////////
    // Action "importFromEde"
    ////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code importFromEde} action.
     *
     * @see #importFromEde()
     */
    public static final Action importFromEde = newAction(2064, null);

    /**
     * Invoke the {@code importFromEde} action.
     *
     * @see #importFromEde
     */
    public void importFromEde() {
        // Leads to doImportFromEde. After calling it, the device stays disabled until
        // finishImportFromEde is invoked.
        invoke(importFromEde, null, null);
    }
    //endregion Actions importFromEde

    //region Actions resetConfig
    ////////////////////////////////////////////////////////////////
    // Action "resetConfig"
    ////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code resetConfig} action.
     *
     * @see #resetConfig()
     */
    public static final Action resetConfig = newAction(2176, null);

    /**
     * Invoke the {@code resetConfig} action.
     *
     * @see #resetConfig
     */
    public void resetConfig() {
        // Leads to doResetConfig, which empties the virtual, points, alarms, schedules, trend logs
        // and config containers of this device.
        invoke(resetConfig, null, null);
    }
    //endregion Actions resetConfig

    //region Actions dumpBuffers
    ////////////////////////////////////////////////////////////////
    // Action "dumpBuffers"
    ////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code dumpBuffers} action.
     *
     * @see #dumpBuffers()
     */
    public static final Action dumpBuffers = newAction(2052, null);

    /**
     * Invoke the {@code dumpBuffers} action.
     *
     * @see #dumpBuffers
     */
    public void dumpBuffers() {
        // Leads to doDumpBuffers, which only writes the server's event buffers to the log and
        // changes nothing.
        invoke(dumpBuffers, null, null);
    }
    //endregion Actions dumpBuffers

    //region Action finishImportFromEde
    ////////////////////////////////////////////////////////////////
    // Action "finishImportFromEde"
    ////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code finishImportFromEde} action.
     *
     * @see #finishImportFromEde()
     */
    public static final Action finishImportFromEde = newAction(2068, null);

    /**
     * Invoke the {@code finishImportFromEde} action.
     *
     * @see #finishImportFromEde
     */
    public void finishImportFromEde() {
        // Leads to doFinishImportFromEde, which restores the saved enabled flag, may upload, and
        // reads schedules from the device.
        invoke(finishImportFromEde, null, null);
    }
    //endregion Action finishImportFromEde

    //region Action upload
    ////////////////////////////////////////////////////////////////
    // Action "upload"
    ////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code upload} action.
     *
     * @see #upload(BUploadParameters parameter)
     */
    public static final Action upload = newAction(2052, new BUploadParameters(), null);

    /**
     * Invoke the {@code upload} action.
     *
     * @see #upload
     */
    public void upload(BUploadParameters parameter) {
        // doFinishImportFromEde calls this with a parameter set to recursive, so the post-import
        // upload covers child components too.
        invoke(upload, parameter, null);
    }
    //endregion Action upload

    //region Action download
    ////////////////////////////////////////////////////////////////
    // Action "download"
    ////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code download} action.
     *
     * @see #download(BDownloadParameters parameter)
     */
    public static final Action download = newAction(2052, new BDownloadParameters(), null);

    /**
     * Invoke the {@code download} action.
     *
     * @see #download
     */
    public void download(BDownloadParameters parameter) {
        // The handler doDownload only passes the call to the framework device.
        invoke(download, parameter, null);
    }
    //endregion Action download

    //region Action checkTimeOfDeviceRestart

    public static final Action checkTimeOfDeviceRestart = newAction(2052, null);

    // The restart ticket fires this action once per timeOfDeviceRestartFrequency; its handler is
    // doCheckTimeOfDeviceRestart.
    public void checkTimeOfDeviceRestart() { invoke(checkTimeOfDeviceRestart, null, null); }

    //endregion Action checkTimeOfDeviceRestart

    //region Properties updateDisplayName
    public static final Action updateDisplayName = newAction(2308, new BDisplayNameUtil(), null);

    // Leads to doUpdateDisplayName, which passes the parameter and this device to
    // BacnetHelper.updateDisplayName.
    public void updateDisplayName(BDisplayNameUtil displayNameParams) {
        invoke(updateDisplayName, displayNameParams, null);
    }
    //endregion Properties updateDisplayName

    //region Type
    @Override
    public Type getType() {
        return TYPE;
    }

    // Loaded once when the class initialises and returned by getType() for every instance.
    public static final Type TYPE = Sys.loadType(BHonBacnetAwsDevice.class);
    //endregion Type

    public BHonBacnetAwsDevice() {
        // The FINER check avoids building the message when that level is off.
        if (_myLog.isLoggable(Level.FINER))
            _myLog.finer(_strings[18]);

        // Changes the defaults only when the station is already at steady state: the character set
        // becomes UCS-2 and one slot loses its READONLY flag.
        if (Sys.atSteadyState()) {
            // Override default device settings
            setCharacterSet(BCharacterSetEncoding.iso10646_UCS2);
            // Gives the slot named by one table entry the flags of the slot named by another, with
            // READONLY cleared.
            setFlags(getSlot(_strings[16]),
                    getFlags(getSlot(_strings[17])) & ~Flags.READONLY);
        }
    }

    //region start/stop
    ////////////////////////////////////////////////////////////////
    // Lifecycle
    ////////////////////////////////////////////////////////////////

    @Override
    public void started()
            throws Exception {
        // Enables the trend-log mix-in on the component space before any other start work;
        // stopped() disables it again.
        _myLog.info(_strings[44]);
        enableTrendLogMixIn();
        if (Sys.atSteadyState()) {
            if (_myLog.isLoggable(Level.FINER)) {
                _myLog.finer(_strings[39]);
            }

            try {
                // Replaces an alarm extension of any other type with a BHonBacnetAlarmDeviceExt.
                // getAlarmDeviceExt casts to that type. A failure here is logged and startup goes
                // on.
                if (!getAlarms().getType().is(BHonBacnetAlarmDeviceExt.TYPE)) {
                    if (_myLog.isLoggable(Level.FINER)) {
                        _myLog.finer(_strings[42]);
                    }
                    setAlarms(new BHonBacnetAlarmDeviceExt());
                }
            } catch (Exception e) {
                _myLog.log(Level.SEVERE, _strings[41] + e);
            }

            // Marks steady state here too, since atSteadyState() may not run for a device started
            // after the station reached it.
            steadyStateReached = true;
        }

        try {
            // Looks up a boolean flag on the network. If it is absent, a hidden false flag is
            // added and read back, so the adjustment below runs.
            BValue defaultPingFrequencySet = getNetwork().get(_strings[43]);

            if (defaultPingFrequencySet == null) {
                getNetwork().add(_strings[36], BBoolean.make(false), Flags.HIDDEN);
                defaultPingFrequencySet = getNetwork().get(_strings[37]);
            }

            // While the flag is false, a ping frequency still equal to the Niagara default in
            // minutes is replaced by the default in seconds; a frequency set to anything else is
            // left alone. A network flag is then set to true, so later starts skip this step.
            if (!((BBoolean) defaultPingFrequencySet).getBoolean()) {
                BPingMonitor pingMonitor = getMonitor();
                BRelTime pingTime = pingMonitor.getPingFrequency();
                if (pingTime.equals(BRelTime.makeMinutes(BHonBacnetDevice.DEFAULT_NIAGARA_PING_FREQUENCY_MIN))) {
                    pingMonitor.setPingFrequency(BRelTime.makeSeconds(BHonBacnetDevice.DEFAULT_PING_FREQUENCY_SEC));
                }
                getNetwork().set(_strings[33], BBoolean.make(true));
            }
        } catch (Exception e) {
            _myLog.log(Level.SEVERE, _strings[40] + e);
        }

        // Schedules the first timed ping one ping period after start, and only when pinging is
        // enabled; doPing then keeps rescheduling it.
        if (getMonitor().getPingEnabled()) {
            pingTicket = Clock.schedule(this, getMonitor().getPingFrequency(), ping, null);
        }

        try {
            // Makes sure the network holds a hidden BHonNetworkOptionsConfig, which
            // applyNetworkOptions reads when it decides what to do after an I-Am.
            BValue networkOptions = getNetwork().get(_strings[35]);
            if (networkOptions == null) {
                getNetwork().add(_strings[34], new BHonNetworkOptionsConfig(), Flags.HIDDEN);
            }
        } catch (Exception e) {
            _myLog.log(Level.SEVERE, _strings[38] + e);
        }

        // Every start begins with zeroed error counters and a fresh periodic restart check. With
        // the default frequency it first fires 20 seconds after start and then every 20 seconds.
        timeStampDecodeErrors = 0;
        dateTimeDecodeErrors = 0;
        dateTimeReadErrors = 0;
        restartTicket = Clock.schedulePeriodically(this, getTimeOfDeviceRestartFrequency(), checkTimeOfDeviceRestart, null);

        // The framework's own start runs last, after the tickets and network children above are in
        // place.
        super.started();
    }

    @Override
    public void descendantsStarted() {
        // Runs after all child components have started and, at FINER, logs whether COV
        // subscriptions can be added and their maximum count.
        super.descendantsStarted();

        if (_myLog.isLoggable(Level.FINER)) {
            _myLog.finer(_strings[30] + toDebugString() + _strings[29]
                    + canAddCov() + _strings[31] + getMaxCovSubscriptions());
        }
    }

    // Called once the station reaches steady state. It records the enabled flag as the value an
    // import restores, then pings once through doPingBacnetDevice, which skips doPing's frequency
    // limit.
    public void atSteadyState() {
        if (_myLog.isLoggable(Level.FINER)) {
            _myLog.finer(_strings[59]);
        }

        steadyStateReached = true;

        // Record the enabled flag before import
        enabledBeforeImport = getEnabled();

        doPingBacnetDevice();
    }

    @Override
    public void stopped()
            throws Exception {
        // Clears importProcess so a stop in the middle of an import does not leave it set for the
        // next start.
        setImportProcess(false);

        // Undoes enableTrendLogMixIn from started() before the tickets are cancelled.
        disableTrendLogMixIn();

        if (pingTicket != null) {
            pingTicket.cancel();
            pingTicket = null;
        }

        if (restartTicket != null) {
            restartTicket.cancel();
            restartTicket = null;
        }

        // The queue timer is cancelled under queueLock, so a concurrent putToQueue cannot create a
        // new timer halfway through.
        synchronized (queueLock) {
            if (queueTimer != null) {
                queueTimer.cancel();
                queueTimer = null;
            }
        }

        super.stopped();
    }

    //endregion start/stop

    //region property change
    ////////////////////////////////////////////////////////////////
    // Property Change
    ////////////////////////////////////////////////////////////////

    @Override
    public void changed(Property property, Context context) {
        // The superclass handles the change first; the rest only adds behaviour on top.
        super.changed(property, context);

        // Reschedule the restart check once the device is running again.
        if (!isRunning() || isDown()) {
            // Example: while the device is down, a health change sets the flag. The first change
            // after it is running and up again zeroes the counters, replaces the periodic ticket
            // and clears the flag.
            restartFrequencyChanged = true;
        } else if (isRunning() && !isDown() && restartFrequencyChanged) {

            timeStampDecodeErrors = 0;
            dateTimeDecodeErrors = 0;
            dateTimeReadErrors = 0;

            restartTicket.cancel();
            restartTicket = Clock.schedulePeriodically(this, getTimeOfDeviceRestartFrequency(), checkTimeOfDeviceRestart, null);

            restartFrequencyChanged = false;
        }
        // Everything below reacts to the change only while the component is running.
        if (!isRunning()) {
            return;
        }

        if (_myLog.isLoggable(Level.FINER))
            _myLog.finer(_strings[87] + property.toString());

        // Check for changes to enabled.
        if (property.equals(BBacnetAwsDevice.enabled)) {
            // Re-enabling pings at once through doPing. Disabling clears iAmSent, so the next
            // healthy transition sends a fresh I-Am.
            if (getEnabled()) { // Have changed to enabled
                doPing();
            } else
                this.iAmSent = false;
        }


        // Check for changes to health.
        else if (property.equals(BBacnetAwsDevice.health)) {
            // Sends the I-Am and applies network options once per recovery. Health must not be in
            // failure, no I-Am may have been sent since the last failure or disable, and steady
            // state must have been reached.
            if (!getHealth().inFailure() &&
                    !iAmSent &&
                    steadyStateReached) {
                if (_myLog.isLoggable(Level.FINER)) {
                    _myLog.finer(_strings[88]);
                }

                sendIAmTelegram();
                applyNetworkOptions();
                iAmSent = true;
            }
        } else if (property.equals(timeOfDeviceRestartFrequency)) {
            // A new restart frequency takes effect at once, because the old periodic ticket is
            // replaced by one with the new period.
            restartTicket.cancel();
            restartTicket = Clock.schedulePeriodically(this, getTimeOfDeviceRestartFrequency(), checkTimeOfDeviceRestart, null);

        }
    }
    //endregion

    //region Schedule Sync


    /**
     * Read schedule, if any, from the device and populate data in to the corresponding
     * schedule objects.
     */
    private void readSchedulesFromDevice() {
        _myLog.info(_strings[21]);

        // Does nothing while the device is not operational, so schedules are only read from a
        // device that can answer.
        if (!isOperational()) {
            return;
        }

        try {

            // get the schedule list
            BScheduleDeviceExt sched = getSchedules();

            // Walks only the dynamic properties of the schedule extension; frozen slots are never
            // looked at.
            Property props[] = sched.getDynamicPropertiesArray();

            if ((props == null) || (props.length <= 0)) {
                return;
            }
            // Only the three Hon schedule types get readFromDevice; other children are skipped.
            // The first exception ends the loop and is logged, so schedules after it are not read.
            for (int i = 0; i < props.length; i++) {
                if (sched.get(props[i]) instanceof BHonBooleanSchedule) {
                    (((BHonBooleanSchedule) sched.get(props[i]))).readFromDevice();
                } else if (sched.get(props[i]) instanceof BHonEnumSchedule) {
                    (((BHonEnumSchedule) sched.get(props[i]))).readFromDevice();
                } else if (sched.get(props[i]) instanceof BHonNumericSchedule) {
                    (((BHonNumericSchedule) sched.get(props[i]))).readFromDevice();
                }
            }
        } catch (Exception e) {
            _myLog.log(Level.SEVERE, _strings[22] + e);
        }
    }
    //endregion

    //region Network Options
    ////////////////////////////////////////////////////////////////
    // NetworkOptions
    ////////////////////////////////////////////////////////////////

    private void applyNetworkOptions() {
        if (_myLog.isLoggable(Level.FINER)) {
            _myLog.finer(_strings[25]);
        }

        // Acts only at steady state and only when the network holds the options child. Each option
        // flag on its own triggers a recipient-list check or a GetEventInformation request through
        // the alarm extension.
        if (Sys.atSteadyState()) {
            BHonNetworkOptionsConfig options = (BHonNetworkOptionsConfig) getNetwork().get(_strings[26]);
            if (options != null) {
                if (options.getCheckRecipentsList()) {
                    getAlarmDeviceExt().checkRecipientsList();
                }
                if (options.getGetEventInformation()) {
                    getAlarmDeviceExt().getEventInformation();
                }
            }
        }
    }
    //endregion

    //region actions

    @Override
    public void doUpload(BUploadParameters param, Context cx)
            throws Exception {
        if (_myLog.isLoggable(Level.FINER)) {
            _myLog.finer(_strings[4] + param + _strings[6] + cx);
        }
        // Only upload if device is ok
        BStatus stat = getStatus();
        // Does not upload a disabled or faulted device, and does not ping it either.
        if ((stat.getBits() & (BStatus.DISABLED | BStatus.FAULT)) != 0) {
            return;
        }
        // Force a ping before upload.
        doPing();
        // doPing can return without pinging, for example when throttled or already in progress. So
        // the status is checked again here, and the upload is abandoned unless it is valid.
        if (!getStatus().isValid()) {
            return;
        }

        // Reads the device object's protocol-services-supported property just before the framework
        // upload runs.
        configDeviceObject().readProperty(BBacnetDeviceObject.protocolServicesSupported);
        super.doUpload(param, cx);
        if (_myLog.isLoggable(Level.FINER))
            _myLog.finer(_strings[5] + this.toDebugString());
    }

    @Override
    public void doDownload(BDownloadParameters param, Context cx)
            throws Exception {
        super.doDownload(param, cx);
    }


    public BHonBacnetAlarmDeviceExt getAlarmDeviceExt() {
        if (_myLog.isLoggable(Level.FINER))
            _myLog.finer(_strings[32]);
        // The cast expects the BHonBacnetAlarmDeviceExt that started() installs when it finds
        // another type at steady state.
        return (BHonBacnetAlarmDeviceExt) getAlarms();
    }

    @Override
    public void doPing() {
        // Pings only while the component is running and the station is at steady state.
        if (!isRunning()) {
            return;
        }
        if (!Sys.atSteadyState()) {
            return;
        }

        if (_myLog.isLoggable(Level.FINER))
            _myLog.finer(_strings[73] + getName() + _strings[76] + pingInProgress);
        // Returns at once if a ping is already running, whether it came from this method or from
        // doPingBacnetDevice.
        if (pingInProgress) {
            return;
        }

        // A disabled or faulted device is skipped silently here, whereas doPingBacnetDevice
        // reports it as a ping failure.
        BStatus stat = getStatus();
        if ((stat.getBits() & (BStatus.DISABLED | BStatus.FAULT)) != 0) {
            return;
        }
        try {
            // The guard is set inside the try, so the finally block clears it even on the early
            // ping-disabled return below.
            pingInProgress = true;
            BPingMonitor monitor = getMonitor();
            if (!monitor.getPingEnabled()) {
                return;
            }
            if (isAddressValid()) {
                boolean canPing = false;
                long freq = monitor.getPingFrequency().getMillis();

                // A valid status is limited to one ping per period. Example: with a 300000 ms
                // frequency and the last ping 120000 ms ago, 120000 is not above 300000, so it
                // returns. Any other status, such as down, pings at once and leaves lastPingTicks
                // alone.
                if ((stat.isDisabled()) || stat.isValid()) {
                    long now = Clock.ticks();
                    if (now - lastPingTicks > freq) {
                        canPing = true;
                        lastPingTicks = now;
                    }
                } else {
                    canPing = true;
                }
                if (!canPing) {
                    return;
                }
                // Cancels the pending ticket first so only one timed ping stays queued. Then it
                // pings and schedules the next ping one full frequency later.
                if (pingTicket != null) {
                    pingTicket.cancel();
                }
                super.doPing();
                pingTicket = Clock.schedule(this, BRelTime.make(freq), ping, null);
            } else {
                // An invalid address makes the device recheck its address and then counts as a
                // failed ping with a message from the table.
                checkAddress();
                pingFail(_strings[75]);
            }
        } catch (Exception e) {
            // Any exception counts as a failed ping with an empty message, and the exception is
            // also logged.
            pingFail("");
            _myLog.log(Level.SEVERE, _strings[74] + e);
        } finally {
            pingInProgress = false;
        }
    }

    // Unlike doPing, ignores running state, steady state, ping-enabled and the frequency limit. It
    // also reports a disabled or faulted device through pingFail instead of skipping it, and it
    // does not reschedule the ping ticket.
    public void doPingBacnetDevice() {
        if (_myLog.isLoggable(Level.FINER))
            _myLog.finer(_strings[2]);
        if (pingInProgress) {
            return;
        }

        BStatus stat = getStatus();
        if ((stat.getBits() & (BStatus.DISABLED | BStatus.FAULT)) != 0) {
            pingFail("");
            return;
        }

        if (stat.isDisabled()) {
            pingFail("");
            return;
        }
        try {
            pingInProgress = true;
            // The address must be valid before the framework ping runs; otherwise the address is
            // rechecked and the ping fails.
            if (isAddressValid())
                super.doPing();
            else {
                checkAddress();
                pingFail(_strings[3]);
            }
        } catch (Exception e) {
            pingFail("");
            _myLog.log(Level.SEVERE, _strings[1] + e);
        } finally {
            // Cleared in finally, so a thrown ping never leaves later pings blocked.
            pingInProgress = false;
        }
    }

    @Override
    public void pingOk() {
        // Passes straight to the framework, which records the successful ping.
        super.pingOk();
    }

    @Override
    public void pingFail(
            String errMsg) {
        if (_myLog.isLoggable(Level.FINER)) {
            _myLog.finer(_strings[85]);
        }
        // Clears iAmSent before the framework records the failure, so a later recovery lets
        // changed() send a new I-Am.
        iAmSent = false;
        super.pingFail(errMsg);
    }

    private BBacnetDeviceObject configDeviceObject() {
        // Reads the device object from the config container; doUpload uses it to read one property
        // before uploading.
        return getConfig().getDeviceObject();
    }

    public void doGetEventInfo() {
        if (_myLog.isLoggable(Level.FINER))
            _myLog.finer(_strings[0]);
        // Requests event information only when the device is operational; otherwise the action
        // does nothing.
        if (isOperational()) {
            getAlarmDeviceExt().getEventInformation();
        }
    }

    // Returns null when the read gives nothing, when it throws, or when neither decoding works.
    // The bytes are first decoded as a BACnet date-time and, failing that, as a time stamp whose
    // date-time part is returned.
    private BBacnetDateTime readDeviceDateTime() {
        byte[] encoded = null;

        try {
            // Reads one property of this device's own object through the network stack's client,
            // addressed by this device's address and object identifier.
            encoded = ((BBacnetStack) BBacnetNetwork.bacnet().getBacnetComm()).getClient()
                    .readProperty(getAddress(), getObjectId(), 524);
            if (encoded == null) {
                _myLog.finer(_strings[13] + getName() + _strings[9]);
                return null;
            }
        } catch (Exception e) {
            // The first five read failures are logged with a running count from 1 to 5. From the
            // sixth on, the periodic restart ticket is cancelled instead, so checks stop until
            // started() or changed() schedules a new one.
            if (dateTimeReadErrors < 5) {
                _myLog.log(Level.SEVERE, _strings[11] + getName()
                        + _strings[8] + (dateTimeReadErrors + 1), new Object[]{e});
                dateTimeReadErrors++;
            } else {
                restartTicket.cancel();
            }
            return null;
        }

        // At FINEST, logs the length and hex dump of the raw bytes, which helps when both
        // decodings fail.
        if (_myLog.isLoggable(Level.FINEST)) {
            _myLog.log(Level.FINEST, getName() + _strings[15], new Object[]{Integer.valueOf(encoded.length), ByteArrayUtil.toHexString(encoded)});
        }

        try {
            return (BBacnetDateTime) AsnUtil.fromAsn(encoded, new BBacnetDateTime());
        } catch (Exception e) {
            // Logs at most five date-time decode failures. After that they are silent, and the
            // same bytes fall through to the time-stamp decode.
            if (dateTimeDecodeErrors < 5) {
                _myLog.log(Level.SEVERE, _strings[7] + getName() + _strings[10], new Object[]{e});
                dateTimeDecodeErrors++;
            }
        }

        try {
            // Attempt to decode as a time stamp
            return ((BBacnetTimeStamp) AsnUtil.fromAsn(encoded, new BBacnetTimeStamp())).getDateTime();
        } catch (Exception e) {
            // Logs at most five time-stamp decode failures. In every case the method gives up and
            // returns null.
            if (timeStampDecodeErrors < 5) {
                _myLog.log(Level.SEVERE, _strings[14] + getName() + _strings[12], new Object[]{e});
                timeStampDecodeErrors++;
            }
            return null;
        }
    }

    public void doCheckTimeOfDeviceRestart() {
        // The shared class-wide lock makes restart checks across all devices of this class run one
        // at a time.
        synchronized (lock) {
            // Only a device in valid status is checked, so a down or disabled device is never
            // read.
            if (!getStatus().isValid()) {
                return;
            }

            boolean iAmAlreadySent = false;

            BBacnetDateTime dateTime = readDeviceDateTime();
            // Treats it as a restart when a date-time was read and either none was stored yet or
            // it compares different. Example: a stored 08:00:00 and a fresh read of 08:05:12 give
            // a non-zero compare, so the new value is stored and an I-Am is sent.
            if ((dateTime != null) && (lastRestartTime == null || dateTime.compareTo(lastRestartTime) != 0)) {
                if (_myLog.isLoggable(Level.FINER))
                    _myLog.finer(_strings[27] + getName() + _strings[28] + dateTime);
                lastRestartTime = dateTime;
                sendIAmTelegram();
                applyNetworkOptions();

                iAmAlreadySent = true;
            }

            try {
                // Also sends an I-Am when the local device's object identifier has changed since
                // the last check. On the first check lastObjectId is null, so the identifier is
                // recorded and an I-Am sent unless the branch above already sent one.
                BBacnetObjectIdentifier objectId = ((BBacnetNetwork) getNetwork()).getLocalDevice().getObjectId();
                if (lastObjectId != null && lastObjectId.equals(objectId))
                    return;
                lastObjectId = objectId;
                if (iAmAlreadySent)
                    return;
                sendIAmTelegram();
                applyNetworkOptions();
            } catch (Exception e) {
            }
        }
    }

    public final void sendIAmTelegram() {
        if (_myLog.isLoggable(Level.FINER)) {
            _myLog.finer(_strings[68] + this.getName() + _strings[70]);
        }
        // Asks the network stack's server to broadcast an I-Am. A failure is logged and not
        // thrown, so callers such as changed() carry on.
        try {
            ((BBacnetStack) BBacnetNetwork.bacnet().getBacnetComm()).getServer().iAm();
        } catch (Exception e) {
            _myLog.log(Level.SEVERE, _strings[69] + this.getName() + _strings[67] + e);
        }
    }

    public void doImportFromEde() {
        if (_myLog.isLoggable(Level.FINER)) {
            _myLog.finer(_strings[82]);
        }

        // Saves the enabled flag, marks the import as underway and disables the device.
        // doFinishImportFromEde later restores the flag and clears the mark.
        enabledBeforeImport = getEnabled();

        setImportProcess(true);

        setEnabled(false);

        try {
            // The notification carries this station's host address behind a table prefix, a fixed
            // value and this device's slot path.
            InetAddress iNetAddress = Sys.getLocalHost();
            String host = _strings[84] + iNetAddress.getHostAddress();
            String slotPath = getSlotPathOrd().toString();

            if (_myLog.isLoggable(Level.FINER)) {
                _myLog.finer(getDisplayName(null) + _strings[78] + slotPath);
            }

            BHonNotification notification = new BHonNotification();
            notification.add(_strings[83], BString.make(host));
            notification.add(_strings[79], BString.make(_strings[77]));
            notification.add(_strings[81], BString.make(slotPath));

            // Raise asynchronously unless running on a ContextThread
            boolean async = !(Thread.currentThread() instanceof ContextThread);
            notification.raise(async);
        } catch (Exception e) {
            // A failure only logs a warning. The device stays disabled and importProcess stays
            // true until finishImportFromEde runs.
            _myLog.warning(getDisplayName(null) + _strings[80] + e);
        }
    }

    public void doResetConfig() {
        if (_myLog.isLoggable(Level.FINER)) {
            _myLog.finer(_strings[65]);
        }

        // initDevice is true only for the length of the removals below, for any code that asks
        // getInitDevice while children are being removed.
        initDevice = true;

        try {
            // Each container is emptied in its own try, so a failure in one is logged and the
            // others are still cleared.
            getVirtual().removeAll();
        } catch (Exception e) {
            _myLog.log(Level.SEVERE, _strings[64] + e);
        }

        try {
            getPoints().removeAll();
        } catch (Exception e) {
            _myLog.log(Level.SEVERE, _strings[66] + e);
        }

        try {
            getAlarms().removeAll();
        } catch (Exception e) {
            _myLog.log(Level.SEVERE, _strings[62] + e);
        }

        try {
            BScheduleDeviceExt schedules = getSchedules();
            // Schedule export children are removed by name first. Then the schedule slots are
            // loaded and everything left is removed.
            BHonBacnetScheduleExport[] exports = schedules.getChildren(BHonBacnetScheduleExport.class);
            if (exports != null && exports.length > 0) {
                for (int i = 0; i < exports.length; i++)
                    schedules.remove(exports[i].getName());
            }

            schedules.loadSlots();
            schedules.removeAll();
        } catch (Exception e) {
            _myLog.log(Level.SEVERE, _strings[60] + e);
        }

        try {
            getTrendLogs().removeAll();
        } catch (Exception e) {
            _myLog.log(Level.SEVERE, _strings[61] + e);
        }

        try {
            getConfig().removeAll();
        } catch (Exception e) {
            _myLog.log(Level.SEVERE, _strings[63] + e);
        }

        // Set back to false after all removal steps, even when some of them failed and were
        // logged.
        initDevice = false;
    }

    public void doDumpBuffers() {
        _myLog.info(_strings[55]);

        try {
            // Reaches the event handler of the network's own stack server; any failure along this
            // chain ends the dump with a single SEVERE log.
            BEventHandler eventHandler = ((BBacnetStack) ((BBacnetNetwork) getNetwork()).getBacnetComm()).getServer().getEventHandler();
            BHashedEventBuffer offnormalBuffer = eventHandler.getToOffnormalBuffer();
            _myLog.info(_strings[58] + offnormalBuffer.toString());

            Property[] props = offnormalBuffer.getDynamicPropertiesArray();
            // Only the dynamic properties typed BUuid are looked up as alarm records. Each one is
            // logged with its record when found and with a table message otherwise.
            for (int i = 0; i < props.length; i++) {
                if (props[i].getType().is(BUuid.TYPE)) {
                    BUuid id = ((BUuid) offnormalBuffer.get(props[i]));
                    BAlarmRecord record = BacnetHelper.getAlarmRecord(id);
                    if (record != null) {
                        _myLog.info(props[i].toString() + _strings[51] + id.toString() + _strings[53] + record.toString());
                    } else
                        _myLog.info(props[i].toString() + _strings[49] + id.toString() + _strings[45]);
                }
            }

            BHashedEventBuffer faultBuffer = eventHandler.getToFaultBuffer();
            // The to-fault buffer is logged only as a whole; its entries are not looked up as the
            // off-normal and normal ones are.
            _myLog.info(_strings[48] + faultBuffer.toString());

            BHashedEventBuffer normalBuffer = eventHandler.getToNormalBuffer();
            _myLog.info(_strings[57] + normalBuffer.toString());

            props = normalBuffer.getDynamicPropertiesArray();
            for (int i = 0; i < props.length; i++) {
                if (props[i].getType().is(BUuid.TYPE)) {
                    BUuid id = ((BUuid) normalBuffer.get(props[i]));
                    BAlarmRecord record = BacnetHelper.getAlarmRecord(id);
                    if (record != null) {
                        _myLog.info(props[i].toString() + _strings[46] + id.toString() + _strings[52] + record.toString());
                    } else
                        _myLog.info(props[i].toString() + _strings[47] + id.toString() + _strings[50]);
                }
            }

            // The event summaries component is logged last, after all three buffers.
            BComponent eventSummaries = eventHandler.getEventSummaries();
            _myLog.info(_strings[56] + eventSummaries.toString());
        } catch (Exception e) {
            _myLog.log(Level.SEVERE, _strings[54] + e);
        }
    }

    public void doFinishImportFromEde() {
        try {
            // Clears the import mark and restores the enabled flag saved by doImportFromEde or
            // atSteadyState.
            setImportProcess(false);

            setEnabled(enabledBeforeImport);

            // Runs a recursive upload through the upload action only when uploadAfterImport is
            // true and the device is operational.
            if (getUploadAfterImport()) {
                if (isOperational()) {
                    BUploadParameters uploadParams = new BUploadParameters();
                    uploadParams.setRecursive(true);
                    upload(uploadParams);
                }
            }
            // Reads schedules from the device whether or not an upload ran; that method returns
            // early itself when the device is not operational.
            readSchedulesFromDevice();
        } catch (Exception e) {
            _myLog.log(Level.SEVERE, _strings[86] + e);
        }
    }

    public boolean getInitDevice() {
        // Stays true only while doResetConfig is running its removals.
        return initDevice;
    }

    public boolean isDeviceSupportedByClAxEnhancement() {
        int vendor = getVendorId();

        // Returns true for a vendor id of -1 or one of three listed ids; any other vendor id gives
        // false.
        if (vendor == -1 || vendor == 17 || vendor == 36 || vendor == 89)
            return true;
        else
            return false;
    }

    @Override
    public void stationStarted()
            throws Exception {
        super.stationStarted();
        // Once the station has started, a new queue timer runs a DeviceQueueTask for this device,
        // first after 15000 ms and then every 15000 ms.
        queueTimer = new Timer();
        queueTimer.schedule(new DeviceQueueTask(this), 15000L, 15000L);
    }

    public void doUpdateDisplayName(BDisplayNameUtil displayNameUtil) {
        // All the work is done by BacnetHelper.updateDisplayName with the given parameters and
        // this device.
        BacnetHelper.updateDisplayName(displayNameUtil, this);
    }

    public BBacnetVirtualObject[] getVirtualObjects() {
        if (cachedVirtualObjects != null) {
            // The cache lapses 5 seconds before cacheTime plus MIN_CACHE_LIFE, and a lapsed cache
            // is dropped so it is reloaded below.
            BAbsTime expiration = cacheTime.add(VirtualCacheCallbacks.MIN_CACHE_LIFE).subtract(BRelTime.makeSeconds(5));
            if (BAbsTime.now().isAfter(expiration))
                cachedVirtualObjects = null;
        }
        if (cachedVirtualObjects != null) {
            // Returns a clone, so callers cannot reorder or replace the cached array; array clone
            // is shallow, so the objects themselves are shared.
            return cachedVirtualObjects.clone();
        }

        BBacnetVirtualGateway vgw = getVirtual();

        // Loads the gateway's slots and then the root's virtual slots before reading children, so
        // the children reflect the current virtual space.
        vgw.loadSlots();
        BVirtualComponentSpace vcSpace = (BVirtualComponentSpace) vgw.getVirtualSpace();

        // A gateway with no virtual space gives an empty array, and nothing is cached.
        if (vcSpace == null) {
            return new BBacnetVirtualObject[0];
        }
        BVirtualComponent root = (BVirtualComponent) vcSpace.getRootComponent();
        vgw.loadVirtualSlots(root);

        cachedVirtualObjects = root.getChildren(BBacnetVirtualObject.class);

        // An empty result is not cached, so the next call tries a fresh load instead of returning
        // an empty snapshot.
        if (cachedVirtualObjects.length == 0) {
            cachedVirtualObjects = null;
            return new BBacnetVirtualObject[0];
        }

        // The timestamp is set only when a non-empty result is stored, which starts the cache's
        // life.
        cacheTime = BAbsTime.now();
        return cachedVirtualObjects.clone();
    }

    private void enableTrendLogMixIn() {
        if (traceLog.isLoggable(Level.FINEST))
            traceLog.log(Level.FINEST, String.format(_strings[72], getDisplayName(null)));

        // Turns on BTrendLogMixIn in this component's space; disableTrendLogMixIn reverses it from
        // stopped().
        getComponentSpace().enableMixIn(BTrendLogMixIn.TYPE);

        if (traceLog.isLoggable(Level.FINEST))
            traceLog.log(Level.FINEST, String.format(_strings[71], getDisplayName(null)));
    }

    private void disableTrendLogMixIn() {
        if (traceLog.isLoggable(Level.FINEST))
            traceLog.log(Level.FINEST, String.format(_strings[24], getDisplayName(null)));

        // Turns off the mix-in that started() enabled, with trace messages before and after.
        getComponentSpace().disableMixIn(BTrendLogMixIn.TYPE);

        if (traceLog.isLoggable(Level.FINEST))
            traceLog.log(Level.FINEST, String.format(_strings[23], getDisplayName(null)));
    }

    public void putToQueue(BComponent component) {
        synchronized (queueLock) {
            // Enqueues under queueLock, then logs the new queue size at FINEST.
            componentQueue.enqueue(component);

            if (traceLog.isLoggable(Level.FINEST))
                traceLog.log(Level.FINEST, String.format(_strings[19], componentQueue.size()));

            // Only start the queue timer once the station has started
            if (Sys.isStationStarted()) {
                // Creates a timer only when none is running. After getFromQueue cancels an idle
                // timer, the next putToQueue starts a new one.
                if (queueTimer == null) {
                    queueTimer = new Timer();
                    queueTimer.schedule(new DeviceQueueTask(this), 15000L, 15000L);
                }
            } else {
                // Before the station has started, items only wait in the queue; stationStarted
                // creates the timer later.
                if (traceLog.isLoggable(Level.FINEST)) {
                    traceLog.log(Level.FINEST, String.format(_strings[20], getDisplayName(null)));
                }
            }
        }
    }

    public BComponent getFromQueue() {
        BComponent component;

        synchronized (queueLock) {
            component = (BComponent) componentQueue.dequeue();

            // An empty dequeue returns null and cancels and clears the timer, so the timer runs
            // only while items may be waiting.
            if (componentQueue.size() == 0 && component == null) {
                if (queueTimer != null) {
                    queueTimer.cancel();
                    queueTimer = null;
                }
            }
        }
        return component;
    }

    public int getTotalItemsInQueue() {
        // Gives the current number of queued components.
        return componentQueue.size();
    }

    //////////////////////////////////////////////////////////////////////////////
    // Encrypted string table and logger names, decoded at class initialisation
    //////////////////////////////////////////////////////////////////////////////
    private static final String _strings[] = new String[89];
    static {
        // Fills each of the 89 slots of _strings exactly once, in index order. _len starts at -1,
        // so the first pass takes the default branch, which stores slot 0 and sets _len 0 and
        // _offset 1. Each case n then stores slot n+1, and case 87 stores slot 88 and leaves the
        // loop.
        int _offset = 0;
        int _len = -1;
        String _str = "";
        decode:
        while (true) {
            char[] _arr = _str.toCharArray();
            int _arrLen = _arr.length;
            // Each character is XORed with one of five constants chosen by its index modulo 5, so
            // the pattern repeats every five characters. XOR with the same constant undoes itself.
            for (int _ind = 0; _ind < _arrLen; ++_ind) {
                char c = _arr[_ind];
                switch (_ind % 5) {
                    case 0:
                        c ^= 50;
                        break;
                    case 1:
                        c ^= 7;
                        break;
                    case 2:
                        c ^= 98;
                        break;
                    case 3:
                        c ^= 102;
                        break;
                    default:
                        c ^= 120;
                        break;
                }
                _arr[_ind] = c;
            }
            // Interns the result so equal strings share one instance before it is stored.
            _str = new String(_arr).intern();
            // Switches on the old value of _len, so each case both stores the current string and
            // sets up the next slot.
            switch (_len++) {
                case 0:
                    _strings[_offset] = _str;
                    _str = "";
                    _len = 1;
                    _offset = 2;
                    continue;
                case 1:
                    _strings[_offset] = _str;
                    _str = "";
                    _len = 2;
                    _offset = 3;
                    continue;
                case 2:
                    _strings[_offset] = _str;
                    _str = "";
                    _len = 3;
                    _offset = 4;
                    continue;
                case 3:
                    _strings[_offset] = _str;
                    _str = "";
                    _len = 4;
                    _offset = 5;
                    continue;
                case 4:
                    _strings[_offset] = _str;
                    _str = "";
                    _len = 5;
                    _offset = 6;
                    continue;
                case 5:
                    _strings[_offset] = _str;
                    _str = "";
                    _len = 6;
                    _offset = 7;
                    continue;
                case 6:
                    _strings[_offset] = _str;
                    _str = "";
                    _len = 7;
                    _offset = 8;
                    continue;
                case 7:
                    _strings[_offset] = _str;
                    _str = "";
                    _len = 8;
                    _offset = 9;
                    continue;
                case 8:
                    _strings[_offset] = _str;
                    _str = "";
                    _len = 9;
                    _offset = 10;
                    continue;
                case 9:
                    _strings[_offset] = _str;
                    _str = "";
                    _len = 10;
                    _offset = 11;
                    continue;
                case 10:
                    _strings[_offset] = _str;
                    _str = "";
                    _len = 11;
                    _offset = 12;
                    continue;
                case 11:
                    _strings[_offset] = _str;
                    _str = "";
                    _len = 12;
                    _offset = 13;
                    continue;
                case 12:
                    _strings[_offset] = _str;
                    _str = "";
                    _len = 13;
                    _offset = 14;
                    continue;
                case 13:
                    _strings[_offset] = _str;
                    _str = "";
                    _len = 14;
                    _offset = 15;
                    continue;
                case 14:
                    _strings[_offset] = _str;
                    _str = "";
                    _len = 15;
                    _offset = 16;
                    continue;
                case 15:
                    _strings[_offset] = _str;
                    _str = "";
                    _len = 16;
                    _offset = 17;
                    continue;
                case 16:
                    _strings[_offset] = _str;
                    _str = "";
                    _len = 17;
                    _offset = 18;
                    continue;
                case 17:
                    _strings[_offset] = _str;
                    _str = "";
                    _len = 18;
                    _offset = 19;
                    continue;
                case 18:
                    _strings[_offset] = _str;
                    _str = "";
                    _len = 19;
                    _offset = 20;
                    continue;
                case 19:
                    _strings[_offset] = _str;
                    _str = "";
                    _len = 20;
                    _offset = 21;
                    continue;
                case 20:
                    _strings[_offset] = _str;
                    _str = "";
                    _len = 21;
                    _offset = 22;
                    continue;
                case 21:
                    _strings[_offset] = _str;
                    _str = "";
                    _len = 22;
                    _offset = 23;
                    continue;
                case 22:
                    _strings[_offset] = _str;
                    _str = "";
                    _len = 23;
                    _offset = 24;
                    continue;
                case 23:
                    _strings[_offset] = _str;
                    _str = "";
                    _len = 24;
                    _offset = 25;
                    continue;
                case 24:
                    _strings[_offset] = _str;
                    _str = "";
                    _len = 25;
                    _offset = 26;
                    continue;
                case 25:
                    _strings[_offset] = _str;
                    _str = "";
                    _len = 26;
                    _offset = 27;
                    continue;
                case 26:
                    _strings[_offset] = _str;
                    _str = "";
                    _len = 27;
                    _offset = 28;
                    continue;
                case 27:
                    _strings[_offset] = _str;
                    _str = "";
                    _len = 28;
                    _offset = 29;
                    continue;
                case 28:
                    _strings[_offset] = _str;
                    _str = "";
                    _len = 29;
                    _offset = 30;
                    continue;
                case 29:
                    _strings[_offset] = _str;
                    _str = "";
                    _len = 30;
                    _offset = 31;
                    continue;
                case 30:
                    _strings[_offset] = _str;
                    _str = "";
                    _len = 31;
                    _offset = 32;
                    continue;
                case 31:
                    _strings[_offset] = _str;
                    _str = "";
                    _len = 32;
                    _offset = 33;
                    continue;
                case 32:
                    _strings[_offset] = _str;
                    _str = "";
                    _len = 33;
                    _offset = 34;
                    continue;
                case 33:
                    _strings[_offset] = _str;
                    _str = "";
                    _len = 34;
                    _offset = 35;
                    continue;
                case 34:
                    _strings[_offset] = _str;
                    _str = "";
                    _len = 35;
                    _offset = 36;
                    continue;
                case 35:
                    _strings[_offset] = _str;
                    _str = "";
                    _len = 36;
                    _offset = 37;
                    continue;
                case 36:
                    _strings[_offset] = _str;
                    _str = "";
                    _len = 37;
                    _offset = 38;
                    continue;
                case 37:
                    _strings[_offset] = _str;
                    _str = "";
                    _len = 38;
                    _offset = 39;
                    continue;
                case 38:
                    _strings[_offset] = _str;
                    _str = "";
                    _len = 39;
                    _offset = 40;
                    continue;
                case 39:
                    _strings[_offset] = _str;
                    _str = "";
                    _len = 40;
                    _offset = 41;
                    continue;
                case 40:
                    _strings[_offset] = _str;
                    _str = "";
                    _len = 41;
                    _offset = 42;
                    continue;
                case 41:
                    _strings[_offset] = _str;
                    _str = "";
                    _len = 42;
                    _offset = 43;
                    continue;
                case 42:
                    _strings[_offset] = _str;
                    _str = "";
                    _len = 43;
                    _offset = 44;
                    continue;
                case 43:
                    _strings[_offset] = _str;
                    _str = "";
                    _len = 44;
                    _offset = 45;
                    continue;
                case 44:
                    _strings[_offset] = _str;
                    _str = "";
                    _len = 45;
                    _offset = 46;
                    continue;
                case 45:
                    _strings[_offset] = _str;
                    _str = "";
                    _len = 46;
                    _offset = 47;
                    continue;
                case 46:
                    _strings[_offset] = _str;
                    _str = "";
                    _len = 47;
                    _offset = 48;
                    continue;
                case 47:
                    _strings[_offset] = _str;
                    _str = "";
                    _len = 48;
                    _offset = 49;
                    continue;
                case 48:
                    _strings[_offset] = _str;
                    _str = "";
                    _len = 49;
                    _offset = 50;
                    continue;
                case 49:
                    _strings[_offset] = _str;
                    _str = "";
                    _len = 50;
                    _offset = 51;
                    continue;
                case 50:
                    _strings[_offset] = _str;
                    _str = "";
                    _len = 51;
                    _offset = 52;
                    continue;
                case 51:
                    _strings[_offset] = _str;
                    _str = "";
                    _len = 52;
                    _offset = 53;
                    continue;
                case 52:
                    _strings[_offset] = _str;
                    _str = "";
                    _len = 53;
                    _offset = 54;
                    continue;
                case 53:
                    _strings[_offset] = _str;
                    _str = "";
                    _len = 54;
                    _offset = 55;
                    continue;
                case 54:
                    _strings[_offset] = _str;
                    _str = "";
                    _len = 55;
                    _offset = 56;
                    continue;
                case 55:
                    _strings[_offset] = _str;
                    _str = "";
                    _len = 56;
                    _offset = 57;
                    continue;
                case 56:
                    _strings[_offset] = _str;
                    _str = "";
                    _len = 57;
                    _offset = 58;
                    continue;
                case 57:
                    _strings[_offset] = _str;
                    _str = "";
                    _len = 58;
                    _offset = 59;
                    continue;
                case 58:
                    _strings[_offset] = _str;
                    _str = "";
                    _len = 59;
                    _offset = 60;
                    continue;
                case 59:
                    _strings[_offset] = _str;
                    _str = "";
                    _len = 60;
                    _offset = 61;
                    continue;
                case 60:
                    _strings[_offset] = _str;
                    _str = "";
                    _len = 61;
                    _offset = 62;
                    continue;
                case 61:
                    _strings[_offset] = _str;
                    _str = "";
                    _len = 62;
                    _offset = 63;
                    continue;
                case 62:
                    _strings[_offset] = _str;
                    _str = "";
                    _len = 63;
                    _offset = 64;
                    continue;
                case 63:
                    _strings[_offset] = _str;
                    _str = "";
                    _len = 64;
                    _offset = 65;
                    continue;
                case 64:
                    _strings[_offset] = _str;
                    _str = "";
                    _len = 65;
                    _offset = 66;
                    continue;
                case 65:
                    _strings[_offset] = _str;
                    _str = "";
                    _len = 66;
                    _offset = 67;
                    continue;
                case 66:
                    _strings[_offset] = _str;
                    _str = "";
                    _len = 67;
                    _offset = 68;
                    continue;
                case 67:
                    _strings[_offset] = _str;
                    _str = "";
                    _len = 68;
                    _offset = 69;
                    continue;
                case 68:
                    _strings[_offset] = _str;
                    _str = "";
                    _len = 69;
                    _offset = 70;
                    continue;
                case 69:
                    _strings[_offset] = _str;
                    _str = "";
                    _len = 70;
                    _offset = 71;
                    continue;
                case 70:
                    _strings[_offset] = _str;
                    _str = "";
                    _len = 71;
                    _offset = 72;
                    continue;
                case 71:
                    _strings[_offset] = _str;
                    _str = "";
                    _len = 72;
                    _offset = 73;
                    continue;
                case 72:
                    _strings[_offset] = _str;
                    _str = "";
                    _len = 73;
                    _offset = 74;
                    continue;
                case 73:
                    _strings[_offset] = _str;
                    _str = "";
                    _len = 74;
                    _offset = 75;
                    continue;
                case 74:
                    _strings[_offset] = _str;
                    _str = "";
                    _len = 75;
                    _offset = 76;
                    continue;
                case 75:
                    _strings[_offset] = _str;
                    _str = "";
                    _len = 76;
                    _offset = 77;
                    continue;
                case 76:
                    _strings[_offset] = _str;
                    _str = "";
                    _len = 77;
                    _offset = 78;
                    continue;
                case 77:
                    _strings[_offset] = _str;
                    _str = "";
                    _len = 78;
                    _offset = 79;
                    continue;
                case 78:
                    _strings[_offset] = _str;
                    _str = "";
                    _len = 79;
                    _offset = 80;
                    continue;
                case 79:
                    _strings[_offset] = _str;
                    _str = "";
                    _len = 80;
                    _offset = 81;
                    continue;
                case 80:
                    _strings[_offset] = _str;
                    _str = "";
                    _len = 81;
                    _offset = 82;
                    continue;
                case 81:
                    _strings[_offset] = _str;
                    _str = "";
                    _len = 82;
                    _offset = 83;
                    continue;
                case 82:
                    _strings[_offset] = _str;
                    _str = "";
                    _len = 83;
                    _offset = 84;
                    continue;
                case 83:
                    _strings[_offset] = _str;
                    _str = "";
                    _len = 84;
                    _offset = 85;
                    continue;
                case 84:
                    _strings[_offset] = _str;
                    _str = "";
                    _len = 85;
                    _offset = 86;
                    continue;
                case 85:
                    _strings[_offset] = _str;
                    _str = "";
                    _len = 86;
                    _offset = 87;
                    continue;
                case 86:
                    _strings[_offset] = _str;
                    _str = "";
                    _len = 87;
                    _offset = 88;
                    continue;
                case 87:
                    _strings[_offset] = _str;
                    break decode;
                default:
                    _strings[_offset] = _str;
                    _str = "";
                    _len = 0;
                    _offset = 1;
            }
        }

        // Applies the same five-constant transform to each logger name, then creates traceLog and
        // _myLog from them. These are the only assignments of the two static final loggers.
        String[] _loggerNames = {"", ""};
        for (int _n = 0; _n < _loggerNames.length; ++_n) {
            char[] _arr = _loggerNames[_n].toCharArray();
            for (int _ind = 0; _ind < _arr.length; ++_ind) {
                char c = _arr[_ind];
                switch (_ind % 5) {
                    case 0:
                        c ^= 50;
                        break;
                    case 1:
                        c ^= 7;
                        break;
                    case 2:
                        c ^= 98;
                        break;
                    case 3:
                        c ^= 102;
                        break;
                    default:
                        c ^= 120;
                        break;
                }
                _arr[_ind] = c;
            }
            _loggerNames[_n] = new String(_arr).intern();
        }
        traceLog = Logger.getLogger(_loggerNames[0]);
        _myLog = Logger.getLogger(_loggerNames[1]);
    }
    //////////////////////////////////////////////////////////////////////////////
}
