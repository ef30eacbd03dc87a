/* Stand-in for the framework: a pool of threads running the work posted to an IWorkerPoolAware parent. */
package javax.baja.bacnet.util.worker;

import javax.baja.util.IFuture;

public interface IWorkerPool
{
  IFuture post(Runnable r);
}
