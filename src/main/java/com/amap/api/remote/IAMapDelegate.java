package com.amap.api.remote;

import android.location.Location;
import android.os.Handler;
import android.os.RemoteException;
import android.view.View;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.Projection;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.Circle;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.GroundOverlay;
import com.amap.api.maps2d.model.GroundOverlayOptions;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.maps2d.model.Polygon;
import com.amap.api.maps2d.model.PolygonOptions;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.maps2d.model.Text;
import com.amap.api.maps2d.model.TextOptions;
import com.amap.api.maps2d.model.TileOverlay;
import com.amap.api.maps2d.model.TileOverlayOptions;

import java.util.List;

/**
 * 地图代理接口
 */
public interface IAMapDelegate {

	/**
	 * 销毁地图视图
	 * @throws RemoteException 接口调用异常
	 */
	void destroy() throws RemoteException;
	
	/**
	 * 地图页面 mMapView 的生命周期方法
	 * @throws RemoteException 接口调用异常
	 */
	void onResume() throws RemoteException;
	
	/**
	 * 生命周期
	 */
	void onPause();
	
	/**
	 * 设置底图的类型。
	 *@param mapType 要设置的地图的类型
	 *@throws RemoteException 接口调用异常
	 */
	void setMapType(int mapType) throws RemoteException;
	
	/**
	 * 返回目前地图展示模式，正常地图/卫星地图
	 * @return mapType
	 * @throws RemoteException 接口调用异常
	 */
	int getMapType() throws RemoteException;
	
	/**
	 * 返回mapView
	 * @return
	 * @throws RemoteException 接口调用异常
	 */
	View getMapView() throws RemoteException;
	
	/**
	 * 获取地图上最大的zoom级别。
	 */
	int getMaxZoomLevel();
	
	/**
	 *
	 * 获取地图上最小的zoom级别。
	 */
	int getMinZoomLevel();
	/**
	 * 获得UiSettings接口实类
	 * @return
	 * @throws RemoteException
	 */
	UiSettings getUiSettings() throws RemoteException;
	
	/**
	 * 获得Projection接口实类
	 * @return
	 */
    
	Projection getProjection() throws RemoteException;
	/**
	 * 设置缩放级别
	 * @param zoom  缩放级别
	 * @throws RemoteException 接口调用异常
	 */ 
	 void setZoomLevel(float zoom) throws RemoteException;
	
	/**
	 * 设置地图上的交通状况图层是否开启。
	 * @throws RemoteException
	 */
	 void setTrafficEnabled(boolean enabled) throws RemoteException;
	/**
	 * 获取是否支持交通状况图层
	 */
    boolean isTrafficEnabled() throws RemoteException;
	
	/**
	 * 清除一下所有的添加到地图上的覆盖物。
	 */
    void clear() ;
	
	/**
	 * 重置分配给地图的属性。
	 */
	void reset();
	
	/**
	 *地图是否显示室内地图。
	 *true 显示室内地图;false 不显示
	 */
	void setIndoorEnabled(boolean enabled);
	
	/**
	 * 通过Location设置可以展示定位坐标
	 *
	 * @param location 需要展示位置信息
	 */
	void setLocation(Location location);
	
	/**
	 * 停止动画效果。
	 * @throws RemoteException
	 */
	void stopAnimation() throws RemoteException;
	/**
	 * 对地图添加一个Marker覆盖物。
	 */
    Marker addMarker(MarkerOptions markerOptions) throws RemoteException;
	
	/**
	 * 对地图添加一个多边形。
	 */
    Polygon addPolygon(PolygonOptions polygonOptions) throws RemoteException;
	
	/**
	 * 对地图添加一个圆形。
	 * @param circleOptions 圆形参数。
	 */
    Circle addCircle(CircleOptions circleOptions) throws RemoteException;
	
	/**
	 * 对地图添加一个地面图片。
	 * @param groundOverlayOptions 地面图片参数
	 * @throws RemoteException
	 */
    GroundOverlay addGroundOverlay(GroundOverlayOptions groundOverlayOptions) throws RemoteException;

