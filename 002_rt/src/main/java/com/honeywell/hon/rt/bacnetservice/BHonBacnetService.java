package com.honeywell.hon.rt.bacnetservice;

import com.honeywell.hon.rt.helper.BHonBacnetPropertyIdentifier;
import com.honeywell.hon.rt.helper.BHonBacnetUser;
import com.honeywell.hon.rt.helper.BHonBacnetWritePropertyContainer;
import com.honeywell.hon.rt.helper.BIndividualThreadWorker;
import com.honeywell.hon.rt.helper.BPropertySpecification;
import com.honeywell.hon.rt.helper.BPropertyValue;
import com.honeywell.hon.rt.helper.BWritePropertyResult;
import com.honeywell.hon.rt.helper.BacnetHelper;
import com.honeywell.hon.rt.helper.BacnetPropertySpecLoader;
import com.honeywell.hon.rt.point.BHonBacnetBooleanPoint;
import com.honeywell.hon.rt.point.BHonBacnetBooleanWritable;
import com.honeywell.hon.rt.point.BHonBacnetEnumPoint;
import com.honeywell.hon.rt.point.BHonBacnetEnumWritable;
import com.honeywell.hon.rt.point.BHonBacnetNumericPoint;
import com.honeywell.hon.rt.point.BHonBacnetNumericWritable;
import com.honeywell.hon.rt.users.UserPropsSubscriber;
import com.honeywell.hon.rt.util.UsernameLister;
import com.tridium.bacnet.stack.BBacnetStack;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.enums.BBacnetObjectType;
import javax.baja.bacnet.point.BBacnetProxyExt;
import javax.baja.bacnet.util.PropertyInfo;
import javax.baja.bacnet.virtual.BBacnetVirtualObject;
import javax.baja.control.BControlPoint;
import javax.baja.license.Feature;
import javax.baja.license.LicenseException;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPermissions;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIService;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.BVector;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;
import javax.baja.util.Lexicon;

/**
 * BACnet service of the module. It checks the license, loads the vendor
 * property assignment maps, runs the worker, keeps a ping list of devices,
 * sends I-Am telegrams periodically and offers actions to read and write
 * point properties.
 */
@NiagaraType
@NiagaraProperties
(
  {
    @NiagaraProperty
    (
      name = "enabled", type = "boolean", defaultValue = "false", flags = 8
    ),
    @NiagaraProperty
    (
      name = "running", type = "boolean", defaultValue = "false", flags = 11
    ),
    @NiagaraProperty
    (
      name = "worker", type = "baja:IndividualThreadWorker", defaultValue = "createSingleWorker()", flags = 260
    ),
    @NiagaraProperty
    (
      name = "faultCause", type = "baja:String", defaultValue = "BString.DEFAULT", flags = 11
    ),
    @NiagaraProperty
    (
      name = "honDataPointViewReadOnlyUsers", type = "BHonBacnetUser", defaultValue = "new BHonBacnetUser()", flags = 256
    ),
    @NiagaraProperty
    (
      name = "sendIAmTelegramFrequency", type = "", defaultValue = "BRelTime.makeMinutes(10)"
    )
  }
)
@NiagaraActions
(
  {
    @NiagaraAction
    (
      name = "readPointProperty",
      parameterType = "propIdentifier:HonBacnetPropertyIdentifier",
      defaultValue = "new BHonBacnetPropertyIdentifier()",
      returnType = "baja:PropertyValue",
      flags = 2308
    ),
    @NiagaraAction
    (
      name = "writePointProperty",
      parameterType = "writePropertyContainer:HonBacnetWritePropertyContainer",
      defaultValue = "new BHonBacnetWritePropertyContainer()",
      returnType = "baja:WritePropertyResult",
      flags = 2308
    ),
    @NiagaraAction
    (
      name = "getPropertySpecifications",
      parameterType = "component:Component",
      defaultValue = "new BComponent()",
      returnType = "baja:Vector",
      flags = 2308
    ),
    @NiagaraAction
    (
      name = "SetNameInPropertySpecificationsFromDevice",
      parameterType = "device:BacnetDevice",
      defaultValue = "new BBacnetDevice()",
      flags = 2308
    ),
    @NiagaraAction
    (
      name = "pingSchedulerProc",
      flags = 2308
    ),
    @NiagaraAction
    (
      name = "AddDeviceToPingList",
      parameterType = "device:BacnetDevice",
      defaultValue = "new BBacnetDevice()",
      flags = 2308
    ),
    @NiagaraAction
    (
      name = "RemoveDeviceFromPingList",
      parameterType = "device:BacnetDevice",
      defaultValue = "new BBacnetDevice()",
      flags = 2308
    ),
    @NiagaraAction
    (
      name = "allowInitalRefresh",
      parameterType = "ord:Ord",
      defaultValue = "BOrd.DEFAULT",
      returnType = "baja:Boolean ",
      flags = 2308
    ),
    @NiagaraAction
    (
      name = "setHonTuningPolicyName",
      parameterType = "baja:Ord",
      defaultValue = "BOrd.DEFAULT",
      flags = 2308
    ),
    @NiagaraAction
    (
      name = "isViewModeReadOnly",
      parameterType = "baja:Ord",
      defaultValue = "BOrd.DEFAULT",
      returnType = "baja:Boolean ",
      flags = 2308
    ),
    @NiagaraAction
    (
      name = "createPropertyPoints",
      parameterType = "baja:Ord",
      defaultValue = "BOrd.DEFAULT",
      returnType = "BVector",
      flags = 2308
    ),
    @NiagaraAction
    (
      name = "createBacnetVirtualObject",
      parameterType = "baja:Ord",
      defaultValue = "BOrd.DEFAULT",
      returnType = "",
      flags = 2308
    ),
    @NiagaraAction
    (
      name = "",
      flags = 2052
    )
  }
)
/*---------------------------------------------------------------
 * B A C N E T  S E R V I C E
 *---------------------------------------------------------------*/
