/*
 * Turns a list of items into RecyclerView rows in a fixed order: at most one header row, then
 * either the data rows or a single empty row, then a load-more footer. getItemCount and
 * getItemViewType work out this layout from data, headerLayout, emptyLayout and loadCallback.
 * Every onBindViewHolder call goes through autoLoadMore, which calls onLoadMore once and then
 * stays blocked until loadMoreComplete, loadMoreEnd, loadMoreFail or setNewData clears the loading
 * state. Subclasses fill data rows in convert, and createHolder builds holders by reflection.
 */
package com.jalrolix.mocha.module.newdetails.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.util.Logger;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * List adapter for one row layout. Besides the data rows it can show a header row, an empty view
 * while the data is empty, and a load-more footer that asks the NewsLoadCallback for the next page
 * once the list is scrolled within preLoadNumber rows of its end.
 */
public abstract class BaseNewsAdapter<T, K extends DetailViewHolder> extends RecyclerView.Adapter<K> {
    public static final String TAG = "BaseNewsAdapter";
    /**
     * View type ids of the header, footer and empty rows. Data rows use type 0, so these three
     * must stay distinct from 0 and from each other.
     */
    public static final int HEADER_VIEW = 273;
    public static final int LOADING_VIEW = 546;
    public static final int EMPTY_VIEW = 1365;
    /**
     * Footer states passed to ItemListenerAdapter.bind. autoLoadMore requests a page only in
     * STATUS_DEFAULT and then sets STATUS_LOADING itself; loadMoreFail and loadMoreEnd set the
     * other two.
     */
    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_END = 4;

    /**
     * Both hold the context of the last parent seen in onCreateViewHolder, so they stay null until
     * the first row is created.
     */
    protected Context context;
    protected Context mContext;
    /**
     * This is the caller's own list, not a copy, and addData adds to it, so the list passed in
     * must be modifiable.
     */
    protected List<T> data;
    private final int layoutResId;
    /**
     * Every header view sits in this one vertical layout, which is shown as a single row; the
     * empty view sits in its frame the same way.
     */
    private LinearLayout headerLayout;
    private FrameLayout emptyLayout;
    private ItemListenerAdapter loadMoreView = new ItemListenerAdapter();
    private NewsLoadCallback loadCallback;
    private int loadStatus = STATUS_DEFAULT;
    /**
     * Set together with STATUS_LOADING when a page is requested and cleared by each load-result
     * method, so no second request starts while one is pending.
     */
    private boolean loading;
    /**
     * How many rows before the end of the list binding has to reach to start the next load; 1
     * means only binding the footer does.
     */
    private int preLoadNumber = 1;
    private boolean alphaIn;
    /**
     * Highest layout position that has already faded in. Rows at or below it are not animated
     * again until setNewData resets it to -1.
     */
    private int lastAnimatedPosition = -1;
    /**
     * Held only while attached, so autoLoadMore can post the callback instead of calling it during
     * binding.
     */
    private RecyclerView recyclerView;

    public interface NewsLoadCallback {
        void onLoadMore();
    }

