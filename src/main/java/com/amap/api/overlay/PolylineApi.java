/*
 * Combines the overlay contract with the remote polyline delegate into one type, adding no
 * members.
 */
package com.amap.api.overlay;

import com.amap.api.remote.IPolylineDelegate;

public abstract interface PolylineApi extends OverlayApi, IPolylineDelegate
{

}
