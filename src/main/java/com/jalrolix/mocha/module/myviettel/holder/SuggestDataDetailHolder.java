/*
 * Row holder for one suggestion item. bind stores the item and fills its title and description,
 * and a tap on the submit view passes the stored item to the listener given at construction.
 */
package com.jalrolix.mocha.module.myviettel.holder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import app.listener.DebouncedClickListener;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.module.myviettel.listener.ContactInviteListener;
import com.jalrolix.mocha.module.myviettel.model.CommissionItem;

public class SuggestDataDetailHolder extends BaseRecyclerAdapter.BaseViewHolder {
    /**
     * The last item bound. The click handler reads it, so it has to match the row currently shown.
     */
    private CommissionItem item;
    @Nullable
    @BindView(R.id.button_submit)
    View btnSubmit;
    @Nullable
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @Nullable
    @BindView(R.id.tv_desc)
    TextView tvDesc;
    public SuggestDataDetailHolder(View itemView, Activity activity, ContactInviteListener listener) {
        super(itemView);
        if (btnSubmit != null)
            btnSubmit.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // A click before any bind, or after a bind with a non-matching object, finds
                    // item null and reports nothing.
                    if (item != null && listener != null)
                        listener.onSuggestDataSelected(item);
                }
            });
    }

    @Override
    public void bind(Object obj, int position) {
        // Any other object clears item, so a recycled row cannot report the previous suggestion.
        if (obj instanceof CommissionItem) {
            this.item = (CommissionItem) obj;
            if (tvTitle != null) tvTitle.setText(this.item.getTitle());
            if (tvDesc != null) tvDesc.setText(this.item.getDescription());

        } else this.item = null;
    }
}
