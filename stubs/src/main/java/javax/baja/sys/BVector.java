/* Stand-in for the framework: a struct holding an ordered list of dynamic values. */
package javax.baja.sys;

public class BVector extends BStruct
{
  public static final Type TYPE = Sys.loadType(BVector.class);
  public Type getType() { return TYPE; }

  public BVector() { }
}
