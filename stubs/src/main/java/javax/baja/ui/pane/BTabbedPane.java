/* Stand-in for the framework: tabs, each a child widget (a label pane when added by addPane); one tab is selected. */
package javax.baja.ui.pane;

import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BAlign;
import javax.baja.ui.event.BWidgetEvent;

public class BTabbedPane extends BWidget
{
  public static final Topic selectionModified = newTopic(0, null);
  public static final Type TYPE = Sys.loadType(BTabbedPane.class);
  public Type getType() { return TYPE; }

  private BAlign tabPlacement = BAlign.DEFAULT;
  private BWidget selected;

  public BTabbedPane() { }

  public void setTabPlacement(BAlign a) { tabPlacement = a; }

  public BLabelPane addPane(BLabel label, BWidget content)
  {
    BLabelPane pane = new BLabelPane(label, content);
    add(null, pane);
    return pane;
  }

  public BWidget getSelected()
  {
    if (selected != null && selected.getParent() == this) return selected;
    BWidget[] tabs = getChildWidgets();
    return tabs.length == 0 ? null : tabs[0];
  }

  public BLabelPane getSelectedLabelPane() { BWidget w = getSelected(); return w instanceof BLabelPane ? (BLabelPane)w : null; }

  public void selectLabelPane(BLabelPane pane) { select(pane); }

  /** Selects a tab (a child widget) and fires selectionModified. */
  public void select(BWidget tab)
  {
    selected = tab;
    fireWidgetEvent(selectionModified, new BWidgetEvent(0, this));
  }

  /** Selects the tab whose label text or name is the value. */
  public boolean enter(String value)
  {
    for (BWidget w : getChildWidgets())
    {
      String label = w instanceof BLabelPane && ((BLabelPane)w).getLabel() != null ? ((BLabelPane)w).getLabel().getText() : null;
      if (value.equals(label) || value.equals(w.getName())) { select(w); return true; }
    }
    return false;
  }

  protected String getDumpState() { BWidget s = getSelected(); return s == null ? null : "selected=" + s.getName(); }
}
