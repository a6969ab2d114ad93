/*
 * Binds TiinArticle rows for a RecyclerView, choosing which views to fill from a screen id fixed
 * at construction. Each style branch checks every view for null before touching it, because a
 * layout may lack some of them. After the style-specific binding, every row wires its option
 * button and the whole item to the TiinItemListener, and any exception during binding is logged
 * instead of thrown.
 */
package com.jalrolix.mocha.module.tiin.newslist.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.listener.DebouncedClickListener;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.keeng.utils.ImageBusiness;
import com.jalrolix.mocha.module.news.CategoryTextUtils;
import com.jalrolix.mocha.module.news.NewsUtils;
import com.jalrolix.mocha.module.tiin.model.TiinArticle;
import com.jalrolix.mocha.module.newdetails.view.BaseNewsAdapter;
import com.jalrolix.mocha.module.newdetails.view.BaseNewsViewHolder;
import com.jalrolix.mocha.module.newdetails.view.CustomImageRatio;
import com.jalrolix.mocha.module.tiin.base.callback.TiinItemListener;

import java.util.List;

public class NewsAdapter extends BaseNewsAdapter<TiinArticle, BaseNewsViewHolder> {
    /**
     * Set once from the constructor's mStyle and read on every bind to pick a branch; 10001 also
     * changes the default branch.
     */
    private int screenId = -1;
    /**
     * Checked for null only in the hashtag click; the option and row clicks call it directly, so a
     * non-null listener is needed whenever rows can be tapped.
     */
    private TiinItemListener listener;

    public NewsAdapter(Context context, int layoutResId, List<TiinArticle> data, int mStyle, TiinItemListener listener) {
        super(layoutResId, data);
        this.screenId = mStyle;
        this.listener = listener;
    }

