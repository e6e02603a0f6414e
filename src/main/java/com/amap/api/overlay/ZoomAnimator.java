/*
 * Animates a map zoom by stepping a shared scale in MapEngine2's map state each AnimBase frame,
 * applying it as a matrix around a pivot. onStop commits zoomLevel and resets the scale to 1. When
 * useFocusPoint is set, onStop recentres on the pivot before committing and on the view middle
 * afterward. zoomTo records the previous and target zoom and ignores repeats. It then either
 * starts a fresh animation or, if one is running, drives it through runNow and chains a new one
 * from its scale limit. onStart calls onStop.
 */
package com.amap.api.overlay;

import android.graphics.Matrix;
import android.graphics.Point;
import android.view.animation.Animation;

/**
 *放大缩小动画
 */
class ZoomAnimator extends AnimBase {
	  /**
     * 创建新的缩放动画
     * @param mapView         地图上下文
     * @param zoomListener    动画监听
     */
    public ZoomAnimator(MapEngine2 mapView, final Animation.AnimationListener zoomListener, final int duration) {
        // Duration is floored at 160 with a frame interval of 40; e.g. an input of 100 passes 160
        // to the superclass, and then the inherited duration field is halved.
        super(160 > duration ? 160 : duration , 40);
        this.mapEngine = mapView;
        this.animationListener = zoomListener;
        this.duration /= 2;
    }
    
    /**
     * While true, onStop does nothing; zoomTo sets it only around runNow and the restart.
     */
    private boolean animating = false;
    
    @Override
    public void setDuration(final int duration) {
        // Halved to match the constructor; when nothing is running, zoomTo raises values below 160
        // back to 160.
        this.duration = (duration / 2);
    }
    
    @Override
    protected void onUpdate() {
        try {
            if (this.mapEngine != null && mapEngine.mapCore != null) {
                // Each frame adds or subtracts a fixed scaleStep, so the scale changes linearly
                // over time.
                if (zoomIn) {
					mapEngine.mapCore.mapState.scale+=scaleStep;
                } else {
					mapEngine.mapCore.mapState.scale-=scaleStep;
                }
                final Matrix matrix = new Matrix();
                // Scaling about the pivot keeps that screen point fixed while the map grows or
                // shrinks.
                matrix.setScale(mapEngine.mapCore.mapState.scale, mapEngine.mapCore.mapState.scale, this.pivotX, this.pivotY);
					mapEngine.applyScale(mapEngine.mapCore.mapState.scale);
                mapEngine.applyMatrix(matrix);
            }
        }
        catch (Throwable t) {
            // A failure only prints a stack trace, and that frame's scale change may be partly
            // applied.
            t.printStackTrace();
        }
    }
    
    @Override
    protected void onStart() {
        onStop();
    }
    
