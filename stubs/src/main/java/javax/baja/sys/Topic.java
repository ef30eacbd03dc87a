/* Stand-in for the framework: a topic slot that fires events to subscribers and links. */
package javax.baja.sys;

public class Topic extends Slot
{
  Topic(String name, int flags, BFacets facets, Class<?> decl) { super(name, flags, facets, decl); }
}
