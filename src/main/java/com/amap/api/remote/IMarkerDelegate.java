package com.amap.api.remote;

import android.os.RemoteException;

import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.LatLng;

import java.util.ArrayList;

/**
 * Marker代理接口
 */
public interface IMarkerDelegate {

	/**
	 * 销毁标记
	 */
    void destroy();

	/**
	 * 获取信息窗口是否可用
	 * @return
	 */
	boolean isInfoWindowEnabled();


    /**
     * 获取在marker上是否显示InfoWindow
     */
    boolean isInfoWindowShown();

    /**
     * 获取信息窗口的水平偏移。
     */
    int getInfoWindowOffsetX() throws RemoteException;

	/**
	 * 设置信息窗口的偏移。
	 *
	 * @param x 水平偏移
	 * @param y 垂直偏移
	 */
	void setInfoWindowOffset(int x, int y) throws RemoteException;

	/**
	 * 获取信息窗口的垂直偏移。
	 */
	int getInfoWindowOffsetY();

	/**
	 * 设置标记图标。
	 * <p/>
	 *
	 * @param icon 原标记图标替换。
	 */
	void setIcon(BitmapDescriptor icon);


    /**
     * 设置标记标题
     *
     * @param title 标记图标标题。
     */
    void setTitle(String title);

    /**
     * 获取标题。
     */
    String getTitle();

    /**
     * 设置标记图标列表，支持设置动画列表。
     *
     * @param icons 标记图标列表。
	 * @throws RemoteException 
     */
    void setIcons(ArrayList<BitmapDescriptor> icons) throws RemoteException;

    /**
     * 获取标记图标列表。
     */
    ArrayList<BitmapDescriptor> getIcons() throws RemoteException;

	/**
     * 得到自定义对象
     */
    Object getObject();

    /**
     * 设置一个对象
     */
    void setObject(Object obj);

    /**
     * Returns the position as stored on the marker. getRealPosition below is a separate query, so
     * callers that need the drawn location should not assume the two values match.
     */
    LatLng getPosition();

    /**
     * Unlike setIcons or setRotateAngle, this does not declare RemoteException, so callers need no
     * try/catch around it.
     */
    void setPosition(LatLng latlng);
    /**
     *
     * 标签。
     */
    void setSnippet(String snippet);
    /**
     *
     *摘录
     */
    String getSnippet();

    /**
     * 设置标志可见
     */
    void setVisible(boolean visible);
    /**
     *可见
     */
    boolean isVisible() throws RemoteException;

	/**
	 * 如果这个Marker是可点击的，否则返回false。
	 * @return
	 * @throws RemoteException
	 */
	boolean isClickable()  throws RemoteException;
    /**
     * 获取标记的实际位置。
     */
    LatLng getRealPosition();	

    /**
     * 判断两个Marker的ID是否相同
     */
    boolean equalsMarker(IMarkerDelegate delegate);

    /**
     * equalsMarker is documented as comparing IDs, so this value has to stay the same for a
     * marker's lifetime and differ between markers. Otherwise two markers could compare equal, or
     * one marker could stop matching itself.
     */
    String getId();


    /**
     * 设置标记固定旋转角度
     *
     */
    void setRotateAngle(float rotateAngle)  throws RemoteException;

    /**
     * 获取标记固定旋转角度
     */
    float getRotateAngle();
    
    /**
     * 显示信息窗口
     *
     */
    void showInfoWindow();

    /**
     * 从地图中删除信息窗口
     */
    void hideInfoWindow();
    /**
     * 设置可拖动的标签。
     */
    void setDraggable(boolean draggable);
    /**
     *可标签拖动。
     */
    boolean isDraggable();
    /**
     * 设置标记透明度
     */
    void setAlpha(float alpha);

	/**
	 * 设置标记锚点
	 *
	 */
	void setAnchor(float anchorU, float anchorV);

	
	/**
	 *  设置标签动画显示帧数
	 */
	void setPeriod(int period) throws RemoteException;
	
	/**
	 * 获取标签动画显示帧数
	 */
	int getPeriod() ;
	
}
