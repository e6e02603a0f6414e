package com.cyterio.multi.module.main;

import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.TextView;

/**
 * A long-pressed app cell (not the add button) can be dragged; while it is, the delete area shows,
 * and a cell let go over it asks MainActivity to delete that app.
 */
public class DragDeleteCallback extends ItemTouchHelper.Callback {
    private final MainActivity activity;
    private final AppListAdapter adapter;
    private final TextView deleteView;
    private boolean overDelete;

    public DragDeleteCallback(MainActivity activity, RecyclerView recyclerView, AppListAdapter adapter, TextView deleteView) {
        this.activity = activity;
        this.adapter = adapter;
        this.deleteView = deleteView;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        if (viewHolder.getAdapterPosition() == adapter.getItemCount() - 1) {
            return 0;
        }
        int all = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(all, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            deleteView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        if (isCurrentlyActive) {
            // The grid and the delete area share a parent, so their tops are in one frame.
            overDelete = recyclerView.getTop() + viewHolder.itemView.getBottom() + dY > deleteView.getTop();
        }
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        deleteView.setVisibility(View.GONE);
        if (overDelete) {
            overDelete = false;
            activity.confirmDelete(viewHolder.getAdapterPosition());
        }
    }
}
