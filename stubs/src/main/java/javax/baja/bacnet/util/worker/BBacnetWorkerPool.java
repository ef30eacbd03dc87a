/* Stand-in for the framework: where a worker pool may be placed (under an IWorkerPoolAware without one). */
package javax.baja.bacnet.util.worker;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetWorkerPool extends BComponent
{
  public static boolean isLegalParent(BComponent parent)
  {
    if (!(parent instanceof IWorkerPoolAware)) return false;
    for (BComponent c : parent.getChildComponents()) if (c instanceof IWorkerPool) return false;
    return true;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetWorkerPool.class);
}
