/*
 * Row holder for one subscriber. ButterKnife fills its @BindView fields through
 * SubscriberHolder_ViewBinding. bind only acts on an SCPackageTelecom: it sets a phone icon and a
 * title formatted from the number. Any other object leaves the views as they were, so a recycled
 * row keeps its earlier content.
 */
package com.jalrolix.mocha.module.selfcare.fragment.loyalty_v2.rank.subscriber;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.module.selfcare.model.SCPackageTelecom;

public class SubscriberHolder extends BaseRecyclerAdapter.BaseViewHolder {
    @BindView(R.id.iv_cover)
    AppCompatImageView ivCover;
    @BindView(R.id.line)
    View line;
    @BindView(R.id.tv_title)
    AppCompatTextView tvTitle;
    /**
     * Kept only so bind can resolve the title format string.
     */
    private Activity activity;

    public SubscriberHolder(View view, Activity context) {
        super(view);
        this.activity = context;
    }

    @Override
    public void bind(Object obj, int position) {
        if (obj instanceof SCPackageTelecom) {
            ivCover.setImageResource(R.drawable.ic_telephone_small);
            // The msisdn is the single argument inserted into the sc_title_telephone format; for
            // example, a format with one %s and a number give the row title.
            String phone = (String.format(activity.getString(R.string.sc_title_telephone), ((SCPackageTelecom) obj).getMsisdn()));
            tvTitle.setText(phone);
        }
    }
}
