/* Stand-in for the framework: thrown when a component is used while not running. */
package javax.baja.sys;

public class NotRunningException extends BajaRuntimeException
{
  public NotRunningException() { }
}
