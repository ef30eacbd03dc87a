/* Stand-in for the framework: a weekly schedule of boolean values. */
package javax.baja.schedule;

import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBooleanSchedule extends BWeeklySchedule
{
  public static final Property out = newProperty(1, new BStatusBoolean(false, BStatus.nullStatus), null);
  public static final Property defaultOutput = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);

  public BStatusBoolean getDefaultOutput() { return (BStatusBoolean)get(defaultOutput); }

  public static final Type TYPE = Sys.loadType(BBooleanSchedule.class);
  public Type getType() { return TYPE; }
}
