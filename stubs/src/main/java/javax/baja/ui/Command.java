/* Stand-in for the framework: a named user command of a widget; invoke() runs doInvoke() when enabled. */
package javax.baja.ui;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.gx.BImage;

public class Command
{
  private static final Logger log = Logger.getLogger("ui.command");

  private final BWidget owner;
  private final String label;
  private final BImage icon;
  private final BAccelerator accelerator;
  private final String description;
  private boolean enabled = true;
  private Throwable lastFailure;

  public Command(BWidget owner, String label) { this(owner, label, null, null, null); }

  public Command(BWidget owner, String label, BImage icon, BAccelerator accelerator, String description)
  {
    this.owner = owner;
    this.label = label == null ? "" : label;
    this.icon = icon == null ? BImage.NULL : icon;
    this.accelerator = accelerator;
    this.description = description;
  }

  public String getLabel() { return label; }
  public BImage getIcon() { return icon; }
  public boolean isEnabled() { return enabled; }
  public void setEnabled(boolean enabled) { this.enabled = enabled; }

  /** The work of the command. */
  public CommandArtifact doInvoke()
    throws Exception
  {
    return null;
  }

  /** Runs doInvoke() if enabled; a failure is logged and kept (getLastFailure). */
  public CommandArtifact invoke()
  {
    if (!enabled) return null;
    lastFailure = null;
    try { return doInvoke(); }
    catch (Exception e)
    {
      lastFailure = e;
      log.log(Level.WARNING, "command " + label + ": " + e, e);
      return null;
    }
  }

  public String toString() { return label; }
}
