/*
 * Holds a mutable pair of integer coordinates whose fields are accessible only within the package.
 */
package com.amap.api.overlay;

public class PixelPoint
{

	int x;

	int y;

	public PixelPoint()
	{
	}

	PixelPoint(int x, int y)
	{
		this.x = x;
		this.y = y;
	}
}
