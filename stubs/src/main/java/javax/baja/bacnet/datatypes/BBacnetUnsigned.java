/* Stand-in for the framework: BACnet Unsigned value (a number). */
package javax.baja.bacnet.datatypes;

import java.io.IOException;
import javax.baja.sys.BNumber;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BBacnetUnsigned extends BNumber
{
  public static BBacnetUnsigned make(long v) { return new BBacnetUnsigned(v); }
  public static BBacnetUnsigned make(int v) { return new BBacnetUnsigned(v & 0xFFFFFFFFL); }
  public static final BBacnetUnsigned DEFAULT = new BBacnetUnsigned(0);

  private BBacnetUnsigned(long v) { this.value = v; }

  public int getInt() { return (int)value; }
  public long getUnsigned() { return value; }
  public long getLong() { return value; }
  public double getDouble() { return value; }

  public String encodeToString() { return Long.toString(value); }
  public BObject decodeFromString(String s) throws IOException
  {
    try { return make(Long.parseLong(s.trim())); }
    catch (NumberFormatException e) { throw new IOException("bad unsigned " + s); }
  }

  private final long value;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetUnsigned.class);
}
