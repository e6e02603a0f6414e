/*
 * Holds the MarkerType enum, which lists marker kinds, including unknown.
 */
package com.amap.api.overlay;

public abstract interface MarkerTypes
{

	public static enum MarkerType
	{
		unknown, marker_default2d, marker_gps_no_sharing2d
	}
}
