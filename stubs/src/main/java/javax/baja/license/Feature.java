/* Stand-in for the framework: a licensed feature and its attributes. */
package javax.baja.license;

public class Feature
{
  private final java.util.Map<String, String> attributes = new java.util.HashMap<>();

  public String get(String attribute) { return attributes.get(attribute); }
}
