/* Stand-in for the framework: BACnet proxy ext of a string point. */
package javax.baja.bacnet.point;

import javax.baja.status.BStatus;
import javax.baja.status.BStatusString;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Read and write values start as status strings; values convert through String.valueOf.
 */
public class BBacnetStringProxyExt extends BBacnetProxyExt
{
  public BBacnetStringProxyExt()
  {
    set(readValue, new BStatusString(), null);
    set(writeValue, new BStatusString(), null);
  }

  protected BStatusValue toStatusValue(BValue v, BStatus s) { return new BStatusString(String.valueOf(v), s); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetStringProxyExt.class);
}
