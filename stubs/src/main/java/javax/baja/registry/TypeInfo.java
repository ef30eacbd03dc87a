/* Stand-in for the framework: what the registry knows of a type by its spec (the class may be absent). */
package javax.baja.registry;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

public final class TypeInfo
{
  private final String spec;
  private Type type;

  private TypeInfo(String spec, Type type) { this.spec = spec; this.type = type; }

  /**
   * Only this stub builds a TypeInfo itself; in the framework TypeInfo is an interface the
   * registry hands out.
   */
  public static TypeInfo of(Type t) { return new TypeInfo(t.toString(), t); }
  public static TypeInfo of(String spec) { return new TypeInfo(spec, null); }

  public Type getType()
  {
    if (type == null) type = Sys.getRegistry().typeOf(spec);
    return type;
  }

  public BTypeSpec getTypeSpec() { return BTypeSpec.make(spec); }
  public String getTypeName() { return getTypeSpec().getTypeName(); }
  public String getModuleName() { return getTypeSpec().getModuleName(); }

  public boolean is(Type t) { Type mine = getType(); return mine != null && mine.is(t); }
  public boolean is(TypeInfo t) { Type other = t == null ? null : t.getType(); return other != null && is(other); }

  public boolean equals(Object o) { return o instanceof TypeInfo && ((TypeInfo)o).spec.equals(spec); }
  public int hashCode() { return spec.hashCode(); }
  public String toString() { return spec; }
}
