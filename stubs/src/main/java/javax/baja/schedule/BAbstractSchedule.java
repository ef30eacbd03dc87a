/* Stand-in for the framework: base of the schedule tree. A change, add or remove inside a schedule is reported to the parent schedule as a change of the property that holds the child, up to the root. */
package javax.baja.schedule;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BAbstractSchedule extends BComponent
{
  /** True if the schedule includes the given time (date filters and time schedules decide). */
  public boolean isEffective(BAbsTime t) { return true; }

  /** The topmost schedule this one belongs to. */
  public BAbstractSchedule getRootSchedule()
  {
    BAbstractSchedule s = this;
    for (BComplex p = getParent(); p instanceof BAbstractSchedule; p = p.getParent()) s = (BAbstractSchedule)p;
    return s;
  }

  public void changed(Property p, Context cx) { super.changed(p, cx); tellParent(cx); }
  public void added(Property p, Context cx) { super.added(p, cx); tellParent(cx); }
  public void removed(Property p, BValue old, Context cx) { super.removed(p, old, cx); tellParent(cx); }

  private void tellParent(Context cx)
  {
    BComplex p = getParent();
    if (p instanceof BAbstractSchedule && getPropertyInParent() != null)
      ((BAbstractSchedule)p).changed(getPropertyInParent(), cx);
  }

  public static final Type TYPE = Sys.loadType(BAbstractSchedule.class);
  public Type getType() { return TYPE; }
}
