/* Stand-in for the framework: the context of a call (user, facets). */
package javax.baja.sys;

public interface Context
{
  default BFacets getFacets() { return BFacets.NULL; }
  default BObject getFacet(String name) { return getFacets().get(name); }
  default javax.baja.user.BUser getUser() { return javax.baja.user.BUser.getCurrentAuthenticatedUser(); }
  default String getLanguage() { return "en"; }
  /** The object a value is relative to (e.g. the component a field editor edits a slot of), or null. */
  default BObject getBase() { return null; }
}
