/*
 * Feeds a RecyclerView that shows one news article: a header row built from the NewsItem, one row
 * per article block (text, image, video, author, note or inline ad), then optional event, related
 * and most-read lists, and a last footer row. getItemCount and getItemViewType work out every row
 * from the sizes of four lists, and getItem maps a position back to its list entry with the same
 * offsets, so these three methods must change together. The constructor appends a loading block to
 * the article body, which setLoadingText and releaseLoading later update or remove. Holders pass
 * clicks and link taps to the NewsFeedListener, and the adapter tracks which video row is playing
 * as rows attach and detach.
 */
package com.jalrolix.mocha.module.newdetails.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.NativeAdManager;
import app.listener.DebouncedClickListener;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.helper.ads.AdManager;
import com.jalrolix.mocha.helper.ads.AdPolicy;
import com.jalrolix.mocha.module.keeng.utils.ImageBusiness;
import com.jalrolix.mocha.module.news.NewsUtils;
import com.jalrolix.mocha.module.news.TimeAgoFormatter;
import com.jalrolix.mocha.module.newdetails.activity.NewsDetailActivity;
import com.jalrolix.mocha.module.newdetails.utils.ToastUtils;
import com.jalrolix.mocha.module.newdetails.view.DetailViewHolder;
import com.jalrolix.mocha.module.newdetails.view.NewsLinkMovementMethod;
import com.jalrolix.mocha.module.newsdetail.listener.NewsFeedListener;
import com.jalrolix.mocha.module.newsdetail.model.ArticleBlock;
import com.jalrolix.mocha.module.newsdetail.model.NewsItem;
import com.jalrolix.mocha.ui.image.ImageLoader2;
import com.vtm.adslib.template.TemplateView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class NewsDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "a";
    /**
     * Holders cast this context to Activity, NewsDetailActivity or BaseSlidingFragmentActivity, so
     * it must be an activity of the matching type.
     */
    private Context context;
    private LayoutInflater inflater;
    /**
     * After construction this is the same list object as the NewsItem's body, so adding or
     * removing blocks here also changes what HeaderViewHolder sees through getBody().
     */
    private List<ArticleBlock> items = new ArrayList<>();
    /**
     * Each section list adds size + 1 rows (its header plus its entries), but only when it is
     * non-empty; the setters replace these references without notifying.
     */
    private List<NewsItem> relatedNews = new ArrayList<>();
    private List<NewsItem> mostNews = new ArrayList<>();
    private List<NewsItem> eventNews = new ArrayList<>();
    private NewsItem newsDetail;
    private NewsFeedListener listener;
    /**
     * Holder whose video was last started; it is stored only once videoPlayCount has reached 2,
     * and releasePlayingVideo clears it.
     */
    private VideoViewHolder playingVideoHolder;
    /**
     * Adapter position of the last tapped play button; -1 until a video is started.
     */
    private int playingPosition = -1;
    /**
     * getItemViewType increments this each time it is asked about a video block, so it counts type
     * queries from layout and binding, not distinct videos.
     */
    private int videoPlayCount = 0;
    /**
     * Result of the last ad check in setItems.
     */
    private boolean adsEnabled = false;
    /**
     * Placeholder block that the constructor appends to the body; it stays null when the body was
     * null or empty, and setLoadingText then does nothing.
     */
    ArticleBlock loadingItem = null;

    /**
     * silentMode chooses between a visible loading text and a blank placeholder; the NewsItem's
     * body list is modified in place.
     */
    public NewsDetailAdapter(Context context, NewsItem newsDetail, NewsFeedListener listener, boolean silentMode) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listener = listener;

        // With a null NewsItem, items keeps its empty list and newsDetail stays null, so only the
        // header and footer rows exist, and mergeNewsDetail, which dereferences newsDetail, must
        // not be called.
        if (newsDetail != null) {
            // loadingItem is still null at this point, so the contains check only asks whether the
            // body already holds a null element.
            if (newsDetail.getBody() != null && !newsDetail.getBody().isEmpty()
                    && !newsDetail.getBody().contains(loadingItem)) {

                // Non-silent mode puts the loading string in the placeholder; silent mode uses an
                // empty block whose type argument of -1 makes getItemViewType choose the footer
                // layout.
                if (!silentMode) {
                    loadingItem = new ArticleBlock(
                            context.getString(R.string.loadding_data),
                            0,
                            "",
                            "",
                            1,
                            0);
                } else {
                    loadingItem = new ArticleBlock(
                            "",
                            0,
                            "",
                            "",
                            -1,
                            0);
                }
                // Recording the size before adding makes it the block's own index; its adapter row
                // is 1 + position because row 0 is the header, e.g. a 4-block body puts the
                // placeholder at index 4, row 5.
                loadingItem.position = newsDetail.getBody().size();
                newsDetail.getBody().add(loadingItem);
            }

            // The adapter keeps the body list itself, so the placeholder added above is part of
            // items.
            items = newsDetail.getBody();
            this.newsDetail = newsDetail;
        }
    }

    private void setViewVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Subtracts the same offsets getItemViewType uses: 1 for the header, items.size() for the
     * article rows, and size + 1 for each earlier non-empty section. The main header, the related
     * and most-read headers (types 12 and 14), ads, the footer and unknown types all give null.
     */
    public Object getItem(int position) {
        int eventSize = eventNews.size() == 0 ? 0 : eventNews.size() + 1;
        int relateSize = relatedNews.size() == 0 ? 0 : relatedNews.size() + 1;
        switch (getItemViewType(position)) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                return items.get(position - 1);
            case 10:
                // The event header takes its title from the first event entry.
                return eventNews.get(0);
            case 11:
                // Example with 3 blocks: row 4 is the event header, and row 5 gives 5 - 4 - 1 =
                // index 0.
                return eventNews.get(position - (1 + items.size()) - 1);
            case 13:
                // Related rows skip the event section's rows, which is eventSize (0 when there are
                // no events).
                return relatedNews.get(position - (1 + items.size()) - eventSize - 1);
            case 15:
                // Most-read rows come after both other sections, so the row counts of both are
                // subtracted.
                return mostNews.get(position - (1 + items.size()) - eventSize - relateSize - 1);
            default:
                break;
        }

        return null;
    }

    @Override
    public int getItemCount() {
        // setItems may store null; the list then shows nothing, not even the header.
        if (items == null) {
            return 0;
        }
        int eventSize = eventNews.size() == 0 ? 0 : eventNews.size() + 1;
        int mostSize = mostNews.size() == 0 ? 0 : mostNews.size() + 1;
        int relatedSize = relatedNews.size() == 0 ? 0 : relatedNews.size() + 1;
        // Header row + article blocks + one footer row + each non-empty section with its header;
        // e.g. 3 blocks, 2 events, 1 most-read item and no related give 1 + 1 + 3 + 3 + 2 = 10
        // rows.
        return 1 + 1 + items.size() + eventSize + mostSize + relatedSize;
    }

    // Rows: header, article blocks, then the event, related and most-read sections
    // (each preceded by its own header row when not empty).
    @Override
    public int getItemViewType(int position) {
        // Example with 3 blocks, 2 events, no related and 1 most-read item: row 0 is 0, rows 1-3
        // take the block types, row 4 is 10, rows 5-6 are 11, row 7 is 14, row 8 is 15, and row 9
        // falls through to -1, the footer.
        int eventSize = eventNews.size() == 0 ? 0 : eventNews.size() + 1;
        int mostSize = mostNews.size() == 0 ? 0 : mostNews.size() + 1;
        int relatedSize = relatedNews.size() == 0 ? 0 : relatedNews.size() + 1;
        if (position == 0)
            return 0;
        boolean containsArticle = position > 0 && position < 1 + items.size();
        if (containsArticle) {
            ArticleBlock viewBlock = items.get(position - 1);
            // Side effect: each query for a video block raises the count that VideoViewHolder
            // checks when a play button is tapped.
            if (viewBlock.getType() == 3) {
                videoPlayCount++;
            }
            // A text block with style 1 is shown as a note (type 5); any other block's own type is
            // the view type, including 100 for ads inserted by setItems and -1 for the silent
            // loading block.
            if (viewBlock.getType() == 1 && viewBlock.getStyle() == 1) {
                return 5;
            } else {
                return viewBlock.getType();
            }
        } else {
            // The three branches cover which of the event and related sections exist; most-read
            // always comes last, so its header row is offset by whichever earlier sections are
            // present.
            if (eventNews.size() > 0) {
                if (position == 1 + items.size()) {
                    return 10;
                } else if (position > 1 + items.size() && position < 1 + items.size() + eventSize) {
                    return 11;
                } else if (relatedNews.size() > 0) {
                    if (position == 1 + items.size() + eventSize) {
                        return 12;
                    } else if (position > 1 + items.size() + eventSize
                            && position < 1 + items.size() + eventSize + relatedSize) {
                        return 13;
                    } else {
                        if (mostNews.size() > 0) {
                            if (position == 1 + items.size() + eventSize + relatedSize) {
                                return 14;
                            } else if (position > 1 + items.size() + eventSize + relatedSize
                                    && position < 1 + items.size() + eventSize + relatedSize + mostSize) {
                                return 15;
                            }
                        }
                    }
                } else {
                    if (mostNews.size() > 0) {
                        if (position == 1 + items.size() + eventSize) {
                            return 14;
                        } else if (position > 1 + items.size() + eventSize
                                && position < 1 + items.size() + eventSize + mostSize) {
                            return 15;
                        }
                    }
                }
            } else if (relatedNews.size() > 0) {
                if (position == 1 + items.size()) {
                    return 12;
                } else if (position > 1 + items.size() && position < 1 + items.size() + relatedSize) {
                    return 13;
                } else {
                    if (mostNews.size() > 0) {
                        if (position == 1 + items.size() + relatedSize) {
                            return 14;
                        } else if (position > 1 + items.size() + relatedSize
                                && position < 1 + items.size() + relatedSize + mostSize) {
                            return 15;
                        }
                    }

                }
            } else {
                if (mostNews.size() > 0) {
                    if (position == 1 + items.size()) {
                        return 14;
                    } else if (position > 1 + items.size() && position < 1 + items.size() + mostSize) {
                        return 15;
                    }
                }
            }
        }
        // Positions past every section, i.e. the extra last row that getItemCount counts, map to
        // -1, which onCreateViewHolder inflates as the footer.
        return -1;
    }

    /**
     * Only drops the reference; the cover and play button of that holder keep their current
     * visibility.
     */
    public void releasePlayingVideo() {
        if (playingVideoHolder != null) {
            playingVideoHolder = null;
        }
    }

    /**
     * Removes the placeholder from the shared body list and drops the listener without notifying;
     * holders created afterwards get a null listener, and onViewDetachedFromWindow then skips its
     * refresh call.
     */
    public void releaseLoading() {
        if (items != null) {
            items.remove(loadingItem);
        }
        listener = null;
    }

    /**
     * Dispatches on the holder's class rather than the view type, so types 1, 4 and unknown types
     * all reach TextViewHolder, and the plain footer holder matches no branch. Any exception
     * thrown while binding is logged and not rethrown.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            if (holder instanceof HeaderViewHolder) {
                ((HeaderViewHolder) holder).bind(newsDetail);
            } else if (holder instanceof TextViewHolder) {
                ((TextViewHolder) holder).bind(getItem(position), position);
            } else if (holder instanceof ImageViewHolder) {
                ((ImageViewHolder) holder).bind(getItem(position));
            } else if (holder instanceof VideoViewHolder) {
                ((VideoViewHolder) holder).bind(getItem(position), position, (VideoViewHolder) holder);
            } else if (holder instanceof NewsViewHolder) {
                ((NewsViewHolder) holder).bind(getItem(position));
            } else if (holder instanceof AdViewHolder) {
                ((AdViewHolder) holder).refreshAd();
            } else if (holder instanceof EventHeaderViewHolder) {
                // Types 10, 12 and 14 share EventHeaderViewHolder, so the type is asked again: 10
                // gets a title and an ad, 12 only an ad, and 14 is left unbound.
                int viewType = getItemViewType(position);
                if (viewType == 10) {
                    ((EventHeaderViewHolder) holder).bind(getItem(position));
                    ((EventHeaderViewHolder) holder).refreshAd();

                } else if (viewType == 12) {
                    ((EventHeaderViewHolder) holder).refreshAd();
                }
            } else if (holder instanceof NoteViewHolder) {
                ((NoteViewHolder) holder).bind(getItem(position));
            }
        } catch (Exception e) {
            Logger.info(TAG, e.toString());
        }
    }

    /**
     * Each view type chooses a layout and holder class; NewsViewHolder's last argument is the
     * value its row later passes to onItemDeleted, 15 for event and most-read rows and 13 for
     * related rows.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case 0: {
                View headerView = inflater.inflate(R.layout.item_news_detail_header, parent, false);
                holder = new HeaderViewHolder(headerView, context, listener);
            }
            break;
            case 1: {
                View textView = inflater.inflate(R.layout.item_news_detail_text, parent, false);
                holder = new TextViewHolder(textView, context, listener);
            }
            break;
            case 2: {
                View imageView = inflater.inflate(R.layout.item_news_detail_image, parent, false);
                holder = new ImageViewHolder(imageView, context, listener);
            }
            break;
            case 3: {
                View videoView = inflater.inflate(R.layout.item_news_detail_video, parent, false);
                holder = new VideoViewHolder(videoView, listener);
            }
            break;
            case 4: {
                View authorView = inflater.inflate(R.layout.item_news_detail_author, parent, false);
                holder = new TextViewHolder(authorView, context, listener);
            }
            break;
            case 5: {
                View authorView = inflater.inflate(R.layout.item_news_detail_text_note, parent, false);
                holder = new NoteViewHolder(authorView);
            }
            break;
            // -1 covers both the footer row and the silent loading block.
            case -1: {
                View footerView = inflater.inflate(R.layout.holder_footer_new, parent, false);
                holder = new DetailViewHolder(footerView);
            }
            break;
            // 100 is the type of the ad blocks that setItems inserts.
            case 100: {
                View adView = inflater.inflate(R.layout.ad_unified_medium, parent, false);
                holder = new AdViewHolder(context, adView);
            }
            break;
            case 10: {
                View event = inflater.inflate(R.layout.item_news_detail_event_header, parent, false);
                holder = new EventHeaderViewHolder(event, context);
            }
            break;
            case 11: {
                View event = inflater.inflate(R.layout.holder_normal_news, parent, false);
                holder = new NewsViewHolder(event, context, listener, 15);
            }
            break;
            case 14: {
                View event = inflater.inflate(R.layout.item_news_detail_most_header, parent, false);
                holder = new EventHeaderViewHolder(event, context);
            }
            break;
            case 15: {
                View event = inflater.inflate(R.layout.holder_normal_news, parent, false);
                holder = new NewsViewHolder(event, context, listener, 15);
            }
            break;
            case 12: {
                View event = inflater.inflate(R.layout.item_news_detail_relate_header, parent, false);
                holder = new EventHeaderViewHolder(event, context);
            }
            break;
            case 13: {
                View event = inflater.inflate(R.layout.holder_normal_news, parent, false);
                holder = new NewsViewHolder(event, context, listener, 13);
            }
            break;
            // Any other type gets an empty layout with a TextViewHolder; getItem returns null for
            // it, so binding leaves the view as inflated.
            default: {
                View emptyView = inflater.inflate(R.layout.item_empty, parent, false);
                holder = new TextViewHolder(emptyView, context, listener);
            }
        }
        return holder;
    }

    /**
     * Rows coming back on screen reset their cover image and play button, except the playing row
     * while the activity's videoTabIndex is set, which keeps them hidden. Both attach and detach
     * cast context to NewsDetailActivity, so this adapter needs to be hosted there.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        if (holder instanceof VideoViewHolder) {
            if (playingPosition == holder.getAdapterPosition()) {
                NewsDetailActivity detailActivity = (NewsDetailActivity) context;
                if (detailActivity.videoTabIndex) {
                    setViewVisibility(((VideoViewHolder) holder).playButton, View.GONE);
                    setViewVisibility(((VideoViewHolder) holder).videoImage, View.GONE);
                } else {
                    // When videoTabIndex is not set, the playing row shows its cover again and the
                    // playing holder reference is released.
                    setViewVisibility(((VideoViewHolder) holder).playButton, View.VISIBLE);
                    setViewVisibility(((VideoViewHolder) holder).videoImage, View.VISIBLE);
                    releasePlayingVideo();
                    Logger.info("DevUser", "attach");
                }
            } else {
                // Recycled holders may still have views hidden by an earlier video, so rows that
                // are not playing always show them.
                setViewVisibility(((VideoViewHolder) holder).playButton, View.VISIBLE);
                setViewVisibility(((VideoViewHolder) holder).videoImage, View.VISIBLE);
            }
        }
    }

    /**
     * When the playing row scrolls out while videoTabIndex is set, the listener is asked to
     * refresh and the playing holder is released; other rows need nothing on detach.
     */
    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);

        if (holder instanceof VideoViewHolder) {
            if (playingPosition == holder.getAdapterPosition()) {
                NewsDetailActivity detailActivity = (NewsDetailActivity) context;
                if (detailActivity.videoTabIndex) {
                    if (listener != null) {
                        listener.onRefresh();
                    }
                    releasePlayingVideo();
                    Logger.info("DevUser", "detach");
                }
            }
        }
    }

    /**
     * Replaces the article blocks, inserting an ad block at each index divisible by 10 when ads
     * are enabled, but only where at least 9 more blocks follow. The loop runs over the growing
     * list: 30 blocks get ads at 10 (size 31) and 20 (size 32), while 25 blocks get one ad at 10,
     * since 20 + 9 is not below 26. The caller's list is changed and kept, and the whole list is
     * redrawn.
     */
    public void setItems(List<ArticleBlock> items) {
        adsEnabled = AdPolicy.isAdEnabled()
                && NativeAdManager.getInstance().hasAds();
        if (adsEnabled && items != null && items.size() > 1) {
            for (int i = 1; i < items.size(); i++) {
                int POSITION_AD = 10;
                if (i % POSITION_AD == 0) {
                    if (i + POSITION_AD - 1 < items.size()) {
                        items.add(i, new ArticleBlock(
                                "",
                                0,
                                "",
                                "",
                                100,
                                0));
                    }
                }
            }
        }
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Shows or clears the placeholder's loading text and redraws only its row, 1 + the index
     * recorded in the constructor; that index must still match the placeholder's place in items.
     */
    public void setLoadingText(boolean isShow) {
        if (loadingItem == null || context == null) {
            return;
        }
        String text = "";
        if (isShow) {
            text = context.getString(R.string.loadding_data);
        }
        loadingItem.setContent(text);
        // notifyItemChanged can throw, for example while the RecyclerView is computing a layout,
        // so a failure here is only logged.
        try {
            notifyItemChanged(1 + loadingItem.position);
        } catch (Exception ex) {
            Logger.error(TAG, "setLoadingText: Exception ", ex);
        }
    }

    /**
     * Fills fields of the current NewsItem that are empty (or 0 for numbers) from item and keeps
     * values already present; the header row is not redrawn here, so the caller must notify it.
     */
    public void mergeNewsDetail(NewsItem item) {
        if (item == null) {
            return;
        }
        if (TextUtils.isEmpty(this.newsDetail.getTitle())) {
            this.newsDetail.setTitle(item.getTitle());
        }
        if (TextUtils.isEmpty(this.newsDetail.getSapo())) {
            this.newsDetail.setSapo(item.getSapo());
        }
        if (TextUtils.isEmpty(this.newsDetail.getDatePub())) {
            this.newsDetail.setDatePub(item.getDatePub());
        }
        if (TextUtils.isEmpty(this.newsDetail.getUrl())) {
            this.newsDetail.setUrl(item.getUrl());
        }
        if (TextUtils.isEmpty(this.newsDetail.getSourceName())) {
            this.newsDetail.setSourceName(item.getSourceName());
        }
        if (TextUtils.isEmpty(this.newsDetail.getSourceId())) {
            this.newsDetail.setSourceId(item.getSourceId());
        }
        if (TextUtils.isEmpty(this.newsDetail.getSourceIcon())) {
            this.newsDetail.setSourceIcon(item.getSourceIcon());
        }
        if (this.newsDetail.getCid() == 0) {
            this.newsDetail.setCid(item.getCid());
        }
        if (TextUtils.isEmpty(this.newsDetail.getCategory())) {
            this.newsDetail.setCategory(item.getCategory());
        }
        // Unlike the other fields, the timestamp is replaced whenever the two differ, so item's
        // value always wins, e.g. 100 over 90 and also 0 over 90.
        if (this.newsDetail.getTimeStamp() == 0 || this.newsDetail.getTimeStamp() != item.getTimeStamp()) {
            this.newsDetail.setTimeStamp(item.getTimeStamp());
        }
        if (this.newsDetail.getUpdateTime() == 0) {
            this.newsDetail.setUpdateTime(item.getUpdateTime());
        }
        if (TextUtils.isEmpty(this.newsDetail.getSourceLink())) {
            this.newsDetail.setSourceLink(item.getSourceLink());
        }
    }

    /**
     * The three section setters store the list reference without notifying; a null list would make
     * getItemCount throw, and the caller must trigger a redraw.
     */
    public void setEventNews(ArrayList<NewsItem> eventNews) {
        this.eventNews = eventNews;
    }

    public void setMostNews(ArrayList<NewsItem> mostNews) {
        this.mostNews = mostNews;
    }

    public void setRelatedNews(ArrayList<NewsItem> relatedNews) {
        this.relatedNews = relatedNews;
    }

    /**
     * Row for one event, related or most-read NewsItem; the listener is held through a
     * WeakReference, so the holder does not keep it reachable.
     */
    public static class NewsViewHolder extends DetailViewHolder {
        public View divider;
        /**
         * Section code given by onCreateViewHolder (13 or 15), not the adapter position.
         */
        public int position;
        public TemplateView adView;
        private NewsItem newsItem;
        private TextView titleText;
        private TextView categoryText;
        private TextView dateText;
        private TextView descText;
        private ImageView optionButton;
        private ImageView coverImage;
        private WeakReference<NewsFeedListener> listenerRef;

        public NewsViewHolder(View itemView, Context context, NewsFeedListener listener, int position) {
            super(itemView);
            listenerRef = new WeakReference<>(listener);
            this.position = position;
            coverImage = itemView.findViewById(R.id.iv_cover);
            titleText = itemView.findViewById(R.id.tv_title);
            categoryText = itemView.findViewById(R.id.tv_category);
            dateText = itemView.findViewById(R.id.tv_datetime);
            descText = itemView.findViewById(R.id.tv_desc);
            optionButton = itemView.findViewById(R.id.button_option);
            divider = itemView.findViewById(R.id.line);
            // Optional ad slot; layouts without layout_ads leave it null and skip ad rendering.
            adView = itemView.findViewById(R.id.layout_ads);
        }

        private void bindData() {
            if (newsItem == null) {
                return;
            }
            titleText.setText(newsItem.getTitle());
            // The source name is preferred, with the category as the fallback when it is empty.
            categoryText.setText((!TextUtils.isEmpty(newsItem.getSourceName())) ? newsItem.getSourceName() : newsItem.getCategory());
            dateText.setText(Html.fromHtml(newsItem.getDatePub()));
            setViewVisibility(dateText, View.VISIBLE);
            ImageBusiness.loadImageRandomHome(newsItem.getImage(), coverImage);
        }

        /**
         * Listeners are set again on every bind so they use the newly bound item; a row tap
         * reports onItemDeleted with the section code, and the option button's
         * DebouncedClickListener reports onNewsCommented.
         */
        private void bindClicks() {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listenerRef != null && listenerRef.get() != null) {
                        listenerRef.get().onItemDeleted(newsItem, position);
                    }
                }
            });


            optionButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View view) {
                    if (listenerRef != null && listenerRef.get() != null) {
                        listenerRef.get().onNewsCommented(newsItem);
                    }
                }
            });
        }

        private void setViewVisibility(View view, int visibility) {
            if (view != null) {
                view.setVisibility(visibility);
            }
        }

        /**
         * The object comes from getItem and must be a NewsItem or null; with null the texts stay
         * unchanged but the listeners are still set.
         */
        public void bind(Object item) {
            newsItem = (NewsItem) item;
            bindData();
            bindClicks();

            if (adView != null) {
                AdManager.getInstance().renderNativeAd(this.adView);
            }
        }
    }

    /**
     * Shows a style-1 text block (type 5) as HTML.
     */
    public static class NoteViewHolder extends DetailViewHolder {
        TextView noteText;
        ArticleBlock noteItem;

        public NoteViewHolder(View itemView) {
            super(itemView);
            noteText = itemView.findViewById(R.id.tvNote);
        }

        public void bind(Object item) {
            noteItem = (ArticleBlock) item;
            if (noteItem != null) {
                noteText.setText(Html.fromHtml(noteItem.getContent()));
            }
        }
    }

    /**
     * Header for the event, related and most-read sections; only the event header gets a title,
     * and ads render where the layout has layout_ads.
     */
    public static class EventHeaderViewHolder extends DetailViewHolder {
        private TextView titleText;
        private NewsItem eventItem;
        private TemplateView adView;

        public EventHeaderViewHolder(View itemView, Context context) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tvTitle);
            adView = itemView.findViewById(R.id.layout_ads);
        }

        private void bindTitle() {
            if (eventItem == null) {
                return;
            }
            titleText.setText(eventItem.getEventTitle());
        }

        public void refreshAd() {
            if (adView != null) {
                AdManager.getInstance().renderNativeAd(this.adView);
            }
        }

        public void bind(Object item) {
            eventItem = (NewsItem) item;
            bindTitle();
        }
    }


    /**
     * Inner class used for ad blocks (type 100); every bind asks AdManager to render into
     * adContainer.
     */
    public class AdViewHolder extends DetailViewHolder {
        TemplateView adView;

        public AdViewHolder(Context context, View itemView) {
            super(itemView);
            adView = itemView.findViewById(R.id.adContainer);
        }

        public void refreshAd() {
            if (adView != null) {
                AdManager.getInstance().renderNativeAd(this.adView);
            }
        }
    }

    /**
     * Inner class because its click handler reads and writes the adapter's items, playingPosition,
     * playingVideoHolder and videoPlayCount.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout videoFrame;
        ImageView videoImage;
        ImageView playButton;
        private ArticleBlock videoItem;
        NewsFeedListener listener;

        public VideoViewHolder(View itemView, NewsFeedListener listener) {
            super(itemView);
            this.listener = listener;
            videoFrame = itemView.findViewById(R.id.frVideo);
            videoImage = itemView.findViewById(R.id.ivVideo);
            playButton = itemView.findViewById(R.id.iv_detail_play);

            // context is the adapter's, cast to Activity to size the frame at 16:9 and to size the
            // cover image.
            NewsUtils.setAspectRatio16x9((Activity) context, videoFrame);
            NewsUtils.setImageAspectRatio((Activity) context, videoImage);

            // New holders start with the cover and play button visible.
            if (playButton.getVisibility() == View.GONE) {
                setViewVisibility(playButton, View.VISIBLE);
            }
            if (videoImage.getVisibility() == View.GONE) {
                setViewVisibility(videoImage, View.VISIBLE);
            }
        }

        /**
         * The block's content is loaded as the cover image URL; position is captured by the click
         * handler, so the row reports the position it had at bind time.
         */
        public void bind(Object item, int position, VideoViewHolder holder) {
            if (item == null) {
                return;
            }
            videoItem = (ArticleBlock) item;
            ImageLoader2.loadImage(context, videoItem.getContent(), videoImage);

            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps do nothing while items has at most one block.
                    if (items != null && items.size() > 1) {
                        setViewVisibility(videoImage, View.GONE);
                        setViewVisibility(playButton, View.GONE);
                        listener.onItemUpdated(videoItem, position, holder);
                        playingPosition = position;

                        // The previously stored holder shows its cover again before the reference
                        // is replaced.
                        if (playingVideoHolder != null) {
                            setViewVisibility(playingVideoHolder.videoImage, View.VISIBLE);
                            setViewVisibility(playingVideoHolder.playButton, View.VISIBLE);
                        }
                        // The holder is remembered only once videoPlayCount has reached 2; below
                        // that, playingVideoHolder keeps its older value.
                        if (videoPlayCount >= 2) {
                            playingVideoHolder = holder;
                        }
                    }
                }
            });

        }
    }

    /**
     * Shows one image block scaled to the screen; a tap reports it to the listener.
     */
    public static class ImageViewHolder extends DetailViewHolder {
        private ImageView imageView;
        private ArticleBlock imageItem;
        private Context context;
        private WeakReference<NewsFeedListener> listenerRef;

        public ImageViewHolder(View itemView, Context context, NewsFeedListener listener) {
            super(itemView);
            this.context = context;
            listenerRef = new WeakReference<>(listener);
            imageView = itemView.findViewById(R.id.imvImage);
        }

        private void bindImage() {
            if (imageItem == null) {
                return;
            }

            // The image takes the shorter screen side as width and the block's height/width ratio
            // for height: on a 1080x2340 screen an 800x600 block gives width 1080, ratio 0.75,
            // height 810.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
            int width = displayMetrics.widthPixels;
            int height = displayMetrics.heightPixels;
            if (width > height) {
                width = height;
            }
            // A zero block width makes the float ratio Infinity or NaN, which the int cast below
            // turns into Integer.MAX_VALUE or 0.
            float ratio = (float) imageItem.getHeight() /
                    (float) imageItem.getWidth();

            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            params.width = width;
            params.height = (int) (params.width * ratio);
            imageView.setLayoutParams(params);

            // Any URL with .gif anywhere in it is loaded as a GIF.
            if (imageItem.getContent().contains(".gif")) {
                ImageLoader2.loadGif(context, imageItem.getContent(), imageView);
            } else {
                ImageLoader2.loadOriginalImage(context, imageItem.getContent(), imageView);
            }
        }

        /**
         * Tapping the content view reports the image block through onNewsLoaded; with no content
         * view no listener is set.
         */
        private void bindClick() {
            if (getContentView() == null) {
                return;
            }

            getContentView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listenerRef != null && listenerRef.get() != null) {
                        listenerRef.get().onNewsLoaded(imageItem);
                    }
                }
            });
        }

        public void bind(Object item) {
            imageItem = (ArticleBlock) item;
            bindImage();
            bindClick();
        }
    }

    /**
     * Binds the article's title, source or topic, relative time and sapo into row 0.
     */
    public static class HeaderViewHolder extends DetailViewHolder {
        private ImageView iconImage;
        private ImageView dotImage;
        private TextView titleText;
        private TextView sapoText;
        private TextView dateText;
        private TextView categoryText;
        private TextView loadingText;
        private NewsItem headerItem;
        private Context context;
        WeakReference<NewsFeedListener> listenerRef;

        public HeaderViewHolder(View itemView, Context context, NewsFeedListener listener) {
            super(itemView);
            this.context = context;
            listenerRef = new WeakReference<>(listener);
            titleText = itemView.findViewById(R.id.tvTitle);
            sapoText = itemView.findViewById(R.id.tvSapo);
            dateText = itemView.findViewById(R.id.tvDate);
            categoryText = itemView.findViewById(R.id.tvCategory);
            loadingText = itemView.findViewById(R.id.tvLoading);
            iconImage = itemView.findViewById(R.id.icon);
            dotImage = itemView.findViewById(R.id.imvDot);
        }

        /**
         * Every step is inside a try whose exceptions are ignored, so a failure partway leaves the
         * later fields showing their previous values.
         */
        private void bindContent() {
            try {
                if (headerItem == null) {
                    return;
                }

                // The loading label shows only while the body list is empty; a null body throws
                // and is swallowed by the catch.
                if (headerItem.getBody().size() > 0) {
                    setViewVisible(loadingText, false);
                } else {
                    setViewVisible(loadingText, true);
                }

                if (!TextUtils.isEmpty(headerItem.getTitle())) {
                    titleText.setText(Html.fromHtml(headerItem.getTitle()));
                }

                // Topic items show the topic name with no source icon; otherwise the source name
                // is preferred over the category.
                if (headerItem.isTopic()) {
                    categoryText.setText(headerItem.getTopicName());
                    setViewVisible(iconImage, false);
                } else {
                    if (!TextUtils.isEmpty(headerItem.getSourceName())) {
                        categoryText.setText(Html.fromHtml(headerItem.getSourceName()));
                        if (!TextUtils.isEmpty(headerItem.getSourceIcon())) {
                            setViewVisible(iconImage, true);
                            ImageLoader2.loadImage(context, headerItem.getSourceIcon(), iconImage);
                        } else {
                            setViewVisible(iconImage, false);
                        }

                        // The source becomes clickable only when it has an id, and the tap reports
                        // the name and id through onStatusChanged.
                        if (!TextUtils.isEmpty(headerItem.getSourceId())) {
                            categoryText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (listenerRef != null && listenerRef.get() != null) {
                                        listenerRef.get().onStatusChanged(headerItem.getSourceName(), headerItem.getSourceId());
                                    }
                                }
                            });
                        }
                    } else {
                        setViewVisible(iconImage, false);
                        if (!TextUtils.isEmpty(headerItem.getCategory())) {
                            categoryText.setText(Html.fromHtml(headerItem.getCategory()));
                        }
                    }
                }

                // A zero timestamp hides the date and the dot image; otherwise the time-ago text
                // is shown.
                if (headerItem.getTimeStamp() != 0) {
                    if (dateText.getVisibility() == View.GONE) {
                        setViewVisible(dateText, true);
                    }
                    setViewVisible(dotImage, true);
                    dateText.setText(TimeAgoFormatter.formatTimeAgo(context, headerItem.getTimeStamp()));
                } else {
                    setViewVisible(dateText, false);
                    setViewVisible(dotImage, false);
                }

                if (TextUtils.isEmpty(headerItem.getSapo())) {
                    setViewVisible(sapoText, false);
                } else {
                    setViewVisible(sapoText, true);
                    if (sapoText != null) {
                        sapoText.setText(headerItem.getSapo());
                    }
                }
            } catch (Exception ignored) {
            }
        }

        private void setViewVisible(View view, boolean isVisible) {
            if (view != null) {
                view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            }
        }

        public void bind(Object item) {
            headerItem = (NewsItem) item;
            bindContent();
        }
    }


    /**
     * Inner class so it can read newsDetail for the source-link icon; used for text, author and
     * fallback rows.
     */
    public class TextViewHolder extends DetailViewHolder {
        private ImageView sourceImage;
        private TextView contentText;
        private ArticleBlock textItem;
        private Context context;
        WeakReference<NewsFeedListener> listenerRef;

        public TextViewHolder(View itemView, Context context, NewsFeedListener listener) {
            super(itemView);
            this.context = context;
            listenerRef = new WeakReference<>(listener);
            contentText = itemView.findViewById(R.id.tvContent);
            sourceImage = itemView.findViewById(R.id.iv_source);
        }

        private void bindContent() {
            if (textItem != null) {
                contentText.setText(Html.fromHtml(textItem.getContent()));
                contentText.setLinksClickable(true);
                // Link taps inside the HTML go to onLinkClick; each outcome calls onItemShared
                // with 1 for a 7-character cid with two ids, 2 for a 4-character cid, and 3
                // otherwise.
                contentText.setMovementMethod(new NewsLinkMovementMethod() {

                    @Override
                    public void onLinkClick(String url) {

                        // shareUrl drops a fixed portal prefix and is only used for type 1
                        // results; types 2 and 3 pass the full url.
                        String shareUrl = "";
                        if (!TextUtils.isEmpty(url)) {
                            shareUrl = url.replaceAll("http://portal.example/", "");
                        }
                        try {
                            // Slug links split the whole url on '-':
                            // '...-title-123-4567-1234567.html' gives [..., '123', '4567',
                            // '1234567'], so cid is 1234567, newsId 4567 and pid 123.
                            if (url.contains(".html")) {// Đường dẫn tin
                                String path = url.replace(".html", "");
                                String[] mas = path.split("-");
                                if (mas.length > 1) {
                                    String cid = mas[mas.length - 1];
                                    if (cid.length() == 7) {// lấy tin cụ thể
                                        String pid = mas[mas.length - 2];
                                        // With only two parts, index length - 3 is -1 and throws;
                                        // the catch below turns that, like any parse failure, into
                                        // a type 3 result.
                                        String ID = mas[mas.length - 3];


                                        NewsItem detail = new NewsItem();
                                        detail.setCid(Integer.parseInt(cid));
                                        detail.setPid(Integer.parseInt(ID));
                                        detail.setNewsId(Integer.parseInt(pid));
                                        detail.setUrl(shareUrl);

                                        if (listenerRef != null && listenerRef.get() != null) {
                                            listenerRef.get().onItemShared(1, detail);
                                        }

                                    } else if (cid.length() == 4) {// lấy tin loại

                                        NewsItem detail = new NewsItem();
                                        detail.setCid(Integer.parseInt(cid));
                                        detail.setTitle("");
                                        detail.setUrl(url);
                                        if (listenerRef != null && listenerRef.get() != null) {
                                            listenerRef.get().onItemShared(2, detail);
                                        }

                                    } else {// lỗi link
                                        // The same fixed warning toast comes with every type 3
                                        // result.
                                        ToastUtils.showToastMessage(context, "Nội dung này có thể mất phí 3G/4G");
                                        NewsItem detail = new NewsItem();
                                        detail.setUrl(url);
                                        if (listenerRef != null && listenerRef.get() != null) {
                                            listenerRef.get().onItemShared(3, detail);
                                        }
                                    }
                                } else {
                                    ToastUtils.showToastMessage(context, "Nội dung này có thể mất phí 3G/4G");
                                    NewsItem detail = new NewsItem();
                                    detail.setUrl(url);
                                    if (listenerRef != null && listenerRef.get() != null) {
                                        listenerRef.get().onItemShared(3, detail);
                                    }
                                }

                            } else if (url.contains("id=") && url.contains("cid=") && url.contains("pid=")) {
                                // Everything after '?' (or the whole url when there is none) loses
                                // its key names and is split on '&', so the values must come in
                                // cid, pid, id order: '?cid=1234567&pid=89&id=4321' gives cid
                                // 1234567, pid 89, newsId 4321.
                                String index = url.substring(url.indexOf("?") + 1);
                                // cid= and pid= are removed before id=, because removing id= first
                                // would leave a stray c and p from those keys.
                                String reID = index.replace("cid=", "");
                                String repID = reID.replace("pid=", "");
                                String reid = repID.replace("id=", "");
                                String[] mas = reid.split("&");
                                // With fewer than three values nothing happens: no toast and no
                                // callback.
                                if (mas.length >= 3) {
                                    String cid = mas[0];
                                    if (cid.length() == 7) {// lấy tin cụ thể
                                        String pid = mas[1];
                                        String ID = mas[2];


                                        NewsItem detail = new NewsItem();
                                        detail.setCid(Integer.parseInt(cid));
                                        detail.setPid(Integer.parseInt(pid));
                                        detail.setNewsId(Integer.parseInt(ID));
                                        detail.setUrl(shareUrl);

                                        if (listenerRef != null && listenerRef.get() != null) {
                                            listenerRef.get().onItemShared(1, detail);
                                        }

                                    } else if (cid.length() == 4) {// lấy tin loại

                                        NewsItem detail = new NewsItem();
                                        detail.setCid(Integer.parseInt(cid));
                                        detail.setTitle("");
                                        detail.setUrl(url);
                                        if (listenerRef != null && listenerRef.get() != null) {
                                            listenerRef.get().onItemShared(2, detail);
                                        }

                                    } else {// lỗi link
                                        ToastUtils.showToastMessage(context, "Nội dung này có thể mất phí 3G/4G");
                                        NewsItem detail = new NewsItem();
                                        detail.setUrl(url);
                                        if (listenerRef != null && listenerRef.get() != null) {
                                            listenerRef.get().onItemShared(3, detail);
                                        }
                                    }
                                }
                            } else {
                                ToastUtils.showToastMessage(context, "Nội dung này có thể mất phí 3G/4G");
                                NewsItem detail = new NewsItem();
                                detail.setUrl(url);
                                if (listenerRef != null && listenerRef.get() != null) {
                                    listenerRef.get().onItemShared(3, detail);
                                }
                            }
                        } catch (Exception e) {
                            // Catches a null url, non-numeric ids and short splits alike.
                            ToastUtils.showToastMessage(context, "Nội dung này có thể mất phí 3G/4G");
                            NewsItem detail = new NewsItem();
                            detail.setUrl(url);
                            if (listenerRef != null && listenerRef.get() != null) {
                                listenerRef.get().onItemShared(3, detail);
                            }
                        }
                    }
                });
            }

            // Only layouts with iv_source have this icon; it appears when the article has a source
            // link and opens a copy-link dialog, which needs context to be a
            // BaseSlidingFragmentActivity.
            if (sourceImage != null) {
                // With no newsDetail the icon keeps the visibility it had.
                if (newsDetail != null) {
                    if (!TextUtils.isEmpty(newsDetail.getSourceLink())) {
                        sourceImage.setVisibility(View.VISIBLE);
                        sourceImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                NewsUtils.showCopyLinkDialog((BaseSlidingFragmentActivity) context, newsDetail.getSourceLink());
                            }
                        });
                    } else {
                        sourceImage.setVisibility(View.GONE);
                    }
                }
            }
        }

        /**
         * position is not used; the object must be an ArticleBlock or null.
         */
        public void bind(Object item, int position) {
            textItem = (ArticleBlock) item;
            bindContent();
        }
    }
}
