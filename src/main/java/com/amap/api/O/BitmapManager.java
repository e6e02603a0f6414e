package com.amap.api.O;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import java.util.List;

/**
 * Fixed-size bitmap cache keyed by string, with least-recently-used eviction in batches and
 * optional expiry by age.
 */
class h {
    protected final O_2[] O;
    protected final O_2[] O00;
    protected final int O0;
    protected final int OO;
    private boolean OO0 = false;
    private long OOO = 0;
    private O0OOO O0O;
    private Paint O000 = null;
    private Path OO00 = null;

    public h(int capacity, int evictCount, boolean timed, long maxAge,
             O0OOO sizeProvider) {
        this.O0 = capacity;
        this.OO = evictCount;
        this.O0O = sizeProvider;
        this.OO0 = timed;
        // Converts the maximum age to nanoseconds to match System.nanoTime; e.g. 5 becomes
        // 5,000,000.
        this.OOO = 1000000 * maxAge;
        if (capacity > 0) {
            this.O = new O_2[capacity];
            this.O00 = new O_2[evictCount];
        } else {
            this.O = null;
            this.O00 = null;
        }
    }

    /**
     * Returns the slot for a key, or -1 when the key is null or empty, absent, invalid, expired or
     * without a bitmap; a hit refreshes its last-use time.
     */
    protected int O(String data) {
        if (data != null && !data.equals("")) {
            for (int i = 0; i < this.O0; ++i) {
                if (this.O[i] != null && this.O[i].O0 != null && this.O[i].O0.equals(data)) {
                    if (!this.O[i].OO) {
                        return -1;
                    } else if (this.OO0 && O00() - this.O[i].OOO > this.OOO) {
                        this.O[i].OO = false;
                        return -1;
                    } else if (this.O[i].O == null) {
                        return -1;
                    } else {
                        this.O[i].O00 = O00();
                        return i;
                    }
                }
            }
            return -1;
        } else {
            return -1;
        }
    }

    protected Bitmap O(int index) {
        return index >= 0 && index < this.O0 && this.O[index] != null ? this.O[index].O : null;
    }

