/* Stand-in for the framework: a schedule made of child schedules (its dynamic schedule children, in order). */
package javax.baja.schedule;

import java.util.ArrayList;
import java.util.List;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BCompositeSchedule extends BAbstractSchedule
{
  public BAbstractSchedule[] getSchedules()
  {
    List<BAbstractSchedule> list = new ArrayList<>();
    for (Property p : getDynamicPropertiesArray())
    {
      BValue v = get(p);
      if (v instanceof BAbstractSchedule) list.add((BAbstractSchedule)v);
    }
    return list.toArray(new BAbstractSchedule[0]);
  }

  /** Effective when any child is (a composite without children is never effective). */
  public boolean isEffective(BAbsTime t)
  {
    for (BAbstractSchedule s : getSchedules()) if (s.isEffective(t)) return true;
    return false;
  }

  public static final Type TYPE = Sys.loadType(BCompositeSchedule.class);
  public Type getType() { return TYPE; }
}