public class BHonBacnetService extends BComponent implements BIService
{
  private HashMap vendorPropertyMaps = null;
  final Object     bacnetLock  = new Object();
  BHonBacnetSubscriber subscriber = new BHonBacnetSubscriber(this);
  private static int propertyPointIdCounter = 0;

  private BHonBacnetService self = null;
  private Object pingLock = new Object ();
  private HashMap pingCounts = new HashMap ();
  private Clock.Ticket pingTicket = null;
  private HashMap scheduleFacets = new HashMap ();
  private HashMap initialRefreshTimes = new HashMap ();
  private Clock.Ticket iAmTicket = null;

  private final UserPropsSubscriber viewModeHelper = new UserPropsSubscriber(this);
  
  /*-------------------------------------------------------------------
   * C O N S T S
   *-------------------------------------------------------------------*/
  public static final Logger log    = Logger.getLogger(decode(""));
  private static final Lexicon lexicon = Lexicon.make(BHonBacnetService.class);

  /*-------------------------------------------------------------------
   * P U B L I C   M E T H O D S
   *-------------------------------------------------------------------*/
  /** Slot for the {@code enabled} property. */
  /*Changing this property starts or stops the service.*/
  public static final Property enabled = newProperty(8, false, null);
  public boolean getEnabled() { return getBoolean(enabled); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

  /** Slot for the {@code running} property. */
  /*Set to true while the service is running.*/
  public static final Property running = newProperty(11, false, null);
  public boolean getRunning() { return getBoolean(running); }
  public void setRunning(boolean v) { setBoolean(running, v, null); }

  /** Slot for the {@code worker} property. */
  /*Worker thread that starts and stops the subscriber.*/
  public static final Property worker = newProperty(260, createSingleWorker(), null);
  public BIndividualThreadWorker getWorker() { return (BIndividualThreadWorker)get(worker); }
  public void setWorker(BIndividualThreadWorker v) { set(worker, v, null); }

  /*
   * create Worker for read/writes
   */
  public static BIndividualThreadWorker createSingleWorker()
  {
    BIndividualThreadWorker w = new BIndividualThreadWorker();
    w.setMaxQueueSize(5);
    return w;
  }

  /** Slot for the {@code faultCause} property. */
  /*Shows the error the service has encountered.*/
  public static final Property faultCause = newProperty(11, BString.DEFAULT, null);
  public String getFaultCause() { return getString(faultCause); }
  public void setFaultCause(String v) { setString(faultCause, v, null); }


  /** Slot for the {@code honDataPointViewReadOnlyUsers} property. */
  /*Holds a flag per station user for the read-only data point view.*/
  public static final Property honDataPointViewReadOnlyUsers = newProperty(256, new BHonBacnetUser(), null);
  public BHonBacnetUser getHonDataPointViewReadOnlyUsers() { return (BHonBacnetUser)get(honDataPointViewReadOnlyUsers); }
  public void setHonDataPointViewReadOnlyUsers(BHonBacnetUser v) { set(honDataPointViewReadOnlyUsers, v, null); }

  /** Slot for the {@code sendIAmTelegramFrequency} property. */
  /*Period at which the I-Am telegram is sent.*/
  public static final Property sendIAmTelegramFrequency = newProperty(0, BRelTime.makeMinutes(10), null);
  public BRelTime getSendIAmTelegramFrequency() { return (BRelTime)get(sendIAmTelegramFrequency); }
  public void setSendIAmTelegramFrequency(BRelTime v) { set(sendIAmTelegramFrequency, v, null); }

  /** Slot for the {@code readPointProperty} action. */
  /*Reads a property of a BACnet object.*/
  public static final Action readPointProperty = newAction(2308, new BHonBacnetPropertyIdentifier(), null);
  public BPropertyValue readPointProperty(BHonBacnetPropertyIdentifier propIdentifier) { return (BPropertyValue)invoke(readPointProperty, propIdentifier, null); }

  /** Slot for the {@code writePointProperty} action. */
  /*Writes a property of a BACnet object.*/
  public static final Action writePointProperty = newAction(2308, new BHonBacnetWritePropertyContainer(), null);
  public BWritePropertyResult writePointProperty(BHonBacnetWritePropertyContainer writePropertyContainer) { return (BWritePropertyResult)invoke(writePointProperty, writePropertyContainer, null); }

  /** Slot for the {@code getPropertySpecifications} action. */
  /*Returns the property specifications of a control point.*/
  public static final Action getPropertySpecifications = newAction(2308, new BComponent(), null);
  public BVector getPropertySpecifications(BComponent component) { return (BVector)invoke(getPropertySpecifications, component, null); }

  /** Slot for the {@code SetNameInPropertySpecificationsFromDevice} action. */
  /*Fills in missing display names of the property specifications from the device.*/
  public static final Action SetNameInPropertySpecificationsFromDevice = newAction(2308, new BBacnetDevice(), null);
  public void SetNameInPropertySpecificationsFromDevice(BBacnetDevice device) { invoke(SetNameInPropertySpecificationsFromDevice, device, null); }

  /** Slot for the {@code pingSchedulerProc} action. */
 /*Pings each device in the ping list.*/
 public static final Action pingSchedulerProc = newAction(2308, null);
 public void pingSchedulerProc() { invoke(pingSchedulerProc, null, null); }

  /** Slot for the {@code AddDeviceToPingList} action. */
 /*This point is the action which starts when a AddDeviceToPingList() is called and adds a device to be pinged*/
 public static final Action AddDeviceToPingList = newAction(2308, new BBacnetDevice(), null);
 public void AddDeviceToPingList(BBacnetDevice device) { invoke(AddDeviceToPingList, device, null); }

  /** Slot for the {@code RemoveDeviceFromPingList} action. */
 /*This point is the action which starts when a RemoveDeviceFromPingList() is called and removes a device from being pinged*/
 public static final Action RemoveDeviceFromPingList = newAction(2308, new BBacnetDevice(), null);
 public void RemoveDeviceFromPingList(BBacnetDevice device) { invoke(RemoveDeviceFromPingList, device, null); }

  /** Slot for the {@code allowInitalRefresh} action. */
 /*Tells whether an initial refresh of the given ord is allowed now.*/
 public static final Action allowInitalRefresh = newAction(2308, BOrd.DEFAULT, null);
 public BBoolean allowInitalRefresh(BOrd ord) { return (BBoolean)invoke(allowInitalRefresh, ord, null); }

  /** Slot for the {@code setHonTuningPolicyName} action. */
 /*Sets the tuning policy name of a BACnet virtual object.*/
 public static final Action setHonTuningPolicyName = newAction(2308, BOrd.DEFAULT, null);
 public void setHonTuningPolicyName(BOrd ord) { invoke(setHonTuningPolicyName, ord, null); }

  /** Slot for the {@code isViewModeReadOnly} action. */
 /*Tells whether the current user lacks admin write on the point.*/
 public static final Action isViewModeReadOnly = newAction(2308, BOrd.DEFAULT, null);
 public BBoolean isViewModeReadOnly(BOrd ord) { return (BBoolean)invoke(isViewModeReadOnly, ord, null); }

  /** Slot for the {@code createPropertyPoints} action. */
 /*Creates the property points of a point.*/
 public static final Action createPropertyPoints = newAction(2308, BOrd.DEFAULT, null);
 public BVector createPropertyPoints(BOrd ord) { return (BVector)invoke(createPropertyPoints, ord, null); }

  /** Slot for the {@code createBacnetVirtualObject} action. */
 /*Creates the BACnet virtual object of a point.*/
 public static final Action createBacnetVirtualObject = newAction(2308, BOrd.DEFAULT, null);
 public BOrd createBacnetVirtualObject(BOrd ord) { return (BOrd)invoke(createBacnetVirtualObject, ord, null); }

  /** Slot for the {@code sendIAm} action. */
 /*This point starts the sending of the BACnet I-Am telegram*/
 public static final Action sendIAm = newAction(2052, null);
 public void sendIAm() { invoke(sendIAm, null, null); }

  //region Type
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHonBacnetService.class);
  //endregion

