package com.amap.api.remote;

import android.os.RemoteException;

import com.amap.api.maps2d.model.LatLng;

import java.util.List;

/**
 * 线覆盖物代理接口
 */
public interface IPolylineDelegate extends IOverlayDelegate{
	/**
	 * 设置线的宽度
	 * @param width
	 * @throws android.os.RemoteException
	 */
	void setWidth(float width) throws RemoteException;

	/**
	 * 获取线的宽度
	 * @return
	 * @throws android.os.RemoteException
	 */
	float getWidth() throws RemoteException;
	/**
	 * 设置线的点
	 * @param nodes
	 * @throws android.os.RemoteException
	 */
	void setPoints(List<LatLng> nodes) throws RemoteException;

	/**
	 * 获取线的点
	 * @return
	 * @throws android.os.RemoteException
	 */
	List<LatLng> getPoints() throws RemoteException;
	/**
	 * 设置是否画测地线
	 * @param isGeodesic
	 */
	void setGeodesic(boolean isGeodesic);

	/**
	 * 是否为大地线
	 * @return
	 */
	boolean isGeodesic();

	/**
	 * 设置线的颜色
	 * @param color
	 */
	void setColor(int color) throws RemoteException;

	/**
	 * 获取线的颜色
	 * @return
	 */
	int getColor() throws RemoteException;

	/**
	 * 设置是否显示
	 * @param isVisible
	 */
	void setDisplayed(boolean isVisible) throws RemoteException;

	/**
	 * 是否显示
	 * @return
	 */
	boolean isDisplayed();
}
