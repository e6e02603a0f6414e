/*
 * Picks a location from the collection history: a tapped row's CollectionHistoryBean is read back
 * from the adapter and its latLng is passed to the host activity's selectLocation.
 */
package com.cyterio.multi.module.main.function.location;

import android.view.View;
import android.widget.AdapterView;

import com.cyterio.multi.base.collection.BaseHistoryListFragment;
import com.cyterio.multi.base.collection.CollectionHostActivity;
import com.cyterio.multi.module.collection.CollectionHistoryBean;

public class CollectionHistoryFragment extends BaseHistoryListFragment {
    @Override
    protected AdapterView.OnItemClickListener createItemClickListener() {

        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The host must be a CollectionHostActivity; any other activity makes the cast
                // below throw ClassCastException.
                CollectionHistoryBean item = (CollectionHistoryBean) parent.getItemAtPosition(position);
                ((CollectionHostActivity) getActivity()).selectLocation(item.latLng);
            }
        };
    }
}
