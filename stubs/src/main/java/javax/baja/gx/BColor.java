/* Stand-in for the framework: a colour kept as its text (#rrggbb or a name). */
package javax.baja.gx;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BColor extends BSimple
{
  public static final BColor black = new BColor("#000000");
  public static final BColor white = new BColor("#ffffff");
  public static final BColor DEFAULT = black;
  public static final Type TYPE = Sys.loadType(BColor.class);
  public Type getType() { return TYPE; }

  private final String text;

  private BColor(String text) { this.text = text; }

  /**
   * Any text is kept as given, with no parsing, unlike the framework's colour, which decodes the
   * string into its colour components.
   */
  public static BColor make(String text) { return new BColor(text == null ? "" : text); }

  public BBrush toBrush() { return BBrush.makeSolid(this); }
  public String encodeToString() { return text; }
  public BObject decodeFromString(String s) { return make(s); }
}
