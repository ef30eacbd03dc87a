/* Stand-in for the framework: a widget kept as state only (children, enabled, bindings); nothing is drawn. It prints itself as a text tree. */
package javax.baja.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.event.WidgetSubscriber;

public class BWidget extends BComponent
{
  public static final Property enabled = newProperty(0, true, null);
  public static final Type TYPE = Sys.loadType(BWidget.class);
  public Type getType() { return TYPE; }

  private final List<WidgetSubscriber> widgetSubscribers = new ArrayList<>();

  public boolean isEnabled() { return getBoolean(enabled); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

  /** An empty or null name is given a unique one (hidden names are empty). */
  public Property add(String name, BValue v, int flags, BFacets facets, Context cx)
  {
    return super.add(name == null || name.isEmpty() ? null : name, v, flags, facets, cx);
  }

  /** The content is the child widget named "content". */
  public BWidget getContent()
  {
    BValue v = get("content");
    return v instanceof BWidget ? (BWidget)v : null;
  }

  public void setContent(BWidget w) { setChild("content", w); }

  /** Puts a widget under a fixed name, replacing what was there; a parented widget is moved. */
  protected void setChild(String name, BWidget w)
  {
    if (w == null) w = new BNullWidget();
    BValue old = get(name);
    if (old == w) return;
    if (old != null) remove(name);
    if (w.getParent() != null) w.getParent().remove(w);
    add(name, w);
  }

  public BWidget[] getChildWidgets() { return getChildren(BWidget.class); }
  public BBinding[] getBindings() { return getChildren(BBinding.class); }

  public BWidgetShell getShell()
  {
    for (BComplex c = this; c != null; c = c.getParent())
      if (c instanceof BWidgetShell) return (BWidgetShell)c;
    return null;
  }

  public void relayout() { }
  public void repaint() { }
  public void computePreferredSize() { }

////////////////////////////////////////////////////////////////
// Widget events
////////////////////////////////////////////////////////////////

  public void addWidgetSubscriber(WidgetSubscriber s) { synchronized (widgetSubscribers) { if (!widgetSubscribers.contains(s)) widgetSubscribers.add(s); } }
  public void removeWidgetSubscriber(WidgetSubscriber s) { synchronized (widgetSubscribers) { widgetSubscribers.remove(s); } }

  /** Fires a widget topic to links and subscribers; an actionPerformed also reaches the widget subscribers. */
  protected void fireWidgetEvent(javax.baja.sys.Topic t, BWidgetEvent e)
  {
    fire(t, e, null);
    if (!"actionPerformed".equals(t.getName())) return;
    WidgetSubscriber[] subs;
    synchronized (widgetSubscribers) { subs = widgetSubscribers.toArray(new WidgetSubscriber[0]); }
    for (WidgetSubscriber s : subs) s.actionPerformed(e);
  }

////////////////////////////////////////////////////////////////
// UI thread
////////////////////////////////////////////////////////////////

  private static final ExecutorService ui = Executors.newSingleThreadExecutor(r -> { Thread t = new Thread(r, "ui"); t.setDaemon(true); return t; });

  /** Runs the task later on the one UI thread. */
  public static void invokeLater(Runnable r)
  {
    ui.execute(() -> {
      try { r.run(); }
      catch (RuntimeException e) { Sys.log.warning("invokeLater: " + e); }
    });
  }

  /** Waits until the tasks queued so far on the UI thread have run (for the console). */
  public static void syncUi()
  {
    try { ui.submit(() -> { }).get(10, TimeUnit.SECONDS); }
    catch (Exception e) { Sys.log.warning("syncUi: " + e); }
  }

////////////////////////////////////////////////////////////////
// Console
////////////////////////////////////////////////////////////////

  /** The text a user sees on this widget (label, value, selection), or null. */
  public String getDisplayText() { return null; }

  /** Presses this widget as a user would; false if it cannot be pressed. */
  public boolean press() { return false; }

  /** Enters a value as a user would (types text, picks an item, ticks a box); false if it takes none. */
  public boolean enter(String value) { return false; }

  /** The widget tree as text: type, name, text or value, state, bindings, children. */
  public String dump()
  {
    StringBuilder sb = new StringBuilder();
    dump(sb, "");
    return sb.toString();
  }

  protected void dump(StringBuilder sb, String indent)
  {
    sb.append(indent).append(getType().getTypeName());
    if (getName() != null) sb.append(" [").append(getName()).append(']');
    String text = getDisplayText();
    if (text != null) sb.append(" \"").append(text).append('"');
    String state;
    try { state = getDumpState(); }
    catch (RuntimeException e) { state = "(" + e + ")"; }
    if (state != null && !state.isEmpty()) sb.append(' ').append(state);
    if (!isEnabled()) sb.append(" (disabled)");
    sb.append('\n');
    for (Property p : getPropertiesArray())
    {
      BValue v = get(p);
      if (v instanceof BWidget) ((BWidget)v).dump(sb, indent + "  ");
      else if (v instanceof BBinding)
        sb.append(indent).append("  ~ ").append(v.getType().getTypeName()).append(" ord=").append(((BBinding)v).getOrd())
          .append(((BBinding)v).isBound() ? " (bound)" : "").append('\n');
    }
  }

  /** Extra state for the dump (readonly, modified, selection), or null. */
  protected String getDumpState() { return null; }

  /** The widgets whose slot path below this widget or name is the key, then those whose text is. */
  public List<BWidget> findAll(String key)
  {
    List<BWidget> all = new ArrayList<>();
    collect(this, all);
    List<BWidget> out = new ArrayList<>();
    for (BWidget w : all) if (key.equals(relativePath(w)) || key.equals(w.getName())) out.add(w);
    for (BWidget w : all) if (key.equals(w.getDisplayText()) && !out.contains(w)) out.add(w);
    return out;
  }

  private String relativePath(BWidget w)
  {
    StringBuilder sb = new StringBuilder();
    for (BComplex c = w; c != null && c != this; c = c.getParent())
      sb.insert(0, sb.length() == 0 ? c.getName() : c.getName() + "/");
    return sb.toString();
  }

  private static void collect(BWidget w, List<BWidget> out)
  {
    out.add(w);
    for (BWidget k : w.getChildWidgets()) collect(k, out);
  }
}
