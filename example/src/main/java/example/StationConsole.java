package example;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.logging.ConsoleHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import javax.baja.agent.AgentInfo;
import javax.baja.alarm.BAlarmService;
import javax.baja.box.BIServerSideCallHandler;
import javax.baja.driver.BDriverContainer;
import javax.baja.naming.BOrd;
import javax.baja.sys.Action;
import javax.baja.sys.BAction;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BStation;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.baja.util.BServiceContainer;
import javax.baja.web.js.BIJavaScript;
import javax.baja.web.js.JsInfo;
import javax.baja.workbench.BWbShell;

import com.honeywell.hon.wb.wbservice.BHonWbService;

/**
 * The station console: it does the host's part and no more. It builds a station with Services (a user service
 * holding an admin user, an alarm service) and Drivers, starts it, then runs one command a line from standard input.
 * Its Workbench side is a shell that opens views on the station's components.
 */
public class StationConsole
{
  private final PrintStream out;
  private BWbShell shell;

  public StationConsole(PrintStream out)
  {
    this.out = out;
  }

  public static void main(String[] args) throws Exception
  {
    Logger root = Logger.getLogger("");
    for (java.util.logging.Handler h : root.getHandlers()) root.removeHandler(h);
    ConsoleHandler h = new ConsoleHandler();
    h.setFormatter(new SimpleFormatter() {
      public String format(java.util.logging.LogRecord r) { return "log " + r.getLevel() + " " + r.getLoggerName() + ": " + formatMessage(r) + "\n"; }
    });
    h.setLevel(Level.ALL);
    root.addHandler(h);
    root.setLevel(Level.parse(System.getProperty("log.level", "INFO")));

    StationConsole console = new StationConsole(System.out);
    console.start();
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
    for (String line; (line = in.readLine()) != null; ) console.run(line);
    Sys.stopStation();
  }

  /** Builds and starts the station, and reaches steady state. */
  public BStation start()
  {
    BStation station = new BStation();
    BServiceContainer services = new BServiceContainer();
    station.add("Services", services);
    BUserService users = new BUserService();
    services.add("UserService", users);
    BUser admin = new BUser();
    admin.setBoolean(BUser.superUser, true);
    users.add("admin", admin);
    services.add("AlarmService", new BAlarmService());
    station.add("Drivers", new BDriverContainer());
    BUser.setCurrentUser(admin);
    BDialog.clearAnswers(); // a new console's dialogs have no answers queued
    Sys.startStation(station);
    out.println("station started");
    return station;
  }

  /** Runs one command line and prints its result. */
  public void run(String line)
  {
    line = line.trim();
    if (line.isEmpty() || line.startsWith("#")) return;
    out.println("> " + line);
    String[] w = line.split("\\s+", 4);
    try
    {
      switch (w[0])
      {
        case "add": add(line.split("\\s+")); break;
        case "set": set(w[1], w[2], w.length > 3 ? w[3] : ""); break;
        case "invoke": invoke(w[1], w[2], w.length > 3 ? w[3] : null); break;
        case "call": call(w[1], w[2], w.length > 3 ? w[3] : null); break;
        case "agents": agents(w[1]); break;
        case "list": list(w.length > 1 ? component(w[1]) : Sys.getStation(), ""); break;
        case "user": user(w[1]); break;
        case "wait": Thread.sleep(Long.parseLong(w[1])); break;
        case "view": view(w[1], w.length > 2 ? w[2] : null); break;
        case "show": out.print(shell().dump()); break;
        case "press": out.println(shell().press(line.substring(6).trim()) ? "pressed" : "error: nothing to press"); break;
        case "enter": out.println(shell().enter(w[1], line.split("\\s+", 3)[2]) ? "entered" : "error: nothing to enter into"); break;
        case "answer": answer(w[1], line.split("\\s+", 3).length > 2 ? line.split("\\s+", 3)[2] : null); break;
        case "save": shell().save(); out.println("saved"); break;
        case "px": px(w[1], w[2]); break;
        case "hx": hx(shell().getActiveView(), hxWritten); out.print(shell.dump()); break;
        default: out.println("error: unknown command " + w[0]);
      }
    }
    catch (Throwable e)
    {
      out.println("error: " + e);
    }
  }

