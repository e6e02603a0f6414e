package com.amap.api.O;

import android.os.Handler;
import android.os.Looper;

/**
 * Frame-driven animation that reposts one runnable on the main looper until stopped or the elapsed
 * time passes the duration.
 */
abstract class gv {
    private Handler O = null;
    protected int OO;
    private int O0 = 0;
    protected int O00;
    private boolean OO0 = false;
    private boolean OOO = true;
    private Runnable O0O = new Runnable() {
        public void run() {
            gv.this.O000();
            // Once stopped, the handler is dropped so later posts do nothing, then exactly one of
            // the two end callbacks runs, chosen by the loop flag.
            if (!gv.this.O0O()) {
                if (gv.this.O != null) {
                    gv.this.O.removeCallbacks(this);
                }
                gv.this.O = null;
                if (gv.this.OOO) {
                    gv.this.O();
                } else {
                    gv.this.O0();
                }
            } else {
                long startFrame = System.currentTimeMillis();
                gv.this.OO();
                gv.this.OO00();
                long endFrame = System.currentTimeMillis();
                // Sleeps away the rest of the frame interval on the posting thread, so frames come
                // no faster than the interval; e.g. interval 16 and a 5 ms frame sleep 11 ms.
                if (endFrame - startFrame < ((long) gv.this.O00)) {
                    try {
                        Thread.sleep(((long) gv.this.O00) - (endFrame - startFrame));
                    } catch (InterruptedException e) {
                        at.O(e, "AnimBase", "run");
                    }
                }
            }
        }
    };

    public gv(int duration, int frameInterval) {
        this.OO = duration;
        this.O00 = frameInterval;
    }

    public void O(int duration) {
        this.OO = duration;
    }

    public void OO0() {
        // A fresh handler and a zeroed elapsed time are set up only when not already running; a
        // call while running just posts another frame.
        if (!O0O()) {
            this.O = new Handler(Looper.getMainLooper());
            this.OO0 = true;
            this.OOO = false;
            this.O0 = 0;
        }
        OO00();
    }

    /**
     * Clears the running flag and runs the frame once directly, so the end callback fires on the
     * calling thread.
     */
    public void OOO() {
        he.O().O0();
        O00();
        this.O0O.run();
    }

    private void O00() {
        this.OO0 = false;
    }

    // Advances the elapsed time by one frame; a duration of -1 never ends
    private void O000() {
        this.O0 += this.O00;
        // Passing the duration stops the animation and sets the loop flag, so the first end
        // callback is the one that runs.
        if (this.OO != -1 && this.O0 > this.OO) {
            O00();
            O0(true);
        }
    }

    public void O(boolean running) {
        this.OO0 = running;
    }

    public boolean O0O() {
        return this.OO0;
    }

    private void OO00() {
        if (this.O != null) {
            this.O.post(this.O0O);
        }
    }

    protected abstract void OO();

    protected abstract void O();

    protected abstract void O0();

    public void O0(boolean loop) {
        this.OOO = loop;
    }
}
