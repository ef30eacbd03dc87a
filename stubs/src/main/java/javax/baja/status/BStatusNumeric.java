/* Stand-in for the framework: a double with a status. */
package javax.baja.status;

import javax.baja.sys.BINumeric;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BStatusNumeric extends BStatusValue implements BINumeric
{
  public static final Property value = newProperty(0, 0.0, null);

  public BStatusNumeric() { }
  public BStatusNumeric(double v) { setValue(v); }
  public BStatusNumeric(double v, BStatus s) { setValue(v); setStatus(s); }

  public double getValue() { return getDouble(value); }
  public void setValue(double v) { setDouble(value, v, null); }
  public double getNumeric() { return getValue(); }
  public javax.baja.sys.BFacets getNumericFacets() { return javax.baja.sys.BFacets.NULL; }

  public Property getValueProperty() { return value; }

  /** The value, rounded to the "precision" facet and followed by the "units" facet where given. */
  public String valueToString(Context cx)
  {
    javax.baja.sys.BFacets f = cx == null ? null : cx.getFacets();
    int precision = f == null ? -1 : f.geti(javax.baja.sys.BFacets.PRECISION, -1);
    String s = precision < 0 ? String.valueOf(getValue()) : String.format(java.util.Locale.ROOT, "%." + precision + "f", getValue());
    Object units = f == null ? null : f.get(javax.baja.sys.BFacets.UNITS);
    return units == null ? s : s + " " + units;
  }

  public static final Type TYPE = Sys.loadType(BStatusNumeric.class);
  public Type getType() { return TYPE; }
}
