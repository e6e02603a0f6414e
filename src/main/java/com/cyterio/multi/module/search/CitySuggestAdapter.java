/*
 * Feeds city name suggestions to a list view, one text row per city, reusing recycled rows through
 * a view holder kept in each row's tag.
 */
package com.cyterio.multi.module.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyterio.multi.R;

import java.util.ArrayList;
import java.util.List;

public class CitySuggestAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    /**
     * Owned by the adapter; setCities replaces its contents, never the reference.
     */
    private List<String> cities = new ArrayList<>();

    public CitySuggestAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Copies the given names, so later changes to the caller's list do not reach the adapter, then
     * refreshes the view. A null list throws on addAll.
     */
    public void setCities(List<String> cities) {
        this.cities.clear();
        this.cities.addAll(cities);
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public Object getItem(int position) {
        return getCity(position);
    }

    public String getCity(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change meaning whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CityViewHolder holder;
        // Only a new row is inflated and searched for its text view; a recycled row brings its
        // holder in the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_seatch_suggest_city,parent,false);
            holder = new CityViewHolder();
            holder.nameView = convertView.findViewById(R.id.tv_city);
            convertView.setTag(holder);
        } else {
            holder = (CityViewHolder) convertView.getTag();
        }
        holder.nameView.setText(cities.get(position));

        return convertView;
    }

    private static class CityViewHolder {
        TextView nameView;
    }
}
