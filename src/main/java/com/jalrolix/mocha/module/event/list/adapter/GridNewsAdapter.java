/*
 * Binds one NewsItem list from an ItemDetail into grid cells, with newsType choosing the list: 1
 * or 9 use the top news list, 0, 7 or 4 the grid news list, and anything else the plain news list.
 * getItemCount and getItem make the same choice, so each counted position reads from the list it
 * was counted in. Positions with no item get an empty layout through getItemViewType, and real
 * items get the grid layout in a SpecialTiinViewHolder. Taps on the cell, its category and its
 * option button go to the NewsCommentListener.
 */
package com.jalrolix.mocha.module.event.list.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.content.convert.HomeMenuUtils;
import com.jalrolix.mocha.module.keeng.utils.ImageBusiness;
import com.jalrolix.mocha.module.news.TimeAgoFormatter;
import com.jalrolix.mocha.module.newdetails.view.DetailViewHolder;
import com.jalrolix.mocha.module.newsdetail.listener.NewsCommentListener;
import com.jalrolix.mocha.module.newsdetail.model.ItemDetail;
import com.jalrolix.mocha.module.newsdetail.model.NewsItem;
import com.jalrolix.mocha.module.tiin.adapter.SpecialTiinViewHolder;

public class GridNewsAdapter extends RecyclerView.Adapter<DetailViewHolder> {

    private ItemDetail dataSource;
    private Context context;
    private int newsType;
    NewsCommentListener listener;


    public GridNewsAdapter(ItemDetail list, Context context, int newsType, NewsCommentListener listener) {
        this.dataSource = list;
        this.context = context;
        this.newsType = newsType;
        this.listener = listener;

    }

    /**
     * Any exception from the lookup, such as a null list or a position past its end, becomes a
     * null result instead of being thrown.
     */
    public NewsItem getItem(int position) {
        try {
            // the news type decides which list of the event feeds the grid
            if (newsType == 1 || newsType == 9) {
                return dataSource.getTopNewsList().get(position);
            } else if (newsType == 0 || newsType == 7 || newsType == 4) {
                return dataSource.getGridNewsList().get(position);
            }
            return dataSource.getNewsList().get(position);

        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull DetailViewHolder holder, int position) {
        NewsItem item = getItem(position);
        if (holder.getView(R.id.iv_cover) != null) {
            ImageBusiness.loadImageRandomHome(item.getImage(), (ImageView) holder.getView(R.id.iv_cover));
        }

        if (holder.getView(R.id.tv_title) != null) {
            holder.setText(R.id.tv_title, item.getTitle());
        }
        // Type 4 shows the play icon and hides date and category. All other types hide the play
        // icon and show both, so visibility is set explicitly in either case.
        if (newsType == 4) {
            if (holder.getView(R.id.iv_play_news) != null) {
                holder.setVisible(R.id.iv_play_news, true);
            }
            if (holder.getView(R.id.tv_datetime) != null) {
                holder.setVisible(R.id.tv_datetime, false);
            }
            if (holder.getView(R.id.tv_category) != null) {
                holder.setVisible(R.id.tv_category, false);
            }
        } else {
            if (holder.getView(R.id.iv_play_news) != null) {
                holder.setVisible(R.id.iv_play_news, false);
            }
            if (holder.getView(R.id.tv_datetime) != null) {
                holder.setVisible(R.id.tv_datetime, true);

                // A positive timestamp is shown relative to now by TimeAgoFormatter. Zero or a
                // negative value falls back to the datePub string as given.
                if (item.getTimeStamp() > 0) {
                    holder.setText(R.id.tv_datetime, TimeAgoFormatter.formatTimeAgo(context, item.getTimeStamp()));
                } else {
                    holder.setText(R.id.tv_datetime, item.getDatePub());
                }
            }

            if (holder.getView(R.id.tv_category) != null) {
                holder.setText(R.id.tv_category, item.getCategory());
                holder.setOnClickListener(R.id.tv_category, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The category id is passed on as text made by String.valueOf, along with
                        // the category name.
                        listener.onCommentSent(item.getCategory(), String.valueOf(item.getCategoryId()));
                    }

                });
            }

        }


        // A tap anywhere on the cell reports the whole item. The option button, if present,
        // reports the same item through onCommentAdded.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCommentClicked(item);
            }
        });
        if (holder.getView(R.id.button_option) != null) {
            holder.setOnClickListener(R.id.button_option, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCommentAdded(item);
                }

            });
        }

    }


    @Override
    public int getItemCount() {
        // Unlike getItem, this reads the chosen list without a guard, so that list must be
        // non-null whenever the view asks for a count.
        if (newsType == 1 || newsType == 9) {
            return dataSource.getTopNewsList().size();
        } else if (newsType == 0 || newsType == 7 || newsType == 4) {
            return dataSource.getGridNewsList().size();
        }
        return dataSource.getNewsList().size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 2 for a position with a real item and 0 where getItem returned null.
        // onCreateViewHolder picks the layout from this value.
        if (getItem(position) != null) {
            return 2;
        } else {
            return 0;
        }
    }


    @NonNull
    @Override
    public DetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;
        if (viewType != 2) {
            itemView = LayoutInflater.from(context).inflate(R.layout.holder_tiin_empty, parent, false);
            return new DetailViewHolder(itemView);
        } else {
            // SpecialTiinViewHolder is a DetailViewHolder subclass. It is built from the inflated
            // grid cell and the width from HomeMenuUtils.getHalfGridWidthSecond().
            return new SpecialTiinViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.holder_grid_news, parent, false), HomeMenuUtils.getHalfGridWidthSecond());
        }

    }

}
