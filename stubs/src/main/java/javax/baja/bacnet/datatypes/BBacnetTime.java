/* Stand-in for the framework: BACnet Time (hour, minute, second, hundredths; 255 = unspecified). */
package javax.baja.bacnet.datatypes;

import java.io.IOException;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BBacnetTime extends BSimple
{
  public static BBacnetTime make(int hour, int minute, int second, int hundredth) { return new BBacnetTime(hour, minute, second, hundredth); }
  public static final BBacnetTime DEFAULT = new BBacnetTime(255, 255, 255, 255);

  private BBacnetTime(int h, int m, int s, int hu) { hour = h & 0xFF; minute = m & 0xFF; second = s & 0xFF; hundredth = hu & 0xFF; }

  public int getHour() { return hour; }
  public int getMinute() { return minute; }
  public int getSecond() { return second; }
  public int getHundredth() { return hundredth; }

  public String encodeToString() { return part(hour) + ":" + part(minute) + ":" + part(second) + "." + part(hundredth); }

  private static String part(int v) { return v == 255 ? "*" : (v < 10 ? "0" + v : String.valueOf(v)); }

  public BObject decodeFromString(String s) throws IOException
  {
    try
    {
      String[] p = s.split("[:.]");
      int[] v = { 0, 0, 0, 0 };
      for (int i = 0; i < p.length && i < 4; i++) v[i] = p[i].equals("*") ? 255 : Integer.parseInt(p[i]);
      return make(v[0], v[1], v[2], v[3]);
    }
    catch (RuntimeException e) { throw new IOException("bad time " + s); }
  }

  public int compareTo(BBacnetTime o)
  {
    int c = Integer.compare(hour, o.hour);
    if (c == 0) c = Integer.compare(minute, o.minute);
    if (c == 0) c = Integer.compare(second, o.second);
    if (c == 0) c = Integer.compare(hundredth, o.hundredth);
    return c;
  }

  private final int hour, minute, second, hundredth;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetTime.class);
}
