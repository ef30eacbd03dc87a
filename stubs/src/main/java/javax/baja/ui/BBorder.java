/* Stand-in for the framework: a border description (width, style, brush), kept not drawn. */
package javax.baja.ui;

import javax.baja.gx.BBrush;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BBorder extends BSimple
{
  public static final int NONE = 0;
  public static final int GROOVE = 6;

  public static final BBorder none = new BBorder(0, NONE, BBrush.NULL);
  public static final BBorder groove = new BBorder(2, GROOVE, BBrush.NULL);
  public static final BBorder DEFAULT = none;
  public static final Type TYPE = Sys.loadType(BBorder.class);
  public Type getType() { return TYPE; }

  private final double width;
  private final int style;
  private final BBrush brush;

  private BBorder(double width, int style, BBrush brush) { this.width = width; this.style = style; this.brush = brush; }

  public static BBorder make(int style) { return new BBorder(style == NONE ? 0 : 1, style, BBrush.NULL); }
  public static BBorder make(double width, int style, BBrush brush) { return new BBorder(width, style, brush == null ? BBrush.NULL : brush); }

  public String encodeToString() { return width + " " + style + " " + brush.encodeToString(); }

  public BObject decodeFromString(String s)
  {
    String[] p = s.trim().split(" ", 3);
    if (p.length < 2) return DEFAULT;
    return make(Double.parseDouble(p[0]), Integer.parseInt(p[1]), BBrush.make(p.length > 2 ? p[2] : ""));
  }
}
