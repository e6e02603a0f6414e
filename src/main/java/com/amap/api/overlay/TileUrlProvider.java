/*
 * Subclasses map a tile's x, y and zoom to a URL string.
 */
package com.amap.api.overlay;

abstract class TileUrlProvider {
	public abstract String getTileUrl(int tile_x, int tile_y, int zoom);
}