    public BaseNewsAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        // A null list becomes an empty modifiable list, so getItemCount and addData never see
        // null.
        this.data = data == null ? new ArrayList<>() : data;
    }

    protected abstract void convert(K holder, T item);

    public List<T> getData() {
        return data;
    }

    /**
     * position is an index into data, not an adapter position; an index out of range gives null.
     */
    public T getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    /**
     * Replacing the list also ends any pending load and re-enables fade-in, so a refreshed list
     * can load further pages again.
     */
    public void setNewData(List<T> newData) {
        data = newData == null ? new ArrayList<>() : newData;
        loading = false;
        loadStatus = STATUS_DEFAULT;
        lastAnimatedPosition = -1;
        notifyDataSetChanged();
    }

    public void setItems(List<T> newData) {
        setNewData(newData);
    }

    public void addData(Collection<? extends T> newData) {
        data.addAll(newData);
        notifyDataSetChanged();
    }

    public void addItems(Collection<? extends T> newData) {
        addData(newData);
    }

    /**
     * The frame is created once and reused, and each call swaps its content, so only the last view
     * passed is shown. The view is first removed from its old parent because a view can have only
     * one parent.
     */
    public void setEmptyView(View emptyView) {
        if (emptyLayout == null) {
            emptyLayout = new FrameLayout(emptyView.getContext());
            emptyLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        emptyLayout.removeAllViews();
        if (emptyView.getParent() instanceof ViewGroup) {
            ((ViewGroup) emptyView.getParent()).removeView(emptyView);
        }
        emptyLayout.addView(emptyView);
        notifyDataSetChanged();
    }

    public void showEmptyView(View emptyView) {
        setEmptyView(emptyView);
    }

    public void addHeaderView(View header, int index) {
        if (headerLayout == null) {
            headerLayout = new LinearLayout(header.getContext());
            headerLayout.setOrientation(LinearLayout.VERTICAL);
            headerLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // An index outside 0..childCount appends the header at the end.
        if (index < 0 || index > headerLayout.getChildCount()) {
            index = headerLayout.getChildCount();
        }
        headerLayout.addView(header, index);
        notifyDataSetChanged();
    }

    public int getHeaderCount() {
        // At most 1: however many headers were added, they form a single row.
        return headerLayout == null || headerLayout.getChildCount() == 0 ? 0 : 1;
    }

    public void setItemListenerAdapter(ItemListenerAdapter loadMoreView) {
        this.loadMoreView = loadMoreView;
    }

    public void setItemListener(ItemListenerAdapter loadMoreView) {
        setItemListenerAdapter(loadMoreView);
    }

    public void setLoadCallback(NewsLoadCallback callback) {
        this.loadCallback = callback;
    }

    public void setNewsLoadCallback(NewsLoadCallback callback) {
        setLoadCallback(callback);
    }

    public void setAdapterListener(NewsLoadCallback callback) {
        setLoadCallback(callback);
    }

    public void setPreLoadNumber(int preLoadNumber) {
        if (preLoadNumber > 1) {
            this.preLoadNumber = preLoadNumber;
        }
    }

    /**
     * Mode 1 fades each row in the first time it comes on screen.
     */
    public void setLoadMode(int mode) {
        alphaIn = mode == 1;
    }

    public void setLoadState(int mode) {
        setLoadMode(mode);
    }

    public void setDisplayMode(int mode) {
        setLoadMode(mode);
    }

    public void setFragmentType(int mode) {
        setLoadMode(mode);
    }

    /**
     * Each result method clears loading and redraws only the footer row, which sits at position
     * headers + data size.
     */
    public void loadMoreComplete() {
        loading = false;
        loadStatus = STATUS_DEFAULT;
        notifyItemChanged(getLoadMorePosition());
    }

    public void loadMoreEnd() {
        loading = false;
        loadStatus = STATUS_END;
        notifyItemChanged(getLoadMorePosition());
    }

    public void loadMoreFail() {
        loading = false;
        loadStatus = STATUS_FAIL;
        notifyItemChanged(getLoadMorePosition());
    }

    public void hideLoadMore() {
        loadMoreComplete();
    }

    public void showNoMoreData() {
        loadMoreEnd();
    }

    public void showLoadMoreError() {
        loadMoreFail();
    }

    private boolean isEmptyShown() {
        return emptyLayout != null && emptyLayout.getChildCount() > 0 && data.isEmpty();
    }

    private int getLoadMoreCount() {
        // The footer exists only when a callback is set and there is at least one data row, so an
        // empty list never requests more pages.
        return loadCallback != null && !data.isEmpty() ? 1 : 0;
    }

    private int getLoadMorePosition() {
        return getHeaderCount() + data.size();
    }

    @Override
    public int getItemCount() {
        // While the empty view is shown, the list is the header (if any) plus one empty row, with
        // no footer.
        if (isEmptyShown()) {
            return getHeaderCount() + 1;
        }
        return getHeaderCount() + data.size() + getLoadMoreCount();
    }

    @Override
    public int getItemViewType(int position) {
        int headerCount = getHeaderCount();
        if (position < headerCount) {
            return HEADER_VIEW;
        }
        if (isEmptyShown()) {
            return EMPTY_VIEW;
        }
        // Example with a header and 5 items: position 0 is the header, positions 1 to 5 are data
        // rows (type 0) and position 6 is the footer.
        return position - headerCount < data.size() ? 0 : LOADING_VIEW;
    }

    @NonNull
    @Override
    public K onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        switch (viewType) {
            case HEADER_VIEW:
                // The header and empty rows each reuse their one layout. Detaching it from the
                // parent of its last holder lets it be attached again to a new holder.
                return createHolder(detach(headerLayout));
            case EMPTY_VIEW:
                return createHolder(detach(emptyLayout));
            case LOADING_VIEW:
                K holder = createHolder(inflater.inflate(loadMoreView.getLayoutId(), parent, false));
                // A tap on the footer acts only in the failed state. It goes back to default, and
                // rebinding the footer runs autoLoadMore, which requests the page again.
                holder.itemView.setOnClickListener(v -> {
                    if (loadStatus == STATUS_FAIL) {
                        loadStatus = STATUS_DEFAULT;
                        notifyItemChanged(getLoadMorePosition());
                    }
                });
                return holder;
            default:
                return createHolder(inflater.inflate(layoutResId, parent, false));
        }
    }

    private View detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    /**
     * Builds the holder type named as a type argument in the adapter's class hierarchy, so adapters
     * declared with a DetailViewHolder subclass get that class.
     */
    @SuppressWarnings("unchecked")
    protected K createHolder(View view) {
        Class<?> type = getClass();
        // Walks up from the concrete class, so a subclass of a subclass still finds a holder type
        // declared on an intermediate class.
        while (type != null && type != BaseNewsAdapter.class) {
            Type superType = type.getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                for (Type holderType : ((ParameterizedType) superType).getActualTypeArguments()) {
                    // Skips type variables, DetailViewHolder itself and the item type argument.
                    if (holderType instanceof Class && holderType != DetailViewHolder.class
                            && DetailViewHolder.class.isAssignableFrom((Class<?>) holderType)) {
                        try {
                            // Needs a public constructor that takes a View. On failure the error
                            // is logged and the search goes on, ending with a plain
                            // DetailViewHolder if nothing else is found.
                            return (K) ((Class<?>) holderType).getConstructor(View.class).newInstance(view);
                        } catch (Exception e) {
                            Logger.error(TAG, "createHolder", e);
                        }
                    }
                }
            }
            type = type.getSuperclass();
        }
        return (K) new DetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull K holder, int position) {
        // Runs for every row type, so binding a data row near the end can start the next load, not
        // only binding the footer.
        autoLoadMore(position);
        switch (holder.getItemViewType()) {
            case HEADER_VIEW:
            case EMPTY_VIEW:
                break;
            case LOADING_VIEW:
                loadMoreView.bind(holder, loadStatus);
                break;
            default:
                // Data rows are shifted down by the header row.
                convert(holder, data.get(position - getHeaderCount()));
                break;
        }
    }

    private void autoLoadMore(int position) {
        // Example: a header, 10 items and the footer give 12 rows; with preLoadNumber 3 the load
        // starts once position 9 (data index 8) or later is bound.
        if (getLoadMoreCount() == 0 || position < getItemCount() - preLoadNumber) return;
        if (loadStatus != STATUS_DEFAULT || loading) return;
        loadStatus = STATUS_LOADING;
        loading = true;
        if (recyclerView != null) {
            // Posting runs the callback after the current bind pass, so any adapter changes it
            // makes do not happen while RecyclerView is laying out.
            recyclerView.post(() -> loadCallback.onLoadMore());
        } else {
            loadCallback.onLoadMore();
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull K holder) {
        super.onViewAttachedToWindow(holder);
        int type = holder.getItemViewType();
        // Header, empty and footer rows span every column of a staggered grid and are never faded
        // in.
        if (type == HEADER_VIEW || type == EMPTY_VIEW || type == LOADING_VIEW) {
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
            }
        } else if (alphaIn && holder.getLayoutPosition() > lastAnimatedPosition) {
            holder.itemView.setAlpha(0f);
            holder.itemView.animate().alpha(1f).setDuration(300).start();
            // Rows fade only when they appear beyond the furthest row seen so far, so scrolling
            // back shows them at once.
            lastAnimatedPosition = holder.getLayoutPosition();
        }
    }
}
