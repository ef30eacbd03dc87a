/* Stand-in for the framework: BACnet bit string, encoded as 0/1 characters (bit 0 first). */
package javax.baja.bacnet.datatypes;

import java.io.IOException;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BBacnetBitString extends BSimple
{
  public static BBacnetBitString make(boolean[] bits) { return new BBacnetBitString(bits.clone()); }
  public static final BBacnetBitString DEFAULT = new BBacnetBitString(new boolean[0]);

  private BBacnetBitString(boolean[] bits) { this.bits = bits; }

  public boolean[] getBits() { return bits.clone(); }
  public boolean getBit(int i) { return i >= 0 && i < bits.length && bits[i]; }
  public int length() { return bits.length; }

  public String encodeToString()
  {
    StringBuilder s = new StringBuilder();
    for (boolean b : bits) s.append(b ? '1' : '0');
    return s.toString();
  }

  public BObject decodeFromString(String s) throws IOException
  {
    boolean[] b = new boolean[s.length()];
    for (int i = 0; i < b.length; i++)
    {
      char c = s.charAt(i);
      if (c != '0' && c != '1') throw new IOException("bad bit string " + s);
      b[i] = c == '1';
    }
    return new BBacnetBitString(b);
  }

  private final boolean[] bits;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetBitString.class);
}
