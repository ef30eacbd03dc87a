package com.honeywell.hon.rt.helper;

import java.util.HashSet;

import javax.baja.bacnet.util.worker.BBacnetWorkerPool;
import javax.baja.bacnet.util.worker.IWorkerPool;
import javax.baja.bacnet.util.worker.IWorkerPoolAware;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;
import javax.baja.sys.NotRunningException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.IFuture;
import javax.baja.util.Queue;

/**
 * <p>BHonBacnetWorkerPool extends BComponent and implements {@link IWorkerPool}.
 * It is used in conjunction with an {@link IWorkerPoolAware} container (BComponent or BService)
 * to provide a mechanism for running tasks to avoid dispatch threads.
 * </p>
 * 
 * <p>This component can only be added as a Child of an {@link IWorkerPoolAware} container.  And
 * that container can only have one worker pool as a direct child.</p>
 * 
 *
 */
@NiagaraType
@NiagaraProperties({
@NiagaraProperty(name="maxThreads", type="int", defaultValue="DEFAULT_WORKERS", 
	facets=@Facet(name="min", value="1")),
@NiagaraProperty(name="pushToTheFrontOfTheQueue", type="boolean", defaultValue="false")})
public class BHonBacnetWorkerPool extends BComponent implements IWorkerPool
{

/*+---------------------------------------------------------------------------------------+*/
/*+ ------------------ BEGIN BAJA AUTO GENERATED CODE -------------------------------- +*/
/*+ ------------------ DO NOT ADD CODE HERE !!! -------------------------------------- +*/
/*+---------------------------------------------------------------------------------------+*/

//----------------------------------------------------------------------------
// For Property "maxThreads"
//----------------------------------------------------------------------------

/**
* @return the value of <code>maxThreads</code> property.
* @see #setMaxThreads
*/
public int getMaxThreads() { return getInt(maxThreads); }

/**
* Set the <code>maxThreads</code> property.
* @param v the value of a new maxThreads
* @see #getMaxThreads
*/
public void setMaxThreads(int v) { setInt(maxThreads, v, null); }

//----------------------------------------------------------------------------
// For Property "pushToTheFrontOfTheQueue"
//----------------------------------------------------------------------------

/**
* @return the value of <code>pushToTheFrontOfTheQueue</code> property.
* @see #setPushToTheFrontOfTheQueue
*/
public boolean getPushToTheFrontOfTheQueue() { return getBoolean(pushToTheFrontOfTheQueue); }

/**
* Set the <code>pushToTheFrontOfTheQueue</code> property.
* @param v the value of a new pushToTheFrontOfTheQueue
* @see #getPushToTheFrontOfTheQueue
*/
public void setPushToTheFrontOfTheQueue(boolean v) { setBoolean(pushToTheFrontOfTheQueue, v, null); }

////////////////////////////////////////////////////////////////
// Slots
////////////////////////////////////////////////////////////////

/** Slot for the <code>maxThreads</code> property. */
public static final Property maxThreads = newProperty(0, 2, BFacets.make(decodeString(""), 1));

/** Slot for the <code>pushToTheFrontOfTheQueue</code> property. */
public static final Property pushToTheFrontOfTheQueue = newProperty(0, false, null);

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

/**
* Get the type.
*/
@Override
public Type getType() { return TYPE; }

public static final Type TYPE = Sys.loadType(BHonBacnetWorkerPool.class);

/*+---------------------------------------------------------------------------------------+*/
/*+ ------------------ END BAJA AUTO GENERATED CODE ---------------------------------- +*/
/*+---------------------------------------------------------------------------------------+*/

  
  /**
   * There should only be one worker pool child.
   */
  public boolean isParentLegal(BComponent parent)
  {
    return BBacnetWorkerPool.isLegalParent(parent);
  }
  
  public static boolean isLegalParent(BComponent parent)
  {
    return parent instanceof IWorkerPoolAware
            && hasWorkerPoolChild(parent) == false;
  }
  
