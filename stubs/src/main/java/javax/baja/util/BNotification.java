/* Stand-in for the framework: a notification raised to the station's log and to the Workbench side's listeners. */
package javax.baja.util;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.logging.Logger;

import javax.baja.sys.BStruct;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNotification extends BStruct
{
  public static final Type TYPE = Sys.loadType(BNotification.class);
  public Type getType() { return TYPE; }

  private static final Logger log = Logger.getLogger("notification");
  private static final List<Consumer<BNotification>> listeners = new CopyOnWriteArrayList<>();

  /** The Workbench side subscribes here. */
  public static void addListener(Consumer<BNotification> l) { listeners.add(l); }
  public static void removeListener(Consumer<BNotification> l) { listeners.remove(l); }

  public void raise(boolean queue)
  {
    log.info("notification " + getType() + ": " + this);
    for (Consumer<BNotification> l : listeners) l.accept(this);
  }
}
