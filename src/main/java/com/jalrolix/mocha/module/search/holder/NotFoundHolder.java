/*
 * Shows a title and search key for a SearchHistoryItem and turns a tap on its title area into one
 * listener callback. bind sets a divider's visibility from the position, then stores the item in
 * notFoundItem and writes its texts. onClickItem reads that stored item's count to choose which
 * listener interface and method to call, so a tap does nothing until an item is bound.
 */
package com.jalrolix.mocha.module.search.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.module.search.listener.ChannelSearchListener;
import com.jalrolix.mocha.module.search.listener.PagingSearchListener;
import com.jalrolix.mocha.module.search.listener.SearchActionListener;
import com.jalrolix.mocha.module.search.listener.SearchCallback;
import com.jalrolix.mocha.module.search.listener.SearchModelListener;
import com.jalrolix.mocha.module.search.listener.ServiceSearchListener;
import com.jalrolix.mocha.module.search.listener.VideoSearchListener;
import com.jalrolix.mocha.module.search.model.SearchHistoryItem;

public class NotFoundHolder extends BaseRecyclerAdapter.BaseViewHolder {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.line)
    View line;
    private SearchHistoryItem notFoundItem;
    /**
     * Checked against several listener interfaces; a count only acts if this object implements the
     * matching one.
     */
    SearchCallback listener;

    public NotFoundHolder(View itemView, SearchCallback listener) {
        super(itemView);
        this.listener = listener;
    }

    @Override
    public void bind(Object item, int position) {
        // The divider is hidden at position 0 and shown at every later position; this runs even
        // for items of another type.
        if (line != null)
            line.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        // Other item types leave notFoundItem and the texts unchanged.
        if (item instanceof SearchHistoryItem) {
            notFoundItem = (SearchHistoryItem) item;
            if (tvTitle != null)
                tvTitle.setText(notFoundItem.getTitle());
            if (tvName != null)
                tvName.setText(notFoundItem.getKeySearch());
        }
    }


    @OnClick(R.id.layout_title)
    public void onClickItem() {
        if (listener != null && notFoundItem != null) {
            // Each count maps to one callback: 1 onClose, 2 onMoreClick, 3 onSearchEmpty, 4
            // onSearchEnd, 5 onSearchStart, 6 onHeaderClick, 9 onLoadMore. Any other count, or a
            // listener lacking the needed interface, does nothing.
            switch (notFoundItem.getCount()) {
                case 1:
                    if (listener instanceof SearchActionListener) {
                        ((SearchActionListener) listener).onClose();
                    }

                    break;
                case 2:
                    // Counts 2 and 6 both need a VideoSearchListener but call different methods.
                    if (listener instanceof VideoSearchListener) {
                        ((VideoSearchListener) listener).onMoreClick();
                    }
                    break;
                case 4:
                    if (listener instanceof ChannelSearchListener) {
                        ((ChannelSearchListener) listener).onSearchEnd();
                    }
                    break;
                case 3:
                    if (listener instanceof ServiceSearchListener) {
                        ((ServiceSearchListener) listener).onSearchEmpty();
                    }
                    break;
                case 6:
                    if (listener instanceof VideoSearchListener) {
                        ((VideoSearchListener) listener).onHeaderClick();
                    }
                    break;
                case 5:
                    if (listener instanceof SearchModelListener) {
                        ((SearchModelListener) listener).onSearchStart();
                    }
                    break;
                case 9:
                    if (listener instanceof PagingSearchListener) {
                        ((PagingSearchListener) listener).onLoadMore();
                    }
                    break;
            }
        }
    }


}
