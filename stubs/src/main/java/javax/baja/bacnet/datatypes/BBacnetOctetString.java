/* Stand-in for the framework: BACnet octet string, encoded as hex. */
package javax.baja.bacnet.datatypes;

import com.tridium.bacnet.stack.DeviceTable;
import java.io.IOException;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BBacnetOctetString extends BSimple
{
  public static BBacnetOctetString make(byte[] b) { return new BBacnetOctetString(b.clone()); }
  public static final BBacnetOctetString DEFAULT = new BBacnetOctetString(new byte[0]);

  private BBacnetOctetString(byte[] b) { this.bytes = b; }

  public byte[] getBytes() { return bytes.clone(); }

  public String encodeToString() { return DeviceTable.hex(bytes); }
  public BObject decodeFromString(String s) throws IOException
  {
    try { return new BBacnetOctetString(DeviceTable.unhex(s.trim())); }
    catch (RuntimeException e) { throw new IOException("bad octet string " + s); }
  }

  private final byte[] bytes;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetOctetString.class);
}
