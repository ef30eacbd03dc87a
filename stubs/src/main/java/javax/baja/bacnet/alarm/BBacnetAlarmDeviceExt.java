/* Stand-in for the framework: the alarms extension of a BACnet device. */
package javax.baja.bacnet.alarm;

import javax.baja.driver.BDeviceExt;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetAlarmDeviceExt extends BDeviceExt
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetAlarmDeviceExt.class);
}
