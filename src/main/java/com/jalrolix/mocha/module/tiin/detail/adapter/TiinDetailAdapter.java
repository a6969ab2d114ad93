/*
 * Renders a full article detail screen as one RecyclerView list, in this order: a header row, one
 * row per body block, an author row, an optional related section (title row plus cards), an
 * optional sibling section (title row plus cards), and a closing footer row. getItemViewType turns
 * a position into a numeric row type, onCreateViewHolder inflates a layout per type, and
 * onBindViewHolder recomputes the same offsets to index into the three lists. The article's body
 * list is changed in place: the constructor can append a loading block, and setTiin inserts ad
 * placeholders. The video holder's click handler shares playingPosition and videoHolder with the
 * attach and detach callbacks, while the playback itself is handed to the TiinListener.
 */
package com.jalrolix.mocha.module.tiin.detail.adapter;

import android.annotation.SuppressLint;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.NativeAdManager;
import app.listener.DebouncedClickListener;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.helper.ads.AdManager;
import com.jalrolix.mocha.helper.ads.AdPolicy;
import com.jalrolix.mocha.module.newsdetail.model.ArticleBlock;
import com.jalrolix.mocha.module.keeng.utils.ImageBusiness;
import com.jalrolix.mocha.module.news.NewsUtils;
import com.jalrolix.mocha.module.news.TimeAgoFormatter;
import com.jalrolix.mocha.module.tiin.model.TiinArticle;
import com.jalrolix.mocha.module.newdetails.view.DetailViewHolder;
import com.jalrolix.mocha.module.tiin.activitytiin.TiinDetailActivity;
import com.jalrolix.mocha.module.tiin.base.callback.TiinListener;
import com.jalrolix.mocha.module.tiin.wiget.UrlMovementMethod;
import com.jalrolix.mocha.ui.image.ImageLoader2;
import com.vtm.adslib.template.TemplateView;

import java.util.ArrayList;
import java.util.List;

