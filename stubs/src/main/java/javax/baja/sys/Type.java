/* Stand-in for the framework: the type of a B-class, named module:Name, with its frozen slots. */
package javax.baja.sys;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.baja.registry.TypeInfo;
import javax.baja.util.BTypeSpec;

public final class Type
{
  static final Map<Class<?>, Type> byClass = new ConcurrentHashMap<>();

  private final Class<?> cls;
  private final String module;
  private final String name;
  private List<Slot> slots;

  Type(Class<?> cls, String module, String name)
  {
    this.cls = cls;
    this.module = module;
    this.name = name;
  }

  static synchronized Type of(Class<?> cls)
  {
    Type t = byClass.get(cls);
    if (t == null)
    {
      String[] mn = Sys.getRegistry().nameOf(cls);
      t = new Type(cls, mn[0], mn[1]);
      byClass.put(cls, t);
    }
    return t;
  }

  public Class<?> getTypeClass() { return cls; }
  public String getTypeName() { return name; }
  public BTypeSpec getTypeSpec() { return BTypeSpec.make(module, name); }
  public TypeInfo getTypeInfo() { return TypeInfo.of(this); }
  public boolean isAbstract() { return Modifier.isAbstract(cls.getModifiers()); }
  /** One letter for the Java value a simple type holds: b boolean, i int, l long, f float, d double, s string; else x. */
  public char getDataTypeSymbol()
  {
    String n = cls.getSimpleName();
    switch (n)
    {
      case "BBoolean": return 'b';
      case "BInteger": return 'i';
      case "BLong": return 'l';
      case "BFloat": return 'f';
      case "BDouble": return 'd';
      case "BString": return 's';
      default: return 'x';
    }
  }

  public boolean is(Type t) { return t != null && t.cls.isAssignableFrom(cls); }

  public BObject getInstance()
  {
    if (BSingleton.class.isAssignableFrom(cls))
    {
      try { Field f = cls.getField("INSTANCE"); if (f.getType() == cls) return (BObject)f.get(null); }
      catch (Exception e) { }
    }
    try
    {
      java.lang.reflect.Constructor<?> c = cls.getDeclaredConstructor();
      c.setAccessible(true);
      return (BObject)c.newInstance();
    }
    catch (Exception e)
    {
      // simples without a public constructor: their DEFAULT
      try { Field f = cls.getField("DEFAULT"); return (BObject)f.get(null); }
      catch (Exception e2) { throw new BajaRuntimeException("Cannot make " + this, e); }
    }
  }

  /** Frozen slots: static Slot fields of the class and its superclasses, a subclass field replacing its namesake. */
  synchronized List<Slot> frozenSlots()
  {
    if (slots != null) return slots;
    List<Class<?>> chain = new ArrayList<>();
    for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) chain.add(0, c);
    Map<String, Slot> map = new LinkedHashMap<>();
    boolean complete = true;
    for (Class<?> c : chain)
    {
      for (Field f : c.getDeclaredFields())
      {
        if (!Modifier.isStatic(f.getModifiers()) || !Slot.class.isAssignableFrom(f.getType())) continue;
        try
        {
          f.setAccessible(true);
          Slot s = (Slot)f.get(null);
          if (s == null) { complete = false; continue; }
          if (s.name == null) s.name = f.getName();
          if (s.declaringClass != c) continue; // an alias of another class's slot
          map.put(s.getName(), s);
        }
        catch (Exception e) { complete = false; }
      }
    }
    List<Slot> list = new ArrayList<>(map.values());
    if (complete) slots = list;
    return list;
  }

  public String toString() { return module + ":" + name; }
}
