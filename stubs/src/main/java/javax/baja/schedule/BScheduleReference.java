/* Stand-in for the framework: a schedule that refers to another one (e.g. a calendar) by ord. */
package javax.baja.schedule;

import javax.baja.naming.BOrd;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BObject;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BScheduleReference extends BAbstractSchedule
{
  public static final Property ref = newProperty(0, BOrd.DEFAULT, null);

  public BOrd getRef() { return (BOrd)get(ref); }
  public void setRef(BOrd v) { set(ref, v, null); }

  /** The referred schedule decides; an unresolved reference is never effective. */
  public boolean isEffective(BAbsTime t)
  {
    try
    {
      BObject o = getRef().get(this);
      return o instanceof BAbstractSchedule && o != this && ((BAbstractSchedule)o).isEffective(t);
    }
    catch (Exception e) { return false; }
  }

  public static final Type TYPE = Sys.loadType(BScheduleReference.class);
  public Type getType() { return TYPE; }
}
