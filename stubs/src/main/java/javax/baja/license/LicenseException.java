/* Stand-in for the framework: a feature is not licensed. */
package javax.baja.license;

public class LicenseException extends javax.baja.sys.BajaRuntimeException
{
  public LicenseException(String msg) { super(msg); }
}
