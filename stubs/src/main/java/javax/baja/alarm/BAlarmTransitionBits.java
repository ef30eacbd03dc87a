/* Stand-in for the framework: a set of alarm transitions (to offnormal, fault, normal, alert). */
package javax.baja.alarm;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BAlarmTransitionBits extends BSimple
{
  public static final int TO_OFFNORMAL = 0x1;
  public static final int TO_FAULT = 0x2;
  public static final int TO_NORMAL = 0x4;
  public static final int TO_ALERT = 0x8;
  private static final int[] BITS = { TO_OFFNORMAL, TO_FAULT, TO_NORMAL, TO_ALERT };
  private static final String[] NAMES = { "toOffnormal", "toFault", "toNormal", "toAlert" };

  public static final BAlarmTransitionBits EMPTY = new BAlarmTransitionBits(0);
  public static final BAlarmTransitionBits ALL = new BAlarmTransitionBits(0xf);
  public static final BAlarmTransitionBits DEFAULT = EMPTY;
  public static final Type TYPE = Sys.loadType(BAlarmTransitionBits.class);
  public Type getType() { return TYPE; }

  private final int bits;
  private BAlarmTransitionBits(int bits) { this.bits = bits & 0xf; }

  public static BAlarmTransitionBits make(int bits) { return bits == 0 ? EMPTY : (bits & 0xf) == 0xf ? ALL : new BAlarmTransitionBits(bits); }

  /** a with the bits of b set (or cleared). */
  public static BAlarmTransitionBits make(BAlarmTransitionBits a, BAlarmTransitionBits b, boolean set)
  {
    return make(set ? a.bits | b.bits : a.bits & ~b.bits);
  }

  public boolean isToOffnormal() { return (bits & TO_OFFNORMAL) != 0; }
  public boolean isToFault() { return (bits & TO_FAULT) != 0; }

  /** Names of the set transitions separated by '|', "none" when empty. */
  public String encodeToString()
  {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < BITS.length; i++) if ((bits & BITS[i]) != 0) sb.append(sb.length() > 0 ? "|" : "").append(NAMES[i]);
    return sb.length() == 0 ? "none" : sb.toString();
  }

  public BObject decodeFromString(String s)
  {
    int b = 0;
    for (String n : s.trim().split("\\|"))
    {
      int i = java.util.Arrays.asList(NAMES).indexOf(n.trim());
      if (i >= 0) b |= BITS[i];
      else if (!n.trim().isEmpty() && !n.trim().equals("none")) throw new IllegalArgumentException("Unknown transition: " + n);
    }
    return make(b);
  }
}
