/*
 * Callbacks for an animation's start, each progress step and end.
 */
package com.cyterio.multi.view.cropImageView.animation;

public interface AnimationListener {
    void onStart();

    void onProgress(float progress);

    void onEnd();
}
