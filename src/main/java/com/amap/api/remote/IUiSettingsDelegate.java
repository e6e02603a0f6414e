package com.amap.api.remote;

import android.os.RemoteException;

/**
 * 用户界面设置
 */
public interface IUiSettingsDelegate {

    /**
     * 获得指南针状态（true - 启用，false - 停用）。
     * 指南针用来表示地图中北的方向。
     * 禁用或隐藏指南针不会停用内置的指南针功能的。
     *
     */
    boolean isCompassEnabled() throws RemoteException;

    /**
     * 设置指南针是否启用
     * @param enabled
     * @throws RemoteException
     */
    void setCompassEnabled(boolean enabled) throws RemoteException;

    /**
     * 设置用户是否能通过手势将此地图旋转（即更改地图的视角）。
     * 启用或停用旋转并没有停用移动或缩放手势。
     * @throws RemoteException
     * @param enabled
     */
    void setRotateGesturesEnabled(boolean enabled) throws RemoteException;
    
    /**
     * 设置是否启用"我的位置"按钮。
     * @param enabled 是否启用"我的位置"按钮。
     */
    void setMyLocationButtonEnabled(boolean enabled);


    /**
     * 设置是否允许通过两指捏合,即双击地图放大，放大地图时使用。
     * @throws RemoteException
     * @param enabled
     */
    void setZoomGesturesEnabled(boolean enabled) throws RemoteException;
    /**
     * 设置用户是否可通过手势平移（移动）地图。如果启用，用户可通过手势平移地图。
     * 停用平移手势只会停用平移，并不会停用缩放或旋转。
     * @param enabled
     * @throws RemoteException
     */
    void setScrollGesturesEnabled(boolean enabled) throws RemoteException;
    
    /**
     * 返回缩放按钮的启用状态
     * @return
     * @throws RemoteException
     */
    boolean isZoomControlsEnabled() throws RemoteException;
    
    /**
     * 返回用户是否可通过手势平移（移动）地图。
     * @return
     * @throws RemoteException
     */
    boolean isScrollGesturesEnabled() throws RemoteException;
    
    /**
     * 返回缩放手势是否启用。
     * @return
     * @throws RemoteException
     */
    boolean isZoomGesturesEnabled() throws RemoteException;
    
    /**
     * 设置用户是否能通过手势（类似于 Google 地球）调整地图的视角。
     * 启用或停用倾斜不会停用平移或缩放手势。
     * @param enabled 是否可通过手势倾斜地图。
     * @throws RemoteException
     */
    void setTiltGesturesEnabled(boolean enabled) throws RemoteException;
    
    /**
     * 获得视角手势的设置状态。如果用户可通过手势倾斜地图，则此函数返回 true。否则返回 false。
     * @return
     * @throws RemoteException
     */
    boolean isTiltGesturesEnabled() throws RemoteException;

    /**
     * 获得比例尺控件是否已启用
     * @return
     * @throws RemoteException
     */
    boolean isScaleControlsEnabled() throws RemoteException;
    
    /**
     * 设置比例尺控件是否启用
     * @param enabled
     * @throws RemoteException
     */
    void setScaleControlsEnabled(boolean enabled) throws RemoteException;

    /**
     * 设置缩放按钮是否在地图可见
     * @param enabled
     * @throws RemoteException
     */
    void setZoomControlsEnabled(boolean enabled) throws RemoteException;

    /**
     * 返回"我的位置"按钮是否启用
     * @return
     */
    boolean isMyLocationButtonEnabled();
    
    /**
     * 根据LOGO位置枚举设置LOGO
     * @param position LOGO 在地图上的位置
     * @throws RemoteException
     */
    void setLogoPosition(int position) throws RemoteException;
    /**
     * 返回 LOGO 在地图上的位置枚举值
     * @return
     * @throws RemoteException
     */
    int getLogoPosition() throws RemoteException;

    /**
     * 设置缩放按钮位置
     * @param position
     * @throws RemoteException
     */
    void setZoomPosition(int position) throws RemoteException;
    /**
     * 返回缩放按钮位置
     * @return
     * @throws RemoteException
     */
    int getZoomPosition() throws RemoteException;

}
