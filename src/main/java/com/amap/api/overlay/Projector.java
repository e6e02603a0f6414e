package com.amap.api.overlay;

import android.graphics.Point;

/**
 * 地理位置与屏幕像素坐标的转换器
 * 
 */
interface Projector {

	/**
	 * 将地理坐标转化为屏幕坐标
	 * 
	 * @param geoCoord
	 *            地理坐标
	 * @return 屏幕坐标
	 */
	Point toScreenPoint(GeoPoint geoCoord, Point screenPoint);

	/**
	 * 将屏幕坐标转化为地理坐标
	 */
	GeoPoint toWorldPoint(int x, int y);

}
