/*
 * Presents header views, then every row of the wrapped adapter, then footer views as one list, and
 * shifts each wrapped position by the header count. Each distinct header or footer view gets its
 * own view type, counted up from TYPE_HEADER or TYPE_FOOTER. That view is handed to RecyclerView
 * itself inside a FixedHolder that is never bound. Change events from the wrapped adapter are
 * forwarded with the same offset. Create, bind and lifecycle calls for real rows are passed
 * through to it.
 */
package com.jalrolix.mocha.ui.view.load_more;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;

/**
 * Wraps a list adapter and shows header views before its rows and footer views, such as the
 * loading row, after them. Headers and footers take the whole width of a grid.
 */
public class LoadMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The bases sit far below zero, so header and footer types (base plus a small index) stay
     * apart from each other and from wrapped types unless the wrapped adapter returns such large
     * negative values.
     */
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE / 2;

    private final RecyclerView.Adapter<RecyclerView.ViewHolder> wrapped;
    private final ArrayList<View> headers = new ArrayList<>();
    private final ArrayList<View> footers = new ArrayList<>();
    /**
     * Every view ever given a type, in order of first use, where a view's index is its type
     * offset. Clearing headers or footers does not clear these lists, so a type keeps pointing at
     * the same view.
     */
    private final ArrayList<View> headerTypes = new ArrayList<>();
    private final ArrayList<View> footerTypes = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public LoadMoreAdapter(RecyclerView.Adapter adapter) {
        wrapped = adapter;
        // Each range event is moved down by the current header count, so an insert at wrapped
        // position 0 with two headers is reported at position 2.
        wrapped.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + headers.size(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + headers.size(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + headers.size(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + headers.size(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // A move is reported as a full data change, not as a mapped move.
                notifyDataSetChanged();
            }
        });
    }

    public int getHeaderCount() {
        return headers.size();
    }

    public int getFooterCount() {
        return footers.size();
    }

    public boolean isHeader(int position) {
        return position < headers.size();
    }

    public boolean isFooter(int position) {
        return position >= headers.size() + wrapped.getItemCount();
    }

    public void addHeaderView(View view) {
        // A null or already added view is ignored, so each view appears at most once.
        if (view == null || headers.contains(view)) return;
        headers.add(view);
        notifyDataSetChanged();
    }

    public void addHeader(View view) {
        addHeaderView(view);
    }

    /**
     * The given view becomes the only header.
     */
    public void setHeaderView(View view) {
        headers.clear();
        // For a null view addHeaderView returns early, so the cleared list is announced here; for
        // any other view addHeaderView announces it.
        if (view == null) notifyDataSetChanged();
        addHeaderView(view);
    }

    public void removeHeader() {
        if (headers.isEmpty()) return;
        headers.clear();
        notifyDataSetChanged();
    }

    public void addFooterView(View view) {
        if (view == null || footers.contains(view)) return;
        footers.add(view);
        notifyDataSetChanged();
    }

    public void addFooter(View view) {
        addFooterView(view);
    }

    /**
     * The given view becomes the only footer.
     */
    public void setFooterView(View view) {
        footers.clear();
        // Same as setHeaderView: a null view only clears the footers, and this line is what
        // announces that.
        if (view == null) notifyDataSetChanged();
        addFooterView(view);
    }

    public void setFooter(View view) {
        setFooterView(view);
    }

    public void setLoadingFooter(View view) {
        setFooterView(view);
    }

    public void removeFooter() {
        if (footers.isEmpty()) return;
        footers.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Headers, then wrapped rows, then footers; isHeader and isFooter split positions by these
        // counts alone.
        return headers.size() + wrapped.getItemCount() + footers.size();
    }

    @Override
    public int getItemViewType(int position) {
        // typeIndex registers a view the first time its type is asked for, which is what lets
        // onCreateViewHolder find it later.
        if (isHeader(position)) return TYPE_HEADER + typeIndex(headerTypes, headers.get(position));
        int inner = position - headers.size();
        if (inner < wrapped.getItemCount()) return wrapped.getItemViewType(inner);
        // With two headers and five rows, position 7 gives inner 5, which is footer index 0.
        return TYPE_FOOTER + typeIndex(footerTypes, footers.get(inner - wrapped.getItemCount()));
    }

    private static int typeIndex(ArrayList<View> types, View view) {
        int index = types.indexOf(view);
        if (index >= 0) return index;
        types.add(view);
        return types.size() - 1;
    }

    @Override
    public long getItemId(int position) {
        int inner = position - headers.size();
        // Headers and footers have no stable id.
        if (inner >= 0 && inner < wrapped.getItemCount()) return wrapped.getItemId(inner);
        return RecyclerView.NO_ID;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Range checks against the registered type lists separate fixed views from wrapped types,
        // and any other type goes to the wrapped adapter.
        if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + headerTypes.size()) {
            // The same View object becomes the item view, so it is first removed from any parent
            // it is still in.
            return new FixedHolder(detach(headerTypes.get(viewType - TYPE_HEADER)));
        }
        if (viewType >= TYPE_FOOTER && viewType < TYPE_FOOTER + footerTypes.size()) {
            return new FixedHolder(detach(footerTypes.get(viewType - TYPE_FOOTER)));
        }
        return wrapped.onCreateViewHolder(parent, viewType);
    }

    private static View detach(View view) {
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        return view;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // A fixed holder already holds its final view, so there is nothing to bind.
        if (holder instanceof FixedHolder) return;
        wrapped.onBindViewHolder(holder, position - headers.size());
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            final GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
            // The grid's existing lookup is kept and asked only for positions that are neither
            // header nor footer, which take the full span count.
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (isHeader(position) || isFooter(position)) return grid.getSpanCount();
                    return lookup.getSpanSize(position);
                }
            });
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        // Staggered grids have no span lookup, so a fixed view is made full width through its
        // layout params when it is attached.
        if (holder instanceof FixedHolder) {
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
            }
        } else {
            wrapped.onViewAttachedToWindow(holder);
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        // Fixed holders are not the wrapped adapter's, so only real rows are passed on for detach
        // and recycle.
        if (!(holder instanceof FixedHolder)) wrapped.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        if (!(holder instanceof FixedHolder)) wrapped.onViewRecycled(holder);
    }

    private static class FixedHolder extends RecyclerView.ViewHolder {
        FixedHolder(View itemView) {
            super(itemView);
        }
    }
}
