/* Stand-in for the framework: BACnet Date (year-1900, month, day, weekday; 255 = unspecified). */
package javax.baja.bacnet.datatypes;

import java.io.IOException;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BBacnetDate extends BSimple
{
  /** yearByte is year - 1900 (255: any year); weekday 1 = Monday .. 7 = Sunday. */
  public static BBacnetDate make(int yearByte, int month, int day, int weekday) { return new BBacnetDate(yearByte, month, day, weekday); }

  public static final BBacnetDate DEFAULT = new BBacnetDate(255, 255, 255, 255);

  /** Weekday of a full date (1 = Monday), 255 if a part is unspecified or the date is not a plain date. */
  public static int weekday(int year, int month, int day)
  {
    if (year == 255 || month < 1 || month > 12 || day < 1 || day > 31) return 255;
    try { return java.time.LocalDate.of(year, month, day).getDayOfWeek().getValue(); }
    catch (RuntimeException e) { return 255; }
  }

  private BBacnetDate(int y, int m, int d, int w) { year = y & 0xFF; month = m & 0xFF; day = d & 0xFF; dow = w & 0xFF; }

  public int getYearByte() { return year; }
  public int getYear() { return year == 255 ? 255 : year + 1900; }
  public int getMonth() { return month; }
  public int getDay() { return day; }
  public int getDayOfWeek() { return dow; }
  public boolean isYearUnspecified() { return year == 255; }

  public String encodeToString()
  {
    return (year == 255 ? "*" : String.valueOf(year + 1900)) + "-" + part(month) + "-" + part(day) + (dow == 255 ? "" : "/" + dow);
  }

  private static String part(int v) { return v == 255 ? "*" : (v < 10 ? "0" + v : String.valueOf(v)); }

  public BObject decodeFromString(String s) throws IOException
  {
    try
    {
      String[] dw = s.split("/");
      String[] p = dw[0].split("-");
      int y = p[0].equals("*") ? 255 : Integer.parseInt(p[0]) - 1900;
      int m = p[1].equals("*") ? 255 : Integer.parseInt(p[1]);
      int d = p[2].equals("*") ? 255 : Integer.parseInt(p[2]);
      int w = dw.length > 1 ? Integer.parseInt(dw[1]) : weekday(y == 255 ? 255 : y + 1900, m, d);
      return make(y, m, d, w);
    }
    catch (RuntimeException e) { throw new IOException("bad date " + s); }
  }

  public int compareTo(BBacnetDate o)
  {
    int c = Integer.compare(year, o.year);
    if (c == 0) c = Integer.compare(month, o.month);
    if (c == 0) c = Integer.compare(day, o.day);
    return c;
  }

  private final int year, month, day, dow;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetDate.class);
}
