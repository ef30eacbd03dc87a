/* Stand-in for the framework: a date filter of weekdays (a bit per weekday ordinal, Sunday = bit 0). */
package javax.baja.schedule;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BWeekday;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BWeekdaySchedule extends BAbstractSchedule
{
  public static final Property weekdays = newProperty(0, 0x7f, null);

  public BWeekdaySchedule() { }
  public BWeekdaySchedule(BWeekday day) { setWeekdays(1 << day.getOrdinal()); }

  public int getWeekdays() { return getInt(weekdays); }
  public void setWeekdays(int v) { setInt(weekdays, v & 0x7f, null); }

  public boolean contains(BWeekday d) { return (getWeekdays() & (1 << d.getOrdinal())) != 0; }

  public boolean isEffective(BAbsTime t) { return contains(t.getWeekday()); }

  public static final Type TYPE = Sys.loadType(BWeekdaySchedule.class);
  public Type getType() { return TYPE; }
}