public class TiinDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = TiinDetailAdapter.class.toString();

    private List<ArticleBlock> contentItems = new ArrayList<>();
    private List<TiinArticle> relatedItems = new ArrayList<>();
    private List<TiinArticle> siblingItems = new ArrayList<>();
    private TiinArticle currentTiin;
    private Activity activity;

    private TiinListener detailListener;
    /**
     * The position of the video row whose play button was last tapped. It stays -1 until the first
     * tap, and clearVideoHolder does not reset it.
     */
    private int playingPosition = -1;
    /**
     * Raised by getItemViewType on every call for a video block, so it counts calls rather than
     * distinct blocks. It is read by the video click handler.
     */
    private int videoCount = 0;
    /**
     * The holder remembered as currently playing. The play click sets it, and the attach, detach
     * and clearVideoHolder paths drop it.
     */
    private VideoViewHolder videoHolder;
    private boolean adsEnabled = false;

    public void setTiin(TiinArticle tiin) {
        currentTiin = tiin;
        // The article's own body list is used here, not a copy, so any placeholders inserted below
        // also appear in the article object.
        List<ArticleBlock> tempBody = tiin.getBody();

        adsEnabled = AdPolicy.isAdEnabled() && NativeAdManager.getInstance().hasAds();
        // If getBody() returns null, nothing is inserted, contentItems becomes null, and
        // getItemCount then reports 0 rows.
        if (adsEnabled && tempBody != null && tempBody.size() > 1) {
            // Insert a native ad placeholder every 10 blocks
            for (int i = 1; i < tempBody.size(); i++) {
                // The list grows as placeholders go in, and the bound is checked against the
                // current size, so a placeholder is only added when at least 10 blocks follow its
                // slot. For example, a body of 30 blocks gets placeholders at index 10 (size 31)
                // and index 20 (size 32). It gets none at 30, because 39 is not below 32. A body
                // of 25 gets one, at index 10.
                if (i % 10 == 0 && (i + 9) < tempBody.size()) {
                    // This block is the ad placeholder. getItemViewType maps blocks of type 100 to
                    // the native-ad row.
                    tempBody.add(i, new ArticleBlock("", 0, "", "", 100, 0));
                }
            }
        }

        contentItems = tempBody;
        notifyDataSetChanged();
    }

    /**
     * The list must not be null, because getItemCount calls size() on it. Each non-empty list adds
     * one title row plus one row per item.
     */
    public void setRelatedItems(List<TiinArticle> items) {
        this.relatedItems = items;
        notifyDataSetChanged();
    }

    public void setSiblingItems(List<TiinArticle> items) {
        this.siblingItems = items;
        notifyDataSetChanged();
    }

    /**
     * If removeLoading is false and the article has a body, a block holding the loading string is
     * appended to that body list and is shown as an ordinary text row. With a null article,
     * contentItems stays empty and the list shows nothing until setTiin is called.
     */
    public TiinDetailAdapter(Activity activity, TiinArticle currentTiin, TiinListener tiinListener, boolean removeLoading) {
        this.activity = activity;
        this.detailListener = tiinListener;

        if (currentTiin != null) {
            if (currentTiin.getBody() != null && !removeLoading) {
                currentTiin.getBody().add(new ArticleBlock(activity.getResources().getString(R.string.taidulieu), 0, "", "", 1, 0));
            }

            this.contentItems = currentTiin.getBody();
            this.currentTiin = currentTiin;
        }
    }

    @Override
    public int getItemCount() {
        // An empty or null body hides every row, including the header and the footer.
        if (contentItems==null || contentItems.size()==0) return 0;
        // A non-empty related or sibling list takes one extra row for its section title.
        int relatedSize = relatedItems.size() == 0 ? 0 : relatedItems.size() + 1;
        int siblingSize = siblingItems.size() == 0 ? 0 : siblingItems.size() + 1;
        // For example, 5 blocks, 3 related and 2 siblings give 1+5+1+4+3+1 = 15 rows. Row 0 is the
        // header, rows 1-5 are blocks, row 6 is the author, row 7 is the related title, rows 8-10
        // are related cards, row 11 is the sibling title, rows 12-13 are sibling cards, and row 14
        // is the footer.
        return 1//header
                + contentItems.size()//content
                + 1//author
                + relatedSize//relate
                + siblingSize//next
                + 1;//load more
    }

    @Override
    public int getItemViewType(int position) {
        // Header
        if (position == 0) {
            // An article whose type icon is 6 gets the image-only header instead of the text
            // header.
            if (currentTiin.getTypeIcon() == 6)
                return 11; // multi-image header
            else return 1; // header
        }

        // Content
        if (position > 0 && position <= contentItems.size() ) {
            // Position p maps to body block p-1, because the header takes position 0.
            ArticleBlock playTypeData = contentItems.get(position-1);
            int playTypeContent = playTypeData.getType();
            if (playTypeContent == 1) {
                // Text blocks are split by tag. "caption" selects the note layout, "box-info"
                // selects the boxed layout, and any other tag or no tag selects the plain text
                // row.
                if (!TextUtils.isEmpty(playTypeData.getTag()) && playTypeData.getTag().equals("caption"))
                    return 12; // caption
                else if (!TextUtils.isEmpty(playTypeData.getTag()) && playTypeData.getTag().equals("box-info"))
                    return 14; // box info
                else
                    return 2; // text
            }else if (playTypeContent == 2) {
                return 3; // image
            }else if (playTypeContent == 3) {
                videoCount++;
                return 4; // video
            } else if(playTypeContent == 100){
                return 100; // native ad
            }
            // A block of any other type falls through to -1. That type inflates the footer layout,
            // and onBindViewHolder leaves it unbound.
            return -1;
        }

        // Author
        if (position == contentItems.size() + 1) {
            return 5; // author
        }

        // Related
        if (relatedItems.size() > 0) {
            // With related items, the related title sits right after the author row, and the cards
            // occupy the next relatedItems.size() positions.
            if (position == contentItems.size()+2) {
                return 7; // related title
            } else if (position>contentItems.size()+2 &&
                    position<=contentItems.size()+2+relatedItems.size()) {
                return 8; // related item
            } else {
                // Sibling
                if (siblingItems.size() > 0) {
                    // The sibling title follows the last related card. With 5 blocks and 3
                    // related, it sits at 5+2+3+1 = 11, and 2 siblings fill rows 12 and 13
                    // (strictly below 5+3+3+2+1 = 14).
                    if (position == contentItems.size()+2 +relatedItems.size() + 1) {
                        return 9; // sibling title
                    } else if (position>contentItems.size()+2 +relatedItems.size() + 1 &&
                            position<contentItems.size()+3 +relatedItems.size()+siblingItems.size() + 1) {
                        return 10; // sibling item
                    }
                }
            }
        } else if(relatedItems.size() == 0){
            if (siblingItems.size() > 0) {
                // With no related items, the sibling section starts right after the author row.
                // With 5 blocks and 2 siblings, the title is at 7 and the cards are at 8 and 9.
                if (position == contentItems.size()+2) {
                    return 9; // sibling title
                } else if (position>contentItems.size()+2 &&
                        position<contentItems.size()+2+siblingItems.size() + 1) {
                    return 10; // sibling item
                }
            }
        }

        // Every position not matched above, including the last row that getItemCount adds, ends up
        // here and is shown as the footer.
        return -1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);

        // Types 12 and 14 are split from plain text so that captions and boxed text get their own
        // layouts. Any type not listed, including 2, falls to the default text layout.
        switch (viewType) {
            // Content Views
            case 12: // caption
                View noteView = inflater.inflate(R.layout.item_news_detail_text_note, parent, false);
                return new NoteViewHolder(noteView);
            case 14: // box info
                View boxInfoView = inflater.inflate(R.layout.item_news_detail_text_box, parent, false);
                return new TextBoxViewHolder(boxInfoView);
            case 3: // image
                View imageView = inflater.inflate(R.layout.item_tiin_detail_image, parent, false);
                return new ImageViewHolder(imageView);
            case 4: // video
                View videoView = inflater.inflate(R.layout.item_tiin_detail_video_exo, parent, false);
                return new VideoViewHolder(videoView);
            case 1: // header
                View headerView = inflater.inflate(R.layout.item_tiin_detail_header, parent, false);
                return new HeaderViewHolder(headerView);
            case 11: // multi-image header
                View headerView2 = inflater.inflate(R.layout.item_tiin_detail_mul_header, parent, false);
                return new HeaderImageViewHolder(headerView2);

            // Footer
            case 7: // related title
                View relatedView2 = inflater.inflate(R.layout.item_tiin_detail_text_related, parent, false);
                return new RelatedViewHolder(relatedView2);
            case 8: // related item
                View relatedView = inflater.inflate(R.layout.holder_normal_tiin, parent, false);
                return new TiinCardViewHolder(relatedView);

            // The sibling title reuses RelatedViewHolder with its own layout, but onBindViewHolder
            // never binds it.
            case 9: // sibling title
                View siblingView = inflater.inflate(R.layout.item_tiin_detail_text_sibling, parent, false);
                return new RelatedViewHolder(siblingView);
            case 10: // sibling item
                View siblingItemView = inflater.inflate(R.layout.holder_normal_tiin, parent, false);
                return new TiinCardViewHolder(siblingItemView);

            case 5: // author
                View articleView = inflater.inflate(R.layout.item_tiin_detail_author, parent, false);
                return new AuthorViewHolder(articleView);


            case 2: // text
            default:
                View contentView = inflater.inflate(R.layout.item_tiin_detail_text, parent, false);
                return new TextViewHolder(contentView);

            case 100: // native ad
                View adContent = inflater.inflate(R.layout.ad_unified_medium, parent, false);
                return new AdViewHolder(activity, adContent);

            // This case is reached both for the closing row and for body blocks of an unrecognised
            // type.
            case -1: // footer
                View viewFooter = LayoutInflater.from(activity).inflate(R.layout.holder_footer_new, parent, false);
                return new DetailViewHolder(viewFooter);
        }
    }

    /**
     * The holder for the native-ad placeholder rows. It keeps the template view found in the
     * inflated ad layout.
     */
    public class AdViewHolder extends DetailViewHolder {
        TemplateView adView;

        public AdViewHolder(Context context, View view) {
            super(view);
            adView = view.findViewById(R.id.adContainer);
        }

        /**
         * If the ad layout has no adContainer view, the row stays empty.
         */
        public void loadAd() {
            if (adView != null) {
                AdManager.getInstance().renderNativeAd(adView);
            }
        }
    }

    /**
     * Each bind recomputes the row type from the position, and each list index is derived with the
     * same offsets that getItemViewType uses. Footer rows (-1) return early, so they are never
     * bound.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (currentTiin == null || contentItems == null || relatedItems == null) return;
        int itemType = getItemViewType(position);
        if (itemType == -1) return;

        switch (itemType) {
            case 8: // related item
            {
                // Related cards start after the header, the blocks, the author row and the related
                // title. With 5 blocks, position 8 gives 8-(5+3) = index 0.
                int index = position - (contentItems.size() + 2 + 1);
                TiinArticle data = relatedItems.get(index);
                ((TiinCardViewHolder) holder).bind(data);
            }
            break;
            case 10: // sibling item
            {
                // Sibling cards also skip the related section and its title when present. With 5
                // blocks and 3 related, position 12 gives 12-(5+3+4) = index 0.
                int index = position - (contentItems.size() + 2 + 1 + (relatedItems.size() == 0 ? 0 : relatedItems.size() + 1));
                TiinArticle data = siblingItems.get(index);
                ((TiinCardViewHolder) holder).bind(data);
            }
            break;
            case 1:
                ((HeaderViewHolder) holder).bind(currentTiin);
                break;
            case 11:
                ((HeaderImageViewHolder) holder).bind(currentTiin);
                break;
            case 7:
                ((RelatedViewHolder) holder).bind(currentTiin);
                break;
            case 9: // sibling title: nothing to bind
                break;
            case 5:
                ((AuthorViewHolder) holder).bind(currentTiin);
                break;
            case 3:
                ArticleBlock imageData = contentItems.get(position-1);
                ((ImageViewHolder) holder).bind(imageData);
                break;
            case 4:
                ArticleBlock videoData = contentItems.get(position-1);
                ((VideoViewHolder) holder).bind(videoData, holder.getAdapterPosition(), ((VideoViewHolder) holder));
                break;
            case 100:
                ((AdViewHolder) holder).loadAd();
                break;
            case 12:
                ArticleBlock cap = contentItems.get(position-1);
                ((NoteViewHolder) holder).bind(cap);
                break;
            case 14:
                ArticleBlock content = contentItems.get(position-1);
                ((TextBoxViewHolder) holder).bind(content);
                break;
            case 2:
                ArticleBlock data = contentItems.get(position-1);
                ((TextViewHolder) holder).bind(data);
                break;
            default:
                break;
        }
    }

    /**
     * When a video row comes back on screen, its thumbnail and play button stay hidden only if it
     * is the row that was played and the activity's videoTabIndex flag is set. Otherwise they are
     * shown again, and for the played row the remembered holder is dropped. The activity must be a
     * TiinDetailActivity, because of the cast.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof VideoViewHolder) {
            if (playingPosition == holder.getAdapterPosition()) {
                if(((TiinDetailActivity) activity).videoTabIndex) {
                    setViewVisibility(((VideoViewHolder) holder).playButton, View.GONE);
                    setViewVisibility(((VideoViewHolder) holder).videoImage, View.GONE);
                }else{
                    setViewVisibility(((VideoViewHolder) holder).playButton, View.VISIBLE);
                    setViewVisibility(((VideoViewHolder) holder).videoImage, View.VISIBLE);
                    clearVideoHolder();
                }
            } else {
                setViewVisibility(((VideoViewHolder) holder).playButton, View.VISIBLE);
                setViewVisibility(((VideoViewHolder) holder).videoImage, View.VISIBLE);
            }
        }
    }

    /**
     * When the played video row leaves the screen while videoTabIndex is set, the listener is told
     * through onNoData and the remembered holder is dropped. playingPosition is kept, so the row
     * is still recognised when it returns.
     */
    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (holder instanceof VideoViewHolder) {
            if (playingPosition == holder.getAdapterPosition()) {
                if (((TiinDetailActivity) activity).videoTabIndex) {
                    detailListener.onNoData();
                    clearVideoHolder();
                }
            }
        }
        super.onViewDetachedFromWindow(holder);
    }

    /**
     * Only drops the holder reference. playingPosition is left unchanged.
     */
    public void clearVideoHolder() {
        if (videoHolder != null) {
            videoHolder = null;
        }
    }


    private void setViewVisibility(View view, int visibility) {
        if (view != null)
            view.setVisibility(visibility);
    }

    public class HeaderImageViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        HeaderImageViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.ivImage);
        }

        void bind(TiinArticle item) {
            // Only the article's main image is shown. The multi-image header has no text views.
            ImageLoader2.loadImage(activity, item.getImage(), image);
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView title, time, body, more, category;
        ImageView ivDot;

        HeaderViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tv_detail_title);
            time = view.findViewById(R.id.tv_detail_time);
            body = view.findViewById(R.id.tv_detail_body);
            more = view.findViewById(R.id.tv_detail_load);
            category = view.findViewById(R.id.tvCategory);
            ivDot = view.findViewById(R.id.imvDot);
        }

        void bind(TiinArticle item) {
            if (!TextUtils.isEmpty(item.getTitle())) {
                if (title.getVisibility() == View.GONE)
                    title.setVisibility(View.VISIBLE);
                title.setText(item.getTitle());
            } else {
                title.setVisibility(View.GONE);
            }

            // The category text and the dot are only ever set when a category exists. Nothing here
            // hides them for an article without one.
            if (!TextUtils.isEmpty(item.getCategory())) {
                ivDot.setVisibility(View.VISIBLE);
                category.setText(item.getCategory());
            }

            // A publish time of 0 hides the time view. Any other value is formatted as a relative
            // time.
            if (item.getDatePub() != 0) {
                if (time.getVisibility() == View.GONE)
                    time.setVisibility(View.VISIBLE);
                time.setText(TimeAgoFormatter.formatTimeAgo(activity, item.getDatePub()));
            } else {
                time.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(item.getShapo())) {
                if (body.getVisibility() == View.GONE)
                    body.setVisibility(View.VISIBLE);
                body.setText(item.getShapo());
            } else {
                body.setVisibility(View.GONE);
            }

            // The load view is shown while the article body is still null or empty.
            if ((item.getBody() == null || item.getBody().size() == 0)) {
                more.setVisibility(View.VISIBLE);
            } else
                more.setVisibility(View.GONE);
        }
    }

    /**
     * A video block shown as a thumbnail with a play button. The actual player is started by the
     * listener, which receives this holder and its video frame.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {

        public FrameLayout videoFrame;
        ImageView videoImage;
        ImageView playButton;
        private ArticleBlock block;

        public VideoViewHolder(View v) {
            super(v);
            videoFrame = v.findViewById(R.id.frVideo);
            videoImage = v.findViewById(R.id.ivVideo);
            playButton = v.findViewById(R.id.iv_detail_play);

            // The frame and the thumbnail sizes are fixed once, when the holder is created, not on
            // each bind.
            NewsUtils.setAspectRatio16x9(activity, videoFrame);
            NewsUtils.setImageAspectRatio(activity, videoImage);
            if (videoImage.getVisibility() == View.GONE)
                setViewVisibility(videoImage, View.VISIBLE);
            if (playButton.getVisibility() == View.GONE)
                setViewVisibility(playButton, View.VISIBLE);
        }

        /**
         * A null item leaves the holder as it was, with no click handler attached by this bind.
         */
        public void bind(Object item, int pos, VideoViewHolder videoHolder) {
            if (item == null) return;
            block = (ArticleBlock) item;

            ImageLoader2.loadImage(activity, block.getImageUrl(), videoImage);

            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored when the body has three or fewer blocks.
                    if (contentItems == null || contentItems.size() <= 3) return;
                    setViewVisibility(videoImage, View.GONE);
                    setViewVisibility(playButton, View.GONE);
                    detailListener.onItemLoaded(block, pos, videoHolder);
                    // This row is recorded as the playing one before the previous holder is
                    // restored, so the attach and detach callbacks can match it by position.
                    playingPosition = pos;

                    // restore the previously playing holder's thumbnail and play button
                    if (TiinDetailAdapter.this.videoHolder != null && TiinDetailAdapter.this.videoHolder != videoHolder) {
                        setViewVisibility(TiinDetailAdapter.this.videoHolder.videoImage, View.VISIBLE);
                        setViewVisibility(TiinDetailAdapter.this.videoHolder.playButton, View.VISIBLE);
                    }

                    // This holder is only remembered once videoCount reaches 2. Below that, a
                    // later tap on another video does not restore this one's thumbnail.
                    if (videoCount >= 2)
                        TiinDetailAdapter.this.videoHolder = videoHolder;
                }
            });
        }
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        ImageViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.iv_detail_image);
        }

        void bind(ArticleBlock item) {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                windowManager.getDefaultDisplay().getMetrics(metrics);
            }
            // The image width is the smaller screen dimension, so landscape uses the height. If no
            // window manager is found, the metrics stay at 0 and the width is 0.
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;
            if (width > height) {
                width = height;
            }
            // The height follows the block's own aspect ratio. For example, on a 1080x2160 screen,
            // an 800x600 block gives width 1080 and height 1080*0.75 = 810. A block width of 0
            // makes the float ratio infinite or NaN, which the int cast turns into
            // Integer.MAX_VALUE or 0.
            float h = (float) item.getHeight() / item.getWidth();
            float l = h;
            // The cast requires the image's parent in this layout to be a RelativeLayout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) image.getLayoutParams();
            params.width = width;
            params.height = (int) (width * l);
            image.setLayoutParams(params);
            // Any content containing ".gif" anywhere is loaded as an animated image. Everything
            // else uses the detail image loader.
            if (item.getContent().contains(".gif")) {
                ImageLoader2.loadGif(activity, item.getContent(), image);
            } else {
                ImageLoader2.loadDetailImage(activity, item.getContent(), image);
            }

            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the image passes its block to the listener's onItemRemoved.
                    detailListener.onItemRemoved(item);
                }
            });
        }
    }

    public class TextViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        TextViewHolder(View view) {
            super(view);
            textView = view.findViewById(R.id.tv_detail_content);
        }

        void bind(ArticleBlock item) {
            // Block content is parsed as HTML. Links inside it are routed to onUpdateResult with
            // their href and text, instead of opening directly.
            textView.setText(Html.fromHtml(item.getContent()));
            textView.setLinksClickable(true);
            textView.setMovementMethod(new UrlMovementMethod() {
                @Override
                public void onUrlClick(String href, String content) {
                    detailListener.onUpdateResult(href, content);
                }
            });
        }
    }

    public class NoteViewHolder extends RecyclerView.ViewHolder {
        ArticleBlock block;
        TextView textView;

        public NoteViewHolder(View v) {
            super(v);
            textView = v.findViewById(R.id.tvNote);
        }

        /**
         * A null item keeps whatever text the recycled view already showed.
         */
        public void bind(ArticleBlock item) {
            block = item;
            if (item != null) {
                textView.setText(Html.fromHtml(item.getContent()));
            }
        }
    }

    public class TextBoxViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        ArticleBlock block;

        public TextBoxViewHolder(View view) {
            super(view);
            textView = view.findViewById(R.id.tv_text_box);
        }

        public void bind(ArticleBlock item) {
            block = item;
            if (item != null) {
                textView.setText(Html.fromHtml(item.getContent()));
                textView.setLinksClickable(true);
                textView.setMovementMethod(new UrlMovementMethod() {
                    @Override
                    public void onUrlClick(String href, String content) {
                        detailListener.onUpdateResult(href, content);
                    }
                });
            }
        }
    }

    public class RelatedViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TemplateView adsView;

        RelatedViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tv_related);
            adsView = view.findViewById(R.id.layout_ads);
        }

        /**
         * Only the related title row reaches this bind, with the current article. It shows the
         * thematic name when the article has a positive thematic id and a non-empty name, and
         * otherwise the default related-articles string.
         */
        public void bind(TiinArticle item) {
            if (item != null) {
                if (item.getThematicId() > 0 && !TextUtils.isEmpty(item.getThematicName())) {
                    title.setText(item.getThematicName());
                } else {
                    title.setText(activity.getResources().getString(R.string.releate_tiin));
                }
            }

            // If the title layout contains an ad view, a native ad is rendered there on each bind.
            if (adsView != null) {
                AdManager.getInstance().renderNativeAd(adsView);
            }


        }
    }

    public class TiinCardViewHolder extends RecyclerView.ViewHolder {
        ImageView coverImage;
        TextView titleText;
        RelativeLayout rootLayout;
        ImageView optionButton;//moreButton
        TextView categoryText;
        TextView dateText;

        TiinCardViewHolder(View view) {
            super(view);
            coverImage = view.findViewById(R.id.iv_cover);
            titleText = view.findViewById(R.id.tv_title);
            rootLayout = view.findViewById(R.id.layout_root);
            optionButton = view.findViewById(R.id.button_option);
            categoryText = view.findViewById(R.id.tv_category);
            dateText = view.findViewById(R.id.tv_datetime);
        }

        /**
         * Serves both related and sibling cards. The title carries the article's type icon, and
         * the date is always made visible.
         */
        void bind(TiinArticle article) {
            NewsUtils.setTextWithType(titleText, article.getTitle(), article.getTypeIcon());
            // An empty category clears the text from the previous bind on a recycled card.
            if (categoryText != null && !TextUtils.isEmpty(article.getCategory()))
                categoryText.setText(article.getCategory());
            else if (categoryText != null)
                categoryText.setText("");
            if (dateText != null) {
                dateText.setVisibility(View.VISIBLE);
                dateText.setText(TimeAgoFormatter.formatTimeAgo(activity, article.getDatePub()));
            }
            ImageBusiness.loadImageRandomHome(article.getImage(), coverImage);
            if (rootLayout != null) {
                // Tapping the card passes the article to the listener's onItemShare. The option
                // button instead goes through a debounced handler to onMoreClick.
                rootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        detailListener.onItemShare(article);
                    }
                });
            }

            if (optionButton != null) {
                optionButton.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        detailListener.onMoreClick(article);
                    }
                });
            }
        }
    }

    public class AuthorViewHolder extends RecyclerView.ViewHolder {
        TextView author;
        ImageView source;

        AuthorViewHolder(View view) {
            super(view);
            author = view.findViewById(R.id.tv_detail_author);
            source = view.findViewById(R.id.iv_source);
        }

        /**
         * The author name is hidden when empty. The source icon appears only when an origin URL
         * exists.
         */
        @SuppressLint("SetTextI18n")
        void bind(TiinArticle item) {
            if (!TextUtils.isEmpty(item.getAuthorName())) {
                author.setVisibility(View.VISIBLE);
                author.setText(item.getAuthorName());
            } else {
                author.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(item.getUrlOrigin())) {
                source.setVisibility(View.VISIBLE);
                source.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The activity must be a BaseSlidingFragmentActivity for this dialog call,
                        // because of the cast.
                        NewsUtils.showCopyLinkDialog((BaseSlidingFragmentActivity) activity, item.getUrlOrigin());
                    }
                });
            } else {
                source.setVisibility(View.GONE);
            }
        }
    }

}
