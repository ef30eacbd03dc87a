/* Stand-in for the framework: a time of day (hour, minute, second, millisecond). */
package javax.baja.sys;

public final class BTime extends BSimple implements Comparable<BTime>
{
  public static final BTime MIDNIGHT = new BTime(0);
  public static final BTime DEFAULT = MIDNIGHT;
  public static final Type TYPE = Sys.loadType(BTime.class);
  public Type getType() { return TYPE; }

  private final int millis;
  private BTime(int millisOfDay) { millis = millisOfDay; }

  public static BTime make(int hour, int min, int sec, int ms) { return new BTime(((hour * 60 + min) * 60 + sec) * 1000 + ms); }
  public static BTime make(BAbsTime t) { return make(t.getHour(), t.getMinute(), t.getSecond(), t.getMillisecond()); }

  public int getHour() { return millis / 3600000; }
  public int getMinute() { return millis / 60000 % 60; }
  public int getSecond() { return millis / 1000 % 60; }
  public int getMillisecond() { return millis % 1000; }

  public boolean isBefore(BTime t) { return millis < t.millis; }
  public boolean isAfter(BTime t) { return millis > t.millis; }
  public int compareTo(BTime t) { return Integer.compare(millis, t.millis); }

  public String encodeToString() { return String.format("%02d:%02d:%02d.%03d", getHour(), getMinute(), getSecond(), getMillisecond()); }
  public BObject decodeFromString(String s)
  {
    String[] p = s.trim().split("[:.]");
    return make(Integer.parseInt(p[0]), p.length > 1 ? Integer.parseInt(p[1]) : 0, p.length > 2 ? Integer.parseInt(p[2]) : 0, p.length > 3 ? Integer.parseInt(p[3]) : 0);
  }
  /**
   * The context is ignored here, whereas the framework's BTime formats by the context's facets.
   * This stub always gives hh:mm and adds :ss only when seconds or milliseconds are nonzero.
   */
  public String toString(Context cx) { return String.format("%02d:%02d", getHour(), getMinute()) + (millis % 60000 == 0 ? "" : String.format(":%02d", getSecond())); }
}
