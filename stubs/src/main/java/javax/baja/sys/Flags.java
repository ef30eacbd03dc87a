/* Stand-in for the framework: slot flag bits. */
package javax.baja.sys;

public final class Flags
{
  public static final int READONLY = 0x1;
  public static final int TRANSIENT = 0x2;
  public static final int HIDDEN = 0x4;

  private Flags() { }
}