  private void add(String[] w) throws Exception
  {
    BComponent parent = component(w[1]);
    Type type = Sys.getType(w[3]);
    if (type == null) throw new IllegalArgumentException("unknown type " + w[3]);
    if (type.getInstance() instanceof BSimple) // a simple is a dynamic property: its value decoded from the text, else the type's default
    {
      BValue v = (BValue)type.getInstance();
      parent.add(w[2], w.length > 4 ? decode(v, String.join(" ", java.util.Arrays.copyOfRange(w, 4, w.length))) : v);
      out.println("added " + parent.getSlotPath().getBody() + "/" + w[2] + " = " + show(parent.get(w[2])) + " (" + type + ")");
      return;
    }
    BComponent c = (BComponent)type.getInstance();
    for (int i = 4; i < w.length; i++)
    {
      int eq = w[i].indexOf('=');
      Property p = c.getProperty(w[i].substring(0, eq));
      c.set(p, decode(c.get(p), w[i].substring(eq + 1)));
    }
    parent.add(w[2], c);
    out.println("added " + c.getSlotPath().getBody() + " (" + c.getType() + ")");
  }

  private void set(String path, String name, String value) throws Exception
  {
    BComplex c = (BComplex)resolve(path);
    Property p = c.getProperty(name);
    if (p == null) throw new IllegalArgumentException("no property " + name);
    c.set(p, decode(c.get(p), value));
    out.println(name + " = " + show(c.get(p)));
  }

  private void invoke(String path, String name, String value) throws Exception
  {
    BComponent c = component(path);
    Action a = c.getAction(name);
    BValue result;
    if (a == null && c.get(name) instanceof BAction)
    {
      BAction da = (BAction)c.get(name);
      result = da.invoke(c, value == null ? da.getParameterDefault() : decode(da.getParameterDefault(), value));
    }
    else
    {
      if (a == null) throw new IllegalArgumentException("no action " + name);
      BValue arg = value == null ? null : decode(a.getParameterDefault(), value);
      result = c.invoke(a, arg, null);
    }
    out.println("=> " + show(result));
  }

  /** Calls a server-side call handler method on the component, as the web client does: the handler is the agent of the component's type. */
  private void call(String path, String method, String value) throws Exception
  {
    BComponent c = component(path);
    for (AgentInfo a : c.getAgents(null))
    {
      Type t = a.getAgentType().getType();
      if (t == null || !BIServerSideCallHandler.class.isAssignableFrom(t.getTypeClass())) continue;
      for (Method m : t.getTypeClass().getMethods())
      {
        if (!m.getName().equals(method) || m.getParameterCount() != 3) continue;
        try
        {
          out.println("=> " + show((BValue)m.invoke(t.getInstance(), c, argument(value), new BasicContext(BUser.getCurrentAuthenticatedUser()))));
        }
        catch (InvocationTargetException e)
        {
          throw (Exception)e.getCause();
        }
        return;
      }
    }
    throw new IllegalArgumentException("no call handler method " + method + " for " + c.getType());
  }

  /** A call's value: a path is the component, type:Name=text decodes that simple, true/false a boolean, a number a double, else a string. */
  private static BValue argument(String value) throws Exception
  {
    if (value == null) return null;
    if (value.startsWith("/") || value.startsWith("station:|")) return (BValue)resolve(value);
    int eq = value.indexOf('=');
    if (eq > 0 && value.substring(0, eq).matches("\\w+:\\w+"))
    {
      Type t = Sys.getType(value.substring(0, eq));
      if (t == null) throw new IllegalArgumentException("unknown type " + value.substring(0, eq));
      return decode((BValue)t.getInstance(), value.substring(eq + 1));
    }
    if (value.equals("true") || value.equals("false")) return BBoolean.make(value);
    try { return BDouble.make(Double.parseDouble(value)); }
    catch (NumberFormatException e) { return BString.make(value); }
  }

