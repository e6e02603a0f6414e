package com.cyterio.multi.module.plugin.enable;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyterio.multi.R;
import com.lody.virtual.client.ipc.VPackageManager;

import java.util.Iterator;
import java.util.List;

/**
 * The engine's plugins for one app; a tap on a row enables or disables the plugin for the app.
 */
public class PluginEnableAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    private final Context context;
    private final List<PluginItem> plugins;
    private final String appPackage;
    /** Whether a plugin the app had enabled was turned off or removed, or one was turned on. */
    private boolean changed;

    /**
     * Registers itself as the list's click handler; click positions index this adapter's list, so
     * it must be the list showing this adapter.
     */
    public PluginEnableAdapter(Context context, ListView listView, List<PluginItem> plugins, String appPackage) {
        this.context = context;
        this.plugins = plugins;
        this.appPackage = appPackage;
        listView.setOnItemClickListener(this);
    }

    /** The adapter's own list. */
    public List<PluginItem> getPlugins() {
        // Changes made through it show only after notifyDataSetChanged.
        return plugins;
    }

    public void removePlugin(String packageName) {
        // Every entry with that package is removed, not just the first.
        for (Iterator<PluginItem> it = plugins.iterator(); it.hasNext(); ) {
            PluginItem plugin = it.next();
            if (plugin.packageName.equals(packageName)) {
                it.remove();
                // Only removing an enabled plugin (type 1) counts as a change; types 0 and 2 leave
                // the flag as it was.
                changed |= plugin.type == 1;
            }
        }
    }

    public boolean isChanged() {
        return changed;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PluginItem plugin = plugins.get(position);
        // Types 0 and 2 both enable; only 1 disables. Enabling a new plugin also drops its new
        // mark.
        boolean enable = plugin.type != 1;
        VPackageManager.get().setPluginEnabled(appPackage, plugin.packageName, enable);
        plugin.type = enable ? 1 : 0;
        // Any tap counts, even turning a plugin on and off again.
        changed = true;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return plugins.size();
    }

    @Override
    public PluginItem getItem(int position) {
        return plugins.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_plugin_enable, parent, false);
        }
        PluginItem plugin = plugins.get(position);
        // The label comes from the engine; the package name stands in when the engine has no info.
        ApplicationInfo info = VPackageManager.get().getApplicationInfo(plugin.packageName, 0, 0);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(
                info == null ? plugin.packageName : info.loadLabel(context.getPackageManager()));
        ImageView icon = (ImageView) convertView.findViewById(R.id.iv_icon);
        if (plugin.icon != null) {
            icon.setImageDrawable(plugin.icon);
        } else {
            // Rows are recycled, so the icon is always set, or a reused row would keep the last
            // one.
            icon.setImageResource(android.R.mipmap.sym_def_app_icon);
        }
        // Set both ways for the same reason as the icon.
        convertView.findViewById(R.id.tv_new).setVisibility(plugin.type == 2 ? View.VISIBLE : View.GONE);
        ((CheckBox) convertView.findViewById(R.id.cb_enable)).setChecked(plugin.type == 1);
        return convertView;
    }
}
