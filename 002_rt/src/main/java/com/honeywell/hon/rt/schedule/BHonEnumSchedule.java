/*
 * Keeps this enum schedule in step with a BACnet schedule export and a shared BACnet service. It
 * reads from the device at steady state, on start if the station is already steady, and when the
 * export ord changes. Edits to the schedule or effective range trigger a write unless a read is
 * running, which the refreshing flag tracks. Facets are stored in and restored from the service,
 * found by resolving an ord built from the service's type spec against the station. The saving
 * flag pauses change handling and device reads, and a viewer count decides when the service drops
 * this schedule's facets and whether a write raises a notification.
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
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.schedule.BEnumSchedule;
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
@NiagaraProperties({
  @NiagaraProperty(name = "bacnetScheduleExportOrd", type = "baja:Ord", flags = 4, defaultValue = "BOrd.DEFAULT"),
  @NiagaraProperty(name = "refreshInterval", type = "baja:RelTime", flags = 8, defaultValue = "BRelTime.make(300000)"),
  @NiagaraProperty(name = "sliderTimeUnit", type = "BHonSliderTimeUnitEnum", defaultValue = "BHonSliderTimeUnitEnum.thirtyMinutes")
})
@NiagaraActions({
  @NiagaraAction(name = "readFromDevice", flags = 2052),
  @NiagaraAction(name = "writeToDevice", flags = 2052),
  @NiagaraAction(name = "setViewing", parameterType = "saving:Boolean", flags = 2052, defaultValue = "BBoolean.FALSE"),
  @NiagaraAction(name = "setSaving", parameterType = "saving:Boolean", flags = 2052, defaultValue = "BBoolean.FALSE"),
  @NiagaraAction(name = "setRefreshing", parameterType = "saving:Boolean", flags = 2052, defaultValue = "BBoolean.FALSE")
})
public class BHonEnumSchedule extends BEnumSchedule implements HonScheduleControl {
  // Filled once by the static block with each entry passed through decode; members read it by
  // fixed index, up to 38, so its length must cover every index used.
  private static final String[] strings = new String[39];
  static {
    String[] encoded = {
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", ""
    };
    for (int i = 0; i < encoded.length; i++) {
      strings[i] = decode(encoded[i]);
    }
  }

  public static final Property bacnetScheduleExportOrd = newProperty(4, BOrd.DEFAULT, null);
  // BRelTime.make takes milliseconds, so the default is 300000 ms, five minutes.
  public static final Property refreshInterval = newProperty(8, BRelTime.make(300000L), null);
  public static final Property sliderTimeUnit = newProperty(0, BHonSliderTimeUnitEnum.thirtyMinutes, null);
  public static final Action readFromDevice = newAction(2052, null);
  public static final Action writeToDevice = newAction(2052, null);
  public static final Action setViewing = newAction(2052, BBoolean.FALSE, null);
  public static final Action setSaving = newAction(2052, BBoolean.FALSE, null);
  public static final Action setRefreshing = newAction(2052, BBoolean.FALSE, null);
  public static final Type TYPE = Sys.loadType(BHonEnumSchedule.class);
  private static final BImage image = BImage.make(decode(""));
  // Net count of setViewing(true) minus setViewing(false) calls, updated under the instance lock;
  // when it returns to zero the service drops this schedule's facets.
  private byte viewCount = 0;
  private boolean saving = false;
  // True while a device read or a post-write notification runs, so changed() does not turn those
  // schedule updates back into writes.
  private boolean refreshing = false;
  private Logger log = Logger.getLogger(strings[5]);

  // Decodes an obfuscated string literal.
  private static String decode(String s)
  {
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      // Each character is XORed with one of five keys chosen by its position modulo 5, so index 7
      // uses 94 and index 10 wraps back to 54; applying the same pass twice gives back the input,
      // and interning lets equal results share one instance.
      switch (i % 5) {
        case 0:
          key = 54;
          break;
        case 1:
          key = 112;
          break;
        case 2:
          key = 94;
          break;
        case 3:
          key = 55;
          break;
        default:
          key = 101;
          break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    return new String(chars).intern();
  }
  
  public BOrd getBacnetScheduleExportOrd()
  {
    return (BOrd)get(bacnetScheduleExportOrd);
  }
  
  public void setBacnetScheduleExportOrd(BOrd v) { set(bacnetScheduleExportOrd, v, null); }
  
  @Override
  public BRelTime getRefreshInterval()
  {
    return (BRelTime)get(refreshInterval);
  }
  
  public void setRefreshInterval(BRelTime v) { set(refreshInterval, v, null);
  }
  
  public BHonSliderTimeUnitEnum getSliderTimeUnit() {
    return (BHonSliderTimeUnitEnum)get(sliderTimeUnit);
  }
  
  public void setSliderTimeUnit(BHonSliderTimeUnitEnum v) { set(sliderTimeUnit, v, null); }
  

  // These wrappers go through invoke so the framework dispatches to the matching do method, for
  // example doReadFromDevice, rather than running the work inline.
  @Override
  public void readFromDevice()
  {
    invoke(readFromDevice, null, null);
  }
  


  @Override
  public void writeToDevice()
  {
    invoke(writeToDevice, null, null);
  }
  


  @Override
  public void setViewing(BBoolean p)
  {
    invoke(setViewing, p, null);
  }
  


  @Override
  public void setSaving(BBoolean p)
  {
    invoke(setSaving, p, null);
  }
  



  public void setRefreshing(BBoolean p)
  {
    invoke(setRefreshing, p, null);
  }
  


  @Override
  public Type getType()
  {
    return TYPE;
  }
  

  public void started()
    throws Exception
  {
    // When the station is not yet steady, the framework's own atSteadyState callback does the
    // first read later, so this covers only components started after that point.
    if (Sys.atSteadyState()) {
      atSteadyState();
    }
  }
  

  public void atSteadyState()
  {
    if (BacnetHelper.log.isLoggable(Level.FINE))
      BacnetHelper.log.finer(strings[18]);
    readFromDevice();
  }
  



  public void subscribed()
  {
    if (BacnetHelper.log.isLoggable(Level.FINE))
      BacnetHelper.log.finer(strings[38]);
  }
  
  public void doSetViewing(BBoolean value)
  {
    synchronized (this) {
      // True counts a viewer in and false counts one out; the count is a byte, so it follows byte
      // arithmetic.
      if (value.getBoolean()) viewCount = ((byte)(viewCount + 1)); else {
        viewCount = ((byte)(viewCount - 1));
      }
      
      if (viewCount == 0)
      {
        try {
          // The service is looked up anew on each call; a failed lookup or cast lands in the catch
          // below and is only logged.
          BHonBacnetService service = (BHonBacnetService)BOrd.make(strings[3] + BHonBacnetService.TYPE.getTypeSpec().toString()).get(Sys.getStation());
          

          service.removeScheduleFacets(this);
        }
        catch (Exception err) {
          BacnetHelper.log.log(Level.SEVERE, strings[2] + err);
        }
      }
    }
  }
  


  public void doSetSaving(BBoolean value)
  {
    saving = value.getBoolean();
  }
  
  @Override
  public boolean isSaving()
  {
    return saving;
  }
  

  public void doSetRefreshing(BBoolean value)
  {
    refreshing = value.getBoolean();
  }
  
  public boolean getRefreshing() { return refreshing; }
  
  @Override
  public void refreshWbView()
  {
    InetAddress inetAddress = Sys.getLocalHost();
    String source = strings[14] + inetAddress.getHostAddress();
    String slotPath = getSlotPathOrd().toString();
    BHonNotification notification = new BHonNotification();
    notification.add(strings[10], BString.make(source));
    notification.add(strings[12], BString.make(slotPath));
    notification.add(strings[13], BString.make(strings[11]));
    notification.raise(!(Thread.currentThread() instanceof ContextThread));
  }
  
  @Override
  public void changed(Property p, Context cx)
  {
    // Changes before the component is running, such as during load, skip both the superclass
    // handling and the sync logic.
    if (!isRunning()) {
      return;
    }
    if (BacnetHelper.log.isLoggable(Level.FINE))
      BacnetHelper.log.finer(strings[6] + p);
    super.changed(p, cx);
    if ((viewCount == 0) && (!isSubscribed())) {
    }
    // While saving, facet, schedule and export-ord changes cause no service lookup, write or read.
    if (saving) {
      return;
    }
    // A facets change is replaced by the copy the service holds, when it has one; setFacets fires
    // this handler again, so the stored facets end up applied.
    if (p.equals(facets)) {
      try {
        BHonBacnetService bacnetService = (BHonBacnetService)BOrd.make(strings[8] + BHonBacnetService.TYPE.getTypeSpec().toString()).get(Sys.getStation());
        BFacets facetsFound = bacnetService.getScheduleFactes(this);
        if (facetsFound != null) {
          setFacets(facetsFound);
        }
      } catch (Exception err) {
        BacnetHelper.log.log(Level.SEVERE, strings[7] + err);
      }
      return;
    }
    // A schedule or effective edit pushes to the device only when it did not come from a device
    // read, since doReadFromDevice sets refreshing first.
    if ((p.equals(schedule)) || (p.equals(effective))) {
      if (!refreshing) {
        writeToDevice();
      }
      return;
    }
    // Pointing at a new export reloads from it, but only once the station is steady.
    if (p.equals(bacnetScheduleExportOrd))
    {
      if (Sys.atSteadyState()) {
        readFromDevice();
      }
      return;
    }
  }
  
  @Override
  public void setScheduleFacets(BFacets facets) {
    try {
      BHonBacnetService bacnetService = (BHonBacnetService)BOrd.make(strings[36] + BHonBacnetService.TYPE.getTypeSpec().toString()).get(Sys.getStation());
      // The service gets the facets before setFacets, so the facets-changed handler reads back
      // these facets and not older stored ones.
      bacnetService.putScheduleFacets(this, facets);
      setFacets(facets);
    } catch (Exception err) { BacnetHelper.log.log(Level.SEVERE, strings[37] + err);
    }
  }
  

  public void doReadFromDevice()
  {
    if (!isRunning()) {
      return;
    }
    try {
      BHonBacnetService bacnetService = (BHonBacnetService)BOrd.make(strings[0] + BHonBacnetService.TYPE.getTypeSpec().toString()).get(Sys.getStation());
      // The current facets are registered with the service before any read, even when saving skips
      // the read itself.
      bacnetService.putScheduleFacets(this, getFacets());
      if (!saving)
      {
        // The finally below resets refreshing even when the read throws, so later edits are not
        // left blocked from writing.
        refreshing = true;
        try {
          BHonBacnetScheduleExport scheduleExport = getScheduleExport();
          if (scheduleExport != null)
          {
            // Runs the read through the export with a 10000 argument, then checks calendar
            // references; with no export present, nothing is read.
            BacnetHelper.readScheduleNonAsync(scheduleExport, 10000L);
            BacnetHelper.checkForCalendarReferences(this);
          }
        } finally {
          refreshing = false;
        }
      }
    } catch (Exception err) {
      log.log(Level.SEVERE, strings[1] + err);
    }
  }
  
 public void doWriteToDevice()
  {
    if (!isRunning()) {
      return;
    }
    try
    {
      BHonBacnetService bacnetService = (BHonBacnetService)BOrd.make(strings[19] + BHonBacnetService.TYPE.getTypeSpec().toString()).get(Sys.getStation());
      
      bacnetService.putScheduleFacets(this, getFacets());
      BHonBacnetScheduleExport scheduleExport = getScheduleExport();
      if (scheduleExport != null)
      {
        // Errors from the lookup or execute are logged, and the finally block still runs the
        // notification step.
        scheduleExport.execute();
      }
    } catch (Exception err) {
      log.log(Level.SEVERE, strings[29] + err);
    } finally {
      // Held true during the notification so changes it triggers do not start another write.
      refreshing = true;
      // A notification is raised only when at least one viewer is counted and no save is running;
      // the raise flag is true unless on a ContextThread.
      if ((viewCount > 0) && (!saving)) {
        InetAddress inetAddress = Sys.getLocalHost();
        String source = strings[31] + inetAddress.getHostAddress();
        String slotPath = getSlotPathOrd().toString();
        BHonNotification notification = new BHonNotification();
        notification.add(strings[24], BString.make(source));
        notification.add(strings[20], BString.make(slotPath));
        notification.add(strings[33], BString.make(strings[28]));
        notification.raise(!(Thread.currentThread() instanceof ContextThread));
      }
      refreshing = false;
    }
  }
  


  @Override
  public BHonBacnetScheduleExport getScheduleExport()
  {
    // Returns the first dynamic property whose type is a schedule export, or null when none exists
    // or the scan throws.
    BHonBacnetScheduleExport scheduleExport = null;
    try {
      Property[] properties = getDynamicPropertiesArray();
      for (int i = 0; i < properties.length; i++) {
        if (properties[i].getType().is(BHonBacnetScheduleExport.TYPE)) {
          scheduleExport = (BHonBacnetScheduleExport)get(properties[i]);
          // Any state other than idle is reset to idle before the export is returned for reading
          // or executing.
          if (!scheduleExport.getState().equals(BDescriptorState.idle)) {
            scheduleExport.setState(BDescriptorState.idle);
          }
          break;
        } }
    } catch (Exception err) {
      log.log(Level.SEVERE, strings[9] + err);
    }
    return scheduleExport;
  }
  
  @Override
  public AgentList getAgents(Context cx)
  {
    AgentList list = super.getAgents(cx);
    // Puts the named agent first in the list before PxUtil.explode runs on it.
    list.toTop(strings[4]);
    PxUtil.explode(list);
    return list;
  }
  
  public BIcon getIcon()
  {
    // With no static image the icon is resolved on each call through loadIcon.
    return image == null ? loadIcon() : image.getIcon();
  }
  

  private BIcon loadIcon()
  {
    // A standard icon is tried first; only when that yields null does the code fall back to a slot
    // value, used just if it is a BIcon.
    BIcon icon = BIcon.std(strings[15]);
    if (icon == null) {
      try {
        BValue value = get(strings[17]);
        if ((value instanceof BIcon)) {
          icon = (BIcon)value;
        }
      } catch (Exception e) {
        log.log(Level.SEVERE, strings[16] + e);
      }
    }
    return icon;
  }
  

}