  /** The Workbench side's shell, made on first use. */
  private BWbShell shell()
  {
    if (shell == null)
    {
      shell = new BWbShell();
      shell.startTree();
      shell.add("HonWbService", new BHonWbService()); // the module's Workbench service, started with the Workbench side as the host does
      BDialog.setEcho(out);
    }
    return shell;
  }

  /** Opens a view on the component: the given agent type, else its preferred (first) view; prints its widget tree. */
  private void view(String path, String viewSpec) throws Exception
  {
    BOrd ord = path.startsWith("/") ? BOrd.make("station:|slot:" + path) : BOrd.make(path);
    shell().open(ord, viewSpec);
    out.print(shell.dump());
  }

  /** Opens the component in a px editor on a px page file (a local path) and prints its widget tree. */
  private void px(String path, String file) throws Exception
  {
    java.io.File f = new java.io.File(file);
    if (!f.isFile()) throw new IllegalArgumentException("no px file " + file);
    javax.baja.file.BIFile px = new javax.baja.file.BIFile()
    {
      public String getFileName() { return f.getName(); }
      public java.io.InputStream getInputStream() throws java.io.IOException { return new java.io.FileInputStream(f); }
      public java.io.OutputStream getOutputStream() throws java.io.IOException { return new java.io.FileOutputStream(f); }
      public boolean isDirectory() { return false; }
      public long getSize() { return f.length(); }
    };
    shell().open(path.startsWith("/") ? BOrd.make("station:|slot:" + path) : BOrd.make(path), new javax.baja.px.editor.BPxEditor(px));
    out.print(shell.dump());
  }

  private final java.util.Set<javax.baja.ui.BBinding> hxWritten = java.util.Collections.newSetFromMap(new java.util.WeakHashMap<>());

  /** Renders the open page for the web (hx), as the station does: each binding's hx agent writes it the first time, then updates it. */
  private static void hx(javax.baja.ui.BWidget w, java.util.Set<javax.baja.ui.BBinding> written) throws Exception
  {
    if (w == null) return;
    for (javax.baja.ui.BBinding b : w.getBindings())
      for (AgentInfo a : b.getAgents(null))
      {
        Type t = a.getAgentType().getType();
        if (t == null || !t.is(javax.baja.hx.px.binding.BHxPxValueBinding.TYPE)) continue;
        javax.baja.hx.px.binding.BHxPxValueBinding hx = (javax.baja.hx.px.binding.BHxPxValueBinding)t.getInstance();
        if (written.add(b)) hx.write(new javax.baja.hx.HxOp(b));
        else hx.update(0, 0, false, new javax.baja.hx.HxOp(b));
      }
    for (javax.baja.ui.BWidget k : w.getChildWidgets()) hx(k, written);
    javax.baja.ui.BWidget.syncUi();
  }

  /** Queues the answer the next dialog returns; a text is typed into the dialog's first text field before its button. */
  private void answer(String button, String text)
  {
    BDialog.queueAnswer(button(button), text == null ? null : content -> type(content, text));
    out.println("queued " + button + (text == null ? "" : " after typing " + text));
  }

  private static boolean type(javax.baja.ui.BWidget w, String text)
  {
    if (w instanceof javax.baja.ui.BTextField) return w.enter(text);
    for (javax.baja.ui.BWidget k : w.getChildWidgets()) if (type(k, text)) return true;
    return false;
  }

  private static int button(String button)
  {
    switch (button.toLowerCase())
    {
      case "ok": return BDialog.OK;
      case "cancel": return BDialog.CANCEL;
      case "yes": return BDialog.YES;
      case "no": return BDialog.NO;
      default: throw new IllegalArgumentException("answer ok, cancel, yes or no");
    }
  }

  /** Prints the agents of the component's type in order; a web view (BIJavaScript) with its script and build. */
  private void agents(String path)
  {
    BComponent c = component(path);
    for (AgentInfo a : c.getAgents(null))
    {
      Type t = a.getAgentType().getType();
      String js = "";
      if (t != null && BIJavaScript.class.isAssignableFrom(t.getTypeClass()))
      {
        JsInfo info = ((BIJavaScript)t.getInstance()).getJsInfo(null);
        js = " js=" + info.getJsOrd() + " build=" + info.getBuildType();
      }
      out.println(a.getAgentType() + js);
    }
  }

