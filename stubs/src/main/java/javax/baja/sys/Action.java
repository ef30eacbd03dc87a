/* Stand-in for the framework: an action slot; invoking it calls the component's do<Name> method. */
package javax.baja.sys;

public class Action extends Slot
{
  private final BValue parameterDefault;

  Action(String name, int flags, BValue def, BFacets facets, Class<?> decl)
  {
    super(name, flags, facets, decl);
    this.parameterDefault = def;
  }

  public BValue getParameterDefault() { return parameterDefault; }
}
