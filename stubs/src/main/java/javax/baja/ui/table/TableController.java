/* Stand-in for the framework: the controller of a table (no mouse action reaches it: nothing is drawn). */
package javax.baja.ui.table;

public class TableController
{
  BTable table;

  public BTable getTable() { return table; }
}
