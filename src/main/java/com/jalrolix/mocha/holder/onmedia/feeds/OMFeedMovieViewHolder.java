/*
 * Shows one feed entry with a channel row, title, category, cover and poster images, and like,
 * comment and share counts, and passes taps to the feed action listener. The two-argument
 * constructor binds the views with ButterKnife, wires the click listeners and registers
 * bannerListener with the shared BannerVideoListeners registry only while the item view is
 * attached to a window. bind stores the model in feedModel2 before bindContent and the count
 * binders read it. Banner handling takes two taps in onClick: btn_banner fills and shows the
 * confirm panel through showBanner. tv_btn_banner_conform then notifies every registered listener,
 * which hides rootFrameBanner in each attached holder, and opens a confirmation through
 * ReportHelper.
 */
package com.jalrolix.mocha.holder.onmedia.feeds;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import api.callback.BannerVideoLoader;
import app.image.glide.GlideImageLoader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.onmedia.FeedContent;
import com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.helper.api.ReportHelper;
import com.jalrolix.mocha.model.tab_video.BannerVideo;
import com.jalrolix.mocha.module.keeng.utils.ImageBusiness;
import app.util.ListUtils;
import com.jalrolix.mocha.module.newdetails.utils.DpUtils;
import com.jalrolix.mocha.ui.imageview.CircleImageView;
import com.jalrolix.mocha.ui.roundview.RoundTextView;

import java.util.HashMap;

