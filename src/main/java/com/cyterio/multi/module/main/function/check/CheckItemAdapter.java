/*
 * Backs a list of installed-app rows, each with an icon, label and checkbox, and records which
 * packages the user ticks. Rows come from CheckItem entries copied into an internal list. getView
 * binds each recycled row and points that row's listener at the current position, so checkbox taps
 * write straight back into the matching entry. Icons are fetched through the PackageManager and
 * kept in a memory-bounded LRU cache keyed by package name. Callers read the outcome through
 * getCheckedPackages and isChanged.
 */
package com.cyterio.multi.module.main.function.check;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyterio.multi.R;
import com.cyterio.multi.application.MyApplication;

import java.util.ArrayList;
import java.util.List;

class CheckItemAdapter extends BaseAdapter {
    private List<CheckItem> items = new ArrayList<>();
    private LruCache<String, Drawable> mImageCache;
    /**
     * Becomes true once the user ticks any box and is never cleared afterwards; unticking never
     * sets it, so a session of only unticks reports no change.
     */
    private boolean changed = false;

    private PackageManager mPackageManager;

    CheckItemAdapter(List<CheckItem> items){
        this.items.addAll(items);
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        // A quarter of the maximum heap, e.g. a 256 MB heap gives a 64 MB icon budget.
        int mCacheSize = maxMemory / 4;
        // Sized in bytes: each icon counts as its pixels at 4 bytes each.
        mImageCache = new LruCache<String, Drawable>(mCacheSize) {
            @Override
            protected int sizeOf(String key, Drawable value) {
                // Clamped to at least 1 because drawables without an intrinsic size report -1 or
                // 0, which would otherwise give zero or negative entry sizes that LruCache
                // rejects.
                return Math.max(1, value.getIntrinsicWidth() * value.getIntrinsicHeight() * 4);
            }
        };
        mPackageManager = MyApplication.instance
                .getApplicationContext().getPackageManager();
    }

    void setItems(List<CheckItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    boolean isChanged() {
        return changed;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CheckItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_detection_detail, parent, false);

            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_choose);
            holder.name = (TextView) convertView.findViewById(R.id.tv_appName);

            holder.listener = new CheckedChangeListener();
            holder.checkBox.setOnCheckedChangeListener(holder.listener);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.icon.setImageDrawable(loadIcon(items.get(position).packageName));
        holder.name.setText(items.get(position).label);
        // Rows are recycled, so the listener created with the row must be repointed at the item it
        // now shows before the checkbox is set.
        holder.listener.setPosition(position);
        // Binding the row must not count as a user change
        holder.listener.suppressed = true;
        holder.checkBox.setChecked(items.get(position).checked);
        holder.listener.suppressed = false;
        return convertView;
    }
    /**
     * Exposes the internal list itself, so changes made by the caller affect what the adapter
     * shows.
     */
    public List<CheckItem> getItems() {
        return items;
    }


    /**
     * Returns null for a package that is not found; that miss is not cached, so the lookup repeats
     * on each bind, and the null drawable clears any icon left on a recycled row.
     */
    private Drawable loadIcon(String packageName) {
        Drawable d = mImageCache.get(packageName);
        if (d == null) {
            try {
                ApplicationInfo applicationInfo =
                        mPackageManager.getApplicationInfo(packageName, 0);
                d = applicationInfo.loadIcon(mPackageManager);
                mImageCache.put(packageName, d);
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return d;
    }

    private static class ViewHolder {
        ImageView icon;
        TextView name;
        CheckBox checkBox;
        CheckedChangeListener listener;
    }
    List<String> getCheckedPackages() {
        List<String> checks = new ArrayList<>();
        for(CheckItem checkItem : items) {
            if(checkItem.checked) {
                checks.add(checkItem.packageName);
            }
        }
        // Returns null rather than an empty list when nothing is ticked, so callers must check for
        // null.
        return checks.isEmpty() ? null : checks;
    }
    private class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        private int position;
        private boolean suppressed;

        private void setPosition(int position){
            this.position = position;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(!suppressed){
                items.get(position).checked = isChecked;
                if(isChecked) {
                    changed = true;
                }
            }
        }
    }
}
