/*
 * Hosts a map view inside a ViewGroup, passes the host's lifecycle calls to it, and hands out its
 * MapController.
 */
package com.cyterio.multi.map;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

/**
 * 地图view
 */

public interface MapContainer {

    void attachTo(ViewGroup container);

    void create(Context context, Bundle savedInstanceState);

    void onResume();

    void onDestroy();

    void onPause();

    MapController getController();

}
