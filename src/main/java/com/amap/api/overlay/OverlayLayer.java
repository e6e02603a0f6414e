/*
 * Loads the tiles of one tile overlay for the current map view. onControlsChanged reads the view's
 * tiles from the map's tile cache and copies each one with the layer's hashCodeValue into
 * options.tiles. Tiles that still have a negative requestId are queued on the inherited loader.
 * The loadFromCache hook then tries to resolve ids through options.tileFetcher when needsRefresh
 * is set, and loadFromNetwork filters a batch against visibleItems, runs ItemProcessor and records
 * the batch there. After either hook updates its tiles, mapContext.tileBuffer is cleared; the
 * constructor registers with the engine's layerRegistry and destroy unregisters.
 */
package com.amap.api.overlay;

import android.content.Context;

import com.amap.api.maps2d.AMapException;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings ( "rawtypes")
class OverlayLayer extends AsyncServer<TileIndex, TileIndex> implements UiChangeListener {
    private TileLayer options;
    // Holds tiles already passed through loadFromNetwork; retainVisible filters with accepts, and
    // collectVisibleItems skips any tile this set contains.
    private ItemSet visibleItems = new ItemSet();
    private MapEngine engine;
    private Context context;

    @Override
    public void destroy() {
        // The superclass is torn down before the local set is cleared and the layer leaves the
        // registry that the constructor joined.
        super.destroy();
        this.visibleItems.clear();
        // engine is assigned only after register succeeds in the constructor, so the null checks
        // let destroy run even when that assignment never happened.
        if (this.engine != null && this.engine.layerRegistry != null) {
            this.engine.layerRegistry.unregister(this);
        }
    }

