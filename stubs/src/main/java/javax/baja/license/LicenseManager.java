/* Stand-in for the framework: the licence manager. It refuses every feature; no setting changes that. */
package javax.baja.license;

public final class LicenseManager
{
  public Feature getFeature(String vendor, String feature) throws LicenseException
  {
    throw new LicenseException("Feature not licensed: " + vendor + ":" + feature);
  }

  public Feature checkFeature(String vendor, String feature) throws LicenseException
  {
    throw new LicenseException("Feature not licensed: " + vendor + ":" + feature);
  }
}
