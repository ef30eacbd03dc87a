/* Stand-in for the framework: a date filter of weeks of the month (a bit per week 1..6, week 1 = days 1..7). */
package javax.baja.schedule;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BWeekOfMonthSchedule extends BAbstractSchedule
{
  public static final Property weeks = newProperty(0, 0, null);

  public int getWeeks() { return getInt(weeks); }

  public boolean isEffective(BAbsTime t) { return (getWeeks() & (1 << ((t.getDay() - 1) / 7 + 1))) != 0; }

  public static final Type TYPE = Sys.loadType(BWeekOfMonthSchedule.class);
  public Type getType() { return TYPE; }
}
