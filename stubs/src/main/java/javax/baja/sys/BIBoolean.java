/* Stand-in for the framework: something with a boolean value. */
package javax.baja.sys;

public interface BIBoolean
{
  boolean getBoolean();
  default BFacets getBooleanFacets() { return BFacets.NULL; }
}
