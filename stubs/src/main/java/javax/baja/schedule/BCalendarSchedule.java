/* Stand-in for the framework: a calendar: its dynamic date schedules; out is true on the dates any of them includes. */
package javax.baja.schedule;

import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BCalendarSchedule extends BControlSchedule
{
  public static final Property out = newProperty(1, new BStatusBoolean(false), null);

  public BAbstractSchedule[] getDates()
  {
    java.util.List<BAbstractSchedule> l = new java.util.ArrayList<>();
    for (Property p : getDynamicPropertiesArray())
    {
      BValue v = get(p);
      if (v instanceof BAbstractSchedule) l.add((BAbstractSchedule)v);
    }
    return l.toArray(new BAbstractSchedule[0]);
  }

  public boolean isEffective(BAbsTime t)
  {
    for (BAbstractSchedule s : getDates()) if (s.isEffective(t)) return true;
    return false;
  }

  public BStatusValue getOutput(BAbsTime t) { return new BStatusBoolean(isEffective(t)); }

  public static final Type TYPE = Sys.loadType(BCalendarSchedule.class);
  public Type getType() { return TYPE; }
}
