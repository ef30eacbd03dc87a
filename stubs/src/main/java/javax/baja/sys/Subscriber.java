/* Stand-in for the framework: receives the events of the components it subscribes to. */
package javax.baja.sys;

import java.util.HashSet;
import java.util.Set;

public class Subscriber
{
  private final Set<BComponent> subscribed = new HashSet<>();

  public void event(BComponentEvent event) { }

  public synchronized void subscribe(BComponent c) { if (c != null && subscribed.add(c)) { c.subscribers.add(this); if (c.subscribers.size() == 1) c.subscribed(); } }
  /**
   * Depth is ignored here; the framework also subscribes descendants to that depth.
   */
  public synchronized void subscribe(BComponent c, int depth) { subscribe(c); }
  public synchronized void unsubscribe(BComponent c) { if (c != null && subscribed.remove(c)) { c.subscribers.remove(this); if (c.subscribers.isEmpty()) c.unsubscribed(); } }
  public synchronized void unsubscribeAll() { for (BComponent c : subscribed) c.subscribers.remove(this); subscribed.clear(); }
}
