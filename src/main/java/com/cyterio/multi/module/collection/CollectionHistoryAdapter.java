/*
 * A list adapter for the location history, loaded once from MockLocationDao when it is built. Each
 * row shows the address, the formatted time and a checkbox that is ticked when
 * CollectionPositionDao has a saved position near that point. Ticking a box saves a new collected
 * position and sends a local "CollectionPositionChange" broadcast. Unticking is refused and the
 * box is set back. Every recycled row keeps its own listener in the checkbox tag, pointed at the
 * row's current position on each bind. An updating flag keeps the code's own setChecked calls from
 * being treated as user actions.
 */
package com.cyterio.multi.module.collection;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyterio.multi.R;
import com.cyterio.multi.application.MyApplication;
import com.cyterio.multi.database.CollectionPositionDao;
import com.cyterio.multi.database.MockLocationDao;
import com.cyterio.multi.utils.DateFormatter;
import com.cyterio.multi.view.CollectionBox;

import common.ui.toast.ToastUtils;

import java.util.List;

public class CollectionHistoryAdapter extends BaseAdapter {

    /*
     * 历史记录数据
     */
    private final List<CollectionHistoryBean> items;

    public CollectionHistoryAdapter() {

        // The returned list is held as it is. clearHistory changes it and getItems exposes it, and
        // DAO changes made later do not show until a new adapter is built.
        items = MockLocationDao.listMockLocations();
    }

    @Override
    public int getCount() {

        return items.size();
    }

    @Override
    public Object getItem(int position) {

        return getEntry(position);
    }

    public CollectionHistoryBean getEntry(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The id is just the index, so ids change whenever rows are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HistoryViewHolder holder;
        HistoryCheckListener listener;
        // A listener is created only when a row view is first inflated. It is kept in the checkbox
        // tag so that a recycled view finds the same listener again.
        if(convertView == null) {
            holder = new HistoryViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_collection_history, parent, false);

            holder.rootLayout = convertView.findViewById(R.id.ll_root);
            holder.addressView = convertView.findViewById(R.id.tv_address);// 地址
            holder.timeView = convertView.findViewById(R.id.tv_time);// 时间
            holder.checkBox = convertView.findViewById(R.id.cb_collect);

            listener = new HistoryCheckListener();
            holder.checkBox.setOnCheckedChangeListener(listener);
            holder.checkBox.setTag(listener);

            convertView.setTag(holder);
        } else {
            holder = (HistoryViewHolder) convertView.getTag();
            listener = (HistoryCheckListener) holder.checkBox.getTag();
        }
        // The position must be set before the box changes state. updating stays true around
        // setChecked so that a box that binds as ticked does not save a duplicate collection or
        // send a broadcast.
        listener.setPosition(position);
        listener.updating = true;
        // The ticked state is worked out again on every bind, so rows follow positions saved since
        // the last refresh.
        holder.checkBox.setChecked(CollectionPositionDao.hasNearby(items.get(position).latLng));
        listener.updating = false;
        holder.addressView.setText(items.get(position).address);
        holder.timeView.setText(DateFormatter.formatDateTime(items.get(position).timestamp));
        return convertView;
    }

    /**
     * Each record is deleted by its timestamp before the list is emptied and the view refreshed.
     */
    public void clearHistory() {
        for(CollectionHistoryBean item : items) {
            MockLocationDao.deleteMockLocation(item.timestamp);
        }
        items.clear();
        notifyDataSetChanged();
    }

    public List<CollectionHistoryBean> getItems() {
        return items;
    }

    private class HistoryCheckListener implements CompoundButton.OnCheckedChangeListener {
        private int position;
        /**
         * This flag is true only while the code itself sets the checkbox state. onCheckedChanged
         * then returns at once.
         */
        private boolean updating;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(updating) {
                return;
            }

            if(!isChecked) { // 已收藏，不能在此取消
                ToastUtils.show(R.string.collection_exists);
                updating = true;
                // The box is set back with updating raised, so this setChecked does not call back
                // into the branch that handles the user's change.
                buttonView.setChecked(true);
                updating = false;
            } else {
                // 保存数据
                CollectionPositionBean positionBean = new CollectionPositionBean();
                positionBean.address = items.get(position).address;
                positionBean.latLng = items.get(position).latLng;
                // Only address and coordinates are filled in; nickname, id and timestamp keep
                // their field defaults here. The refresh rebinds every row, so other history rows
                // close to the same point also show as ticked.
                CollectionPositionDao.save(positionBean);
                notifyDataSetChanged();

                // 发送广播
                LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(MyApplication.instance);
                // Receivers must register for this same action string and read the "address" and
                // "latLng" extras.
                Intent intent = new Intent("CollectionPositionChange");
                intent.putExtra("address", items.get(position).address);
                intent.putExtra("latLng", items.get(position).latLng);
                localBroadcastManager.sendBroadcast(intent);
            }
        }
    }

    /**
     * Caches a row's views so that findViewById runs only when the row is first inflated.
     */
    private static class HistoryViewHolder {
        LinearLayout rootLayout;
        TextView addressView;
        TextView timeView;
        CollectionBox checkBox;
    }
}
