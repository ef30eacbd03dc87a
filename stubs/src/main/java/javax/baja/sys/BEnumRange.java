/* Stand-in for the framework: the ordinals and tags an enum may take. */
package javax.baja.sys;

import java.util.LinkedHashMap;
import java.util.Map;

public final class BEnumRange extends BSimple
{
  public static final BEnumRange DEFAULT = new BEnumRange(new int[0], new String[0], null, null);
  public static final Type TYPE = Sys.loadType(BEnumRange.class);
  public Type getType() { return TYPE; }

  private final Map<Integer, String> tags = new LinkedHashMap<>();
  private final Map<Integer, BEnum> frozen = new LinkedHashMap<>();
  private final Class<?> frozenClass;

  BEnumRange(int[] ordinals, String[] tagList, BEnum[] values, Class<?> frozenClass)
  {
    for (int i = 0; i < ordinals.length; i++)
    {
      tags.put(ordinals[i], tagList[i]);
      if (values != null) frozen.put(ordinals[i], values[i]);
    }
    this.frozenClass = frozenClass;
  }

  public static BEnumRange make(int[] ordinals, String[] tags) { return new BEnumRange(ordinals, tags, null, null); }
  public static BEnumRange make(String[] tags)
  {
    int[] o = new int[tags.length];
    for (int i = 0; i < o.length; i++) o[i] = i;
    return make(o, tags);
  }
  public static BEnumRange make(Type frozenType) { return BFrozenEnum.rangeOf(frozenType.getTypeClass()); }

  public int[] getOrdinals() { return tags.keySet().stream().mapToInt(Integer::intValue).toArray(); }
  public boolean isOrdinal(int o) { return tags.containsKey(o); }
  public boolean isTag(String t) { return tags.containsValue(t); }
  public String getTag(int o) { String t = tags.get(o); return t != null ? t : String.valueOf(o); }
  /**
   * Ignores the context and gives the raw tag here, while the framework can look up localized
   * display text in a lexicon.
   */
  public String getDisplayTag(int o, Context cx) { return getTag(o); }
  public boolean isEmpty() { return tags.isEmpty(); }

  public int tagToOrdinal(String tag)
  {
    for (Map.Entry<Integer, String> e : tags.entrySet()) if (e.getValue().equals(tag)) return e.getKey();
    try { return Integer.parseInt(tag); } catch (NumberFormatException e) { throw new IllegalArgumentException("No tag " + tag); }
  }

  public BEnum get(int ordinal) { return get(ordinal, true); }
  public BEnum get(int ordinal, boolean dynamicIfMissing)
  {
    BEnum e = frozen.get(ordinal);
    if (e != null) return e;
    if (frozenClass != null && !dynamicIfMissing) throw new IllegalArgumentException("Invalid ordinal " + ordinal);
    return BDynamicEnum.make(ordinal, this);
  }
  public BEnum get(String tag) { return get(tagToOrdinal(tag), frozenClass == null); }

  public boolean equals(Object o) { return o instanceof BEnumRange && ((BEnumRange)o).tags.equals(tags); }
  public int hashCode() { return tags.hashCode(); }

  public String encodeToString()
  {
    StringBuilder sb = new StringBuilder();
    for (Map.Entry<Integer, String> e : tags.entrySet())
    {
      if (sb.length() > 0) sb.append(',');
      sb.append(e.getValue()).append('=').append(e.getKey());
    }
    return sb.toString();
  }

  public BObject decodeFromString(String s)
  {
    if (s.trim().isEmpty()) return DEFAULT;
    String[] parts = s.split(",");
    int[] o = new int[parts.length];
    String[] t = new String[parts.length];
    for (int i = 0; i < parts.length; i++)
    {
      String[] kv = parts[i].split("=");
      t[i] = kv[0].trim();
      o[i] = kv.length > 1 ? Integer.parseInt(kv[1].trim()) : i;
    }
    return make(o, t);
  }
}