  /*-------------------------------------------------------------------
   * C O N S T R U C T O R
   *-------------------------------------------------------------------*/
  public BHonBacnetService()
  {
    self = this;
  } // Constructor

  /*-------------------------------------------------------------------
   * L I F E   C Y C L E
   *-------------------------------------------------------------------*/
  /**
   * Service types provided by this component.
   */
  @Override
  public Type[] getServiceTypes() { return new Type[] { TYPE }; }

  /**
   * Service Started.  Starts the service if it is enabled.
   *
   * @exception Exception if fails to start
   */
  @Override
  public void serviceStarted() throws Exception
  {
    if (getEnabled())
    {
      startService();
    }
  } // ServiceStarted

  /**
   * Service Stopped.  Stops the service if it is enabled and cancels the I-Am schedule.
   *
   * @exception Exception if fails to stop
   */
  @Override
  public void serviceStopped()  throws Exception
  {
    if (getEnabled())
    {
      stopService();
    }
    if (null != iAmTicket)
    {
      iAmTicket.cancel();
      iAmTicket = null;

    }
  }

  /**
   * Restarts the I-Am schedule when {@link #sendIAmTelegramFrequency} changes,
   * and starts or stops the service when {@link #enabled} changes.
   */
  @Override
  public void changed(Property property, Context context)
  {
    if (Sys.getStation() != null)
    {
      if (property.equals(sendIAmTelegramFrequency))
      {
        if (null != iAmTicket)
        {
          iAmTicket.cancel();
        }
        iAmTicket = Clock.schedulePeriodically(this, getSendIAmTelegramFrequency(), sendIAm, null);
      }
      if (property.equals(enabled))
      {
        if (getEnabled())
        {
          startService();
        }
        else
        {
          stopService();
        }
      }
    }
  }
  /*
   * Check for the correct feature(s) on the license.
   */
  private boolean checkLicense()
  {
    try
    {
      verifyLicenseFeatures();
      setFaultCause("");
      return true;
    }
        catch (LicenseException e)
        {
          String msg = lexicon.get(strings[27], strings[28] + e);
          log.warning(msg);
          setFaultCause(msg);
          return false;
        }
      }

