/*
 * Renders a PackageItem as a promotion row with a round cover image, a title that may embed a
 * formatted bonus amount, an HTML description and a button label. The Activity kept from the
 * constructor supplies the title format string. Row clicks and button clicks go to separate
 * DetailListener callbacks. Both read the stored item at click time, so they report the last bound
 * item, or null before any bind.
 */
package com.jalrolix.mocha.module.myviettel.holder;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import app.listener.DebouncedClickListener;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.helper.TextHelper;
import com.jalrolix.mocha.module.myviettel.listener.DetailListener;
import com.jalrolix.mocha.module.myviettel.model.PackageItem;
import com.jalrolix.mocha.module.keeng.utils.ImageBusiness;
import com.jalrolix.mocha.ui.imageview.CircleImageView;

public class PromotionDetailHolder extends BaseRecyclerAdapter.BaseViewHolder {
    @BindView(R.id.layout_root) View viewRoot;
    @BindView(R.id.tv_title) TextView tvTitle;
    @BindView(R.id.tv_desc) TextView tvDesc;
    @BindView(R.id.button_submit) TextView btnSubmit;
    @BindView(R.id.iv_cover) CircleImageView ivCover;
    @BindView(R.id.tv_short_name) TextView tvShortName;

    private PackageItem data;
    private Activity activity;

    public PromotionDetailHolder(Activity activity, View view, DetailListener listener) {
        super(view);
        this.activity = activity;

        if (viewRoot != null)
            viewRoot.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (listener != null)
                        listener.onPromotionDetailClick(data);
                }
            });

        if (btnSubmit != null)
            btnSubmit.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (listener != null)
                        listener.onPromotionSubmit(data);
                }
            });
    }

    @Override
    public void bind(Object item, int position) {
        if (item instanceof PackageItem) {
            data = (PackageItem) item;

            if (tvTitle != null)
                if (data.getBonus() > 0L)
                    tvTitle.setText(Html.fromHtml(activity.getString(R.string.title_promotion_for_you, data.getTitle(), TextHelper.formatMoney(data.getBonus()))));
                else
                    tvTitle.setText(data.getTitle());

            if (tvDesc != null)
                tvDesc.setText(Html.fromHtml(data.getDesc()));

            if (btnSubmit != null)
                btnSubmit.setText(data.getButtonText());

            // The cover id's hashCode is passed as an int together with the image URL and title.
            // Equal cover ids always yield the same int.
            ImageBusiness.loadCircleAvatar(ivCover, tvShortName, data.getImageUrl(), data.getTitle(), data.getCoverId().hashCode());
        }
    }
}
