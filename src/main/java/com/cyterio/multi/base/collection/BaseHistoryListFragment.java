package com.cyterio.multi.base.collection;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyterio.multi.R;
import com.cyterio.multi.base.BaseFragment;
import com.cyterio.multi.module.collection.CollectionHistoryAdapter;

/**
 * The history tab: the locations mocked in the last week (CollectionHistoryAdapter), with a button
 * that clears them. The subclass says what a tap on a row does.
 */
public abstract class BaseHistoryListFragment extends BaseFragment {

    private CollectionHistoryAdapter adapter;

    protected abstract AdapterView.OnItemClickListener createItemClickListener();

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view itself.
        return inflater.inflate(R.layout.fragment_collection_list, container, false);
    }

    @Override
    protected void initViews(View view, @Nullable Bundle savedInstanceState) {
        ListView listView = view.findViewById(R.id.lv_collection);
        listView.setEmptyView(view.findViewById(R.id.tv_empty));
        adapter = new CollectionHistoryAdapter();
        listView.setAdapter(adapter);
        // The subclass gives its listener again each time the view is built.
        listView.setOnItemClickListener(createItemClickListener());
        view.findViewById(R.id.btn_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears at once, with no confirmation; the empty view then shows.
                adapter.clearHistory();
            }
        });
    }
}
