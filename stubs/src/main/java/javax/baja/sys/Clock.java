/* Stand-in for the framework: the clock (ticks count from the machine's start: the JVM's monotonic clock, which
   on Linux starts with the machine) and timers that invoke a component's action from a timer thread. */
package javax.baja.sys;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class Clock
{
  private static final ScheduledExecutorService timer = Executors.newScheduledThreadPool(2, r -> {
    Thread t = new Thread(r, "Clock");
    t.setDaemon(true);
    return t;
  });

  public static long ticks() { return System.nanoTime() / 1000000L; }
  public static long millis() { return System.currentTimeMillis(); }
  public static BAbsTime time() { return BAbsTime.now(); }

  public static Ticket schedule(BComponent c, BRelTime delay, Action a, BValue arg)
  {
    Ticket t = new Ticket();
    t.future = timer.schedule(() -> fire(c, a, arg), Math.max(0, delay.getMillis()), TimeUnit.MILLISECONDS);
    return t;
  }

  public static Ticket schedulePeriodically(BComponent c, BRelTime period, Action a, BValue arg)
  {
    Ticket t = new Ticket();
    long p = Math.max(1, period.getMillis());
    t.future = timer.scheduleAtFixedRate(() -> fire(c, a, arg), p, p, TimeUnit.MILLISECONDS);
    return t;
  }

  private static void fire(BComponent c, Action a, BValue arg)
  {
    try { c.invoke(a, arg, null); }
    catch (Throwable e) { Sys.log.warning("timer " + a.getName() + " on " + c.getName() + ": " + e); }
  }

  public static class Ticket
  {
    ScheduledFuture<?> future;

    public void cancel() { if (future != null) future.cancel(false); }
  }

  private Clock() { }
}
