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
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.schedule.BBooleanSchedule;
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

@NiagaraType
@NiagaraProperties(
  {
    @NiagaraProperty(
            name = "bacnetScheduleExportOrd",
            type = "baja:Ord",
            defaultValue = "BOrd.DEFAULT",
            flags = 4
    ),
    @NiagaraProperty(
              name = "refreshInterval",
              type = "baja:RelTime",
              defaultValue = "BRelTime.make(300000)",
              flags = 8
    ),
    @NiagaraProperty(
            name = "sliderTimeUnit",
            type = "BHonSliderTimeUnitEnum",
            defaultValue = "BHonSliderTimeUnitEnum.thirtyMinutes"
    )
  }
)
@NiagaraActions(
  {
    @NiagaraAction(
            name = "readFromDevice",
            flags = 2052
    ),
    @NiagaraAction(
            name = "writeToDevice",
            flags = 2052
    ),
    @NiagaraAction(
            name = "setViewing",
            parameterType = "saving:Boolean",
            defaultValue = "BBoolean.FALSE",
            flags = 2052
    ),
    @NiagaraAction(
            name = "setSaving",
            parameterType = "saving:Boolean",
            defaultValue = "BBoolean.FALSE",
            flags = 2052
    ),
    @NiagaraAction(
          name = "setRefreshing",
          flags = 2052,
          parameterType = "saving:Boolean",
          defaultValue = "BBoolean.FALSE"
    )
  }
)
public class BHonBooleanSchedule
  extends BBooleanSchedule
  implements HonScheduleControl {

  // Text constants, kept XOR-encoded and decoded once at class load
  private static final String[] TEXT = {
    decode(""), decode(""), decode(""), decode(""), decode(""),
    decode(""), decode(""), decode(""), decode(""), decode(""),
    decode(""), decode(""), decode(""), decode(""), decode(""),
    decode(""), decode(""), decode(""), decode(""), decode(""),
    decode(""), decode(""), decode(""), decode(""), decode(""),
    decode(""), decode(""), decode(""), decode(""), decode(""),
    decode(""), decode(""), decode(""), decode(""), decode(""),
    decode(""), decode(""), decode(""), decode("")
  };

  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0: key = 107; break;
        case 1: key = 109; break;
        case 2: key = 4; break;
        case 3: key = 36; break;
        default: key = 29; break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  /*+ ------------------------------------------------------------
      BEGIN AUTO GENERATED CODE — !!DO NOT EDIT BELOW THIS LINE!!
      ------------------------------------------------------------ */

////////////////////////////////////////////////////////////////
// Property "bacnetScheduleExportOrd"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>bacnetScheduleExportOrd</code> property.
   * @see com.honeywell.hon.rt.schedule.BHonBooleanSchedule#getBacnetScheduleExportOrd
   * @see com.honeywell.hon.rt.schedule.BHonBooleanSchedule#setBacnetScheduleExportOrd
   */
  public static final Property bacnetScheduleExportOrd = newProperty(4, BOrd.DEFAULT, null);

  /**
   * Get the <code>bacnetScheduleExportOrd</code> property.
   * @see com.honeywell.hon.rt.schedule.BHonBooleanSchedule#bacnetScheduleExportOrd
   */
  public BOrd getBacnetScheduleExportOrd() { return (BOrd)get(bacnetScheduleExportOrd); }

  /**
   * Set the <code>bacnetScheduleExportOrd</code> property.
   * @see com.honeywell.hon.rt.schedule.BHonBooleanSchedule#bacnetScheduleExportOrd
   */
  public void setBacnetScheduleExportOrd(BOrd v) { set(bacnetScheduleExportOrd, v, null); }

////////////////////////////////////////////////////////////////
// Property "refreshInterval"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>refreshInterval</code> property.
   * @see com.honeywell.hon.rt.schedule.BHonBooleanSchedule#getRefreshInterval
   * @see com.honeywell.hon.rt.schedule.BHonBooleanSchedule#setRefreshInterval
   */
  public static final Property refreshInterval = newProperty(8, BRelTime.make(300000L), null);

  /**
   * Get the <code>refreshInterval</code> property.
   * @see com.honeywell.hon.rt.schedule.BHonBooleanSchedule#refreshInterval
   */
  @Override
  public BRelTime getRefreshInterval() { return (BRelTime)get(refreshInterval); }

  /**
   * Set the <code>refreshInterval</code> property.
   * @see com.honeywell.hon.rt.schedule.BHonBooleanSchedule#refreshInterval
   */
  public void setRefreshInterval(BRelTime v) { set(refreshInterval, v, null); }

////////////////////////////////////////////////////////////////
// Property "sliderTimeUnit"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>sliderTimeUnit</code> property.
   * @see com.honeywell.hon.rt.schedule.BHonBooleanSchedule#getSliderTimeUnit
   * @see com.honeywell.hon.rt.schedule.BHonBooleanSchedule#setSliderTimeUnit
   */
  public static final Property sliderTimeUnit = newProperty(0, BHonSliderTimeUnitEnum.thirtyMinutes, null);

  /**
   * Get the <code>sliderTimeUnit</code> property.
   * @see com.honeywell.hon.rt.schedule.BHonBooleanSchedule#sliderTimeUnit
   */
  public BHonSliderTimeUnitEnum getSliderTimeUnit() { return (BHonSliderTimeUnitEnum)get(sliderTimeUnit); }

  /**
   * Set the <code>sliderTimeUnit</code> property.
   * @see com.honeywell.hon.rt.schedule.BHonBooleanSchedule#sliderTimeUnit
   */
  public void setSliderTimeUnit(BHonSliderTimeUnitEnum v) { set(sliderTimeUnit, v, null); }

////////////////////////////////////////////////////////////////
// Action "readFromDevice"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>readFromDevice</code> action.
   * @see com.honeywell.hon.rt.schedule.BHonBooleanSchedule#readFromDevice()
   */
  public static final Action readFromDevice = newAction(2052, null);

  /**
   * Invoke the <code>readFromDevice</code> action.
   * @see com.honeywell.hon.rt.schedule.BHonBooleanSchedule#readFromDevice
   */
  @Override
  public void readFromDevice() { invoke(readFromDevice, null, null); }

////////////////////////////////////////////////////////////////
// Action "writeToDevice"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>writeToDevice</code> action.
   * @see com.honeywell.hon.rt.schedule.BHonBooleanSchedule#writeToDevice()
   */
  public static final Action writeToDevice = newAction(2052, null);

  /**
   * Invoke the <code>writeToDevice</code> action.
   * @see com.honeywell.hon.rt.schedule.BHonBooleanSchedule#writeToDevice
   */
  @Override
  public void writeToDevice() { invoke(writeToDevice, null, null); }

////////////////////////////////////////////////////////////////
// Action "setViewing"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>setViewing</code> action.
   * @see com.honeywell.hon.rt.schedule.BHonBooleanSchedule#setViewing(BBoolean v)
   */
  public static final Action setViewing = newAction(2052, BBoolean.FALSE, null);

  /**
   * Invoke the <code>setViewing</code> action.
   * @see com.honeywell.hon.rt.schedule.BHonBooleanSchedule#setViewing
   */
  @Override
  public void setViewing(BBoolean v) { invoke(setViewing, v, null); }

////////////////////////////////////////////////////////////////
// Action "setSaving"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>setSaving</code> action.
   * @see com.honeywell.hon.rt.schedule.BHonBooleanSchedule#setSaving(BBoolean v)
   */
  public static final Action setSaving = newAction(2052, BBoolean.FALSE, null);

  /**
   * Invoke the <code>setSaving</code> action.
   * @see com.honeywell.hon.rt.schedule.BHonBooleanSchedule#setSaving
   */
  @Override
  public void setSaving(BBoolean v) { invoke(setSaving, v, null); }

////////////////////////////////////////////////////////////////
// Action "setRefreshing"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>setRefreshing</code> action.
   * @see com.honeywell.hon.rt.schedule.BHonBooleanSchedule#setRefreshing(BBoolean v)
   */
  public static final Action setRefreshing = newAction(2052, BBoolean.FALSE, null);

  /**
   * Invoke the <code>setRefreshing</code> action.
   * @see com.honeywell.hon.rt.schedule.BHonBooleanSchedule#setRefreshing
   */
  public void setRefreshing(BBoolean v) { invoke(setRefreshing, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  
  public static final Type TYPE = Sys.loadType(BHonBooleanSchedule.class);
  /*+ ------------------------------------------------------------
      END AUTO GENERATED CODE
      ------------------------------------------------------------ */
  
  private byte viewingCount = 0;
  private boolean saving = false ;
  private boolean refreshing = false ;
  private Logger log = Logger.getLogger (TEXT[0]);
  
  @Override
  public void started() throws Exception {
    if (Sys.atSteadyState()) {
      atSteadyState();
    }
  }
  
  @Override
  public void atSteadyState() {
		if(BacnetHelper.log.isLoggable(Level.FINE)){
            BacnetHelper.log.finer(TEXT[35]); // NOI18N
        }
    readFromDevice();
  }
  
  @Override
  public void subscribed() {
    if(BacnetHelper.log.isLoggable(Level.FINE)){
      BacnetHelper.log.finer(TEXT[3]); // NOI18N
    }
  }
  
  @Override
  public void setScheduleFacets(BFacets value) {
    try {
      BHonBacnetService bacnetService =  (BHonBacnetService)BOrd.make(TEXT[25]+BHonBacnetService.TYPE.getTypeSpec().toString()).get(Sys.getStation());
      bacnetService.putScheduleFacets(this, value);
      this.setFacets(value);
    } catch (Exception e) {
    	BacnetHelper.log.log(Level.SEVERE, TEXT[24]+e); // NOI18N
    }
  }
  
  @Override
  public boolean isSaving() {
	  return saving ;
  }
  
  public void doSetViewing(BBoolean value) {
    synchronized (this) {
      if(value.getBoolean()) {
        viewingCount++;
      }
      else {
        viewingCount--;
      }
      if(viewingCount==0) {
        try {
          BHonBacnetService bacnetService =  (BHonBacnetService)BOrd.make(TEXT[2]+BHonBacnetService.TYPE.getTypeSpec().toString()).get(Sys.getStation());
          bacnetService.removeScheduleFacets(this);
          }
        catch (Exception e) {
          log.log (Level.SEVERE, TEXT[1]+e); // NOI18N
        }
      }
    }
  }
  
  @Override
  public void refreshWbView() {
    InetAddress ia = Sys.getLocalHost ();
    String reason = TEXT[30] + ia.getHostAddress (); // NOI18N
    String key = this.getSlotPathOrd ().toString ();
    BHonNotification notification = new BHonNotification ();
    notification.add (TEXT[31], BString.make (reason));
    notification.add (TEXT[34], BString.make (key));
    notification.add(TEXT[33], BString.make(TEXT[32]));
    notification.raise (!(Thread.currentThread () instanceof ContextThread));
  }
  
  public void doSetSaving(BBoolean value) {
    this.saving = value.getBoolean();
  }

  public void doSetRefreshing(BBoolean value) {
    this.refreshing = value.getBoolean();
  }

  /**
   * @callin
   */
  @Override
  public void changed(Property p, Context c) {
    if(!isRunning()) {
      return;
    }
    if(BacnetHelper.log.isLoggable(Level.FINE)) {
        BacnetHelper.log.finer (TEXT[27] + p); // NOI18N
    } 
    super.changed(p, c);
    if((viewingCount == 0) && !isSubscribed()) {
    }
    if(saving) {
      return;
    }
    if(p.equals(facets)) {
      try {
        BHonBacnetService bacnetService =  (BHonBacnetService)BOrd.make(TEXT[28]+BHonBacnetService.TYPE.getTypeSpec().toString()).get(Sys.getStation());
        BFacets facetsFound = bacnetService.getScheduleFactes(this);
        if(facetsFound != null) {
          setFacets(facetsFound);
        }
      }
      catch (Exception e) {
        log.log (Level.SEVERE, TEXT[26]+e); // NOI18N
      }
    }
    else
    if(p.equals(schedule)||p.equals (effective)){
      if(!refreshing)
        writeToDevice();
    }
    else
    if(p.equals(bacnetScheduleExportOrd)) {
      if(Sys.atSteadyState()) {
        readFromDevice();
      }
    }
  }
    
    
  /**
   * @action
   */
  public void doReadFromDevice() {
    if(!isRunning()) {
      return;
    }
    try {
      BHonBacnetService bacnetService =  (BHonBacnetService)BOrd.make(TEXT[38]+BHonBacnetService.TYPE.getTypeSpec().toString()).get(Sys.getStation());
      bacnetService.putScheduleFacets(this, getFacets());
      if(saving) {
        return;
      }
      refreshing = true;
      try {
        BHonBacnetScheduleExport bacnetScheduleExport = getScheduleExport(); 
        if(bacnetScheduleExport != null) {
          BacnetHelper.readScheduleNonAsync (bacnetScheduleExport, 10000L);
          BacnetHelper.checkForCalendarReferences (this);
        }
      }
      finally {
        refreshing = false;
      }
    }
    catch (Exception e) {
      log.log (Level.SEVERE, TEXT[37]+e); // NOI18N
    }
  }
  
  /**
   * @action
   */
  public void doWriteToDevice() {
    if(!isRunning()) {
      return;
    }
    
    try {
      BHonBacnetService bacnetService =  (BHonBacnetService)BOrd.make(TEXT[19]+BHonBacnetService.TYPE.getTypeSpec().toString()).get(Sys.getStation());
      bacnetService.putScheduleFacets(this, getFacets());
      BHonBacnetScheduleExport scheduleExport = getScheduleExport();
      if(scheduleExport != null) {
        scheduleExport.execute();
      }
    }
    catch (Exception e) {
      log.log (Level.SEVERE, TEXT[20]+e); // NOI18N
    }
    finally {
      refreshing = true;
      if((viewingCount > 0) && !saving) {
        InetAddress ia = Sys.getLocalHost ();
        String reason = TEXT[9] + ia.getHostAddress (); // NOI18N
        String key = this.getSlotPathOrd ().toString ();
        
            BHonNotification notification = new BHonNotification ();
            notification.add (TEXT[8], BString.make (reason));
            notification.add (TEXT[10], BString.make (key));
            notification.add(TEXT[5], BString.make(TEXT[6]));
            notification.raise (!(Thread.currentThread () instanceof ContextThread));
      }
      refreshing = false;
    }
  }
  
  @Override
  public BHonBacnetScheduleExport getScheduleExport() {
    BHonBacnetScheduleExport scheduleExport = null;
    try {
      Property [] properties = this.getDynamicPropertiesArray();
      for(int j = 0; j < properties.length; j++) {
        if(properties[j].getType().is(BHonBacnetScheduleExport.TYPE)) {
          scheduleExport = (BHonBacnetScheduleExport)this.get(properties[j]);
          // reset a non-idle state
          if(scheduleExport.getState() != BDescriptorState.idle) {
            scheduleExport.setState(BDescriptorState.idle);
          }
          break;
        }
      }
    }
    catch (Exception e) {
      log.log (Level.SEVERE, TEXT[29]+e); // NOI18N
    }
	return scheduleExport;
  }
 
  @Override
  public BIcon getIcon()
  {
    return iconImage == null ? resolveIcon() : iconImage.getIcon();
  }

  private BIcon resolveIcon()
  {
    BIcon icon = BIcon.std(TEXT[21]);
    if (icon == null)
    {
      BValue val;
      try
      {
        val = this.get(TEXT[22]);
        if (val instanceof BIcon)
          icon = (BIcon) val;
      }
      catch (Exception e)
      {
        this.log.log(Level.SEVERE, TEXT[23] + e); // NOI18N
      }
    }
    return icon;
  }
  
  /**
   * Icon for this type.
   */
  private static final BImage iconImage = BImage.make(decode(""));
  @Override
  public AgentList getAgents( Context cx ) 
  {
      AgentList list = super.getAgents( cx );
      list.toTop( TEXT[36] );
      PxUtil.explode( list );
      return list;
  }
}
