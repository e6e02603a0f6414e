/*
 * Caches bitmaps in a fixed array of Entry slots looked up by string key. setBitmapData() fills a
 * slot either by decoding image bytes or by stroking point groups onto a new bitmap. It takes the
 * slot from findFreeSlot() or, when none is free, from evictLeastRecentlyUsed(), which invalidates
 * the least recently used entries. indexOf() finds a live slot and refreshes its use time,
 * getBitmap() reads a slot by index, and with timed set, entries older than maxAge milliseconds
 * count as gone.
 */
package com.amap.api.O;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import java.util.List;

class BitmapManager {
    protected final Entry[] slots;
    protected final Entry[] evictBuffer;
    protected final int capacity;
    protected final int evictCount;
    private boolean timed = false;
    private long maxAgeNanos = 0;
    private O0OOO sizeProvider;
    private Paint paint = null;
    private Path path = null;

    public BitmapManager(int capacity, int evictCount, boolean timed, long maxAge,
             O0OOO sizeProvider) {
        this.capacity = capacity;
        this.evictCount = evictCount;
        this.sizeProvider = sizeProvider;
        this.timed = timed;
        // Converted to nanoseconds to match now(): a maxAge of 5000 ms becomes 5,000,000,000.
        this.maxAgeNanos = 1000000 * maxAge;
        // A capacity of zero or less leaves both arrays null; indexOf() and findFreeSlot() then
        // run no iterations.
        if (capacity > 0) {
            this.slots = new Entry[capacity];
            this.evictBuffer = new Entry[evictCount];
        } else {
            this.slots = null;
            this.evictBuffer = null;
        }
    }

    /**
     * Only the first slot with a matching key is checked, so an invalid, expired or bitmap-less
     * match returns -1 even if a later slot has the same key; null or empty keys also return -1. A
     * hit refreshes lastUsed, which keeps it out of the next eviction.
     */
    protected int indexOf(String data) {
        if (data != null && !data.equals("")) {
            for (int i = 0; i < this.capacity; ++i) {
                if (this.slots[i] != null && this.slots[i].key != null && this.slots[i].key.equals(data)) {
                    if (!this.slots[i].valid) {
                        return -1;
                    } else if (this.timed && now() - this.slots[i].created > this.maxAgeNanos) {
                        this.slots[i].valid = false;
                        return -1;
                    } else if (this.slots[i].bitmap == null) {
                        return -1;
                    } else {
                        this.slots[i].lastUsed = now();
                        return i;
                    }
                }
            }
            return -1;
        } else {
            return -1;
        }
    }

    protected Bitmap getBitmap(int index) {
        return index >= 0 && index < this.capacity && this.slots[index] != null ? this.slots[index].bitmap : null;
    }

