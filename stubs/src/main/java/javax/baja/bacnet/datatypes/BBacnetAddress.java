/* Stand-in for the framework: BACnet device address (network number and MAC bytes), encoded "net:hexmac". */
package javax.baja.bacnet.datatypes;

import com.tridium.bacnet.stack.DeviceTable;
import java.io.IOException;
import java.util.Arrays;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BBacnetAddress extends BSimple
{
  public static final BBacnetAddress DEFAULT = new BBacnetAddress();

  /** The unset address (no MAC). */
  public BBacnetAddress() { this(0, new byte[0]); }

  public BBacnetAddress(int networkNumber, byte[] macAddress)
  {
    this.network = networkNumber;
    this.mac = macAddress == null ? new byte[0] : macAddress.clone();
  }

  public static BBacnetAddress make(int networkNumber, byte[] macAddress) { return new BBacnetAddress(networkNumber, macAddress); }

  public int getNetworkNumber() { return network; }
  public byte[] getMacAddress() { return mac.clone(); }
  public boolean isNull() { return mac.length == 0; }

  public String encodeToString() { return network + ":" + DeviceTable.hex(mac); }

  public BObject decodeFromString(String s) throws IOException
  {
    s = s.trim();
    if (s.isEmpty() || s.equals("null")) return DEFAULT;
    try
    {
      int c = s.indexOf(':');
      return new BBacnetAddress(Integer.parseInt(s.substring(0, c)), DeviceTable.parseMac(s.substring(c + 1)));
    }
    catch (RuntimeException e) { throw new IOException("bad address " + s + " (network:mac)"); }
  }

  public boolean equals(Object o)
  {
    return o instanceof BBacnetAddress && ((BBacnetAddress)o).network == network && Arrays.equals(((BBacnetAddress)o).mac, mac);
  }
  public int hashCode() { return network * 31 + Arrays.hashCode(mac); }

  private final int network;
  private final byte[] mac;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetAddress.class);
}
