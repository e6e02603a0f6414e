package com.cyterio.multi.view.recycler;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns taps and long presses on a RecyclerView's items into onItemClick / onItemLongClick with
 * the item's adapter position.
 */
public abstract class RecyclerClickListener implements RecyclerView.OnItemTouchListener {
    private final GestureDetector gestureDetector;

    public RecyclerClickListener(final RecyclerView recyclerView) {
        // Taps and long presses are recognised by the detector, not by the item views.
        gestureDetector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                // A tap on empty space, outside any item, reports nothing.
                if (child != null) {
                    RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
                    // The adapter position can be NO_POSITION (-1) while the adapter is changing,
                    // so onItemClick has to handle it.
                    onItemClick(holder.getAdapterPosition(), holder);
                }
                // Returning true only tells the detector the tap was handled. The event itself is
                // never intercepted.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
                    onItemLongClick(holder.getAdapterPosition(), holder);
                }
            }
        });
    }

    public abstract void onItemClick(int position, RecyclerView.ViewHolder vh);

    public abstract void onItemLongClick(int position, RecyclerView.ViewHolder vh);

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        // Every event goes to the detector, but false is always returned, so item views keep their
        // own touch handling and scrolling still works.
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
