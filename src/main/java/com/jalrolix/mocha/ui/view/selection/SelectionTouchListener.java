package com.jalrolix.mocha.ui.view.selection;

import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Once selectItem starts a selection (on a long press), dragging a finger over the list selects the
 * rows it passes, as the selection helper decides.
 */
public class SelectionTouchListener implements RecyclerView.OnItemTouchListener {
    private SelectionHelper selectionHelper;
    private boolean active;
    private int lastPosition = RecyclerView.NO_POSITION;

    public void setSelectionHelper(SelectionHelper selectionHelper) {
        this.selectionHelper = selectionHelper;
    }

    public void selectItem(int position) {
        if (selectionHelper == null || position < 0) return;
        active = true;
        lastPosition = position;
        selectionHelper.onDragStart(position);
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        if (active && (e.getActionMasked() == MotionEvent.ACTION_UP || e.getActionMasked() == MotionEvent.ACTION_CANCEL)) {
            stop();
        }
        return active;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        if (!active) return;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                View child = rv.findChildViewUnder(e.getX(), e.getY());
                int position = child == null ? RecyclerView.NO_POSITION : rv.getChildAdapterPosition(child);
                if (position != RecyclerView.NO_POSITION && position != lastPosition) {
                    lastPosition = position;
                    selectionHelper.onDragTo(position);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stop();
                break;
        }
    }

    private void stop() {
        active = false;
        lastPosition = RecyclerView.NO_POSITION;
        if (selectionHelper != null) selectionHelper.onDragEnd();
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
