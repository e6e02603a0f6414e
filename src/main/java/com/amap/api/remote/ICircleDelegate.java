package com.amap.api.remote;

import android.os.RemoteException;

import com.amap.api.maps2d.model.LatLng;

/**
 * 圆覆盖物代理接口
 */
public interface ICircleDelegate extends IOverlayDelegate{

	/**
	 * 设置中心点
	 *
	 * @param center
	 * @throws android.os.RemoteException
	 */
    void setCenter(LatLng center) throws RemoteException;

	/**
	 * 设置半径
	 *
	 * @param radius
	 * @throws android.os.RemoteException
	 */
	void setRadius(double radius) throws RemoteException;

	/**
	 * 设置边框的宽度
	 *
	 * @param width
	 * @throws android.os.RemoteException
	 */
	void setStrokeWidth(float width) throws RemoteException;

	/**
	 * 设置边框颜色
	 *
	 * @param color
	 * @throws android.os.RemoteException
	 */
	void setStrokeColor(int color) throws RemoteException;

	/**
	 * 设置填充色
	 *
	 * @param color
	 * @throws android.os.RemoteException
	 */
	void setFillColor(int color) throws RemoteException;

	/**
	 * 判断点是否在圆内
	 *
	 * @param position
	 * @return
	 * @throws android.os.RemoteException
	 */
    boolean contains(LatLng position) throws RemoteException;

	/**
	 * 获取中心点
	 *
	 * @return
	 * @throws android.os.RemoteException
	 */
    LatLng getCenter() throws RemoteException;

	/**
	 * 获取圆的半径
	 *
	 * @return
	 * @throws android.os.RemoteException
	 */
    double getRadius() throws RemoteException;

	/**
	 * 获取圆的线的宽度
	 *
	 * @return
	 * @throws android.os.RemoteException
	 */
    float getStrokeWidth() throws RemoteException;

	/**
	 * 获取圆的线的颜色
	 *
	 * @return
	 * @throws android.os.RemoteException
	 */
    int getStrokeColor() throws RemoteException;

	/**
	 * 获取圆的填充色
	 *
	 * @return
	 * @throws android.os.RemoteException
	 */
	int getFillColor() throws RemoteException;
}
