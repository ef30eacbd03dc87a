/* Stand-in for the framework: a Workbench window: the active ord, its target and the view open on it; hyperlink opens an ord's view (an agent of its type), Save and Refresh are its commands. The host (console) drives it: open, dump, press, enter, save. */
package javax.baja.workbench;

import javax.baja.agent.AgentList;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BMenu;
import javax.baja.ui.BWidget;
import javax.baja.ui.BWidgetShell;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.workbench.view.BWbView;

import com.tridium.ui.Binder;

public class BWbShell extends BWidgetShell implements Binder
{
  public static final Type TYPE = Sys.loadType(BWbShell.class);
  public Type getType() { return TYPE; }

  private static volatile BWbShell current;

  private volatile BOrd activeOrd = BOrd.NULL;
  private volatile OrdTarget activeTarget;
  private volatile BWbView activeView;

  private final Command saveCommand = new Command(this, "Save")
  {
    public CommandArtifact doInvoke() throws Exception { save(); return null; }
  };

  private final Command refreshCommand = new Command(this, "Refresh")
  {
    public CommandArtifact doInvoke() throws Exception { refresh(); return null; }
  };

  public BWbShell() { current = this; }

  /** The shell the host opened last. */
  public static BWbShell getCurrent() { return current; }

  public BOrd getActiveOrd() { return activeOrd; }
  public BWbView getActiveView() { return activeView; }
  public OrdTarget getBase() { return activeTarget; }

  public Command getSaveCommand() { return saveCommand; }
  public Command getRefreshCommand() { return refreshCommand; }

  public void enterBusy() { }
  public void exitBusy() { }

////////////////////////////////////////////////////////////////
// Navigation
////////////////////////////////////////////////////////////////

  /** Opens the ord in its default view (the first view agent of its type). */
  public void hyperlink(BOrd ord)
  {
    try { open(ord, (String)null); }
    catch (Exception e) { Sys.log.warning("hyperlink " + ord + ": " + e); }
  }

  /** Opens the ord in the view agent named by viewSpec ("module:Name" or "Name"; null: the first view agent). */
  public BWbView open(BOrd ord, String viewSpec)
    throws Exception
  {
    BObject value = ord.get(Sys.getStation());
    Type viewType = pickView(value, viewSpec);
    if (viewType == null) throw new IllegalArgumentException("no view " + (viewSpec == null ? "" : viewSpec + " ") + "for " + value.getType());
    return open(ord, (BWbView)viewType.getInstance());
  }

  /** Opens the ord in the given view (e.g. a px editor made by the host). */
  public BWbView open(BOrd ord, BWbView view)
    throws Exception
  {
    OrdTarget t = ord.resolve(Sys.getStation());
    BObject value = t.get();
    BWbView old = activeView;
    if (old != null)
    {
      if (old.isRunning()) old.stopTree();
      remove("view");
    }
    activeOrd = ord;
    activeTarget = t;
    activeView = view;
    view.setLoadedTarget(t);
    add("view", view);
    view.loadValue(value, null);
    BWidget.syncUi();
    return view;
  }

  /** The view agents of the value's type, by agent order. */
  public static Type[] getViewTypes(BObject value)
  {
    AgentList agents = value.getAgents(null);
    java.util.List<Type> l = new java.util.ArrayList<>();
    for (int i = 0; i < agents.size(); i++)
    {
      Type at = agents.get(i).getAgentType().getType();
      if (at != null && at.is(BWbView.TYPE) && !at.isAbstract()) l.add(at);
    }
    return l.toArray(new Type[0]);
  }

  private static Type pickView(BObject value, String spec)
  {
    for (Type t : getViewTypes(value))
      if (spec == null || spec.equals(t.toString()) || spec.equals(t.getTypeName())) return t;
    return null;
  }

  /** Saves the active view. */
  public void save()
    throws Exception
  {
    BWbView v = activeView;
    if (v != null) v.saveValue(null);
  }

  /** Opens the active ord again in the same view type. */
  public void refresh()
    throws Exception
  {
    BWbView v = activeView;
    if (v != null && !activeOrd.isNull()) open(activeOrd, v.getType().toString());
  }

////////////////////////////////////////////////////////////////
// Host actions
////////////////////////////////////////////////////////////////

  /** Presses, by label or widget path: an item of the last opened menu, a widget, a command of the active view, or Save/Refresh. */
  public boolean press(String key)
  {
    try { return doPress(key); }
    finally { BWidget.syncUi(); }
  }

  private boolean doPress(String key)
  {
    BMenu menu = BMenu.getLastOpened();
    if (menu != null && menu.getCommand(key) != null)
    {
      BMenu.takeLastOpened();
      menu.getCommand(key).invoke();
      return true;
    }
    for (BWidget w : findAll(key)) if (w.press()) return true;
    BWbView v = activeView;
    if (v != null)
      for (Command c : v.getCommands())
        if (c.getLabel().equals(key)) { c.invoke(); return true; }
    if (key.equals(saveCommand.getLabel())) { saveCommand.invoke(); return true; }
    if (key.equals(refreshCommand.getLabel())) { refreshCommand.invoke(); return true; }
    return false;
  }

  /** Enters a value into the widget found by label or path (text, item, tick). */
  public boolean enter(String key, String value)
  {
    try
    {
      for (BWidget w : findAll(key)) if (w.enter(value)) return true;
      return false;
    }
    finally { BWidget.syncUi(); }
  }
}
