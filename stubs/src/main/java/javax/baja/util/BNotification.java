/* Stand-in for the framework: a notification raised to the station's log. */
package javax.baja.util;

import java.util.logging.Logger;

import javax.baja.sys.BStruct;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNotification extends BStruct
{
  public static final Type TYPE = Sys.loadType(BNotification.class);
  public Type getType() { return TYPE; }

  private static final Logger log = Logger.getLogger("notification");

  public void raise(boolean queue)
  {
    log.info("notification " + getType() + ": " + this);
  }
}
