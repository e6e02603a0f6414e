/*
 * ScrollAnimator reports each frame's position here and ticks at start and stop.
 */
package com.amap.api.overlay;

interface ScrollListener {
	void onPointUpdate(GeoPoint geoPoint);
	void onTick();
}
