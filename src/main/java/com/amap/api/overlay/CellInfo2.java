/*
 * Holds one cell tower observation, with its identity fields, signal, type and bookkeeping flags,
 * as public fields that CellCache reads and restamps. The type code picks which fields identify
 * the cell: 1, 3 and 4 use lac, cid and mnc, and 2 uses bid, nid and sid. toString and matches
 * both branch on that code, and any other code prints as unknown and matches nothing.
 */
package com.amap.api.overlay;

import java.util.Locale;

public class CellInfo2 {
    public int mcc;
    public int mnc;
    public int lac;
    public int cid;
    public int arfcn;
    public int psc;
    public int sid;
    public int nid;
    public int bid;
    public int signal;
    /**
     * 1 is printed as GSM, 2 as CDMA, 3 as LTE and 4 as WCDMA; other values are treated as
     * unknown.
     */
    public int cellType;
    public short age;
    /**
     * Set by CellCache to the time the signal was last seen to change.
     */
    public long timestamp;
    public boolean registered;
    /**
     * Starts true; CellCache skips any cell whose flag is false.
     */
    public boolean valid;
    private static CellInfo2 sharedInstance = null;

    /**
     * Every identity field starts at 0 and the signal at -113, so until a caller fills them, cells
     * of the same type hold equal identity fields.
     */
    protected CellInfo2(int cellType, boolean registered) {
        this.age = 0;
        this.timestamp = 0L;
        this.registered = false;
        this.valid = true;
        this.mcc = 0;
        this.mnc = 0;
        this.lac = 0;
        this.cid = 0;
        this.arfcn = 0;
        this.psc = 0;
        this.sid = 0;
        this.nid = 0;
        this.bid = 0;
        this.signal = -113;
        this.cellType = 0;
        this.cellType = cellType;
        this.registered = registered;
    }

    @Override
    public String toString() {
        // Stays "unknown" for any type outside 1 to 4.
        String result = "unknown";
        switch(this.cellType) {
            case 1:
                // A fixed locale keeps the numeric formatting the same whatever the device's
                // default locale is.
                result = String.format(Locale.CHINA, "GSM lac=%d, cid=%d, mnc=%s, valid=%b, sig=%d, age=%d, reg=%b", new Object[]{Integer.valueOf(this.lac), Integer.valueOf(this.cid), Integer.valueOf(this.mnc), Boolean.valueOf(this.valid), Integer.valueOf(this.signal), Short.valueOf(this.age), Boolean.valueOf(this.registered)});
                break;
            case 2:
                result = String.format(Locale.CHINA, "CDMA bid=%d, nid=%d, sid=%d, valid=%b, sig=%d, age=%d, reg=%b", new Object[]{Integer.valueOf(this.bid), Integer.valueOf(this.nid), Integer.valueOf(this.sid), Boolean.valueOf(this.valid), Integer.valueOf(this.signal), Short.valueOf(this.age), Boolean.valueOf(this.registered)});
                break;
            case 3:
                result = String.format(Locale.CHINA, "LTE lac=%d, cid=%d, mnc=%s, valid=%b, sig=%d, age=%d, reg=%b", new Object[]{Integer.valueOf(this.lac), Integer.valueOf(this.cid), Integer.valueOf(this.mnc), Boolean.valueOf(this.valid), Integer.valueOf(this.signal), Short.valueOf(this.age), Boolean.valueOf(this.registered)});
                break;
            case 4:
                result = String.format(Locale.CHINA, "WCDMA lac=%d, cid=%d, mnc=%s, valid=%b, sig=%d, age=%d, reg=%b", new Object[]{Integer.valueOf(this.lac), Integer.valueOf(this.cid), Integer.valueOf(this.mnc), Boolean.valueOf(this.valid), Integer.valueOf(this.signal), Short.valueOf(this.age), Boolean.valueOf(this.registered)});
        }

        return result;
    }

    /**
     * True only when both cells have the same type in 1 to 4 and their identity fields are equal;
     * signal, age, registration and validity are ignored, and a null argument or unknown type
     * gives false.
     */
    public boolean matches(CellInfo2 cell) {
        boolean result = false;
        if (cell != null) {
            switch(cell.cellType) {
                case 1:
                    if (this.cellType == 1 && cell.lac == this.lac && cell.cid == this.cid && cell.mnc == this.mnc) {
                        result = true;
                    }
                    break;
                case 2:
                    if (this.cellType == 2 && cell.bid == this.bid && cell.nid == this.nid && cell.sid == this.sid) {
                        result = true;
                    }
                    break;
                case 3:
                    if (this.cellType == 3 && cell.lac == this.lac && cell.cid == this.cid && cell.mnc == this.mnc) {
                        result = true;
                    }
                    break;
                case 4:
                    if (this.cellType == 4 && cell.lac == this.lac && cell.cid == this.cid && cell.mnc == this.mnc) {
                        result = true;
                    }
            }
        }

        return result;
    }

    public int getLac() {
        return this.lac;
    }

    public int getCid() {
        return this.cid;
    }

    public int getNid() {
        return this.nid;
    }

    public int getBid() {
        return this.bid;
    }

    /**
     * CellCache compares this value to decide whether a cell's steady period restarts.
     */
    public int getSignalStrength() {
        return this.signal;
    }
}