    /**
     * Stores decoded or drawn content under the key and returns its slot, or -1; it prefers an
     * empty or invalid slot and evicts only when there is none.
     */
    protected synchronized int O(byte[] rasterData, byte[] data, boolean isVector,
                                 List<ae> paths, String key) {
        int index = -1;
        if (rasterData == null && data == null && paths == null) {
            return -1;
        } else {
            try {
                index = this.O0();
                if (index < 0) {
                    index = this.O();
                }

                if (index < 0 || this.O == null) {
                    return -1;
                } else {
                    // The old bitmap is recycled before reuse, so any earlier holder of this
                    // slot's bitmap must not draw it afterwards.
                    if (this.O[index] != null && this.O[index].O != null &&
                            !this.O[index].O.isRecycled()) {
                        this.O[index].O.recycle();
                        this.O[index].O = null;
                    }

                    if (this.O[index].O0O != null) {
                        this.O[index].O0O.clear();
                        this.O[index].O0O = null;
                    }

                    if (isVector && rasterData != null) {
                        try {
                            this.O[index].O = BitmapFactory.decodeByteArray(rasterData, 0, rasterData.length);
                        } catch (OutOfMemoryError out) {
                            // the slot stays without a bitmap
                        } catch (Throwable th) {
                            at.O(th, "BitmapManager", "setBitmapData");
                        }
                    } else if (data != null) {
                        try {
                            this.O[index].O = BitmapFactory.decodeByteArray(data, 0, data.length);
                        } catch (OutOfMemoryError out) {
                            // the slot stays without a bitmap
                        } catch (Throwable th) {
                            at.O(th, "BitmapManager", "setBitmapData");
                        }
                    }

                    // Drawn paths replace any decoded bitmap with a square ARGB_4444 bitmap sized
                    // by the size provider.
                    if (paths != null) {
                        this.O[index].O = Bitmap.createBitmap(this.O0O.O.O,
                                this.O0O.O.O, Bitmap.Config.ARGB_4444);
                        this.O(this.O[index].O, paths);
                    }

                    if (this.O[index].O == null && this.O[index].O0O == null) {
                        return -1;
                    } else {
                        if (this.O[index] != null) {
                            this.O[index].OO = true;
                            this.O[index].O0 = key;
                            this.O[index].O00 = O00();
                            if (this.OO0) {
                                this.O[index].OOO = O00();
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

    private long O00() {
        return System.nanoTime();
    }

    // Keeps the least recently used entries, invalidates them and returns the oldest slot
    protected int O() {
        int oldest = -1;
        O_2 candidate;
        int j;

        for (j = 0; j < this.OO; ++j) {
            this.O00[j] = null;
        }

        for (int i = 0; i < this.O0; ++i) {
            candidate = this.O[i];

            for (j = 0; j < this.OO; ++j) {
                if (this.O00[j] == null) {
                    this.O00[j] = candidate;
                    break;
                }

                // Swaps so the younger entry carries on to later positions, keeping the buffer
                // sorted oldest first.
                if (this.O00[j].O00 > candidate.O00) {
                    O_2 swap = this.O00[j];
                    this.O00[j] = candidate;
                    candidate = swap;
                }
            }
        }

        for (j = 0; j < this.OO; ++j) {
            if (this.O00[j] != null) {
                this.O00[j].OO = false;
                if (oldest < 0) {
                    oldest = this.O00[j].OO0;
                }
            }
        }

        return oldest;
    }

    /**
     * The first empty slot wins over the first invalid one; an empty slot gets a new entry that
     * records its own index.
     */
    protected int O0() {
        int emptySlot = -1;
        int invalidSlot = -1;

        for (int i = 0; i < this.O0; ++i) {
            if (this.O[i] == null) {
                emptySlot = i;
                break;
            }
            if (!this.O[i].OO && invalidSlot < 0) {
                invalidSlot = i;
            }
        }

        if (emptySlot < 0 && invalidSlot >= 0) {
            emptySlot = invalidSlot;
        }

        if (emptySlot >= 0 && this.O[emptySlot] == null) {
            this.O[emptySlot] = new O_2();
            this.O[emptySlot].OO0 = emptySlot;
        }

        return emptySlot;
    }

    /**
     * Recycles all bitmaps but keeps the entries and their keys, so later lookups return -1 for
     * them.
     */
    protected void OO() {
        for (int i = 0; i < this.O0; ++i) {
            if (this.O[i] != null) {
                if (this.O[i].O != null && !this.O[i].O.isRecycled()) {
                    this.O[i].O.recycle();
                }

                this.O[i].O = null;
            }
        }
    }

    /**
     * Draws each group as one stroked polyline; the colour depends on the group type and carries
     * over from the previous group for other types.
     */
    private void O(Bitmap bitmap, final List<ae> groups) {
        CanvasDrawable drawable = new CanvasDrawable() {
            @Override
            public void draw(Canvas canvas) {
                if (h.this.O000 == null) {
                    h.this.O000 = new Paint();
                    h.this.O000.setStyle(Paint.Style.STROKE);
                    h.this.O000.setDither(true);
                    h.this.O000.setAntiAlias(true);
                    h.this.O000.setStrokeJoin(Paint.Join.ROUND);
                    h.this.O000.setStrokeCap(Paint.Cap.ROUND);
                }

                if (h.this.OO00 == null) {
                    h.this.OO00 = new Path();
                }

                int groupSize = groups.size();

                for (int i = 0; i < groupSize; ++i) {
                    ae pointGroup = (ae) groups.get(i);
                    if (pointGroup != null) {
                        h.this.O000.setStrokeWidth(3.0F);
                        int groupType = pointGroup.O0();
                        if (groupType == 1) {
                            h.this.O000.setColor(-65536);
                        } else if (groupType == 2) {
                            h.this.O000.setColor(-256);
                        } else if (groupType == 3) {
                            h.this.O000.setColor(-16711936);
                        }

                        List<PointF> pointList = pointGroup.O();
                        int pointCount = pointList.size();
                        boolean isFirst = true;

                        for (int j = 0; j < pointCount; ++j) {
                            PointF point = (PointF) pointList.get(j);
                            if (point != null) {
                                if (isFirst) {
                                    isFirst = false;
                                    h.this.OO00.moveTo(point.x, point.y);
                                } else {
                                    h.this.OO00.lineTo(point.x, point.y);
                                }
                            }
                        }

                        canvas.drawPath(h.this.OO00, h.this.O000);
                        // Reset so the next group does not redraw the points of this one.
                        h.this.OO00.reset();
                    }
                }
            }
        };
        BitmapCanvas bitmapCanvas = new BitmapCanvas(null);
        bitmapCanvas.setBitmap(bitmap);
        bitmapCanvas.draw(drawable);
    }

    private class O_2 {
        Bitmap O = null;
        String O0 = "";
        boolean OO = false;
        long O00 = 0L;
        int OO0 = -1;
        long OOO = 0L;
        List<ae> O0O = null;

        public O_2() {
        }
    }
}
