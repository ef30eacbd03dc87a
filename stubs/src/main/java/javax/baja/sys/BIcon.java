/* Stand-in for the framework: an icon, kept as its image ord text (nothing is drawn). */
package javax.baja.sys;

public final class BIcon extends BSimple
{
  public static final BIcon DEFAULT = new BIcon("");
  public static final Type TYPE = Sys.loadType(BIcon.class);
  public Type getType() { return TYPE; }

  private final String ord;
  private BIcon(String ord) { this.ord = ord; }

  public static BIcon make(String ord) { return new BIcon(ord); }
  public static BIcon std(String name) { return new BIcon("module://icons/x16/" + name); }

  public String encodeToString() { return ord; }
  public BObject decodeFromString(String s) { return make(s); }
}
