/* Stand-in for the framework: the schedules extension of a BACnet device (schedules, exports, imports). */
package com.tridium.bacnet.schedule;

import javax.baja.driver.schedule.BScheduleDeviceExt;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetScheduleDeviceExt extends BScheduleDeviceExt
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetScheduleDeviceExt.class);
}
