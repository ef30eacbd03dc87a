/* Stand-in for the framework: a child is not legal under its parent. */
package javax.baja.sys;

public class IllegalChildException extends BajaRuntimeException
{
  public IllegalChildException(String msg) { super(msg); }
}
