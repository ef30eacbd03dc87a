/* Stand-in for the framework: a schedule that is a control object: facets, an out value computed from the schedule (updateOut) and a default output. */
package javax.baja.schedule;

import javax.baja.status.BStatusValue;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BControlSchedule extends BAbstractSchedule
{
  public static final Property facets = newProperty(0, BFacets.DEFAULT, null);
  public static final Property cleanupExpiredEvents = newProperty(0, true, null);

  public BFacets getFacets() { return (BFacets)get(facets); }
  public void setFacets(BFacets v) { set(facets, v, null); }

  /** The value the schedule gives at time t. */
  public abstract BStatusValue getOutput(BAbsTime t);

  /** Sets out to the value for now. */
  public void updateOut()
  {
    Property out = getProperty("out");
    BStatusValue v = getOutput(BAbsTime.now());
    if (out != null && v != null && !v.equivalent(get(out))) set(out, v.newCopy(true), null);
  }

  public void started() throws Exception { super.started(); updateOut(); }

  public void changed(Property p, Context cx)
  {
    super.changed(p, cx);
    if (isRunning() && !"out".equals(p.getName())) updateOut();
  }

  public static final Type TYPE = Sys.loadType(BControlSchedule.class);
  public Type getType() { return TYPE; }
}
