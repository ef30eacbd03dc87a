/* Stand-in for the framework: a check box; pressing it toggles selected, then fires actionPerformed. */
package javax.baja.ui;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BCheckBox extends BAbstractButton
{
  public static final Property selected = newProperty(0, false, null);
  public static final Type TYPE = Sys.loadType(BCheckBox.class);
  public Type getType() { return TYPE; }

  private BLayout layout = BLayout.DEFAULT;

  public BCheckBox() { }
  public BCheckBox(String text, boolean selected) { setText(text); setSelected(selected); }

  public boolean getSelected() { return getBoolean(selected); }
  public boolean isSelected() { return getBoolean(selected); }
  public void setSelected(boolean v) { setBoolean(selected, v, null); }
  public void setLayout(BLayout l) { layout = l; }

  protected void doPress() { setSelected(!isSelected()); }

  /** "true"/"false" ticks or clears the box (and fires actionPerformed when it changes). */
  public boolean enter(String value)
  {
    boolean v = Boolean.parseBoolean(value.trim());
    if (v != isSelected()) press();
    return true;
  }

  protected String getDumpState() { return isSelected() ? "[x]" : "[ ]"; }
}