    /**
     * Returns the slot index, or -1 when all three inputs are null, no slot is available, nothing
     * could be decoded or drawn, or anything throws. The key is not checked against existing
     * slots, so storing the same key twice can fill two slots.
     */
    protected synchronized int setBitmapData(byte[] rasterData, byte[] data, boolean isVector,
                                 List<ae> paths, String key) {
        int index = -1;
        if (rasterData == null && data == null && paths == null) {
            return -1;
        } else {
            try {
                index = this.findFreeSlot();
                if (index < 0) {
                    index = this.evictLeastRecentlyUsed();
                }

                if (index < 0 || this.slots == null) {
                    return -1;
                } else {
                    // The previous bitmap of a reused slot, whether freed by eviction or expiry,
                    // is recycled before the new one is stored.
                    if (this.slots[index] != null && this.slots[index].bitmap != null &&
                            !this.slots[index].bitmap.isRecycled()) {
                        this.slots[index].bitmap.recycle();
                        this.slots[index].bitmap = null;
                    }

                    if (this.slots[index].paths != null) {
                        this.slots[index].paths.clear();
                        this.slots[index].paths = null;
                    }

                    // If isVector is set but rasterData is null, data is decoded instead.
                    if (isVector && rasterData != null) {
                        try {
                            this.slots[index].bitmap = BitmapFactory.decodeByteArray(rasterData, 0, rasterData.length);
                        } catch (OutOfMemoryError out) {
                            // the slot stays without a bitmap
                        } catch (Throwable th) {
                            at.O(th, "BitmapManager", "setBitmapData");
                        }
                    } else if (data != null) {
                        try {
                            this.slots[index].bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                        } catch (OutOfMemoryError out) {
                            // the slot stays without a bitmap
                        } catch (Throwable th) {
                            at.O(th, "BitmapManager", "setBitmapData");
                        }
                    }

                    // Point groups take precedence over decoded bytes: a new square ARGB_4444
                    // bitmap with side sizeProvider.O.O replaces whatever was decoded.
                    if (paths != null) {
                        this.slots[index].bitmap = Bitmap.createBitmap(this.sizeProvider.O.O,
                                this.sizeProvider.O.O, Bitmap.Config.ARGB_4444);
                        this.drawGroups(this.slots[index].bitmap, paths);
                    }

                    // paths was cleared above and is not set here, so success depends on a bitmap
                    // existing; after an OutOfMemoryError the slot stays invalid and free for the
                    // next call.
                    if (this.slots[index].bitmap == null && this.slots[index].paths == null) {
                        return -1;
                    } else {
                        if (this.slots[index] != null) {
                            this.slots[index].valid = true;
                            this.slots[index].key = key;
                            this.slots[index].lastUsed = now();
                            if (this.timed) {
                                this.slots[index].created = now();
                            }
                        }

                        return index;
                    }
                }
            } catch (Throwable th) {
                at.O(th, "BitmapManager", "setBitmapData");
            }

            return -1;
        }
    }

    private long now() {
        return System.nanoTime();
    }

    // Keeps the least recently used entries, invalidates them and returns the oldest slot
    protected int evictLeastRecentlyUsed() {
        int oldest = -1;
        Entry candidate;
        int j;

        for (j = 0; j < this.evictCount; ++j) {
            this.evictBuffer[j] = null;
        }

        // Insertion sort into evictBuffer: a candidate walks the buffer, swaps places with any
        // entry used later, and ends in the first empty spot or drops off the end. Example with
        // evictCount 2 and lastUsed 5, 3, 9: [5], then 3 displaces 5 giving [3, 5], then 9 is
        // dropped. Every slot must be non-null, which holds when findFreeSlot() has just found
        // none free.
        for (int i = 0; i < this.capacity; ++i) {
            candidate = this.slots[i];

            for (j = 0; j < this.evictCount; ++j) {
                if (this.evictBuffer[j] == null) {
                    this.evictBuffer[j] = candidate;
                    break;
                }

                if (this.evictBuffer[j].lastUsed > candidate.lastUsed) {
                    Entry swap = this.evictBuffer[j];
                    this.evictBuffer[j] = candidate;
                    candidate = swap;
                }
            }
        }

        // Every buffered entry is invalidated, so one call frees evictCount slots for later
        // findFreeSlot() calls; the returned index is that of evictBuffer[0], the oldest.
        for (j = 0; j < this.evictCount; ++j) {
            if (this.evictBuffer[j] != null) {
                this.evictBuffer[j].valid = false;
                if (oldest < 0) {
                    oldest = this.evictBuffer[j].index;
                }
            }
        }

        return oldest;
    }

    /**
     * A null slot wins over an invalid one wherever they sit: for [valid, invalid, null] the
     * result is 2. A new Entry is created for a null slot and given its own index; -1 means no
     * slot is null or invalid.
     */
    protected int findFreeSlot() {
        int emptySlot = -1;
        int invalidSlot = -1;

        for (int i = 0; i < this.capacity; ++i) {
            if (this.slots[i] == null) {
                emptySlot = i;
                break;
            }
            if (!this.slots[i].valid && invalidSlot < 0) {
                invalidSlot = i;
            }
        }

        if (emptySlot < 0 && invalidSlot >= 0) {
            emptySlot = invalidSlot;
        }

        if (emptySlot >= 0 && this.slots[emptySlot] == null) {
            this.slots[emptySlot] = new Entry();
            this.slots[emptySlot].index = emptySlot;
        }

        return emptySlot;
    }

