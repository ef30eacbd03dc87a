/* Stand-in for the framework: a BACnet network worker: a queue of runnables drained by its own thread, or by a
   worker pool child (IWorkerPool) once that stops the worker. */
package javax.baja.bacnet.util;

import javax.baja.bacnet.util.worker.IWorkerPool;
import javax.baja.bacnet.util.worker.IWorkerPoolAware;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.IFuture;
import javax.baja.util.Queue;

public class BBacnetWorker extends BComponent implements IWorkerPoolAware
{
  public Queue getQueue() { return queue; }

  public String getWorkerThreadName() { return "BacnetWorker:" + (getParent() == null ? "" : getParent().getName() + "." + getName()); }

  /** Stops the worker's own thread; the queue stays for a pool to drain. */
  public synchronized void stopWorker()
  {
    ownThread = false;
    if (thread != null) thread.interrupt();
    thread = null;
  }

  /** Queues the runnable: a worker pool child takes it if there is one. */
  public IFuture post(Runnable r)
  {
    for (BComponent c : getChildComponents())
      if (c instanceof IWorkerPool && c.isRunning()) return ((IWorkerPool)c).post(r);
    queue.enqueue(r);
    ensureThread();
    return null;
  }

  private synchronized void ensureThread()
  {
    if (!ownThread || thread != null) return;
    thread = new Thread(this::drain, getWorkerThreadName());
    thread.setDaemon(true);
    thread.start();
  }

  private void drain()
  {
    while (true)
    {
      synchronized (this) { if (!ownThread || thread != Thread.currentThread()) return; }
      Object o;
      try { o = queue.dequeue(1000); }
      catch (Exception e) { return; }
      if (o instanceof Runnable)
      {
        try { ((Runnable)o).run(); }
        catch (Throwable t) { java.util.logging.Logger.getLogger("bacnet.worker").warning(getWorkerThreadName() + ": " + t); }
      }
    }
  }

  public void started() throws Exception
  {
    super.started();
    ownThread = true;
  }

  public void stopped() throws Exception
  {
    stopWorker();
    super.stopped();
  }

  private final Queue queue = new Queue();
  private volatile boolean ownThread = true;
  private Thread thread;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetWorker.class);
}
