/* Stand-in for the framework: a date filter by day of month, month (0..11) and year; -1 matches any. */
package javax.baja.schedule;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDateSchedule extends BAbstractSchedule
{
  public static final Property day = newProperty(0, -1, null);
  public static final Property month = newProperty(0, -1, null);
  public static final Property year = newProperty(0, -1, null);

  public int getDay() { return getInt(day); }
  public void setDay(int v) { setInt(day, v, null); }
  public int getMonth() { return getInt(month); }
  public void setMonth(int v) { setInt(month, v, null); }
  public int getYear() { return getInt(year); }
  public void setYear(int v) { setInt(year, v, null); }

  /**
   * Checks only day, month and year; the framework's date schedule can also filter by weekday.
   */
  public boolean isEffective(BAbsTime t)
  {
    return (getDay() < 0 || getDay() == t.getDay())
      && (getMonth() < 0 || getMonth() == t.getMonth().getOrdinal())
      && (getYear() < 0 || getYear() == t.getYear());
  }

  public static final Type TYPE = Sys.loadType(BDateSchedule.class);
  public Type getType() { return TYPE; }
}
