/*
 * Draws one layer of map tiles: for each tile index in a shared list, it looks up the cached
 * bitmap by request id and paints it at the projected tile position, scaled to the projection's
 * tile size. Showing the layer starts the LayerManager, and hiding it clears the bitmap cache and
 * stops it. Layers compare equal by name.
 */
package com.amap.api.overlay;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

import com.amap.api.maps2d.model.TileProvider;

class TileLayer extends Layer
{
	private String tag = "LayerPropertys";
	public String name = "";
	public int maxZoom = 18;
	public int minZoom = 3;
	// 图层数据显示状态
	public boolean tilesEnabled = true;
	private boolean visible = false;
	public boolean needsRefresh = false;
	public boolean highPriority = false;
	public boolean animated = true;
	public long lastUpdateTime = 0;

	public TileUrlProvider tileLoader = null;
	TileProvider tileProvider = null;

	public int hashCodeValue = -1;
	public String title = "";
	BitmapManager bitmapCache = null;
	DiskCache tileFetcher = null;
	MapProjection projection = null;
	SyncList<TileIndex> tiles = null;
	public TileLayer(MapProjection projection)
	{
		this.projection = projection;
	}

	void setVisible(boolean visible)
	{

		this.visible = visible;
		if (visible)
		{
			LayerManager.start();
		}
		else
		{
			// The cache is emptied before stopping, so every tile bitmap must be loaded again once
			// the layer is shown.
			this.bitmapCache.clear();
			LayerManager.stop();
		}
	}

	boolean getVisible()
	{
		return this.visible;
	}

	@Override
	public boolean equals(Object o)
	{
		boolean isEquel = this == o;
		if (!isEquel && o instanceof TileLayer)
		{
			TileLayer other = (TileLayer) o;
			// Two layers with equal names are equal even if all other fields differ, and name must
			// not be null.
			return this.name.equals(other.name);
		}

		return isEquel;
	}

	@Override
	public int hashCode()
	{
		return this.hashCodeValue;
	}

	@Override
	public String toString()
	{
		return this.name;
	}

	/**
	 * 描画しまーす
	 * 
	 * @return void
	 * @param Canvas
	 *            canvas : 描画内容
	 */
	protected void draw(final Canvas canvas)
	{

		try
		{
			if (this.tiles == null)
			{
				return;
			}
			for (final TileIndex tile : this.tiles)
			{
				if (tile == null)
				{
					continue;
				}

				// 该位置没有图层数据
				if (tile.requestId < 0)
				{
					if (!this.tilesEnabled)
					{
					}
					continue;
				}

				final Bitmap bitmap = this.bitmapCache.getBitmap(tile.requestId);
				final PointF p00 = this.projection.tileToPoint(tile.tileX, tile.tileY);

				// A tile whose bitmap is not cached yet is skipped for this pass.
				if (bitmap != null && p00 != null)
				{
					// With tileSize 256 and p00 at (100, 40), the bitmap is scaled into the
					// rectangle (100, 40) to (356, 296).
					float x1 = p00.x + this.projection.tileSize;
					float y1 = p00.y + this.projection.tileSize;
					canvas.drawBitmap(bitmap, null, new RectF(p00.x, p00.y, x1, y1), null);
				}
			}
		}
		catch (Throwable e)
		{
			// Any error stops the rest of this pass and is logged.
			ErrorLogger.log(e, this.tag, "drawLayer");
		}
	}

	protected void recycle()
	{
		LayerManager.release();
		// The fetcher, cache and tile list must all be set, or recycle throws.
		this.tileFetcher.setBitmapManager((BitmapManager) null);
		this.bitmapCache.clear();
		this.tiles.clear();
	}
}