    /**
     * Recycles the bitmaps but leaves keys and valid flags, so indexOf() returns -1 for these
     * slots because their bitmap is null.
     */
    protected void clear() {
        for (int i = 0; i < this.capacity; ++i) {
            if (this.slots[i] != null) {
                if (this.slots[i].bitmap != null && !this.slots[i].bitmap.isRecycled()) {
                    this.slots[i].bitmap.recycle();
                }

                this.slots[i].bitmap = null;
            }
        }
    }

    /**
     * Strokes each group as one polyline on the bitmap; the paint and path are created on first
     * use and shared by later calls.
     */
    private void drawGroups(Bitmap bitmap, final List<ae> groups) {
        CanvasDrawable drawable = new CanvasDrawable() {
            @Override
            public void draw(Canvas canvas) {
                if (BitmapManager.this.paint == null) {
                    BitmapManager.this.paint = new Paint();
                    BitmapManager.this.paint.setStyle(Paint.Style.STROKE);
                    BitmapManager.this.paint.setDither(true);
                    BitmapManager.this.paint.setAntiAlias(true);
                    BitmapManager.this.paint.setStrokeJoin(Paint.Join.ROUND);
                    BitmapManager.this.paint.setStrokeCap(Paint.Cap.ROUND);
                }

                if (BitmapManager.this.path == null) {
                    BitmapManager.this.path = new Path();
                }

                int groupSize = groups.size();

                for (int i = 0; i < groupSize; ++i) {
                    ae pointGroup = groups.get(i);
                    if (pointGroup != null) {
                        BitmapManager.this.paint.setStrokeWidth(3.0F);
                        // Types 1, 2 and 3 select red, yellow and green; any other type keeps
                        // whatever colour the paint last had.
                        int groupType = pointGroup.O0();
                        if (groupType == 1) {
                            BitmapManager.this.paint.setColor(Color.RED);
                        } else if (groupType == 2) {
                            BitmapManager.this.paint.setColor(Color.YELLOW);
                        } else if (groupType == 3) {
                            BitmapManager.this.paint.setColor(Color.GREEN);
                        }

                        List<PointF> pointList = pointGroup.O();
                        int pointCount = pointList.size();
                        boolean isFirst = true;

                        for (int j = 0; j < pointCount; ++j) {
                            PointF point = pointList.get(j);
                            if (point != null) {
                                // The first non-null point starts the polyline and later points
                                // extend it; null points are skipped.
                                if (isFirst) {
                                    isFirst = false;
                                    BitmapManager.this.path.moveTo(point.x, point.y);
                                } else {
                                    BitmapManager.this.path.lineTo(point.x, point.y);
                                }
                            }
                        }

                        canvas.drawPath(BitmapManager.this.path, BitmapManager.this.paint);
                        // Resetting keeps one group's lines out of the next group's path.
                        BitmapManager.this.path.reset();
                    }
                }
            }
        };
        BitmapCanvas bitmapCanvas = new BitmapCanvas(null);
        bitmapCanvas.setBitmap(bitmap);
        bitmapCanvas.draw(drawable);
    }

    /**
     * findFreeSlot() sets index once so evictLeastRecentlyUsed() can report the slot; created is
     * written only when timed is set.
     */
    private class Entry {
        Bitmap bitmap = null;
        String key = "";
        boolean valid = false;
        long lastUsed = 0L;
        int index = -1;
        long created = 0L;
        List<ae> paths = null;

        public Entry() {
        }
    }
}
