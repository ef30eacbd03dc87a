/* Stand-in for the framework: BACnet proxy ext of a numeric point. */
package javax.baja.bacnet.point;

import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BIBoolean;
import javax.baja.sys.BIEnum;
import javax.baja.sys.BINumeric;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetNumericProxyExt extends BBacnetProxyExt
{
  public BBacnetNumericProxyExt()
  {
    set(readValue, new BStatusNumeric(), null);
    set(writeValue, new BStatusNumeric(), null);
  }

  protected BStatusValue toStatusValue(BValue v, BStatus s)
  {
    double d = v instanceof BINumeric ? ((BINumeric)v).getNumeric()
      : v instanceof BIBoolean ? (((BIBoolean)v).getBoolean() ? 1 : 0)
      : v instanceof BIEnum ? ((BIEnum)v).getEnum().getOrdinal() : Double.NaN;
    return new BStatusNumeric(d, s);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetNumericProxyExt.class);
}
