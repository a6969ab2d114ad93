/*
 * Renders one hot-news article as a single scrolling list. A header row shows the title, category,
 * summary and date, followed by the article's detail blocks (text, image, video or author), and
 * then, when related news exist, a title row and the related articles. getItemCount,
 * getItemViewType and getItem all split positions into these ranges using the current sizes of
 * details and relatedNews, so any change to those lists must keep the three in step. Clicks on
 * images, videos and related items are passed out through OnNewsHotListener. Details start as the
 * article's short content and are replaced later through appendDetails.
 */
package com.jalrolix.mocha.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ListUtils;
import app.util.Logger;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.database.model.onmedia.NewsHotDetailModel;
import com.jalrolix.mocha.database.model.onmedia.NewsHotModel;
import com.jalrolix.mocha.holder.ClickableViewHolder;
import com.jalrolix.mocha.ui.VideoViewCustom;
import com.jalrolix.mocha.ui.image.ImageLoader2;

import java.util.ArrayList;

public class NewsHotAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = NewsHotAdapter.class.getSimpleName();

    private Context context;

    private LayoutInflater inflater;
    /**
     * Detail blocks shown between the header and the related-news section; a position p in that
     * range maps to index p - 1.
     */
    private ArrayList<NewsHotDetailModel> details = new ArrayList<>();
    /**
     * Related articles; when this is empty the related title row is left out as well.
     */
    private ArrayList<NewsHotModel> relatedNews = new ArrayList<>();

    /**
     * The article whose fields fill the header row.
     */
    private NewsHotModel newsHot;
    private OnNewsHotListener listener;

    public NewsHotAdapter2(Context context, NewsHotModel newsHot, OnNewsHotListener listener) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // details is pointed at the list from getBody, then emptied and refilled with the short
        // content, so the list first shows only the short content; if that is empty, the header
        // shows its loading label.
        details = newsHot.getBody();
        this.newsHot = newsHot;
        details.clear();
        details.addAll(newsHot.getShortContent());
        this.listener = listener;
    }

    /**
     * Returns the model for a row: null for the header and for the related-news title, a detail
     * for positions 1 to details.size(), and a related article after that. With 3 details and 2
     * related items, position 2 gives details[1], position 4 gives null, and position 6 gives
     * relatedNews[6 - 4 - 1] = relatedNews[1].
     */
    public Object getItem(int position) {
        if (position == 0) return null;
        if (position > 0 && position < details.size() + 1) {
            return details.get(position - 1);
        }
        if (position == details.size() + 1) return null;
        if (position > details.size() + 1) {
            return relatedNews.get(position - (details.size() + 1) - 1);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        if (details == null) return 0;

        int size;
        // Without related news only the header and the details are counted; otherwise one extra
        // row is added for the related title plus one per related item. With 3 details and 2
        // related items the count is 3 + 1 + 2 + 1 = 7.
        if (relatedNews.size() == 0) {
            size = details.size();
        } else if (relatedNews.size() > 0) {
            size = details.size() + 1 + relatedNews.size();
        } else {
            size = details.size();
        }
        return size + 1; //header
    }

    // 0: header, detail items use their own type, 10: related news title, 11: related news item
    @Override
    public int getItemViewType(int position) {
        // Detail rows take the type stored in their model, which onCreateViewHolder maps to the
        // text, image, video or author layouts; any other value falls back to the plain text
        // layout.
        if (position == 0) {
            return 0;
        }
        if (position > 0 && position < details.size() + 1) {
            return details.get(position - 1).getType();
        }
        if (position == details.size() + 1) {
            return 10;
        }
        if (position > details.size() + 1) {
            return 11;
        }
        return -1;
    }

    /**
     * The given list replaces details; it is not added to the old one. Its rows past the old
     * detail count are reported as inserted after the header; from an empty list everything is
     * refreshed, so the header hides its loading label.
     */
    public void appendDetails(ArrayList<NewsHotDetailModel> newsHotDetailModels) {
        if (this.details.size() == 0) {
            this.details = newsHotDetailModels;
            notifyDataSetChanged();
        } else {
            // The insert range starts one past the old detail count because of the header row:
            // going from 3 to 5 details reports 2 rows inserted at position 4. Rows before that
            // position are not refreshed, so the new list is expected to keep the old entries at
            // its front.
            int positionStart = this.details.size();
            this.details = newsHotDetailModels;
            notifyItemRangeInserted(positionStart + 1, this.details.size() - positionStart);
        }
    }

    /**
     * Only swaps the list. The caller has to notify the adapter, because the count, the types and
     * the positions of the related rows all depend on it.
     */
    public void setRelatedNews(ArrayList<NewsHotModel> relatedNews) {
        this.relatedNews = relatedNews;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The header is bound from the article itself rather than through getItem, which returns
        // null at position 0.
        if (holder instanceof NewsHotHeaderHolder) {
            ((NewsHotHeaderHolder) holder).bind(newsHot);
        } else if (holder instanceof TextHolder) {
            ((TextHolder) holder).bind(getItem(position));
        } else if (holder instanceof ImageHolder) {
            ((ImageHolder) holder).bind(getItem(position));
        } else if (holder instanceof VideoHolder) {
            ((VideoHolder) holder).bind(getItem(position));
        } else if (holder instanceof NewsHotItemHolder) {
            ((NewsHotItemHolder) holder).bind(getItem(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v;
        // Types 0, 10 and 11 come from the fixed positions in getItemViewType, while 1 to 4 are
        // the detail types read from each model. The author block reuses TextHolder with its own
        // layout, and any unknown type also gets a text row.
        switch (viewType) {
            case 0: // header
                v = inflater.inflate(R.layout.item_news_hot_header, parent, false);
                return new NewsHotHeaderHolder(v, context);
            case 1: // text
                v = inflater.inflate(R.layout.item_news_hot_text, parent, false);
                return new TextHolder(v, context);
            case 2: // image
                v = inflater.inflate(R.layout.item_news_hot_image, parent, false);
                return new ImageHolder(v, context, listener);
            case 3: // video
                v = inflater.inflate(R.layout.item_news_hot_video, parent, false);
                return new VideoHolder(v, context, listener);
            case 4: // author
                v = inflater.inflate(R.layout.item_news_hot_author, parent, false);
                return new TextHolder(v, context);
            case 10: // related news title
                v = inflater.inflate(R.layout.item_news_hot_relate_header, parent, false);
                return new RelateHeaderHolder(v, context);
            case 11: // related news item
                v = inflater.inflate(R.layout.item_news_hot, parent, false);
                return new NewsHotItemHolder(v, context, listener);
            default:
                v = inflater.inflate(R.layout.item_news_hot_text, parent, false);
                return new TextHolder(v, context);
        }
    }

    /**
     * Header row; bindHeader returns early while no article has been bound.
     */
    public class NewsHotHeaderHolder extends ClickableViewHolder {
        private NewsHotModel news;
        private TextView titleView;
        private TextView sapoView;
        private TextView dateView;
        private TextView categoryView;
        private TextView loadingView;

        public NewsHotHeaderHolder(@NonNull View itemView, Context context) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tvTitle);
            sapoView = itemView.findViewById(R.id.tvSapo);
            dateView = itemView.findViewById(R.id.tvDate);
            categoryView = itemView.findViewById(R.id.tvCategory);
            loadingView = itemView.findViewById(R.id.tvLoading);
        }

        /**
         * Each field goes through Html.fromHtml, so markup in the article text is rendered rather
         * than shown raw.
         */
        private void bindHeader() {
            if (news == null) return;
            titleView.setText(Html.fromHtml(news.getTitle()));
            categoryView.setText(Html.fromHtml(news.getCategory()));
            sapoView.setText(Html.fromHtml(news.getShapo()));
            dateView.setText(Html.fromHtml(news.getDatePub()));
            // Reads the adapter's current details, so the loading label stays visible only until
            // at least one detail block is present.
            if (details.size() > 0) {
                loadingView.setVisibility(View.GONE);
            } else {
                loadingView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void bind(Object object) {
            news = (NewsHotModel) object;
            bindHeader();
        }
    }

    /**
     * Serves text blocks, author blocks and any detail type onCreateViewHolder does not recognise.
     */
    public class TextHolder extends ClickableViewHolder {
        private NewsHotDetailModel news;
        private TextView contentView;

        public TextHolder(@NonNull View itemView, Context context) {
            super(itemView);
            contentView = itemView.findViewById(R.id.tvContent);
        }

        private void bindText() {
            if (news == null) return;
            // The content is rendered as HTML for text and author blocks alike.
            contentView.setText(Html.fromHtml(news.getContent()));
        }

        @Override
        public void bind(Object object) {
            news = (NewsHotDetailModel) object;
            bindText();
        }
    }

    public class ImageHolder extends ClickableViewHolder {
        private NewsHotDetailModel news;
        private Context context;
        private ImageView imageView;
        private OnNewsHotListener listener;

        public ImageHolder(@NonNull View itemView, Context context, OnNewsHotListener listener) {
            super(itemView);
            this.context = context;
            this.listener = listener;
            imageView = itemView.findViewById(R.id.imvImage);
        }

        /**
         * Sizes the image before loading it. The width is the shorter screen side minus 10dp on
         * each side, and the height keeps the model's height/width ratio. On a 1080 x 1920 screen
         * where 10dp is 30px, an image 800 wide and 600 tall gets width 1080 - 60 = 1020 and
         * height (int)(1020 * 0.75) = 765.
         */
        private void bindImage() {
            if (news == null) return;
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(metrics);
            int widthPixels = metrics.widthPixels;
            int heightPixels = metrics.heightPixels;
            // Taking the shorter side gives the same width in portrait and landscape.
            int dimension = widthPixels <= heightPixels ? widthPixels : heightPixels;
            float ratio = (float) news.getHeight() / news.getWidth();

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            params.width = dimension - (ListUtils.dpToPx(10, context.getResources()) * 2);
            params.height = (int) (params.width * ratio);
            imageView.setLayoutParams(params);

            // For image blocks, the content field is what is handed to the loader as the image
            // source.
            ImageLoader2.loadImage(context, news.getContent(), imageView);
        }

        /**
         * The root click is set again on each bind. The listener reads the news field at click
         * time, so it reports the block the holder was last bound to.
         */
        private void setupClick() {
            if (getRootView() != null) {
                getRootView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onDetailClick(news);
                    }
                });
            }
        }

        @Override
        public void bind(Object object) {
            news = (NewsHotDetailModel) object;
            bindImage();
            setupClick();
        }
    }

    public class VideoHolder extends ClickableViewHolder {
        private NewsHotDetailModel news;
        private Context context;
        private VideoViewCustom videoView;
        private ImageView thumbView;
        private ImageView playButton;
        private View loadingView;
        private OnNewsHotListener listener;
        private Handler handler;
        /**
         * Hides the play button; startHideTimer posts it so the button disappears 3 seconds after
         * the last interaction.
         */
        private Runnable hideControlsRunnable = new Runnable() {
            @Override
            public void run() {
                playButton.setVisibility(View.GONE);
            }
        };

        /**
         * The frame size is fixed once per holder. The width is computed as for images (shorter
         * screen side minus 10dp on each side) and the height is 16:9 using integer math, so a
         * width of 1020 gives 1020 * 9 / 16 = 573. The thumbnail and the loading overlay get the
         * same size so they cover the video exactly.
         */
        public VideoHolder(View view, Context context, OnNewsHotListener listener) {
            super(view);

            this.context = context;
            this.listener = listener;
            videoView = view.findViewById(R.id.videoView);
            videoView.setScaleType(VideoViewCustom.ScaleType.CENTER_CROP);
            thumbView = view.findViewById(R.id.img_thumb_content_discovery);
            playButton = view.findViewById(R.id.btnPlayPause);
            loadingView = view.findViewById(R.id.view_progress_loading_video);
            handler = new Handler();

            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(metrics);
            int widthPixels = metrics.widthPixels;
            int heightPixels = metrics.heightPixels;
            int dimension = widthPixels <= heightPixels ? widthPixels : heightPixels;

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
            params.width = dimension - (ListUtils.dpToPx(10, context.getResources()) * 2);
            params.height = params.width * 9 / 16;
            videoView.setLayoutParams(params);

            RelativeLayout.LayoutParams thumbParams = (RelativeLayout.LayoutParams) thumbView.getLayoutParams();
            thumbParams.width = params.width;
            thumbParams.height = params.height;
            thumbView.setLayoutParams(thumbParams);

            RelativeLayout.LayoutParams loadingParams = (RelativeLayout.LayoutParams) loadingView.getLayoutParams();
            loadingParams.width = params.width;
            loadingParams.height = params.height;
            loadingView.setLayoutParams(loadingParams);
        }

        /**
         * Shows the play button and restarts its 3 second countdown. Removing the pending runnable
         * first means repeated taps push the hide back instead of queuing several hides.
         */
        private void startHideTimer() {
            playButton.setVisibility(View.VISIBLE);
            handler.removeCallbacks(hideControlsRunnable);
            handler.postDelayed(hideControlsRunnable, 3000);
        }

        /**
         * The thumbnail is shown over the video and loaded from the content field; onVideoPrepared
         * hides it again.
         */
        private void bindThumbnail() {
            if (news == null) return;
            thumbView.setVisibility(View.VISIBLE);
            ImageLoader2.loadImage(context, news.getContent(), thumbView);
        }

        /**
         * Loads the model's media URI and starts playback. The loading overlay stays up until the
         * video listener reports start or preparation, and keeping the screen on stops the display
         * from sleeping during playback.
         */
        private void playVideo() {
            loadingView.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.GONE);
            Uri uri = Uri.parse(news.getMedia());
            videoView.setVideoURI(uri);
            videoView.setKeepScreenOn(true);
            videoView.start();
        }

        /**
         * Runs on every bind, so the click listeners replace earlier ones. The anonymous classes
         * read the holder's news field, so they act on whichever block is currently bound.
         */
        private void setupListeners() {
            if (getRootView() != null) {
                getRootView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onVideoClick(news);
                    }
                });

                playButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (videoView != null) {
                            // While playing, a tap pauses, shows the play icon and lets the button
                            // hide after 3 seconds. Otherwise it shows the pause icon, then loads
                            // from scratch if nothing is loaded yet or resumes if something is.
                            if (videoView.isPlaying()) {
                                playButton.setImageResource(R.drawable.ic_news_play);
                                videoView.pause();
                                startHideTimer();
                            } else {
                                playButton.setImageResource(R.drawable.ic_news_pause);
                                // state 0: nothing loaded yet
                                if (videoView.getCurrentState() == 0) {
                                    // playVideo hides the button itself; the hide timer is started
                                    // later by onVideoStarted.
                                    playVideo();
                                } else {
                                    videoView.start();
                                    startHideTimer();
                                }
                            }
                        }
                    }
                });

                videoView.setListener(new VideoViewCustom.VideoListener() {
                    @Override
                    public void onVideoStarted() {
                        loadingView.setVisibility(View.GONE);
                        startHideTimer();
                    }

                    @Override
                    public void onVideoPrepared() {
                        Logger.log(TAG, "onVideoPrepared");
                        // The loading overlay and the thumbnail are cleared 500 ms after the
                        // prepared callback rather than at once.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadingView.setVisibility(View.GONE);
                                thumbView.setVisibility(View.GONE);
                            }
                        }, 500);
                    }

                    @Override
                    public void onVideoLoading() {
                        loadingView.setVisibility(View.VISIBLE);
                        playButton.setVisibility(View.GONE);
                    }

                    @Override
                    public void onVideoEnd() {
                        Logger.log(TAG, "onVideoEnd");
                    }

                    @Override
                    public void onError() {
                    }
                });

                videoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps on the video are ignored while loading. Otherwise they toggle the
                        // play button, and showing it starts the 3 second hide countdown.
                        if (loadingView.getVisibility() == View.VISIBLE) {
                            return;
                        }
                        if (playButton.getVisibility() == View.GONE) {
                            startHideTimer();
                        } else {
                            playButton.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }

        @Override
        public void bind(Object object) {
            // A recycled holder may still hold the previous item's video; it is stopped so play
            // loads this item's.
            videoView.stopPlayback();
            // The icon is reset to play because playback has just been stopped, which matches what
            // the button does on the next tap.
            playButton.setImageResource(R.drawable.ic_news_play);
            news = (NewsHotDetailModel) object;
            bindThumbnail();
            setupListeners();
        }
    }

    /**
     * Title row for the related-news section; bind casts its argument to a detail model and
     * renders that model's content as HTML.
     */
    public class RelateHeaderHolder extends ClickableViewHolder {

        private NewsHotDetailModel news;
        private TextView titleView;

        public RelateHeaderHolder(@NonNull View itemView, Context context) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tvTitle);
        }

        private void bindTitle() {
            if (news == null) return;
            titleView.setText(Html.fromHtml(news.getContent()));
        }

        @Override
        public void bind(Object object) {
            news = (NewsHotDetailModel) object;
            bindTitle();
        }
    }

    /**
     * Row for one related article.
     */
    public class NewsHotItemHolder extends ClickableViewHolder {

        private NewsHotModel newsHot;
        private TextView titleView;
        private TextView categoryView;
        private ImageView imageView;
        private OnNewsHotListener listener;
        private View parentView;
        private Context context;

        public NewsHotItemHolder(@NonNull View itemView, Context context, OnNewsHotListener listener) {
            super(itemView);
            this.context = context;
            this.listener = listener;
            parentView = itemView.findViewById(R.id.holder_parent);
            imageView = itemView.findViewById(R.id.imvImage);
            titleView = itemView.findViewById(R.id.tvTitle);
            categoryView = itemView.findViewById(R.id.tvCategory);
        }

        /**
         * Title and category are set as plain text, unlike the HTML rendering in the header, and
         * the image is loaded from getImage169.
         */
        private void bindNews() {
            if (newsHot == null) return;
            categoryView.setText(newsHot.getCategory());
            titleView.setText(newsHot.getTitle());
            ImageLoader2.loadImage(context, newsHot.getImage169(), imageView);
        }

        private void bindClick() {
            // The click goes on the holder_parent view; if the layout has no such view, the row
            // gets no click handler.
            if (parentView != null) {
                parentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onNewsClick(newsHot);
                    }
                });
            }
        }

        @Override
        public void bind(Object object) {
            newsHot = (NewsHotModel) object;
            bindNews();
            bindClick();
        }
    }

    /**
     * onNewsClick comes from related-article rows, onDetailClick from image blocks, and
     * onVideoClick from a tap on a video block's root view.
     */
    public interface OnNewsHotListener {
        void onNewsClick(NewsHotModel newsHot);

        void onDetailClick(NewsHotDetailModel detail);

        void onVideoClick(NewsHotDetailModel detail);
    }
}
