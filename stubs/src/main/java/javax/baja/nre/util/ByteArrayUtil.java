/* Stand-in for the framework: byte array helpers. */
package javax.baja.nre.util;

public final class ByteArrayUtil
{
  public static String toHexString(byte[] b)
  {
    if (b == null) return "null";
    StringBuilder sb = new StringBuilder();
    for (byte x : b) sb.append(String.format("%02x", x & 0xff));
    return sb.toString();
  }

  private ByteArrayUtil() { }
}
