/* Stand-in for the framework: status bits (disabled, fault, down, alarm, stale, overridden, null, unacked alarm) with facets. */
package javax.baja.status;

import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BStatus extends BSimple implements BIStatus
{
  public static final int DISABLED = 0x01;
  public static final int FAULT = 0x02;
  public static final int DOWN = 0x04;
  public static final int ALARM = 0x08;
  public static final int STALE = 0x10;
  public static final int OVERRIDDEN = 0x20;
  public static final int NULL = 0x40;
  public static final int UNACKED_ALARM = 0x80;

  private static final int[] BITS = { DISABLED, FAULT, DOWN, ALARM, STALE, OVERRIDDEN, NULL, UNACKED_ALARM };
  private static final String[] NAMES = { "disabled", "fault", "down", "alarm", "stale", "overridden", "null", "unackedAlarm" };
  private static final BStatus[] COMMON = new BStatus[256];

  public static final BStatus ok = make(0);
  public static final BStatus DEFAULT = ok;
  public static final BStatus fault = make(FAULT);
  public static final BStatus stale = make(STALE);
  public static final BStatus nullStatus = make(NULL);

  public static final Type TYPE = Sys.loadType(BStatus.class);
  public Type getType() { return TYPE; }

  private final int bits;
  private final BFacets facets;

  private BStatus(int bits, BFacets facets) { this.bits = bits; this.facets = facets == null ? BFacets.NULL : facets; }

  /** Statuses without facets are shared, so they may be compared with ==. */
  public static BStatus make(int bits)
  {
    bits &= 0xff;
    synchronized (COMMON)
    {
      if (COMMON[bits] == null) COMMON[bits] = new BStatus(bits, BFacets.NULL);
      return COMMON[bits];
    }
  }

  public static BStatus make(int bits, BFacets facets)
  {
    if (facets == null || facets.isNull()) return make(bits);
    return new BStatus(bits & 0xff, facets);
  }

  public static BStatus make(BStatus s, int bit, boolean set)
  {
    int b = set ? (s.bits | bit) : (s.bits & ~bit);
    return make(b, s.facets);
  }

  public static BStatus makeOverridden(BStatus s, boolean set) { return make(s, OVERRIDDEN, set); }
  public static BStatus makeNull(BStatus s, boolean set) { return make(s, NULL, set); }
  public static BStatus makeUnackedAlarm(BStatus s, boolean set) { return make(s, UNACKED_ALARM, set); }

  public int getBits() { return bits; }
  public BFacets getFacets() { return facets; }

  public boolean isOk() { return bits == 0; }
  /** Valid: not disabled, fault, down, stale or null. */
  public boolean isValid() { return (bits & (DISABLED | FAULT | DOWN | STALE | NULL)) == 0; }
  public boolean isDisabled() { return (bits & DISABLED) != 0; }
  public boolean isFault() { return (bits & FAULT) != 0; }
  public boolean isDown() { return (bits & DOWN) != 0; }
  public boolean isOverridden() { return (bits & OVERRIDDEN) != 0; }
  public boolean isNull() { return (bits & NULL) != 0; }
  public boolean isUnackedAlarm() { return (bits & UNACKED_ALARM) != 0; }

  public boolean equals(Object o)
  {
    return o instanceof BStatus && ((BStatus)o).bits == bits && ((BStatus)o).facets.equals(facets);
  }

  public int hashCode() { return bits; }

  /** Names of the set bits, e.g. "{fault,stale}", "{ok}" when none. */
  public String toString(Context cx)
  {
    StringBuilder sb = new StringBuilder("{");
    for (int i = 0; i < BITS.length; i++)
      if ((bits & BITS[i]) != 0) sb.append(sb.length() > 1 ? "," : "").append(NAMES[i]);
    if (sb.length() == 1) sb.append("ok");
    return sb.append('}').toString();
  }

  public String toString() { return toString(null); }

  /** Bit names separated by commas ("ok" for none), then "@" and the facets if any. */
  public String encodeToString()
  {
    String s = toString(null);
    s = s.substring(1, s.length() - 1);
    return facets.isNull() ? s : s + "@" + facets.encodeToString();
  }

  /** Reads the encoded form; a hexadecimal number ("0x..") is taken as the bits. */
  public BObject decodeFromString(String s)
  {
    String body = s.trim();
    BFacets f = BFacets.NULL;
    int semi = body.indexOf('@');
    if (semi >= 0) { f = (BFacets)BFacets.NULL.decodeFromString(body.substring(semi + 1)); body = body.substring(0, semi); }
    body = body.replace("{", "").replace("}", "").trim();
    if (body.startsWith("0x")) return make(Integer.parseInt(body.substring(2), 16), f);
    int b = 0;
    for (String n : body.split(","))
    {
      n = n.trim();
      if (n.isEmpty() || n.equals("ok")) continue;
      int i = java.util.Arrays.asList(NAMES).indexOf(n);
      if (i < 0) throw new IllegalArgumentException("Unknown status bit: " + n);
      b |= BITS[i];
    }
    return make(b, f);
  }
}
