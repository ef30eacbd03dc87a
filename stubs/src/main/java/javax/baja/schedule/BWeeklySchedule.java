/* Stand-in for the framework: a weekly schedule: schedule holds the special events and the week; effective limits the dates it applies. Out: the first special event that includes today decides, else the week. */
package javax.baja.schedule;

import javax.baja.status.BStatusValue;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BWeeklySchedule extends BControlSchedule
{
  public static final Property effective = newProperty(0, new BDateRangeSchedule(), null);
  public static final Property schedule = newProperty(0, makeSchedule(), null);

  private static BCompositeSchedule makeSchedule()
  {
    BCompositeSchedule s = new BCompositeSchedule();
    s.add("specialEvents", new BCompositeSchedule());
    s.add("week", new BWeekSchedule());
    return s;
  }

  public BDateRangeSchedule getEffective() { return (BDateRangeSchedule)get(effective); }
  public BCompositeSchedule getSchedule() { return (BCompositeSchedule)get(schedule); }

  public BCompositeSchedule getSpecialEvents() { return (BCompositeSchedule)getSchedule().get("specialEvents"); }
  public BWeekSchedule getWeek() { return (BWeekSchedule)getSchedule().get("week"); }

  public abstract BStatusValue getDefaultOutput();

  /** Removes the special events and the time schedules of every day. */
  public void clear()
  {
    getSpecialEvents().removeAll();
    for (BDailySchedule d : getWeek().schedulesInOrder(null)) d.getDay().removeAll();
  }

  public BStatusValue getOutput(BAbsTime t)
  {
    BTimeSchedule ts = null;
    boolean decided = false;
    for (BAbstractSchedule ev : getSpecialEvents().getSchedules())
    {
      if (ev instanceof BDailySchedule && ((BDailySchedule)ev).getDays().isEffective(t))
      {
        ts = ((BDailySchedule)ev).getDay().getTimeSchedule(t);
        decided = true;
        break;
      }
    }
    if (!decided && getEffective().isEffective(t))
      ts = getWeek().get(t.getWeekday()).getDay().getTimeSchedule(t);
    return ts != null ? ts.getEffectiveValue() : getDefaultOutput();
  }

  public static final Type TYPE = Sys.loadType(BWeeklySchedule.class);
  public Type getType() { return TYPE; }
}
