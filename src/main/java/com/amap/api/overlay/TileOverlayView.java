/*
 * Keeps the map's overlays in a copy-on-write list ordered by ascending z-index, so drawOverlays
 * paints higher z-index overlays later and therefore on top. addOverlay removes any existing
 * entry, appends the overlay and re-sorts the list. The remaining methods forward visibility,
 * pause, resume, refresh and destroy calls to each overlay in list order.
 */
package com.amap.api.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

class TileOverlayView extends View {
    private MapContext owner;
    /**
     * Copy-on-write iterators work on a snapshot, so overlays can be added or removed while the
     * list is being drawn or walked.
     */
    private CopyOnWriteArrayList<Overlay> overlays = new CopyOnWriteArrayList<Overlay>();
    private OverlayComparator comparator = new OverlayComparator();
    CopyOnWriteArrayList<Integer> visibleIds = new CopyOnWriteArrayList<Integer>();

    public TileOverlayView(Context context, MapContext owner) {
        super(context);
        this.owner = owner;
    }

    protected void drawOverlays(Canvas canvas) {
        Iterator<Overlay> iter = this.overlays.iterator();
        while (iter.hasNext()) {
            Overlay overlay = iter.next();
            if (overlay.isVisible()) {
                overlay.draw(canvas);
            }
        }
    }

    protected boolean hasOverlays() {
        return this.overlays.size() > 0;
    }

    public void destroyOverlays() {
        final Iterator<Overlay> iter = this.overlays.iterator();
        while (iter.hasNext()) {
            Overlay overlay = iter.next();
            if (overlay != null) {
                overlay.destroy();
            }
        }
        // The list is emptied only after every overlay has been destroyed.
        this.overlays.clear();
    }

    void sortOverlays() {
        Object[] items = this.overlays.toArray();
        // Arrays.sort on objects is stable, so overlays with equal z-index keep their previous
        // relative order.
        Arrays.sort(items, this.comparator);
        this.overlays.clear();
        for (Object item : items) {
            if (item != null) {
                this.overlays.add((Overlay)item);
            }
        }
    }

    public void addOverlay(final Overlay overlay) {
        if (overlay != null) {
            // Removing first prevents duplicates; a re-added overlay lands after its peers with
            // the same z-index.
            this.removeOverlay(overlay);
            this.overlays.add(overlay);
            this.sortOverlays();
        }
    }
    public boolean removeOverlay(final Overlay overlay) {
        return this.overlays.remove(overlay);
    }

    public void setOverlaysVisible(boolean visible) {
        final Iterator<Overlay> iter = this.overlays.iterator();
        while (iter.hasNext()) {
            Overlay overlay = iter.next();
            // Only overlays that are currently visible are changed, so calling this with true does
            // not show overlays that are already hidden.
            if (overlay != null && overlay.isVisible()) {
                overlay.setVisible(visible);
            }
        }
    }

    public void pauseOverlays() {
        final Iterator<Overlay> iter = this.overlays.iterator();
        while (iter.hasNext()) {
            Overlay overlay = iter.next();
            if (overlay != null) {
                overlay.pause();
            }
        }
    }

    public void resumeOverlays() {
        final Iterator<Overlay> iter = this.overlays.iterator();
        while (iter.hasNext()) {
            Overlay overlay = iter.next();
            if (overlay != null) {
                overlay.resume();
            }
        }
    }

    public void refreshOverlays() {
        final Iterator<Overlay> iter = this.overlays.iterator();
        while (iter.hasNext()) {
            Overlay overlay = iter.next();
            if (overlay != null) {
                overlay.refresh();
            }
        }
    }

    private class OverlayComparator implements Comparator<Object> {
        @Override
        public int compare(Object obj1, Object obj2) {

            Overlay ol1 = (Overlay) obj1;
            Overlay ol2 = (Overlay) obj2;
            // A null on either side compares as equal.
            if (ol1 == null || ol2 == null)
            {
                return 0;
            }
            try {
                // For example, z-indexes 2 and 5 give -1, which puts the overlay with z 2 first so
                // it is drawn underneath.
                if (ol1.getZIndex() > ol2.getZIndex())
                {
                    return 1;
                } else if (ol1.getZIndex() < ol2.getZIndex())
                {
                    return -1;
                } else {
                    return 0;
                }
            } catch (Exception e) {
                // On an exception, the error is logged and the pair is treated as equal.
                ErrorLogger.log(e, "TileOverlayView", "compare");
            }
            return 0;
        }

    }
}
