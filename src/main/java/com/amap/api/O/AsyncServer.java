/*
 * Runs two worker loops, cacheTask and networkTask, which are passed to a new w together with
 * getThreadCount(). Each pass asks loader for a batch sized by getBatchSize(), with flag true in
 * the cache loop and false in the network loop. It sends the batch to loadFromCache() or
 * loadFromNetwork(), returns any results through loader.O(results, false), and pauses 50 ms. The
 * volatile running flag and the threads vector are shared with the controlling thread:
 * stopThreads() clears the flag and interrupts each registered worker, O0() starts them again, and
 * O() stops them and then releases loader, both tasks and the inherited O and O0.
 */
package com.amap.api.O;

import android.content.Context;

import com.amap.api.maps2d.AMapException;
import com.amap.api.maps2d.MapsInitializer;

import java.util.ArrayList;
import java.util.Vector;

abstract class AsyncServer<T, V> extends d {
    protected u<T> loader;
    private w threadPool;
    /**
     * Starts true, so O0() does nothing until stopThreads() has cleared it; the first launch goes
     * through startThreads(). Volatile so the loops see a stop written by another thread.
     */
    private volatile boolean running = true;
    /**
     * Each worker adds itself on entry so stopThreads() can interrupt it; Vector synchronizes the
     * adds from concurrent workers.
     */
    private Vector<Thread> threads = null;
    private Runnable networkTask = new Runnable() {
        public void run() {
            ArrayList<T> tasks = null;
            Thread currentThread = Thread.currentThread();
            if (currentThread != null) {
                currentThread.setName("TaskRunDownLoad");
            }

            try {
                if (AsyncServer.this.threads != null) {
                    AsyncServer.this.threads.add(currentThread);
                }

                ArrayList<T> results = null;

                while (AsyncServer.this.running && !Thread.interrupted()) {
                    // A null inherited O ends this loop at the next while test.
                    if (AsyncServer.this.O == null) {
                        AsyncServer.this.running = false;
                        continue;
                    }

                    // While the network is disabled, the loop polls every 200 ms without asking
                    // the loader for work.
                    if (!MapsInitializer.getNetworkEnable()) {
                        try {
                            if (!Thread.interrupted()) Thread.sleep(200L);
                        } catch (InterruptedException e) {
                            // Restoring the interrupt flag lets the while test's
                            // Thread.interrupted() end the loop.
                            Thread.currentThread().interrupt();
                        } catch (Exception e) {
                            at.O(e, "AsyncServer", "run");
                            Thread.currentThread().interrupt();
                        }
                        continue;
                    }

                    if (AsyncServer.this.loader != null) {
                        tasks = AsyncServer.this.loader.O(AsyncServer.this.getBatchSize(), false);
                    }

                    // An empty batch goes straight to the next pass without the 50 ms pause; a
                    // null batch, left when there is no loader, falls through to the pause.
                    if (tasks != null && tasks.size() == 0) {
                        continue;
                    }

                    if (!AsyncServer.this.running) {
                        return;
                    }

                    if (tasks != null) {
                        if (!AsyncServer.this.running) {
                            return;
                        }
                        // While O or its OOO is null, the batch is skipped and the loop retries
                        // without pausing.
                        if (AsyncServer.this.O == null || AsyncServer.this.O.OOO == null) {
                            continue;
                        }
                        results = null;
                        try {
                            results = AsyncServer.this.loadFromNetwork(tasks);
                        } catch (AMapException e) {
                            at.O(e, "AsyncServer", "run");
                        }

                        if (results != null && AsyncServer.this.loader != null) {
                            AsyncServer.this.loader.O(results, false);
                        }
                    }

                    if (AsyncServer.this.running && !Thread.interrupted()) {
                        try {
                            Thread.sleep(50L);
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                        } catch (Exception e) {
                            at.O(e, "AsyncServer", "run");
                        }
                    }
                }
            } catch (Throwable th) {
                at.O(th, "AsyncServer", "run");
            }
        }
    };
    private Runnable cacheTask = new Runnable() {
        public void run() {
            ArrayList<T> tasks = null;
            Thread currentThread = Thread.currentThread();
            if (currentThread != null) {
                currentThread.setName("TaskRunCach");
            }

            try {
                if (AsyncServer.this.threads != null && currentThread != null) {
                    AsyncServer.this.threads.add(currentThread);
                }

                ArrayList<T> results = null;

                while (AsyncServer.this.running && !Thread.interrupted()) {
                    if (AsyncServer.this.O == null) {
                        AsyncServer.this.running = false;
                        continue;
                    }

                    if (AsyncServer.this.loader != null) {
                        // The loader flag is true here, and unlike networkTask this loop does not
                        // check whether the network is enabled.
                        tasks = AsyncServer.this.loader.O(AsyncServer.this.getBatchSize(), true);
                    }

                    if (tasks != null && tasks.size() == 0) {
                        continue;
                    }

                    if (!AsyncServer.this.running) {
                        return;
                    }

                    results = null;
                    try {
                        results = AsyncServer.this.loadFromCache(tasks);
                    } catch (Throwable e) {
                        at.O(e, "AsyncServer", "run");
                    }

                    // Cache results are returned only when at.O(O0) also returns true.
                    if (results != null && AsyncServer.this.loader != null &&
                            at.O(AsyncServer.this.O0)) {
                        AsyncServer.this.loader.O(results, false);
                    }

                    if (AsyncServer.this.running && !Thread.interrupted()) {
                        try {
                            Thread.sleep(50L);
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                        } catch (Throwable e) {
                            at.O(e, "AsyncServer", "run");
                        }
                    }
                }
            } catch (Throwable th) {
                at.O(th, "AsyncServer", "run");
            }
        }
    };

