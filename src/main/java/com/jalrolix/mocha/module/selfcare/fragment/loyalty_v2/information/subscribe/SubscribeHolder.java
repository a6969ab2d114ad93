/*
 * Row holder that shows one subscribe-package string in tvTitle. tvTitle is assigned by
 * SubscribeHolder_ViewBinding, not in this class.
 */
package com.jalrolix.mocha.module.selfcare.fragment.loyalty_v2.information.subscribe;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;

public class SubscribeHolder extends BaseRecyclerAdapter.BaseViewHolder {
    @BindView(R.id.tv_title)
    AppCompatTextView tvTitle;

    public SubscribeHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(Object item, int position) {
        // A non-string item leaves the text from the previous bind in place.
        if (item instanceof String) {
            tvTitle.setText(item.toString());
        }
    }
}
