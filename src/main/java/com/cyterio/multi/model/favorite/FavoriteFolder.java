package com.cyterio.multi.model.favorite;

import com.cyterio.multi.geo.model.PlaceName;

import java.util.ArrayList;

/**
 * The result of one search. resultCode is its result code: 1 places found (favorites), 10 nothing
 * found or failed, 11 the keyword was found in other cities (cities), 12 network error,
 * 13 timeout; 0 means no code was set.
 */
public class FavoriteFolder {
    public int resultCode;
    public ArrayList<Favorite> favorites;
    public ArrayList<PlaceName> cities;
}