    public AsyncServer(g engine, Context context) {
        super(engine, context);
    }

    /**
     * Builds a new w each time it is called; O0() builds one only after stopThreads() has set
     * threadPool to null.
     */
    protected void startThreads() {
        if (this.threads == null) {
            this.threads = new Vector();
        }

        this.threadPool = new w(getThreadCount(), this.cacheTask, this.networkTask);
        this.threadPool.O();
    }

    /**
     * loader.O() is called before the workers stop and loader.O0() after they stop.
     */
    @Override
    public void O() {
        if (this.loader != null) {
            this.loader.O();
        }

        stopThreads();

        if (this.loader != null) {
            this.loader.O0();
        }

        this.loader = null;
        this.cacheTask = null;
        this.networkTask = null;
        this.O = null;
        this.O0 = null;
    }

    protected abstract ArrayList<T> loadFromNetwork(ArrayList<T> tasks) throws AMapException;

    protected abstract ArrayList<T> loadFromCache(ArrayList<T> tasks) throws AMapException;

    protected abstract int getThreadCount();

    protected abstract int getBatchSize();

    /**
     * Runs the parent's OO() first, then stops the workers.
     */
    @Override
    public void OO() {
        super.OO();
        stopThreads();
    }

    /**
     * Acts only after stopThreads() has cleared running; it must rebuild threadPool because
     * stopThreads() set it to null.
     */
    @Override
    public void O0() {
        if (!this.running) {
            this.running = true;
            if (this.threads == null) {
                this.threads = new Vector();
            }

            if (this.threadPool == null) {
                this.threadPool = new w(getThreadCount(), this.cacheTask, this.networkTask);
                this.threadPool.O();
            }
        }
    }

    public void stopThreads() {
        try {
            // Clearing the flag first makes each loop exit at its next check; the interrupts then
            // wake any worker sleeping in its 200 ms or 50 ms pause.
            this.running = false;

            if (this.threads != null) {
                int threadCount = this.threads.size();

                for (int i = 0; i < threadCount; i++) {
                    // Always reads index 0, because each removal shifts the next thread to the
                    // front.
                    Thread t = this.threads.get(0);
                    if (t != null) {
                        t.interrupt();
                        this.threads.remove(0);
                    }
                }

                this.threads = null;
            }

            if (this.threadPool != null) {
                this.threadPool.O0();
                this.threadPool = null;
            }
        } catch (Throwable th) {
            at.O(th, "AsyncServer", "stopThreads");
        }
    }
}
