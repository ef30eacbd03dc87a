/* Stand-in for the framework: an enum whose values are the static constants of its class (field name = tag). */
package javax.baja.sys;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public abstract class BFrozenEnum extends BEnum
{
  private final int ordinal;
  private BEnumRange range;

  protected BFrozenEnum(int ordinal) { this.ordinal = ordinal; }

  public int getOrdinal() { return ordinal; }

  public String getTag() { return getRange().getTag(ordinal); }

  public BEnumRange getRange()
  {
    if (range == null) range = rangeOf(getClass());
    return range;
  }

  static BEnumRange rangeOf(Class<?> cls)
  {
    List<Integer> ords = new ArrayList<>();
    List<String> tags = new ArrayList<>();
    List<BEnum> values = new ArrayList<>();
    for (Field f : cls.getDeclaredFields())
    {
      if (!Modifier.isStatic(f.getModifiers()) || f.getType() != cls || f.getName().equals("DEFAULT")) continue;
      try
      {
        f.setAccessible(true);
        BFrozenEnum e = (BFrozenEnum)f.get(null);
        if (e == null || ords.contains(e.ordinal)) continue;
        ords.add(e.ordinal); tags.add(f.getName()); values.add(e);
      }
      catch (Exception ex) { }
    }
    int[] o = new int[ords.size()];
    for (int i = 0; i < o.length; i++) o[i] = ords.get(i);
    return new BEnumRange(o, tags.toArray(new String[0]), values.toArray(new BEnum[0]), cls);
  }

  public boolean equals(Object o) { return o != null && o.getClass() == getClass() && ((BFrozenEnum)o).ordinal == ordinal; }
  public int hashCode() { return ordinal; }
  public String encodeToString() { return getTag(); }
  public BObject decodeFromString(String s) { return getRange().get(s.trim()); }
  public String toString() { return getTag(); }
}
