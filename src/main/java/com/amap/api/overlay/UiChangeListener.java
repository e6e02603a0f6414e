/*
 * Receives zoom and compass control visibility together.
 */
package com.amap.api.overlay;

interface UiChangeListener {
	void onControlsChanged(boolean zoomVisible, boolean compassVisible);
}