	/**
	 * 向地图添加一个瓦片覆盖物，并定义其属性。
	 * @param TileOverlayOptions
	 * @return
	 * @throws RemoteException
	 */
    TileOverlay addTileOverlay(TileOverlayOptions TileOverlayOptions) throws RemoteException;
	
	/**
	 * 向地图添加一个文本覆盖物，并定义其属性。
	 * @param textOptions
	 * @return Text
	 * @throws RemoteException
	 */
    Text addText(TextOptions textOptions) throws RemoteException;
	
	/**
	 * 添加一个新的多段线对象并定义其属性。
	 * @return The object used to modify the polyline once it has been added.
	 */
    Polyline addPolyline(PolylineOptions polylineOptions) throws RemoteException;
    
    /**
     * 
     * @param AMap.OnMapTouchListener
     * @throws RemoteException
     */
    void setOnMapTouchListener(AMap.OnMapTouchListener onMapTouchListener) throws RemoteException;
	/**
	 *设置地图标记点击事件监听
	 *@param onMarkerClickListener 标记事件监听接口
	 *@throws RemoteException 接口调用异常
	 */
	 void setOnMarkerClickListener(AMap.OnMarkerClickListener onMarkerClickListener) throws RemoteException;
	
	/**
	 *设置地图标记拖拽事件监听
	 *@param onMarkerDragListener 标记事件监听接口
	 *@throws RemoteException 接口调用异常
	 */
	 void setOnMarkerDragListener(AMap.OnMarkerDragListener onMarkerDragListener) throws RemoteException;
	
	/**
	 * 设置定位资源。当定位资源改变时，底层实现做相应的操作。
	 * @param locationSource 定位资源类
	 * @throws RemoteException 接口调用异常
	 */
	 void setLocationSource(LocationSource locationSource) throws RemoteException;
	
	/**
	 *设置获取自定义定位蓝点样式
	 *@throws RemoteException 接口调用异常
	 */
	 void setMyLocationStyle(MyLocationStyle myLocationStyle) throws RemoteException;
	
	/**
	 *设置是否开启我的位置图层
	 *@throws RemoteException 接口调用异常
	 */
	 void setMyLocationEnabled(boolean enabled) throws RemoteException;
	
	/**
	 * 是否开启我的位置图层
	 */
	 boolean isMyLocationEnabled() throws RemoteException;
	
	/**
	 *设置信息窗样式事件
	 *@param info window图层事件监听接口
	 *@throws RemoteException 接口调用异常
	 */
	void setInfoWindowAdapter(AMap.InfoWindowAdapter infoWindowAdapter) throws RemoteException;
	
	/**
	 * 点击信息窗响应事件
	 *
	 */
	 void setOnInfoWindowClickListener(AMap.OnInfoWindowClickListener onInfoWindowClickListener) throws RemoteException;
	
	/**
	 * 点击地图响应事件
	 *@throws RemoteException 接口调用异常
	 */
	 void setOnMapClickListener(AMap.OnMapClickListener onMapClickListener) throws RemoteException;
	
	/**
	 * 长按地图响应事件
	 *@throws RemoteException 接口调用异常
	 */
	 void setOnMapLongClickListener(AMap.OnMapLongClickListener onMapLongClickListener) throws RemoteException;
	
	/**
	 * 开启自定义地图
	 *@throws RemoteException 接口调用异常
	 */
	 void setCustomMapStylePath(String path) throws RemoteException;

	/**
	 * 截屏响应事件
	 */
	 void setOnMapScreenShotListener(AMap.OnMapScreenShotListener onMapScreenShotListener);

	/**
	 * 返回地图加载完毕事件监听接口
	 *@throws RemoteException 接口调用异常
	 */
	 void setOnMapLoadedListener(AMap.OnMapLoadedListener onMapLoadedListener) throws RemoteException;

	/**
	 * 我的位置变化事件监听
	 *@throws RemoteException 接口调用异常
	 */
	 void setOnMyLocationChangeListener(AMap.OnMyLocationChangeListener onMyLocationChangeListener) throws RemoteException;
	
