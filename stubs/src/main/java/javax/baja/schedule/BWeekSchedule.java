/* Stand-in for the framework: the normal week, one daily schedule per weekday. */
package javax.baja.schedule;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BWeekday;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BWeekSchedule extends BAbstractSchedule
{
  public static final Property sunday = newProperty(0, daily(BWeekday.sunday), null);
  public static final Property monday = newProperty(0, daily(BWeekday.monday), null);
  public static final Property tuesday = newProperty(0, daily(BWeekday.tuesday), null);
  public static final Property wednesday = newProperty(0, daily(BWeekday.wednesday), null);
  public static final Property thursday = newProperty(0, daily(BWeekday.thursday), null);
  public static final Property friday = newProperty(0, daily(BWeekday.friday), null);
  public static final Property saturday = newProperty(0, daily(BWeekday.saturday), null);

  private static BDailySchedule daily(BWeekday d) { return new BDailySchedule(new BWeekdaySchedule(d)); }

  /** The weekdays in display order (Sunday first). */
  public static BWeekday[] daysInOrder(Context cx)
  {
    BWeekday[] d = new BWeekday[7];
    for (int i = 0; i < 7; i++) d[i] = BWeekday.make(i);
    return d;
  }

  public BDailySchedule get(BWeekday d) { return (BDailySchedule)get(d.getTag()); }

  /** The daily schedules in the order of daysInOrder. */
  public BDailySchedule[] schedulesInOrder(Context cx)
  {
    BWeekday[] days = daysInOrder(cx);
    BDailySchedule[] s = new BDailySchedule[days.length];
    for (int i = 0; i < days.length; i++) s[i] = get(days[i]);
    return s;
  }

  public boolean isEffective(BAbsTime t) { return get(t.getWeekday()).isEffective(t); }

  public static final Type TYPE = Sys.loadType(BWeekSchedule.class);
  public Type getType() { return TYPE; }
}
