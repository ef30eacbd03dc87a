/* Stand-in for the framework: reacts to a user's mouse actions on a table (popups, double clicks). */
package javax.baja.ui.table;

import javax.baja.ui.event.BMouseEvent;

public class TableController
{
  BTable table;

  public BTable getTable() { return table; }

  protected void backgroundPopup(BMouseEvent event) { }
  protected void cellPopup(BMouseEvent event, int row, int col) { }
  protected void cellDoubleClicked(BMouseEvent event, int row, int col) { }
}
