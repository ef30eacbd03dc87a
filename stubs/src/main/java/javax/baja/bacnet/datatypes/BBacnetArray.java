/* Stand-in for the framework: a BACnet array of values, held as dynamic properties element1..elementN. */
package javax.baja.bacnet.datatypes;

import javax.baja.sys.BStruct;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetArray extends BStruct
{
  public BBacnetArray() {}

  public int getSize() { return getDynamicPropertiesArray().length; }

  /** Element 1..size. */
  public BValue getElement(int index)
  {
    Property[] p = getDynamicPropertiesArray();
    return index >= 1 && index <= p.length ? get(p[index - 1]) : null;
  }

  public void addElement(BValue v) { add("element" + (getSize() + 1), v); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetArray.class);
}
