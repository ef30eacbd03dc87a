/* Stand-in for the framework: BACnet proxy ext of an enum point (multi-state objects: unsigned state numbers). */
package javax.baja.bacnet.point;

import javax.baja.status.BStatus;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BIBoolean;
import javax.baja.sys.BIEnum;
import javax.baja.sys.BINumeric;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetEnumProxyExt extends BBacnetProxyExt
{
  public BBacnetEnumProxyExt()
  {
    set(readValue, new BStatusEnum(), null);
    set(writeValue, new BStatusEnum(), null);
  }

  protected BStatusValue toStatusValue(BValue v, BStatus s)
  {
    int o = v instanceof BIEnum ? ((BIEnum)v).getEnum().getOrdinal()
      : v instanceof BINumeric ? (int)((BINumeric)v).getNumeric()
      : v instanceof BIBoolean && ((BIBoolean)v).getBoolean() ? 1 : 0;
    return new BStatusEnum(BDynamicEnum.make(o), s);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetEnumProxyExt.class);
}
