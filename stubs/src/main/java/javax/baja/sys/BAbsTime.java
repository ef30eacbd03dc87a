/* Stand-in for the framework: an absolute time (milliseconds since the epoch, local time zone). */
package javax.baja.sys;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;

public final class BAbsTime extends BSimple
{
  public static final BAbsTime NULL = new BAbsTime(0);
  public static final BAbsTime DEFAULT = NULL;
  public static final Type TYPE = Sys.loadType(BAbsTime.class);
  public Type getType() { return TYPE; }

  private final long millis;
  private BAbsTime(long millis) { this.millis = millis; }

  public static BAbsTime now() { return new BAbsTime(Clock.millis()); }
  public static BAbsTime make(long millis) { return new BAbsTime(millis); }

  /**
   * Reads every field in the JVM's default time zone; this stub keeps no time zone per value,
   * unlike Niagara's BAbsTime.
   */
  private LocalDateTime local() { return LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault()); }

  public boolean isNull() { return millis == 0; }
  public int getYear() { return local().getYear(); }
  public BMonth getMonth() { return BMonth.make(local().getMonthValue() - 1); }
  public int getDay() { return local().getDayOfMonth(); }
  public int getHour() { return local().getHour(); }
  public int getMinute() { return local().getMinute(); }
  public int getSecond() { return local().getSecond(); }
  public int getMillisecond() { return local().getNano() / 1000000; }
  public BWeekday getWeekday() { return BWeekday.make(local().getDayOfWeek().getValue() % 7); }
  public boolean isAfter(BAbsTime t) { return millis > t.millis; }
  public BAbsTime add(BRelTime t) { return make(millis + t.getMillis()); }
  public BAbsTime subtract(BRelTime t) { return make(millis - t.getMillis()); }
  /**
   * Writes UTC with Z, unlike Niagara, which writes local time with its offset.
   */
  public String encodeToString() { return isNull() ? "null" : Instant.ofEpochMilli(millis).toString(); }
  public BObject decodeFromString(String s) { return "null".equals(s.trim()) ? NULL : make(Instant.parse(s.trim()).toEpochMilli()); }
  public String toString(Context cx) { return isNull() ? "null" : local().toString(); }
}
