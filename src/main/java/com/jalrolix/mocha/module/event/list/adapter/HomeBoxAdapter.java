/*
 * Feeds a vertical RecyclerView of home-page boxes, each an ItemDetail with a type and a list of
 * data items, optionally led by one banner row built from the banners list. getItemViewType maps
 * each box's type (and, for other types, its subtype) to a view-type number, onCreateViewHolder
 * inflates a layout for that number, and onBindViewHolder sends the holder to the matching bind
 * method. Several bind methods fill a cover card from data item 0 and hand the whole box to a
 * nested RecyclerView whose adapter gets the number of the view type being bound. Clicks that do
 * something are forwarded to the one NewsCommentListener, and the optional ContextBannerAdManager
 * set through setAds fills the ad slot of the type-2 box.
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
import common.NumberUtil;

import com.jalrolix.mocha.module.news.NewsUtils;
import com.jalrolix.mocha.module.news.TimeAgoFormatter;
import com.jalrolix.mocha.module.keeng.utils.ImageBusiness;
import com.jalrolix.mocha.module.keeng.widget.CustomLinearLayoutManager;
import com.jalrolix.mocha.module.keeng.widget.DividerItemDecoration2;
import com.jalrolix.mocha.module.newdetails.view.DetailViewHolder;
import com.jalrolix.mocha.module.newsdetail.listener.NewsCommentListener;
import com.jalrolix.mocha.module.newsdetail.model.ItemDetail;
import com.jalrolix.mocha.module.newsdetail.model.NewsCategory;

import app.ads.ContextBannerAdManager;

import java.util.List;

public class HomeBoxAdapter extends RecyclerView.Adapter<DetailViewHolder> {

    /**
     * Boxes in display order; position p reads boxes[p], or boxes[p-1] while a banner row leads.
     * getItemCount reads its size without a null check.
     */
    List<ItemDetail> boxes;

    private Context context;

    /**
     * Receives every forwarded click and is also passed to each nested adapter, so one listener
     * serves the outer list and all inner lists.
     */
    NewsCommentListener listener;

    public HomeBoxAdapter(Context mContext, List<ItemDetail> boxes, NewsCommentListener listener) {
        this.boxes = boxes;
        this.context = mContext;
        this.listener = listener;
    }

    /**
     * Only read in this class; while null there is no banner row. When non-null, even if empty, it
     * adds one leading row of view type 8 and shifts every box down one position.
     */
    List<NewsCategory> banners;

    /**
     * Binds view type 0: header from the box title, view-all link hidden, a cover card from data
     * item 0, and the whole box in a horizontal grid. Each optional view is null-checked, so a
     * layout without that id just skips that step. Clicking the category calls onCommentSent with
     * the category and the cid as a string; clicking the card calls onCommentClicked and the
     * option button onCommentAdded, both with item 0.
     */
    private void bindHotBox(DetailViewHolder holder, ItemDetail box) {
        if (holder == null || box == null) return;
        if (holder.getView(R.id.tv_header) != null) {
            holder.setText(R.id.tv_header, box.getTitle());
        }
        if (holder.getView(R.id.tv_view_all) != null) {
            holder.setVisible(R.id.tv_view_all,  false);
            holder.setOnClickListener(R.id.tv_view_all, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
        if (box.getData().size() > 0) {
            if (holder.getView(R.id.iv_cover) != null) {
                ImageBusiness.loadImage((ImageView) holder.getView(R.id.iv_cover), box.getData().get(0).getImage());
            }
            if (holder.getView(R.id.tv_title) != null) {
                holder.setText(R.id.tv_title, box.getData().get(0).getTitle());
            }
            if (holder.getView(R.id.tv_category) != null) {
                holder.setText(R.id.tv_category, box.getData().get(0).getCategory());
                holder.setOnClickListener(R.id.tv_category, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onCommentSent(box.getData().get(0).getCategory(), String.valueOf(box.getData().get(0).getCid()));
                    }
                });
            }
            if (holder.getView(R.id.tv_datetime) != null) {
                holder.setVisible(R.id.tv_datetime, true);
                // A positive timestamp is shown as relative time through TimeAgoFormatter; 0 or
                // below falls back to the datePub string, so a timestamp of 0 shows getDatePub()
                // unchanged.
                if (box.getData().get(0).getTimeStamp() > 0) {
                    holder.setText(R.id.tv_datetime, TimeAgoFormatter.formatTimeAgo(context, box.getData().get(0).getTimeStamp()));
                } else {
                    holder.setText(R.id.tv_datetime, box.getData().get(0).getDatePub());
                }
            }
            if (holder.getView(R.id.layout_root) != null) {
                holder.setOnClickListener(R.id.layout_root, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onCommentClicked(box.getData().get(0));
                    }
                });
            }
            if (holder.getView(R.id.button_option) != null) {
                holder.setOnClickListener(R.id.button_option, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onCommentAdded(box.getData().get(0));
                    }
                });
            }
        }
        // The horizontal grid is only set up when there is a second item beyond the cover item.
        // Otherwise the grid's adapter is cleared, so it shows nothing from a previous box.
        if (box.getData().size() > 1) {
            RecyclerView mRvGrid = (RecyclerView) holder.getView(R.id.recycler_view_horizontal);
            // The decoration count marks whether this grid was already set up: on a recycled
            // holder it is above 0, so the layout manager and divider are not added again. Without
            // the check every rebind would stack another divider; the adapter is still replaced
            // each time because the box differs.
            if (mRvGrid.getItemDecorationCount() <= 0) {
                mRvGrid.setHasFixedSize(true);
                mRvGrid.setLayoutManager(new CustomLinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
                mRvGrid.addItemDecoration(new DividerItemDecoration2(context, R.drawable.divider_horizonal_v5, true));
            }
            // The 0 matches this method's view type; bindEventBox passes 9, bindHotBoxSimple 7 and
            // bindVideoBox 4 to the same adapter class.
            mRvGrid.setAdapter(new GridNewsAdapter(box, context, 0, listener));
        } else {
            ((RecyclerView) holder.getView(R.id.recycler_view_horizontal)).setAdapter(null);
        }
    }

    /**
     * Binds view type 9 on the hot-box layout, with up to three parts: cover from item 0, a
     * horizontal grid once there are 2 or more items, and a vertical small list once there are 4
     * or more. For example 3 items give cover and grid with the small list's adapter cleared,
     * while 5 items give all three. The view-all link stays as inflated and calls onCommentFailed
     * with 9, the box id run through NumberUtil.parseInt with 0 as second argument, and the title.
     */
    private void bindEventBox(DetailViewHolder holder, ItemDetail box) {
        if (holder == null || box == null) return;
        if (holder.getView(R.id.tv_header) != null) {
            holder.setText(R.id.tv_header, box.getTitle());
        }
        if (holder.getView(R.id.tv_view_all) != null) {
            holder.setOnClickListener(R.id.tv_view_all, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCommentFailed(9, NumberUtil.parseInt(box.getId(), 0), box.getTitle());
                }
            });
        }
        if (box.getData().size() > 0) {
            if (holder.getView(R.id.iv_cover) != null) {
                ImageBusiness.loadImage((ImageView) holder.getView(R.id.iv_cover), box.getData().get(0).getImage());
            }
            if (holder.getView(R.id.tv_title) != null) {
                holder.setText(R.id.tv_title, box.getData().get(0).getTitle());
            }
            if (holder.getView(R.id.tv_category) != null) {
                holder.setText(R.id.tv_category, box.getData().get(0).getCategory());
            }
            if (holder.getView(R.id.tv_datetime) != null) {
                holder.setVisible(R.id.tv_datetime, true);
                if (box.getData().get(0).getTimeStamp() > 0) {
                    holder.setText(R.id.tv_datetime, TimeAgoFormatter.formatTimeAgo(context, box.getData().get(0).getTimeStamp()));
                } else {
                    holder.setText(R.id.tv_datetime, box.getData().get(0).getDatePub());
                }
            }
            if (holder.getView(R.id.layout_root) != null) {
                holder.setOnClickListener(R.id.layout_root, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onCommentClicked(box.getData().get(0));
                    }
                });
            }
            if (holder.getView(R.id.button_option) != null) {
                holder.setOnClickListener(R.id.button_option, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onCommentAdded(box.getData().get(0));
                    }
                });
            }
        }
        if (box.getData().size() > 1) {
            RecyclerView mRvGrid = (RecyclerView) holder.getView(R.id.recycler_view_horizontal);
            if (mRvGrid.getItemDecorationCount() <= 0) {
                mRvGrid.setHasFixedSize(true);
                mRvGrid.setLayoutManager(new CustomLinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
                mRvGrid.addItemDecoration(new DividerItemDecoration2(context, R.drawable.divider_horizonal_v5, true));
            }
            mRvGrid.setAdapter(new GridNewsAdapter(box, context, 9, listener));
        } else {
            ((RecyclerView) holder.getView(R.id.recycler_view_horizontal)).setAdapter(null);
        }
        if (box.getData().size() > 3) {
            RecyclerView mRvSmall = (RecyclerView) holder.getView(R.id.recycler_view);

            // Set up on every bind with no guard; no decoration is added here, so repeating it
            // only replaces the layout manager.
            mRvSmall.setHasFixedSize(true);
            mRvSmall.setNestedScrollingEnabled(false);
            mRvSmall.setLayoutManager(new CustomLinearLayoutManager(context, RecyclerView.VERTICAL, false));
            mRvSmall.setAdapter(new SmallNewsAdapter(box, context, 9, listener));
        } else {
            RecyclerView mRvSmall = (RecyclerView) holder.getView(R.id.recycler_view);
            // Cleared so a recycled holder does not keep the previous box's small list.
            if (mRvSmall != null) mRvSmall.setAdapter(null);
        }

    }

    /**
     * Binds view type 5: header, hidden view-all link, and the whole box in a vertical
     * SmallNewsAdapter list with 5. There is no cover card and no size check; onBindViewHolder
     * only reaches this method for boxes with at least one item.
     */
    private void bindEventListBox(DetailViewHolder holder, ItemDetail box) {
        if (holder == null || box == null) return;
        if (holder.getView(R.id.tv_header) != null) {
            holder.setText(R.id.tv_header, box.getTitle());
        }
        if (holder.getView(R.id.tv_view_all) != null) {
            holder.setVisible(R.id.tv_view_all,  false);
            holder.setOnClickListener(R.id.tv_view_all, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
        RecyclerView mRvSmall = (RecyclerView) holder.getView(R.id.recycler_view);

        mRvSmall.setHasFixedSize(true);
        // Nested scrolling is turned off for the inner list, leaving scrolling to the outer list.
        mRvSmall.setNestedScrollingEnabled(false);
        mRvSmall.setLayoutManager(new CustomLinearLayoutManager(context, RecyclerView.VERTICAL, false));
        mRvSmall.setAdapter(new SmallNewsAdapter(box, context, 5, listener));

    }

    /**
     * Optional ad manager; null until setAds is called, and bindAdBox skips the ad slot while it
     * is null.
     */
    ContextBannerAdManager ads;

    /**
     * Only stores the manager for later binds; a type-2 row already on screen shows the ad the
     * next time it is bound.
     */
    public void setAds(ContextBannerAdManager ads) {
        this.ads = ads;
    }

    /**
     * Binds view type 2 on the same layout as type 5: header from the box title, a view-all link
     * that calls onCommentsCleared, the items in a vertical NormalNewsAdapter list with 2, and the
     * ad shown into the layout_ads container.
     */
    private void bindAdBox(DetailViewHolder holder, ItemDetail box) {
        if (holder == null || box == null) return;
        if (holder.getView(R.id.tv_header) != null) {
            holder.setText(R.id.tv_header, box.getTitle());
        }
        if (holder.getView(R.id.tv_view_all) != null) {
            holder.setOnClickListener(R.id.tv_view_all, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCommentsCleared();
                }
            });
        }
        if (box.getData().size() > 0) {
            RecyclerView mRvList = (RecyclerView) holder.getView(R.id.recycler_view);

            mRvList.setHasFixedSize(true);
            mRvList.setNestedScrollingEnabled(false);
            mRvList.setLayoutManager(new CustomLinearLayoutManager(context, RecyclerView.VERTICAL, false));
            mRvList.setAdapter(new NormalNewsAdapter(box, context, 2, listener));
        }
        if (ads != null) {
            // The view is cast to ViewGroup, so layout_ads must be a container in that layout.
            ads.show((ViewGroup) holder.getView(R.id.layout_ads));
        }
    }

    /**
     * Binds the type-8 leading row: the banners list, not a box, goes into a horizontal
     * ContentAdapter. There is no decoration guard, so the layout manager is replaced on each
     * bind.
     */
    private void bindBannerList(DetailViewHolder holder, List<NewsCategory> list) {
        if (holder == null || list == null) return;
        RecyclerView mRvGrid = (RecyclerView) holder.getView(R.id.recycler_view);
        mRvGrid.setHasFixedSize(true);
        mRvGrid.setLayoutManager(new CustomLinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        mRvGrid.setAdapter(new ContentAdapter(list, context, listener));
    }

    /**
     * Binds view type 7 exactly as bindHotBox does, except that the view-all link is only hidden
     * and given no click listener, and the grid adapter gets 7.
     */
    private void bindHotBoxSimple(DetailViewHolder holder, ItemDetail box) {
        if (holder == null || box == null) return;
        if (holder.getView(R.id.tv_header) != null) {
            holder.setText(R.id.tv_header, box.getTitle());
        }
        if (holder.getView(R.id.tv_view_all) != null) {
            holder.setVisible(R.id.tv_view_all,  false);
        }
        if (box.getData().size() > 0) {
            if (holder.getView(R.id.iv_cover) != null) {
                ImageBusiness.loadImage((ImageView) holder.getView(R.id.iv_cover), box.getData().get(0).getImage());
            }
            if (holder.getView(R.id.tv_title) != null) {
                holder.setText(R.id.tv_title, box.getData().get(0).getTitle());
            }
            if (holder.getView(R.id.tv_category) != null) {
                holder.setText(R.id.tv_category, box.getData().get(0).getCategory());
                holder.setOnClickListener(R.id.tv_category, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onCommentSent(box.getData().get(0).getCategory(), String.valueOf(box.getData().get(0).getCid()));
                    }
                });
            }
            if (holder.getView(R.id.tv_datetime) != null) {
                holder.setVisible(R.id.tv_datetime, true);
                if (box.getData().get(0).getTimeStamp() > 0) {
                    holder.setText(R.id.tv_datetime, TimeAgoFormatter.formatTimeAgo(context, box.getData().get(0).getTimeStamp()));
                } else {
                    holder.setText(R.id.tv_datetime, box.getData().get(0).getDatePub());
                }
            }
            if (holder.getView(R.id.layout_root) != null) {
                holder.setOnClickListener(R.id.layout_root, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onCommentClicked(box.getData().get(0));
                    }
                });
            }
            if (holder.getView(R.id.button_option) != null) {
                holder.setOnClickListener(R.id.button_option, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onCommentAdded(box.getData().get(0));
                    }
                });
            }
        }
        if (box.getData().size() > 1) {
            RecyclerView mRvGrid = (RecyclerView) holder.getView(R.id.recycler_view_horizontal);
            if (mRvGrid.getItemDecorationCount() <= 0) {
                mRvGrid.setHasFixedSize(true);
                mRvGrid.setLayoutManager(new CustomLinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
                mRvGrid.addItemDecoration(new DividerItemDecoration2(context, R.drawable.divider_horizonal_v5, true));
            }
            mRvGrid.setAdapter(new GridNewsAdapter(box, context, 7, listener));
        } else {
            ((RecyclerView) holder.getView(R.id.recycler_view_horizontal)).setAdapter(null);
        }


    }

    /**
     * Binds view type 6 from item 0 alone: cover image, the quote text written through
     * NewsUtils.setTextWithIcons, and the description, with no header and no nested list. Card and
     * option clicks go to onCommentClicked and onCommentAdded as in the other cards.
     */
    private void bindQuoteBox(DetailViewHolder holder, ItemDetail box) {
        if (holder == null || box == null) return;
        if (box.getData().size() > 0) {
            if (holder.getView(R.id.iv_cover) != null) {
                ImageBusiness.loadImage((ImageView) holder.getView(R.id.iv_cover), box.getData().get(0).getImage());
            }
            if (holder.getView(R.id.tv_title) != null) {
                NewsUtils.setTextWithIcons(holder.getView(R.id.tv_title), box.getData().get(0).getQuote());
            }
            if (holder.getView(R.id.tv_desc) != null) {
                holder.setText(R.id.tv_desc, box.getData().get(0).getDescription());
            }
            if (holder.getView(R.id.layout_root) != null) {
                holder.setOnClickListener(R.id.layout_root, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onCommentClicked(box.getData().get(0));
                    }
                });
            }
            if (holder.getView(R.id.button_option) != null) {
                holder.setOnClickListener(R.id.button_option, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onCommentAdded(box.getData().get(0));
                    }
                });
            }
        }
    }

    /**
     * Binds view type 1: header, hidden view-all link, and every item in a vertical
     * LargeNewsAdapter list with 1, using the divider_default_tiin divider instead of the
     * horizontal one.
     */
    private void bindNewsBox(DetailViewHolder holder, ItemDetail box) {
        if (holder == null || box == null) return;
        if (holder.getView(R.id.tv_header) != null) {
            holder.setText(R.id.tv_header, box.getTitle());
        }
        if (holder.getView(R.id.tv_view_all) != null) {
            holder.setVisible(R.id.tv_view_all, false);
            holder.setOnClickListener(R.id.tv_view_all, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
        if (box.getData().size() > 0) {
            RecyclerView mRvList = (RecyclerView) holder.getView(R.id.recycler_view);
            mRvList.setNestedScrollingEnabled(false);
            // Same first-setup guard as the grids: the layout manager and divider are added once
            // per recycled list.
            if (mRvList.getItemDecorationCount() <= 0) {
                CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(context, RecyclerView.VERTICAL, false);
                mRvList.setHasFixedSize(true);
                mRvList.setLayoutManager(layoutManager);
                mRvList.addItemDecoration(new DividerItemDecoration2(context, R.drawable.divider_default_tiin, true));
            }
            mRvList.setAdapter(new LargeNewsAdapter(box, context, 1, listener));
        }
    }

    /**
     * Binds view type 4: the header is always the literal "Video", and view-all calls
     * onCommentFailed with 9, the parsed box id and "Video". The card from item 0 hides category
     * and date and shows the play icon. The whole box then goes into a horizontal GridNewsAdapter
     * with 4, found under recycler_view rather than recycler_view_horizontal and set up only if
     * that view exists.
     */
    private void bindVideoBox(DetailViewHolder holder, ItemDetail box) {
        if (holder == null || box == null) return;
        if (holder.getView(R.id.tv_header) != null) {
            holder.setText(R.id.tv_header, "Video");
        }
        if (holder.getView(R.id.tv_view_all) != null) {
            holder.setOnClickListener(R.id.tv_view_all, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCommentFailed(9, NumberUtil.parseInt(box.getId(), 0), "Video");
                }
            });
        }

        if (box.getData().size() > 0) {
            if (holder.getView(R.id.iv_cover) != null) {
                ImageBusiness.loadImage((ImageView) holder.getView(R.id.iv_cover), box.getData().get(0).getImage());
            }
            if (holder.getView(R.id.tv_title) != null) {
                holder.setText(R.id.tv_title, box.getData().get(0).getTitle());
            }
            if (holder.getView(R.id.tv_category) != null) {
                holder.setVisible(R.id.tv_category, false);
            }
            if (holder.getView(R.id.tv_datetime) != null) {
                holder.setVisible(R.id.tv_datetime, false);
            }
            if (holder.getView(R.id.iv_play_news) != null) {
                holder.setVisible(R.id.iv_play_news, true);
            }
            if (holder.getView(R.id.layout_root) != null) {
                holder.setOnClickListener(R.id.layout_root, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onCommentClicked(box.getData().get(0));
                    }
                });
            }
            if (holder.getView(R.id.button_option) != null) {
                holder.setOnClickListener(R.id.button_option, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onCommentAdded(box.getData().get(0));
                    }
                });
            }
        }
        RecyclerView mRvGrid = (RecyclerView) holder.getView(R.id.recycler_view);
        if (mRvGrid != null) {
            if (mRvGrid.getItemDecorationCount() <= 0) {
                mRvGrid.setHasFixedSize(true);
                mRvGrid.setLayoutManager(new CustomLinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
                mRvGrid.addItemDecoration(new DividerItemDecoration2(context, R.drawable.divider_horizonal_v5, true));
            }
            mRvGrid.setAdapter(new GridNewsAdapter(box, context, 4, listener));
        }
    }

    /**
     * Returns null for a negative position or one at or past the end of boxes. The bind methods
     * handle that by returning early.
     */
    public ItemDetail getItem(int pos) {
        if (boxes != null && pos >= 0 && boxes.size() > pos) {
            return boxes.get(pos);
        }
        return null;
    }

    /**
     * Looks up the box with the same banner shift as getItemViewType, then dispatches on the view
     * type. For the banner row at position 0, getItem(-1) returns null, which does not matter
     * because case 8 binds banners instead. Types 3 and -1 have no case, so those rows stay as
     * inflated.
     */
    @Override
    public void onBindViewHolder(@NonNull DetailViewHolder holder, int position) {
        ItemDetail box = getItem(banners != null ? position - 1 : position);
        switch (getItemViewType(position)) {
            case 0:
                bindHotBox(holder, box);
                break;
            case 1:
                bindNewsBox(holder, box);
                break;
            case 2:
                bindAdBox(holder, box);
                break;
            case 4:
                bindVideoBox(holder, box);
                break;
            case 5:
                bindEventListBox(holder, box);
                break;
            case 6:
                bindQuoteBox(holder, box);
                break;
            case 7:
                bindHotBoxSimple(holder, box);
                break;
            case 8:
                bindBannerList(holder, banners);
                break;
            case 9:
                bindEventBox(holder, box);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the banner when banners is non-null: 5 boxes give 6 rows with banners
        // and 5 without.
        return (banners != null ? 1 : 0) + boxes.size();
    }

    /**
     * Box types 0 to 7 map to the same view-type numbers, and any other type becomes 9 when its
     * subtype is 0 or 1. A box with no data items, or another type with a different subtype,
     * yields -1, which onCreateViewHolder shows as the empty layout and onBindViewHolder leaves
     * unbound. So the bind methods only see boxes with at least one item.
     */
    @Override
    public int getItemViewType(int position) {
        // the banner row, when present, takes the first position
        if (banners != null && position == 0) {
            return 8;
        }
        // The box index is shifted back by one while the banner row is present, so position 1
        // reads boxes.get(0).
        ItemDetail box = getItem(banners != null ? position - 1 : position);
        if (box.getData().size() > 0) {
            switch (box.getType()) {
                case 0:
                    return 0;
                case 1:
                    return 1;
                case 2:
                    return 2;
                case 3:
                    return 3;
                case 4:
                    return 4;
                case 5:
                    return 5;
                case 6:
                    return 6;
                case 7:
                    return 7;
                default:
                    // For example type 12 with subtype 1 returns 9, while type 12 with subtype 2
                    // breaks out and returns -1.
                    if ( box.getSubType() == 0 || box.getSubType() == 1)
                        return 9;
                    break;
            }
        }
        return -1;
    }

    /**
     * Picks one layout per view type. Types 0, 7 and 9 share the hot-box layout and types 2 and 5
     * share the event layout, so their bind methods read the same view ids. Type 3, -1 and any
     * other number fall to the empty layout.
     */
    @NonNull
    @Override
    public DetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(context).inflate(R.layout.holder_box_hot_home_new, parent, false);
                break;
            case 1:
                view = LayoutInflater.from(context).inflate(R.layout.holder_box_hot_home_news, parent, false);
                break;
            case 2:
                view = LayoutInflater.from(context).inflate(R.layout.holder_box_event_home_new, parent, false);
                break;
            case 4:
                view = LayoutInflater.from(context).inflate(R.layout.holder_box_video_home_new, parent, false);
                break;
            case 5:
                view = LayoutInflater.from(context).inflate(R.layout.holder_box_event_home_new, parent, false);
                break;
            case 6:
                view = LayoutInflater.from(context).inflate(R.layout.holder_box_quote_home_new, parent, false);
                break;
            case 7:
                view = LayoutInflater.from(context).inflate(R.layout.holder_box_hot_home_new, parent, false);
                break;
            case 8:
                view = LayoutInflater.from(context).inflate(R.layout.holder_box_recyclerview, parent, false);
                break;
            case 9:
                view = LayoutInflater.from(context).inflate(R.layout.holder_box_hot_home_new, parent, false);
                break;
            default:
                view = LayoutInflater.from(context).inflate(R.layout.holder_tiin_empty, parent, false);
                break;
        }
        return new DetailViewHolder(view);
    }
}
