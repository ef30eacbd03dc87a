/* Stand-in for the framework: a fill, kept as its text (nothing is painted). */
package javax.baja.gx;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BBrush extends BSimple
{
  public static final BBrush NULL = new BBrush("");
  public static final BBrush DEFAULT = NULL;
  public static final Type TYPE = Sys.loadType(BBrush.class);
  public Type getType() { return TYPE; }

  private final String text;

  private BBrush(String text) { this.text = text == null ? "" : text; }

  /**
   * Any text is kept as given, with no parsing, unlike the framework's brush, which decodes the
   * string.
   */
  public static BBrush make(String text) { return text == null || text.isEmpty() ? NULL : new BBrush(text); }
  public static BBrush makeSolid(BColor color) { return make(color == null ? "" : color.encodeToString()); }

  public String encodeToString() { return text; }
  public BObject decodeFromString(String s) { return make(s); }
}
