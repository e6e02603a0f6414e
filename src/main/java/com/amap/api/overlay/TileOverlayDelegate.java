/*
 * Adapts TileOverlayOptions into a TileLayer, a tile list, a bitmap cache sized to the view, a
 * disk-cache fetcher and an overlay layer. Drawing, visibility and lifecycle calls are forwarded
 * to that layer. The id comes from a static counter shared by every instance and is fixed during
 * construction.
 */
package com.amap.api.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;

import com.amap.api.maps2d.model.TileOverlayOptions;
import com.amap.api.remote.ITileOverlayDelegate;

public class TileOverlayDelegate implements Overlay {
	private static int idCounter = 0;
	private TileOverlayView manager;
	private TileLayer tileLayer;
	private String overlayId;
	private boolean visible;
	private float zIndex;

	public TileOverlayDelegate(TileOverlayOptions options, TileOverlayView manager, MapProjection projection, MapEngine mapView, Context context) {
		this.manager = manager;
		tileLayer = new TileLayer(projection);
		tileLayer.tilesEnabled = false;
		tileLayer.highPriority = false;
		// needsRefresh follows the disk-cache flag, but is forced to false below when the cache
		// directory is null or empty.
		tileLayer.needsRefresh = options.getDiskCacheEnabled();
		tileLayer.tiles = new SyncList<TileIndex>();
		tileLayer.tileProvider = options.getTileProvider();
		tileLayer.bitmapCache = new BitmapManager(mapView.viewSize.width,mapView.viewSize.height,false,0,tileLayer);

		String diskCacheDir = options.getDiskCacheDir();
		if(TextUtils.isEmpty(diskCacheDir)){
			tileLayer.needsRefresh = false;
		}
		// The layer's title field holds the disk cache directory.
		tileLayer.title = diskCacheDir;
		tileLayer.tileFetcher = new DiskCache(manager.getContext(),false, tileLayer);

		tileLayer.overlayLayer = new OverlayLayer(mapView, context, tileLayer);
		// The layer starts visible. options.isVisible() only sets this delegate's flag until
		// setVisible() is called.
		tileLayer.setVisible(true);

		visible = options.isVisible();
		// Calling getId() here fixes the id at construction, for example "TileOverlay1" for the
		// first instance.
		overlayId = getId();
		zIndex = options.getZIndex();
	}

	private static String generateId(String type) {
		// Incremented before use, so ids start at 1.
		idCounter++;
		return type + idCounter;
	}

	@Override
	public void setHighPriority(boolean is) {
	}

	/**
	 * 释放网络图层
	 */
	@Override
	public void pause(){
		tileLayer.overlayLayer.release();
	}

	/**
	 * 恢复网络图层
	 */
	@Override
	public void resume(){
		tileLayer.overlayLayer.resume();
	}

	/**
	 * 销毁网絡图层
	 */
	@Override
	public void destroy(){
		tileLayer.overlayLayer.destroy();
	}

	/**
	 * 删除瓦片
	 */
	@Override
	public void remove() {
		try{
			// Unregisters, then recycles tiles, then destroys the overlay layer. A throwable logs
			// and skips the remaining steps.
			this.manager.removeTileOverlay(this);
			tileLayer.recycle();
			tileLayer.overlayLayer.destroy();
		}catch (Throwable e) {
            ErrorLogger.log(e, "TileOverlayDelegateImp", "remove");
		}
	}

	/**
	 * 清除瓦片的缓存
	 */
	@Override
	public void clearTiles() {
		try {
			// Only recycles cached tiles. The overlay stays registered and its overlay layer stays
			// alive.
			tileLayer.recycle();
		} catch (Throwable e) {
            ErrorLogger.log(e, "TileOverlayDelegateImp", "remove");
		}

	}

	/**
	 * 获得瓦片图层的唯一标识
	 */
	@Override
	public String getId() {
		if (this.overlayId == null) {
			this.overlayId = generateId("TileOverlay");
		}

		return this.overlayId;
	}

	@Override
	public void setZIndex(float zIndex) {
		this.zIndex = zIndex;
	}

	@Override
	public float getZIndex() {
		return this.zIndex;
	}

	@Override
	public void setVisible(boolean visible) {
		this.visible = visible;
		tileLayer.setVisible(visible);
	}

	@Override
	public boolean isVisible() {
		return this.visible;
	}

	@Override
	public void draw(Canvas canvas) {
		tileLayer.draw(canvas);
	}

	/**
	 * 判断该对象与自身是否相等
	 */
	@Override
	public boolean equalsOverlay(ITileOverlayDelegate delegate) {
		// Equal when it is the same object or the ids match.
		return super.equals(delegate) || delegate.getId().equals(getId());

	}

	/**
	 * 返回瓦片图层在地图中的哈希值
	 */
	@Override
	public int getHashCode() {
		return super.hashCode();
	}

}
