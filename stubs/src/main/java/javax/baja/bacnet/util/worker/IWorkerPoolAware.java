/* Stand-in for the framework: a worker whose queue a worker pool child may drain instead of its own thread. */
package javax.baja.bacnet.util.worker;

import javax.baja.util.Queue;

public interface IWorkerPoolAware
{
  Queue getQueue();
  String getWorkerThreadName();
  void stopWorker();
}
