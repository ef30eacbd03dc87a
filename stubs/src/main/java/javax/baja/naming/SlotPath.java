/* Stand-in for the framework: a slash separated path of slot names, with name escaping. */
package javax.baja.naming;

public class SlotPath
{
  private final String body;

  public SlotPath(String body) { this.body = body == null ? "" : body.startsWith("slot:") ? body.substring(5) : body; }

  public String getBody() { return body; }

  /** This path followed by the given one (an absolute one replaces it). */
  public SlotPath merge(SlotPath other)
  {
    if (other.isAbsolute() || body.isEmpty()) return new SlotPath(other.body);
    if (other.body.isEmpty()) return this;
    return new SlotPath(body.endsWith("/") ? body + other.body : body + "/" + other.body);
  }
  public boolean isAbsolute() { return body.startsWith("/"); }
  public String toString() { return "slot:" + body; }

  /** Escapes characters that are not legal in a slot name as $xx (hex). */
  public static String escape(String s)
  {
    if (s == null) return null;
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      boolean ok = Character.isLetterOrDigit(c) && c < 128 || c == '_' || (i > 0 && c == '-');
      if (ok) sb.append(c);
      else if (c < 256) sb.append('$').append(String.format("%02x", (int)c));
      else sb.append("$u").append(String.format("%04x", (int)c));
    }
    return sb.toString();
  }

  public static String unescape(String s)
  {
    if (s == null) return null;
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      try
      {
        if (c == '$' && i + 5 < s.length() + 0 && s.charAt(i + 1) == 'u') { sb.append((char)Integer.parseInt(s.substring(i + 2, i + 6), 16)); i += 5; continue; }
        if (c == '$' && i + 2 < s.length() + 0 + 1 && i + 3 <= s.length()) { sb.append((char)Integer.parseInt(s.substring(i + 1, i + 3), 16)); i += 2; continue; }
      }
      catch (NumberFormatException e) { }
      sb.append(c);
    }
    return sb.toString();
  }
}
