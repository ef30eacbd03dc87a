/* Stand-in for the framework: a component that runs posted work on its Worker's thread while it is running. */
package javax.baja.util;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BWorker extends BComponent
{
  public static final Type TYPE = Sys.loadType(BWorker.class);
  public Type getType() { return TYPE; }

  public abstract Worker getWorker();

  public IFuture post(Runnable work) { throw new UnsupportedOperationException(); }

  public void started() throws Exception { getWorker().start(getName() == null ? "worker" : getName()); }
  public void stopped() throws Exception { getWorker().stop(); }
}
