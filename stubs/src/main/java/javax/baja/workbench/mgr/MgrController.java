/* Stand-in for the framework: a manager's commands: New (type chosen in a dialog), Add (the learn rows selected), Discover (left to subclasses). */
package javax.baja.workbench.mgr;

import javax.baja.sys.Context;
import javax.baja.ui.BDialog;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BTextField;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.pane.BGridPane;

public class MgrController
{
  private final BAbstractManager manager;

  public final Command newCommand;
  public final Command add;
  public final Command discover;

  public MgrController(BAbstractManager manager)
  {
    this.manager = manager;
    newCommand = new Command(manager, "New") { public CommandArtifact doInvoke() throws Exception { return doNew(null); } };
    add = new Command(manager, "Add") { public CommandArtifact doInvoke() throws Exception { return doAdd(manager.getLearn().getSelectedNodes(), null); } };
    discover = new Command(manager, "Discover") { public CommandArtifact doInvoke() throws Exception { return doDiscover(null); } };
  }

  public BAbstractManager getManager() { return manager; }

  public Command[] getCommands() { return new Command[] { newCommand, add, discover }; }

  public MgrEdit makeEdit(String label) { return new MgrEdit(manager, label); }

  /** A row per learn node, its types from the learn, filled by the learn; then the edit dialog. */
  protected CommandArtifact doAdd(Object[] learnNodes, Context cx)
    throws Exception
  {
    if (learnNodes == null || learnNodes.length == 0) return null;
    MgrEdit edit = makeEdit(add.getLabel());
    for (Object node : learnNodes)
    {
      MgrTypeInfo[] types = manager.getLearn().toTypes(node);
      if (types == null || types.length == 0) continue;
      MgrEditRow row = edit.addRow(node, types);
      manager.getLearn().toRow(node, row);
    }
    return edit.invoke(cx);
  }

  public CommandArtifact doNew(Context cx)
    throws Exception
  {
    MgrEdit edit = promptForNew(cx);
    return edit == null ? null : edit.invoke(cx);
  }

  public CommandArtifact doDiscover(Context cx)
    throws Exception
  {
    return null;
  }

  /** Asks for a type (drop-down) and a count (text field); on OK, an edit with that many rows of the type, else null. */
  public MgrEdit promptForNew(Context cx)
    throws Exception
  {
    MgrTypeInfo[] types = manager.getModel().getNewTypes();
    if (types.length == 0) return null;
    BListDropDown typeBox = new BListDropDown();
    for (MgrTypeInfo t : types) typeBox.getList().addItem(t);
    typeBox.setSelectedIndex(0);
    BTextField count = new BTextField("1");
    BGridPane grid = new BGridPane(2);
    grid.add("type", typeBox);
    grid.add("count", count);
    if (BDialog.open(manager, newCommand.getLabel(), grid, BDialog.OK_CANCEL, null) != BDialog.OK) return null;
    MgrTypeInfo type = types[Math.max(0, typeBox.getSelectedIndex())];
    int n;
    try { n = Math.max(1, Integer.parseInt(count.getText().trim())); }
    catch (NumberFormatException e) { n = 1; }
    MgrEdit edit = makeEdit(newCommand.getLabel());
    for (int i = 0; i < n; i++) edit.addRow(new MgrTypeInfo[] { type });
    return edit;
  }
}
