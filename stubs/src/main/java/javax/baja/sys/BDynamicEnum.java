/* Stand-in for the framework: an enum value with a range given at run time. */
package javax.baja.sys;

public final class BDynamicEnum extends BEnum
{
  public static final BDynamicEnum DEFAULT = new BDynamicEnum(0, BEnumRange.DEFAULT);
  public static final Type TYPE = Sys.loadType(BDynamicEnum.class);
  public Type getType() { return TYPE; }

  private final int ordinal;
  private final BEnumRange range;

  private BDynamicEnum(int ordinal, BEnumRange range) { this.ordinal = ordinal; this.range = range == null ? BEnumRange.DEFAULT : range; }

  public static BDynamicEnum make(int ordinal) { return new BDynamicEnum(ordinal, BEnumRange.DEFAULT); }
  public static BDynamicEnum make(int ordinal, BEnumRange range) { return new BDynamicEnum(ordinal, range); }
  public static BDynamicEnum make(BEnumRange range) { int[] o = range.getOrdinals(); return new BDynamicEnum(o.length > 0 ? o[0] : 0, range); }
  public static BDynamicEnum make(BEnum e) { return new BDynamicEnum(e.getOrdinal(), e.getRange()); }

  public int getOrdinal() { return ordinal; }
  public String getTag() { return range.getTag(ordinal); }
  public BEnumRange getRange() { return range; }

  public String encodeToString() { return ordinal + (range.isEmpty() ? "" : "@{" + range.encodeToString() + "}"); }
  public BObject decodeFromString(String s)
  {
    s = s.trim();
    int at = s.indexOf("@{");
    BEnumRange r = at < 0 ? range : (BEnumRange)BEnumRange.DEFAULT.decodeFromString(s.substring(at + 2, s.length() - 1));
    String head = at < 0 ? s : s.substring(0, at);
    try { return make(Integer.parseInt(head), r); }
    catch (NumberFormatException e) { return make(r.tagToOrdinal(head), r); }
  }
  public String toString() { return getTag(); }
}
