/* Stand-in for the framework: a font description (name, size, style bits); nothing is measured. */
package javax.baja.gx;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BFont extends BSimple
{
  public static final BFont DEFAULT = new BFont("", 12, 0);
  public static final Type TYPE = Sys.loadType(BFont.class);
  public Type getType() { return TYPE; }

  private final String name;
  private final double size;
  private final int style;

  private BFont(String name, double size, int style) { this.name = name == null ? "" : name; this.size = size; this.style = style; }

  public static BFont make(String name, double size, int style) { return new BFont(name, size, style); }

  public String encodeToString() { return name + "," + size + "," + style; }

  public BObject decodeFromString(String s)
  {
    String[] p = s.split(",", -1);
    // Niagara font text such as "bold 12.0pt Sans" gives one part here, so it decodes to DEFAULT.
    if (p.length != 3) return DEFAULT;
    return make(p[0], Double.parseDouble(p[1]), Integer.parseInt(p[2]));
  }
}
