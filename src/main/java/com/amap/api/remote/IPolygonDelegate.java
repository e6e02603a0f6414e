package com.amap.api.remote;

import android.os.RemoteException;

import com.amap.api.maps2d.model.LatLng;

import java.util.List;

/**
 * 多边形覆盖物代理接口
 */
public interface IPolygonDelegate  extends IOverlayDelegate{
	/**
	 * 判断点是否在多边形内
	 * @param postion
	 * @return
	 * @throws android.os.RemoteException
	 */
	boolean contains(LatLng postion) throws RemoteException;

	/**
	 * 设置点
	 * @param points
	 * @throws android.os.RemoteException
	 */
	void setPoints(List<LatLng> points) throws RemoteException;

	/**
	 * 获取点
	 * @return
	 * @throws android.os.RemoteException
	 */
	List<LatLng> getPoints() throws RemoteException;

	/**
	 * 设置边框的宽度
	 * @param width
	 * @throws android.os.RemoteException
	 */
	void setStrokeWidth(float width) throws RemoteException;

	/**
	 * 获取边框的宽度
	 * @return
	 * @throws android.os.RemoteException
	 */
	float getStrokeWidth() throws RemoteException;

	/**
	 * 设置边框的颜色
	 * @param color
	 * @throws android.os.RemoteException
	 */
	void setStrokeColor(int color) throws RemoteException;

	/**
	 * 获取边框的颜色
	 * @return
	 * @throws android.os.RemoteException
	 */
	int getStrokeColor() throws RemoteException;
	/**
	 * 设置填充色
	 * @param color
	 * @throws android.os.RemoteException
	 */
	void setFillColor(int color) throws RemoteException;
	
	/**
	 * 获取填充色
	 * @return
	 * @throws android.os.RemoteException
	 */
	int getFillColor() throws RemoteException;
}
