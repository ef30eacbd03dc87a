/* Stand-in for the framework: an object resolution descriptor. Resolves station:, slot:, h: (handle), local: and
   file: (under the station folder) queries, separated by '|'; an unknown scheme is unresolved. Its ord (getOrd) is
   itself, as Workbench code reads it from the shell's active ord. */
package javax.baja.naming;

import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BOrd extends BSimple
{
  public static final BOrd NULL = new BOrd("null");
  public static final BOrd DEFAULT = NULL;
  public static final Type TYPE = Sys.loadType(BOrd.class);
  public Type getType() { return TYPE; }

  private final String ord;
  private BOrd(String ord) { this.ord = ord == null ? "null" : ord.trim(); }

  public static BOrd make(String s) { return s == null || s.trim().isEmpty() || s.trim().equals("null") ? NULL : new BOrd(s); }
  public static BOrd make(BOrd base, String child) { return base == null || base.isNull() ? make(child) : make(base.ord + "|" + child); }
  public static BOrd make(BOrd base, SlotPath child) { return make(base, child.toString()); }
  public static BOrd make(SlotPath path) { return make(path.toString()); }

  public boolean isNull() { return this == NULL || ord.equals("null"); }
  public String encodeToString() { return ord; }
  public BObject decodeFromString(String s) { return make(s); }
  public String toString() { return ord; }
  public BOrd getOrd() { return this; }
  /** The ord without its host and session parts. */
  public BOrd relativizeToSession() { return make(ord.replaceFirst("^(local:\\|)?((ip|fox|foxs):[^|]*\\|)*", "")); }

  public BObject get() { return resolve(null, null).get(); }
  public BObject get(BObject base) { return resolve(base, null).get(); }
  public OrdTarget resolve() { return resolve(null, null); }
  public OrdTarget resolve(BObject base) { return resolve(base, null); }

  public OrdTarget resolve(BObject base, Context cx)
  {
    if (isNull()) throw new UnresolvedException("null ord");
    BObject cur = base;
    for (String q : ord.split("\\|"))
    {
      q = q.trim();
      int colon = q.indexOf(':');
      String scheme = colon < 0 ? "" : q.substring(0, colon);
      String body = colon < 0 ? q : q.substring(colon + 1);
      switch (scheme)
      {
        case "local": cur = BLocalHost.INSTANCE; break;
        case "station": cur = Sys.getStation(); break;
        case "h":
          cur = handle(body);
          break;
        case "slot":
          cur = slot(cur, body);
          break;
        case "file":
          // Every file body lands under the station folder here: a leading "^" and any leading
          // slashes are dropped, so "file:^a" and "file:/a" give the same file, whereas Niagara
          // reads "file:/a" as an absolute path.
          cur = javax.baja.file.BFileSystem.file(body);
          break;
        case "":
          if (q.startsWith("/") || q.startsWith("..")) { cur = slot(cur, q); break; }
          // fall through
        default:
          // Schemes that Niagara resolves, such as ip:, fox: or bql:, throw UnresolvedException
          // here. So does a bare query that starts with neither "/" nor "..".
          throw new UnresolvedException("Cannot resolve " + ord);
      }
      if (cur == null) throw new UnresolvedException("Cannot resolve " + ord);
    }
    return new OrdTarget(this, cur, base);
  }

  private static BObject handle(String h)
  {
    BComponent c = BComponentHandles.get(h);
    if (c == null) throw new UnresolvedException("No handle " + h);
    return c;
  }

  private static BObject slot(BObject base, String path)
  {
    BObject cur;
    if (path.startsWith("/") || !(base instanceof BComplex)) cur = Sys.getStation();
    else cur = base;
    for (String n : path.split("/"))
    {
      if (n.isEmpty() || n.equals(".")) continue;
      if (!(cur instanceof BComplex)) return null;
      if (n.equals("..")) { cur = ((BComplex)cur).getParent(); continue; }
      BValue v = ((BComplex)cur).get(n);
      if (v == null && cur instanceof BComponent) { ((BComponent)cur).loadSlots(); v = ((BComplex)cur).get(n); } // slots loaded on demand (virtual)
      if (v == null) throw new UnresolvedException("No slot " + n + " in " + path);
      cur = v;
    }
    return cur;
  }
}
