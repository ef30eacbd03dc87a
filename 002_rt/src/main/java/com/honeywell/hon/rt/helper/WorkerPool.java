package com.honeywell.hon.rt.helper;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.nre.util.Array;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.Clock;
import javax.baja.util.Worker;

public class WorkerPool extends com.honeywell.hon.rt.helper.TodoWorker {
    private static final String[]    strings;
    private static final String[]    threadStrings;
    private static final String      threadSetString;
    /**
     * Milliseconds passed to wait and compared with tick differences to decide when an idle pool
     * thread retires.
     */
    private static final long        idleTimeout;
    /**
     * Caps how many pool threads dumpProps lists.
     */
    private static final long        spyLimit;

    // Strings are stored XOR-masked and unmasked once at class load.
    static {
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "" };
        String[] loc = new String[13];
        for (int idx = 0; idx < encoded.length; idx++) {
            loc[idx] = decode(encoded[idx], new int[] { 13, 51, 27, 83, 127 });
        }
        strings = loc;
        // Both limits come from system properties, defaulting to 10000 for the idle timeout and
        // 1000 for the listing cap.
        idleTimeout = Long.getLong(decode("", new int[] { 13, 51, 27, 83, 127 }), 10000L);
        spyLimit = Long.getLong(decode("", new int[] { 13, 51, 27, 83, 127 }), 1000L);

        String[] threadLoc = new String[2];
        for (int idx = 0; idx < threadLoc.length; idx++) {
            threadLoc[idx] = decode("", new int[] { 26, 45, 109, 91, 30 });
        }
        threadStrings = threadLoc;

