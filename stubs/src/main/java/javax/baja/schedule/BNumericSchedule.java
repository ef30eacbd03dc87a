/* Stand-in for the framework: a weekly schedule of numeric values. */
package javax.baja.schedule;

import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNumericSchedule extends BWeeklySchedule
{
  public static final Property out = newProperty(1, new BStatusNumeric(0, BStatus.nullStatus), null);
  public static final Property defaultOutput = newProperty(0, new BStatusNumeric(0, BStatus.nullStatus), null);

  public BStatusNumeric getDefaultOutput() { return (BStatusNumeric)get(defaultOutput); }

  public static final Type TYPE = Sys.loadType(BNumericSchedule.class);
  public Type getType() { return TYPE; }
}
