/* Stand-in for the framework: poll rate of a pollable (fast, normal, slow). */
package javax.baja.driver.util;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BPollFrequency extends BFrozenEnum
{
  public static final int FAST = 0;
  public static final int NORMAL = 1;
  public static final int SLOW = 2;

  /**
   * getMillis fixes these rates at 1, 5 and 30 s; Niagara takes the rates from the poll scheduler.
   */
  public static final BPollFrequency fast = new BPollFrequency(FAST);
  public static final BPollFrequency normal = new BPollFrequency(NORMAL);
  public static final BPollFrequency slow = new BPollFrequency(SLOW);

  public static final BPollFrequency DEFAULT = normal;

  /** Poll period of this rate. */
  public long getMillis() { return getOrdinal() == FAST ? 1000L : getOrdinal() == NORMAL ? 5000L : 30000L; }

  private BPollFrequency(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPollFrequency.class);
}