public class OMFeedMovieViewHolder extends FeedItemViewHolder implements View.OnClickListener {
    @BindView(R.id.iv_background)
    ImageView ivBackground;
    @BindView(R.id.dark)
    View dark;
    @BindView(R.id.iv_icon_banner)
    ImageView ivIconBanner;
    @BindView(R.id.tv_content_banner)
    TextView tvContentBanner;
    @BindView(R.id.btn_banner)
    RoundTextView btnBanner;
    @BindView(R.id.frame_banner)
    LinearLayout frameBanner;
    @BindView(R.id.iv_icon_banner_conform)
    ImageView ivIconBannerConform;
    @BindView(R.id.tv_content_banner_conform)
    TextView tvContentBannerConform;
    @BindView(R.id.tv_btn_banner_conform)
    RoundTextView tvBtnBannerConform;
    @BindView(R.id.frame_banner_conform)
    LinearLayout frameBannerConform;
    @BindView(R.id.root_frame_banner)
    RelativeLayout rootFrameBanner;
    @BindView(R.id.iv_cover)
    ImageView ivCover;
    @BindView(R.id.iv_poster)
    ImageView ivPoster;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvCategory)
    TextView tvCategory;
    @BindView(R.id.ivHear)
    ImageView ivHear;
    @BindView(R.id.tvNumberHear)
    TextView tvNumberHear;
    @BindView(R.id.llControllerHear)
    LinearLayout llControllerHear;
    @BindView(R.id.ivComment)
    ImageView ivComment;
    @BindView(R.id.tvNumberComment)
    TextView tvNumberComment;
    @BindView(R.id.llControllerComment)
    LinearLayout llControllerComment;
    @BindView(R.id.ivShare)
    ImageView ivShare;
    @BindView(R.id.tvNumberShare)
    TextView tvNumberShare;
    @BindView(R.id.llControllerShare)
    LinearLayout llControllerShare;
    @BindView(R.id.ivChannel)
    CircleImageView ivChannel;
    @BindView(R.id.tvChannel)
    TextView tvChannel;
    @BindView(R.id.llControllerChannel)
    RelativeLayout llControllerChannel;
    @BindView(R.id.itemVideoRoot)
    LinearLayout itemVideoRoot;
    @BindView(R.id.llController)
    LinearLayout llLikeShareComment;
    @BindView(R.id.button_open_keeng)
    View btnOpenKeeng;

    /**
     * Model from the last bind call; bindContent, bindLikeState and onClick read it, so bind must
     * run before any of them.
     */
    private FeedModelOnMedia feedModel2;
    /**
     * Application context passed to Glide for every image load in this holder.
     */
    private ApplicationController controller;
    /**
     * Set only by the three-argument constructor and null otherwise; while null, the banner
     * buttons do nothing, no SMS dialog opens and the installed-app check is skipped.
     */
    @Nullable private BaseSlidingFragmentActivity activity;
    /**
     * Banner data read by showBanner and the two banner click cases; onClick ignores both banner
     * buttons while this is null.
     */
    private BannerVideo banner;
    // Hides the banner when the banner listeners are notified.
    private BannerVideoLoader.BannerVideoListeners.BannerVideoCallback bannerListener = new BannerVideoLoader.BannerVideoListeners.BannerVideoCallback() {
        @Override
        public void onResult(String banner) {
            // The callback can arrive after unbind has set the view fields to null, so a missing
            // root view is skipped rather than dereferenced.
            if (rootFrameBanner == null) {
                return;
            }
            rootFrameBanner.setVisibility(View.GONE);
        }
    };

    /**
     * Hides btnOpenKeeng only when the named package is installed; it needs both the view and the
     * activity, and otherwise leaves the current visibility as it is.
     */
    private void hideOpenKeengIfInstalled() {
        if (btnOpenKeeng != null && activity != null && DpUtils.isAppInstalled(activity,
                "com.vttm.keeng"))
            btnOpenKeeng.setVisibility(View.GONE);
    }

    /**
     * Runs the full two-argument setup first, then keeps the activity used for banner actions and
     * the installed-app check.
     */
    public OMFeedMovieViewHolder(View itemView, ApplicationController app,
                                 @Nullable BaseSlidingFragmentActivity activity) {
        this(itemView, app);
        this.activity = activity;
    }

    /**
     * Expects banner to be non-null, which both callers check first. A fake-MO inline action takes
     * priority over an SMS action, and when neither is present nothing changes. In the fake-MO
     * branch the dark overlay and confirm text are shown only when the content-confirm list is
     * non-empty, and the text comes from the banner's display content. The confirm icon loads with
     * a fade-in only when its list is non-empty, and the confirm label is always set.
     */
    private void showBanner() {
        if (banner.getActFakeMOInline() != null) {
            if (ListUtils.isNotEmpty(banner.getActFakeMOInline().getContentConfirm())) {
                dark.setVisibility(View.VISIBLE);
                tvContentBannerConform.setVisibility(View.VISIBLE);
                tvContentBannerConform.setText(banner.getDisplay().getContent());
            } else {
                dark.setVisibility(View.GONE);
                tvContentBannerConform.setVisibility(View.GONE);
            }
            if (ListUtils.isNotEmpty(banner.getActFakeMOInline().getIconConfirm())) {
                ivIconBannerConform.setVisibility(View.VISIBLE);
                GlideImageLoader.loadFadeIn(banner.getActFakeMOInline().getIconConfirm(),
                        ivIconBannerConform);
            } else {
                ivIconBannerConform.setVisibility(View.GONE);
            }
            tvBtnBannerConform.setText(banner.getActFakeMOInline().getLabelConfirm());
        } else if (banner.getActSMS() != null) {
            // Hides this banner and sends an empty-string notification so every attached holder
            // hides its banner too; the SMS dialog then opens only when an activity is present.
            rootFrameBanner.setVisibility(View.GONE);
            BannerVideoLoader.BannerVideoListeners.getInstance().notifyListeners("");
            if (activity != null) {
                NavigationHelper.showSmsDialog(activity, banner.getActSMS().getSmsCodes(),
                        banner.getActSMS().getSmsCommand());
            }
        }
    }

    /**
     * Reads getFeedContent without a null check, so the bound model must carry content.
     */
    void bindContent() {
        FeedContent feedContent = feedModel2.getFeedContent();
        // The channel row is hidden when there is no channel or its name is empty. When the avatar
        // URL is empty, the error drawable is loaded directly, and a failed URL load falls back to
        // the same drawable.
        if (feedContent.getChannel() == null || TextUtils.isEmpty(feedContent.getChannel().getName
                ())) {
            llControllerChannel.setVisibility(View.GONE);
        } else {
            llControllerChannel.setVisibility(View.VISIBLE);
            tvChannel.setText(feedContent.getChannel().getName());
            if (TextUtils.isEmpty(feedContent.getChannel().getAvatarUrl())) {
                Glide.with(controller).load(R.drawable.error).into(ivChannel);
            } else {
                Glide.with(controller).load(feedContent.getChannel().getAvatarUrl()).apply(new
                        RequestOptions().error(R.drawable.error)).into(ivChannel);
            }
        }

        tvTitle.setText(feedContent.getItemName());
        if (!TextUtils.isEmpty(feedContent.getCategory())) {
            tvCategory.setVisibility(View.VISIBLE);
            tvCategory.setText(feedContent.getCategory());
        } else {
            tvCategory.setVisibility(View.GONE);
            // Clearing the text as well as hiding the view means a reused holder does not keep the
            // previous item's category.
            tvCategory.setText("");
        }
        // A failed cover load shows the content background colour instead of an image.
        Glide.with(controller).load(feedContent.getImageUrl()).apply(new RequestOptions().error(R
                .color.bg_onmedia_content_item)).into(ivCover);
        // An empty poster URL falls back to the cover URL. For example, a posterUrl of "" makes
        // loadPosterHome receive getImageUrl().
        String posterUrl = feedContent.getPosterUrl();
        ImageBusiness.loadPosterHome(TextUtils.isEmpty(posterUrl) ? feedContent.getImageUrl() :
                posterUrl, ivPoster);
        bindCommentCount(feedContent);
        bindShareCount(feedContent);
        bindLikeState(feedContent);
    }

    /**
     * Public like the other two count binders, so the comment count can be reformatted with
     * ListUtils.formatNumber without a full rebind.
     */
    public void bindCommentCount(FeedContent feedContent) {
        tvNumberComment.setText(ListUtils.formatNumber(feedContent.getCountComment()));
    }

    /**
     * The pressed heart shows only when feedModel2.getIsLike() is exactly 1, so 0 or 2 both show
     * the plain icon. This reads feedModel2 rather than the argument, so a model must already be
     * bound.
     */
    public void bindLikeState(FeedContent feedContent) {
        tvNumberHear.setText(ListUtils.formatNumber(feedContent.getCountLike()));
        ivHear.setImageResource(feedModel2.getIsLike() == 1 ? R.drawable
                .ic_video_item_video_hear_press : R.drawable.ic_video_item_video_hear);
    }

    public void bindShareCount(FeedContent feedContent) {
        tvNumberShare.setText(ListUtils.formatNumber(feedContent.getCountShare()));
    }

    /**
     * ButterKnife.bind must come before the listener calls, because the view fields are null until
     * it runs.
     */
    public OMFeedMovieViewHolder(View itemView, ApplicationController app) {
        super(itemView, app);
        new HashMap<>();
        this.controller = app;
        ButterKnife.bind(this, itemView);

        itemVideoRoot.setOnClickListener(this);
        llControllerChannel.setOnClickListener(this);
        llControllerHear.setOnClickListener(this);
        llControllerComment.setOnClickListener(this);
        llControllerShare.setOnClickListener(this);
        btnBanner.setOnClickListener(this);
        tvBtnBannerConform.setOnClickListener(this);
        //add listener
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                BannerVideoLoader.BannerVideoListeners.getInstance().addListener(bannerListener);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                BannerVideoLoader.BannerVideoListeners.getInstance().removeListener(bannerListener);
            }
        });
    }

    @Override
    public void bind(Object object) {
        // Assigned first because bindContent and hideOpenKeengIfInstalled run after it and depend
        // on the current model.
        feedModel2 = (FeedModelOnMedia) object;
        bindData(object);
        bindContent();
        hideOpenKeengIfInstalled();
    }


    @Override
    public void onClick(View v) {
        // Each click area calls one FeedActionListener callback, and each call is skipped when no
        // listener is set. The root calls onFeedSaved, the channel row calls onFeedReported, the
        // like area calls onFeedHidden, the comment area calls onFeedViewed and the share area
        // calls onFeedDeleted. Ids not listed fall through and do nothing.
        switch (v.getId()) {
            case R.id.itemVideoRoot:
                if (getFeedActionListener() != null) {
                    getFeedActionListener().onFeedSaved(feedModel2);
                }
                break;
            case R.id.llControllerChannel:
                if (getFeedActionListener() != null) {
                    getFeedActionListener().onFeedReported(feedModel2);
                }
                break;
            case R.id.llControllerHear:
                if (getFeedActionListener() != null) {
                    getFeedActionListener().onFeedHidden(feedModel2);
                }
                break;
            case R.id.llControllerComment:
                if (getFeedActionListener() != null) {
                    getFeedActionListener().onFeedViewed(feedModel2);
                }
                break;
            case R.id.llControllerShare: {
                if (getFeedActionListener() != null) {
                    getFeedActionListener().onFeedDeleted(feedModel2);
                }
            }
            break;
            // The first banner tap swaps the banner panel for the confirm panel; without an
            // activity or a banner nothing changes.
            case R.id.btn_banner:
                if (activity == null || banner == null) {
                    break;
                }
                showBanner();
                frameBanner.setVisibility(View.GONE);
                frameBannerConform.setVisibility(View.VISIBLE);
                break;
            // This is the second banner step. It reads getActFakeMOInline().getCommand() without a
            // check, so it expects the banner to carry a fake-MO inline action.
            case R.id.tv_btn_banner_conform:
                if (activity == null || banner == null) {
                    break;
                }
                // The empty-string notification hides the banner in every attached holder,
                // including this one through its own listener.
                BannerVideoLoader.BannerVideoListeners.getInstance().notifyListeners("");
                ReportHelper.showConfirmFakemo(controller, activity, null, banner
                        .getActFakeMOInline().getCommand(), "deeplink video");
                rootFrameBanner.setVisibility(View.GONE);
                break;
        }
    }

}
