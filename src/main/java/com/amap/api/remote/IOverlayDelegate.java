package com.amap.api.remote;

import android.os.RemoteException;

/**
 * 覆盖物的代理接口
 */
public interface IOverlayDelegate {
    /**
     * 销毁Overlay。
     */
    void destroy();


    /**
     * 从底层Map中删除此Overlay。
     * @throws RemoteException
     */
    void remove() throws RemoteException;

    /**
     * 获取覆盖物的层级。
     */
    int getLevel() throws RemoteException;

    /**
     * 判断两个覆盖物是否相同。
     */
    boolean equalsOverlay(IOverlayDelegate delegate) throws RemoteException;

    /**
     * 设置Overlay的显示和隐藏。
     */
    void setVisible(boolean visible) throws RemoteException;

    /**
     * 检查此覆盖物是否就绪。
     * @throws RemoteException
     */
    boolean isReady() throws RemoteException;

    /**
     * 这个契约对象的Id的唯一性。
     * @throws RemoteException
     */
    String getId() throws RemoteException;


    /**
     * 多层覆盖物的组合。
     */
    void setZIndex(float zIndex) throws RemoteException;
    /**
     * 返回覆盖物的组合。
     */
    float getZIndex() throws RemoteException;
}
