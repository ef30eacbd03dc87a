package com.honeywell.hon.rt.helper;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.NotRunningException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BWorker;
import javax.baja.util.IFuture;
import javax.baja.util.Queue;
import javax.baja.util.Worker;

/**
 * This class implements its own Worker writes to post functions
 *
 */
@NiagaraType
@NiagaraProperty(name = "maxQueueSize", type = "int", defaultValue = "256")
public class BIndividualThreadWorker
        extends BWorker {

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  ////////////////////////////////////////////////////////////////
  // Property "maxQueueSize"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code maxQueueSize} property.
   *
   * @see #getMaxQueueSize
   * @see #setMaxQueueSize
   */
  public static final Property maxQueueSize = newProperty(0, 256, null);

  /**
   * Get the {@code maxQueueSize} property.
   *
   * @see #maxQueueSize
   */
  public int getMaxQueueSize() {
    return getInt(maxQueueSize);
  }

  /**
   * Set the {@code maxQueueSize} property.
   *
   * @see #maxQueueSize
   */
  public void setMaxQueueSize(int v) {
    setInt(maxQueueSize, v, null);
  }

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  @Override
  public Type getType() {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BIndividualThreadWorker.class);

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  /**
   * The attribute is reference of the class Queue which is used to enqueue the runnable.
   */
  private Queue queue = null;

  /**
   * The attribute is reference of the class Worker which is the real worker.
   */
  private Worker worker = null;

  private boolean steadyStateWorker = false;
  /**
   * Default Constructor.
   */
  public BIndividualThreadWorker() {
  }

  public BIndividualThreadWorker(boolean steadyStateWorker) {
    this.steadyStateWorker = steadyStateWorker;
  }

  /**
   * This method in override to the post method of the super class.
   * The payload supplied to this method is enqueued directly to the queue.
   *
   * @see Worker#post
   */
  @Override
  public final IFuture post(final Runnable work) {
    if (!isRunning() || queue == null) {
      throw new NotRunningException();
    }
    queue.enqueue(work);
    return null;
  }

  protected Queue createQueue(int queueSize) {
    return new Queue(queueSize);
  }

  /**
   * Override for the abstract method defined in the super class to return the worker.
   * This creates new queue and worker and if created already returns the worker.
   *
   * @see BWorker#getWorker
   */
  @Override
  public final Worker getWorker() {
    if (worker == null) {
      queue = createQueue(getMaxQueueSize());
      worker = new Worker(queue);
    }
    return worker;
  }

  /**
   * Function to get number of elements in queue.
   *
   * @return Current number of elements in queue
   */
  public int getSize() {
    return queue.size();
  }

  /**
   * Function to get the maximum size of the queue.
   *
   * @return Maximum number of elements in queue
   */
  public int getMaxSize() {
    return queue.maxSize();
  }

  protected boolean isSteadyStateWorker() {
    return steadyStateWorker;
  }

}
