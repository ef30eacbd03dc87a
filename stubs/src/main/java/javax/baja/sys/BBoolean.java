/* Stand-in for the framework: an immutable boolean value. */
package javax.baja.sys;

public final class BBoolean extends BEnum
{
  public static final BBoolean TRUE = new BBoolean(true);
  public static final BBoolean FALSE = new BBoolean(false);
  public static final BBoolean DEFAULT = FALSE;
  public static final Type TYPE = Sys.loadType(BBoolean.class);
  public Type getType() { return TYPE; }

  private final boolean value;
  private BBoolean(boolean v) { value = v; }

  public static BBoolean make(boolean v) { return v ? TRUE : FALSE; }
  public static BBoolean make(String s) { return make(Boolean.parseBoolean(s.trim())); }

  public boolean getBoolean() { return value; }
  public BEnum getEnum() { return BDynamicEnum.make(value ? 1 : 0); }
  public int getOrdinal() { return value ? 1 : 0; }
  public String getTag() { return String.valueOf(value); }
  public BEnumRange getRange() { return RANGE; }
  private static final BEnumRange RANGE = BEnumRange.make(new String[] { "false", "true" });
  public String encodeToString() { return String.valueOf(value); }
  public BObject decodeFromString(String s) { return make(s); }
  public String toString(Context cx)
  {
    BFacets f = cx == null ? null : cx.getFacets();
    if (f != null) { BObject t = f.get(value ? BFacets.TRUE_TEXT : BFacets.FALSE_TEXT); if (t != null) return t.toString(); }
    return String.valueOf(value);
  }
  public static String toString(boolean v, Context cx) { return make(v).toString(cx); }
}
