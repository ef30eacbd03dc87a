/* Stand-in for the framework: BACnet proxy ext of a boolean point. */
package javax.baja.bacnet.point;

import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BIBoolean;
import javax.baja.sys.BIEnum;
import javax.baja.sys.BINumeric;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetBooleanProxyExt extends BBacnetProxyExt
{
  public BBacnetBooleanProxyExt()
  {
    set(readValue, new BStatusBoolean(), null);
    set(writeValue, new BStatusBoolean(), null);
  }

  protected BStatusValue toStatusValue(BValue v, BStatus s)
  {
    boolean b = v instanceof BIBoolean ? ((BIBoolean)v).getBoolean()
      : v instanceof BIEnum ? ((BIEnum)v).getEnum().getOrdinal() != 0
      : v instanceof BINumeric && ((BINumeric)v).getNumeric() != 0;
    return new BStatusBoolean(b, s);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetBooleanProxyExt.class);
}