  private void verifyLicenseFeatures() throws LicenseException
  {
    Feature feature = Sys.getLicenseManager().getFeature(strings[7], strings[1]);

    if (feature.get(strings[5]).equals(strings[0]))
    {
      checkLicenseFeature(strings[4]);
    }
    else if (feature.get(strings[3]).equals(strings[2]))
    {
      checkLicenseFeature(strings[6]);
    }
  } // verifyLicenseFeatures

  private void checkLicenseFeature(String featureName) throws LicenseException
  {
    String checkedFeature = "";
    if (featureName.equals(strings[21]))
    {
      checkedFeature = strings[18];
    }
    else
    {
      checkedFeature = strings[17];
    }
    if (checkedFeature.equals(strings[16]))
    {
      Sys.getLicenseManager().checkFeature(strings[19], checkedFeature);
    }
    else if (checkedFeature.equals(strings[22]))
    {
      Sys.getLicenseManager().checkFeature(strings[20], checkedFeature);
    }
  } // checkLicenseFeature

  /**
   * Verify the license, and start running
   */
  public void startService()
  {
    if (!checkLicense() || !getEnabled() || getRunning())
    {
      String msg = strings[10];
      log.warning(msg);
      return;
    }
    // Subscribe the users again (stopService unsubscribes them)
    viewModeHelper.subscribeUsers();

    boolean loadSuccess = true;

    try
    {
      // Load the BACnet property mappings
      try
      {
        vendorPropertyMaps = BacnetPropertySpecLoader.loadDefault();
        if (vendorPropertyMaps.isEmpty())
          loadSuccess = false;
      }
      catch (Exception e)
      {
        loadSuccess = false;
        String msg = strings[12];
        log.warning(msg);
        setFaultCause(msg);
        log.log(Level.SEVERE, msg + "\n" + e);
      }
      // And start the workers if it loaded ok
      if (loadSuccess)
      {
        try
        {
          if (null != iAmTicket)
          {
            iAmTicket.cancel();
          }
          iAmTicket = Clock.schedulePeriodically(this, getSendIAmTelegramFrequency(), sendIAm, null);
        }
        catch (Exception e)
        {
          log.warning(strings[14] + e.getMessage());
        }
        // Start the worker
        startWorker();
      }
    }
    catch (Exception e)
    {
      loadSuccess = false;
      log.log(Level.SEVERE, strings[13] + e);
    }

    if (!loadSuccess)
    {
      log.severe(strings[11]);
    }
    else
    {
      setRunning(true);
      log.finer(strings[9] + getRunning());
    }
  } // startService

