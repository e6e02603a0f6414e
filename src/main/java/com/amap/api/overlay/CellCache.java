/*
 * Keeps the most recently seen cell for each identity key together with the time its signal
 * strength last changed, so callers can tell how long a cell has held a steady reading. update
 * folds in one cell at a time and returns that steady time in seconds. refresh replaces the whole
 * map from a scan list at most once per minute and carries timestamps over from the cells it
 * replaces. clear empties the map and lifts the one-minute limit, and buildKey supplies the key
 * that all three share.
 */
package com.amap.api.overlay;

import java.util.ArrayList;
import java.util.HashMap;

public final class CellCache {

    /**
     * Maps a packed identity key to the latest valid cell stored under it; each stored cell's
     * timestamp marks when its signal was last seen to change.
     */
    private HashMap<Long, CellInfo2> cellMap = new HashMap<Long, CellInfo2>();
    /**
     * Time of the last refresh that ran; 0 means none has run since construction or clear, which
     * lets the next refresh run at once.
     */
    private long lastRefreshTime = 0L;

    public CellCache() {
    }

    /**
     * Returns 0 for a null, invalid, new or signal-changed cell; otherwise the new cell inherits
     * the stored timestamp and the result is whole seconds since then, e.g. a stored timestamp
     * 7500 ms old gives 7.
     */
    public final long update(CellInfo2 cell) {
        long delta = 0L;
        if (cell == null || !cell.valid) {
            return 0L;
        } else {
            HashMap<Long, CellInfo2> cells = this.cellMap;
            long key;
            // Types 1, 3 and 4 key on lac and cid and type 2 on nid and bid; any other type shares
            // key 0 with all other unknown cells.
            switch (cell.cellType) {
                case 1:
                case 3:
                case 4:
                    key = buildKey(cell.getLac(), cell.getCid());
                    break;
                case 2:
                    key = buildKey(cell.getNid(), cell.getBid());
                    break;
                default:
                    key = 0L;
                    break;
            }
            CellInfo2 oldCell = cells.get(key);
            if (oldCell == null) {
                cell.timestamp = Clock.nowMillis();
                cells.put(key, cell);
                delta = 0L;
            } else {
                if (oldCell.getSignalStrength() != cell.getSignalStrength()) {
                    cell.timestamp = Clock.nowMillis();
                    cells.put(key, cell);
                    delta = 0L;
                } else {
                    // The incoming object replaces the stored one in every branch, so the
                    // timestamp is copied forward to keep the steady period going.
                    cell.timestamp = oldCell.timestamp;
                    cells.put(key, cell);
                    delta = (Clock.nowMillis() - oldCell.timestamp) / 1000L;
                }
            }
            return delta;
        }
    }

    public final void refresh(ArrayList<? extends CellInfo2> cells) {
        // Shared by both loops; a cell of unknown type takes key 0, as in update.
        long key = 0L;
        if (cells == null) {
            return;
        } else {
            long curTime = Clock.nowMillis();
            // Skips the scan while under 60000 ms have passed since the last refresh, so only the
            // first list in each minute is applied.
            if (this.lastRefreshTime > 0L && curTime - this.lastRefreshTime < 60000L) {
                return;
            } else {
                HashMap<Long, CellInfo2> refreshed = this.cellMap;
                int cellCount = cells.size();

                // The first pass only restamps the incoming cells: an unchanged signal keeps the
                // stored timestamp, a changed one takes curTime, and a cell with no stored match
                // keeps whatever timestamp it already had.
                for (int i = 0; i < cellCount; ++i) {
                    CellInfo2 oldCell = cells.get(i);
                    if (oldCell.valid) {
                        switch (oldCell.cellType) {
                            case 1:
                            case 3:
                            case 4:
                                key = buildKey(oldCell.lac, oldCell.cid);
                                break;
                            case 2:
                                key = buildKey(oldCell.nid, oldCell.bid);
                                break;
                            default:
                                key = 0L;
                                break;
                        }

                        CellInfo2 older = refreshed.get(key);
                        if (older != null) {
                            if (older.getSignalStrength() == oldCell.getSignalStrength()) {
                                oldCell.timestamp = older.timestamp;
                            } else {
                                oldCell.timestamp = curTime;
                            }
                        }
                    }
                }

                // The map is cleared only after the timestamps are copied, so cells absent from
                // the new list are dropped, and a later cell with the same key overwrites an
                // earlier one.
                refreshed.clear();
                int newCount = cells.size();

                for (int i = 0; i < newCount; ++i) {
                    CellInfo2 oldCell = cells.get(i);
                    if (oldCell.valid) {
                        switch (oldCell.cellType) {
                            case 1:
                            case 3:
                            case 4:
                                key = this.buildKey(oldCell.getLac(), oldCell.getCid());
                                break;
                            case 2:
                                key = this.buildKey(oldCell.getNid(), oldCell.getBid());
                                break;
                            default:
                                key = 0L;
                                break;
                        }

                        refreshed.put(key, oldCell);
                    }
                }

                this.lastRefreshTime = curTime;
            }
        }
    }

    /**
     * Resetting lastRefreshTime lets the next refresh run at once instead of waiting out the
     * minute.
     */
    public final void clear() {
        this.cellMap.clear();
        this.lastRefreshTime = 0L;
    }

    // Packs the low 16 bits of each value into one map key.
    private long buildKey(int high, int low) {
        // Example: high 10 and low 300 give 10 << 32 | 300 = 42949673260.
        long key = (long) low & 65535L;
        key |= ((long) high & 65535L) << 32;
        return key;
    }
}
