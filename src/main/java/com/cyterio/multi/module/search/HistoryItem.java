/*
 * Pairs a history entry's display text with its place.
 */
package com.cyterio.multi.module.search;

import com.cyterio.multi.geo.model.latlng.LatLngBase;

public class HistoryItem {
    public String text;
    public LatLngBase place;
}
