/* Stand-in for the framework: text helpers. */
package javax.baja.nre.util;

public final class TextUtil
{
  public static String replace(String s, String from, String to) { return from.isEmpty() ? s : s.replace(from, to); }
  public static String getClassName(Class<?> c) { return c.getSimpleName(); }

  private TextUtil() { }
}
