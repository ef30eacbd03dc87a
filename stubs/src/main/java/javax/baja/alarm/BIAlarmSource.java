/* Stand-in for the framework: something that raises alarms; the alarm service hands acknowledgements to it. */
package javax.baja.alarm;

import javax.baja.sys.BBoolean;

public interface BIAlarmSource
{
  /** Acknowledges the alarm; true if the source took the acknowledgement. */
  BBoolean ackAlarm(BAlarmRecord record);
}
