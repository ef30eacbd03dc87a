/* Stand-in for the framework: a Workbench view: loads a value (doLoadValue) and saves it (doSaveValue); the target it was opened on is the base of its bindings. */
package javax.baja.workbench.view;

import javax.baja.naming.OrdTarget;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.Command;
import javax.baja.workbench.BWbPlugin;

public class BWbView extends BWbPlugin
{
  public static final Type TYPE = Sys.loadType(BWbView.class);
  public Type getType() { return TYPE; }

  private BObject currentValue;
  private Context currentContext;
  private OrdTarget loadedTarget;

  public BObject getCurrentValue() { return currentValue; }
  /** The target the view was opened on (the base of relative ords of its bindings). */
  public OrdTarget getLoadedTarget() { return loadedTarget; }
  public void setLoadedTarget(OrdTarget t) { loadedTarget = t; }

  public void loadValue(BObject value, Context cx)
    throws Exception
  {
    currentValue = value;
    currentContext = cx;
    lockModifiedState();
    try { doLoadValue(value, cx); }
    finally { unlockModifiedState(); }
    clearModified();
  }

  public BObject saveValue(Context cx)
    throws Exception
  {
    BObject v = doSaveValue(currentValue, cx);
    if (v != null) currentValue = v;
    clearModified();
    return v;
  }

  protected void doLoadValue(BObject value, Context cx) throws Exception { }
  protected BObject doSaveValue(BObject value, Context cx) throws Exception { return value; }

  /** The commands the view offers besides its buttons (the host can press them by label). */
  public Command[] getCommands() { return new Command[0]; }
}
