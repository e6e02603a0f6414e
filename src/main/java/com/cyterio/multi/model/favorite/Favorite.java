package com.cyterio.multi.model.favorite;

import com.cyterio.multi.geo.model.latlng.LatLngBase;

/**
 * One place found by a search: title is its address, note its name, place its coordinate (may be
 * null).
 */
public class Favorite {
    public String title;
    public String note;
    public LatLngBase place;
}
