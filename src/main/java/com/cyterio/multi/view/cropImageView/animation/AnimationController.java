package com.cyterio.multi.view.cropImageView.animation;

/**
 * Runs a progress animation whose start, progress and end reach one listener.
 */
public interface AnimationController {
    /**
     * Start animation
     *
     * @param duration the animation duration. Setting duration to a value less than 0 will use the
     *                 default animation duration.
     */
    void start(long duration);

    void cancel();

    void setListener(AnimationListener listener);
}
