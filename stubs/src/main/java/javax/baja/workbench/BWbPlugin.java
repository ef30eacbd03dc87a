/* Stand-in for the framework: a Workbench widget with a modified state: setModified marks it (unless locked) and fires pluginModified. */
package javax.baja.workbench;

import javax.baja.sys.Action;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.BWidgetShell;
import javax.baja.ui.event.BWidgetEvent;

public class BWbPlugin extends BWidget
{
  public static final Action setModified = newAction(0, new BWidgetEvent(), null);
  public static final Topic pluginModified = newTopic(0, null);
  public static final Type TYPE = Sys.loadType(BWbPlugin.class);
  public Type getType() { return TYPE; }

  private volatile boolean modified;
  private int modifiedLocks;

  public void setModified() { invoke(setModified, null, null); }

  public void doSetModified(BWidgetEvent event, Context cx)
  {
    if (isModifiedStateLocked()) return;
    modified = true;
    fire(pluginModified, event == null ? new BWidgetEvent(0, this) : event, cx);
  }

  public boolean isModified() { return modified; }
  public void clearModified() { modified = false; }
  public synchronized void lockModifiedState() { modifiedLocks++; }
  public synchronized void unlockModifiedState() { if (modifiedLocks > 0) modifiedLocks--; }
  public synchronized boolean isModifiedStateLocked() { return modifiedLocks > 0; }

  public BWbShell getWbShell()
  {
    BWidgetShell s = getShell();
    return s instanceof BWbShell ? (BWbShell)s : null;
  }

  protected String getDumpState() { return modified ? "(modified)" : null; }
}
