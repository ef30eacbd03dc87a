/* Stand-in for the framework: a date filter of months (a bit per month ordinal 0..11). */
package javax.baja.schedule;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BMonthSchedule extends BAbstractSchedule
{
  public static final Property months = newProperty(0, 0, null);

  public int getMonths() { return getInt(months); }

  public boolean isEffective(BAbsTime t) { return (getMonths() & (1 << t.getMonth().getOrdinal())) != 0; }

  public static final Type TYPE = Sys.loadType(BMonthSchedule.class);
  public Type getType() { return TYPE; }
}
