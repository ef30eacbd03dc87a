/* Stand-in for the framework: a thread that runs the work its todo source hands out. */
package javax.baja.util;

public class Worker implements Runnable
{
  public interface ITodo
  {
    Runnable todo(int timeout) throws InterruptedException;
  }

  private final ITodo todo;
  private volatile Thread thread;

  public Worker(ITodo todo) { this.todo = todo; }

  public synchronized void start(String name)
  {
    if (thread != null) return;
    thread = new Thread(this, name);
    thread.setDaemon(true);
    thread.start();
  }

  public synchronized void stop()
  {
    Thread t = thread;
    thread = null;
    if (t != null) t.interrupt();
  }

  public void run()
  {
    while (thread == Thread.currentThread())
    {
      try
      {
        Runnable r = todo.todo(1000);
        if (r != null) r.run();
      }
      catch (InterruptedException e) { break; }
      catch (Throwable e) { java.util.logging.Logger.getLogger("sys").warning("worker: " + e); }
    }
  }
}
