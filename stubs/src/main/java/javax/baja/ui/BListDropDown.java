/* Stand-in for the framework: a drop-down over a list; choosing an item fires listActionPerformed. */
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.list.BList;

public class BListDropDown extends BWidget
{
  public static final Topic listActionPerformed = newTopic(0, null);
  public static final Type TYPE = Sys.loadType(BListDropDown.class);
  public Type getType() { return TYPE; }

  private final BList list = new BList();

  public BListDropDown() { list.setMultipleSelection(false); }

  public BList getList() { return list; }
  public int getSelectedIndex() { return list.getSelectedIndex(); }
  public void setSelectedIndex(int i) { list.setSelectedIndex(i); }
  public Object getSelectedItem() { return list.getSelectedItem(); }
  public void setSelectedItem(Object item) { list.setSelectedItem(item); }

  /** Picks the item whose text (or index) is the value, then fires listActionPerformed. */
  public boolean enter(String value)
  {
    int i = list.indexOfText(value);
    if (i < 0) return false;
    list.setSelectedIndex(i);
    fireWidgetEvent(listActionPerformed, new BWidgetEvent(0, this));
    return true;
  }

  public String getDisplayText() { Object o = getSelectedItem(); return o == null ? "" : String.valueOf(o); }

  protected String getDumpState() { return "items=" + java.util.Arrays.toString(list.getItems()); }
}
