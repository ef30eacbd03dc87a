/* Stand-in for the framework: a popup menu of commands; the last one opened is kept so the host can pick an item. */
package javax.baja.ui;

import java.util.ArrayList;
import java.util.List;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BMenu extends BWidget
{
  public static final Type TYPE = Sys.loadType(BMenu.class);
  public Type getType() { return TYPE; }

  private static volatile BMenu lastOpened;
  private final List<Command> commands = new ArrayList<>();

  public BMenu() { }

  public void add(String name, Command c) { commands.add(c); }

  public void open(BWidget owner, double x, double y) { lastOpened = this; }

  /** The menu opened last and not yet taken (the console picks from it). */
  public static BMenu takeLastOpened() { BMenu m = lastOpened; lastOpened = null; return m; }
  public static BMenu getLastOpened() { return lastOpened; }

  /** The command whose label is the text, or null. */
  public Command getCommand(String label)
  {
    for (Command c : commands) if (c.getLabel().equals(label)) return c;
    return null;
  }

  protected String getDumpState() { return "commands=" + commands; }
}