    @Override
    protected void convert(BaseNewsViewHolder helper, final TiinArticle article) {
        // A null article returns before anything is set, leaving the row's previous contents and
        // listeners in place.
        if (article == null) {
            return;
        }
        // An exception here, such as a view of an unexpected class, is logged and the remaining
        // steps, including the click listeners, are skipped for this row.
        try {
            // the bound views depend on the screen type the adapter was created for
            switch (screenId) {
                // Large-cover style: title up to three lines, 16:9 image, and description,
                // category and date hidden.
                case 101:
                case 6:
                    //big news
                    if (helper.getView(R.id.tv_title) != null) {
                        TextView categoryView = (TextView) helper
                                .getView(R.id.tv_title);
                        categoryView.setVisibility(View.VISIBLE);
                        categoryView.setMaxLines(3);
                        categoryView.setText(article.getTitle());
                    }
                    if (helper.getView(R.id.iv_cover) != null) {
                        CustomImageRatio imageView = (CustomImageRatio) helper
                                .getView(R.id.iv_cover);
                        // Positions 1 and 2 get 0.65625 (21/32); position 0 and positions from 3
                        // on get 0.5625 (9/16). An unbound holder reports -1, which also falls to
                        // 0.5625.
                        if (helper.getAdapterPosition() == 0) {
                            imageView.setRatio(0.5625f);
                        } else if (helper.getAdapterPosition() == 1 || helper.getAdapterPosition() == 2) {
                            imageView.setRatio(0.65625f);
                        } else {
                            imageView.setRatio(0.5625f);
                        }
                        // This style loads the 16:9 image, while the other branches use getImage
                        // with 21:9 cropping.
                        ImageBusiness.loadPosterImage(article.getImage169(), imageView);
                    }
                    if (helper.getView(R.id.tv_desc) != null) {
                        helper.setVisible(R.id.tv_desc, false);
                    }
                    if (helper.getView(R.id.tv_category) != null) {
                        helper.setVisible(R.id.tv_category, false);
                    }
                    if (helper.getView(R.id.tv_datetime) != null) {
                        helper.setVisible(R.id.tv_datetime, false);
                    }
                    break;
                // Compact style: 21:9 cropped cover, title drawn with the article's type icon, and
                // a visible category label in the secondary text color.
                case 9:
                case 8:
                case 2:
                case 120:
                case 11:
                case 4:
                case 10:
                case 3:
                case 93:
                case 12:
                case 5:
                    if (helper.getView(R.id.iv_cover) != null) {
                        ImageBusiness.loadImage21x9Cropped(article.getImage(), (ImageView) helper.getView(R.id.iv_cover));
                    }
                    if (helper.getView(R.id.tv_title) != null) {
                        NewsUtils.setTextWithType(helper.getView(R.id.tv_title), article.getTitle(), article.getTypeIcon());
                    }
                    if (helper.getView(R.id.tv_category) != null) {
                        TextView categoryView = (TextView) helper
                                .getView(R.id.tv_category);
                        categoryView.setTextColor(mContext.getResources().getColor(R.color.v5_text_2));
                        categoryView.setVisibility(View.VISIBLE);
                        // The label text comes from the article's category data, not from the
                        // getCategory string used in the default branch.
                        categoryView.setText(CategoryTextUtils.getCategoryText(mContext, article.getCategoryData()));
                    }
                    break;
                // Title is set as plain text without the type icon, and the news icon is made
                // visible.
                case 94:
                    if (helper.getView(R.id.iv_cover) != null) {
                        ImageBusiness.loadImage21x9Cropped(article.getImage(), (ImageView) helper.getView(R.id.iv_cover));
                    }
                    if (helper.getView(R.id.tv_title) != null) {
                        helper.setText(R.id.tv_title, article.getTitle());
                    }
                    if (helper.getView(R.id.iv_icon_news) != null) {
                        helper.setVisible(R.id.iv_icon_news, true);
                    }
                    break;
                // Any other screen id, including the default -1 and 10001, shows cover, title and
                // description.
                default:
                    if (helper.getView(R.id.iv_cover) != null) {
                        ImageBusiness.loadImage21x9Cropped(article.getImage(), (ImageView) helper.getView(R.id.iv_cover));
                    }
                    if (helper.getView(R.id.tv_title) != null) {
                        helper.setText(R.id.tv_title, article.getTitle());
                    }
                    if (helper.getView(R.id.tv_desc) != null) {
                        helper.setText(R.id.tv_desc, article.getShapo());
                    }
                    // Screen 10001 hides both category and date; all other ids here fill them in.
                    if (screenId == 10001) {
                        if (helper.getView(R.id.tv_category) != null) {
                            helper.setVisible(R.id.tv_category, false);
                        }
                        if (helper.getView(R.id.tv_datetime) != null) {
                            helper.setVisible(R.id.tv_datetime, false);
                        }
                    } else {
                        if (helper.getView(R.id.tv_category) != null) {
                            helper.setText(R.id.tv_category, article.getCategory());
                        }
                        // tv_datetime shows the hashtag name instead of a date, and only when that
                        // name is non-empty.
                        if (helper.getView(R.id.tv_datetime) != null && !TextUtils.isEmpty(article.getHasTagName())) {
                            helper.setVisible(R.id.tv_datetime, true);
                            helper.setText(R.id.tv_datetime, article.getHasTagName());
                            // The listener is set again on each bind, replacing the one from the
                            // row's earlier article.
                            helper.setOnClickListener(R.id.tv_datetime, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // A null listener makes the hashtag tap do nothing.
                                    if (listener != null) {
                                        listener.onHashtagClick(article);
                                    }
                                }
                            });
                        } else {
                            // Hidden when the hashtag name is empty, so a recycled row cannot keep
                            // an older article's hashtag.
                            helper.setVisible(R.id.tv_datetime, false);
                        }
                    }
                    break;
            }

            // Applies to every style whose layout has an option button; the tap reports the
            // article through onMoreClick.
            if (helper.getView(R.id.button_option) != null) {
                helper.setOnClickListener(R.id.button_option, new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        listener.onMoreClick(article);
                    }
                });
            }

            // Set on every bind for every style, replacing the listener from the article this row
            // showed before.
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(article);
                }
            });
        } catch (Exception e) {
            // Uses the TAG inherited from the base adapter.
            Logger.error(TAG, "Exception", e);
        }
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }
}
