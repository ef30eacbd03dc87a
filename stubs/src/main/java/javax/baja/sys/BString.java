/* Stand-in for the framework: an immutable string value. */
package javax.baja.sys;

public final class BString extends BSimple implements javax.baja.data.BIDataValue
{
  public static final BString DEFAULT = new BString("");
  public static final Type TYPE = Sys.loadType(BString.class);
  public Type getType() { return TYPE; }

  private final String value;
  private BString(String v) { value = v == null ? "" : v; }

  public static BString make(String v) { return new BString(v); }

  public String getString() { return value; }
  public String encodeToString() { return value; }
  public BObject decodeFromString(String s) { return make(s); }
  public String toString() { return value; }
  public String toString(Context cx) { return value; }
}
