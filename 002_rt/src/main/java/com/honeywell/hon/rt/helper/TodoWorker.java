package com.honeywell.hon.rt.helper;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.nre.util.TextUtil;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BFloat;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;
import javax.baja.util.Queue;
import javax.baja.util.Worker;

/**
 * A TodoWorker is a thread that executes runnables from an
 * ITodo implementation.  The thread can be started and
 * stopped dynamically.  And it is safe to start an already
 * started worker, or stop an already stopped worker.
 *
 */
public class TodoWorker
{

  /**
   * Constructor.
   */
  public TodoWorker(Worker.ITodo todo)
  {
    this.todo = todo;
  }

  /**
   * Get the ITodo used to get the runnables.
   */
  public Worker.ITodo getTodo() { return todo; }

  /**
   * Return priority passed to ITodo.todo to get runnables.
   */
  public int getPriority()
  {
    return priority;
  }

  /**
   * Set the priority passed to ITodo.todo to get runnables.
   */
  public void setPriority(int priority)
  {
    this.priority = priority;
  }

  public String toString()
  {
    String result = TextUtil.getClassName(getClass());
    result += strings[6] + (running ? strings[8] : strings[7]) + "";
    return result;
  }

  /**
   * Return running.
   */
  public boolean isRunning()
  {
    return (thread != null && running);
  }

  /**
   * Start the worker, if not already started.  If already started,
   * then this method is ignored.
   */
  public final void startNamed(String threadName)
  {
    ThreadGroup group = Thread.currentThread().getThreadGroup();
    start(group, threadName);
  }

  /**
   * Start the worker, if not already started.  If already started,
   * then this method is ignored.
   */
  public void start(ThreadGroup group, String threadName)
  {
    if (running)
      return;

    running   = true;
    startMillis = Clock.millis();
    startTicks  = Clock.ticks();
    count     = 0;
    thread    = new Thread(group, new TodoLoop(), threadName);
    thread.start();
  }

  /**
   * Stop the worker, if not already stopped.  If already
   * stopped, then this method is ignored.
   */
  public void stop()
  {
    running = false;
    if (thread != null) thread.interrupt();
  }

  /**
   * Run a todo runnable.
   *
   * Exceptions thrown by the runnable are passed on to the caller.
   */
  protected void runTodo(Runnable runnable)
    throws Exception
  {
    if (runnable != null) runnable.run();
  }

  class TodoLoop implements Runnable
  {
    public void run()
    {
      for(;running;)
      {
        try
        {
          // Loop to get runnables from ITodo and
          // run them.
          Runnable runnable = todo.todo(priority);
          long start = Clock.ticks();
          runTodo(runnable);
          long end = Clock.ticks();
          busyTicks += (end-start);
          count++;
        }
        catch(InterruptedException e)
        {
          if (log.isLoggable(Level.FINER))
            log.log(Level.FINER, loopStrings[1] + e);

          // make sure interrupt was set!
          Thread.currentThread().interrupt();
        }
        catch(Exception ex)
        {
          log.log(Level.SEVERE, loopStrings[0] + ex);
        }
      }
    }
  }

  public void dumpState(SpyWriter out)
    throws Exception
  {
    out.startProps(strings[4]);
    dumpProps(out);
    out.endProps();
  }

  void dumpProps(SpyWriter out)
  {
    out.prop(strings[3], running+"");
    if (running)
    {
      dumpStats(out, startMillis, startTicks, busyTicks, count);
    }

    out.prop(strings[1], todo.getClass().getName());
    if (todo instanceof Queue)
    {
      Queue q = ((Queue)todo);
      out.prop(strings[0], q.size() + "");
      out.prop(strings[2], q.maxSize() + "");
    }
  }

  static void dumpStats(
    SpyWriter out,
    long      startMillis,
    long      startTicks,
    long      busyTicks,
    int       count)
  {
    long   tickDuration = Clock.ticks() - startTicks;
    float     percent = ((float)busyTicks / (float)tickDuration)*100;
    float        avgT = ((float)busyTicks) / ((float)count);

    out.prop(strings[15], BAbsTime.make(startMillis));
    out.prop(strings[11], "" + BRelTime.toString(tickDuration));
    out.prop(strings[9] , "" + BRelTime.toString(busyTicks));
    out.prop(strings[14], "" + count);
    out.prop(strings[13], "" + BFloat.toString(avgT, null) + strings[10]);
    out.prop(strings[12], "" + (int)percent + "");
  }

  private Worker.ITodo todo;
  private int priority;
  protected Thread thread;
  protected boolean running;
  private int count;
  private long  startTicks;
  private long  startMillis;
  private long  busyTicks;

  private Logger log = Logger.getLogger(TodoWorker.strings[5]);

  /**
   * Decodes each string by XOR with the repeating key.
   */
  private static String[] decodeAll(String[] encoded, char[] key)
  {
    String[] decoded = new String[encoded.length];
    for(int index=0; index<encoded.length; index++)
    {
      char[] chars = encoded[index].toCharArray();
      for(int pos=0; pos<chars.length; pos++)
      {
        chars[pos] = (char) (chars[pos] ^ key[pos % key.length]);
      }
      decoded[index] = new String(chars).intern();
    }
    return decoded;
  }

  private static final String strings[] = decodeAll(new String[] {
    "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""
  }, new char[] {(char)36,(char)40,(char)40,(char)120,(char)114});

  private static final String loopStrings[] = decodeAll(new String[] {
    "", ""
  }, new char[] {(char)78,(char)23,(char)83,(char)13,(char)95});
}
