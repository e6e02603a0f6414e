package com.amap.api.remote;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps2d.AMapOptions;

/**
 * 地图片段代理接口
 */
public interface IMapFragmentDelegate {

	/**
	 * 初始化地图片段
	 * @param activity
	 * @param aMapOptions
	 * @param savedInstanceState
	 * @throws android.os.RemoteException
	 */
	public void initialize(Activity activity,
						   AMapOptions aMapOptions,
						   Bundle savedInstanceState) throws RemoteException;

	/**
	 * 返回地图视图
	 * @return  地图视图
	 * @throws RemoteException  接口调用异常
	 */
	public View onCreateView(LayoutInflater layoutInflater,
							 ViewGroup viewGroup,
							 Bundle savedInstanceState) throws RemoteException;

	/**
	 * 传入地图选项
	 * @param aMapOptions  地图选项
	 */
	public void setOptions(AMapOptions aMapOptions);

	/**
	 * 创建地图片段
	 * @param savedInstanceState  存储的实例状态
	 * @throws RemoteException  接口调用异常
	 */
	public void onCreate(Bundle savedInstanceState) throws RemoteException;

	/**
	 * 保持实例状态
	 * @param outState  存储的实例状态
	 * @throws RemoteException  接口调用异常
	 */
	public void onSaveInstanceState(Bundle outState) throws RemoteException;

	/**
	 * 恢复
	 * @throws RemoteException  接口调用异常
	 */
	public void onResume() throws RemoteException;

	/**
	 * 暂停
	 * @throws RemoteException  接口调用异常
	 */
	public void onPause() throws RemoteException;

	/**
	 * 销毁
	 * @throws RemoteException  接口调用异常
	 */
	public void onDestroy() throws RemoteException;

	/**
	 * 内存不足
	 * @throws RemoteException  接口调用异常
	 */
	public void onLowMemory() throws RemoteException;

	/**
	 * 视图销毁
	 * @throws RemoteException  接口调用异常
	 */
	public void onDestroyView() throws RemoteException;

	/**
	 * 片段的父活动
	 * @param activity  片段的父活动
	 */
	public void onAttach(Context activity);

	/**
	 * 返回地图代理
	 * @return  地图代理
	 * @throws RemoteException  接口调用异常
	 */
	public IAMapDelegate getMap() throws RemoteException;
}
