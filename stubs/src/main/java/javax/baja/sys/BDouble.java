/* Stand-in for the framework: an immutable double value. */
package javax.baja.sys;

public final class BDouble extends BNumber
{
  public static final BDouble DEFAULT = new BDouble(0);
  public static final Type TYPE = Sys.loadType(BDouble.class);
  public Type getType() { return TYPE; }

  private final double value;
  private BDouble(double v) { value = v; }

  public static BDouble make(double v) { return new BDouble(v); }
  public static BDouble make(String s) { return new BDouble(Double.parseDouble(s.trim())); }

  public double getDouble() { return value; }
  public String encodeToString() { return String.valueOf(value); }
  public BObject decodeFromString(String s) { return make(s); }
  /**
   * Ignores the context here, while the framework formats with the context's facets, such as
   * precision.
   */
  public String toString(Context cx) { return String.valueOf(value); }
}
