/* Stand-in for the framework: a pane that bounds its content's size (bounds kept, not applied). */
package javax.baja.ui.pane;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BConstrainedPane extends BWidget
{
  public static final Type TYPE = Sys.loadType(BConstrainedPane.class);
  public Type getType() { return TYPE; }

  private double minWidth, minHeight;

  public BConstrainedPane() { }
  public BConstrainedPane(BWidget content) { setContent(content); }

  public void setMinWidth(double v) { minWidth = v; }
  public void setMinHeight(double v) { minHeight = v; }
}
