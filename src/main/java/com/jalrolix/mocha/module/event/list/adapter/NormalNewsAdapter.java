/*
 * Binds news items from an ItemDetail into normal-size rows. It reads the normal news list when
 * newsType is 1 and the plain news list otherwise, and getItemCount makes the same choice. Type 2
 * shows an image from a comma-separated list and a two-line summary, hides category, date and
 * option button, and reports taps through onCommentEdited. All other types show cover, date,
 * category and description and report taps through onCommentClicked. Both forms end by wiring the
 * option button, when present, to onCommentAdded.
 */
package com.jalrolix.mocha.module.event.list.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.keeng.utils.ImageBusiness;
import com.jalrolix.mocha.module.news.TimeAgoFormatter;
import com.jalrolix.mocha.module.newdetails.view.DetailViewHolder;
import com.jalrolix.mocha.module.newsdetail.listener.NewsCommentListener;
import com.jalrolix.mocha.module.newsdetail.model.ItemDetail;
import com.jalrolix.mocha.module.newsdetail.model.NewsItem;

public class NormalNewsAdapter extends RecyclerView.Adapter<DetailViewHolder> {

    private ItemDetail dataSource;
    private Context context;
    private int newsType;
    NewsCommentListener listener;

    public NormalNewsAdapter(ItemDetail list, Context context, int newsType, NewsCommentListener listener) {
        this.dataSource = list;
        this.context = context;
        this.newsType = newsType;
        this.listener = listener;
    }

    /**
     * Any exception from the lookup, such as a null list or position 5 of a five-item list, yields
     * null instead of a crash.
     */
    public NewsItem getItem(int position) {
        try {
            if (newsType == 1) {
                return dataSource.getNormalNewsList().get(position);
            }
            return dataSource.getNewsList().get(position);

        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull DetailViewHolder holder, int position) {
        NewsItem item = getItem(position);
        // Unlike the other list adapters here, a missing item stops binding at once and leaves the
        // holder's views as inflated.
        if (item == null) {
            return;
        }
        if (newsType == 2) {
            // comma-separated image list: prefer the second image, fall back to the first
            String listImage = item.getImages();
            // Worked case: "a.jpg,b.jpg" splits into two entries and loads b.jpg, and "a.jpg"
            // gives one entry and loads a.jpg. A null images string gives an empty array, so no
            // image is loaded.
            String[] array = listImage != null ? listImage.split(",") : new String[0];
            if (array.length > 1) {
                if (holder.getView(R.id.iv_cover) != null) {
                    ImageBusiness.loadImageRandomHome(array[1], ((ImageView) holder.getView(R.id.iv_cover)));
                }
            } else if (array.length > 0) {
                if (holder.getView(R.id.iv_cover) != null) {
                    ImageBusiness.loadImageRandomHome(array[0], ((ImageView) holder.getView(R.id.iv_cover)));
                }

            }

            if (holder.getView(R.id.tv_title) != null) {
                holder.setText(R.id.tv_title, item.getTitle());
            }
            if (holder.getView(R.id.tv_desc) != null) {
                // The summary is set directly on the TextView with a two-line cap, and the
                // TextView cuts off any text beyond that.
                TextView tv_des = (TextView) holder.getView(R.id.tv_desc);
                tv_des.setVisibility(View.VISIBLE);
                tv_des.setMaxLines(2);
                tv_des.setText(item.getSummary());
            }

            // Category, date and option button are hidden in this form, so only cover, title and
            // summary remain.
            if (holder.getView(R.id.tv_category) != null) {
                holder.setVisible(R.id.tv_category, false);
            }

            if (holder.getView(R.id.tv_datetime) != null) {
                holder.setVisible(R.id.tv_datetime, false);
            }
            if (holder.getView(R.id.button_option) != null) {
                holder.setVisible(R.id.button_option, false);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This form reports taps through onCommentEdited, where the other form uses
                    // onCommentClicked.
                    listener.onCommentEdited(item);
                }
            });
        } else {
            if (holder.getView(R.id.iv_cover) != null) {
                ImageBusiness.loadImageRandomHome(item.getImage(), (ImageView) holder.getView(R.id.iv_cover));
            }

            if (holder.getView(R.id.tv_title) != null) {
                holder.setText(R.id.tv_title, item.getTitle());
            }

            if (holder.getView(R.id.tv_datetime) != null) {
                holder.setVisible(R.id.tv_datetime, true);

                // A positive timestamp is formatted relative to now. Otherwise the raw datePub
                // text is shown.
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
                        listener.onCommentSent(item.getCategory(), String.valueOf(item.getCategoryId()));
                    }

                });
            }
            if (holder.getView(R.id.tv_desc) != null) {
                // This form fills tv_desc from getDescription, whereas type 2 uses getSummary.
                holder.setText(R.id.tv_desc, item.getDescription());

            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCommentClicked(item);
                }
            });

        }

        // Runs after either form, so onCommentAdded receives whichever item was bound here.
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
        // The chosen list must be non-null, because the size is read without the guard that
        // getItem has.
        if (newsType == 1) {
            return dataSource.getNormalNewsList().size();
        }
        return dataSource.getNewsList().size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 2 for a real item and 0 for a null one. onCreateViewHolder inflates the empty
        // layout for any value other than 2.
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
        } else {
            itemView = LayoutInflater.from(context).inflate(R.layout.holder_normal_news, parent, false);
        }
        return new DetailViewHolder(itemView);
    }

}
