/* Stand-in for the framework: an enum value with a status. */
package javax.baja.status;

import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnum;
import javax.baja.sys.BIEnum;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BStatusEnum extends BStatusValue implements BIEnum
{
  public static final Property value = newProperty(0, BDynamicEnum.DEFAULT, null);

  public BStatusEnum() { }
  public BStatusEnum(BEnum v) { setValue(v); }
  public BStatusEnum(BEnum v, BStatus s) { setValue(v); setStatus(s); }

  public BDynamicEnum getValue() { return (BDynamicEnum)get(value); }
  public void setValue(BEnum v) { set(value, v instanceof BDynamicEnum ? v : BDynamicEnum.make(v), null); }
  public BEnum getEnum() { return getValue(); }

  public Property getValueProperty() { return value; }

  /** The tag of the value, from the "range" facet where given. */
  public String valueToString(Context cx)
  {
    Object r = cx == null || cx.getFacets() == null ? null : cx.getFacets().get(javax.baja.sys.BFacets.RANGE);
    if (r instanceof javax.baja.sys.BEnumRange) return ((javax.baja.sys.BEnumRange)r).getTag(getValue().getOrdinal());
    return getValue().toString(cx);
  }

  public static final Type TYPE = Sys.loadType(BStatusEnum.class);
  public Type getType() { return TYPE; }
}
