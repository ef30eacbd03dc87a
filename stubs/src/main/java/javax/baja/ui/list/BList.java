/* Stand-in for the framework: a list of items (any objects, shown by toString) with a selection. */
package javax.baja.ui.list;

import java.util.ArrayList;
import java.util.List;

import javax.baja.gx.BImage;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.event.BWidgetEvent;

public class BList extends BWidget
{
  public static final Topic selectionModified = newTopic(0, null);
  public static final Type TYPE = Sys.loadType(BList.class);
  public Type getType() { return TYPE; }

  private final List<Object> items = new ArrayList<>();
  private final List<BImage> icons = new ArrayList<>();
  private final List<Integer> selection = new ArrayList<>();
  private boolean multipleSelection = true;

  /**
   * This flag is stored but nothing in this stub reads it, so the list keeps at most one selected
   * item whatever its value, unlike the framework list, which can hold several.
   */
  public void setMultipleSelection(boolean v) { multipleSelection = v; }

  public void addItem(Object item) { addItem(null, item); }
  public void addItem(BImage icon, Object item) { items.add(item); icons.add(icon == null ? BImage.NULL : icon); }
  public void removeAllItems() { items.clear(); icons.clear(); selection.clear(); }
  public Object[] getItems() { return items.toArray(); }

  public int getSelectedIndex() { return selection.isEmpty() ? -1 : selection.get(0); }
  public Object getSelectedItem() { int i = getSelectedIndex(); return i < 0 ? null : items.get(i); }

  public void setSelectedIndex(int i)
  {
    selection.clear();
    if (i >= 0 && i < items.size()) selection.add(i);
  }

  public void setSelectedItem(Object item) { setSelectedIndex(items.indexOf(item)); }

  /** Picks the item whose text (or index) is the value, then fires selectionModified. */
  public boolean enter(String value)
  {
    int i = indexOfText(value);
    if (i < 0) return false;
    setSelectedIndex(i);
    fireWidgetEvent(selectionModified, new BWidgetEvent(0, this));
    return true;
  }

  public int indexOfText(String value)
  {
    for (int i = 0; i < items.size(); i++) if (String.valueOf(items.get(i)).equals(value)) return i;
    try { int i = Integer.parseInt(value.trim()); return i >= 0 && i < items.size() ? i : -1; }
    catch (NumberFormatException e) { return -1; }
  }

  public String getDisplayText() { Object o = getSelectedItem(); return o == null ? null : String.valueOf(o); }

  protected String getDumpState() { return "items=" + items; }
}
