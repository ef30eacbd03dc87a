/* Stand-in for the framework: a keyboard shortcut kept as its text. */
package javax.baja.ui;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BAccelerator extends BSimple
{
  public static final BAccelerator DEFAULT = new BAccelerator("");
  public static final Type TYPE = Sys.loadType(BAccelerator.class);
  public Type getType() { return TYPE; }

  private final String text;

  private BAccelerator(String text) { this.text = text == null ? "" : text; }

  public static BAccelerator make(String text) { return new BAccelerator(text); }

  public String encodeToString() { return text; }
  public BObject decodeFromString(String s) { return make(s); }
}
