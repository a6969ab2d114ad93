/*
 * Shows promotions in a RecyclerView: each row has a description, an icon loaded through Glide and
 * an optional action button that opens the promotion's deeplink. getItemViewType maps a non-null
 * promotion to type 1 and a null entry to type 0. onCreateViewHolder inflates the promotion row or
 * an empty row to match, and only type-1 rows are filled in onBindViewHolder.
 */
package com.jalrolix.mocha.module.saving.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.helper.DeeplinkHandler;
import com.jalrolix.mocha.module.keeng.base.BaseViewHolder2;
import com.jalrolix.mocha.module.saving.model.Promotion;

import java.util.List;

public class PromotionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private BaseSlidingFragmentActivity activity;
    private List<Promotion> promotions;

    public PromotionAdapter(BaseSlidingFragmentActivity activity, List<Promotion> promotions) {
        this.activity = activity;
        this.promotions = promotions;
    }

    /**
     * Returns null when the list is null or the position falls outside 0..size-1, so callers need
     * no range check of their own.
     */
    public Promotion getItem(int position) {
        if (promotions != null && promotions.size() > position && position >= 0) {
            return promotions.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // A null or empty list yields zero rows.
        if (promotions != null && !promotions.isEmpty()) {
            return promotions.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        Promotion promotion = getItem(position);
        // Only a null element inside the list produces type 0.
        return promotion != null ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Promotion item = getItem(position);
        int viewType = getItemViewType(position);

        if (item != null && holder instanceof BaseViewHolder2) {
            BaseViewHolder2 holder2 = ((BaseViewHolder2) holder);

            if (viewType == 1) {
                holder2.setText(R.id.tv_title, item.getDesc());
                ImageView icon = (ImageView) holder2.getView(R.id.icon);
                if (icon != null) {
                    // The launcher icon serves as both placeholder and error image, so a missing
                    // or failing URL still shows an icon.
                    com.bumptech.glide.Glide.with(activity).load(item.getImageUrl())
                            .apply(new RequestOptions().placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher)).into(icon);
                }

                // Visibility is set in both branches because a recycled holder keeps the button
                // state of the row it showed before.
                if (TextUtils.isEmpty(item.getDeeplinkLabel())) {
                    holder2.setVisible(R.id.button_action, false);
                } else {
                    holder2.setVisible(R.id.button_action, true);
                    holder2.setText(R.id.button_action, item.getDeeplinkLabel());
                    holder2.setOnClickListener(R.id.button_action, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The button shows whenever a label exists, but a click opens nothing
                            // unless the activity is set and the deeplink URL is non-empty.
                            if (activity != null && item != null && !TextUtils.isEmpty(item.getDeeplinkUrl())) {
                                DeeplinkHandler.getInstance().openUrl(activity, item.getDeeplinkUrl());
                            }
                        }
                    });
                }
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Type 0 gets the empty layout, so a null entry still takes a row, but that row has no
        // content.
        if (viewType == 1) {
            view = LayoutInflater.from(activity).inflate(R.layout.holder_promotion_detail, parent, false);
        } else {
            view = LayoutInflater.from(activity).inflate(R.layout.holder_empty, parent, false);
        }
        return new BaseViewHolder2(view);
    }
}
