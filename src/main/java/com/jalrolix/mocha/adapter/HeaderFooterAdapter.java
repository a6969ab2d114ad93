/*
 * Wraps another RecyclerView adapter and shows fixed header views before its rows and fixed footer
 * views after them. Positions and view types are shifted so the three groups never collide:
 * headers get types counting up from Integer.MIN_VALUE, footers counting up from
 * Integer.MIN_VALUE/2, and wrapped types are offset by Integer.MAX_VALUE/2, which
 * onCreateViewHolder undoes. A data observer on the wrapped adapter forwards its change events
 * with positions moved past the headers. The class also acts as a SectionIndexer, building section
 * labels from ContactSection titles each time getSections is called.
 */
package com.jalrolix.mocha.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ContactSection;

import app.util.Logger;

import java.util.ArrayList;

public class HeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SectionIndexer {

    private RecyclerView.Adapter<RecyclerView.ViewHolder> wrapped;
    private ArrayList<View> headers = new ArrayList<>();
    private ArrayList<View> footers = new ArrayList<>();
    private ArrayList<ContactSection> sections;
    /**
     * Rebuilt from sections on every getSections call and never filled before the first one.
     */
    private String[] sectionLabels;
    private ApplicationController app;

    public HeaderFooterAdapter(RecyclerView.Adapter adapter, ApplicationController app) {
        // Field initializers run before the constructor body, so observer already exists when it
        // is registered here.
        this.setWrappedAdapter(adapter, app);
    }

    private void updateSections() {
        if (sections == null || sections.isEmpty()) {
            // Null or empty sections leave an empty label array and an empty list, so getSections
            // never returns null.
            sections = new ArrayList<>();
            sectionLabels = new String[0];
            return;
        }
        int numSections = sections.size();
        sectionLabels = new String[numSections];
        for(int i = 0; i < numSections; i++) {
            // A first or last section whose title is longer than one character gets a string
            // resource label instead; for example, titles of lengths 5, 1, 1 and 4 give
            // char_mocha, the second title, the third title and char_not_support. A single
            // long-titled section takes the first branch.
            if (i == 0 && sections.get(i).getTitle().length() > 1) {
                sectionLabels[i] = app.getResources().getString(R.string.char_mocha);
            } else if (i == numSections - 1 && sections.get(i).getTitle().length() > 1) {
                sectionLabels[i] = app.getResources().getString(R.string.char_not_support);
            } else {
                sectionLabels[i] = sections.get(i).getTitle();
            }
            Logger.info("PhoneNumberRecycler", "secti\u00f3n: " + sectionLabels[i]);
        }
    }

    public void addFooter(View footerView) {
        if(footerView == null) throw new RuntimeException("footer is null");
        footers.add(footerView);
        // Full refresh, because adding a header or footer can shift other positions.
        notifyDataSetChanged();
    }

    public void addHeader(View headerView) {
        if(headerView == null) throw new RuntimeException("header is null");
        headers.add(headerView);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // wrapped is used without a null check here and in the other position methods, so an
        // adapter must be set before the list lays out.
        return getHeaderCount()+getFooterCount()+this.wrapped.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        int wrappedSize = wrapped.getItemCount();
        int headerCount = getHeaderCount();
        // Header example: with 2 headers, position 1 gets Integer.MIN_VALUE + 1, and
        // onCreateViewHolder, finding that below MIN_VALUE + 2, returns headers.get(1).
        if(position < headerCount) return Integer.MIN_VALUE + position;
        if(position < headerCount + wrappedSize) {
            int wrappedItemType = wrapped.getItemViewType(position - headerCount);
            // Wrapped types must run from 0 to below Integer.MAX_VALUE/2: larger ones are rejected
            // here, and a negative one would fall in the band onCreateViewHolder treats as a
            // footer.
            if(wrappedItemType >= Integer.MAX_VALUE/2)
                throw new IllegalArgumentException("your adapter's return value of getViewTypeCount() must < Integer.MAX_VALUE / 2");
            return Integer.MAX_VALUE/2 + wrappedItemType;
        }
        // Example: with 1 header and 5 wrapped rows, the footer at position 6 gets
        // Integer.MIN_VALUE/2 + 6 - 1 - 5 = Integer.MIN_VALUE/2. onCreateViewHolder maps that to footer 0.
        return Integer.MIN_VALUE/2 + position - headerCount - wrappedSize;
    }

