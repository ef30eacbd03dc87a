/* Stand-in for the framework: the rows and columns a table shows. */
package javax.baja.ui.table;

public abstract class TableModel
{
  BTable table;

  public abstract int getColumnCount();
  public abstract int getRowCount();
  public abstract Object getValueAt(int row, int col);

  /** The rows changed: a selection past the end is dropped. */
  public void updateTable()
  {
    if (table != null && table.getSelection().getRow() >= getRowCount()) table.getSelection().deselectAll();
  }
}