  /*
   * Subscribe the users, load the user list and schedule the I-Am telegram.
   */
  @Override
  public void started() throws Exception
  {
    viewModeHelper.subscribeUsers();
    loadUsersList();

    if (null == iAmTicket)
    {
      iAmTicket = Clock.schedulePeriodically(this, getSendIAmTelegramFrequency(), sendIAm, null);
    }
  }

  /**
   * Stop reading/writing!!
   */
  public void stopService()
  {
    if (!getRunning())
    {
      return;
    }
    if (null != iAmTicket)
    {
      iAmTicket.cancel();
      iAmTicket = null;
    }

    stopWorker();
    viewModeHelper.unsubscribeUsers();
    setRunning(false);
    log.finer(strings[30] + getRunning());
  } // stopService

  /**
   * Send an I-Am telegram through the server of the BACnet stack.
   */
  public void doSendIAm()
  {
    try
    {
      ((BBacnetStack)BBacnetNetwork.bacnet().getBacnetComm()).getServer().iAm();
    }
    catch (Exception ex)
    {
      if (log.isLoggable(Level.SEVERE))
      {
        log.severe(strings[23] + ex);
      }
    }
  } //end doSendIAm



  /**
   * Returns the property assignment map for the vendor of the device.
   *
   * @param device represents what vendor propertyMap that needs grabbed
   * @return HashMap of a set of BPropertySpecification per object type, or null
   */
  public HashMap getPropertyAssignmentMap(BBacnetDevice device)
  {
    return lookupPropertyAssignments(device.getVendorId());
  } // getPropertyAssignmentMap


  /*
   * Find the HashMap for the given vendorId. Null if there is none or loading failed.
   */
  private HashMap lookupPropertyAssignments(int vendorId)
  {
    HashMap propAssignments = null;
    try
    {
      if (propAssignments == null)
      {
        propAssignments = BacnetPropertySpecLoader.loadDefault();
      }

      propAssignments = (HashMap) propAssignments.get(vendorId + "");
    }
    catch (Exception e)
    {
      log.log(Level.SEVERE, strings[15] + e);
    }
    return propAssignments;
  } // lookupPropertyAssignments

  /**
   * doGetPropertySpecifications().  Read the property specs for a control point.
   *
   * @param component the control point
   * @return BVector     - a vector of BPropertySpecifications, null if not a control point
   */
  public BVector doGetPropertySpecifications(BComponent component)
  {
    if (component == null || !(component instanceof BControlPoint))
      return null;

    BControlPoint cp = (BControlPoint) component;
    return doGetPropertySpecifications(BBacnetObjectType.make(((BBacnetProxyExt) cp.getProxyExt()).
    getObjectId().getObjectType()),
            BacnetHelper.findBacnetDevice(cp).getVendorId());
  }

  /**
   * doGetPropertySpecifications().  Read the HashSet of property specs for an object type - and return
   * a BVector of copies of them.
   *
   * @param ot       -  ObjectType
   * @param vendorid - the id of the vendor of the device
   * @return BVector     - a vector of BPropertySpecifications
   */
  public BVector doGetPropertySpecifications(BBacnetObjectType ot, int vendorid)
  {
    BVector propertySpecs = new BVector();
    BPropertySpecification propSpec;

    if (vendorid == -1)
      return propertySpecs;

    // Get the containers of the bacnet object properties
    HashMap propAssignments = lookupPropertyAssignments(vendorid);
    if ((propAssignments == null) || (propAssignments.isEmpty()))
      return propertySpecs;

    // Convert the HashSet of properties specs into a BVector
    Iterator iter = ((HashSet) propAssignments.get(ot)).iterator();
    while (iter.hasNext())
    {
      propSpec = new BPropertySpecification();
      propSpec.copyFrom((BPropertySpecification) iter.next());
      propertySpecs.add(null, propSpec);
    }

    return propertySpecs;
  }


