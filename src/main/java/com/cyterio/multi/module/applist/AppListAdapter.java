/*
 * Backs the app picker list: rows show each app's icon and label, and icons come from
 * PackageManager into a size-bounded LruCache. getPositionForSection maps an index letter to the
 * first matching row and memoizes it. The adapter holds its own copy of the list. setItems
 * replaces that copy and clears the memoized positions, which would otherwise point at old rows.
 */
package com.cyterio.multi.module.applist;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyterio.multi.R;
import com.cyterio.multi.application.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppListAdapter extends BaseAdapter {
    final private Drawable placeholderIcon;
    final private PackageManager packageManager;
    private LruCache<String, Drawable> iconCache ;
    private final HashMap<String, Integer> sectionIndex;
    private List<AppItem> items;
    /**
     * While true, icons not yet cached show the placeholder and are not loaded, so binding makes
     * no PackageManager call.
     */
    public boolean showPlaceholder;

    public AppListAdapter(List<AppItem> items) {
        this.items = new ArrayList<>(items);
        long maxMemory = Runtime.getRuntime().maxMemory();
        // The cache is given a quarter of the max heap in bytes; each icon counts as its pixels at
        // 4 bytes each.
        int cacheSize = (int) Math.min(maxMemory / 4, Integer.MAX_VALUE);
        iconCache = new LruCache<String, Drawable>(cacheSize) {
            @Override
            protected int sizeOf(String key, Drawable value) {
                // A drawable without an intrinsic size reports -1, which can make the product
                // negative; the floor of 1 keeps every entry counted.
                return Math.max(1, value.getIntrinsicWidth() * value.getIntrinsicHeight() * 4);
            }
        };
        packageManager = MyApplication.appContext.getPackageManager();
        placeholderIcon = ResourcesCompat.getDrawable(MyApplication.appContext.getResources(), R.drawable.ic_app_loading, MyApplication.appContext.getTheme());
        sectionIndex = new HashMap<>();
    }

    public void setItems(List<AppItem> additions) {
        sectionIndex.clear();
        items.clear();
        items.addAll(additions);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public AppItem getItemAt(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable across setItems.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled: a new view stores its ViewHolder as its tag and a reused view hands
        // it back, sparing findViewById on each bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_choose_app, parent, false);
            holder = new ViewHolder();
            holder.icon = convertView.findViewById(R.id.iv_icon);
            holder.name = convertView.findViewById(R.id.tv_app);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // bind icon
        bindIcon(items.get(position).packageName, holder);
        // bind label
        holder.name.setText(this.items.get(position).label);
        return convertView;
    }

    private void bindIcon(String packageName, ViewHolder holder) {
        Drawable cachedIcon = iconCache.get(packageName);
        if (cachedIcon != null) {
            holder.icon.setImageDrawable(cachedIcon);
        } else {
            if (showPlaceholder) {
                holder.icon.setImageDrawable(placeholderIcon);
            } else {
                holder.icon.setImageDrawable(loadIcon(packageName));
            }
        }
    }

    /**
     * Loads synchronously on the calling thread and caches the icon; if the package is gone the
     * result is null, nothing is cached and the row's image is cleared, so the next bind tries
     * again.
     */
    private Drawable loadIcon(String packageName) {
        Drawable icon = null;
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            icon = applicationInfo.loadIcon(packageManager);
            iconCache.put(packageName, icon);
        } catch (PackageManager.NameNotFoundException e) {
            /*NO-OP*/
        }
        return icon;
    }

    private static class ViewHolder {
        ImageView icon;
        TextView name;
    }

    public int getPositionForSection(String section) {

        // 搜索缓存
        Integer position = sectionIndex.get(section);
        // Only found positions are memoized; a miss returns -1 and is searched again on the next
        // call.
        if (position != null) {
            // Found cache.
            return position;
        }
        // '#' is the section for initials starting with a non-letter; the comparator puts those
        // after all letter items, so the first one found marks the section's start.
        if ("#".equals(section)) {
            // 查找第一个非字母开头的位置
            return findNonLetterPosition();
        }
        return findSectionPosition(section);
    }

    private int findNonLetterPosition() {
        for (int i = 0 ; i < this.items.size() ; i ++) {
            String initials = this.items.get(i).initials;
            if (!initials.isEmpty() && !Character.isLetter(initials.charAt(0))) {
                sectionIndex.put("#", i);
                return i;
            }
        }

        return -1;
    }

    private int findSectionPosition(String section) {
        for (int i = 0 ; i < this.items.size() ; i ++) {
            // The prefix match is case-sensitive, so section letters must match the case of
            // initials; on the sorted list, section 'W' gives the first row whose initials begin
            // with W, such as 'WX'.
            if (this.items.get(i).initials.startsWith(section)) {
                sectionIndex.put(section, i);
                return i;
            }
        }
        // not found
        return -1;
    }

}
