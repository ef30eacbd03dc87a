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

  public String getDefaultDisplayName(Context cx) { return getName(); }
  public int getDefaultFlags() { return flags; }
  public int getFlags() { return flags; }
  public BFacets getFacets() { return facets; }
  public boolean isFrozen() { return frozen; }
  public boolean isDynamic() { return !frozen; }
  public boolean isProperty() { return false; }
  public boolean isAction() { return false; }
  public boolean isTopic() { return false; }
  public Property asProperty() { return (Property)this; }
  public Action asAction() { return (Action)this; }
  public Topic asTopic() { return (Topic)this; }
  public Type getDeclaringType() { return declaringClass == null ? null : Type.of(declaringClass); }

  public String toString() { return getName(); }
}
