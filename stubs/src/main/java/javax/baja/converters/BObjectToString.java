/* Stand-in for the framework: a converter that turns an object into text through its format (%value% is the object). */
package javax.baja.converters;

import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;

public class BObjectToString extends BComponent
{
  public static final Property format = newProperty(0, BFormat.make("%value%"), null);
  public static final Type TYPE = Sys.loadType(BObjectToString.class);
  public Type getType() { return TYPE; }

  public BFormat getFormat() { return (BFormat)get(format); }
  public void setFormat(BFormat v) { set(format, v, null); }

  /** The format applied to the object; %value% of an object without a value slot is the object's text. */
  public BString convert(BObject from, Context cx)
  {
    String pattern = getFormat().getFormat();
    boolean hasValue = from instanceof BComplex && ((BComplex)from).getProperty("value") != null;
    if (hasValue || from == null) return BString.make(getFormat().format(from, cx));
    StringBuilder sb = new StringBuilder();
    String[] pieces = pattern.split("%value%", -1);
    for (int i = 0; i < pieces.length; i++)
      sb.append(i == 0 ? "" : from.toString(cx)).append(BFormat.make(pieces[i]).format(from, cx));
    return BString.make(sb.toString());
  }
}
