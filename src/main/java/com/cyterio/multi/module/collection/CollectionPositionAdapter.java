/*
 * A list adapter for collected positions, loaded once from CollectionPositionDao. Each row shows
 * the nickname, or the address when there is no nickname, along with the formatted collection
 * time. removePosition changes only the list in memory and does not refresh the view.
 * clearPositions deletes each row from the database by timestamp, then empties the list and
 * refreshes.
 */
package com.cyterio.multi.module.collection;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyterio.multi.R;
import com.cyterio.multi.database.CollectionPositionDao;
import com.cyterio.multi.utils.DateFormatter;

import java.util.List;

public class CollectionPositionAdapter extends BaseAdapter {
    /*
     * 数据库中收藏的位置
     */
    private final List<CollectionPositionBean> positions;

    public CollectionPositionAdapter() {
        // The DAO list is held as it is. removePosition and clearPositions change it, and
        // getPositions exposes it to callers.
        this.positions = CollectionPositionDao.getAll();
    }

    @Override
    public int getCount() {
        return positions.size();
    }

    @Override
    public Object getItem(int position) {
        return getPosition(position);
    }

    public CollectionPositionBean getPosition(int position) {
        return positions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the index, so it is not stable when rows are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PositionViewHolder holder;
        if(convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_collection_position, parent, false);

            holder = new PositionViewHolder();
            holder.contentLayout = convertView.findViewById(R.id.ll_content);
            holder.addressView = convertView.findViewById(R.id.tv_address);// 地址
            holder.timeView = convertView.findViewById(R.id.tv_time);// 收藏时间
            convertView.setTag(holder);
        } else {
            holder = (PositionViewHolder) convertView.getTag();
        }
        // 显示
        bindTitle(position, holder.addressView);
        bindTime(position, holder.timeView);

        return convertView;
    }

    public void removePosition(CollectionPositionBean bean) {
        // This removes the first element that is equal under CollectionPositionBean.equals, which
        // compares all five fields. A copy that differs in any field, nickname included, is left
        // in place. The database is not touched and the view is not refreshed, so the caller must
        // call notifyDataSetChanged.
        positions.remove(bean);
    }

    public void clearPositions() {
        for(CollectionPositionBean bean : positions) {
            CollectionPositionDao.deleteByTimestamp(bean.timestamp);
        }
        positions.clear();
        notifyDataSetChanged();
    }

    public List<CollectionPositionBean> getPositions() {
        return positions;
    }


    /**
     * A null or empty nickname falls back to the address, so a bean with nickname "" shows its
     * address.
     */
    private void bindTitle(int position, TextView addressView) {
        if(!TextUtils.isEmpty(positions.get(position).nickname)) {
            addressView.setText(positions.get(position).nickname);
        } else {
            addressView.setText(positions.get(position).address);
        }
    }

    private void bindTime(int position, TextView timeView) {
        timeView.setText(DateFormatter.formatDateTime(positions.get(position).timestamp));
    }

    /**
     * Caches a row's views so that findViewById runs only when the row is first inflated.
     */
    private static final class PositionViewHolder {
        LinearLayout contentLayout;
        TextView addressView;
        TextView timeView;
    }
}
