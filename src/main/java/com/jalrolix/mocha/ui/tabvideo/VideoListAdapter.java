/*
 * Base adapter for video-tab lists whose rows are ItemObject wrappers that hold an id, a type and
 * copyable info. updateItems diffs the incoming list against the copies kept from the previous
 * update. It uses id equality for identity, toString equality for contents and an overridable
 * payload. Rows are stored as ItemObject clones, so the adapter holds copies rather than the
 * caller's objects, except where clone returns the original. The repository is fetched once from
 * the application's component when the adapter is built.
 */
package com.jalrolix.mocha.ui.tabvideo;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.api.util.TabVideoView;

import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;

import java.util.ArrayList;
import java.util.List;

public abstract class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.ItemViewHolder> {

    protected final TabVideoView repository;
    protected final ArrayList<ItemObject> items;
    protected final LayoutInflater inflater;

    @Nullable
    protected AdapterListener listener;

    @Nullable
    protected final BaseSlidingFragmentActivity activity;

    /**
     * Reads the repository through the activity's application, which must be an
     * ApplicationController or the cast throws.
     */
    public VideoListAdapter(@Nullable BaseSlidingFragmentActivity mActivity) {
        this.activity = mActivity;
        this.items = new ArrayList<>();
        this.inflater = LayoutInflater.from(mActivity);
        this.repository = ((ApplicationController) mActivity.getApplication()).getAppComponent().getTabVideoView();
    }

    public void onResume() {

    }

    public void onPause() {

    }

    public final void updateItems(ArrayList<ItemObject> itemList) {
        // A null or empty list is ignored, so this method never clears the adapter and the current
        // rows stay.
        if (itemList == null || itemList.isEmpty()) {
            return;
        }

        // The callback reads items by reference as the old list, so the diff has to be computed
        // before items is cleared.
        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffCallback(itemList, items));
        items.clear();

        for (ItemObject item : itemList){
            // Each row is stored as a clone, so the next diff compares against a snapshot of this
            // update.
            items.add(item.clone());
        }

        diffResult.dispatchUpdatesTo(this);
    }

    /**
     * Compares the full text forms, which include the id, the info's toString and the type.
     */
    protected boolean isSameContent(ItemObject item1, ItemObject item2) {
        return item1.toString().equals(item2.toString());
    }

    /**
     * A null id on the old item throws here, and the diff callback turns that into "not the same
     * item".
     */
    protected boolean isSameItem(ItemObject item1, ItemObject item2) {
        return item1.getId().equals(item2.getId());
    }

    /**
     * Returns no payload by default, so a changed row is rebound in full; subclasses may override
     * this.
     */
    protected Object getChangePayload2(ItemObject item1, ItemObject item2) {
        return null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // LOAD_MORE rows get view type -1 and every other type gets -2, so only two kinds of row
        // are told apart; a row with a null type throws here.
        if (items.get(position).getType().equals(ItemType.LOAD_MORE)) {
            return -1;
        }
        return -2;
    }

    public void setListener(@Nullable AdapterListener listener) {
        this.listener = listener;
    }


    public interface AdapterListener {

    }

    public interface Copyable {
        Copyable clone();

    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ItemViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

        }
    }

    /**
     * Stands in for missing info; its clone returns null.
     */
    public static class PlaceholderItem implements Copyable {

        @Override
        public Copyable clone() {
            return null;
        }
    }

    public static class ItemObject implements Copyable {
        private String id;
        private Copyable info;
        private ItemType type;

        public ItemObject() {
            this.type = ItemType.NORMAL;
        }

         /**
          * A null info is first replaced on this object by a PlaceholderItem, so the source keeps
          * the placeholder while the copy's info becomes null through its clone. Any exception
          * returns this object itself instead of a copy.
          */
         @Override
        public ItemObject clone() {
            try {
                final ItemObject next = new ItemObject();
                if(info == null){
                    info = new PlaceholderItem();
                }
                next.info = info.clone();
                next.id = id;
                next.type = type;
                return next;
            } catch (Exception e){
                return this;
            }
        }

        public String getId() {
            return id;
        }

        public Copyable getInfo() {
            return info;
        }

        public ItemType getType() {
            return type;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setInfo(Copyable info) {
            this.info = info;
        }

        public void setType(ItemType type) {
            this.type = type;
        }

        @Override
        public String toString() {
            return "ItemObject{" +
                    "id='" + id + '\'' +
                    ", info=" + info +
                    ", type=" + type +
                    '}';
        }
    }

    public enum ItemType {
        NORMAL,
        BANNER,
        LOAD_MORE,
        EMPTY,
        END,
    }

    /**
     * Hands each comparison to the adapter's overridable methods and turns any exception, such as
     * a null id, into "different" or no payload, so a bad row never aborts the diff.
     */
    private class DiffCallback extends DiffUtil.Callback {

        private final List<ItemObject> newList;
        private final List<ItemObject> oldList;

        DiffCallback(List<ItemObject> newList, List<ItemObject> oldList) {
            this.newList = newList;
            this.oldList = oldList;
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            try {
                ItemObject oldItem = oldList.get(oldItemPosition);
                ItemObject newItem = newList.get(newItemPosition);
                return isSameContent(oldItem, newItem);
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            try {
                ItemObject oldItem = oldList.get(oldItemPosition);
                ItemObject newItem = newList.get(newItemPosition);
                return isSameItem(oldItem, newItem);
            } catch (Exception e) {
                return false;
            }
        }

        @Nullable
        @Override
        public Object getChangePayload(int oldItemPosition, int newItemPosition) {
            try {
                ItemObject oldItem = oldList.get(oldItemPosition);
                ItemObject newItem = newList.get(newItemPosition);
                return getChangePayload2(oldItem, newItem);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public int getNewListSize() {
            return newList.size();
        }

        @Override
        public int getOldListSize() {
            return oldList.size();
        }
    }
}
