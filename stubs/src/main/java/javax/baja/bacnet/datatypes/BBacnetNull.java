/* Stand-in for the framework: BACnet NULL value (relinquishes a priority level when written). */
package javax.baja.bacnet.datatypes;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BBacnetNull extends BSimple
{
  public static final BBacnetNull DEFAULT = new BBacnetNull();

  private BBacnetNull() {}

  public String encodeToString() { return "null"; }
  public BObject decodeFromString(String s) { return DEFAULT; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetNull.class);
}
