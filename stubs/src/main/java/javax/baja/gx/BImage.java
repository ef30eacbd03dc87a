/* Stand-in for the framework: an image named by its ord text (nothing is drawn). */
package javax.baja.gx;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BImage extends BSimple
{
  public static final BImage NULL = new BImage("");
  public static final BImage DEFAULT = NULL;
  public static final Type TYPE = Sys.loadType(BImage.class);
  public Type getType() { return TYPE; }

  private final String name;

  private BImage(String name) { this.name = name == null ? "" : name; }

  public static BImage make(String name) { return name == null || name.isEmpty() ? NULL : new BImage(name); }

  public String encodeToString() { return name; }
  public BObject decodeFromString(String s) { return make(s); }
}
