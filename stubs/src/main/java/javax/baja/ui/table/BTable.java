/* Stand-in for the framework: a table of a model's rows with a selection; the host can select rows. */
package javax.baja.ui.table;

import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.event.BWidgetEvent;

public class BTable extends BWidget
{
  public static final Topic selectionModified = newTopic(0, null);
  public static final Type TYPE = Sys.loadType(BTable.class);
  public Type getType() { return TYPE; }

  private final TableModel model;
  private final TableController controller;
  private final TableSelection selection = new TableSelection(this);
  private boolean multipleSelection = true;

  public BTable() { this(null, new TableController()); }

  public BTable(TableModel model, TableController controller)
  {
    this.model = model;
    this.controller = controller == null ? new TableController() : controller;
    if (model != null) model.table = this;
    this.controller.table = this;
  }

  public TableModel getModel() { return model; }
  public TableSelection getSelection() { return selection; }
  public boolean isMultipleSelection() { return multipleSelection; }
  public void setMultipleSelection(boolean v) { multipleSelection = v; }
  /**
   * This does nothing in this stub, which draws no columns, unlike the framework table, which
   * resizes its columns to fit.
   */
  public void sizeColumnsToFit() { }

  void selectionChanged() { fireWidgetEvent(selectionModified, new BWidgetEvent(0, this)); }

////////////////////////////////////////////////////////////////
// Host actions
////////////////////////////////////////////////////////////////

  /** Selects the rows whose first column's text (or row number) the value lists, comma separated. */
  public boolean enter(String value)
  {
    String[] keys = value.split(",");
    int[] rows = new int[keys.length];
    for (int i = 0; i < keys.length; i++) if ((rows[i] = rowOf(keys[i].trim())) < 0) return false;
    selection.deselectAll();
    for (int r : rows) selection.select(r, !multipleSelection);
    return true;
  }

  public int rowOf(String value)
  {
    if (model == null) return -1;
    for (int r = 0; r < model.getRowCount(); r++) if (value.equals(String.valueOf(model.getValueAt(r, 0)))) return r;
    try { int r = Integer.parseInt(value.trim()); return r >= 0 && r < model.getRowCount() ? r : -1; }
    catch (NumberFormatException e) { return -1; }
  }

  protected String getDumpState()
  {
    if (model == null) return null;
    StringBuilder sb = new StringBuilder("rows=").append(model.getRowCount());
    for (int r = 0; r < model.getRowCount(); r++)
    {
      sb.append(selection.isSelected(r) ? " *[" : " [");
      for (int c = 0; c < model.getColumnCount(); c++) sb.append(c == 0 ? "" : " | ").append(model.getValueAt(r, c));
      sb.append(']');
    }
    return sb.toString();
  }
}
