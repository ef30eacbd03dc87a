/* Stand-in for the framework: a property slot with its default value. */
package javax.baja.sys;

public class Property extends Slot
{
  private final BValue defaultValue;
  BComplex owner; // set for dynamic properties: their default is the value they hold

  /** Tells a dynamic property the value it now holds. */
  protected void valueChanged(BValue v) { }

  protected Property(String name, int flags, BValue def, BFacets facets, Class<?> decl)
  {
    super(name, flags, facets, decl);
    this.defaultValue = def;
  }

  public BValue getDefaultValue()
  {
    if (owner != null) { BValue v = owner.get(this); if (v != null) return v; }
    return defaultValue;
  }

  BValue frozenDefault() { return defaultValue; }

  public boolean isEquivalentToDefaultValue(BValue v) { BValue d = getDefaultValue(); return d == null ? v == null : d.equals(v); }
  public Type getType() { BValue v = getDefaultValue(); return v == null ? null : v.getType(); }
}