  /**
   * This method takes the hash map of the device's vendor and sets the BACnet property name
   * as display name of each BPropertySpecification that has none yet.
   */
  public void doSetNameInPropertySpecificationsFromDevice(BBacnetDevice device)
  {
    HashMap propAssignments = lookupPropertyAssignments(device.getVendorId());
    if ((propAssignments == null) || (propAssignments.isEmpty()))
      return;

    Iterator<BBacnetObjectType> objectIter = propAssignments.keySet().iterator();
    while (objectIter.hasNext())
    {
      BBacnetObjectType objectType = objectIter.next();
      HashSet propertySpecs = (HashSet)propAssignments.get(objectType);

      Iterator<BPropertySpecification> specListIter = propertySpecs.iterator();
      while (specListIter.hasNext())
      {
        BPropertySpecification propSpec = specListIter.next();

        // BACnet names with periods need escaping before storing
        if (propSpec.getDisplayName().length() == 0)
        {
          PropertyInfo propInfo = device.getPropertyInfo(objectType.getOrdinal(), propSpec.getPropertyId());
          if (null != propInfo)
          {
            String propertyName = propInfo.getName();
            if (propSpec.getPropertyId() >= 522)
            {
              propertyName = BacnetHelper.getPropertyName(propSpec.getPropertyId());
            }
            propSpec.setDisplayName(SlotPath.escape(propertyName));
          }
        }
      }
    }

    return;
  }


  /*-------------------------------------------------------------------
   * P R I V A T E   M E T H O D S / V A R I A B L E S
   *-------------------------------------------------------------------*/
  public static synchronized int getNextPropertyPointId() { return ++propertyPointIdCounter; }

  void startWorker()
      throws Exception
  {
    this.getWorker().start();
    if (getWorker().isRunning())
             this.getWorker().post(new Runnable()
            {
               public void run()
               {
                 synchronized (bacnetLock)
                 {
                   subscriber.start();
                 }
               }
            });
      else
       subscriber.start();
  }


  void stopWorker()
  {
    if (this.getWorker().isRunning())
      this.getWorker().post(new Runnable() {
           public void run()
           {
            synchronized (bacnetLock)
            {
              subscriber.stop();
            }
           }
      });
    else
       subscriber.stop();
  }


  /*-------------------------------------------------------------------
   * A C T I O N   M E T H O D S
   *-------------------------------------------------------------------*/
  //region ActionMethods
  public BPropertyValue doReadPointProperty(BHonBacnetPropertyIdentifier propIdentifier)
  {
    return BacnetHelper.readPointProperty(
        propIdentifier.getDeviceAddress(),
        propIdentifier.getObjectIdentifier(),
        propIdentifier.getPropertyId(),
        propIdentifier.getArrayIndex());
  } // doReadPointProperty

  public BWritePropertyResult doWritePointProperty(BHonBacnetWritePropertyContainer writePropertyContainer)
  {
    BHonBacnetPropertyIdentifier propIdentifier = writePropertyContainer.getPropertyIdentifier();
    BPropertyValue propValue = writePropertyContainer.getPropertyValue();

    log.finer(strings[25] + propIdentifier.getPropertyId() + strings[24] + propValue.getPropertyId());

    return BacnetHelper.writePointProperty(
          propIdentifier.getDeviceAddress(),
          propIdentifier.getObjectIdentifier(),
          propIdentifier.getPropertyId(),
          propIdentifier.getArrayIndex(),
          propIdentifier.getPriorityLevel(),
          propValue);
  } // doWritePointProperty


  public void doAddDeviceToPingList(BBacnetDevice device)
  {
    new Thread(new Runnable()
    {
      public void run()
      {
        synchronized (pingLock)
        {
          // Count how many users ping this device
          int usage = 1;
          Integer val = (Integer)pingCounts.get(device.getHandleOrd());
          if (val != null)
            usage = val.intValue() + 1;
          pingCounts.put(device.getHandleOrd(), new Integer(usage));

          // Start ping scheduler on the very first device to be pinged.
          if ((pingCounts.size() == 1) && (usage == 1))
          {
            if (pingTicket != null)
              pingTicket.cancel ();
            pingTicket = Clock.schedulePeriodically(self, BRelTime.make(10000L), pingSchedulerProc, null);
          }
        }
      }
    }).start();
  }


  public void doRemoveDeviceFromPingList(BBacnetDevice device)
  {
    new Thread(new Runnable()
    {
      public void run()
      {
        synchronized (pingLock)
        {
          // Decrement the usage count, remove the device when it reaches 0
          Integer val = (Integer)pingCounts.get(device.getHandleOrd());
          if (val == null)
            return;

          int usage = val.intValue();
          usage--;
          if (usage == 0)
            pingCounts.remove(device.getHandleOrd());
          else
            pingCounts.put(device.getHandleOrd(), new Integer(usage));

          // Stop ping scheduler when no pings in use
          if ((pingCounts.size() == 0) && (pingTicket != null))
          {
            pingTicket.cancel ();
            pingTicket = null;
          }
        }
      }
    }).start();
  }


