/* Stand-in for the framework: a struct holding an ordered list of dynamic values. */
package javax.baja.sys;

public class BVector extends BStruct
{
  public static final Type TYPE = Sys.loadType(BVector.class);
  public Type getType() { return TYPE; }

  public BVector() { }
  public BVector(BValue[] values) { for (BValue v : values) addValue(v); }

  public void addValue(BValue v) { add(null, v); }
  public int size() { return getDynamicPropertiesArray().length; }
  public BValue get(int i) { return get(getDynamicPropertiesArray()[i]); }
  @SuppressWarnings("unchecked")
  public <T> T[] getChildren(Class<T> cls)
  {
    java.util.List<T> l = new java.util.ArrayList<>();
    for (Property p : getDynamicPropertiesArray()) { BValue v = get(p); if (cls.isInstance(v)) l.add((T)v); }
    return l.toArray((T[])java.lang.reflect.Array.newInstance(cls, l.size()));
  }
}
