package com.amap.api.O;

import android.content.Context;

import com.amap.api.maps2d.AMapException;
import com.amap.api.maps2d.MapsInitializer;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Runs two worker loops, one fetching with the flag false and one with true, that pull batches
 * from the queue, process them and push results back, until the shared running flag is cleared.
 */
abstract class gw<T, V> extends d {
    protected u<T> OO;
    private w O000;
    /**
     * Volatile because the worker threads poll it while other threads clear it.
     */
    private volatile boolean O00 = true;
    private Vector<Thread> OO0 = null;
    private Runnable OOO = new Runnable() {
        public void run() {
            ArrayList<T> tasks = null;
            Thread currentThread = Thread.currentThread();
            if (currentThread != null) {
                currentThread.setName("TaskRunDownLoad");
            }

            try {
                if (gw.this.OO0 != null) {
                    gw.this.OO0.add(currentThread);
                }

                ArrayList<T> results = null;

                while (gw.this.O00 && !Thread.interrupted()) {
                    // Losing the engine ends this worker for good by clearing the shared flag,
                    // which stops the other loop as well.
                    if (gw.this.O == null) {
                        gw.this.O00 = false;
                        continue;
                    }

                    // While the network is disabled the loop only polls every 200 ms and takes no
                    // tasks.
                    if (!MapsInitializer.getNetworkEnable()) {
                        try {
                            if (!Thread.interrupted()) Thread.sleep(200L);
                        } catch (InterruptedException e) {
                            // Restores the interrupt status so the loop condition sees it and
                            // exits.
                            Thread.currentThread().interrupt();
                        } catch (Exception e) {
                            at.O(e, "AsyncServer", "run");
                            Thread.currentThread().interrupt();
                        }
                        continue;
                    }

                    if (gw.this.OO != null) {
                        tasks = gw.this.OO.O(gw.this.OOO(), false);
                    }

                    // An empty batch loops straight back without the 50 ms pause.
                    if (tasks != null && tasks.size() == 0) {
                        continue;
                    }

                    // Rechecked after the blocking fetch, since stopping may have happened while
                    // waiting.
                    if (!gw.this.O00) {
                        return;
                    }

                    if (tasks != null) {
                        if (!gw.this.O00) {
                            return;
                        }
                        if (gw.this.O == null || gw.this.O.OOO == null) {
                            continue;
                        }
                        results = null;
                        try {
                            results = gw.this.O(tasks);
                        } catch (AMapException e) {
                            at.O(e, "AsyncServer", "run");
                        }

                        // Results go back to the queue with the flag false, for both workers.
                        if (results != null && gw.this.OO != null) {
                            gw.this.OO.O(results, false);
                        }
                    }

                    if (gw.this.O00 && !Thread.interrupted()) {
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
    private Runnable O0O = new Runnable() {
        public void run() {
            ArrayList<T> tasks = null;
            Thread currentThread = Thread.currentThread();
            if (currentThread != null) {
                currentThread.setName("TaskRunCach");
            }

            try {
                if (gw.this.OO0 != null && currentThread != null) {
                    gw.this.OO0.add(currentThread);
                }

                ArrayList<T> results = null;

                while (gw.this.O00 && !Thread.interrupted()) {
                    if (gw.this.O == null) {
                        gw.this.O00 = false;
                        continue;
                    }

                    if (gw.this.OO != null) {
                        tasks = gw.this.OO.O(gw.this.OOO(), true);
                    }

                    if (tasks != null && tasks.size() == 0) {
                        continue;
                    }

                    if (!gw.this.O00) {
                        return;
                    }

                    results = null;
                    try {
                        results = gw.this.O0(tasks);
                    } catch (Throwable e) {
                        at.O(e, "AsyncServer", "run");
                    }

                    // Results are pushed only if the check on the context passes.
                    if (results != null && gw.this.OO != null &&
                            at.O(gw.this.O0)) {
                        gw.this.OO.O(results, false);
                    }

                    if (gw.this.O00 && !Thread.interrupted()) {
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

    public gw(g engine, Context context) {
        super(engine, context);
    }

    /**
     * The thread list must exist before the workers start, because each worker adds itself to it
     * on entry.
     */
    protected void O000() {
        if (this.OO0 == null) {
            this.OO0 = new Vector();
        }

        this.O000 = new w(O0O(), this.O0O, this.OOO);
        this.O000.O();
    }

    @Override
    public void O() {
        if (this.OO != null) {
            this.OO.O();
        }

        // Threads are stopped between the two queue calls; the runnables and references are then
        // nulled, so this instance cannot be restarted afterwards.
        OO00();

        if (this.OO != null) {
            this.OO.O0();
        }

        this.OO = null;
        this.O0O = null;
        this.OOO = null;
        this.O = null;
        this.O0 = null;
    }

    protected abstract ArrayList<T> O(ArrayList<T> tasks) throws AMapException;

    protected abstract ArrayList<T> O0(ArrayList<T> tasks) throws AMapException;

    protected abstract int O0O();

    protected abstract int OOO();

    @Override
    public void OO() {
        super.OO();
        OO00();
    }

    @Override
    public void O0() {
        // Restarts only when stopped; a second call while running creates no new threads.
        if (!this.O00) {
            this.O00 = true;
            if (this.OO0 == null) {
                this.OO0 = new Vector();
            }

            if (this.O000 == null) {
                this.O000 = new w(O0O(), this.O0O, this.OOO);
                this.O000.O();
            }
        }
    }

    public void OO00() {
        try {
            this.O00 = false;

            if (this.OO0 != null) {
                int threadCount = this.OO0.size();

                // Always takes index 0 and removes it, so a null entry at the head stops removal
                // and is revisited on every pass.
                for (int i = 0; i < threadCount; i++) {
                    Thread t = this.OO0.get(0);
                    if (t != null) {
                        t.interrupt();
                        this.OO0.remove(0);
                    }
                }

                this.OO0 = null;
            }

            if (this.O000 != null) {
                this.O000.O0();
                this.O000 = null;
            }
        } catch (Throwable th) {
            at.O(th, "AsyncServer", "stopThreads");
        }
    }
}