  public void doPingSchedulerProc ()
  {
    synchronized (pingLock)
    {
      // A device that fails to resolve or ping is removed from the list.
      Set devSet=pingCounts.keySet();
      for (Iterator<BOrd> it = devSet.iterator(); it.hasNext();)
      {
          BOrd devToPing  = it.next();
          try
          {
            BBacnetDevice pingDev = (BBacnetDevice)devToPing.get(Sys.getStation());
            pingDev.ping();
          }
          catch (Exception e)
          {
            pingCounts.remove(devToPing); // Will get a concurrent exception for continuing with this one in the set
            log.log(Level.SEVERE, strings[26] + e);
            return;
          }
      }
    }
  }


  /**
   * Stores the schedule facets of an object.
   */
  public void putScheduleFacets (BObject sched, BFacets facets)
  {
    scheduleFacets.put(sched, facets);
  }


  public BFacets getScheduleFactes (BObject sched)
  {
    return (BFacets)scheduleFacets.get(sched);
  }


  public void removeScheduleFacets (BObject sched)
  {
    scheduleFacets.remove(sched);
  }


  /*---------------------------------------------------------------------
   * I N I T I A L   R E F R E S H
   *
   * Allows the first refresh of an ord, and keeps out further ones
   * for 5 seconds.
   *---------------------------------------------------------------------*/
  public synchronized BBoolean doAllowInitalRefresh(BOrd handleOrd)
  {
    boolean allowRefresh = false;
    try {

      final int TTL = 5000;

      // Old refreshes have to be cleaned out, so that if something is removed but not
      // refreshed the hashmap doesn't grow
      long curTime = System.currentTimeMillis();
      Iterator i = initialRefreshTimes.keySet().iterator();
      while (i.hasNext())
      {
        BOrd key = (BOrd)i.next();
        Long t = (Long)initialRefreshTimes.get(key);
        if (curTime - t.longValue() > TTL)
          i.remove();
      }

      // If the object ord isn't there, the first read is allowed, otherwise only after
      // the 5 second grace period to keep out duplicates
      if (!initialRefreshTimes.containsKey(handleOrd))
      {
        // Put cur time in so a refresh immediately after a refresh won't trigger a read during the first one
        initialRefreshTimes.put(handleOrd, new Long(System.currentTimeMillis()));
        allowRefresh = true;
      }
    } catch (Exception e)
    {
      log.log(Level.SEVERE, strings[8] + e);
    };

    return BBoolean.make(allowRefresh);
  } // doAllowInitalRefresh


  public void doSetHonTuningPolicyName(BOrd ordInStation)
  {
    BBacnetVirtualObject virtualObject = (BBacnetVirtualObject)ordInStation.resolve(Sys.getStation()).get();
    virtualObject.setTuningPolicyName(strings[29]);
  }


  /*-------------------------------------------------------------
   * H A S   A D M I N   W R I T E
   *
   * For point write dialogs, do I have the right to set values?
   *-------------------------------------------------------------*/
  private boolean hasAdminWrite(BComponent comp)
  {
    try
    {
      BUser user = BUser.getCurrentAuthenticatedUser();
      if (user == null) return false;
      user.check(comp, BPermissions.adminWrite);
      return true;
    }
    catch (Exception e)
    {
    }
    return false;
  } // hasAdminWrite

  public BBoolean doIsViewModeReadOnly(BOrd ordInStation)
  {
    BControlPoint pnt = (BControlPoint)ordInStation.resolve(Sys.getStation()).get();
    return BBoolean.make(!hasAdminWrite(pnt));
  }

  public BVector doCreatePropertyPoints(BOrd ordInStation)
  {
    BControlPoint pnt = (BControlPoint)ordInStation.resolve(Sys.getStation()).get();
    if (pnt instanceof BHonBacnetBooleanPoint)
      return ((BHonBacnetBooleanPoint)pnt).createPropertyPoints();
    if (pnt instanceof BHonBacnetBooleanWritable)
      return ((BHonBacnetBooleanWritable)pnt).createPropertyPoints();
    if (pnt instanceof BHonBacnetEnumPoint)
      return ((BHonBacnetEnumPoint)pnt).createPropertyPoints();
    if (pnt instanceof BHonBacnetEnumWritable)
      return ((BHonBacnetEnumWritable)pnt).createPropertyPoints();
    if (pnt instanceof BHonBacnetNumericPoint)
      return ((BHonBacnetNumericPoint)pnt).createPropertyPoints();
    if (pnt instanceof BHonBacnetNumericWritable)
      return ((BHonBacnetNumericWritable)pnt).createPropertyPoints();
    return new BVector();
  }

