/* Stand-in for the framework: the schedules extension of a BACnet device (schedules, exports, imports). */
package com.tridium.bacnet.schedule;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.driver.schedule.BScheduleDeviceExt;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetScheduleDeviceExt extends BScheduleDeviceExt
{
  public BBacnetDevice getBacnetDevice() { return getDevice() instanceof BBacnetDevice ? (BBacnetDevice)getDevice() : null; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetScheduleDeviceExt.class);
}
