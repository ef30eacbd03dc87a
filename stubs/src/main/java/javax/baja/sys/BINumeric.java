/* Stand-in for the framework: something with a numeric value. */
package javax.baja.sys;

public interface BINumeric
{
  double getNumeric();
  default BFacets getNumericFacets() { return BFacets.NULL; }
}
