/* Stand-in for the framework: a weekly schedule of enum values. */
package javax.baja.schedule;

import javax.baja.status.BStatus;
import javax.baja.status.BStatusEnum;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BEnumSchedule extends BWeeklySchedule
{
  public static final Property out = newProperty(1, new BStatusEnum(javax.baja.sys.BDynamicEnum.DEFAULT, BStatus.nullStatus), null);
  public static final Property defaultOutput = newProperty(0, new BStatusEnum(javax.baja.sys.BDynamicEnum.DEFAULT, BStatus.nullStatus), null);

  public BStatusEnum getDefaultOutput() { return (BStatusEnum)get(defaultOutput); }

  public static final Type TYPE = Sys.loadType(BEnumSchedule.class);
  public Type getType() { return TYPE; }
}
