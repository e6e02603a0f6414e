/*
 * Declares one no-argument callback, onCropped, with no result payload.
 */
package com.cyterio.multi.view.cropImageView.callback;

public interface CropCallback {
    void onCropped();
}
