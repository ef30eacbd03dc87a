/* Stand-in for the framework: the state of a manager of folders, kept per type of manager and per viewed ord (hooks for subclasses). */
package javax.baja.workbench.mgr.folder;

import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.MgrState;

public class FolderState extends MgrState
{
  public FolderState() { }

  public void save(BAbstractManager manager) { saveForType(manager); saveForOrd(manager); }
  public void restore(BAbstractManager manager) { restoreForType(manager); restoreForOrd(manager); }

  protected void saveForType(BAbstractManager manager) { }
  protected void restoreForType(BAbstractManager manager) { }
  protected void saveForOrd(BAbstractManager manager) { }
  protected void restoreForOrd(BAbstractManager manager) { }
}
