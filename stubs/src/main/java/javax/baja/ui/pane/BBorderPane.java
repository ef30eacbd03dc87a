/* Stand-in for the framework: a pane around one content widget, with border, fill, margin, padding and an optional label (kept, not drawn). */
package javax.baja.ui.pane;

import javax.baja.gx.BBrush;
import javax.baja.gx.BInsets;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;

public class BBorderPane extends BWidget
{
  public static final Type TYPE = Sys.loadType(BBorderPane.class);
  public Type getType() { return TYPE; }

  private BBorder border = BBorder.DEFAULT;
  private BBrush fill = BBrush.NULL;
  private BInsets margin = BInsets.DEFAULT, padding = BInsets.DEFAULT;

  public BBorderPane() { }
  public BBorderPane(BWidget content) { setContent(content); }
  public BBorderPane(BWidget content, double top, double right, double bottom, double left)
  {
    setContent(content);
    padding = BInsets.make(top, right, bottom, left);
  }

  public void setBorder(BBorder b) { border = b; }
  public void setFill(BBrush b) { fill = b; }
  public void setMargin(BInsets i) { margin = i; }
  public void setPadding(BInsets i) { padding = i; }
  public void setLabel(BLabel label) { setChild("label", label); }
}
