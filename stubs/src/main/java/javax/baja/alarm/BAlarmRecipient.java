/* Stand-in for the framework: a recipient of the alarms the alarm service routes (a child of the service). */
package javax.baja.alarm;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BAlarmRecipient extends BComponent
{
  /** Takes one routed alarm. */
  public abstract void handleAlarm(BAlarmRecord record);

  public static final Type TYPE = Sys.loadType(BAlarmRecipient.class);
  public Type getType() { return TYPE; }
}
