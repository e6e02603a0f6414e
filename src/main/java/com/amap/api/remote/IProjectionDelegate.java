package com.amap.api.remote;

import android.graphics.Point;
import android.graphics.PointF;
import android.os.RemoteException;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.VisibleRegion;

/**
 * 投影代理接口
 */
public interface IProjectionDelegate {
    /**
     * 返回屏幕点对应的Geographic LatLng。
     */
    LatLng fromScreenLocation(Point point) throws RemoteException;

    /**
     * 返回可见区域对应的Geographic LatLng。
     */
    VisibleRegion getVisibleRegion() throws RemoteException;

    /**
     * 位置投影对应的屏幕位置。
     */
    Point toScreenLocation(LatLng latLng) throws RemoteException;

    /**
     * 位置投影对应的屏幕位置（浮点坐标）。
     */
    PointF toScreenLocationF(LatLng latLng) throws RemoteException;
}