    @Override
    protected void onStop() {
        if (!this.animating) {
            try {
    			if (mapEngine == null || mapEngine.getMapCore() == null) {
					return;
				}
                // Clears the zooming flag that zoomTo set.
                mapEngine.getMapCore().zoomState.zooming = false;
                // The centre moves to the geo point under the pivot, so committing the zoom level
                // keeps that spot in place.
                if (this.useFocusPoint) {
					Point tapPoint = new Point((int) pivotX, (int) pivotY);
                    final GeoPoint mapGeoPoint = mapEngine.getScreenConverter().toGeoPoint((int) pivotX, (int) pivotY);
					mapEngine.getMapCore().mapState.center = mapEngine.getMapCore().mapState.toMapPoint(mapGeoPoint);
					mapEngine.getMapCore().mapState.setScreenCenter(tapPoint);
					mapEngine.getMapCore().mapView.refresh(false, false);
                }
				mapEngine.getZoomController().setZoom(this.zoomLevel);
                this.animationListener.onAnimationEnd(null);
                // After the listener runs, the centre is reset to the geo point now under the
                // view's middle.
                if (this.useFocusPoint) {
					Point centerPoint = new Point(mapEngine.getMapCore().mapView.getViewWidth() / 2,
							mapEngine.getMapCore().mapView.getViewHeight() / 2);
					GeoPoint mapGeoPoint = mapEngine.getScreenConverter().toGeoPoint(
							mapEngine.getMapCore().mapView.getViewWidth() / 2,
							mapEngine.getMapCore().mapView.getViewHeight() / 2);
					mapEngine.getMapCore().mapState.center = mapEngine.getMapCore()
							.mapState.toMapPoint(mapGeoPoint);
					mapEngine.getMapCore().mapState.setScreenCenter(centerPoint);
					mapEngine.getMapCore().mapView.refresh(false, false);
                }
				// The scale and the gesture detector's static factor return to 1 once the zoom
				// level is set.
				mapEngine.mapCore.mapState.scale = 1;
                MultiTouchGestureDetector.scaleFactor = 1.0F;
				mapEngine.getMapCore().setRedrawNeeded(true);
                ListenerRegistry.getInstance().notifyListeners();
            }
            catch (Exception e) {
                ErrorLogger.logException(e, "ZoomCtlAnim", "onStop");
            }
            // Outside the try, so duration returns to 160 after every stop that is not suppressed,
            // even after an exception.
            duration=160;
        }
    }
    
    public void setupZoom(float f,float t, boolean zoomIn, float x, float y) {
		this.zoomIn = zoomIn;
		this.pivotX = x;
        this.pivotY = y;
        this.startScale=f;
		this.mapEngine.mapCore.mapState.scale=startScale;
        // Zooming in heads toward double: with scale 1, frameInterval 40 and duration 80, each
        // frame adds 0.5. Zooming out heads toward half, at 0.25 per frame.
        if (zoomIn) {
			this.scaleStep = this.mapEngine.mapCore.mapState.scale * this.frameInterval
					/ this.duration;
			this.scaleLimit = this.startScale * 2f;
        }
        else {
			this.scaleStep = this.mapEngine.mapCore.mapState.scale * 0.5f * this.frameInterval
					/ this.duration;
			this.scaleLimit = this.startScale * 0.5f;
        }
    }
    
    public void zoomTo(float targetZoom, boolean direction, float pivotX, float pivotY) {
    	// zoomLevels holds the previous and the new target, and an unchanged target does nothing.
    	this.mapEngine.zoomLevels[0]=this.mapEngine.zoomLevels[1];
    	this.mapEngine.zoomLevels[1]=targetZoom;
        if (this.mapEngine.zoomLevels[0] != this.mapEngine.zoomLevels[1]) {
            this.mapEngine.getMapCore().setRedrawNeeded(this.mapEngine.needsRedraw());
            if (!isRunning()) {
                if (duration < 160) {
					duration = 160;
                }
                setupZoom(this.mapEngine.getCurrentScale(), targetZoom, direction, pivotX, pivotY);
				this.mapEngine.getMapCore().zoomState.setEnabled(true);
				this.mapEngine.getMapCore().zoomState.zooming = true;
                this.animationListener.onAnimationStart(null);
                super.start();
            }
            else {
                // The running animation is forced on with onStop suppressed, then restarts from
                // its scaleLimit rather than the live scale, so chained zooms compound.
                this.animating = true;
                runNow();
                setupZoom(scaleLimit, targetZoom, direction, pivotX, pivotY);
				this.mapEngine.getMapCore().zoomState.setEnabled(true);
				this.mapEngine.getMapCore().zoomState.zooming = true;
                this.animationListener.onAnimationStart(null);
                super.start();
                this.animating = false;
            }
        }
    }

	private boolean zoomIn;
    private float pivotX;
    private float pivotY;
    private float startScale;
    private float scaleLimit;
    private MapEngine2 mapEngine;
    private Animation.AnimationListener animationListener;
    private float scaleStep;
    public float zoomLevel = -1;
    public boolean useFocusPoint = false;
}
