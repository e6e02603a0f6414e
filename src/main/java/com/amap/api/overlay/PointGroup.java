/*
 * Holds an index and a mutable list of screen points that getPoints returns directly.
 */
package com.amap.api.overlay;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

class PointGroup {
    private int index;
    private List<PointF> points = new ArrayList<PointF>();

    public PointGroup() {
    }

    public List<PointF> getPoints() {
        return this.points;
    }

    public int getIndex() {
        return this.index;
    }

}
