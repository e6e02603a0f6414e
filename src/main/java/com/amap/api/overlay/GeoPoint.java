/*
 * Holds one geographic point in two forms: latitude and longitude as millionths of a degree (E6),
 * and Mercator X and Y. Unset fields hold sentinels, Long.MIN_VALUE or Double.MIN_VALUE. The
 * Mercator getters compute a missing value from the E6 field on first read and store it. Because
 * of that stored result, equals and hashCode can change after a getter runs.
 */
package com.amap.api.overlay;

public class GeoPoint
{
	private long latE6 = Long.MIN_VALUE;
	private long lonE6 = Long.MIN_VALUE;
	private double mercatorY = Double.MIN_VALUE;
	private double mercatorX = Double.MIN_VALUE;

	public GeoPoint()
	{
		// The Mercator fields keep their sentinel, so they are later derived from this zero
		// position.
		this.latE6 = 0L;
		this.lonE6 = 0L;
	}

	private GeoPoint(double mercatorY, double mercatorX, long latE6, long lonE6)
	{
		this.mercatorY = mercatorY;
		this.mercatorX = mercatorX;
		this.latE6 = latE6;
		this.lonE6 = lonE6;
	}

	// When the flag is set, x and y are degrees stored as E6 values; otherwise they are Mercator coordinates
	GeoPoint(double x, double y, boolean isMercatorPoint)
	{
		if (isMercatorPoint) {
			// Only one pair is set, and the other keeps its sentinel; latitude and longitude are
			// never derived from Mercator values.
			this.latE6 = (long) (x * 1000000.0D);
			this.lonE6 = (long) (y * 1000000.0D);
		}
		else {
			this.mercatorY = x;
			this.mercatorX = y;
		}
	}

	public GeoPoint(int latE6, int lonE6) {
		this.latE6 = latE6;
		this.lonE6 = lonE6;
	}

	/**
	 * Overwrites any cached value without touching the E6 fields, so the two forms can disagree.
	 */
	public void setMercatorX(double mercatorX) {
		this.mercatorX = mercatorX;
	}

	public void setMercatorY(double mercatorY) {
		this.mercatorY = mercatorY;
	}

	@Override
	public boolean equals(Object object) {
		if (this == object) return true;
		if (object == null) return false;
		if (getClass() != object.getClass()) return false;
		GeoPoint other = (GeoPoint)object;
		if (this.latE6 != other.latE6) return false;
		if (this.lonE6 != other.lonE6) return false;
		// Comparing bit patterns makes NaN equal NaN but 0.0 differ from -0.0.
		if (Double.doubleToLongBits(this.mercatorY) != Double.doubleToLongBits(other.mercatorY)) return false;
		if (Double.doubleToLongBits(this.mercatorX) != Double.doubleToLongBits(other.mercatorX)) return false;
		return true;
	}

	@Override
	public int hashCode()
	{
		int i = 1;
		i = 31 * i + (int)(this.latE6 ^ this.latE6 >>> 32);
		i = 31 * i + (int)(this.lonE6 ^ this.lonE6 >>> 32);
		long l = Double.doubleToLongBits(this.mercatorY);
		i = 31 * i + (int)(l ^ l >>> 32);
		l = Double.doubleToLongBits(this.mercatorX);
		i = 31 * i + (int)(l ^ l >>> 32);
		return i;
	}

	public int getLonE6() {
		// The cast keeps only the low 32 bits; getLonE6Long returns the full stored value.
		return (int)this.lonE6;
	}

	public int getLatE6()
	{
		return (int)this.latE6;
	}

	public long getLonE6Long() {
		return this.lonE6;
	}

	public long getLatE6Long() {
		return this.latE6;
	}

	public double getMercatorX() {
		// Matching the bit pattern of Double.MIN_VALUE detects the unset sentinel.
		if (Double.doubleToLongBits(this.mercatorX) == Double.doubleToLongBits(4.9E-324D))
		{
			// For example, a longitude of 180 degrees gives 20037508.34, and 90 gives 10018754.17.
			double d = CoordinateUtil.fromE6(this.lonE6) * 20037508.34D / 180.0D;
			this.mercatorX = d;
		}
		return this.mercatorX;
	}

	public double getMercatorY() {
		if (Double.doubleToLongBits(this.mercatorY) == Double.doubleToLongBits(4.9E-324D))
		{
			// The division converts radians to degrees; latitude 0 gives ln(tan(π/4)) = 0. The
			// next line scales to X's range.
			double d = 1.0D * Math.log(Math.tan((3.141592653589793D * (CoordinateUtil.fromE6(this.latE6) + 90.0D)) / 360.0D)) / 0.017453292519943295D;
			d = d * 20037508.34D / 180.0D;
			this.mercatorY = d;
		}
		return this.mercatorY;
	}

	public GeoPoint copy()
	{
		// Carries over cached values and sentinels, so the copy equals the original.
		return new GeoPoint(this.mercatorY, this.mercatorX, this.latE6, this.lonE6);
	}
}
