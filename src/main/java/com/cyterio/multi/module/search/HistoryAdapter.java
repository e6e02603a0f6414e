/*
 * Shows search history entries as text rows, reusing recycled rows through a holder in the row
 * tag. Only each item's text is displayed.
 */
package com.cyterio.multi.module.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyterio.multi.R;

import java.util.List;

public class HistoryAdapter extends BaseAdapter {

    /**
     * Shared with the caller, not copied. This adapter never calls notifyDataSetChanged, so
     * whoever changes the list must call it.
     */
    private final List<HistoryItem> items;

    public HistoryAdapter(List<HistoryItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HistoryViewHolder viewHolder;
        if (convertView == null) {
            // Inflated with the parent's context, since the adapter keeps no context of its own.
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_search_activity_history, parent, false);
            viewHolder = new HistoryViewHolder();
            viewHolder.descriptionView = convertView.findViewById(
                    R.id.tv_description);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (HistoryViewHolder) convertView.getTag();
        }
        HistoryItem item = (HistoryItem) getItem(position);
        viewHolder.descriptionView.setText(item.text);
        return convertView;
    }

    private static class HistoryViewHolder {
        private TextView descriptionView;
    }
}
