/* Stand-in for the framework: a pane with top, bottom, left, right and center children. */
package javax.baja.ui.pane;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BEdgePane extends BWidget
{
  public static final Type TYPE = Sys.loadType(BEdgePane.class);
  public Type getType() { return TYPE; }

  public BEdgePane() { }

  public void setTop(BWidget w) { setChild("top", w); }
  public void setBottom(BWidget w) { setChild("bottom", w); }
  public void setLeft(BWidget w) { setChild("left", w); }
  public void setRight(BWidget w) { setChild("right", w); }
  public void setCenter(BWidget w) { setChild("center", w); }
}
