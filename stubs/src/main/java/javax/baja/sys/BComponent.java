/* Stand-in for the framework: a component with life cycle (started, descendants started, steady state, stopped),
   actions invoked through do<Name> methods, topics, change callbacks and subscribers. */
package javax.baja.sys;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.baja.naming.BOrd;
import javax.baja.security.BPermissions;
import javax.baja.user.BUser;

public class BComponent extends BComplex
{
  public static final Type TYPE = Sys.loadType(BComponent.class);
  public Type getType() { return TYPE; }

  static final Map<String, BComponent> handles = new ConcurrentHashMap<>();
  private static int nextHandle = 1;

  private volatile boolean running;
  private String handle;
  final List<Subscriber> subscribers = new CopyOnWriteArrayList<>();
  final List<BLink> links = new CopyOnWriteArrayList<>();
  final List<BLink> inLinks = new CopyOnWriteArrayList<>();

  public boolean isComponent() { return true; }

////////////////////////////////////////////////////////////////
// Callbacks
////////////////////////////////////////////////////////////////

  public void started() throws Exception { }
  public void stopped() throws Exception { }
  public void descendantsStarted() throws Exception { }
  public void atSteadyState() throws Exception { }
  public void changed(Property p, Context cx) { }
  public void added(Property p, Context cx) { }
  public void removed(Property p, BValue old, Context cx) { }
  public void renamed(Property p, String oldName, Context cx) { }
  /** Called when the first subscriber subscribes, and when the last one leaves. */
  public void subscribed() { }
  public void unsubscribed() { }
  public void serviceStarted() throws Exception { }
  public void serviceStopped() throws Exception { }

  public boolean isParentLegal(BComponent parent) { return true; }
  public boolean isChildLegal(BComponent child) { return true; }
  public void checkAdd(String name, BValue value, int flags, BFacets facets, Context cx) { }

////////////////////////////////////////////////////////////////
// Life cycle
////////////////////////////////////////////////////////////////

  public boolean isRunning() { return running; }
  public boolean isMounted() { return getRootComponent() instanceof BStation; }
  boolean isRunningRoot() { return running; }

  public BComponent getRootComponent()
  {
    BComponent c = this;
    for (BComponent p = c.getParentComponent(); p != null; p = p.getParentComponent()) c = p;
    return c;
  }

  /** Starts this component and its descendants: started() top down, then descendantsStarted(). */
  public void startTree()
  {
    List<BComponent> order = new ArrayList<>();
    collect(this, order);
    for (BComponent c : order)
    {
      if (c.running) continue;
      c.running = true;
      c.mount();
      if (c instanceof BIService && Sys.station != null && Sys.station.isRunning()) Sys.startService(c);
      Sys.callback(c, "started", () -> c.started());
    }
    for (int i = order.size() - 1; i >= 0; i--)
    {
      BComponent c = order.get(i);
      Sys.callback(c, "descendantsStarted", () -> c.descendantsStarted());
    }
  }

  /** Starts this component (and its descendants) if it is not running. */
  public void start() { startTree(); }

  /** Stops this component and its descendants, bottom up. */
  public void stopTree()
  {
    List<BComponent> order = new ArrayList<>();
    collect(this, order);
    for (int i = order.size() - 1; i >= 0; i--)
    {
      BComponent c = order.get(i);
      if (!c.running) continue;
      if (c instanceof BIService) Sys.callback(c, "serviceStopped", () -> c.serviceStopped());
      Sys.callback(c, "stopped", () -> c.stopped());
      c.running = false;
    }
  }

  static void collect(BComponent c, List<BComponent> out)
  {
    out.add(c);
    for (BComponent k : c.getChildComponents()) collect(k, out);
  }

  void mount()
  {
    if (handle == null)
    {
      synchronized (BComponent.class) { handle = Integer.toHexString(nextHandle++); }
      handles.put(handle, this);
    }
  }

  /** The mounted component with this handle, or null. */
  public static BComponent forHandle(String h) { BComponent c = handles.get(h); return c != null && c.isMounted() ? c : null; }

  public Object getSession() { return null; }
  public javax.baja.space.BComponentSpace getComponentSpace() { return javax.baja.space.BComponentSpace.of(getRootComponent()); }
  public boolean isSubscribed() { return !subscribers.isEmpty(); }
  public BComponent[] getNavChildren() { return getChildComponents(); }
  public void spy(javax.baja.spy.SpyWriter out) throws Exception { out.prop("type", getType()); out.prop("slotPath", getSlotPath()); }

  /**
   * getHandle and getHandleOrd give any component a handle on first call, through mount(), even
   * one with no station above it. In the framework, a component that is not mounted has no handle
   * and getHandle returns null.
   */
  public Object getHandle() { mount(); return handle; }
  public BOrd getHandleOrd() { mount(); return BOrd.make("station:|h:" + handle); }
  public BOrd getSlotPathOrd() { return BOrd.make("station:|slot:" + getSlotPath().getBody()); }
  public BOrd getAbsoluteOrd() { return BOrd.make("local:|" + getSlotPathOrd()); }

////////////////////////////////////////////////////////////////
// Children
////////////////////////////////////////////////////////////////

  public BComponent[] getChildComponents()
  {
    List<BComponent> l = new ArrayList<>();
    for (Property p : getPropertiesArray()) { BValue v = get(p); if (v instanceof BComponent) l.add((BComponent)v); }
    return l.toArray(new BComponent[0]);
  }

