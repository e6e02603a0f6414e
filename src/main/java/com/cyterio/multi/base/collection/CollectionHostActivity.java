package com.cyterio.multi.base.collection;

import com.cyterio.multi.base.BaseActivity;
import com.cyterio.multi.geo.model.latlng.LatLng2;

/**
 * A screen hosting the collection tabs (history, saved positions): a tapped row's point is handed
 * to selectLocation.
 */
public abstract class CollectionHostActivity extends BaseActivity {

    /**
     * Gets the point of a tapped history or position row.
     */
    public abstract void selectLocation(LatLng2 latLng);
}
