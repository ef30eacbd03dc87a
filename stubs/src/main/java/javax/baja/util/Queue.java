/* Stand-in for the framework: a bounded FIFO queue of work that a Worker drains. */
package javax.baja.util;

import java.util.LinkedList;

public class Queue implements Worker.ITodo
{
  private final LinkedList<Object> list = new LinkedList<>();
  private final int max;

  public Queue() { this(Integer.MAX_VALUE); }
  public Queue(int max) { this.max = max; }

  public synchronized void enqueue(Object o)
  {
    if (list.size() >= max) throw new QueueFullException();
    list.addLast(o);
    notifyAll();
  }

  /** Puts work at the front of the queue. */
  public synchronized void push(Object o) { list.addFirst(o); notifyAll(); }

  public synchronized Object dequeue() { return list.isEmpty() ? null : list.removeFirst(); }

  /** Waits up to timeout ms for work (0: until work comes), else null. */
  public synchronized Object dequeue(long timeout) throws InterruptedException
  {
    long end = System.currentTimeMillis() + timeout;
    while (list.isEmpty())
    {
      long left = end - System.currentTimeMillis();
      if (timeout == 0) left = 0;
      else if (left <= 0) return null;
      wait(left);
    }
    return list.removeFirst();
  }

  public synchronized int size() { return list.size(); }
  public int maxSize() { return max; }

  public Runnable todo(int timeout) throws InterruptedException { return (Runnable)dequeue(timeout); }

  public static class QueueFullException extends RuntimeException
  {
    public QueueFullException() { super("Queue full"); }
  }
}