  @SuppressWarnings("unchecked")
  public <T> T[] getChildren(Class<T> cls)
  {
    List<T> l = new ArrayList<>();
    for (Property p : getPropertiesArray()) { BValue v = get(p); if (cls.isInstance(v)) l.add((T)v); }
    return l.toArray((T[])java.lang.reflect.Array.newInstance(cls, l.size()));
  }

  void checkAddInternal(String name, BValue v, int flags, BFacets facets, Context cx)
  {
    if (v instanceof BComponent)
    {
      BComponent child = (BComponent)v;
      if (!child.isParentLegal(this) || !isChildLegal(child))
        throw new IllegalChildException(child.getType() + " is not legal under " + getType());
    }
    checkAdd(name, v, flags, facets, cx);
  }

  void propertyChanged(Property p, Context cx)
  {
    if (!running) return;
    try { changed(p, cx); }
    catch (RuntimeException e) { Sys.log.warning("changed " + p.getName() + ": " + e); }
    fireEvent(new BComponentEvent(BComponentEvent.PROPERTY_CHANGED, this, p, get(p)));
    for (BLink l : links) l.fired(p, get(p), cx);
  }

  void propertyAdded(Property p, Context cx)
  {
    BValue v = get(p);
    if (running)
    {
      if (v instanceof BComponent) ((BComponent)v).startTree();
      added(p, cx);
      fireEvent(new BComponentEvent(BComponentEvent.PROPERTY_ADDED, this, p, v));
    }
  }

  void propertyRemoved(Property p, BValue old, Context cx)
  {
    if (running)
    {
      removed(p, old, cx);
      fireEvent(new BComponentEvent(BComponentEvent.PROPERTY_REMOVED, this, p, old));
    }
  }

  void propertyRenamed(Property p, String oldName, Context cx)
  {
    if (running)
    {
      renamed(p, oldName, cx);
      fireEvent(new BComponentEvent(BComponentEvent.PROPERTY_RENAMED, this, p, BString.make(oldName)));
    }
  }

////////////////////////////////////////////////////////////////
// Actions and topics
////////////////////////////////////////////////////////////////

  /** The argument an action is offered with (its declared default). */
  public BValue getActionParameterDefault(Action a) { return a.getParameterDefault() == null ? null : a.getParameterDefault().newCopy(); }

  /** Calls do<Action>(arg, cx) (or the forms without argument or context) and returns its result. */
  public BValue invoke(Action a, BValue arg, Context cx)
  {
    String n = a.getName();
    String mname = "do" + Character.toUpperCase(n.charAt(0)) + n.substring(1);
    if (arg == null && a.getParameterDefault() != null) arg = a.getParameterDefault().newCopy();
    Method best = null;
    for (Class<?> c = getClass(); c != null && best == null; c = c.getSuperclass())
      for (Method m : c.getDeclaredMethods())
        if (m.getName().equals(mname) && accepts(m, arg) && (best == null || m.getParameterCount() > best.getParameterCount())) best = m;
    if (best == null) throw new BajaRuntimeException("No method " + mname + " in " + getType());
    Object[] args = new Object[best.getParameterCount()];
    Class<?>[] pt = best.getParameterTypes();
    for (int i = 0; i < args.length; i++) args[i] = Context.class.isAssignableFrom(pt[i]) ? cx : arg;
    try
    {
      best.setAccessible(true);
      Object r = best.invoke(this, args);
      for (BLink l : links) l.fired(a, arg, cx);
      return r instanceof BValue ? (BValue)r : null;
    }
    catch (InvocationTargetException e)
    {
      Throwable t = e.getCause();
      if (t instanceof RuntimeException) throw (RuntimeException)t;
      throw new BajaRuntimeException(t.toString(), t);
    }
    catch (IllegalAccessException | IllegalArgumentException e)
    {
      throw new BajaRuntimeException(mname + ": " + e, e);
    }
  }

  /** A do-method fits when each parameter is a Context or (at most one) takes the argument. */
  private static boolean accepts(Method m, BValue arg)
  {
    int values = 0;
    for (Class<?> p : m.getParameterTypes())
    {
      if (Context.class.isAssignableFrom(p)) continue;
      if (++values > 1 || (arg != null && !p.isInstance(arg))) return false;
    }
    return true;
  }

  public void fire(Topic t, BValue event, Context cx)
  {
    fireEvent(new BComponentEvent(BComponentEvent.TOPIC_FIRED, this, t, event));
    for (BLink l : links) l.fired(t, event, cx);
  }

  void fireEvent(BComponentEvent e)
  {
    for (Subscriber s : subscribers)
    {
      try { s.event(e); }
      catch (RuntimeException x) { Sys.log.warning("subscriber: " + x); }
    }
  }

  public void lease() { }
  public void lease(int depth) { }
  public void lease(int depth, long time) { }

  /** Links a slot of the source (topic, action or property) to a slot of this component; a property link copies the value now. */
  public BLink linkTo(BComponent source, Slot sourceSlot, Slot targetSlot)
  {
    BLink l = new BLink(source, sourceSlot, this, targetSlot);
    if (sourceSlot instanceof Property && targetSlot instanceof Property) l.fired(sourceSlot, source.get(sourceSlot.getName()), null);
    return l;
  }

  /** The links into a slot of this component. */
  public BLink[] getLinks(Slot targetSlot)
  {
    List<BLink> l = new ArrayList<>();
    for (BLink k : inLinks) if (k.getTargetSlot().getName().equals(targetSlot.getName())) l.add(k);
    return l.toArray(new BLink[0]);
  }

  public BPermissions getPermissions(Context cx)
  {
    BUser u = cx == null ? BUser.getCurrentAuthenticatedUser() : cx.getUser();
    return u == null ? BPermissions.all : u.getPermissionsFor(this);
  }
}
