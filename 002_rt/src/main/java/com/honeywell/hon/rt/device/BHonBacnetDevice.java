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
import com.tridium.util.ContextThread;

import java.net.InetAddress;
import java.util.Timer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.bacnet.BBacnetDevice;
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
 * BHonBacnetDevice provides encapsulation of a BACnet device with additional functionality.
 * 
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "importProcess",
    type = "boolean",
    flags = 5,
    defaultValue = "false"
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
})

@NiagaraActions({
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
    flags = 2052,
    defaultValue = "new BUploadParameters()"
  ),
  @NiagaraAction(
    name = "download",
    parameterType = "downloadParams:DownloadParameters",
    flags = 2052,
    defaultValue = "new BDownloadParameters()"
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
})
public class BHonBacnetDevice
  extends BBacnetDevice
  implements BIBacnetObjectContainer
{

////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  //region Property "importProcess"

  /**
   * Slot for the {@code importProcess} property.
   * @see #getImportProcess
   * @see #setImportProcess
   */
  public static final Property importProcess = newProperty(5, false, null);

  /**
   * Get the {@code importProcess} property.
   * @see #importProcess
   */
  public boolean getImportProcess() { return getBoolean(importProcess); }

  /**
   * Set the {@code importProcess} property.
   * @see #importProcess
   */
  public void setImportProcess(boolean v) { setBoolean(importProcess, v, null); }

  //endregion Property "importProcess"

  //region Property "uploadAfterImport"

  /**
   * Slot for the {@code uploadAfterImport} property.
   * @see #getUploadAfterImport
   * @see #setUploadAfterImport
   */
  public static final Property uploadAfterImport = newProperty(0, true, null);

  /**
   * Get the {@code uploadAfterImport} property.
   * @see #uploadAfterImport
   */
  public boolean getUploadAfterImport() { return getBoolean(uploadAfterImport); }

  /**
   * Set the {@code uploadAfterImport} property.
   * @see #uploadAfterImport
   */
  public void setUploadAfterImport(boolean v) { setBoolean(uploadAfterImport, v, null); }

  //endregion Property "uploadAfterImport"

  //region Property "timeOfDeviceRestartFrequency"

  /**
   * Slot for the {@code timeOfDeviceRestartFrequency} property.
   * @see #getTimeOfDeviceRestartFrequency
   * @see #setTimeOfDeviceRestartFrequency
   */
  public static final Property timeOfDeviceRestartFrequency = newProperty(0, BRelTime.make(20000L), null);

  /**
   * Get the {@code timeOfDeviceRestartFrequency} property.
   * @see #timeOfDeviceRestartFrequency
   */
  public BRelTime getTimeOfDeviceRestartFrequency() { return (BRelTime)get(timeOfDeviceRestartFrequency); }

  /**
   * Set the {@code timeOfDeviceRestartFrequency} property.
   * @see #timeOfDeviceRestartFrequency
   */
  public void setTimeOfDeviceRestartFrequency(BRelTime v) { set(timeOfDeviceRestartFrequency, v, null); }

  //endregion Property "timeOfDeviceRestartFrequency"

  //region Action "ping"

  /**
   * Slot for the {@code ping} action.
   * @see #ping()
   */
  public static final Action ping = newAction(2068, null);

  /**
   * Invoke the {@code ping} action.
   * @see #ping
   */
  @Override
  public void ping() { invoke(ping, null, null); }

  //endregion Action "ping"

  //region Action "pingBacnetDevice"

  /**
   * Slot for the {@code pingBacnetDevice} action.
   * @see #pingBacnetDevice()
   */
  public static final Action pingBacnetDevice = newAction(2064, null);

  /**
   * Invoke the {@code pingBacnetDevice} action.
   * @see #pingBacnetDevice
   */
  public void pingBacnetDevice() { invoke(pingBacnetDevice, null, null); }

  //endregion Action "pingBacnetDevice"

  //region Action "getEventInfo"

  /**
   * Slot for the {@code getEventInfo} action.
   * @see #getEventInfo()
   */
  public static final Action getEventInfo = newAction(2064, null);

  /**
   * Invoke the {@code getEventInfo} action.
   * @see #getEventInfo
   */
  public void getEventInfo() { invoke(getEventInfo, null, null); }

  //endregion Action "getEventInfo"

  //region Action "importFromEde"

  /**
   * Slot for the {@code importFromEde} action.
   * @see #importFromEde()
   */
  public static final Action importFromEde = newAction(2064, null);

  /**
   * Invoke the {@code importFromEde} action.
   * @see #importFromEde
   */
  public void importFromEde() { invoke(importFromEde, null, null); }

  //endregion Action "importFromEde"

  //region Action "resetConfig"

  /**
   * Slot for the {@code resetConfig} action.
   * @see #resetConfig()
   */
  public static final Action resetConfig = newAction(2176, null);

  /**
   * Invoke the {@code resetConfig} action.
   * @see #resetConfig
   */
  public void resetConfig() { invoke(resetConfig, null, null); }

  //endregion Action "resetConfig"

  //region Action "dumpBuffers"

  /**
   * Slot for the {@code dumpBuffers} action.
   * @see #dumpBuffers()
   */
  public static final Action dumpBuffers = newAction(2052, null);

  /**
   * Invoke the {@code dumpBuffers} action.
   * @see #dumpBuffers
   */
  public void dumpBuffers() { invoke(dumpBuffers, null, null); }

  //endregion Action "dumpBuffers"

  //region Action "finishImportFromEde"

  /**
   * Slot for the {@code finishImportFromEde} action.
   * @see #finishImportFromEde()
   */
  public static final Action finishImportFromEde = newAction(2068, null);

  /**
   * Invoke the {@code finishImportFromEde} action.
   * @see #finishImportFromEde
   */
  public void finishImportFromEde() { invoke(finishImportFromEde, null, null); }

  //endregion Action "finishImportFromEde"

  //region Action "upload"

  /**
   * Slot for the {@code upload} action.
   * @see #upload(BUploadParameters parameter)
   */
  public static final Action upload = newAction(2052, new BUploadParameters(), null);

  /**
   * Invoke the {@code upload} action.
   * @see #upload
   */
  public void upload(BUploadParameters parameter) { invoke(upload, parameter, null); }

  //endregion Action "upload"

  //region Action "download"

  /**
   * Slot for the {@code download} action.
   * @see #download(BDownloadParameters parameter)
   */
  public static final Action download = newAction(2052, new BDownloadParameters(), null);

  /**
   * Invoke the {@code download} action.
   * @see #download
   */
  public void download(BDownloadParameters parameter) { invoke(download, parameter, null); }

  //endregion Action "download"

  //region Action "checkTimeOfDeviceRestart"

  /**
   * Slot for the {@code checkTimeOfDeviceRestart} action.
   * @see #checkTimeOfDeviceRestart()
   */
  public static final Action checkTimeOfDeviceRestart = newAction(2052, null);

  /**
   * Invoke the {@code checkTimeOfDeviceRestart} action.
   * @see #checkTimeOfDeviceRestart
   */
  public void checkTimeOfDeviceRestart() { invoke(checkTimeOfDeviceRestart, null, null); }

  //endregion Action "checkTimeOfDeviceRestart"

  //region Action "updateDisplayName"

  /**
   * Slot for the {@code updateDisplayName} action.
   * @see #updateDisplayName(BDisplayNameUtil parameter)
   */
  public static final Action updateDisplayName = newAction(2308, new BDisplayNameUtil(), null);

  /**
   * Invoke the {@code updateDisplayName} action.
   * @see #updateDisplayName
   */
  public void updateDisplayName(BDisplayNameUtil parameter) { invoke(updateDisplayName, parameter, null); }

  //endregion Action "updateDisplayName"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHonBacnetDevice.class);

  //endregion Type

  public static final String PROPERTY_SET_DEFAULT_PING_FREQUENCY_DONE = decode("");
  public static final int DEFAULT_PING_FREQUENCY_SEC = 20;
  public static final int DEFAULT_NIAGARA_PING_FREQUENCY_MIN = 5;

  /**
   * Default constructor
   */
  public BHonBacnetDevice()
  {
    if (_myLog.isLoggable(Level.FINER))
      _myLog.finer(strings[84]);

    if (Sys.atSteadyState())
    {
      setCharacterSet(BCharacterSetEncoding.iso10646_UCS2);
      setFlags(getSlot(strings[83]), getFlags(getSlot(strings[85])) & ~Flags.READONLY);
    }
  }

  /**
   * Start
   * <BR>
   */
  @Override
  public void started() throws Exception
  {
    _myLog.info(strings[43]);
    enableTrendLogMixIn();
    if (Sys.atSteadyState())
    {
      if (_myLog.isLoggable(Level.FINER))
        _myLog.finer(strings[48]);

      try
      {
        if (getAlarms().getType().is(BHonBacnetAlarmDeviceExt.TYPE) == false)
        {
          if (_myLog.isLoggable(Level.FINER))
            _myLog.finer(strings[53]);

          setAlarms(new BHonBacnetAlarmDeviceExt());
        }

      }
      catch (Exception e)
      {
        _myLog.log(Level.SEVERE, strings[54] + e);
      }
      steadyState = true;
    }

    try
    {
      BValue defaultPingFrequencySet = getNetwork().get(strings[44]);
      if (defaultPingFrequencySet == null)
      {
        getNetwork().add(strings[52], BBoolean.make(false), Flags.HIDDEN);
        defaultPingFrequencySet = getNetwork().get(strings[47]);
      }
      if (((BBoolean) defaultPingFrequencySet).getBoolean() == false)
      {
        BRelTime pingFrequency = getMonitor().getPingFrequency();

        if (pingFrequency.equals(BRelTime.makeMinutes(DEFAULT_NIAGARA_PING_FREQUENCY_MIN)))
        {
          getMonitor().setPingFrequency(BRelTime.makeSeconds(DEFAULT_PING_FREQUENCY_SEC));
        }
        getNetwork().set(strings[51], BBoolean.make(true));
      }
    }
    catch (Exception e)
    {
      _myLog.log(Level.SEVERE, strings[46] + e);
    }

    if (getMonitor().getPingEnabled())
    {
      pingTicket = Clock.schedule(this, getMonitor().getPingFrequency(),
          BHonBacnetDevice.ping, null);
    }

    try
    {
      if (getNetwork().get(strings[45]) == null)
      {
        getNetwork().add(strings[49], new BHonNetworkOptionsConfig(),
            Flags.HIDDEN);
      }
    }
    catch (Exception e)
    {
      _myLog.log(Level.SEVERE, strings[50] + e);
    }
    timeStampDecodeFailCount = 0;
    dateTimeDecodeFailCount = 0;
    readFailCount = 0;

    restartTicket = Clock.schedulePeriodically(this, getTimeOfDeviceRestartFrequency(),
        checkTimeOfDeviceRestart, null);

    super.started();
  }

  @Override
  public void descendantsStarted()
  {
    super.descendantsStarted();

    if (_myLog.isLoggable(Level.FINER))
      _myLog.finer(strings[38] + toDebugString() + strings[39]
          + canAddCov() + strings[40] + getMaxCovSubscriptions());
  }

  /**
   * At steady state
   */
  public void atSteadyState()
  {
    if (_myLog.isLoggable(Level.FINER))
      _myLog.finer(strings[20]);
    steadyState = true;
    enabledBeforeImport = getEnabled();

    // ping the device
    doPingBacnetDevice();
  }

  /**
   * Stopped callback
   * <BR>
   */
  @Override
  public void stopped() throws Exception
  {
    setImportProcess(false);
    disableTrendLogMixIn();

    if (pingTicket != null)
    {
      pingTicket.cancel();
      pingTicket = null;
    }

    if (restartTicket != null)
    {
      restartTicket.cancel();
      restartTicket = null;
    }

    synchronized (queueLock)
    {
      if (timer != null)
      {
        timer.cancel();
        timer = null;
      }
    }
    super.stopped();
  }

  /**
   * Property change callback
   * <BR>
   */
  @Override
  public void changed(Property p, Context cx)
  {
    super.changed(p, cx);
    if (!isRunning() || isDown())
    {
      restartFrequencyPending = true;
    }

    if (isRunning() && !isDown() && restartFrequencyPending)
    {
      timeStampDecodeFailCount = 0;
      dateTimeDecodeFailCount = 0;
      readFailCount = 0;
      restartTicket.cancel();
      restartTicket = Clock.schedulePeriodically(this, getTimeOfDeviceRestartFrequency(),
          checkTimeOfDeviceRestart, null);
      restartFrequencyPending = false;
    }

    if (!isRunning())
    {
      return;
    }

    if (_myLog.isLoggable(Level.FINER))
      _myLog.finer(strings[29] + p.toString());

    if (p.equals(enabled))
    {
      // Has the Enable Property changed?
      if (getEnabled() == true)
      {
        doPing();
      }
      else
      {
        iAmSent = false;
      }
    }
    else if (p.equals(health))
    {
      // has the Health property changed?
      if (!getHealth().inFailure() && iAmSent == false && steadyState)
      {
        // Send the IAm Bacnet Message....
        if (_myLog.isLoggable(Level.FINER))
          _myLog.finer(strings[28]);
        sendIAmTelegram();
        applyNetworkOptions();
        iAmSent = true;
      }
    }
    else if (p.equals(timeOfDeviceRestartFrequency))
    {
      // cancel the existing and start with new time
      restartTicket.cancel();
      restartTicket = Clock.schedulePeriodically(this, getTimeOfDeviceRestartFrequency(),
          checkTimeOfDeviceRestart, null);
    }
  }

  private void readSchedules()
  {
    _myLog.info(strings[42]);

    if (isOperational())
    {
      try
      {
        BScheduleDeviceExt sExt = getSchedules();
        Property sDevExtProps[] = sExt.getDynamicPropertiesArray();
        if (sDevExtProps != null && sDevExtProps.length > 0)
        {
          for (int j = 0; j < sDevExtProps.length; j++)
          {
            BValue sVal = sExt.get(sDevExtProps[j]);
            if (sVal instanceof BHonBooleanSchedule)
            {
              BHonBooleanSchedule sched = (BHonBooleanSchedule) sExt
                  .get(sDevExtProps[j]);
              sched.readFromDevice();
            }
            else if (sVal instanceof BHonEnumSchedule)
            {
              BHonEnumSchedule sched = (BHonEnumSchedule) sExt.get(sDevExtProps[j]);
              sched.readFromDevice();
            }
            else if (sVal instanceof BHonNumericSchedule)
            {
              BHonNumericSchedule sched = (BHonNumericSchedule) sExt.get(sDevExtProps[j]);
              sched.readFromDevice();
            }
          }
        }
      }
      catch (Exception e)
      {
        _myLog.log(Level.SEVERE, strings[41] + e);
      }
    }
  }

  private void applyNetworkOptions()
  {
    if (_myLog.isLoggable(Level.FINER))
      _myLog.finer(strings[81]);

    if (Sys.atSteadyState())
    {
      BHonNetworkOptionsConfig config =
          (BHonNetworkOptionsConfig) getNetwork().get(strings[82]);

      if (config != null)
      {
        if (config.getCheckRecipentsList())
        {
          getAlarmDeviceExt().checkRecipientsList();
        }
        if (config.getGetEventInformation()) getAlarmDeviceExt().getEventInformation();
      }
    }
  }

  @Override
  public void doUpload(final BUploadParameters parameter, final Context c) throws Exception
  {
    if (_myLog.isLoggable(Level.FINER))
      _myLog.finer(strings[34] + parameter + strings[36] + c);

    final BStatus status = getStatus();

    if ((status.getBits() & (BStatus.DISABLED | BStatus.FAULT)) != 0)
    {
      return;
    }

    doPing();
    if (!getStatus().isValid())
    {
      return;
    }

    configDeviceObject().readProperty(BBacnetDeviceObject.protocolServicesSupported);

    super.doUpload(parameter, c);
    if (_myLog.isLoggable(Level.FINER))
      _myLog.finer(strings[35] + toDebugString());
  }

  @Override
  public void doDownload(BDownloadParameters parameter, Context cx) throws Exception
  {
    super.doDownload(parameter, cx);
  }

  /**
   * Get Bacnet Alarm mixin for this Bacnet device.
   * @return bacnet alarm device mixin
   */
  public BHonBacnetAlarmDeviceExt getAlarmDeviceExt()
  {
    if (_myLog.isLoggable(Level.FINER))
      _myLog.finer(strings[86]);

    return ((BHonBacnetAlarmDeviceExt) getAlarms());
  }

  //////////////////////////////////////////////////////////////////////////
  //  Ping
  //////////////////////////////////////////////////////////////////////////

  /**
   * Pings the device and schedules the next ping.
   * <BR>
   * While the status is valid or disabled, pings are limited to the ping frequency
   * of the monitor; the local ping state keeps two pings from running at once.
   */
  @Override
  public void doPing()
  {
    /* Do not ping unless running and at steady state */
    if (!isRunning() || !Sys.atSteadyState())
    {
      return;
    }

    if (_myLog.isLoggable(Level.FINER))
      _myLog.finer(strings[31] + getName() + strings[32] + pinging);

    /* Exit quickly if already pinging on a thread */
    if (pinging)
    {
      return;
    }

    final BStatus status = getStatus();

    /* exit if we are not OK to ping */
    if ((status.getBits() & (BStatus.DISABLED | BStatus.FAULT)) != 0)
    {
      return;
    }

    try
    {
      pinging = true;

      /* get copy currently installed ping monitor */
      final BPingMonitor pm = getMonitor();

      /* determine if we do ping */
      if (!pm.getPingEnabled())
      {
        return;
      }

      /* Make sure we have an address to ping */
      if (isAddressValid() == false)
      {
        checkAddress();
        pingFail(strings[33]);
        return;
      }

      /* determine if we should respect the ping frequency */
      final long frequencyMS = pm.getPingFrequency().getMillis();
      boolean doPingNow = false;
      if (status.isDisabled() || status.isValid())
      {
        // See if we can limit pings based on ping frequency
        final long currentTicks = Clock.ticks();
        if (currentTicks - lastPingTicks > frequencyMS)
        {
          doPingNow = true;
          lastPingTicks = currentTicks;
        }
      }
      else
      {
        doPingNow = true;
      }

      /* do actual ping */
      if (doPingNow)
      {
        if (pingTicket != null)
          pingTicket.cancel();
        super.doPing();
        pingTicket = Clock.schedule(this, BRelTime.make(frequencyMS), BHonBacnetDevice.ping, null);
      }
    }
    catch (Exception e)
    {
      pingFail("");
      _myLog.log(Level.SEVERE, strings[30] + e);
    }
    finally
    {
      /* clear the interlock */
      pinging = false;
    }
  }

  /**
   * Pings the device without respecting the ping frequency.
   */
  public void doPingBacnetDevice()
  {
    if (_myLog.isLoggable(Level.FINER))
      _myLog.finer(strings[26]);

    /* Exit quickly if already pinging on a thread */
    if (pinging)
    {
      return;
    }

    final BStatus status = getStatus();

    /* exit if we are not OK to ping */
    if ((status.getBits() & (BStatus.DISABLED | BStatus.FAULT)) != 0 || status.isDisabled())
    {
      pingFail("");
      return;
    }

    try
    {
      pinging = true;

      /* Make sure we have an address to ping */
      if (isAddressValid() == false)
      {
        checkAddress();
        pingFail(strings[25]);
        return;
      }

      super.doPing();
    }
    catch (Exception e)
    {
      pingFail("");
      _myLog.log(Level.SEVERE, strings[27] + e);
    }
    finally
    {
      /* clear the interlock */
      pinging = false;
    }
  }

  /**
   * This method will be called in the context of doPing()
   */
  @Override
  public void pingOk()
  {
    super.pingOk();
  }

  /**
   * This method will be called when a device fails to respond to a ping properly
   * @param msg specifies why ping failed
   */
  @Override
  public void pingFail(String msg)
  {
    if (_myLog.isLoggable(Level.FINER))
      _myLog.finer(strings[19]);

    iAmSent = false;
    super.pingFail(msg);
  }

  private BBacnetDeviceObject configDeviceObject()
  {
    return getConfig().getDeviceObject();
  }

  /**
   *  getEventInfo action
   */
  public void doGetEventInfo()
  {
    if (_myLog.isLoggable(Level.FINER))
      _myLog.finer(strings[59]);

    if (isOperational()) getAlarmDeviceExt().getEventInformation();
  }

  // Reads the date-time value used to detect a device restart.
  // The reply is decoded as a date-time first, then as a time stamp.
  private BBacnetDateTime readDateTime()
  {
    byte[] data;
    try
    {
      data = ((BBacnetStack) BBacnetNetwork.bacnet().getBacnetComm()).getClient()
          .readProperty(getAddress(), getObjectId(), 524);
      if (data == null)
      {
        _myLog.finer(strings[2] + getName() + strings[7]);
        return null;
      }
    }
    catch (Exception e)
    {
      if (readFailCount < 5)
      {
        _myLog.log(Level.SEVERE, strings[3] + getName() + strings[5]
            + (readFailCount + 1), new Object[] { e });
        readFailCount++;
      }
      else
      {
        restartTicket.cancel();
      }
      return null;
    }

    if (_myLog.isLoggable(Level.FINEST))
      _myLog.log(Level.FINEST, getName() + strings[1], new Object[] { Integer.valueOf(data.length), ByteArrayUtil.toHexString(data) });

    try
    {
      return (BBacnetDateTime) AsnUtil.fromAsn(data, new BBacnetDateTime());
    }
    catch (Exception e0)
    {
      if (dateTimeDecodeFailCount < 5)
      {
        _myLog.log(Level.SEVERE, strings[8] + getName() + strings[0], new Object[] { e0 });
        dateTimeDecodeFailCount++;
      }
    }
    try
    {
      return ((BBacnetTimeStamp) AsnUtil.fromAsn(data, new BBacnetTimeStamp())).getDateTime();
    }
    catch (Exception e1)
    {
      if (timeStampDecodeFailCount < 5)
      {
        _myLog.log(Level.SEVERE, strings[6] + getName() + strings[4], new Object[] { e1 });
        timeStampDecodeFailCount++;
      }
    }
    return null;
  }

  /**
    * Check to see if the device has restarted.
    * <BR>
    */
  public void doCheckTimeOfDeviceRestart()
  {
    synchronized (lock)
    {
      if (!this.getStatus().isValid()) return;
      boolean iAmAlreadySent = false;
      BBacnetDateTime dt = readDateTime();

      if (dt != null)
      {
        if (lastRestartTime == null || dt.compareTo(lastRestartTime) != 0)
        {
          if (_myLog.isLoggable(Level.FINER))
            _myLog.finer(strings[89] + getName() + strings[88] + dt);

          lastRestartTime = dt;

          sendIAmTelegram();
          applyNetworkOptions();

          iAmAlreadySent = true;
        }
        else
        {
          /* do nothing */
        }
      }

      try
      {
        /* Check whether the local device object identifier has changed */
        BBacnetObjectIdentifier objId = ((BBacnetNetwork) getNetwork())
            .getLocalDevice().getObjectId();

        if (lastObjectId != null && lastObjectId.equals(objId))
        {
          return;
        }
        else
        {
          lastObjectId = objId;
          if (iAmAlreadySent) return;

          sendIAmTelegram();
          applyNetworkOptions();
        }
      }
      catch (Exception e)
      {}
    }
  }

  /**
  * Send a IAm message to the network
  * <BR>
  */
  public final void sendIAmTelegram()
  {
    if (_myLog.isLoggable(Level.FINER))
      _myLog.finer(strings[58] + getName() + strings[55]);

    try
    {
      ((BBacnetStack) BBacnetNetwork.bacnet().getBacnetComm()).getServer().iAm();
    }
    catch (Exception e)
    {
      _myLog.log(Level.SEVERE, strings[57] + getName() + strings[56] + e);
    }
  }

  public void doImportFromEde()
  {
    if (_myLog.isLoggable(Level.FINER))
      _myLog.finer(BHonBacnetDevice.strings[13]);

    enabledBeforeImport = getEnabled();
    setImportProcess(true);
    setEnabled(false);

    try
    {
      InetAddress localhost = Sys.getLocalHost();
      String hostname = BHonBacnetDevice.strings[11] + localhost.getHostAddress();

      String slotPath = getSlotPathOrd().toString();

      if (_myLog.isLoggable(Level.FINER))
        _myLog.finer(getDisplayName(null) + BHonBacnetDevice.strings[17] + slotPath);

      BHonNotification notification = new BHonNotification();
      notification.add(BHonBacnetDevice.strings[16], BString.make(hostname));
      notification.add(BHonBacnetDevice.strings[12],
          BString.make(BHonBacnetDevice.strings[18]));
      notification.add(BHonBacnetDevice.strings[14], BString.make(slotPath));
      boolean queue = !(Thread.currentThread() instanceof ContextThread);
      notification.raise(queue);
    }
    catch (Exception e)
    {
      _myLog.warning(getDisplayName(null) + BHonBacnetDevice.strings[15] + e);
    }
  }

  public void doResetConfig()
  {
    if (_myLog.isLoggable(Level.FINER))
      _myLog.finer(strings[76]);
    resetting = true;

    try
    {
      getVirtual().removeAll();
    }
    catch (Exception e)
    {
      _myLog.log(Level.SEVERE, strings[80] + e);
    }

    try
    {
      getPoints().removeAll();
    }
    catch (Exception e)
    {
      _myLog.log(Level.SEVERE, strings[77] + e);
    }

    try
    {
      getAlarms().removeAll();
    }
    catch (Exception e)
    {
      _myLog.log(Level.SEVERE, strings[74] + e);
    }

    try
    {
      BScheduleDeviceExt scheduleObj = this.getSchedules();
      BHonBacnetScheduleExport sch[] =
          scheduleObj.getChildren(BHonBacnetScheduleExport.class);
      if (sch != null && sch.length > 0)
      {
        for (int i = 0; i < sch.length; i++)
        {
          scheduleObj.remove(sch[i].getName());
        }
      }
      scheduleObj.loadSlots();
      scheduleObj.removeAll();
    }
    catch (Exception e)
    {
      _myLog.log(Level.SEVERE, strings[75] + e);
    }

    try
    {
      getTrendLogs().removeAll();
    }
    catch (Exception e)
    {
      _myLog.log(Level.SEVERE, strings[79] + e);
    }

    try
    {
      getConfig().removeAll();
    }
    catch (Exception e)
    {
      _myLog.log(Level.SEVERE, strings[78] + e);
    }
    resetting = false;
  }

  public void doDumpBuffers()
  {
    _myLog.info(strings[69]);

    try
    {
      BEventHandler eh =
          ((BBacnetStack) ((BBacnetNetwork) getNetwork()).getBacnetComm()).getServer()
              .getEventHandler();

      BHashedEventBuffer ohb = eh.getToOffnormalBuffer();
      String info = strings[66] + ohb.toString();
      _myLog.info(info);

      Property props[] = ohb.getDynamicPropertiesArray();
      for (int i = 0; i < props.length; i++)
      {
        if (props[i].getType().is(BUuid.TYPE))
        {
          BUuid id = (BUuid) ohb.get(props[i]);
          BAlarmRecord record = BacnetHelper.getAlarmRecord(id);
          if (record != null)
          {
            info = props[i].toString() + strings[73] + id.toString()
                + strings[64] + record.toString();
            _myLog.info(info);
          }
          else
          {
            info = props[i].toString() + strings[71] + id.toString()
                + strings[62];
            _myLog.info(info);
          }
        }
      }

      BHashedEventBuffer fhb = eh.getToFaultBuffer();
      info = strings[72] + fhb.toString();
      _myLog.info(info);

      BHashedEventBuffer nhb = eh.getToNormalBuffer();
      info = strings[60] + nhb.toString();
      _myLog.info(info);

      props = nhb.getDynamicPropertiesArray();
      for (int i = 0; i < props.length; i++)
      {
        if (props[i].getType().is(BUuid.TYPE))
        {
          BUuid id = (BUuid) nhb.get(props[i]);
          BAlarmRecord record = BacnetHelper.getAlarmRecord(id);
          if (record != null)
          {
            info = props[i].toString() + strings[65] + id.toString()
                + strings[63] + record.toString();
            _myLog.info(info);
          }
          else
          {
            info = props[i].toString() + strings[68] + id.toString()
                + strings[70];
            _myLog.info(info);
          }
        }
      }
      BComponent comp = eh.getEventSummaries();
      info = strings[61] + comp.toString();
      _myLog.info(info);
    }
    catch (Exception e)
    {
      _myLog.log(Level.SEVERE, strings[67] + e);
    }
  }

  public void doFinishImportFromEde()
  {
    try
    {
      setImportProcess(false);
      setEnabled(enabledBeforeImport);

      if (getUploadAfterImport() && isOperational())
      {
        BUploadParameters param = new BUploadParameters();
        param.setRecursive(true);
        upload(param);
      }

      readSchedules();
    }
    catch (Exception e)
    {
      _myLog.log(Level.SEVERE, strings[37] + e);
    }
  }

  public boolean getInitDevice()
  {
    return resetting;
  }

  public boolean isDeviceSupportedByClAxEnhancement()
  {
    int vendorId = getVendorId();
    if (vendorId == -1
        || vendorId == 17
        || vendorId == 36
        || vendorId == 89)
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  @Override
  public void stationStarted() throws Exception
  {
    super.stationStarted();
    timer = new Timer();
    timer.schedule(new DeviceQueueTask(this), 15 * 1000, 15 * 1000);
  }

  public void doUpdateDisplayName(BDisplayNameUtil format)
  {
    BacnetHelper.updateDisplayName(format, this);
  }

  public BBacnetVirtualObject[] getVirtualObjects()
  {
    // Check if local cache is still valid.  If we are relatively near the time in which we aged out of the cache then just force the rebuild of the child spaces.
    if (virtualObjectsCache != null)
    {
      BAbsTime agedOutTime = virtualObjectsCacheTime.add(VirtualCacheCallbacks.MIN_CACHE_LIFE).subtract(BRelTime.makeSeconds(5));
      if (BAbsTime.now().isAfter(agedOutTime))
      {
        virtualObjectsCache = null;
      }
    }

    // Now let's see if still have a valid cached copy around.  If we do then just pass it back
    if (virtualObjectsCache != null)
    {
      return virtualObjectsCache.clone();
    }

    // Otherwise load the virtual objects into the virtual space.
    BBacnetVirtualGateway vgw = getVirtual();
    vgw.loadSlots();
    BVirtualComponentSpace vcSpace = (BVirtualComponentSpace) vgw.getVirtualSpace();
    if (vcSpace == null)
    {
      // No virtual component space available
      return new BBacnetVirtualObject[0];
    }

    // Get the root component.
    BVirtualComponent rootComp = (BVirtualComponent) vcSpace.getRootComponent();
    // Loaded in all of its children.
    vgw.loadVirtualSlots(rootComp);

    // Get an array of all of the virtual objects below the root component.
    virtualObjectsCache = rootComp.getChildren(BBacnetVirtualObject.class);
    if (virtualObjectsCache.length == 0)
    {
      virtualObjectsCache = null;
      return new BBacnetVirtualObject[0];
    }
    virtualObjectsCacheTime = BAbsTime.now();
    return virtualObjectsCache.clone();
  }

  private void enableTrendLogMixIn()
  {
    if (log.isLoggable(Level.FINEST))
    {
      log.log(Level.FINEST, String.format(strings[22], getDisplayName(null)));
    }

    (getComponentSpace()).enableMixIn(BTrendLogMixIn.TYPE);

    if (log.isLoggable(Level.FINEST))
    {
      log.log(Level.FINEST, String.format(strings[21], getDisplayName(null)));
    }
  }

  private void disableTrendLogMixIn()
  {
    if (log.isLoggable(Level.FINEST))
    {
      log.log(Level.FINEST, String.format(strings[24], getDisplayName(null)));
    }

    (getComponentSpace()).disableMixIn(BTrendLogMixIn.TYPE);

    if (log.isLoggable(Level.FINEST))
    {
      log.log(Level.FINEST, String.format(strings[23], getDisplayName(null)));
    }
  }

  public void putToQueue(BComponent component)
  {
    synchronized (queueLock)
    {
      queue.enqueue(component);
      if (log.isLoggable(Level.FINEST))
      {
        log.log(Level.FINEST, String.format(strings[10], queue.size()));
      }
      if (Sys.isStationStarted())
      {
        if (timer == null)
        {
          timer = new Timer();
          timer.schedule(new DeviceQueueTask(this), 15 * 1000, 15 * 1000);
        }
      }
      else if (log.isLoggable(Level.FINEST))
      {
        log.log(Level.FINEST, String.format(strings[9], this.getDisplayName(null)));
      }
    }
  }

  public BComponent getFromQueue()
  {
    synchronized (queueLock)
    {
      BComponent component = (BComponent) queue.dequeue();
      if (log.isLoggable(Level.FINEST))
      {
        log.log(Level.FINEST, String.format(strings[87], queue.size()));
      }
      if (queue.size() == 0 && component == null)
      {
        if (timer != null)
        {
          timer.cancel();
          timer = null;
        }
      }
      return component;
    }
  }

  public int getTotalItemsInQueue()
  {
    return queue.size();
  }

// Internal implementation
  private BBacnetVirtualObject[] virtualObjectsCache = null;
  private BAbsTime virtualObjectsCacheTime = BAbsTime.now();

  private BacnetPointHistorySync helper = new BacnetPointHistorySync();

  private Object queueLock = new Object();
  private Queue queue = new Queue();
  private Timer timer = null;

  private static final Logger log = Logger.getLogger(decode(""));

  /**  Logger */
  public static final Logger _myLog = Logger.getLogger(decode(""));

  private boolean iAmSent;
  private boolean steadyState = false;
  private boolean resetting = false;

  private long lastPingTicks = 0;
  private Clock.Ticket pingTicket = null;
  private Clock.Ticket restartTicket = null;
  private BBacnetObjectIdentifier lastObjectId = null;
  private boolean pinging = false;
  private boolean enabledBeforeImport = false;

  /** The last StartUpTime found on the device */
  private BBacnetDateTime lastRestartTime = null;

  private int readFailCount, dateTimeDecodeFailCount, timeStampDecodeFailCount;
  private boolean restartFrequencyPending = false;

  /** Sync lock  */
  public static final Object lock = new Object();

  /** Message table, decoded once when the class is loaded */
  static private final String[] strings = decodeAll(new String[] {
    "", "", "", "", "", "", "", "", "", "",
    "", "", "", "", "", "", "", "", "", "",
    "", "", "", "", "", "", "", "", "", "",
    "", "", "", "", "", "", "", "", "", "",
    "", "", "", "", "", "", "", "", "", "",
    "", "", "", "", "", "", "", "", "", "",
    "", "", "", "", "", "", "", "", "", "",
    "", "", "", "", "", "", "", "", "", "",
    "", "", "", "", "", "", "", "", "", ""
  });

  private static String[] decodeAll(String[] encoded)
  {
    for (int idx = 0; idx < encoded.length; idx++)
    {
      encoded[idx] = decode(encoded[idx]);
    }
    return encoded;
  }

  // XOR each character with a repeating five-value key
  private static String decode(String encoded)
  {
    char[] chars = encoded.toCharArray();
    for (int idx = 0; idx < chars.length; idx++)
    {
      int key;
      switch (idx % 5)
      {
        case 0:
          key = 82;
          break;
        case 1:
          key = 65;
          break;
        case 2:
          key = 21;
          break;
        case 3:
          key = 85;
          break;
        default:
          key = 27;
          break;
      }
      chars[idx] = (char) (chars[idx] ^ key);
    }
    return new String(chars).intern();
  }
}
