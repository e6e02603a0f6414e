/*
 * Declares the calls that place, size, rotate, re-image and fade an image laid on the map; unlike
 * the circle, polygon and polyline delegates, it does not extend IOverlayDelegate, so removal,
 * visibility and z-index are not part of it.
 */
package com.amap.api.remote;

import android.os.RemoteException;

import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;

/**
 * 地表覆盖物接口
 */
public interface IGroundOverlayDelegate {
    float getBearing() throws RemoteException;

    /**
     * Sets width and height in one call, whereas setWidth changes the width alone.
     */
    void setDimensions(float width, float height) throws RemoteException;

    float getTransparency() throws RemoteException;

    LatLngBounds getBounds() throws RemoteException;

    float getHeight() throws RemoteException;

    void setImage(BitmapDescriptor image) throws RemoteException;

    void setPosition(LatLng position) throws RemoteException;

    void setWidth(float width) throws RemoteException;

    void setBearing(float bearing) throws RemoteException;

    void setBounds(LatLngBounds bounds) throws RemoteException;

    LatLng getPosition() throws RemoteException;

    void setTransparency(float transparency) throws RemoteException;

    float getWidth() throws RemoteException;
}