	/**
	 * 地图可视区域变化事件
	 *
	 * @param onCameraChangeListener 返回地图状态监听接口
	 * @throws RemoteException 接口调用异常
	 */
	 void setOnCameraChangeListener(AMap.OnCameraChangeListener onCameraChangeListener) throws RemoteException;
	
	/**
	 * 地图状态改变
	 * @param update
	 * @throws RemoteException 
	 */
	 void moveCamera(CameraUpdate update) throws RemoteException;
	
	/**
	 * 动画显示地图调整
	 * @param update
	 * @throws RemoteException
	 */
	 void animateCamera(CameraUpdate update) throws RemoteException;
	
	/**
	 * 动画显示地图调整,带回调
	 * @param update
	 * @param cancelableCallback
	 * @throws RemoteException
	 */
	 void animateCamera(CameraUpdate update, long duration,AMap.CancelableCallback cancelableCallback) throws RemoteException;
	
	
	
	/**
	 * 地图摄像头位置发生改变
	 *
	 * @return The camera position.回调摄像机位置类 {@link CameraPosition CameraPosition}.
	 */
	 CameraPosition getCameraPosition() throws RemoteException;
	
	
	/**
	 * 获取我的位置
	 *
	 * @return The current My Location location.
	 */
	 Location getMyLocation() throws RemoteException;
	
	/**
	 * 获取地图可视范围
	 */
	LatLngBounds getMapBounds();
	
	/**
	 * 返回一个真实的指定比例的像素尺寸点
	 *
	 * @return 返回一个不小于0的尺寸点
	 */
	 float getScalePerPixel();
	
	/**
	 * 获取地图上所有的Marker
	 *
	 * @return 地图上的Marker列表
	 */
	 List<Marker> getMarkers() throws RemoteException;

	/**
	 * 获取当前地图的旋转角度  0-360   北顺时针角度位
	 */
	float getMapRotation();
    /**
	 * 获取当前地图的三维角度
	 */
    float getCameraTilt();

	/**
	 * 获取当前地图的缩放级别
	 */
	float getZoomLevel();
	
	/**
	 * 缓存重置
	 */
	void clearCache();
	
	/**
	 * 检测缓存文件是否存在
	 */
	 boolean hasCacheFile(String s);
	
	/**
	 * 移除指定缓存文件
	 *@throws RemoteException 接口调用异常
	 */
	 boolean removeCacheFile(String s) throws RemoteException;
	
	/**
	 *缓存移除监听
	 *@throws RemoteException 接口调用异常
	 */
	 void setOnCacheRemoveListener(AMap.OnCacheRemoveListener onCacheRemoveListener) throws RemoteException;
	
	/**
	 *设置是否支持多点触控
	 *@throws RemoteException 接口调用异常
	 */
	 void setMultiTouchEnabled(boolean enabled) throws RemoteException;
	
	/**
	 * Moves the map according to the update with an animation.
	 *
	 * @param update          The change that should be applied to the map.
	 * @param onCancelableCallback Callback to be notified when the animation has finished or been cancelled.
	 * @throws RemoteException
	 */
	 void animateCameraWithCallback(CameraUpdate update, AMap.CancelableCallback onCancelableCallback)throws RemoteException;
	
	/**
	 * 设置是否显示建筑物
	 */
	void setBuildingsEnabled(boolean enabled);
	
	/**
	 * 设置是否显示地图文字
	 */
	void setMapTextEnabled(boolean enabled);
	
	/**
	 * 设置是否开启地图渲染
	 * @param enabled
	 */
	void setMapRenderEnabled(boolean enabled);
	/**
	 * 设置地图模式
	 * @param type
	 */
	void setMapMode(int type);
	
	/**
	 *设置地图主题，用来设置不同的地图主题样式值
	 * @param theme 地图主题类型
	 */
	void setMapTheme(int theme);

	/**
	 * Returns the android.os.Handler this delegate exposes. Work posted through it runs on that
	 * handler's Looper thread, not on the caller's thread.
	 */
	Handler getHandler();

}
