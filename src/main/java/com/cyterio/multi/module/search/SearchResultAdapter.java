/*
 * Lists search results as rows that show a note and a title next to a collect checkbox. The
 * adapter owns a copy of the results and is itself the click listener for every checkbox. Each
 * box's tag holds its row position, so onClick can tell the registered CollectListener which row
 * was tapped and hand it the box.
 */
package com.cyterio.multi.module.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cyterio.multi.R;
import com.cyterio.multi.model.favorite.Favorite;

import java.util.ArrayList;

public class SearchResultAdapter extends BaseAdapter implements View.OnClickListener{

    private LayoutInflater inflater;
    private ArrayList<Favorite> results = new ArrayList<>();
    private CollectListener listener;

    public SearchResultAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Copies the list into the adapter's own list; a null argument throws on addAll.
     */
    public void setResults(ArrayList<Favorite> results) {
        this.results.clear();
        this.results.addAll(results);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public Object getItem(int position) {
        return results.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_map_search_result, parent, false);
            viewHolder = new SearchViewHolder();
            viewHolder.nameView = convertView.findViewById(R.id.tv_primary);
            viewHolder.addressView = convertView.findViewById(R.id.tv_address);
            viewHolder.collectBox = convertView.findViewById(R.id.iv_searchresult_collection);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SearchViewHolder) convertView.getTag();
        }
        viewHolder.nameView.setText(results.get(position).note);
        viewHolder.addressView.setText(results.get(position).title);
        // Recycled rows keep their old check state, so each bind resets the box to unchecked and
        // tags it again with the current position.
        viewHolder.collectBox.setChecked(false);
        viewHolder.collectBox.setOnClickListener(this);
        viewHolder.collectBox.setTag(position);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_searchresult_collection:
                // Clicks are ignored when no listener is set. By this point the click has already
                // toggled the box, so the listener sees the new state and can undo it.
                if (this.listener != null) {
                    CheckBox box = (CheckBox)v;
                    // The tag is the Integer set in getView, for example 3 for the fourth row.
                    int position = (Integer)v.getTag();
                    this.listener.onCollectClick(position, box);
                }
                break;
        }
    }

    public void setCollectListener(CollectListener listener) {
        this.listener = listener;
    }

    public interface CollectListener {
        public void onCollectClick(int index, CheckBox box);
    }

    private static class SearchViewHolder {
        private TextView nameView;
        private TextView addressView;
        private CheckBox collectBox;
    }
}
