/* Stand-in for the framework: the type registry. It reads each part's META-INF/module-include.xml (type name and
   class), names other classes after their package, and lists the agents that the listed classes' @AgentOn name. */
package javax.baja.registry;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.baja.agent.AgentInfo;
import javax.baja.agent.AgentList;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Type;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class Registry
{
  private final Map<String, String[]> byClass = new HashMap<>();   // class name -> module, type name
  private final Map<String, String> bySpec = new HashMap<>();      // spec -> class name
  private List<AgentInfo> agents;

  public Registry()
  {
    try
    {
      Enumeration<URL> urls = Registry.class.getClassLoader().getResources("META-INF/module-include.xml");
      while (urls.hasMoreElements())
      {
        try (InputStream in = urls.nextElement().openStream())
        {
          Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
          String module = root.getAttribute("name");
          NodeList types = root.getElementsByTagName("type");
          for (int i = 0; i < types.getLength(); i++)
          {
            Element t = (Element)types.item(i);
            String m = t.hasAttribute("module") ? t.getAttribute("module") : module;
            byClass.put(t.getAttribute("class"), new String[] { m, t.getAttribute("name") });
            bySpec.put(m + ":" + t.getAttribute("name"), t.getAttribute("class"));
          }
        }
      }
    }
    catch (Exception e)
    {
      throw new IllegalStateException("Cannot read module-include.xml: " + e, e);
    }
    indexHost();
  }

  /** Names the stand-in's own B-classes (they are listed in no module-include.xml) after their package. */
  private void indexHost()
  {
    try
    {
      java.net.URL src = Registry.class.getProtectionDomain().getCodeSource().getLocation();
      List<String> names = new ArrayList<>();
      java.io.File f = new java.io.File(src.toURI());
      if (f.isDirectory())
      {
        java.nio.file.Path root = f.toPath();
        try (java.util.stream.Stream<java.nio.file.Path> w = java.nio.file.Files.walk(root))
        {
          w.forEach(p -> names.add(root.relativize(p).toString().replace(java.io.File.separatorChar, '/')));
        }
      }
      else
      {
        try (java.util.jar.JarFile jar = new java.util.jar.JarFile(f))
        {
          jar.stream().forEach(e -> names.add(e.getName()));
        }
      }
      for (String n : names)
      {
        if (!n.endsWith(".class") || n.contains("$")) continue;
        String cls = n.substring(0, n.length() - 6).replace('/', '.');
        int dot = cls.lastIndexOf('.');
        String simple = cls.substring(dot + 1);
        if (simple.length() < 2 || simple.charAt(0) != 'B' || !Character.isUpperCase(simple.charAt(1))) continue;
        String[] mn = specOf(dot < 0 ? "" : cls.substring(0, dot), simple);
        bySpec.putIfAbsent(mn[0] + ":" + mn[1], cls);
      }
    }
    catch (Exception e) { }
  }

  /** Module and type name of a class: from a module-include.xml, else from its package. */
  public synchronized String[] nameOf(Class<?> cls)
  {
    String[] mn = byClass.get(cls.getName());
    if (mn != null) return mn;
    // Unlike the framework, where a type's module and name come from its module's type
    // declarations, this stub invents them for any class from its package and simple name, and
    // registers the class under that spec on first use.
    mn = specOf(cls.getPackage() == null ? "" : cls.getPackage().getName(), cls.getSimpleName());
    byClass.put(cls.getName(), mn);
    bySpec.putIfAbsent(mn[0] + ":" + mn[1], cls.getName());
    return mn;
  }

  private static String[] specOf(String pkg, String simple)
  {
    String name = simple.length() > 1 && simple.charAt(0) == 'B' && Character.isUpperCase(simple.charAt(1)) ? simple.substring(1) : simple;
    String module;
    if (pkg.startsWith("com.honeywell")) module = "honBACnetUtilities";
    else if (pkg.contains("bacnetAws")) module = "bacnetAws";
    else if (pkg.contains("bacnetOws")) module = "bacnetOws";
    else if (pkg.contains("bacnet")) module = "bacnet";
    else if (pkg.equals("javax.baja.ui") || pkg.startsWith("javax.baja.ui.")) module = "bajaui";
    else if (pkg.matches("javax\\.baja\\.(sys|util|naming|user|security|file|registry|agent|space|units|data|collection|job|license|spy|xml|nre.*)")) module = "baja";
    else
    {
      String[] parts = pkg.split("\\.");
      module = parts.length > 2 ? parts[2] : pkg;
    }
    return new String[] { module, name };
  }

  /** The type info of a spec, or null when no class is known for it. */
  public TypeInfo getType(String spec)
  {
    Type t = typeOf(spec);
    return t == null ? null : t.getTypeInfo();
  }

  /** The type of a spec, or null when no class is known for it. */
  public Type typeOf(String spec)
  {
    String cls;
    synchronized (this) { cls = bySpec.get(spec); }  // the class is loaded outside the lock: its types load through nameOf
    if (cls == null) return null;
    try { return javax.baja.sys.Sys.loadType(Class.forName(cls)); }
    catch (ClassNotFoundException e) { return null; }
  }

  public TypeInfo getTypeInfo(String spec) { return TypeInfo.of(spec); }

  /** The known concrete (non-abstract) types that are the given type or extend it, by spec. */
  public synchronized Type[] getConcreteTypes(Type base)
  {
    List<Type> list = new ArrayList<>();
    for (String spec : new java.util.TreeSet<>(bySpec.keySet()))
    {
      try
      {
        Class<?> c = Class.forName(bySpec.get(spec), false, Registry.class.getClassLoader());
        if (!base.getTypeClass().isAssignableFrom(c) || java.lang.reflect.Modifier.isAbstract(c.getModifiers())) continue;
        Type t = typeOf(spec);
        if (t != null && !list.contains(t)) list.add(t);
      }
      catch (Throwable e) { }
    }
    return list.toArray(new Type[0]);
  }

  private synchronized List<AgentInfo> agents()
  {
    if (agents != null) return agents;
    agents = new ArrayList<>();
    for (String cls : new ArrayList<>(byClass.keySet()))
    {
      try
      {
        Class<?> c = Class.forName(cls, false, Registry.class.getClassLoader());
        NiagaraType nt = c.getAnnotation(NiagaraType.class);
        if (nt == null) continue;
        String[] mn = byClass.get(cls);
        for (AgentOn on : nt.agent())
          agents.add(new AgentInfo(TypeInfo.of(mn[0] + ":" + mn[1]), on.types(), String.join("", on.requiredPermissions()), on.defaultAgent() == AgentOn.Preference.PREFERRED));
      }
      catch (Throwable e) { }
    }
    return agents;
  }

  /** Agents on a type and its super types and interfaces, nearest first, preferred ones at the top. */
  public AgentList getAgents(TypeInfo target)
  {
    Type t = target.getType();
    List<String> specs = new ArrayList<>();
    if (t == null) specs.add(target.toString());
    else
    {
      Set<Class<?>> seen = new LinkedHashSet<>();
      for (Class<?> c = t.getTypeClass(); c != null && c != Object.class; c = c.getSuperclass())
      {
        seen.add(c);
        for (Class<?> i : c.getInterfaces()) seen.add(i);
      }
      for (Class<?> c : seen) if (javax.baja.sys.BObject.class.isAssignableFrom(c) || c.getSimpleName().startsWith("BI")) { String[] mn = nameOf(c); specs.add(mn[0] + ":" + mn[1]); }
    }
    List<AgentInfo> preferred = new ArrayList<>(), rest = new ArrayList<>();
    for (String spec : specs)
      for (AgentInfo a : agents())
        for (String on : a.getAgentOn())
          if (on.equals(spec) && !preferred.contains(a) && !rest.contains(a)) (a.isPreferred() ? preferred : rest).add(a);
    preferred.addAll(rest);
    return new AgentList(preferred);
  }
}
