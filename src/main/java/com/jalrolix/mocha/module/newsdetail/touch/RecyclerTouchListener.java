/*
 * Turns raw touches on a RecyclerView into row and sub-view click and long-click callbacks that
 * subclasses implement. onInterceptTouchEvent binds to the RecyclerView it is called for, wraps a
 * GestureHandler in a GestureDetectorCompat and feeds it every event. The handler's onDown,
 * onShowPress, onLongPress and onSingleTapUp share pressedView, isDownPressed and isPressActive
 * with the finger-up cleanup in onInterceptTouchEvent. Holders must be DetailViewHolder and the
 * adapter a BaseNewsAdapter. Positions given to callbacks are layout positions minus the adapter's
 * header count.
 */
package com.jalrolix.mocha.module.newsdetail.touch;

import android.os.Build;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.mocha.module.newdetails.view.BaseNewsAdapter;
import com.jalrolix.mocha.module.newdetails.view.DetailViewHolder;

import java.util.Set;

public abstract class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
    /**
     * Set on the first intercepted event, and replaced together with adapter and detector when
     * events come from a different RecyclerView.
     */
    private RecyclerView recyclerView;
    private GestureDetectorCompat gestureDetector;
    protected BaseNewsAdapter adapter;

    /**
     * True from onDown until resetPressState or the finger-up cleanup; gates show-press,
     * long-press and tap handling.
     */
    private boolean isDownPressed = false;
    /**
     * Set once a pressed look has been shown, by show press or long press, so finger-up knows to
     * clear it.
     */
    private boolean isPressActive = false;

    /**
     * Row view under the down event; null when the touch lands outside every row.
     */
    private View pressedView = null;

    /**
     * Tap on a row outside its clickable sub views; position is already header-adjusted.
     */
    public abstract void onItemClicked(BaseNewsAdapter adapter, View view, int position);

    /**
     * Tap on a sub view whose id is in the holder's clickable ids and not excluded.
     */
    public abstract void onSubItemClicked(BaseNewsAdapter adapter, View view, int position);

    /**
     * Long press on the first enabled long-clickable sub view holding the touch, unless its id is
     * excluded.
     */
    public abstract void onSubItemLongClicked(BaseNewsAdapter adapter, View view, int position);

    /**
     * Long press that hits no long-clickable sub view.
     */
    public abstract void onItemLongClicked(BaseNewsAdapter adapter, View view, int position);

    /**
     * Tells whether the row's view type takes no clicks. The adapter is taken from recyclerView if
     * still null; with neither available the row counts as ordinary.
     */
    private boolean isSpecialPosition(int position) {

        if (adapter == null) {
            if (recyclerView == null)
                return false;
            else
                adapter = (BaseNewsAdapter) recyclerView.getAdapter();
        }

        int itemViewType = adapter.getItemViewType(position);
        // Rows of these view types take no click handling
        if (itemViewType == BaseNewsAdapter.EMPTY_VIEW ||
                itemViewType == BaseNewsAdapter.HEADER_VIEW||
                itemViewType == 819 ||
                itemViewType == BaseNewsAdapter.LOADING_VIEW) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Moves the background's ripple hotspot to the touch point; setHotspot needs API 21. X comes
     * from the event's X minus the view's left, Y from the event's Y minus the view's top.
     */
    private void updateHotspot(MotionEvent motionEvent, View view) {
        if (Build.VERSION.SDK_INT >= 21) {
            if (view != null) {
                if (view.getBackground() != null) {
                    view.getBackground().setHotspot(motionEvent.getX() - view.getX(), motionEvent.getY() - view.getY());
                }
            }
        }
    }

    /**
     * Compares the touch's raw screen coordinates with the view's on-screen box, edges included. A
     * view at screen x 100 and width 50 accepts raw x from 100 to 150. A null or hidden view never
     * counts as touched, so callers can test isEnabled after this without a null check.
     */
    public boolean isTouchInside(View view, MotionEvent motionEvent) {
        int[] location = new int[2];
        if (view == null || !view.isShown())
            return false;

        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        if (motionEvent.getRawX() < x
                || motionEvent.getRawX() > x + view.getWidth()
                || motionEvent.getRawY() < y
                || motionEvent.getRawY() > y + view.getHeight()) {
            return false;
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent motionEvent) {

        // Any exception in binding, casting or gesture handling is dropped here, and the method
        // still returns false.
        try {
            // Each bind makes a new GestureHandler holding rv, so gesture callbacks always refer
            // to the list sending events.
            if (recyclerView == null) {
                recyclerView = rv;
                adapter = (BaseNewsAdapter) recyclerView.getAdapter();
                gestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new GestureHandler(recyclerView));
            } else if (recyclerView != rv) {
                recyclerView = rv;
                adapter = (BaseNewsAdapter) recyclerView.getAdapter();
                gestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new GestureHandler(recyclerView));
            }

            // True only when a GestureHandler callback reports the event handled.
            boolean gestureProcess = gestureDetector.onTouchEvent(motionEvent);
            if (gestureProcess == false) {
                // The gesture listener did not handle the event. Remove feedback if needed.
                if (motionEvent.getActionMasked() == MotionEvent.ACTION_UP && isPressActive) {
                    if (pressedView != null) {
                        DetailViewHolder viewHolder = (DetailViewHolder) recyclerView.getChildViewHolder(pressedView);

                        // Do not deselect the press of special view types
                        if (viewHolder != null && isSpecialViewType(viewHolder.getItemViewType()) == true) {

                        } else {
                            pressedView.setPressed(false);
                        }

                    }
                    isPressActive = false;
                    isDownPressed = false;
                }
            }
        } catch (Exception ex) {

        }

        // Returning false leaves scrolling and child touches to the RecyclerView; this listener
        // only observes.
        return false;
    }

    /**
     * Same view-type set as isSpecialPosition, checked on a type already known.
     */
    private boolean isSpecialViewType(int itemViewType) {
        if (itemViewType == BaseNewsAdapter.EMPTY_VIEW ||
                itemViewType == BaseNewsAdapter.HEADER_VIEW ||
                itemViewType == 819 ||
                itemViewType == BaseNewsAdapter.LOADING_VIEW) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent motionEvent) {
        gestureDetector.onTouchEvent(motionEvent);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {


    }

    /**
     * Gesture callbacks for one RecyclerView; they read and update the outer class's press fields.
     */
    private class GestureHandler extends GestureDetector.SimpleOnGestureListener {
        private RecyclerView recycler;

        GestureHandler(RecyclerView recycler) {
            this.recycler = recycler;
        }

        /**
         * The view loses its pressed look 50 ms later so the flash stays visible. isDownPressed
         * and pressedView clear at once so a new gesture can start.
         */
        private void resetPressState(final View pressed) {

            if (pressed != null) {
                pressed.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (pressed != null)
                            pressed.setPressed(false);
                    }
                }, 50);
            }


            isDownPressed = false;
            pressedView = null;
        }

        @Override
        public boolean onDown(MotionEvent motionEvent) {
            isDownPressed = true;
            pressedView = recycler.findChildViewUnder(motionEvent.getX(), motionEvent.getY());

            return super.onDown(motionEvent);
        }

        @Override
        public void onShowPress(MotionEvent e) {
            // Marks feedback active so finger-up clears it if neither tap nor long press ends the
            // gesture.
            if (isDownPressed == true && pressedView != null) {
                isPressActive = true;
            }
            super.onShowPress(e);
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) {

            // No long press while the list is scrolling or settling.
            if (recycler.getScrollState() != RecyclerView.SCROLL_STATE_IDLE)
                return;

            if (isDownPressed == true && pressedView != null) {
                pressedView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                DetailViewHolder viewHolder = (DetailViewHolder) recycler.getChildViewHolder(pressedView);

                // Haptic feedback has already fired; special rows stop here with no callback.
                if (isSpecialPosition(viewHolder.getLayoutPosition())) {
                    return;
                }

                Set<Integer> longClickableIds = viewHolder.getLongClickableIds();
                Set<Integer> excludeIds = viewHolder.getExcludedIds();

                // A touched sub item takes the long press; an excluded one swallows it
                boolean pressedChildren = false;
                if (longClickableIds != null && longClickableIds.size() > 0) {

                    for (int currentId : longClickableIds) {
                        View currentView = pressedView.findViewById(currentId);
                        if (isTouchInside(currentView, motionEvent) == true && currentView.isEnabled()) {

                            // An excluded id gets no callback yet still sets pressedChildren, so
                            // the row's long press is suppressed as well.
                            if (excludeIds == null || !excludeIds.contains(currentId)) {
                                updateHotspot(motionEvent, currentView);
                                // Header-adjusted position: layout position 3 with one header
                                // gives 2.
                                onSubItemLongClicked(adapter, currentView, (viewHolder.getLayoutPosition() - adapter.getHeaderCount()));
                                currentView.setPressed(true); // Set subitem pressed

                                isPressActive = true;
                            }
                            pressedChildren = true;
                            break;
                        }

                    }

                }


                // Row long press: the row shows pressed and every long-clickable sub view is
                // un-pressed, so only the row looks selected.
                if (pressedChildren == false) {
                    onItemLongClicked(adapter, pressedView, (viewHolder.getLayoutPosition() - adapter.getHeaderCount()));

                    updateHotspot(motionEvent, pressedView);
                    pressedView.setPressed(true);


                    // Deselect pressed state on clickable items
                    if (longClickableIds != null) {
                        for (int currentId : longClickableIds) {
                            View currentView = pressedView.findViewById(currentId);
                            if (currentView != null) {
                                currentView.setPressed(false);
                            }
                        }
                    }

                    // Left active for the finger-up cleanup in onInterceptTouchEvent.
                    isPressActive = true;
                }

            }
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (isDownPressed == true && pressedView != null) {

                // A tap while the list still scrolls fires nothing.
                if (recycler.getScrollState() != RecyclerView.SCROLL_STATE_IDLE)
                    return false;

                View view = pressedView;
                DetailViewHolder viewHolder = (DetailViewHolder) recycler.getChildViewHolder(view);
                if (isSpecialPosition(viewHolder.getLayoutPosition())) {
                    return false;
                }

                // Clickable ids name sub views that take their own taps; an excluded id blocks
                // both that sub view and the row.
                Set<Integer> clicableIds = viewHolder.getClickableIds();
                Set<Integer> disabledHoleview = viewHolder.getExcludedIds();

                // Loop Sub view ids to trigger the subitems clicks
                if (clicableIds != null && clicableIds.size() > 0) {

                    // The first enabled sub view, in set order, whose box holds the touch wins;
                    // sub views missed or disabled are un-pressed as the loop passes.
                    for (int currentId : clicableIds) {
                        View currentView = view.findViewById(currentId);
                        if (currentView != null) {
                            if (isTouchInside(currentView, e) == true && currentView.isEnabled()) {
                                if (disabledHoleview != null && disabledHoleview.contains(currentId)) {
                                    return false; // The sub item was totally disabled. Don't propagate the event to the row item.
                                }
                                updateHotspot(e, currentView);
                                currentView.setPressed(true);
                                onSubItemClicked(adapter, currentView, (viewHolder.getLayoutPosition() - adapter.getHeaderCount()));
                                resetPressState(currentView);

                                // The sub view consumed the tap, so the row gets no click.
                                return true;
                            } else {
                                currentView.setPressed(false); // Deselect the sub item that was not touched
                            }


                        }
                    }

                    // No subitem has the touch. Fire the click on the row
                    updateHotspot(e, pressedView);
                    pressedView.setPressed(true);


                    for (int currentId : clicableIds) { // Deselect subitems
                        View currentView = view.findViewById(currentId);
                        if (currentView != null) {
                            currentView.setPressed(false);
                        }
                    }


                    onItemClicked(adapter, view, (viewHolder.getLayoutPosition() - adapter.getHeaderCount()));
                    resetPressState(pressedView);

                } else {
                    // Rows without clickable ids always click as a whole.
                    updateHotspot(e, pressedView);
                    pressedView.setPressed(true);

                    if (clicableIds != null && clicableIds.size() > 0) {
                        for (int currentId : clicableIds) { // Deselect subitems
                            View currentView = view.findViewById(currentId);
                            if (currentView != null) {
                                currentView.setPressed(false);
                            }
                        }
                    }
                    onItemClicked(adapter, view, (viewHolder.getLayoutPosition() - adapter.getHeaderCount()));
                    resetPressState(pressedView);

                }





            }

            // Reports handled even when no row was under the down event.
            return true;
        }
    }
}