  public BOrd doCreateBacnetVirtualObject(BOrd ordInStation)
  {
    BControlPoint pnt = (BControlPoint)ordInStation.resolve(Sys.getStation()).get();
    if (pnt instanceof BHonBacnetBooleanPoint)
      return ((BHonBacnetBooleanPoint)pnt).createBacnetVirtualObject();
    if (pnt instanceof BHonBacnetBooleanWritable)
      return ((BHonBacnetBooleanWritable)pnt).createBacnetVirtualObject();
    if (pnt instanceof BHonBacnetEnumPoint)
      return ((BHonBacnetEnumPoint)pnt).createBacnetVirtualObject();
    if (pnt instanceof BHonBacnetEnumWritable)
      return ((BHonBacnetEnumWritable)pnt).createBacnetVirtualObject();
    if (pnt instanceof BHonBacnetNumericPoint)
      return ((BHonBacnetNumericPoint)pnt).createBacnetVirtualObject();
    if (pnt instanceof BHonBacnetNumericWritable)
      return ((BHonBacnetNumericWritable)pnt).createBacnetVirtualObject();
    return BOrd.DEFAULT;
  }

/*------------------------------------------------------------
 * L O A D   U S E R S   L I S T
 *------------------------------------------------------------*/
  /**
   * Load the current list of station users, and store a flag for each of them
   * in the read-only users property of this service.
   */
  public void loadUsersList()
  {
    try
    {
      List list = UsernameLister.listUsernames(true);
      int ids[] = new int[list.size()];
      String names[] = new String[list.size()];
      // First get out what's there so I can use the ones that are there
      // instead of putting new ones in.
      BHonBacnetUser usersList = getHonDataPointViewReadOnlyUsers();

      for (int i = 0; i < list.size(); i++)
      {
        ids[i] = i;
        names[i] = (String)list.get(i);

        BBoolean value = BBoolean.make(false);
        if (usersList.get(strings[35]) != null)
        {
          value = (BBoolean)usersList.get(strings[36]);
        }

        if (usersList.get((String) list.get(i)) == null)
        {
          usersList.add((String) list.get(i), value);
        }
        else
        {
          BBoolean bVal = (BBoolean)usersList.get((String) list.get(i));
          usersList.set((String) list.get(i), bVal);
        }
      }
      // Build an enum range of the user names
      BEnumRange userRange = BEnumRange.make(ids, names);

      BDynamicEnum userEnum = BDynamicEnum.make(userRange);

      // Use its facets on the slot
      setFacets(getSlot(strings[34]), userEnum.getEnumFacets());
        if (this.get(strings[31]) == null)
        {
          this.add(strings[32], usersList);
        }
        else
        {
          this.set(strings[33], usersList);
        }
      }
      catch (Exception e)
      {
        if (BacnetHelper.log.isLoggable(Level.FINER))
        {
          BacnetHelper.log.finer(strings[37]);
          BacnetHelper.log.finer(e.getMessage());
        }
      }
  } // loadUsersList

  /*---------------------------------------------------------------
   * S T R I N G   T A B L E
   *---------------------------------------------------------------*/
  private static final String strings[] = new String[38];

  static
  {
    strings[0] = decode("");
    strings[1] = decode("");
    strings[2] = decode("");
    strings[3] = decode("");
    strings[4] = decode("");
    strings[5] = decode("");
    strings[6] = decode("");
    strings[7] = decode("");
    strings[8] = decode("");
    strings[9] = decode("");
    strings[10] = decode("");
    strings[11] = decode("");
    strings[12] = decode("");
    strings[13] = decode("");
    strings[14] = decode("");
    strings[15] = decode("");
    strings[16] = decode("");
    strings[17] = decode("");
    strings[18] = decode("");
    strings[19] = decode("");
    strings[20] = decode("");
    strings[21] = decode("");
    strings[22] = decode("");
    strings[23] = decode("");
    strings[24] = decode("");
    strings[25] = decode("");
    strings[26] = decode("");
    strings[27] = decode("");
    strings[28] = decode("");
    strings[29] = decode("");
    strings[30] = decode("");
    strings[31] = decode("");
    strings[32] = decode("");
    strings[33] = decode("");
    strings[34] = decode("");
    strings[35] = decode("");
    strings[36] = decode("");
    strings[37] = decode("");
  }

  /*
   * Decodes an encoded string by XOR with a repeating 5 character key.
   */
  private static String decode(String encoded)
  {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      switch (i % 5)
      {
        case 0:
          key = 90;
          break;
        case 1:
          key = 68;
          break;
        case 2:
          key = 91;
          break;
        case 3:
          key = 90;
          break;
        default:
          key = 70;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
