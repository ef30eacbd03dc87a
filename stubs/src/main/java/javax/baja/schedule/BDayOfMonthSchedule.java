/* Stand-in for the framework: a date filter of days of the month (a bit per day 1..31). */
package javax.baja.schedule;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDayOfMonthSchedule extends BAbstractSchedule
{
  public static final Property days = newProperty(0, 0, null);

  public int getDays() { return getInt(days); }

  public boolean isEffective(BAbsTime t) { return (getDays() & (1 << t.getDay())) != 0; }

  public static final Type TYPE = Sys.loadType(BDayOfMonthSchedule.class);
  public Type getType() { return TYPE; }
}
