/*
 * Mutable longitude and latitude pair that carries OffsetCorrector's offsets and results.
 */
package com.amap.api.overlay;

public class CoordOffset {
	public double longitude;
	public double latitude;
}
