/*
 * Routes taps on the main app grid. A tap on the last cell, the add button, opens the app chooser
 * and passes it the package names already in the list. A tap on any other cell opens the detail
 * screen for that app. Both screens start for a result, with request codes 1 and 2, which
 * MainActivity.onActivityResult matches. Long presses do nothing.
 */
package com.cyterio.multi.module.main;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.cyterio.multi.view.recycler.RecyclerClickListener;

import java.util.ArrayList;
import java.util.List;

class AppListClickListener extends RecyclerClickListener {
    private final Activity activity;
    private final RecyclerView recyclerView;

    AppListClickListener(Activity activity, RecyclerView recyclerView) {
        super(recyclerView);
        this.activity = activity;
        this.recyclerView = recyclerView;
    }

    @Override
    public void onItemClick(int position, RecyclerView.ViewHolder vh) {
        AppListAdapter adapter = (AppListAdapter) recyclerView.getAdapter();
        List<AppInfo> apps = adapter.getApps();
        if (isAddButton(position)) { // add button
            ArrayList<String> packageNameList = new ArrayList<>(apps.size());
            // This loop covers the add button too, so its empty package name is also in the list.
            for (AppInfo appInfo : apps) {
                packageNameList.add(appInfo.packageName);
            }
            Intent intent = new Intent(activity, MainChooseAppActivity.class);
            intent.putExtra("packageNameList", packageNameList);
            activity.startActivityForResult(intent, 1);
        } else { // app
            Intent intent = new Intent(activity, MainAppDetailActivity.class);
            // The AppInfo goes through its parcel, so the detail screen receives it without an
            // icon.
            intent.putExtra("bean", apps.get(position));
            activity.startActivityForResult(intent, 2);
        }
    }

    @Override
    public void onItemLongClick(int position, RecyclerView.ViewHolder vh) {

    }

    private boolean isAddButton(int position) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // Relies on the add button being the final item. With three apps plus the button,
        // getItemCount is 4, so only position 3 counts as the button.
        return position == adapter.getItemCount() - 1;
    }
}
