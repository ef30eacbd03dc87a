/* Stand-in for the framework: an enumerated value (ordinal, tag, range). */
package javax.baja.sys;

public abstract class BEnum extends BSimple implements BIEnum, BIBoolean
{
  public abstract int getOrdinal();
  public abstract String getTag();
  public abstract BEnumRange getRange();
  public BEnum getEnum() { return this; }
  /** Facets naming this enum's range. */
  public BFacets getEnumFacets() { return BFacets.makeEnum(getRange()); }
  public boolean getBoolean() { return getOrdinal() != 0; }
  public String getDisplayTag(Context cx) { return getTag(); }
  /** The display tag cut to its first three letters. */
  public String getShortDisplayTag(Context cx) { String t = getDisplayTag(cx); return t.length() > 3 ? t.substring(0, 3) : t; }
  public String toString(Context cx) { return getDisplayTag(cx); }
}