    public OverlayLayer(MapEngine owner, Context context, TileLayer options) {
        super(owner, context);
        this.options = options;
        this.context = context;
        // loader must exist before startThreads and before any onControlsChanged, because
        // dispatchItems returns silently while it is null.
        this.loader = new TileIndexBuffer();
        owner.layerRegistry.register(this);
        this.engine = owner;
        this.startThreads();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected ArrayList<TileIndex> loadFromNetwork(ArrayList<TileIndex> buffer) throws AMapException {
        // Returns null without doing any work unless there is a non-empty batch and a tile buffer
        // with an item list.
        if (buffer == null || buffer.size() == 0 || mapContext == null || mapContext.tileBuffer == null || mapContext.tileBuffer.items == null) {
            return null;
        }
        // retainVisible shrinks buffer in place, so a batch that is entirely rejected ends here
        // with null.
        this.retainVisible(buffer);
        if (buffer.size() == 0) {
            return null;
        }

        ArrayList<TileIndex> resultBuffer = null;
        ItemProcessor processor = null;
        // A processor runs only when a loader or provider is configured; otherwise resultBuffer
        // stays null, but the batch is still recorded below.
        if (this.options.tileLoader != null || this.options.tileProvider != null) {
            processor = new ItemProcessor(context, buffer, this.options.tileProvider);
            processor.setOptions(this.options);
            resultBuffer = (ArrayList<TileIndex>)processor.process();
            processor.setOptions((TileLayer)null);
        }

        // Recording the batch makes collectVisibleItems skip these tiles on later view changes.
        this.addVisibleItems(buffer);

        if (mapContext != null && mapContext.tileBuffer != null) {
            mapContext.tileBuffer.clear();
        }
        return resultBuffer;
    }

    // Removes, in place, every item that visibleItems does not accept. For example, with [a, b, c]
    // and b rejected, b is removed at i=1, count drops to 2, and i steps back so that c, now at
    // index 1, is checked next.
    public void retainVisible(List<TileIndex> items) {
        if (items == null) {
            return;
        }
        int itemCount = items.size();
        if (itemCount == 0) {
            return;
        }
        for (int i = 0; i < itemCount; i++) {
            if (!this.visibleItems.accepts(items.get(i))) {
                items.remove(i);
                itemCount--;
                i--;
            }
        }
    }

    private void addVisibleItems(ArrayList<TileIndex> items) {
        if (items == null || this.visibleItems == null) {
            return;
        }
        int itemCount = items.size();
        if (itemCount == 0) {
            return;
        }
        for (int i = 0; i < itemCount; i++) {
            this.visibleItems.addItem(items.get(i));
        }
    }

    // Empty or null lists are dropped; restart is passed through to loader.put unchanged.
    private void dispatchItems(ArrayList<TileIndex> items, boolean restart) {
        if (this.loader == null || items == null || items.size() == 0) {
            return;
        }
        this.loader.put(items, restart);
    }


    @Override
    public void refresh() {
        // A refresh is a control change with neither restriction set.
        this.onControlsChanged(false, false);
    }

    // True only when the tile buffer holds at least one item and the layer is visible.
    private boolean hasData() {
        return (this.mapContext != null && this.mapContext.tileBuffer != null && this.mapContext.tileBuffer.items != null && this.mapContext.tileBuffer.items.size() > 0) ?
                this.options.getVisible() :
                false;
    }

    private ArrayList<TileIndex> collectVisibleItems(ArrayList<TileIndex> allItems, TileLayer options, float zoom,
                                                     boolean onlyDownloadVisible) {
        ArrayList<TileIndex> resultBuffer = new ArrayList<TileIndex>();
        if (allItems == null || options == null || options.getVisible() == false || options.tiles == null) {
            return null;
        }
        // The list is cleared before the zoom check, so a zoom outside the layer's range leaves
        // options.tiles empty. For example, with minZoom 3 and maxZoom 19, a zoom of 20 clears the
        // list and returns null.
        options.tiles.clear();
        if (zoom > options.maxZoom || zoom < options.minZoom) {
            return null;
        }
        int count = allItems.size();
        if (count <= 0) {
            return null;
        }
        try {
            int requestId;
            TileIndex temp;
            for (int i = 0; i < count; i++) {
                temp = allItems.get(i);
                if (temp != null) {
                    // A negative index marks the tile as unindexed for isUnindexed.
                    requestId = options.bitmapCache.indexOf(temp.getKey());
                    TileIndex item = new TileIndex(temp.tileX, temp.tileY, temp.zoom, options.hashCodeValue);
                    item.requestId = requestId;
                    item.screenPoint = temp.screenPoint;
                    options.tiles.add(item);
                    // When onlyDownloadVisible is true, nothing is queued, but options.tiles is
                    // still rebuilt.
                    if (this.isUnindexed(item) && !onlyDownloadVisible && !this.visibleItems.contains(item)) {
                        if (!options.needsRefresh) {
                            item.state = -1;
                        }
                        resultBuffer.add(item);
                    }
                }
            }
        } catch (Throwable e) {
        }
        return resultBuffer;
    }

    /**
     * Collects the tiles of the current view and queues those that are not indexed yet for loading.
     */
    @Override
    public void onControlsChanged(final boolean onlyDownload, final boolean onlyDownloadVisible) {
        if (!this.hasData()) {
            return;
        }
        // The query uses the cache's zoom level and level key together with the camera's zoom and
        // center.
        ArrayList<TileIndex> allItems = this.mapContext.tileCache.queryTiles(mapContext.tileCache.zoomLevel,
                mapContext.tileCache.levelKey(),
                this.mapContext.camera.getZoom(),
                mapContext.camera.getCenter());
        if (allItems == null || allItems.size() <= 0) {
            return;
        }
        // The camera scale is passed as the zoom that is checked against minZoom and maxZoom.
        ArrayList<TileIndex> tempItems = this.collectVisibleItems(allItems, this.options, this.mapContext.camera.getScale(),
                onlyDownloadVisible);
        if (tempItems != null) {
            this.dispatchItems(tempItems, true);
            tempItems.clear();
        }
        allItems.clear();

        // Forces a redraw so the rebuilt options.tiles is painted.
        mapContext.camera.getMapView().invalidate();
    }

    private boolean isUnindexed(TileIndex u) {
        // A null tile counts as unindexed.
        return u == null || u.requestId < 0;
    }
    @Override
    protected int getRequestKey() {
        return 1;
    }

    @Override
    protected int getCacheKey() {
        return 4;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected ArrayList<TileIndex> loadFromCache(ArrayList<TileIndex> missItems) {
        if (missItems == null)
            return null;
        int count = missItems.size();
        if (count == 0) {
            return null;
        }
        ArrayList<TileIndex> resultBuffer = null;
        TileIndex tile = null;
        // requestId is reset per tile, so a failed fetch leaves the tile unresolved.
        int requestId = -1;
        for (int i = 0; i < count; i++) {
            tile = missItems.get(i);
            if (tile == null) {
                continue;
            }
            // A missing buffer aborts the whole call with null, even if earlier tiles were already
            // removed from missItems.
            if (this.mapContext == null || this.mapContext.tileBuffer == null || this.mapContext.tileBuffer.items == null) {
                return null;
            }
            if (this.options.needsRefresh) {
                requestId = -1;
                try {
                    requestId = this.options.tileFetcher.fetchIndex(tile);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                if (requestId >= 0) {
                    // A resolved tile leaves missItems, and i steps back so the element shifted
                    // into its slot is not skipped.
                    missItems.remove(i);
                    count--;
                    i--;
                    SyncList<TileIndex> tiles = this.options.tiles;
                    if (tiles != null) {
                        // The list's lock is held while the new id is written to the matching
                        // entry.
                        synchronized (tiles) {
                            for (TileIndex item : tiles) {
                                if (item != null && item.equals(tile)) {
                                    item.requestId = requestId;
                                    this.mapContext.tileBuffer.clear();
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    if (resultBuffer == null) {
                        resultBuffer = new ArrayList<TileIndex>();
                    }
                    // A failed tile stays in missItems, and a copy marked with state -1 goes into
                    // the result.
                    TileIndex s = new TileIndex(tile);
                    s.state = -1;
                    resultBuffer.add(s);
                }
            }
        }
        return resultBuffer;
    }
}
