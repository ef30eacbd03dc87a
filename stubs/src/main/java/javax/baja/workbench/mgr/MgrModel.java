/* Stand-in for the framework: a manager's model: the viewed component, its columns, the types it can create and the rows (its children of those types). */
package javax.baja.workbench.mgr;

import java.util.ArrayList;
import java.util.List;

import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.ui.table.TableModel;

public class MgrModel
{
  private final BAbstractManager manager;
  private MgrColumn[] columns;

  public MgrModel(BAbstractManager manager) { this.manager = manager; }

  /** The component the manager views. */
  public BComponent getTarget()
  {
    BObject v = manager.getCurrentValue();
    return v instanceof BComponent ? (BComponent)v : null;
  }

  protected MgrColumn[] makeColumns() { return new MgrColumn[] { new MgrColumn.Name(), new MgrColumn.Type(0) }; }

  public MgrColumn[] getColumns()
  {
    if (columns == null) columns = makeColumns();
    return columns;
  }

  public MgrTypeInfo[] getNewTypes() { return new MgrTypeInfo[0]; }

  public BComponent newInstance(MgrTypeInfo info)
    throws Exception
  {
    return info.newInstance();
  }

  /** The viewed component's children that are of a new type (all children if there are none). */
  public BComponent[] getRows()
  {
    BComponent t = getTarget();
    if (t == null) return new BComponent[0];
    MgrTypeInfo[] types = getNewTypes();
    List<BComponent> rows = new ArrayList<>();
    for (BComponent c : t.getChildComponents())
    {
      boolean in = types.length == 0;
      for (MgrTypeInfo i : types) if (c.getType().is(i.getInfoType())) in = true;
      if (in) rows.add(c);
    }
    return rows.toArray(new BComponent[0]);
  }

  /** The rows as a table model. */
  public TableModel makeTableModel()
  {
    return new TableModel()
    {
      public int getColumnCount() { return getColumns().length; }
      public int getRowCount() { return getRows().length; }
      public Object getValueAt(int row, int col) { return getColumns()[col].get(getRows()[row]); }
    };
  }
}
