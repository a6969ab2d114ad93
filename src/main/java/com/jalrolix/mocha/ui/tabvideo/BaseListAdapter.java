/*
 * Generic RecyclerView adapter base that keeps its rows in one list and updates it either through
 * a computed diff or by plain replacement. It asks a listener for more data as views near the end
 * of the list attach. Subclasses supply the view holders: BaseViewHolder binds ButterKnife fields
 * and offers empty bind hooks, and FooterViewHolder makes its row span the full width of a
 * staggered grid.
 */
package com.jalrolix.mocha.ui.tabvideo;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.ButterKnife;

import com.lumitel.superapp.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T, F extends RecyclerView.LayoutManager, E extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<E> {

    /**
     * Uses equals for both identity and contents, so an equal pair counts as unchanged and an
     * unequal pair as a removal plus an insertion, never as a change in place.
     */
    private class ListDiffCallback extends DiffUtil.Callback {

        List<T> newList, oldList;

        ListDiffCallback(List<T> newList, List<T> oldList) {
            this.newList = newList;
            this.oldList = oldList;
        }

        @Override
        public int getOldListSize() {
            return oldList.size();
        }

        @Override
        public int getNewListSize() {
            return newList.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            return oldList.get(oldItemPosition).equals(newList.get(newItemPosition));
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            return oldList.get(oldItemPosition).equals(newList.get(newItemPosition));
        }

        @Nullable
        @Override
        public Object getChangePayload(int oldItemPosition, int newItemPosition) {
            // Implement method if you're going to use ItemAnimator
            return super.getChangePayload(oldItemPosition, newItemPosition);
        }
    }

    public static class FooterViewHolder extends BaseViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public FooterViewHolder(Activity activity, LayoutInflater inflater, ViewGroup parent) {
            this(inflater.inflate(R.layout.sample_common_list_footer, parent, false));
        }

        @Override
        public void bind(ArrayList<Object> items, int position) {
            super.bind(items, position);
            ViewGroup.LayoutParams lp = itemView.getLayoutParams();
            // Full span is set only for staggered grid params; other layout params are left as
            // they are.
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams sglp = (StaggeredGridLayoutManager.LayoutParams) lp;
                sglp.setFullSpan(true);
                itemView.setLayoutParams(sglp);
            }

        }
    }

    public static class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Empty hooks that subclasses override to fill the row.
         */
        public void bind(ArrayList<Object> items, int position) {

        }

        public void bindPayload(ArrayList<Object> items, int position, @NonNull List<Object> payloads) {

        }
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }

    protected Activity activity;

    protected Context context;

    protected final LayoutInflater inflater;

    protected LoadMoreListener listener;

    protected final ArrayList<T> items;

    /**
     * How close to the end, in items, an attaching view must be to request more data.
     */
    protected int loadMoreThreshold = 3;

    /**
     * The callback reads items by reference as the old list, so the diff has to be computed before
     * clear(). The new items are then copied in and the computed changes dispatched.
     */
    public final void updateItems(ArrayList<T> newItems) {
        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new ListDiffCallback(newItems, items));
        items.clear();
        items.addAll(newItems);
        diffResult.dispatchUpdatesTo(this);
    }

    /**
     * Swaps the contents without any change notification, so this call alone does not tell the
     * RecyclerView to redraw.
     */
    public final void replaceItems(ArrayList<T> newItems) {
        items.clear();
        items.addAll(newItems);
    }

    /**
     * Returns the adapter's own list, not a copy, so changes made through it bypass notifications.
     */
    public ArrayList<T> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        this.listener = listener;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull E holder) {
        super.onViewAttachedToWindow(holder);
        //if we scroll down, call load more when only `loadMoreThreshold` items left to load.
        int position = holder.getAdapterPosition();
        // Fires when the attached position is inside the last loadMoreThreshold items. With 20
        // items and a threshold of 3, 20 - 3 = 17, so positions 18 and 19 trigger it. It fires
        // again on each such attach, so the listener must tolerate repeated calls.
        if (this.getItemCount() - loadMoreThreshold < position) {
            if (listener != null)
                listener.onLoadMore();
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull E holder) {
        super.onViewDetachedFromWindow(holder);
    }

    public BaseListAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Each constructor leaves the other one's context field null.
     */
    public BaseListAdapter(Activity activity) {
        this.activity = activity;
        this.items = new ArrayList<>();
        this.inflater = LayoutInflater.from(activity);
    }
}
