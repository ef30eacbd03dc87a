/* Stand-in for the framework: a layout description kept as its text (nothing is laid out). */
package javax.baja.ui;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BLayout extends BSimple
{
  public static final BLayout DEFAULT = new BLayout("");
  public static final Type TYPE = Sys.loadType(BLayout.class);
  public Type getType() { return TYPE; }

  private final String text;

  private BLayout(String text) { this.text = text == null ? "" : text; }

  public static BLayout make(String text) { return text == null || text.isEmpty() ? DEFAULT : new BLayout(text); }

  public String encodeToString() { return text; }
  public BObject decodeFromString(String s) { return make(s); }
}
