/* Stand-in for the framework: an immutable map of named values that describe a slot or value. */
package javax.baja.sys;

import java.util.LinkedHashMap;
import java.util.Map;

public final class BFacets extends BSimple implements Context
{
  public static final String TRUE_TEXT = "trueText";
  public static final String FALSE_TEXT = "falseText";
  public static final String RANGE = "range";
  public static final String UNITS = "units";
  public static final String PRECISION = "precision";

  public static final BFacets NULL = new BFacets(new LinkedHashMap<>());
  public static final BFacets DEFAULT = NULL;
  public static final Type TYPE = Sys.loadType(BFacets.class);
  public Type getType() { return TYPE; }

  private final Map<String, BObject> map;
  private BFacets(Map<String, BObject> map) { this.map = map; }

  public static BFacets make(String key, BObject value) { Map<String, BObject> m = new LinkedHashMap<>(); m.put(key, value); return new BFacets(m); }
  public static BFacets make(String key, boolean value) { return make(key, BBoolean.make(value)); }
  public static BFacets make(String key, int value) { return make(key, BInteger.make(value)); }
  public static BFacets make(String key, String value) { return make(key, BString.make(value)); }
  public static BFacets make(String[] keys, BObject[] values)
  {
    Map<String, BObject> m = new LinkedHashMap<>();
    for (int i = 0; i < keys.length; i++) m.put(keys[i], values[i]);
    return new BFacets(m);
  }
  public static BFacets make(BFacets f) { return f == null ? NULL : make(f.map); }
  public static BFacets make(Map<String, BObject> values) { return new BFacets(new LinkedHashMap<>(values)); }
  public static BFacets make(String[] keys, javax.baja.data.BIDataValue[] values)
  {
    BObject[] v = new BObject[values.length];
    for (int i = 0; i < v.length; i++) v[i] = (BObject)values[i];
    return make(keys, v);
  }
  public static BFacets make(BFacets a, BFacets b)
  {
    Map<String, BObject> m = new LinkedHashMap<>();
    if (a != null) m.putAll(a.map);
    if (b != null) m.putAll(b.map);
    return new BFacets(m);
  }
  public static BFacets make(BFacets a, String key, BObject value) { return make(a, make(key, value)); }
  public static BFacets make(BFacets f, Context cx) { return make(f, cx == null ? null : cx.getFacets()); }
  public static BFacets make(String encoded) throws java.io.IOException { return (BFacets)NULL.decodeFromString(encoded); }
  public static BFacets makeRemove(BFacets f, String key)
  {
    Map<String, BObject> m = new LinkedHashMap<>(f == null ? NULL.map : f.map);
    m.remove(key);
    return new BFacets(m);
  }
  public static BFacets makeBoolean(String trueText, String falseText) { return make(new String[] { TRUE_TEXT, FALSE_TEXT }, new BObject[] { BString.make(trueText), BString.make(falseText) }); }
  public static BFacets makeEnum(BEnumRange range) { return make(RANGE, range); }
  /** Facets that carry one value as a pickle under a key, plus the given facets. */
  public static BFacets makePickle(BFacets f, BObject value) { return make(f, "pickle", value); }

  public BObject get(String key) { return map.get(key); }
  public BObject getFacet(String key) { return map.get(key); }
  /** Facets serve as a context that carries themselves. */
  public BFacets getFacets() { return this; }
  public String gets(String key, String def) { BObject v = map.get(key); return v == null ? def : v.toString(); }
  public int geti(String key, int def) { BObject v = map.get(key); return v instanceof BNumber ? ((BNumber)v).getInt() : def; }
  public String[] list() { return map.keySet().toArray(new String[0]); }
  public boolean isNull() { return map.isEmpty(); }

  public String encodeToString()
  {
    StringBuilder sb = new StringBuilder();
    for (Map.Entry<String, BObject> e : map.entrySet())
    {
      if (sb.length() > 0) sb.append('|');
      String v;
      try { v = e.getValue() instanceof BSimple ? ((BSimple)e.getValue()).encodeToString() : String.valueOf(e.getValue()); }
      catch (Exception x) { v = String.valueOf(e.getValue()); }
      sb.append(e.getKey()).append('=').append(e.getValue().getType().getTypeName().charAt(0)).append(':').append(v);
    }
    return sb.toString();
  }

  /** Decodes key=T:value entries separated by '|' (T: s string, b boolean, i integer, d double, else string). */
  public BObject decodeFromString(String s)
  {
    Map<String, BObject> m = new LinkedHashMap<>();
    if (s == null || s.trim().isEmpty()) return NULL;
    for (String part : s.split("\\|"))
    {
      int eq = part.indexOf('=');
      if (eq < 0) continue;
      String key = part.substring(0, eq).trim(), v = part.substring(eq + 1);
      BObject value;
      if (v.length() > 1 && v.charAt(1) == ':')
      {
        String body = v.substring(2);
        switch (v.charAt(0))
        {
          case 'B': case 'b': value = BBoolean.make(body); break;
          case 'I': case 'i': value = BInteger.make(body); break;
          case 'D': case 'd': value = BDouble.make(body); break;
          case 'E': case 'e': value = BEnumRange.DEFAULT.decodeFromString(body); break;
          default: value = BString.make(body);
        }
      }
      else value = BString.make(v);
      m.put(key, value);
    }
    return new BFacets(m);
  }
}
