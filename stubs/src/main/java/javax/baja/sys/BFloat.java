/* Stand-in for the framework: an immutable float value. */
package javax.baja.sys;

public final class BFloat extends BNumber
{
  public static final BFloat DEFAULT = new BFloat(0);
  public static final Type TYPE = Sys.loadType(BFloat.class);
  public Type getType() { return TYPE; }

  private final float value;
  private BFloat(float v) { value = v; }

  public static BFloat make(float v) { return new BFloat(v); }
  public static BFloat make(String s) { return new BFloat(Float.parseFloat(s.trim())); }

  public float getFloat() { return value; }
  public double getDouble() { return value; }
  public String encodeToString() { return String.valueOf(value); }
  public BObject decodeFromString(String s) { return make(s); }
  public static String toString(float v, Context cx) { return String.valueOf(v); }
  /**
   * Ignores the context here, while the framework formats with the context's facets, such as
   * precision.
   */
  public String toString(Context cx) { return String.valueOf(value); }
}
