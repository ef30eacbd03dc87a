/* Stand-in for the framework: a one-line text field; entering text sets it and fires actionPerformed. */
package javax.baja.ui;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.event.BWidgetEvent;

public class BTextField extends BWidget
{
  public static final Property text = newProperty(0, "", null);
  public static final Topic actionPerformed = newTopic(0, null);
  public static final Type TYPE = Sys.loadType(BTextField.class);
  public Type getType() { return TYPE; }

  /**
   * Visible columns is a plain field here, not a framework property, so it has no slot and fires
   * no events.
   */
  private int visibleColumns = 20;

  public BTextField() { }
  public BTextField(String text) { setText(text); }
  public BTextField(String text, int visibleColumns) { setText(text); this.visibleColumns = visibleColumns; }

  public String getText() { return getString(text); }
  public void setText(String v) { setString(text, v == null ? "" : v, null); }
  public void setVisibleColumns(int n) { visibleColumns = n; }

  public boolean enter(String value)
  {
    setText(value);
    fireWidgetEvent(actionPerformed, new BWidgetEvent(0, this));
    return true;
  }

  public String getDisplayText() { return getText(); }
}
