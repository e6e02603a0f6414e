/*
 * Combines the overlay contract with the remote circle delegate into one circle type, adding no
 * members.
 */
package com.amap.api.overlay;

import com.amap.api.remote.ICircleDelegate;

public abstract interface CircleApi extends OverlayApi, ICircleDelegate
{

}