        threadSetString = decode("", new int[] { 30, 66, 37, 53, 56 });
    }

    /**
     * XORs each char with the key entry at its index modulo the key length; with a five-entry key,
     * index 7 uses key[2]. The result is interned.
     */
    private static String decode(String input, int[] key) {
        char[] sChar = input.toCharArray();
        for (int rIdx = 0; rIdx < sChar.length; rIdx++) {
            sChar[rIdx] = (char) (sChar[rIdx] ^ key[rIdx % key.length]);
        }
        return new String(sChar).intern();
    }

    private volatile boolean         elastic                = false;
    /**
     * Upper bound on live pool threads; lowering it takes effect on the next dispatch, which asks
     * the surplus threads to stop.
     */
    private int                      poolSize               = 4;
    private ThreadSet                threads                = new ThreadSet();
    /**
     * Counts pool threads that have exited, not tasks run.
     */
    private final AtomicInteger      completed              = new AtomicInteger(0);
    private boolean                  debug                  = false;
    private Logger                   logger                 = Logger.getLogger(strings[2]);

    public WorkerPool(Worker.ITodo task) {
        super(task);
    }

    public boolean isElastic() {
        return elastic;
    }

    public void setElastic(boolean elastic) {
        this.elastic = elastic;
    }

    public int getPoolSize() {
        return poolSize;
    }

    public void setPoolSize(int poolSize) {
        // Zero or negative sizes are rejected so dispatch always has room for at least one thread.
        if (poolSize < 1) {
            throw new IllegalArgumentException("" + poolSize + strings[0]);
        }
        this.poolSize = poolSize;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    @Override
    public void start(ThreadGroup group, String threadName) {
        if (running) {
            return;
        }
        // Throws IllegalStateException if a list still exists, so start is only valid on a fresh
        // or stopped pool.
        threads.initialize();
        super.start(group, threadName);
    }

    @Override
    public void stop() {
        // Cleared before shutdown so dispatch loops and pool threads see the pool as stopped once
        // interrupted.
        running = false;
        threads.shutdown();
        super.stop();
    }

    @Override
    protected void runTodo(Runnable task) throws Exception {
        threads.dispatch(task);
    }

    protected void onThreadStart() {

    }

    protected void onThreadEnd() {

    }

    void threadExited(WorkerPool.PoolThread thread) {
        try {
            synchronized (threads) {
                // The list may already be null after shutdown, or may no longer hold a thread that
                // dispatch removed while shrinking.
                if (threads.threadList != null) threads.threadList.remove(thread);
            }
        } catch (Exception e) {
            logger.log(Level.SEVERE, strings[1] + e);
        }
        completed.incrementAndGet();
    }

    @Override
    void dumpProps(SpyWriter out) {
        super.dumpProps(out);
        out.prop(strings[7], "" + poolSize);
        Array activeThreads = threads.threadList;
        out.prop(strings[11], ((activeThreads == null) ? strings[5] :("" + activeThreads.size())));
        out.prop(strings[4], "" + countBusy());

        out.prop(strings[8], "" + completed);
        out.prop(strings[9], String.valueOf(spyLimit));

        if (activeThreads != null) {
            for (int i = 0; i < activeThreads.size(); i++) {
                if (i >= spyLimit) {
                    break;
                }
                WorkerPool.PoolThread thread = (WorkerPool.PoolThread) activeThreads.get(i);
                out.trTitle(strings[10] + i + strings[6] + thread.getName(), 2);
                out.prop(strings[12], String.valueOf(thread.task));
                dumpStats(out, thread.createdMillis, thread.createdTicks, thread.busyTicks, thread.runCount);
            }
        }
    }

    private int countBusy() {
        Array activeThreads = threads.threadList;
        if (activeThreads == null) {
            return 0;
        }
        // The list was built with PoolThread.class, which lets the backing array be cast; it is
        // read without taking the ThreadSet lock.
        WorkerPool.PoolThread[] array = (WorkerPool.PoolThread[]) activeThreads.array();
        int count = 0;
        for (int i = 0; i < array.length; ++i) {
            try {
                if (array[i].task != null) {
                    count++;
                }
            } catch (Exception e) {
                logger.log(Level.SEVERE, strings[3] + e);
            }
        }
        return count;
    }

    class ThreadSet {
        private Array<WorkerPool.PoolThread> threadList;

        void initialize() {
            if (threadList != null) {
                throw new IllegalStateException();
            }
            threadList = new Array<>(WorkerPool.PoolThread.class);
        }

        synchronized void shutdown() {
            if (threadList == null) {
                return;
            }
            // Each thread is interrupted so one blocked in wait wakes, logs the interruption and
            // then sees running as false.
            WorkerPool.PoolThread[] list = threadList.trim();
            if (list != null) {
                for (int i = 0; i < list.length; ++i) {
                    try {
                        list[i].interrupt();
                    } catch (Exception e) {
                        logger.log(Level.SEVERE, threadSetString + e);
                    }
                }
            }
            threadList = null;
        }

        void dispatch(Runnable task) throws InterruptedException {
            // Each pass holds the set's lock; if no thread can take the task, the lock is released
            // for 250 ms before retrying, until running turns false.
            while (running) {
                synchronized (this)
                {
                    if (threadList == null) {
                        return;
                    }
                    // Surplus threads are taken from the end of the list; a thread that is busy
                    // finishes its current task before it exits.
                    while (threadList.size() > poolSize) {
                        threadList.remove(threadList.size() - 1).requestStop();
                    }
                    boolean hasBusy = false;
                    // In elastic mode a new task is held back whenever any pool thread has a task,
                    // so at most one runs at a time.
                    if (elastic) {
                        for (int i = 0; i < threadList.size(); ++i) {
                            if (threadList.get(i).task != null) {
                                hasBusy = true;
                                break;
                            }
                        }
                    }

                    if (!elastic || !hasBusy) {
                        for (int i = 0; i < threadList.size(); ++i) {
                            WorkerPool.PoolThread thread = threadList.get(i);
                            synchronized (thread) { // not retiring between the test and the assignment
                                if (!thread.isBusyOrStopping()) {
                                    thread.assign(task);
                                    return;
                                }
                            }
                        }

                        // The new thread is named after the outer worker thread plus its index, so
                        // a list of size 2 yields suffix 2. It is started before assign, so its
                        // run loop waits until assign wakes it.
                        if (threadList.size() < poolSize) {
                            ThreadGroup group = WorkerPool.this.thread.getThreadGroup();
                            String name = WorkerPool.this.thread.getName() + "" + (threadList.size());
                            WorkerPool.PoolThread poolThread = new WorkerPool.PoolThread(group, name);
                            threadList.add(poolThread);
                            poolThread.start();
                            poolThread.assign(task);
                            return;
                        }
                    }
                }
                Thread.sleep(250L);
            }
        }
    }

    class PoolThread extends Thread {

        private volatile Runnable task;
        private volatile boolean stopRequested;

        private long createdMillis = Clock.millis();
        private long createdTicks = Clock.ticks();
        private int runCount;
        private long busyTicks;
        private long lastEndTicks = createdTicks;

        PoolThread(ThreadGroup group, String name) {
            super(group, name);
        }

        /**
         * Throws if a task is already held; notifyAll wakes the wait in run.
         */
        synchronized void assign(Runnable task) {
            if (this.task != null) {
                throw new IllegalStateException();
            }
            this.task = task;
            notifyAll();
        }

        // True while a task is assigned or a stop was requested.
        boolean isBusyOrStopping() {
            // dispatch reads this while holding the thread's monitor, the same lock assign and the
            // task reset use.
            return task != null || stopRequested;
        }

        synchronized void requestStop() {
            this.stopRequested = true;
            notifyAll();
        }

        boolean shouldRun() {
            return WorkerPool.this.running && !stopRequested;
        }

        @Override
        public void run() {
            try {
                onThreadStart();
                while (shouldRun()) {
                    while (shouldRun() && task == null) {
                        synchronized (this) {
                            try {
                                if (task == null) wait(idleTimeout); // assign() may have come since the loop test
                            } catch (Exception e) {
                                logger.log(Level.SEVERE, threadStrings[1] + e);
                            }

                            // Retire the thread once it has been idle longer than the timeout.
                            if (idleTimeout > 0L) {
                                // Compares the time since the last task ended, or since creation,
                                // with idleTimeout; setting stopRequested ends both loops so the
                                // thread exits.
                                if (Clock.ticks() - lastEndTicks > idleTimeout) {
                                    if (task == null) {
                                        stopRequested = true;
                                    }
                                }
                            }
                        }
                    }
                    // A task assigned before a stop request still runs
                    if (!WorkerPool.this.running || task == null) {
                        return;
                    }

                    // Only Exception is caught and logged, so the thread keeps serving after a
                    // failing task; the run still counts as ended without updating its stats.
                    try {
                        long start = Clock.ticks();
                        task.run();
                        long end = Clock.ticks();
                        lastEndTicks = end;
                        runCount++;
                        busyTicks += end - start;
                    } catch (Exception e) {
                        logger.log(Level.SEVERE, threadStrings[0] + e);
                    }
                    // Cleared under the thread's lock so a dispatch checking isBusyOrStopping sees
                    // either the old task or none.
                    synchronized (this) {
                        task = null;
                    }
                }
            } finally {
                // Runs even when an Error escapes a task, so the thread leaves the list and the
                // exit count stays accurate.
                threadExited(this);
                onThreadEnd();
            }
        }
    }
}
