/* Stand-in for the framework: a value that a property can hold. */
package javax.baja.sys;

public abstract class BValue extends BObject
{
  /** A copy of this value (simples are immutable and return themselves). */
  public BValue newCopy() { return newCopy(false); }
  public BValue newCopy(boolean exact) { return this; }
}
