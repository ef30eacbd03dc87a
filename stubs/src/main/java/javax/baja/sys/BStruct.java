/* Stand-in for the framework: a complex value without life cycle. */
package javax.baja.sys;

public class BStruct extends BComplex
{
  public static final Type TYPE = Sys.loadType(BStruct.class);
  public Type getType() { return TYPE; }
}
