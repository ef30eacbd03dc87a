/* Stand-in for the framework: the time schedules of one day (its BTimeSchedule children). */
package javax.baja.schedule;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDaySchedule extends BAbstractSchedule
{
  public BTimeSchedule[] getTimesInOrder()
  {
    BTimeSchedule[] t = getChildren(BTimeSchedule.class);
    java.util.Arrays.sort(t, (a, b) -> a.getStart().compareTo(b.getStart()));
    return t;
  }

  /** The time schedule in effect at t, or null. */
  public BTimeSchedule getTimeSchedule(BAbsTime t)
  {
    for (BTimeSchedule s : getTimesInOrder()) if (s.isEffective(t)) return s;
    return null;
  }

  public boolean isEffective(BAbsTime t) { return getTimeSchedule(t) != null; }

  public static final Type TYPE = Sys.loadType(BDaySchedule.class);
  public Type getType() { return TYPE; }
}
