/* Stand-in for the framework: a label: its text (and icon, font, alignment kept as given). */
package javax.baja.ui;

import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.enums.BHalign;

public class BLabel extends BWidget
{
  public static final Property text = newProperty(0, "", null);
  public static final Type TYPE = Sys.loadType(BLabel.class);
  public Type getType() { return TYPE; }

  /**
   * Image, font and alignment are plain fields here, not framework properties, so setting them
   * fires no events.
   */
  private BImage image = BImage.NULL;
  private BFont font = BFont.DEFAULT;
  private BHalign halign = BHalign.DEFAULT;
  private double width, height;

  public BLabel() { }
  public BLabel(String text) { setText(text); }
  public BLabel(BImage image, String text) { this.image = image == null ? BImage.NULL : image; setText(text); }

  public String getText() { return getString(text); }
  public void setText(String v) { setString(text, v == null ? "" : v, null); }
  public void setFont(BFont f) { font = f; }
  public void setHalign(BHalign h) { halign = h; }
  public void setSize(double w, double h) { width = w; height = h; }
  public double getHeight() { return height; }

  public String getDisplayText() { return getText(); }
}
