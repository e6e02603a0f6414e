/*
 * Builds map camera commands. Each static factory makes a new instance through the private
 * constructor, sets messageType to one CameraUpdateMessage value and fills only the fields that
 * message uses, leaving the rest at their defaults. The zoom, scroll, bounds and position fields
 * come from CameraUpdateBase, while bearing, tilt and geoCenter are declared here. Several
 * factories build a CameraPosition and pass it to newCameraPosition, so they all share that
 * message type.
 */
package com.amap.api.overlay;

import android.graphics.Point;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.remote.CameraUpdateBase;
import com.amap.api.remote.CameraUpdateBase.CameraUpdateMessage;

public class CameraUpdateImp extends CameraUpdateBase {
	/**
	 * Filled together with tilt and geoCenter only for the changeGeoCenterZoomTiltBearing message;
	 * other messages leave them at 0 and null.
	 */
	private float              bearing;
	private float              tilt;
	private PixelPoint geoCenter;

	/**
	 * Private so instances come only from create and the factories below.
	 */
	private CameraUpdateImp() {

	}

	public static CameraUpdateImp create() {
		return new CameraUpdateImp();
	}

	/**
	 * 返回一个地图状态经过描述的移动改变
	 * 
	 * @return 一个地图状态经过描述的移动改变
	 */
	public static CameraUpdateImp zoomIn() {
		CameraUpdateImp wrapper = create();
		wrapper.messageType = CameraUpdateMessage.zoomIn;
		return wrapper;
	}

	/**
	 * 返回一个地图指令
	 */
	public static CameraUpdateImp zoomOut() {
		CameraUpdateImp wrapper = create();
		wrapper.messageType = CameraUpdateMessage.zoomOut;
		return wrapper;
	}

	/**
	 * 返回一个按 scrollX、scrollY 移动地图的指令
	 */
	public static CameraUpdateImp scrollBy(float scrollX, float scrollY) {
		CameraUpdateImp wrapper = create();
		wrapper.messageType = CameraUpdateMessage.scrollBy;
		wrapper.scrollX = scrollX;
		wrapper.scrollY = scrollY;
		return wrapper;
	}

	/**
	 * 返回一个地图指令,地图倍数
	 */
	public static CameraUpdateImp zoomTo(float zoom) {
		CameraUpdateImp wrapper = create();
		wrapper.messageType = CameraUpdateMessage.zoomTo;
		wrapper.zoom = zoom;
		return wrapper;
	}

	/**
	 * 返回一个地图指令
	 */
	public static CameraUpdateImp zoomBy(float amount) {
		// The null focus is stored as is, so this zoom carries no focus point.
		return zoomBy(amount, null);
	}

	/**
	 * 返回一个地图指令
	 */
	public static CameraUpdateImp zoomBy(float amount, Point focus) {
		CameraUpdateImp wrapper = create();
		wrapper.messageType = CameraUpdateMessage.zoomBy;
		wrapper.zoomDelta = amount;
		wrapper.focusPoint = focus;
		return wrapper;
	}

	/**
	 * 根据位置生成一个地图
	 */
	public static CameraUpdateImp newCameraPosition(
			CameraPosition cameraPosition) {
		CameraUpdateImp wrapper = create();
		wrapper.messageType = CameraUpdateMessage.newCameraPosition;
		wrapper.cameraPosition = cameraPosition;
		return wrapper;
	}

	/***
	 * 
	 * 对中心点生成
	 */
	public static CameraUpdateImp changeCenter(LatLng latlng) {
		CameraUpdateImp wrapper = create();
		wrapper.messageType = CameraUpdateMessage.changeCenter;
		// The message type is changeCenter, not newCameraPosition, and the attached position has
		// the given target with its other three values set to 0.
		wrapper.cameraPosition = new CameraPosition(latlng, 0, 0, 0);
		return wrapper;
	}

	/**
	 * 产生一个中心点
	 */
	public static CameraUpdateImp changeTarget(LatLng latlng) {
		// Unlike changeCenter, this yields a newCameraPosition message; camera values not set on
		// the builder keep the builder's defaults.
		return newCameraPosition(CameraPosition.builder().target(latlng)
				.build());
	}

	/*** 设置中心点和缩放等级 ****/
	public static CameraUpdateImp changeCenterZoom(LatLng latlng, float scale) {
		return newCameraPosition(CameraPosition.builder().target(latlng)
				.zoom(scale).build());
	}
	
	/**
	 * 设置中心点、缩放等级、角度和倾斜角
	 */
	public static CameraUpdateImp changeCenterZoomTilt(LatLng latlng, float scale, float bearing, float tilt) {
		return newCameraPosition(CameraPosition.builder().target(latlng)
				.zoom(scale).bearing(bearing).tilt(tilt).build());
	}

	
	/**
	 * 按几何中心点、缩放等级、角度和倾斜角生成指令
	 */
	static CameraUpdateImp newGeoCenterZoomTiltBearing(PixelPoint geoCenter, float zoom, float bearing, float tilt) {
		// Package-private, so only code in this package can build a command from a PixelPoint
		// centre.
		CameraUpdateImp wrapper = create();
		wrapper.messageType = CameraUpdateMessage.changeGeoCenterZoomTiltBearing;
		wrapper.geoCenter = geoCenter;
		wrapper.zoom = zoom;
		wrapper.bearing = bearing;
		wrapper.tilt = tilt;
		return wrapper;
	}
	
	/**
	 * 按经纬度边界来设置地图初始化的显示区域 <br>
	 * padding表示相对于整个地图view区域内容的四边添加的内边隔距离 <br>
	 * @param bounds 地理范围 
	 */
	public static CameraUpdateImp newLatLngBounds(LatLngBounds bounds,
			int padding) {
		// Width and height stay 0 here; newLatLngBoundsWithSize is the variant that fills them.
		CameraUpdateImp wrapper = create();
		wrapper.messageType = CameraUpdateMessage.newLatLngBounds;
		wrapper.bounds = bounds;
		wrapper.padding = padding;
		return wrapper;
	}

	/***
	 * 按经纬度边界，设定整个view的宽和高来设置地图初始化的显示区域<br>
	 * padding表示相对于整个地图view区域内容的四边添加的内边隔距离 <br>
	 * @param bounds 经纬度边界
	 * @param width  view的宽
	 * @param height view的高
	 */
	public static CameraUpdateImp newLatLngBoundsWithSize(LatLngBounds bounds,
			int width, int height, int padding) {
		CameraUpdateImp wrapper = create();
		wrapper.messageType = CameraUpdateMessage.newLatLngBoundsWithSize;
		wrapper.bounds = bounds;
		wrapper.padding = padding;
		wrapper.width = width;
		wrapper.height = height;
		return wrapper;
	}

	

	
}
