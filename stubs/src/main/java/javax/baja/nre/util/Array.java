/* Stand-in for the framework: a growable typed array. */
package javax.baja.nre.util;

import java.util.ArrayList;

public class Array<T>
{
  private final Class<?> cls;
  private final ArrayList<Object> list = new ArrayList<>();

  public Array(Class<?> cls) { this.cls = cls; }

  public void add(Object o) { list.add(o); }
  @SuppressWarnings("unchecked") public T get(int i) { return (T)list.get(i); }
  @SuppressWarnings("unchecked") public T remove(int i) { return (T)list.remove(i); }
  public boolean remove(Object o) { return list.remove(o); }
  public T[] array() { return trim(); }
  public int size() { return list.size(); }
  @SuppressWarnings("unchecked") public T[] trim() { return list.toArray((T[])java.lang.reflect.Array.newInstance(cls, list.size())); }
}
