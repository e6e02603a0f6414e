package com.cyterio.multi.base;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyterio.multi.R;
import com.cyterio.multi.module.applist.AppItem;
import com.cyterio.multi.module.applist.AppListAdapter;
import com.cyterio.multi.view.FastPositionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * The app pickers' screen: the apps of the subclass's loader in a list with a letter index bar.
 * Subclasses give the loader (onCreateLoader) and handle a tap (onItemClick).
 */
public abstract class BaseAppListActivity extends BaseActivity implements
        LoaderManager.LoaderCallbacks<List<AppItem>>, AdapterView.OnItemClickListener {
    private ListView listView;
    private AppListAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_app_list;
    }

    @Override
    protected void initViews() {
        listView = findViewById(R.id.lv_app);
        // Starts empty; the items arrive in onLoadFinished.
        adapter = new AppListAdapter(new ArrayList<AppItem>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Icons not cached yet are loaded only once a fling has ended.
                adapter.showPlaceholder = scrollState == SCROLL_STATE_FLING;
                if (!adapter.showPlaceholder) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        ((FastPositionBar) findViewById(R.id.fast_position_bar)).setOnActionChangedListener(new FastPositionBar.OnActionChangedListener() {
            @Override
            public void onLetterChanged(String letter) {
                // -1 means no item starts with that letter, so the list stays where it is.
                int position = adapter.getPositionForSection(letter);
                if (position != -1) {
                    listView.setSelection(position);
                }
            }

            @Override
            public void onActionDown() {
            }

            @Override
            public void onActionUp() {
            }
        });
    }

    @Override
    protected void setupActionBar(ActionBar actionBar) {
        // Used without a null check, so activity_app_list must supply a toolbar or the theme an
        // action bar.
        actionBar.setTitle("选择应用");
    }

    @Override
    protected void initData() {
        loadIntentData();
        // Loader id 0 is the one reloadApps restarts; forceLoad starts loading now even if the
        // loader does not start itself.
        getLoaderManager().initLoader(0, null, this).forceLoad();
    }

    /**
     * Reads the starting intent before the loader is made.
     */
    protected void loadIntentData() {
    }

    /**
     * Loads the list again, e.g. after an app was installed or removed.
     */
    public void reloadApps() {
        // progressBar is used without a null check, so the layout must contain pb_loading.
        progressBar.setVisibility(View.VISIBLE);
        getLoaderManager().restartLoader(0, null, this).forceLoad();
    }

    @Override
    public void onLoadFinished(Loader<List<AppItem>> loader, List<AppItem> items) {
        progressBar.setVisibility(View.GONE);
        // Replaces the shown items; the progress bar was hidden first.
        adapter.setItems(items);
    }

    @Override
    public void onLoaderReset(Loader<List<AppItem>> loader) {
    }
}
