/* Stand-in for the framework: an action held as a dynamic property value; invoking it calls invoke(component, arg). */
package javax.baja.sys;

public abstract class BAction extends BComplex
{
  public BValue getParameterDefault() { return null; }
  public abstract BValue invoke(BComponent c, BValue arg) throws Exception;
}