    @Override
    public int getPositionForSection(int section) {
        if (sections == null || sections.isEmpty()) return 0;
        // Adds the header count so the section points past the header rows; when sections is
        // non-empty, section must be a valid index.
        return sections.get(section).getPosition() + getHeaderCount();
    }

    @Override
    public Object[] getSections() {
        updateSections();
        return sectionLabels;
    }

    public int getFooterCount() {
        return footers.size();
    }

    public int getHeaderCount() {
        return headers.size();
    }

    public void setWrappedAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter, ApplicationController app) {
        if(adapter!=null && !(adapter instanceof RecyclerView.Adapter))
            throw new RuntimeException("your adapter must be a RecyclerView.Adapter");
        if(this.wrapped != null) {
            // The old rows are reported removed before the observer is dropped, and the new rows
            // inserted after it is added, so the swap is animated in place.
            notifyItemRangeRemoved(getHeaderCount(), wrapped.getItemCount());
            wrapped.unregisterAdapterDataObserver(observer);
        }
        this.wrapped = adapter;
        if(this.wrapped != null) {
            wrapped.registerAdapterDataObserver(observer);
            notifyItemRangeInserted(getHeaderCount(), wrapped.getItemCount());
        }
        this.app = app;
    }

    public void setSections(ArrayList<ContactSection> sections) {
        this.sections = sections;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int wrappedSize = wrapped.getItemCount();
        int headerCount = getHeaderCount();
        // Header and footer views carry no data, so nothing is bound to them; in a staggered grid
        // they are stretched across all spans.
        if(position < headerCount || position >= headerCount + wrappedSize) {
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            if(layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams layoutParams2 = (StaggeredGridLayoutManager.LayoutParams) layoutParams;
                layoutParams2.setFullSpan(true);
            }
        } else {
            wrapped.onBindViewHolder(holder, position-headerCount);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Decoding order matters: header types are checked first, then the footer band from
        // MIN_VALUE/2 up to below MAX_VALUE/2, and anything else is a wrapped type shifted back
        // down.
        if(viewType < getHeaderCount() + Integer.MIN_VALUE) {
            return new WrappedViewHolder(headers.get(viewType - Integer.MIN_VALUE));
        }
        if(viewType >= Integer.MIN_VALUE / 2 && viewType < Integer.MAX_VALUE / 2) {
            return new WrappedViewHolder(footers.get(viewType - Integer.MIN_VALUE / 2));
        }
        return wrapped.onCreateViewHolder(parent, viewType-Integer.MAX_VALUE/2);
    }

    @Override
    public int getSectionForPosition(int position) {
        // Always 0, so fast scrolling never maps a position back to its own section.
        return 0;
    }

    private RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            HeaderFooterAdapter.this.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            super.onItemRangeChanged(positionStart, itemCount);
            // Each forwarded range is shifted by the header count to match this adapter's
            // positions.
            HeaderFooterAdapter.this.notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            HeaderFooterAdapter.this.notifyItemRangeInserted(positionStart + getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount);
            int headerCount = getHeaderCount();
            int start = Math.min(fromPosition, toPosition);
            // A move is reported as a change over the whole span it touches; for example, with 1
            // header, moving 1 item from 2 to 5 marks 4 rows as changed, starting at position 3.
            int end = Math.max(fromPosition, toPosition) + itemCount;
            HeaderFooterAdapter.this.notifyItemRangeChanged(headerCount + start, end - start);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            HeaderFooterAdapter.this.notifyItemRangeRemoved(positionStart + getHeaderCount(), itemCount);
        }
    };

    /**
     * Plain holder for header and footer views, which need no binding.
     */
    public static class WrappedViewHolder extends RecyclerView.ViewHolder {
        public WrappedViewHolder(View itemView) {
            super(itemView);
        }
    }
}
