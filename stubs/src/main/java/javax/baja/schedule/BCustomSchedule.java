/* Stand-in for the framework: a date filter made of other filters, all of which must include the date. */
package javax.baja.schedule;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BCustomSchedule extends BCompositeSchedule
{
  public boolean isEffective(BAbsTime t)
  {
    for (BAbstractSchedule s : getSchedules()) if (!s.isEffective(t)) return false;
    return true;
  }

  public static final Type TYPE = Sys.loadType(BCustomSchedule.class);
  public Type getType() { return TYPE; }
}
