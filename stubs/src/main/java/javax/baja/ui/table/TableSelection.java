/* Stand-in for the framework: the selected rows of a table; a change fires the table's selectionModified. */
package javax.baja.ui.table;

import java.util.TreeSet;

public class TableSelection
{
  private final BTable table;
  private final TreeSet<Integer> rows = new TreeSet<>();

  TableSelection(BTable table) { this.table = table; }

  /** The first selected row, or -1. */
  public int getRow() { return rows.isEmpty() ? -1 : rows.first(); }
  public int[] getRows() { return rows.stream().mapToInt(Integer::intValue).toArray(); }
  public boolean isSelected(int row) { return rows.contains(row); }

  public void select(int row) { select(row, true); }

  /** Selects a row; exclusive clears the other rows first. */
  public void select(int row, boolean exclusive)
  {
    if (exclusive || !table.isMultipleSelection()) rows.clear();
    if (row >= 0) rows.add(row);
    table.selectionChanged();
  }

  public void deselectAll()
  {
    rows.clear();
    table.selectionChanged();
  }
}
