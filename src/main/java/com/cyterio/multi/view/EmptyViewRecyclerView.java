/*
 * A RecyclerView that toggles itself against a separate empty view. An observer registered on the
 * current adapter re-runs updateEmptyState when the whole data set changes or items are inserted
 * or removed, and setAdapter and setEmptyView run it directly. Nothing changes until both an empty
 * view and an adapter are set, so they may be supplied in either order.
 */
package com.cyterio.multi.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class EmptyViewRecyclerView extends RecyclerView {
    private View emptyView;

    private EmptyViewObserver observer;

    public EmptyViewRecyclerView(Context context) {
        super(context);
        observer = new EmptyViewObserver();
    }

    public EmptyViewRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        observer = new EmptyViewObserver();
    }

    public EmptyViewRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        observer = new EmptyViewObserver();
    }

    private void updateEmptyState() {
        if (emptyView != null) {
            Adapter adapter = getAdapter();
            if (adapter != null) {
                // Zero items shows the empty view and hides this list with GONE; any other count
                // does the reverse.
                if (adapter.getItemCount() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The observer leaves the adapter being replaced, so it can be registered again below.
        if (getAdapter() != null) {
            getAdapter().unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
            updateEmptyState();
        }
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyState();
    }

    /**
     * Handles only whole-set changes, inserts and removals, the notifications that can change the
     * item count; range changes and moves leave both views as they are.
     */
    private class EmptyViewObserver extends AdapterDataObserver {
        @Override
        public void onChanged() {
            updateEmptyState();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyState();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyState();
        }
    }
}
