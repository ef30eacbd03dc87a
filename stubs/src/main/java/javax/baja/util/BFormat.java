/* Stand-in for the framework: a text pattern with %path% scripts resolved against an object. */
package javax.baja.util;

import javax.baja.sys.BComplex;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BFormat extends BSimple
{
  public static final BFormat DEFAULT = new BFormat("");
  public static final Type TYPE = Sys.loadType(BFormat.class);
  public Type getType() { return TYPE; }

  private final String pattern;
  private BFormat(String p) { pattern = p == null ? "" : p; }

  public static BFormat make(String pattern) { return new BFormat(pattern); }

  public String getFormat() { return pattern; }

  /** Replaces each %a.b% with the value reached from obj through parent, displayName and slot names. */
  public String format(Object obj, Context cx)
  {
    StringBuilder sb = new StringBuilder();
    String[] parts = pattern.split("%", -1);
    for (int i = 0; i < parts.length; i++)
    {
      if (i % 2 == 0 || i == parts.length - 1) { if (i % 2 == 1) sb.append('%'); sb.append(parts[i]); continue; }
      Object cur = obj;
      for (String n : parts[i].split("\\."))
      {
        if (!(cur instanceof BComplex)) { cur = null; break; }
        BComplex c = (BComplex)cur;
        if (n.equals("parent")) cur = c.getParent();
        else if (n.equals("displayName")) cur = c.getDisplayName(cx);
        else if (n.equals("name")) cur = c.getName();
        else { BValue v = c.get(n); cur = v; }
      }
      sb.append(cur == null ? "" : cur instanceof BObject ? ((BObject)cur).toString(cx) : cur.toString());
    }
    return sb.toString();
  }

  public static String format(String pattern, Object obj, Context cx) { return make(pattern).format(obj, cx); }
  public boolean isNull() { return pattern.isEmpty(); }

  public String encodeToString() { return pattern; }
  public BObject decodeFromString(String s) { return make(s); }
}
