/* Stand-in for the framework: a date filter of one year (-1 any). */
package javax.baja.schedule;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BYearSchedule extends BAbstractSchedule
{
  public static final Property year = newProperty(0, -1, null);

  public int getYear() { return getInt(year); }

  public boolean isEffective(BAbsTime t) { return getYear() < 0 || getYear() == t.getYear(); }

  public static final Type TYPE = Sys.loadType(BYearSchedule.class);
  public Type getType() { return TYPE; }
}
