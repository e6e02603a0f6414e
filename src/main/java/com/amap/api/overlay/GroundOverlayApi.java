/*
 * Combines the overlay contract with the remote ground-overlay delegate into one type, adding no
 * members.
 */
package com.amap.api.overlay;

import com.amap.api.remote.IGroundOverlayDelegate;

public abstract interface GroundOverlayApi extends OverlayApi, IGroundOverlayDelegate
{

}
