/* Stand-in for the framework: the user lacks a permission. */
package javax.baja.security;

public class PermissionException extends javax.baja.sys.BajaRuntimeException
{
  public PermissionException(String msg) { super(msg); }
}
