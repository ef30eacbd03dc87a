/* Stand-in for the framework: a unit of measure, known by its name and symbol. */
package javax.baja.units;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BUnit extends BSimple
{
  public static final BUnit NULL = new BUnit("null", "");
  public static final BUnit DEFAULT = NULL;
  public static final Type TYPE = Sys.loadType(BUnit.class);
  public Type getType() { return TYPE; }

  private final String name, symbol;
  private BUnit(String name, String symbol) { this.name = name; this.symbol = symbol; }

  public static BUnit make(String name, String symbol) { return new BUnit(name, symbol); }

  public String getSymbol() { return symbol; }
  public String encodeToString() { return name + ";" + symbol; }
  public BObject decodeFromString(String s) { String[] p = s.split(";", 2); return make(p[0], p.length > 1 ? p[1] : p[0]); }
}
