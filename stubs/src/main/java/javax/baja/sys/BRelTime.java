/* Stand-in for the framework: a relative time (a duration in milliseconds). */
package javax.baja.sys;

public final class BRelTime extends BSimple
{
  public static final BRelTime DEFAULT = new BRelTime(0);
  public static final Type TYPE = Sys.loadType(BRelTime.class);
  public Type getType() { return TYPE; }

  private final long millis;
  private BRelTime(long millis) { this.millis = millis; }

  public static BRelTime make(long millis) { return new BRelTime(millis); }
  public static BRelTime makeSeconds(int s) { return new BRelTime(s * 1000L); }
  public static BRelTime makeMinutes(int m) { return new BRelTime(m * 60000L); }

  public long getMillis() { return millis; }
  public int getSeconds() { return (int)(millis / 1000); }
  public static String toString(long millis) { return millis + "ms"; }
  public String encodeToString() { return String.valueOf(millis); }
  public BObject decodeFromString(String s)
  {
    s = s.trim();
    if (s.endsWith("ms")) return make(Long.parseLong(s.substring(0, s.length() - 2).trim()));
    if (s.endsWith("min")) return makeMinutes(Integer.parseInt(s.substring(0, s.length() - 3).trim()));
    if (s.endsWith("s")) return makeSeconds(Integer.parseInt(s.substring(0, s.length() - 1).trim()));
    return make(Long.parseLong(s));
  }
  public String toString(Context cx) { return toString(millis); }
}
