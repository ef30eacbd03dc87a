/* Stand-in for the framework: a manager's learn (discovery) side: the discovery job, the discovered roots, and how a discovered node becomes a new row. */
package javax.baja.workbench.mgr;

import javax.baja.gx.BImage;
import javax.baja.job.BJob;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableModel;

public class MgrLearn
{
  private final BAbstractManager manager;
  private BJob job;
  private Object[] roots = new Object[0];
  private BTable table;

  public MgrLearn(BAbstractManager manager) { this.manager = manager; }

  public BAbstractManager getManager() { return manager; }

  public BJob getJob() { return job; }
  public void setJob(BJob job) { this.job = job; }

  /** Called when the discovery job is done: its child components become the roots. */
  public void jobComplete(BJob job) { updateRoots(job.getChildComponents()); }

  public void updateRoots(Object[] roots)
  {
    this.roots = roots == null ? new Object[0] : roots.clone();
    if (table != null) table.getSelection().deselectAll();
  }

  public BImage getIcon(Object node) { return BImage.NULL; }

  public MgrTypeInfo[] toTypes(Object node) { return manager.getModel().getNewTypes(); }

  public void toRow(Object node, MgrEditRow row)
    throws Exception
  {
  }

  /** The roots selected in the learn table. */
  public Object[] getSelectedNodes()
  {
    if (table == null) return new Object[0];
    int[] rows = table.getSelection().getRows();
    java.util.List<Object> l = new java.util.ArrayList<>();
    for (int r : rows) if (r < roots.length) l.add(roots[r]);
    return l.toArray();
  }

  /** The learn table (one row a discovered root). */
  public BTable getTable()
  {
    if (table == null)
      table = new BTable(new TableModel()
      {
        public int getColumnCount() { return 1; }
        public int getRowCount() { return roots.length; }
        public Object getValueAt(int row, int col) { return roots[row]; }
      }, null);
    return table;
  }
}