  private void user(String name)
  {
    BUserService us = (BUserService)Sys.getService(BUserService.TYPE);
    BUser u = us.getUser(name);
    if (u == null) throw new IllegalArgumentException("no user " + name);
    BUser.setCurrentUser(u);
    out.println("user " + name);
  }

  /** Decodes a value by the type of the slot's current value: a simple from its string, a complex from prop=value;...
      or as a new instance of a type spec, a component from its path. */
  public static BValue decode(BValue like, String s) throws Exception
  {
    if (like instanceof BOrd && s.startsWith("handle:/")) return component(s.substring(7)).getHandleOrd(); // a component's handle ord (e.g. a schedule export's supervisorOrd)
    if (like instanceof BSimple) return (BValue)((BSimple)like).decodeFromString(s);
    if (like instanceof BComplex && s.matches("\\w+:\\w+"))
    {
      Type t = Sys.getType(s);
      if (t == null) throw new IllegalArgumentException("unknown type " + s);
      return (BValue)t.getInstance();
    }
    if (like instanceof BComponent || (like == null && (s.startsWith("/") || s.contains(":|") || s.startsWith("station:"))))
      return (BValue)resolve(s);
    if (like instanceof BComplex)
    {
      BComplex copy = (BComplex)like.newCopy();
      for (String part : fields(s))
      {
        if (part.trim().isEmpty()) continue;
        int eq = part.indexOf('=');
        String n = part.substring(0, eq).trim();
        Property p = copy.getProperty(n);
        if (p == null) throw new IllegalArgumentException("no property " + n + " in " + copy.getType());
        String v = part.substring(eq + 1).trim();
        copy.set(p, decode(copy.get(p), v.startsWith("{") && v.endsWith("}") ? v.substring(1, v.length() - 1) : v));
      }
      return copy;
    }
    return BString.make(s);
  }

  /** Splits prop=value;prop=value at the semicolons outside {braces} (a nested struct's fields). */
  private static java.util.List<String> fields(String s)
  {
    java.util.List<String> l = new java.util.ArrayList<>();
    int depth = 0, start = 0;
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      if (c == '{') depth++;
      else if (c == '}') depth--;
      else if (c == ';' && depth == 0) { l.add(s.substring(start, i)); start = i + 1; }
    }
    l.add(s.substring(start));
    return l;
  }

  static BObject resolve(String path)
  {
    if (path.startsWith("/")) return BOrd.make("station:|slot:" + path).get();
    return BOrd.make(path).get();
  }

  static BComponent component(String path)
  {
    BObject o = resolve(path);
    if (!(o instanceof BComponent)) throw new IllegalArgumentException(path + " is not a component");
    return (BComponent)o;
  }

  /** A value as text: simples by their string, structs as {prop=value, ...}. */
  public static String show(BValue v)
  {
    if (v == null) return "null";
    if (v instanceof BComponent) return ((BComponent)v).getSlotPath() == null ? v.getType().toString() : ((BComponent)v).getSlotPath().getBody() + " (" + v.getType() + ")";
    if (v instanceof BComplex)
    {
      StringBuilder sb = new StringBuilder(v.getType() + " {");
      BComplex c = (BComplex)v;
      Property[] ps = c.getPropertiesArray();
      for (int i = 0; i < ps.length; i++) sb.append(i == 0 ? "" : ", ").append(ps[i].getName()).append('=').append(show(c.get(ps[i])));
      return sb.append('}').toString();
    }
    return v.toString();
  }

  private void list(BComponent c, String indent)
  {
    out.println(indent + (c.getName() == null ? "station" : c.getName()) + " (" + c.getType() + ")" + (c.isRunning() ? "" : " [stopped]"));
    for (Property p : c.getPropertiesArray())
    {
      BValue v = c.get(p);
      if (v instanceof BComponent) list((BComponent)v, indent + "  ");
      else out.println(indent + "  ." + p.getName() + " = " + show(v) + (c.getFlags(p) == 0 ? "" : " [flags " + c.getFlags(p) + "]"));
    }
  }
}
