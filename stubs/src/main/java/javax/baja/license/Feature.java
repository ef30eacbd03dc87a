/* Stand-in for the framework: a licensed feature and its attributes. */
package javax.baja.license;

public class Feature
{
  private final String vendor, name;
  private final java.util.Map<String, String> attributes = new java.util.HashMap<>();

  Feature(String vendor, String name) { this.vendor = vendor; this.name = name; }

  public String getVendorName() { return vendor; }
  public String getFeatureName() { return name; }
  public String get(String attribute) { return attributes.get(attribute); }
  public String get(String attribute, String def) { return attributes.getOrDefault(attribute, def); }
  public boolean isExpired() { return true; }
  public void check() throws LicenseException { throw new LicenseException("Feature not licensed: " + vendor + ":" + name); }
}
