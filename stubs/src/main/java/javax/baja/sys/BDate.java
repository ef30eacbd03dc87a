/* Stand-in for the framework: a calendar date (year, month 0..11, day of month). */
package javax.baja.sys;

import java.time.LocalDate;

public final class BDate extends BSimple implements Comparable<BDate>
{
  public static final BDate DEFAULT = new BDate(LocalDate.of(1970, 1, 1));
  public static final Type TYPE = Sys.loadType(BDate.class);
  public Type getType() { return TYPE; }

  private final LocalDate date;
  private BDate(LocalDate d) { date = d; }

  public static BDate make(int year, int month, int day) { return new BDate(LocalDate.of(year, month + 1, day)); }
  public static BDate make(int year, BMonth month, int day) { return make(year, month.getOrdinal(), day); }
  public static BDate make(BAbsTime t) { return make(t.getYear(), t.getMonth(), t.getDay()); }

  public int getYear() { return date.getYear(); }
  public BMonth getMonth() { return BMonth.make(date.getMonthValue() - 1); }
  public int getDay() { return date.getDayOfMonth(); }

  public boolean isBefore(BDate d) { return date.isBefore(d.date); }
  public boolean isAfter(BDate d) { return date.isAfter(d.date); }
  public int compareTo(BDate d) { return date.compareTo(d.date); }

  public String encodeToString() { return date.toString(); }
  public BObject decodeFromString(String s) { return new BDate(LocalDate.parse(s.trim())); }
}
