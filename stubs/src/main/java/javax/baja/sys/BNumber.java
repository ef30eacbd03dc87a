/* Stand-in for the framework: base of the numeric simples. */
package javax.baja.sys;

public abstract class BNumber extends BSimple implements BINumeric
{
  public abstract double getDouble();
  public int getInt() { return (int)getDouble(); }
  public long getLong() { return (long)getDouble(); }
  public double getNumeric() { return getDouble(); }
}
