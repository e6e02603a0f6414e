package com.cyterio.multi.module.main;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyterio.multi.R;

import java.util.List;

/**
 * The main grid: one cell (icon and label) per cloned app, the add button last.
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.ViewHolder> {
    private final List<AppInfo> apps;

    public AppListAdapter(List<AppInfo> apps) {
        this.apps = apps;
    }

    /**
     * The live list: callers add and remove on it, then notify.
     */
    public List<AppInfo> getApps() {
        return apps;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_main_app, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AppInfo app = apps.get(position);
        if (app.icon == null) {
            // Restored from saved state, where icons are not parcelled.
            AppInfo fresh = app.packageName.isEmpty() ? AppInfo.createAddButton() : AppInfo.fromPackage(app.packageName);
            app.icon = fresh != null ? fresh.icon : null;
        }
        holder.icon.setImageDrawable(app.icon);
        holder.label.setText(app.label);
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView label;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_icon);
            label = itemView.findViewById(R.id.tv_app);
        }
    }
}
