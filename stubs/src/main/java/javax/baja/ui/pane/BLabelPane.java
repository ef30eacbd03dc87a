/* Stand-in for the framework: a label over a content widget (a tab of a tabbed pane). */
package javax.baja.ui.pane;

import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;

public class BLabelPane extends BWidget
{
  public static final Type TYPE = Sys.loadType(BLabelPane.class);
  public Type getType() { return TYPE; }

  public BLabelPane() { }
  public BLabelPane(BLabel label, BWidget content) { setChild("label", label); setContent(content); }

  public BLabel getLabel() { BValue v = get("label"); return v instanceof BLabel ? (BLabel)v : null; }
}
