/*
 * Shows one KeySearchPair row. bind stores the pair and puts its old search key into the optional
 * title, and a tap on the root hands the stored pair to the callback when that callback is a
 * SearchActionListener.
 */
package com.jalrolix.mocha.module.search.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.module.search.listener.SearchActionListener;
import com.jalrolix.mocha.module.search.listener.SearchCallback;
import com.jalrolix.mocha.module.search.model.KeySearchPair;

public class CreateThreadChatHolder extends BaseRecyclerAdapter.BaseViewHolder {
    private SearchCallback listener;
    /**
     * Null until the first matching bind; a bind with any other object type leaves the previous
     * pair in place.
     */
    private KeySearchPair item;
    @BindView(R.id.tv_title)
    @Nullable
    TextView tvTitle;

    public CreateThreadChatHolder(View itemView, SearchCallback listener) {
        super(itemView);
        this.listener = listener;
    }

    @Override
    public void bind(Object obj, int position) {
        if (obj instanceof KeySearchPair) {
            item = (KeySearchPair) obj;
            // The title is optional in the binding and may be absent from the layout.
            if (tvTitle != null) {
                tvTitle.setText(item.getOldKeySearch());
            }
        }
    }

    @OnClick(R.id.layout_root)
    public void onClickItem() {
        // Taps are ignored when the callback is another SearchCallback type or no pair has been
        // bound yet.
        if (listener instanceof SearchActionListener) {
            if (item != null) {
                ((SearchActionListener) listener).onKeyPairSelected(item);
            }
        }
    }
}
