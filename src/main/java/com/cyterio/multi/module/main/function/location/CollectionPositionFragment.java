/*
 * Shows the base position list and keeps it current from local broadcasts: initData registers a
 * receiver for the "CollectionPositionChange" action whose address and latLng extras go to
 * updatePosition, taps pass the row's latLng to the host activity, and onDestroyView unregisters
 * the receiver.
 */
package com.cyterio.multi.module.main.function.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;

import com.cyterio.multi.application.MyApplication;
import com.cyterio.multi.base.collection.BasePositionListFragment;
import com.cyterio.multi.base.collection.CollectionHostActivity;
import com.cyterio.multi.geo.model.latlng.LatLng2;
import com.cyterio.multi.module.collection.CollectionPositionBean;

public class CollectionPositionFragment extends BasePositionListFragment {


    private BroadcastReceiver receiver;
    private LocalBroadcastManager localBroadcastManager;

    @Override
    protected void initData() {
        super.initData();

        // 注册广播
        localBroadcastManager = LocalBroadcastManager.getInstance(MyApplication.instance);
        // The manager comes from the application context, so it outlives the fragment and the
        // receiver stays registered until onDestroyView removes it.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                if (intent != null) {
                    String address = intent.getStringExtra("address");
                    LatLng2 latLng2 = intent.getParcelableExtra("latLng");
                    // A broadcast missing either extra is ignored; latLng must be sent as a
                    // parcelable LatLng2.
                    if (address != null && latLng2 != null)
                        updatePosition(address, latLng2);
                }
            }
        };

        localBroadcastManager.registerReceiver(receiver, new IntentFilter("CollectionPositionChange"));

    }

    @Override
    protected AdapterView.OnItemClickListener createItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The host activity must be a CollectionHostActivity, or this cast throws.
                CollectionPositionBean item = (CollectionPositionBean) parent.getItemAtPosition(position);
                ((CollectionHostActivity) getActivity()).selectLocation(item.latLng);
            }
        };
    }

    @Override
    public void onDestroyView() {
        // Needs initData to have run, since both fields are assigned only there.
        localBroadcastManager.unregisterReceiver(receiver);
        super.onDestroyView();
    }
}