  private static boolean hasWorkerPoolChild(BComponent container)
  {
    BComponent[] children = container.getChildComponents();
    for (int i = 0; i < children.length; i++)
    {
      if (children[i] instanceof IWorkerPool) return true;
    }
    return false;
  }
  
  @Override
  public void started() 
    throws Exception
  {
    super.started();
    IWorkerPoolAware poolParent = ((IWorkerPoolAware)getParent());
    queue = poolParent.getQueue();
    workerPool = new WorkerPool(queue);
    workerPool.setPoolSize(getMaxThreads());
    workerPool.startNamed(poolParent.getWorkerThreadName());
    poolParent.stopWorker();
  }

  @Override
  public void stopped() 
    throws Exception
  {
    super.stopped();
    workerPool.stop();
  }

  @Override
  public void changed(Property p, Context cx)
  {
    super.changed(p, cx);
    if (!isRunning()) return;

    if (p.equals(maxThreads)) applyMaxThreads();
  }
  
  private void applyMaxThreads()
  {
    workerPool.setPoolSize(getMaxThreads());
  }
  
  /**
   * Posts the runnable to the queue and returns null (since this implementation
   * does not support IFuture values)
   */
  public IFuture post(Runnable r)
  { 
	 if(!isRunning())throw new NotRunningException();

	 if (containsPriorityThread(Thread.currentThread().getName())){
	     queue.push(r);  
	     return null; 
	 }		
    queue.enqueue(r);
    return null;
  }
  
	/**
	 * <p>To add priority threads in workerPool.Only priority threads are
	 * allowed to push elements in front of the queue.</p>
	 * 
	 * @param priorityThreadName name of the priority thread
	 */
	public void activatePriorityThread(String priorityThreadName) {
		synchronized (priorityLock) {
			if (!priorityThreads.contains(priorityThreadName)) {
				priorityThreads.add(priorityThreadName);
			}
			workerPool.setElastic(true);	
		}

	}

/**
 * <p>Checks whether the named thread is a priority thread.</p>
 * 
 * @param priorityThreadName name of the thread
 * @return true if the thread is a priority thread
 */
	public boolean containsPriorityThread(String priorityThreadName) {
		synchronized (priorityLock) {
			return priorityThreads.contains(priorityThreadName);
		}

	}

/**
 * <p>Remove priority threads from  workerPool.Only priority threads are
 * allowed to push elements in front of the queue.</p>
 * 
 * <p> Note: If priority threads set is empty that means there are no threads
 * eligible to push elements on front of queuue. So set elastic to false for 
 * workerPool. Put priorityLock when accessing priority thread.</p>
 * 
 * 
 * @param priorityThreadName name of priority threads
 */
	public void removePriorityThread(String priorityThreadName) {
		synchronized (priorityLock) {
			priorityThreads.remove(priorityThreadName);
			if (priorityThreads.size() == 0) {
				workerPool.setElastic(false);
			}				
		}
	}
  
  ///////////////////////////////////////////////////////////////
  // Attributes 
  ///////////////////////////////////////////////////////////////  
  
  private WorkerPool workerPool = null;
  private Queue queue = null;

// Names of threads whose runnables are pushed to the front of the queue
  private HashSet priorityThreads = new HashSet();
  private final Object priorityLock = new Object();
  ///////////////////////////////////////////////////////////////
  // Constants 
  ///////////////////////////////////////////////////////////////
  private static final BIcon icon = BIcon.std(decodeString(""));

  private static String decodeString(String encoded)
  {
    char[] result = encoded.toCharArray();
    for (int i = 0; i < result.length; i++)
    {
      result[i] ^= ((i % 5 == 0) ? 9 : (i % 5 == 1) ? 2 : (i % 5 == 2) ? 62 : (i % 5 == 3) ? 5 : 32);
    }
    return new String(result).intern();
  }

@Override
public BIcon getIcon()
{
  return icon; 
}
}
