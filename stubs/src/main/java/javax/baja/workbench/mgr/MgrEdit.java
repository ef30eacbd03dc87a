/* Stand-in for the framework: the rows of an add or new; invoke() shows them in a dialog (its answer from the host queue, else OK; each row's name can be typed there) and adds the components under the viewed component. */
package javax.baja.workbench.mgr;

import java.util.ArrayList;
import java.util.List;

import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextField;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.pane.BGridPane;

public class MgrEdit
{
  private final BAbstractManager manager;
  private final String label;
  private final List<MgrEditRow> rows = new ArrayList<>();

  public MgrEdit(BAbstractManager manager, String label)
  {
    this.manager = manager;
    this.label = label == null ? "" : label;
  }

  public BAbstractManager getManager() { return manager; }
  public MgrEditRow getRow(int i) { return rows.get(i); }

  public MgrEditRow addRow(Object learnNode, MgrTypeInfo[] types)
    throws Exception
  {
    MgrEditRow row = new MgrEditRow(this, learnNode, types);
    rows.add(row);
    return row;
  }

  public MgrEditRow addRow(MgrTypeInfo[] types) throws Exception { return addRow(null, types); }

  /** Opens the edit dialog; on OK, applies the cells and adds each row's component (a taken name gets a number). */
  public CommandArtifact invoke(Context cx)
    throws Exception
  {
    BComponent parent = manager.getModel().getTarget();
    if (parent == null || rows.isEmpty()) return null;
    BGridPane grid = new BGridPane(2);
    List<BTextField> names = new ArrayList<>();
    for (MgrEditRow r : rows)
    {
      BTextField tf = new BTextField(r.getName());
      names.add(tf);
      grid.add(null, new BLabel(String.valueOf(r.getType())));
      grid.add(null, tf);
    }
    if (BDialog.open(manager, label, grid, BDialog.OK_CANCEL, null) != BDialog.OK) return null;
    for (int i = 0; i < rows.size(); i++)
    {
      MgrEditRow r = rows.get(i);
      BComponent target = r.getTarget();
      for (java.util.Map.Entry<MgrColumn, BValue> e : r.getCells().entrySet()) e.getKey().set(target, e.getValue());
      parent.add(uniqueName(parent, names.get(i).getText()), target, cx);
    }
    return new CommandArtifact() { };
  }

  private static String uniqueName(BComponent parent, String name)
  {
    if (name == null || name.isEmpty()) name = "new";
    String n = name;
    for (int i = 1; parent.get(n) != null; i++) n = name + i;
    return n;
  }
}
