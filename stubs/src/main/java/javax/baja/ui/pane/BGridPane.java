/* Stand-in for the framework: a grid of child widgets in rows of a given column count (layout settings kept, not applied). */
package javax.baja.ui.pane;

import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;

public class BGridPane extends BWidget
{
  public static final Type TYPE = Sys.loadType(BGridPane.class);
  public Type getType() { return TYPE; }

  /**
   * The layout settings are plain fields here rather than component properties as in the
   * framework, so setting them fires no change and they never appear as slots or in a dump.
   */
  private int columnCount = 1;
  private BHalign halign = BHalign.DEFAULT, columnAlign = BHalign.DEFAULT;
  private BValign valign = BValign.DEFAULT, rowAlign = BValign.DEFAULT;
  private double columnGap, rowGap;
  private boolean uniformColumnWidth, uniformRowHeight;

  public BGridPane() { }
  public BGridPane(int columnCount) { this.columnCount = columnCount; }

  public Property add(String name, BWidget w) { return add(name, w, 0, BFacets.NULL, null); }
  public Property add(String name, BWidget w, Context cx) { return add(name, w, 0, BFacets.NULL, cx); }

  /** Removes the child widgets. */
  public void removeAll()
  {
    for (Property p : getDynamicPropertiesArray()) if (get(p) instanceof BWidget) remove(p);
  }

  public void setHalign(BHalign v) { halign = v; }
  public void setValign(BValign v) { valign = v; }
  public void setColumnAlign(BHalign v) { columnAlign = v; }
  public void setRowAlign(BValign v) { rowAlign = v; }
  public void setColumnGap(double v) { columnGap = v; }
  public void setRowGap(double v) { rowGap = v; }
  public void setUniformColumnWidth(boolean v) { uniformColumnWidth = v; }
  public void setUniformRowHeight(boolean v) { uniformRowHeight = v; }

  protected String getDumpState() { return "columns=" + columnCount; }
}
