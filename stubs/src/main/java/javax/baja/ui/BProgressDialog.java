/* Stand-in for the framework: a progress dialog: open() runs the worker in the caller and returns when it is done. */
package javax.baja.ui;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BProgressDialog extends BDialog
{
  public static final Type TYPE = Sys.loadType(BProgressDialog.class);
  public Type getType() { return TYPE; }

  private static final Logger log = Logger.getLogger("ui.progress");

  public static void open(BWidget owner, String title, Worker worker)
  {
    try { worker.doRun(); }
    catch (Exception e) { log.log(Level.WARNING, "progress worker: " + e, e); }
    finally { worker.done = true; }
  }

  /** The work shown by a progress dialog. */
  public abstract static class Worker
  {
    private volatile int progress;
    private volatile boolean done;

    public Worker() { }

    public abstract void doRun() throws Exception;

    public void updateProgress(int percent) { progress = percent; }
  }
}
