/* Stand-in for the framework: a named slot (property, action or topic); frozen slots are named after their static field. */
package javax.baja.sys;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public abstract class Slot
{
  String name;
  final int flags;
  final BFacets facets;
  final Class<?> declaringClass;
  final boolean frozen;

  protected Slot(String name, int flags, BFacets facets, Class<?> declaringClass)
  {
    this.name = name;
    this.flags = flags;
    this.facets = facets == null ? BFacets.NULL : facets;
    this.declaringClass = declaringClass;
    this.frozen = name == null;
  }

  public String getName()
  {
    if (name == null && declaringClass != null)
    {
      for (Field f : declaringClass.getDeclaredFields())
      {
        if (!Modifier.isStatic(f.getModifiers()) || !Slot.class.isAssignableFrom(f.getType())) continue;
        try { f.setAccessible(true); if (f.get(null) == this) { name = f.getName(); break; } }
        catch (Exception e) { }
      }
    }
    return name;
  }

  public boolean isFrozen() { return frozen; }
  public boolean isDynamic() { return !frozen; }

  public String toString() { return getName(); }
}
