/*
 * Runs a frame loop on a Handler bound to the main looper: start() posts frameTask, and each run
 * advances elapsed by frameInterval, calls onUpdate(), re-posts itself and sleeps out the rest of
 * the frame interval. When elapsed passes duration, or running is cleared by setRunning(false) or
 * runNow(), the next run removes the task, drops the handler and calls onStart() if loop is set,
 * otherwise onStop(). postFrame() does nothing while handler is null, so start() must come first.
 */
package com.amap.api.O;

import android.os.Handler;
import android.os.Looper;

abstract class AnimBase {
    private Handler handler = null;
    protected int duration;
    private int elapsed = 0;
    protected int frameInterval;
    private boolean running = false;
    private boolean loop = true;
    /**
     * Example: duration 300 and frameInterval 30 give ten onUpdate() calls; the eleventh run
     * reaches elapsed 330, stops, and calls onStart() because advanceElapsed() set loop.
     */
    private Runnable frameTask = new Runnable() {
        public void run() {
            AnimBase.this.advanceElapsed();
            if (!AnimBase.this.isRunning()) {
                if (AnimBase.this.handler != null) {
                    AnimBase.this.handler.removeCallbacks(this);
                }
                AnimBase.this.handler = null;
                if (AnimBase.this.loop) {
                    AnimBase.this.onStart();
                } else {
                    AnimBase.this.onStop();
                }
            } else {
                long startFrame = System.currentTimeMillis();
                AnimBase.this.onUpdate();
                // Posting before the sleep queues the next frame; if onUpdate() took 12 of 30 ms,
                // the sleep is 18 ms.
                AnimBase.this.postFrame();
                long endFrame = System.currentTimeMillis();
                if (endFrame - startFrame < ((long) AnimBase.this.frameInterval)) {
                    try {
                        Thread.sleep(((long) AnimBase.this.frameInterval) - (endFrame - startFrame));
                    } catch (InterruptedException e) {
                        at.O(e, "AnimBase", "run");
                    }
                }
            }
        }
    };

    public AnimBase(int duration, int frameInterval) {
        this.duration = duration;
        this.frameInterval = frameInterval;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void start() {
        if (!isRunning()) {
            this.handler = new Handler(Looper.getMainLooper());
            this.running = true;
            this.loop = false;
            this.elapsed = 0;
        }
        postFrame();
    }

    public void runNow() {
        he.O().O0();
        stopRunning();
        // Runs one frame on the caller's thread; with running cleared it takes the stop branch,
        // calling onStop() unless this step pushed elapsed past duration.
        this.frameTask.run();
    }

    private void stopRunning() {
        this.running = false;
    }

    // Advances the elapsed time by one frame; a duration of -1 never ends
    private void advanceElapsed() {
        this.elapsed += this.frameInterval;
        if (this.duration != -1 && this.elapsed > this.duration) {
            stopRunning();
            setLoop(true);
        }
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public boolean isRunning() {
        return this.running;
    }

    private void postFrame() {
        if (this.handler != null) {
            this.handler.post(this.frameTask);
        }
    }

    protected abstract void onUpdate();

    protected abstract void onStart();

    protected abstract void onStop();

    public void setLoop(boolean loop) {
        this.loop = loop;
    }
}
