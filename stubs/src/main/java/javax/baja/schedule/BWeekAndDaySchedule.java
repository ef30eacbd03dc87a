/* Stand-in for the framework: a date filter by month (0..11, -1 any), week of month (1..6, -1 any) and weekday (0..6, -1 any). */
package javax.baja.schedule;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BWeekAndDaySchedule extends BAbstractSchedule
{
  public static final Property month = newProperty(0, -1, null);
  public static final Property week = newProperty(0, -1, null);
  public static final Property weekday = newProperty(0, -1, null);

  public int getMonth() { return getInt(month); }
  public void setMonth(int v) { setInt(month, v, null); }
  public int getWeek() { return getInt(week); }
  public void setWeek(int v) { setInt(week, v, null); }
  public int getWeekday() { return getInt(weekday); }
  public void setWeekday(int v) { setInt(weekday, v, null); }

  public boolean isEffective(BAbsTime t) { return (getMonth() < 0 || getMonth() == t.getMonth().getOrdinal()) && (getWeek() < 0 || getWeek() == (t.getDay() - 1) / 7 + 1) && (getWeekday() < 0 || getWeekday() == t.getWeekday().getOrdinal()); }

  public static final Type TYPE = Sys.loadType(BWeekAndDaySchedule.class);
  public Type getType() { return TYPE; }
}
