/* Stand-in for the framework: a push button; one made for a command invokes it when pressed. */
package javax.baja.ui;

import javax.baja.gx.BImage;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BButton extends BAbstractButton
{
  public static final Type TYPE = Sys.loadType(BButton.class);
  public Type getType() { return TYPE; }

  private Command command;

  public BButton() { }
  public BButton(String text) { setText(text); }
  public BButton(BImage image, String text) { setImage(image); setText(text); }
  public BButton(Command command)
  {
    this.command = command;
    setText(command.getLabel());
    setImage(command.getIcon());
  }

  public boolean isEnabled() { return super.isEnabled() && (command == null || command.isEnabled()); }

  protected void doPress() { if (command != null) command.invoke(); }
}
