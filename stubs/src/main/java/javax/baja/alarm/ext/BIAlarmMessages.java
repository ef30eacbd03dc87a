/* Stand-in for the framework: the texts an alarm source gives its transitions. */
package javax.baja.alarm.ext;

import javax.baja.util.BFormat;

public interface BIAlarmMessages
{
  BFormat getToOffnormalText();
  BFormat getToFaultText();
  BFormat getToNormalText();
}
