/*
 * Binds article rows for a child news list, choosing which fields to fill from one viewType fixed
 * at construction. Types 101 and 6 show a poster with only the title; type 94 shows a cover, a
 * plain title and a news icon; type 0 and every other value show a cover, a title with a type icon
 * and the publish time as elapsed time. Every branch that binds then connects the more button and
 * the row click to TiinItemListener. mContext and TAG are inherited from BaseNewsAdapter, and any
 * exception during binding is caught and logged, leaving that row partly bound.
 */
package com.jalrolix.mocha.module.news.childtiin.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.listener.DebouncedClickListener;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.keeng.utils.ImageBusiness;
import com.jalrolix.mocha.module.tiin.model.TiinArticle;
import com.jalrolix.mocha.module.news.NewsUtils;
import com.jalrolix.mocha.module.news.TimeAgoFormatter;
import com.jalrolix.mocha.module.newdetails.view.BaseNewsAdapter;
import com.jalrolix.mocha.module.newdetails.view.CustomImageRatio;
import com.jalrolix.mocha.module.newdetails.view.DetailViewHolder;
import com.jalrolix.mocha.module.tiin.base.callback.TiinItemListener;

import java.util.List;

public class ChildTiinAdapter extends BaseNewsAdapter<TiinArticle, DetailViewHolder> {

    /**
     * One value for the whole adapter, unlike RecyclerView's per-position view types; the -1
     * default is replaced by the constructor.
     */
    private int viewType = -1;
    private TiinItemListener listener;

    /**
     * The context argument is not stored; binding uses the inherited mContext.
     */
    public ChildTiinAdapter(Context context, int layoutId, List<TiinArticle> data, int viewType, TiinItemListener listener) {
        super(layoutId, data);
        this.viewType = viewType;
        this.listener = listener;
    }

    @Override
    protected void convert(DetailViewHolder holder, TiinArticle article) {
        try {
            // A null article leaves the row untouched and sets no click handlers.
            if (article == null) {
                return;
            }

            // layouts 101 and 6 show a large poster whose ratio depends on the position
            if (viewType == 101 || viewType == 6) {
                if (holder.getView(R.id.tv_title) != null) {
                    TextView tvTitle = (TextView) holder.getView(R.id.tv_title);
                    tvTitle.setVisibility(View.VISIBLE);
                    tvTitle.setMaxLines(3);
                    tvTitle.setText(article.getTitle());
                }
                if (holder.getView(R.id.iv_cover) != null) {
                    CustomImageRatio cusRatioImageView = (CustomImageRatio) holder.getView(R.id.iv_cover);
                    // Example: position 0 gets 9/16, positions 1 and 2 get 21/32, and position 3
                    // onward gets 9/16. A holder with no adapter position (-1) also gets 9/16.
                    if (holder.getAdapterPosition() == 0) {
                        cusRatioImageView.setRatio(9f / 16f);
                    } else if (holder.getAdapterPosition() == 1 || holder.getAdapterPosition() == 2) {
                        cusRatioImageView.setRatio(21f / 32f);
                    } else {
                        cusRatioImageView.setRatio(9f / 16f);
                    }
                    // These layouts load getImage169, while the other branches use getImage.
                    ImageBusiness.loadPosterImage(article.getImage169(), cusRatioImageView);
                }

                // Hiding the description, category and date leaves only the title and poster
                // visible.
                if (holder.getView(R.id.tv_desc) != null)
                    holder.setVisible(R.id.tv_desc, false);
                if (holder.getView(R.id.tv_category) != null)
                    holder.setVisible(R.id.tv_category, false);
                if (holder.getView(R.id.tv_datetime) != null)
                    holder.setVisible(R.id.tv_datetime, false);

            } else if (viewType == 0) {
                // Binds the same fields as the final fallback branch.
                if (holder.getView(R.id.iv_cover) != null)
                    ImageBusiness.loadImage21x9Cropped(article.getImage(), (ImageView) holder.getView(R.id.iv_cover));
                if (holder.getView(R.id.tv_title) != null) {
                    NewsUtils.setTextWithType(holder.getView(R.id.tv_title), article.getTitle(), article.getTypeIcon());
                }
                if (holder.getView(R.id.tv_category) != null) {
                    TextView tvCategory = (TextView) holder.getView(R.id.tv_category);
                    // tv_category holds the publish time, formatted by TimeAgoFormatter from
                    // getDatePub, in the v5_text_2 color.
                    tvCategory.setTextColor(mContext.getResources().getColor(R.color.v5_text_2));
                    tvCategory.setVisibility(View.VISIBLE);
                    tvCategory.setText(TimeAgoFormatter.formatTimeAgo(mContext, article.getDatePub()));
                }
            } else if (viewType == 94) {
                // Unlike the other branches, the title is set plainly without a type icon and no
                // publish time is shown.
                if (holder.getView(R.id.iv_cover) != null)
                    ImageBusiness.loadImage21x9Cropped(article.getImage(), (ImageView) holder.getView(R.id.iv_cover));
                if (holder.getView(R.id.tv_title) != null)
                    holder.setText(R.id.tv_title, article.getTitle());
                // The news icon is made visible only in this branch.
                if (holder.getView(R.id.iv_icon_news) != null) {
                    holder.setVisible(R.id.iv_icon_news, true);
                }
            } else {
                // Covers every viewType not matched above, including the -1 default.
                if (holder.getView(R.id.iv_cover) != null)
                    ImageBusiness.loadImage21x9Cropped(article.getImage(), (ImageView) holder.getView(R.id.iv_cover));
                if (holder.getView(R.id.tv_title) != null) {
                    NewsUtils.setTextWithType(holder.getView(R.id.tv_title), article.getTitle(), article.getTypeIcon());
                }
                if (holder.getView(R.id.tv_category) != null) {
                    TextView tvCategory = (TextView) holder.getView(R.id.tv_category);
                    tvCategory.setTextColor(mContext.getResources().getColor(R.color.v5_text_2));
                    tvCategory.setVisibility(View.VISIBLE);
                    tvCategory.setText(TimeAgoFormatter.formatTimeAgo(mContext, article.getDatePub()));
                }
            }
            // Runs for every viewType once the branch above has bound its fields.
            if (holder.getView(R.id.button_option) != null)
                holder.setOnClickListener(R.id.button_option, new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        listener.onMoreClick(article);
                    }
                });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(article);
                }
            });
        } catch (Exception e) {
            // Exceptions from any branch end up here, so a failing row is logged instead of
            // stopping the list.
            Logger.error(TAG, "Exception", e);
        }
    }

    /**
     * Gives the base adapter's count unchanged.
     */
    @Override
    public int getItemCount() {
        return super.getItemCount();
    }
}
