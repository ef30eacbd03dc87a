/* Stand-in for the framework: a pressable widget with a text; pressing it fires actionPerformed. */
package javax.baja.ui;

import javax.baja.gx.BImage;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.enums.BButtonStyle;
import javax.baja.ui.event.BWidgetEvent;

public abstract class BAbstractButton extends BWidget
{
  public static final Property text = newProperty(0, "", null);
  public static final Topic actionPerformed = newTopic(0, null);
  public static final Type TYPE = Sys.loadType(BAbstractButton.class);
  public Type getType() { return TYPE; }

  /**
   * Image and style are plain fields here, not properties as in the framework, so changing them
   * fires no events.
   */
  private BImage image = BImage.NULL;
  private BButtonStyle buttonStyle = BButtonStyle.DEFAULT;

  public String getText() { return getString(text); }
  public void setText(String v) { setString(text, v == null ? "" : v, null); }
  public void setImage(BImage i) { image = i == null ? BImage.NULL : i; }
  public void setButtonStyle(BButtonStyle s) { buttonStyle = s; }

  /** What pressing does before actionPerformed fires. */
  protected void doPress() { }

  public boolean press()
  {
    if (!isEnabled()) return false;
    doPress();
    fireWidgetEvent(actionPerformed, new BWidgetEvent(0, this));
    return true;
  }

  public String getDisplayText() { return getText(); }
}
