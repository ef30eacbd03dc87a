/* Stand-in for the framework: a date filter from start to end (inclusive). */
package javax.baja.schedule;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BDate;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDateRangeSchedule extends BAbstractSchedule
{
  /**
   * Plain dates here; the framework uses date schedules for start and end, so fields may match
   * any.
   */
  public static final Property start = newProperty(0, BDate.DEFAULT, null);
  public static final Property end = newProperty(0, BDate.make(2099, 11, 31), null);

  public BDateRangeSchedule() { }
  public BDateRangeSchedule(BDate start, BDate end) { setStart(start); setEnd(end); }

  public BDate getStart() { return (BDate)get(start); }
  public void setStart(BDate v) { set(start, v, null); }
  public BDate getEnd() { return (BDate)get(end); }
  public void setEnd(BDate v) { set(end, v, null); }

  public boolean isEffective(BAbsTime t)
  {
    BDate d = BDate.make(t);
    return !d.isBefore(getStart()) && !d.isAfter(getEnd());
  }

  public static final Type TYPE = Sys.loadType(BDateRangeSchedule.class);
  public Type getType() { return TYPE; }
}
