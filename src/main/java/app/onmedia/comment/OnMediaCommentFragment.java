/*
 * Shows one feed post's comment thread. onCreate works out the post model from the arguments or
 * the shared session store; if none is found, a fetch starts and its callback calls bindFeeds.
 * bindFeeds binds the post header and loads the first comment page. Comments are paged into a
 * RecyclerView as the user scrolls down, and the user can post, like, reply to, copy and mention
 * from them. Likes, comments and shares change the local model first and are then sent through
 * logAppV6; likes and shares are rolled back on failure. Counters are copied into sharedFeedModel,
 * the store's entry for the same URL, and a small music bar follows MusicPlayer callbacks in
 * play-song mode.
 */
package app.onmedia.comment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.AppSession;
import app.chat.ContactManager;
import app.listener.FeedActionListener;
import app.listener.FeedCallback;
import app.listener.FeedInteractionListener;
import app.listener.FeedListener;
import app.listener.ItemViewListener;
import app.listener.SyncRequestListener;
import app.music.player.MusicPlayer;
import app.util.ListUtils;
import app.util.Logger;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.OnMediaActivityNew;
import com.jalrolix.mocha.adapter.UserMentionAdapter;
import com.jalrolix.mocha.adapter.feed2.FeedActionAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.MenuItem;
import com.jalrolix.mocha.database.model.UserInfo;
import com.jalrolix.mocha.database.model.UserInfo2;
import com.jalrolix.mocha.database.model.onmedia.FeedAction;
import com.jalrolix.mocha.database.model.onmedia.FeedContent;
import com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia;
import com.jalrolix.mocha.database.model.onmedia.RestAllFeedsModel;
import com.jalrolix.mocha.database.model.onmedia.TagMocha;
import com.jalrolix.mocha.helper.DeviceHelper;
import com.jalrolix.mocha.helper.FeedItemHelper;
import com.jalrolix.mocha.helper.ListenerHub;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.helper.OnMediaHelper;
import com.jalrolix.mocha.helper.PopupManager;
import com.jalrolix.mocha.helper.TextHelper;
import com.jalrolix.mocha.helper.UiUtils;
import com.jalrolix.mocha.helper.VolleyHelper;
import com.jalrolix.mocha.helper.security.DigestHelper;
import com.jalrolix.mocha.holder.onmedia.feeds.FeedChannelHolder;
import com.jalrolix.mocha.holder.onmedia.feeds.FeedFastNewsHolder;
import com.jalrolix.mocha.holder.onmedia.feeds.FeedItemHolder;
import com.jalrolix.mocha.holder.onmedia.feeds.FeedMultiImageHolder;
import com.jalrolix.mocha.holder.onmedia.feeds.FeedSingerHolder;
import com.jalrolix.mocha.holder.onmedia.feeds.FeedSingleImageHolder;
import com.jalrolix.mocha.holder.onmedia.feeds.OMFeedMovieViewHolder;
import com.jalrolix.mocha.holder.onmedia.feeds.OMFeedVideoViewHolder;
import com.jalrolix.mocha.model.tab_video.Channel;
import com.jalrolix.mocha.model.tab_video.Video;
import com.jalrolix.mocha.module.keeng.event.CommentEvent;
import com.jalrolix.mocha.module.keeng.event.EventBusHelper;
import com.jalrolix.mocha.module.keeng.event.LikeEvent;
import com.jalrolix.mocha.restful.WSOnMedia;
import com.jalrolix.mocha.ui.ProgressLoading;
import com.jalrolix.mocha.ui.dialog.BottomMenuDialog;
import com.jalrolix.mocha.ui.dialog.ItemClickCallback;
import com.jalrolix.mocha.ui.imageview.CircleImageView;
import com.jalrolix.mocha.ui.ItemClickListener;
import com.jalrolix.mocha.ui.recyclerview.headerfooter.HeaderFooterAdapter;
import com.jalrolix.mocha.ui.tokenautocomplete.TagsCompletionView;
import com.jalrolix.mocha.ui.tokenautocomplete.TokenCompletionCore;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * The annotation only tells lint which API level the class targets; it adds no runtime check.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)

public class OnMediaCommentFragment extends Fragment implements MusicPlayer.PlayerListener, ItemViewListener, SyncRequestListener, FeedListener, FeedActionListener, TagMocha.OnClickTag, ItemClickListener, SeekBar.OnSeekBarChangeListener, Response.ErrorListener, FeedCallback.FeedsCallback {
    private static final String TAG = OnMediaCommentFragment.class.getSimpleName();
    /**
     * Scroll metrics written by the scroll listener on each downward scroll and read only there to
     * decide whether another comment page is needed.
     */
    int firstVisiblePosition, visibleItemCount, totalItemCount;
    /**
     * The parent passed to onCreateView, kept so header and footer layouts inflated later get
     * proper layout params without being attached to it.
     */
    ViewGroup container;
    private View rootView;
    private Resources resources;
    private ApplicationController app;
    private FeedCallback feedCallback;
    private OnMediaActivityNew activity;
    private WSOnMedia onMediaService;
    /**
     * The comments currently shown, with local posts put at index 0. A first page replaces this
     * reference and later pages append to it, so the adapter is re-pointed at it after each load.
     */
    private ArrayList<FeedAction> feedActions = new ArrayList<FeedAction>();
    /**
     * True while a comment page request is in flight; the scroll listener checks it so only one
     * page is requested at a time.
     */
    private boolean loadingComments = false;
    private FeedActionAdapter commentAdapter;
    /**
     * Wraps commentAdapter so the post preview can sit above the comments as a header and the
     * loading footer below them; with a header, every comment position shifts by one.
     */
    private HeaderFooterAdapter adapterWrapper;
    private RecyclerView recyclerView;
    private View loadMoreView;
    /**
     * Set when a page comes back empty or only replies remain; it stops the scroll listener from
     * asking for more until loadComments resets it.
     */
    private boolean noMoreComments = false;
    /**
     * The feed URL used for comment requests, the like list, copy-link and store lookups;
     * bindFeeds and the feedType 5 path replace it with the bound feed's own URL.
     */
    private String dataUrl;
    /**
     * -1 means unset; it is only read when feedType is 3, and values outside 0 to 3 leave
     * feedModel untouched in loadFeedFromSource.
     */
    private int feedFrom = -1;
    private boolean showCopyMenu = true;
    /**
     * When true, the post is rendered as a list header, bindMediaHolder sets the like icon, and
     * the keyboard is not opened automatically.
     */
    private boolean showPreview = false;
    private boolean playSongMode;
    /**
     * Marks that the current getFeedById request came from the preview path, so onFeedsLoaded
     * keeps the returned user info instead of clearing it.
     */
    private boolean fetchFromPreview;
    private UserInfo2 accountInfo;
    /**
     * feedModel is the post this screen works on; sharedFeedModel is the store's entry for the
     * same URL and receives copies of the like, comment and share counts whenever they change
     * here.
     */
    private FeedModelOnMedia feedModel, sharedFeedModel;
    private ProgressLoading loadingProgress;
    private ImageView likeButton;
    private TextView titleView;
    private ImageButton sendButton;
    private TagsCompletionView commentInput;
    private String myMsisdn;
    private String myName;
    private AppSession feedDataManager;
    private FeedItemHelper feedActionHelper;
    /**
     * True while the feed itself is being fetched; loadComments returns early and scroll paging is
     * blocked until a callback clears it.
     */
    private boolean loadingFeed = false;
    /**
     * Up to two likers shown in the title text; the first page fills it and likeFeed keeps it at
     * two or fewer after a local like.
     */
    private ArrayList<UserInfo> likeUsers = new ArrayList<>();
    private String rowId;
    private ContactManager contactBusiness;
    private int gaCategory, gaAction;
    private View notFoundView;
    private int feedType;
    /**
     * Set in onSaveInstanceState and cleared in onResume; onStop only tells the store feeds
     * changed when the stop does not come with a state save.
     */
    private boolean stateSaved = false;
    private UserMentionAdapter mentionAdapter;
    /**
     * Allows the like list to open once per resume; after it opens, later taps do nothing until
     * onResume sets it again.
     */
    private boolean showFirstLikeTip = true;
    /**
     * True when the feed could not be found locally and a fetch was started; onSyncRequested uses
     * it to run the same fetch again.
     */
    private boolean pendingFetch = false;
    /**
     * clickTagEnabled makes the next tag click after an opened profile do nothing, and that
     * ignored click or onResume turns it back on. needDetailUrl makes fetches use getDetailUrl
     * instead of getFeedNotify. seekingMedia is true while the user drags the seek bar, so
     * progress callbacks do not move it.
     */
    private boolean clickTagEnabled = true, needDetailUrl = false, seekingMedia = false;
    /**
     * Each bindFeedHolder call creates one of these holders, chosen by the content type. Fields
     * set by an earlier call are not cleared, and bindMediaHolder binds the first non-null one in
     * its fixed order.
     */
    private FeedSingleImageHolder singleImageHolder;
    private FeedFastNewsHolder newsHolder;
    private FeedSingerHolder audioHolder;
    private FeedMultiImageHolder albumHolder;
    private OMFeedMovieViewHolder movieHolder;
    private OMFeedVideoViewHolder videoHolder;
    private FeedChannelHolder channelHolder;
    private FeedItemHolder totalHolder;
    /**
     * Local comments waiting for a server id, keyed by their client id; attachCommentId removes an
     * entry once the server returns that id.
     */
    private HashMap<String, FeedAction> map = new HashMap<>();
    /**
     * Set by onActionRated to the comment the user chose to reply to and its list index;
     * addReplyAction later inserts the reply relative to this index.
     */
    private int replyPosition;
    private FeedAction replyAction;
    private LayoutInflater inflater;
    /**
     * Handler created in onAttach on the main thread; adapter refreshes are posted through it, and
     * onDetach removes all of its pending work.
     */
    private Handler handler;
    // simulates a tap on the input so the soft keyboard opens
    private Runnable showKeyboardTask = new Runnable() {
        @Override
        public void run() {
            // The task runs 300 ms after onCreateView, by which time the input or the activity may
            // be gone; either missing case ends it quietly.
            if (commentInput == null)
                return;
            Activity act = getActivity();
            if (act == null)
                return;
            // A down event followed by an up event at the view's origin gives the field focus as a
            // tap would; both events use the same uptime, so they form one instant tap.
            commentInput.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
            commentInput.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
            InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // SHOW_IMPLICIT requests the keyboard without forcing it, so the system may
                // decline.
                imm.showSoftInput(commentInput, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    };
    /**
     * Views of the music bar; initViews always looks them up, but the bar is only visible in
     * play-song mode for music feeds.
     */
    private SeekBar mediaSeekBar;
    private ImageView mediaPlayButton;
    private ProgressLoading mediaLoading;
    private TextView mediaDuration, noCommentView;
    private SharedPreferences prefs;

    /**
     * Fragments need a public no-argument constructor so the system can recreate them; data comes
     * in through the newInstance factories' arguments instead.
     */
    public OnMediaCommentFragment() {
        super();
        noMoreComments = false;
    }

    /**
     * Opens the editor prefilled with the feed's content and row id and an empty text;
     * onViewItemSelected calls it for menu id 193.
     */
    private void forwardFeed(FeedModelOnMedia feed) {
        feedActionHelper.openOnMediaEditor(activity, feed.getFeedContent(), "", feed.getBase64RowId(), false, FeedModelOnMedia.ActionFrom.onmedia);
    }

    /**
     * Creates a fresh adapter over feedActions and its header-footer wrapper. The wrapper is only
     * attached here when a model is already known; otherwise bindFeeds attaches it once a fetched
     * feed arrives.
     */
    private void setupCommentList() {
        feedActions.clear();
        commentAdapter = new FeedActionAdapter(app, feedActions, this, this, this);
        adapterWrapper = new HeaderFooterAdapter(commentAdapter);
        if (feedModel != null) {
            recyclerView.setAdapter(adapterWrapper);
        }
        // addOnScrollListener adds rather than replaces, so each call would stack another paging
        // listener; initViews calls this once per view.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls (positive dy) can bring the end of the list closer, so
                // upward scrolls skip the check.
                if (dy > 0) {
                    final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (layoutManager == null) {
                        Logger.error(TAG, "null layoutManager");
                        return;
                    }
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

                    // detect reach bottom
                    boolean needToLoad = (visibleItemCount + firstVisiblePosition >= totalItemCount - 3);

                    // Example: 10 visible children starting at position 25 with 38 items gives 35
                    // >= 35, so a page is requested. The item count includes the header and
                    // footer, because the layout manager sees the wrapper. A running page request,
                    // a feed fetch in progress or an exhausted thread each block the call.
                    if (needToLoad && !loadingComments && !loadingFeed && !noMoreComments) {
                        Logger.info(TAG, "needToLoad");
                        loadMoreComments();
                    }
                }

            }
        });
    }

    /**
     * Picks a layout and holder for the post by its content type, inflates it detached from the
     * container, and hides the holder's divider and share-like bar. Only in preview mode is the
     * holder bound and added as the list header; otherwise only the action-bar like icon is set.
     * Nothing happens without a model and its content.
     */
    private void bindFeedHolder() {
        if (feedModel == null) {
            return;
        }
        FeedContent feedContent = feedModel.getFeedContent();
        if (feedContent == null) {
            return;
        }
        final String type = feedContent.getItemType();
        final String subType = feedContent.getItemSubType();
        View holderView = null;
        // An empty or null type takes the news layout and is checked first, so the later
        // type.equals calls never see null. The music, film and video helper checks then come
        // before the plain type strings, so such content takes those layouts whatever its type
        // string is.
        if (TextUtils.isEmpty(type)) {
            holderView = inflater.inflate(R.layout.holder_onmedia_feeds_news, container, false);
            newsHolder = new FeedFastNewsHolder(holderView, app);
            newsHolder.bindActionViews(holderView);
            newsHolder.bindMediaViews(holderView);
        } else if (OnMediaHelper.isMusic(feedContent)) {
            holderView = inflater.inflate(R.layout.holder_onmedia_feeds_audio, container, false);
            this.audioHolder = new FeedSingerHolder(holderView, app, activity);
            audioHolder.bindActionViews(holderView);
            audioHolder.bindMediaViews(holderView);
        } else if (OnMediaHelper.isFilm(feedContent)) {
            holderView = inflater.inflate(R.layout.holder_onmedia_feeds_movie, container, false);
            movieHolder = new OMFeedMovieViewHolder(holderView, app, activity);
            movieHolder.bindActionViews(holderView);
        } else if (OnMediaHelper.isVideoMedia(feedModel)) {
            holderView = inflater.inflate(R.layout.holder_onmedia_feeds_video, container, false);
            videoHolder = new OMFeedVideoViewHolder(holderView, app);
            videoHolder.bindActionViews(holderView);
            videoHolder.bindMediaViews(holderView);
        } else if (type.equals("profile_avatar") || type.equals("profile_cover")) {
            holderView = inflater.inflate(R.layout.holder_onmedia_feeds_image_single, container, false);
            singleImageHolder = new FeedSingleImageHolder(holderView, app);
            singleImageHolder.bindActionViews(holderView);
        } else if (type.equals("profile_status") || ("social".equals(type) && "social_status".equals(subType))) {
            holderView = inflater.inflate(R.layout.holder_onmedia_feeds_news, container, false);
            newsHolder = new FeedFastNewsHolder(holderView, app);
            newsHolder.bindActionViews(holderView);
            newsHolder.bindMediaViews(holderView);
        } else if (type.equals("profile_album") || ("social".equals(type) && "social_image".equals(subType))) {
            // Album and social image posts pick a layout by image count: a null or empty list
            // falls back to the news layout, one image uses the single-image layout, and two or
            // more use the album layout.
            if (feedContent.getListImage() == null || feedContent.getListImage().size() == 0) {
                holderView = inflater.inflate(R.layout.holder_onmedia_feeds_news, container, false);
                newsHolder = new FeedFastNewsHolder(holderView, app);
                newsHolder.bindActionViews(holderView);
                newsHolder.bindMediaViews(holderView);
            } else if (feedContent.getListImage().size() == 1) {
                holderView = inflater.inflate(R.layout.holder_onmedia_feeds_image_single, container, false);
                singleImageHolder = new FeedSingleImageHolder(holderView, app);
                singleImageHolder.bindActionViews(holderView);
            } else {
                holderView = inflater.inflate(R.layout.holder_onmedia_feeds_image_album, container, false);
                albumHolder = new FeedMultiImageHolder(holderView, app);
                albumHolder.bindActionViews(holderView);
            }
        } else if (type.equals("total")) {
            holderView = inflater.inflate(R.layout.holder_onmedia_feeds_total, container, false);
            totalHolder = new FeedItemHolder(holderView, app);
        } else if (OnMediaHelper.isChannel(feedContent)) {
            holderView = inflater.inflate(R.layout.holder_onmedia_feeds_channel, container, false);
            channelHolder = new FeedChannelHolder(holderView, app, activity);
            channelHolder.bindActionViews(holderView);
        } else {
            holderView = inflater.inflate(R.layout.holder_onmedia_feeds_news, container, false);
            newsHolder = new FeedFastNewsHolder(holderView, app);
            newsHolder.bindActionViews(holderView);
            newsHolder.bindMediaViews(holderView);
        }

        // Every holder layout chosen above must contain both ids, since the found views are hidden
        // without a null check.
        View layoutDivider = holderView.findViewById(R.id.layout_fake_divider);
        View layoutItemShareLike = holderView.findViewById(R.id.item_share_like_com);

        layoutDivider.setVisibility(View.GONE);
        layoutItemShareLike.setVisibility(View.GONE);
        // In preview mode bindMediaHolder also sets the like icon, and addHeaderView places the
        // post above the comments.
        if (showPreview) {
            bindMediaHolder();
            adapterWrapper.addHeaderView(holderView);
        } else {

            // Without a preview, the like state is shown only through the action-bar button.
            if (feedModel.getIsLike() == 1) {
                likeButton.setImageResource(R.drawable.ic_onmedia_like_press);
            } else {
                likeButton.setImageResource(R.drawable.ic_onmedia_like);
            }
        }
    }

    /**
     * Treats a list as empty when it is null, has no entries, or its first feed lacks content or a
     * URL, because bindFeeds reads that first entry's URL. Only index 0 is inspected.
     */
    private boolean isFeedListEmpty(ArrayList<FeedModelOnMedia> feeds) {
        if (feeds == null || feeds.isEmpty()) {
            return true;
        } else {
            FeedModelOnMedia feed = feeds.get(0);
            if (feed == null || feed.getFeedContent() == null || TextUtils.isEmpty(feed.getFeedContent().getUrl()))
                return true;
        }
        return false;
    }

    /**
     * Requests one page of comments for url. An empty lastRowId asks for the first page and also
     * refreshes the like title and the no-comment notice; a row id asks for the page after it. The
     * request is tagged with this fragment's identity hash so onDetach can cancel it.
     */
    private void loadComments(final String url, final String lastRowId) {
        // No page is requested while the feed itself is being fetched; bindFeeds starts the first
        // page once the feed arrives.
        if (loadingFeed)
            return;
        // Without a model there is nothing to load, so the spinner and footer loader are hidden
        // and the empty notice is shown.
        if (feedModel == null) {
            loadingProgress.setVisibility(View.GONE);
            loadMoreView.setVisibility(View.GONE);
            noCommentView.setVisibility(View.VISIBLE);
            return;
        }
        if (activity == null) return;
        if (!NetworkUtils.isConnected(activity)) {
            activity.showErrorRes(R.string.no_connectivity_check_again);
            loadingProgress.setVisibility(View.GONE);
            loadMoreView.setVisibility(View.GONE);
            noCommentView.setVisibility(View.VISIBLE);
            return;
        }
        // noMoreComments is reset here; appendComments sets it again if this page turns out empty.
        loadingComments = true;
        noMoreComments = false;
        loadMoreView.setVisibility(View.VISIBLE);

        // For the first page the centre spinner is hidden here, and only the footer loader stays
        // visible while the request runs.
        if (TextUtils.isEmpty(lastRowId)) {
            loadingProgress.setVisibility(View.GONE);
        }
        Logger.info(TAG, "loadComment fragment comment: " + toString() + " | " + Integer.toHexString(System.identityHashCode(this)));
        onMediaService.getListComment(url, lastRowId, new FeedCallback.ActionsCallback() {
            @Override
            public void onActionsLoaded(ArrayList<FeedAction> mListActions, ArrayList<UserInfo> likeUsers, FeedAction myAction, long responseTime) {
                loadingComments = false;
                loadingProgress.setVisibility(View.GONE);
                loadMoreView.setVisibility(View.GONE);
                // Stores the offset between the local clock and the server's responseTime in the
                // shared session; for example, a local 1,000,500 and a server 1,000,000 store 500.
                feedDataManager.setDeltaTime(System.currentTimeMillis() - responseTime);
                appendComments(mListActions, lastRowId);
                if (TextUtils.isEmpty(lastRowId)) {//data dau tien hoac reset
                    // Only the first page supplies the likers used in the title; later pages leave
                    // likeUsers as it is.
                    OnMediaCommentFragment.this.likeUsers = likeUsers;
                    String content = OnMediaHelper.getLikeText(feedModel.getFeedContent().getCountLike(), OnMediaCommentFragment.this.likeUsers, app, null);
                    titleView.setText(TextHelper.fromHtml(content));
                    if (mListActions != null && !mListActions.isEmpty())
                        noCommentView.setVisibility(View.GONE);
                    else
                        noCommentView.setVisibility(View.VISIBLE);
                } else {
                    // A later page hides the empty notice whatever it returned, since a row id
                    // cursor only exists when earlier comments were loaded.
                    noCommentView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onActionFailed(int errorCode, String des) {
                // A failure only resets the flags and the loaders. noMoreComments stays false, so
                // scrolling further asks for the same page again.
                loadingComments = false;
                loadingProgress.setVisibility(View.GONE);
                loadMoreView.setVisibility(View.GONE);
                activity.showErrorRes(R.string.e601_error_but_undefined);
            }
        }, Integer.toHexString(System.identityHashCode(this)), false);
    }

    /**
     * A null or empty page marks the end of the thread. Otherwise the session prepares the
     * actions, then a first page replaces feedActions while a later page is appended. The adapter
     * refresh is posted to the handler, so it runs after the current callback returns.
     */
    private void appendComments(ArrayList<FeedAction> mListActions, String currentRowId) {
        loadMoreView.setVisibility(View.GONE);
        if (mListActions == null || mListActions.isEmpty()) {
            Logger.info(TAG, "no more feed");
            noMoreComments = true;
        } else {
            noMoreComments = false;
            feedDataManager.prepareActions(mListActions);
            if (TextUtils.isEmpty(currentRowId)) {//data dau tien hoac reset
                // Replacing the list rather than appending means a first-page load discards
                // whatever was shown before, local comments included; setFeedActions in the posted
                // task points the adapter at the new list.
                feedActions = mListActions;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        commentAdapter.setFeedActions(feedActions);
                        commentAdapter.notifyDataSetChanged();
                    }
                });
            } else {
                // Later pages extend the same list object, and the posted task hands it to the
                // adapter again before notifying.
                feedActions.addAll(mListActions);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        commentAdapter.setFeedActions(feedActions);
                        commentAdapter.notifyDataSetChanged();
                    }
                });
            }
            Logger.info(TAG, "load data done: " + feedActions.size());
        }
    }

    /**
     * Opens the like list for dataUrl once per resume. With zero likes it only shows the
     * first-like message and keeps the one-time flag set. Both paths pass the same ga label to the
     * activity; a missing model or a used-up flag returns before that.
     */
    private void showLikeList() {
        if (feedModel == null)
            return;
        if (!showFirstLikeTip)
            return;
        if (feedModel.getFeedContent().getCountLike() == 0) {
            activity.showErrorRes(R.string.onmedia_fisrt_like);
        } else {
            NavigationHelper.openLikeList(activity, dataUrl, true);
            showFirstLikeTip = false;
        }
        activity.updatePlaybackState(gaCategory, gaAction, R.string.ga_onmedia_label_click_list_like);
    }

    /**
     * Minimal factory: only the URL and the copy-menu flag are set, so onCreate sees feedType 0
     * with no preview and looks the feed up by URL in the store.
     */
    public static OnMediaCommentFragment newInstance(String data, boolean showMenuCopy) {
        OnMediaCommentFragment f = new OnMediaCommentFragment();
        Bundle args = new Bundle();
        args.putString("data", data);
        args.putBoolean("show_menu_copy", showMenuCopy);
        f.setArguments(args);
        return f;
    }

    /**
     * Carries a FeedContent under "content_data", which onCreate reads only on the feedType 3
     * path, to build a model when no stored feed matches.
     */
    public static OnMediaCommentFragment newInstanceWithContent(String data, boolean showPreview, String rowId, int feedType, String actionType, FeedContent feedContent, int feedFrom, boolean needDetailUrl, boolean showMenuCopy) {
        OnMediaCommentFragment f = new OnMediaCommentFragment();
        Bundle args = new Bundle();
        args.putString("data", data);
        args.putBoolean("show_preview", showPreview);
        args.putString("row_id", rowId);
        args.putInt("feed_type", feedType);
        args.putString("action_type", actionType);
        args.putSerializable("content_data", feedContent);
        args.putInt("feed_from", feedFrom);
        args.putBoolean("get_detail_url", needDetailUrl);
        args.putBoolean("show_menu_copy", showMenuCopy);
        f.setArguments(args);
        return f;
    }

    /**
     * Carries a whole model under "feeds_data". onCreate reads it in preview mode when the row id
     * is not in the store, and for feedTypes 4, 7 and 8; is_play_song turns on the music bar.
     */
    public static OnMediaCommentFragment newInstanceWithMedia(String data, boolean showPreview, String rowId, int feedType, String actionType, FeedModelOnMedia feedModel, int feedFrom, boolean needDetailUrl, boolean showMenuCopy, boolean playSongMode) {
        OnMediaCommentFragment f = new OnMediaCommentFragment();
        Bundle args = new Bundle();
        args.putString("data", data);
        args.putBoolean("show_preview", showPreview);
        args.putString("row_id", rowId);
        args.putInt("feed_type", feedType);
        args.putString("action_type", actionType);
        args.putSerializable("feeds_data", feedModel);
        args.putInt("feed_from", feedFrom);
        args.putBoolean("get_detail_url", needDetailUrl);
        args.putBoolean("show_menu_copy", showMenuCopy);
        args.putBoolean("is_play_song", playSongMode);
        f.setArguments(args);
        return f;
    }

    /**
     * Passes no content or model, so the feed must come from the store by row id or URL, or be
     * fetched.
     */
    public static OnMediaCommentFragment newInstanceWithRowId(String data, boolean showPreview, String rowId, int feedType, String actionType, boolean needDetailUrl, boolean showMenuCopy) {
        OnMediaCommentFragment f = new OnMediaCommentFragment();
        Bundle args = new Bundle();
        args.putString("data", data);
        args.putBoolean("show_preview", showPreview);
        args.putString("row_id", rowId);
        args.putInt("feed_type", feedType);
        args.putString("action_type", actionType);
        args.putBoolean("get_detail_url", needDetailUrl);
        args.putBoolean("show_menu_copy", showMenuCopy);
        f.setArguments(args);
        return f;
    }

    /**
     * Builds a bottom menu whose item ids 102 and 217 are matched in the callback below; the
     * copy-link item is left out when showCopyMenu is false.
     */
    private void showOptionsMenu() {
        ArrayList<MenuItem> items = new ArrayList<>();
        if (showCopyMenu)
            items.add(new MenuItem(resources.getString(R.string.web_pop_copylink), R.drawable.ic_bottom_copy_link, null, 102));
        items.add(new MenuItem(resources.getString(R.string.onmedia_title_user_likes), R.drawable.ic_bottom_list_like, null, 217));
        BottomMenuDialog menuDialog = new BottomMenuDialog(activity, true);
        menuDialog.setItems(items);
        menuDialog.setListener(new ItemClickCallback() {
            @Override
            public void onResult(int clickType, Object entry) {
                switch (clickType) {
                    case 102:
                        // Copies dataUrl, then shows the confirmation through showErrorRes, which
                        // this screen also uses for success messages.
                        TextHelper.copyToClipboard(app, dataUrl);
                        activity.showErrorRes(R.string.copy_to_clipboard);
                        activity.updatePlaybackState(gaCategory, gaAction, R.string.ga_onmedia_label_opt_copy);
                        break;
                    case 217:
                        showLikeList();
                        break;
                }
            }
        });
        menuDialog.show();
    }

    /**
     * Used when the feed cannot be found: it shows the not-found panel, hides the like button and
     * title, and stops the input taking focus while closing the keyboard.
     */
    private void showNotFound() {
        notFoundView.setVisibility(View.VISIBLE);
        likeButton.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);
        commentInput.setFocusable(false);
        UiUtils.hideKeyboardFor(commentInput, activity);
    }

    /**
     * Takes the first fetched feed as the model, links it to the store entry for the same URL,
     * builds and binds the header, attaches the wrapper and starts the first comment page. Callers
     * must clear loadingFeed before calling, or loadComments returns without loading; both callers
     * do.
     */
    private void bindFeeds(ArrayList<FeedModelOnMedia> mListFeed) {
        if (mListFeed == null || mListFeed.isEmpty()) {
            Logger.info(TAG, "ko tim thay @@");
            showNotFound();
            return;
        }
        feedDataManager.prepareFeeds(mListFeed);
        // A null first entry leaves the screen as it is, without the not-found panel.
        if (mListFeed.get(0) != null) {
            feedModel = mListFeed.get(0);
            sharedFeedModel = feedDataManager.getFeedByUrl(feedModel.getFeedContent().getUrl());
            bindFeedHolder();
            // Attaching the wrapper here covers the case where setupCommentList skipped it because
            // no model existed yet.
            recyclerView.setAdapter(adapterWrapper);
            bindMediaHolder();
            dataUrl = feedModel.getFeedContent().getUrl();
            loadComments(dataUrl, "");
            showCopyMenu = feedDataManager.canCopyLink(feedModel);
        }
    }

    /**
     * Asks the server to reset the notification count for this row id under the "onmedia" type;
     * both outcomes are only logged.
     */
    private void resetNotifyCount() {
        onMediaService.resetNotify(rowId, "onmedia", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Logger.info(TAG, "reduceTotalNotify response: " + s);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.info(TAG, "err: " + volleyError.toString());
            }
        });
    }

    /**
     * Posts the typed comment. Blank input is ignored. Otherwise the text and its tags appear at
     * once as a local comment under a client id, the comment count goes up, and the request is
     * sent. A success reply carrying that client id lets attachCommentId give the local comment
     * its server row id.
     */
    private void sendComment() {
        String content = commentInput.getText().toString();
        // Whitespace-only input counts as empty: "   " trims to "".
        if (content.length() == 0 || TextUtils.isEmpty(content.trim())) {
            return;
        }
        if (!NetworkUtils.isConnected(activity)) {
            activity.showErrorRes(R.string.no_connectivity_check_again);
            return;
        }
        Logger.info(TAG, "send text: " + commentInput.getText().toString());

        // Tags are built from the users picked in the mention field and turned into one string for
        // the request; the comment text comes from getRawText over the tagged text.
        ArrayList<TagMocha> listTag = AppSession.buildTagList(commentInput.getUserInfo());
        String tagMocha = AppSession.tagsToString(listTag);

        String inputText = TextHelper.getRawText(commentInput.getTextTag());
        // the same text as the user's latest comment is not sent again
        if (isDuplicateComment(inputText)) {
            activity.showErrorRes(R.string.comment_onmedia_fail);
        } else {
            // The keyboard is hidden and the input cleared before the request, so the local
            // comment shows immediately; a later failure only shows a message.
            activity.hideKeyboardDelayed();
            commentInput.clearInput();
            Logger.info(TAG, "text after getRaw: " + inputText);
            // The client id hashes the account number together with the current millisecond time.
            // Two sends from one account in the same millisecond would share an id, and the map
            // would keep only the later comment.
            String clientId = DigestHelper.hash(app.getAccountBusinessSafe().getJidNumber() + System.currentTimeMillis());
            addLocalComment(inputText, listTag, clientId);
            noCommentView.setVisibility(View.GONE);

            // Converts the content to a Video carrying the count already raised by addLocalComment
            // and passes it to notifyVideoChanged.
            if (feedModel != null && feedModel.getFeedContent() != null) {
                Video video = Video.convertFeedContentToVideo(feedModel.getFeedContent());
                video.setTotalComment(feedModel.getFeedContent().getCountComment());
                app.getInjectedBusiness().notifyVideoChanged(video);
            }

            // The action fields are set on the object returned by clone(). A clone failure arrives
            // as IllegalStateException and a missing model or content as NullPointerException;
            // both leave feedContent null and end the send with an error after the local comment
            // was already added.
            FeedContent feedContent = null;
            try {
                feedContent = feedModel.getFeedContent().clone();
            } catch (IllegalStateException e) {
                Logger.exception(TAG, "CloneNotSupportedException", e);
            } catch (NullPointerException e) {
                Logger.exception(TAG, "NullPointerException", e);
            }
            if (feedContent == null) {
                activity.showErrorRes(R.string.e601_error_but_undefined);
                return;
            }
            feedContent.setContentAction("COMMENT");
            feedContent.setIdCmtLocal(clientId);
            // feedType 4 reports the action with the other ActionFrom value; every other type uses
            // onmedia.
            FeedModelOnMedia.ActionFrom afrom = feedType == 4 ? FeedModelOnMedia.ActionFrom.mochavideo : FeedModelOnMedia.ActionFrom.onmedia;

            onMediaService.logAppV6(feedContent.getUrl(), "", feedContent, FeedModelOnMedia.ActionLogApp.COMMENT, inputText, feedModel.getBase64RowId(), tagMocha, afrom, new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            Logger.info(TAG, "actionComment: onresponse: " + response);
                            loadingProgress.setVisibility(View.GONE);
                            try {
                                JSONObject json = new JSONObject(response);
                                if (json.has("code")) {
                                    // Only a JSON body with code 200 counts as success; its
                                    // base64RowID and id_cmt_local fields are used to find the
                                    // local comment.
                                    if (json.getInt("code") == 200) {
                                        String rowId = json.optString("base64RowID");
                                        String cmtLocalId = json.optString("id_cmt_local");
                                        if (attachCommentId(cmtLocalId, rowId)) {
                                            Logger.info(TAG, "find comment success");
                                            commentAdapter.notifyDataSetChanged();
                                        } else {
                                            Logger.error(TAG, "cant find comment");
                                        }
                                        // A CommentEvent goes out on the app event bus after any
                                        // successful post, even when no local comment matched.
                                        EventBusHelper.getEventBus().post(new CommentEvent());
                                    } else {
                                        activity.showErrorRes(R.string.comment_not_success);
                                    }
                                } else {
                                    activity.showErrorRes(R.string.comment_not_success);
                                }
                            } catch (Exception e) {
                                Logger.exception(TAG, "Exception", e);
                                activity.showErrorRes(R.string.comment_not_success);
                            }
                        }
                    }, new
                            Response.ErrorListener() {

                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                    Logger.info(TAG, "Response error"
                                            + volleyError.getMessage());
                                    loadingProgress.setVisibility(View.GONE);
                                    activity.showErrorRes(R.string.comment_not_success);
                                }
                            });
        }
    }

    /**
     * Applies a like or an unlike to the model and the icon, moves the like count by one, and
     * copies the count to the store entry. Calling it with the opposite flag undoes an earlier
     * call, which is how likeFeed rolls back: count 5 becomes 6 on a like and 5 again on rollback.
     */
    private void updateLikeState(FeedModelOnMedia feed, boolean isLike) {
        int diff = isLike ? 1 : -1;
        if (isLike) {
            feed.setIsLike(1);
            likeButton.setImageResource(R.drawable.ic_onmedia_like_press);
        } else {
            feed.setIsLike(0);
            likeButton.setImageResource(R.drawable.ic_onmedia_like);
        }
        feed.getFeedContent().setCountLike(feed.getFeedContent().getCountLike() + diff);
        if (sharedFeedModel != null) {
            sharedFeedModel.getFeedContent().setCountLike(feed.getFeedContent().getCountLike());
        }
    }

    /**
     * Only acts in preview mode; outside it, neither the count nor the share flag changes. A diff
     * of 1 marks the feed as shared and any other value clears the flag, so -1 undoes a +1.
     */
    private void updateShareCount(FeedModelOnMedia feed, int diff) {
        if (!showPreview)
            return;
        feed.getFeedContent().setCountShare(feed.getFeedContent().getCountShare() + diff);
        if (sharedFeedModel != null) {
            sharedFeedModel.getFeedContent().setCountShare(feed.getFeedContent().getCountShare());
        }
        if (diff == 1)
            feed.setIsShare(1);
        else
            feed.setIsShare(0);
    }

    /**
     * Posts the keyboard task 300 ms later on the input's queue, so it runs after onCreateView
     * returns; preview mode never opens the keyboard.
     */
    private void scheduleShowKeyboard() {
        if (showPreview || commentInput == null || showKeyboardTask == null)
            return;
        commentInput.postDelayed(showKeyboardTask, 300);
    }

    /**
     * Copy text (226) is always offered. Reply (227) is offered only when the author's user info
     * exists, the author's msisdn differs from the current user's, and the author passes the
     * user-type check. The chosen id comes back through onViewItemSelected.
     */
    private void showCommentMenu(FeedAction comment) {
        ArrayList<MenuItem> items = new ArrayList<>();
        MenuItem menuCopy = new MenuItem(resources.getString(R.string.onmedia_copy_text), -1, comment, 226);
        items.add(menuCopy);
        if (comment.getUserInfo() != null && !comment.getUserInfo().getMsisdn().equals(myMsisdn) && comment.getUserInfo().isUserMocha()) {
            MenuItem menuMention = new MenuItem(resources.getString(R.string.reply), -1, comment, 227);
            items.add(menuMention);
        }
        if (!items.isEmpty())
            PopupManager.getInstance().showMenuDialog(activity, null, items, this);
    }

    /**
     * Matches a server reply to a pending local comment by client id. On a match the comment gets
     * its server row id, its local id is cleared and the entry is removed, so a repeated reply for
     * the same id returns false.
     */
    private boolean attachCommentId(String id, String base64RowId) {
        if (map.containsKey(id)) {
            FeedAction cmt = map.get(id);
            cmt.setBase64RowId(base64RowId);
            cmt.setIdCmtLocal("");
            map.remove(id);
            return true;
        }
        return false;
    }

    /**
     * getLastRowId runs first because it can set noMoreComments when only replies remain; the
     * check below then stops the load.
     */
    private void loadMoreComments() {
        String lastRowId = getLastRowId();
        if (!noMoreComments) {
            Logger.info(TAG, "loaddata onLoadMore " + lastRowId);
            loadComments(dataUrl, lastRowId);
        } else {
            Logger.info(TAG, "loaddata onLoadMore nomorefeed");
            loadMoreView.setVisibility(View.GONE);
        }
    }

    /**
     * A second comment with the same client id replaces the first in the map.
     */
    private void cachePendingComment(FeedAction comment) {
        map.put(comment.getIdCmtLocal(), comment);
    }

    /**
     * Builds a comment by the current account, timestamped now, and puts it at index 0 so it shows
     * first and isDuplicateComment compares against it. The list change and map entry always
     * happen; the count update, adapter refresh and scroll only run when a model with content
     * exists.
     */
    private void addLocalComment(String text, ArrayList<TagMocha> listTag, String clientId) {
        String accountName = app.getAccountBusinessSafe().getJidNumber();
        FeedAction comment = new FeedAction(accountName, text, System.currentTimeMillis(), System.currentTimeMillis());
        comment.setIdCmtLocal(clientId);
        if (!listTag.isEmpty()) {
            comment.setListTag(listTag);
        }
        feedActions.add(0, comment);
        cachePendingComment(comment);
        if (feedModel == null || feedModel.getFeedContent() == null)
            return;
        feedModel.getFeedContent().setCountComment(feedModel.getFeedContent().getCountComment() + 1);
        if (sharedFeedModel != null) {
            sharedFeedModel.getFeedContent().setCountComment(feedModel.getFeedContent().getCountComment());
        }
        commentAdapter.notifyDataSetChanged();
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // In preview mode, position 1 skips the post header so the new comment sits at the
                // top; without a header, the comment is at position 0.
                if (showPreview)
                    ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(1, 0);
                else
                    ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
            }
        });
    }

    /**
     * Compares only with the entry at index 0, where addLocalComment puts each new post. It
     * matches only when that entry is by the current user and has identical text; an empty list
     * never counts as a duplicate.
     */
    private boolean isDuplicateComment(String content) {
        if (feedActions.size() < 1) {
            return false;
        } else {
            FeedAction lastComment = feedActions.get(0);
            String msisdn = lastComment.getUserInfo().getMsisdn();
            if (myMsisdn.equals(msisdn) && lastComment.getComment().equals(content)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Routes clicks from the bound post header to helper and navigation calls; several of the
     * callbacks do nothing on this screen.
     */
    private FeedInteractionListener holderListener = new FeedInteractionListener() {
        @Override
        public void onFeedCommented(FeedModelOnMedia feed, int position) {
            // Opens the image at the given position of this screen's feedModel rather than the
            // feed argument, passing 2 as the mode.
            feedActionHelper.onImageClicked(feedModel, position, 2);
        }

        @Override
        public void onFeedTagged(FeedModelOnMedia feed, String hashTag) {
            NavigationHelper.openHashTag(activity, hashTag);
        }

        @Override
        public void onFeedSaved(FeedModelOnMedia feed) {
            // Hands the feed to the helper's media-click handling, together with the ga ids, the
            // host callback and this fragment.
            feedActionHelper.handleGaMediaItemClick(feed, gaCategory, gaAction, feedCallback, OnMediaCommentFragment.this);
        }

        @Override
        public void onUserFollowed(UserInfo userInfo) {
            if (userInfo != null) {
                feedActionHelper.openUserProfile(userInfo);
            }
            // The ga label is sent even when userInfo is null and no profile opens.
            activity.updatePlaybackState(gaCategory, gaAction, R.string.ga_onmedia_label_click_avatar);
        }

        @Override
        public void onFeedViewed(FeedModelOnMedia feed) {
        }

        @Override
        public void onFeedMenuClicked(View v, FeedModelOnMedia feedModel) {
            feedActionHelper.shareTotalItem(v, feedModel, gaCategory, gaAction);
        }

        @Override
        public void onFeedChannelSelected(FeedModelOnMedia feed, Channel channel) {
        }

        @Override
        public void onUserUnfollowed(UserInfo userInfo) {
        }

        @Override
        public void onFeedReported(FeedModelOnMedia feed) {
            // Converts the post's channel and opens it through the video tab component; a channel
            // that does not convert is ignored.
            Channel chan = Channel.convertFromChannelOnMedia(feed.getFeedContent().getChannel());
            if (chan == null)
                return;
            app.getAppComponent().getTabVideoView().onChannelClick(activity, chan);
        }

        @Override
        public void onFeedTextEdited(FeedModelOnMedia feed, String url) {

            feedActionHelper.openFeedOwner(feed, url);
        }

        @Override
        public void onFeedLiked(FeedModelOnMedia feed) {
        }

        @Override
        public void onFeedShared(FeedModelOnMedia feed) {
        }

        @Override
        public void onFeedHidden(FeedModelOnMedia feed) {

        }

        @Override
        public void onFeedDeleted(FeedModelOnMedia feed) {

        }
    };

    /**
     * Without a model, it hides the empty notice and footer loader and shows an unliked icon. With
     * one, it binds the first non-null holder in a fixed order, hides the author's state, routes
     * tag clicks to this fragment, and then sets the like icon from the model.
     */
    private void bindMediaHolder() {
        if (feedModel == null) {
            noCommentView.setVisibility(View.GONE);
            loadMoreView.setVisibility(View.GONE);
            likeButton.setImageResource(R.drawable.ic_onmedia_like);
        } else {
            if (newsHolder != null) {
                newsHolder.setFeedActionListener(holderListener);
                newsHolder.bind(feedModel);
                newsHolder.setHideUserState(true);
                newsHolder.setOnClickTag(this);
            } else if (audioHolder != null) {
                audioHolder.setFeedActionListener(holderListener);
                audioHolder.bind(feedModel);
                audioHolder.setHideUserState(true);
                audioHolder.setOnClickTag(this);
            } else if (movieHolder != null) {
                movieHolder.setFeedActionListener(holderListener);
                movieHolder.bind(feedModel);
                movieHolder.setHideUserState(true);
                movieHolder.setOnClickTag(this);
            } else if (videoHolder != null) {
                videoHolder.setFeedActionListener(holderListener);
                videoHolder.bind(feedModel);
                videoHolder.setHideUserState(true);
                videoHolder.setOnClickTag(this);
            } else if (totalHolder != null) {
                totalHolder.setFeedActionListener(holderListener);
                totalHolder.bind(feedModel);
                totalHolder.setHideUserState(true);
                totalHolder.setOnClickTag(this);
            } else if (singleImageHolder != null) {
                singleImageHolder.setFeedActionListener(holderListener);
                singleImageHolder.bind(feedModel);
                singleImageHolder.setHideUserState(true);
                singleImageHolder.setOnClickTag(this);
            } else if (albumHolder != null) {
                albumHolder.setFeedActionListener(holderListener);
                albumHolder.bind(feedModel);
                albumHolder.setHideUserState(true);
                albumHolder.setOnClickTag(this);
            } else if (channelHolder != null) {
                channelHolder.setFeedActionListener(holderListener);
                channelHolder.bind(feedModel);
                channelHolder.setHideUserState(true);
                channelHolder.setOnClickTag(this);
            }
            if (feedModel.getIsLike() == 1) {
                likeButton.setImageResource(R.drawable.ic_onmedia_like_press);
            } else {
                likeButton.setImageResource(R.drawable.ic_onmedia_like);
            }
        }
    }

    /**
     * Looks up the views, builds the list and the mention input, sets up the music bar, wires the
     * click handlers, binds the header, adds the footer and starts the first comment load.
     * setupCommentList must run first so adapterWrapper exists for bindFeedHolder and
     * addFooterView, and the loaders must be found before loadComments runs.
     */
    private void initViews(LayoutInflater inflater) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.list_comment_onmedia);
        recyclerView.setLayoutManager(new LinearLayoutManager(app));

        setupCommentList();

        commentInput = (TagsCompletionView) rootView.findViewById(R.id.person_chat_detail_input_text);
        ArrayList<Contact> friendList = app.getContactBusiness().getMochaContacts();
        if (friendList == null)
            friendList = new ArrayList<>();
        // The mention dropdown lists the user's contacts; a null list is replaced with an empty
        // one before the adapter gets it.
        mentionAdapter = new UserMentionAdapter(app, friendList, commentInput);
        commentInput.setAdapter(mentionAdapter);
        commentInput.setThreshold(0);
        mentionAdapter.setOnChangeItemListener(new TokenCompletionCore.TokenChangeListener() {
            @Override
            public void onChangeItem(int itemCount) {
                Logger.info(TAG, "onChangeItem: " + itemCount);
                // More than two suggestions cap the dropdown at a fixed height; two or fewer let
                // it wrap its content.
                if (itemCount > 2) {
                    int dimen = resources.getDimensionPixelOffset(R.dimen.max_height_drop_down_tag);
                    commentInput.setDropDownHeight(dimen);
                } else {
                    commentInput.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }
        });
        sendButton = (ImageButton) rootView.findViewById(R.id.person_chat_detail_send_reeng_text);
        sendButton.setVisibility(View.VISIBLE);
        titleView = (TextView) rootView.findViewById(R.id.ab_title);
        likeButton = (ImageView) rootView.findViewById(R.id.img_like_content_ab);
        likeButton.setVisibility(View.VISIBLE);

        ((ImageView) rootView.findViewById(R.id.img_like_content)).setVisibility(View.GONE);
        ImageView btnOverFlow = (ImageView) rootView.findViewById(R.id.img_over_flow);
        btnOverFlow.setVisibility(View.GONE);

        loadingProgress = (ProgressLoading) rootView.findViewById(R.id.progress_comment);
        // The centre spinner starts visible and is hidden by the first load or fetch outcome.
        loadingProgress.setVisibility(View.VISIBLE);
        commentInput.setHint(R.string.onmedia_hint_enter_comment);
        ImageView close = (ImageView) rootView.findViewById(R.id.ab_close);

        // The footer holds both the load-more loader and the no-comment notice, so both appear at
        // the end of the list.
        View loadingFooter = inflater.inflate(R.layout.item_onmedia_loading_footer, container, false);
        loadMoreView = loadingFooter.findViewById(R.id.load_more_layout);

        noCommentView = (TextView) loadingFooter.findViewById(R.id.layout_no_comment);
        noCommentView.setVisibility(View.GONE);

        notFoundView = rootView.findViewById(R.id.ll_content_not_found);
        notFoundView.setVisibility(View.GONE);

        rootView.findViewById(R.id.tvw_back_to_previous).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onBackPressed();
            }
        });


        RelativeLayout mediaBar = (RelativeLayout) rootView.findViewById(R.id.layout_media);
        mediaPlayButton = (ImageView) rootView.findViewById(R.id.media_play);
        mediaDuration = (TextView) rootView.findViewById(R.id.media_duration);
        mediaLoading = (ProgressLoading) rootView.findViewById(R.id.media_loading);
        mediaSeekBar = (SeekBar) rootView.findViewById(R.id.media_buffer);
        mediaSeekBar.setPadding(0, 0, 0, 0);
        ImageView mediaClose = (ImageView) rootView.findViewById(R.id.media_close);
        TextView mediaName = (TextView) rootView.findViewById(R.id.media_name);
        CircleImageView mediaAvatar = (CircleImageView) rootView.findViewById(R.id.media_thumb);

        // The bar appears only in play-song mode for a music feed. An album shows the browser
        // title prefix; anything else shows item and singer in the media_title format. The player
        // is reset to index 0 and position 0, and the controls take its current state.
        if (feedModel == null || feedModel.getFeedContent() == null || !playSongMode) {
            mediaBar.setVisibility(View.GONE);

        } else {
            if (OnMediaHelper.isMusicMedia(feedModel)) {
                mediaBar.setVisibility(View.VISIBLE);
                app.getMusicRoomManager().setPlayingAlbum("album".equals(feedModel.getFeedContent().getItemType()));
                if (feedModel.getFeedContent().getItemType().equals("album")) {
                    mediaName.setText(resources.getString(R.string.browser_title) + ": " + feedModel.getFeedContent().getItemName());
                } else {
                    String itemName = feedModel.getFeedContent().getItemName();
                    String singerName = feedModel.getFeedContent().getSinger();
                    mediaName.setText(TextHelper.fromHtml(String.format(resources.getString(R.string.media_title), itemName, singerName)));
                }
                mediaName.setSelected(true);
                app.getCacheManager().setOnMediaAvatar(mediaAvatar, feedModel.getFeedContent().getImageUrl());
                app.getMusicPlayer().setCurrentIndex(0);
                app.getMusicPlayer().setPosition(0);
                updatePlayState(app.getMusicPlayer().getPlayState());
            } else
                mediaBar.setVisibility(View.GONE);
        }


        sendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Anonymous sessions get a login prompt instead of sending; the like button below
                // follows the same rule.
                if (app.getAccountBusinessSafe().isAnonymousLogin()) {
                    activity.showLoginPrompt();
                } else {
                    sendComment();
                    activity.updatePlaybackState(gaCategory, gaAction, R.string.ga_onmedia_label_comment);
                }
            }
        });
        likeButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (app.getAccountBusinessSafe().isAnonymousLogin()) {
                    activity.showLoginPrompt();
                } else {
                    if (feedModel != null)
                        likeFeed(feedModel);
                    activity.updatePlaybackState(gaCategory, gaAction, R.string.ga_onmedia_label_click_like);
                }
            }
        });
        btnOverFlow.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showOptionsMenu();
            }
        });
        titleView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLikeList();
            }
        });
        // bindFeedHolder needs likeButton and adapterWrapper, which are both set above.
        bindFeedHolder();
        adapterWrapper.addFooterView(loadingFooter);
        close.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onBackPressed();
            }
        });
        // The title starts with the first-like prompt until a first comment page replaces it with
        // the like summary.
        titleView.setText(resources.getString(R.string.onmedia_fisrt_like));
        mediaSeekBar.setOnSeekBarChangeListener(this);
        mediaPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Play and pause go through the shared player; the icon follows from later
                // onProgressUpdate calls.
                app.getMusicPlayer().toggleMusic2();
            }
        });
        mediaClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                app.getMusicPlayer().closeMusic();
                activity.onBackPressed();
            }
        });
        // The send icon is grey while the input is empty and takes the accent colour once it holds
        // any text, whitespace included.
        sendButton.setColorFilter(ContextCompat.getColor(activity, R.color.gray));
        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s.toString())) {
                    sendButton.setColorFilter(ContextCompat.getColor(activity, R.color.bg_mocha));

                } else {
                    sendButton.setColorFilter(ContextCompat.getColor(activity, R.color.gray));

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Starts the first page. Without a model this only shows the empty notice, and while a
        // fetch runs it returns at once; bindFeeds loads again when the fetch succeeds.
        loadComments(dataUrl, "");
    }

    /**
     * Fetches the feed by row id. Code 200 with a usable first entry is bound; any other code or
     * an unusable list shows the not-found panel. A network error clears loadingFeed but leaves
     * pendingFetch untouched, and an empty row id returns without starting anything.
     */
    private void loadFeedById(final String rowId) {
        if (TextUtils.isEmpty(rowId)) {
            return;
        }
        loadingFeed = true;
        onMediaService.getFeedNotify(new FeedCallback.FeedsCallback() {
            @Override
            public void onFeedsLoaded(RestAllFeedsModel response) {
                loadingFeed = false;
                pendingFetch = false;
                if (loadingProgress != null)
                    loadingProgress.setVisibility(View.GONE);
                if (response.getCode() == 200) {
                    if (isFeedListEmpty(response.getData())) {
                        showNotFound();
                    } else {
                        bindFeeds(response.getData());
                    }
                } else {
                    showNotFound();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof NoConnectionError) {
                    activity.showErrorRes(R.string.no_connectivity_check_again);
                }
                if (loadingProgress != null)
                    loadingProgress.setVisibility(View.GONE);
                loadingFeed = false;
                Logger.printError(TAG, error);
            }
        }, rowId);
    }

    /**
     * Asks for the feed behind a URL. This fragment is both listeners, so a result lands in
     * onFeedsLoaded and a failure in onErrorResponse, and both clear loadingFeed.
     */
    private void loadFeedDetail(String rowId) {
        loadingFeed = true;
        onMediaService.getDetailUrl(this, this, rowId, true);
    }

    /**
     * Walks back from the end to the last top-level comment and returns its row id as the paging
     * cursor, skipping replies; for example, [A, B, reply to B] gives B's id. An empty list
     * returns "", which asks for the first page.
     */
    private String getLastRowId() {
        if (feedActions != null && !feedActions.isEmpty()) {
            for (int i = feedActions.size() - 1; i >= 0; i--) {
                FeedAction act = feedActions.get(i);
                if (!act.isReplyCmt()) {
                    return act.getBase64RowId();
                }
            }
            // only replies are loaded
            noMoreComments = true;
        }
        return "";
    }

    /**
     * feedFrom picks the store lookup: 0 by URL, 1 the hashtag feed, 2 the search-face feed, 3 the
     * URL-keyed map. Other values leave feedModel as it was.
     */
    private void loadFeedFromSource(String dataUrl) {
        switch (feedFrom) {
            case 0:
                feedModel = feedDataManager.getFeedByUrl(dataUrl);
                break;
            case 1:
                feedModel = feedDataManager.getHashtagFeed(dataUrl);
                break;
            case 2:
                feedModel = feedDataManager.getSearchFaceFeed();
                break;
            case 3: {
                Logger.info(TAG, "getFeedFromhashmap");
                feedModel = feedDataManager.getFeedFromHashMap(dataUrl);
                break;
            }
        }
    }

    /**
     * Replaces the input with a single mention token for the comment's author. It uses the saved
     * contact when the number is known and otherwise builds a contact from the author's name, on
     * the UI thread because it edits the input view.
     */
    private void showMentionUser(final FeedAction comment) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UserInfo info = comment.getUserInfo();
                Contact contact = contactBusiness.findContactByNumber(info.getMsisdn());
                if (contact == null) {
                    contact = new Contact();
                    contact.setJidNumber(info.getMsisdn());
                    contact.setName(info.getName());
                    contact.setRawName(info.getName());
                    contact.setDisplayName(info.getName());
                }
                commentInput.clearInput();
                commentInput.setSelectedObject(contact);
                commentInput.addObject(contact);
            }
        });
    }

    /**
     * Puts the feed at the top of the main and profile feed lists, adds it to the posted feeds,
     * and then shows the share confirmation.
     */
    @Override
    public void onFeedOpened(FeedModelOnMedia feed) {
        if (feedDataManager != null) {
            feedDataManager.getFeeds().add(0, feed);
            feedDataManager.getPostedFeeds().add(feed);
            feedDataManager.getProfileFeeds().add(0, feed);
        }
        if (activity != null) {
            activity.showErrorRes(R.string.onmedia_share_success);
        }
    }

    /**
     * Inserts a reply under the comment chosen in onActionRated. Replying to a top-level comment
     * moves the slot one past it, and a reply already in that slot is replaced: a parent at 4
     * gives slot 5, any reply at 5 is removed and the new one goes in at 5. The adapter is
     * refreshed even when nothing was inserted.
     */
    public void addReplyAction(FeedAction comment) {
        if (comment != null && replyAction != null && feedActions.size() > replyPosition) {
            if (!replyAction.isReplyCmt()) {
                replyPosition++;
            }
            // The size is checked again because replyPosition may have just moved past the end of
            // the list.
            if (feedActions.size() > replyPosition && feedActions.get(replyPosition).isReplyCmt()) {
                feedActions.remove(replyPosition);
            }
            feedActions.add(replyPosition, comment);
        }
        commentAdapter.notifyDataSetChanged();

    }

    /**
     * Player callback; the views are updated through runOnUiThread. The seek bar is not moved
     * while the user drags it.
     */
    @Override
    public void onProgressUpdate(int percent, final int duration) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!seekingMedia)
                    mediaSeekBar.setProgress(percent);
                Logger.info(TAG, "update progess " + percent);
                updateMediaProgress(percent, duration);
                updatePlayButton(app.getMusicPlayer().isPlaying());
            }
        });
    }

    /**
     * Null comments are ignored; otherwise the copy and reply menu opens.
     */
    @Override
    public void onActionPerformed(FeedAction comment) {
        if (comment == null) return;

        showCommentMenu(comment);

    }

    /**
     * A tag click opens a profile built from the tag's id and name and then turns tag clicks off.
     * The next click only turns them back on, as onResume also does. Example: the first click
     * opens a profile, the second is ignored, the third opens again.
     */
    @Override
    public void OnClickUser(String mocha_id, String name) {
        Logger.info(TAG, "enableClickTag: " + clickTagEnabled);
        if (!clickTagEnabled) {
            clickTagEnabled = true;
            return;
        }
        if (app.getAccountBusinessSafe().isAnonymousLogin()) {
            activity.showLoginPrompt();
        } else {
            clickTagEnabled = false;
            Logger.info(TAG, "msisdn: " + mocha_id);
            UserInfo info = new UserInfo();
            info.setMsisdn(mocha_id);
            info.setName(name);
            info.setUser_type(0);
            info.setStateMocha(1);
            feedActionHelper.openUserProfile(info);
        }
    }

    /**
     * Opens the tapped user's profile for signed-in sessions; a null user does nothing.
     */
    @Override
    public void onUserClicked(UserInfo user) {

        if (app.getAccountBusinessSafe().isAnonymousLogin()) {
            activity.showLoginPrompt();
        } else {
            if (user != null) {
                feedActionHelper.openUserProfile(user);
            }
        }
    }

    /**
     * State 5 shows the pause icon, 6 the play icon, and 2 or any other value shows the loader and
     * resets the seek bar to 0.
     */
    public void updatePlayState(int playing) {
        switch (playing) {
            case 5:
                mediaLoading.setVisibility(View.INVISIBLE);
                mediaPlayButton.setVisibility(View.VISIBLE);
                mediaPlayButton.setImageResource(R.drawable.ic_voicemail_pause);
                break;
            case 6:
                mediaLoading.setVisibility(View.INVISIBLE);
                mediaPlayButton.setVisibility(View.VISIBLE);
                mediaPlayButton.setImageResource(R.drawable.ic_voicemail_play);
                break;
            case 2:
            default:
                mediaLoading.setVisibility(View.VISIBLE);
                mediaPlayButton.setVisibility(View.INVISIBLE);
                mediaSeekBar.setProgress(0);
                break;
        }
    }

    /**
     * A playing player also dismisses the activity's loading dialog.
     */
    public void updatePlayButton(boolean isPlaying) {
        if (isPlaying) {
            mediaPlayButton.setImageResource(R.drawable.ic_voicemail_pause);
            activity.dismissLoadingDialog();
        } else {
            mediaPlayButton.setImageResource(R.drawable.ic_voicemail_play);
        }
    }

    /**
     * Does nothing while the user drags or when no player exists. The duration label is only
     * updated when the player's total is at most 9000000 and not less than the reported duration.
     */
    public void updateMediaProgress(int percent, int duration) {
        if (mediaSeekBar == null || seekingMedia || app.getMusicPlayer() == null || app.getMusicPlayer().getMediaPlayer() == null)
            return;
        mediaSeekBar.setProgress(percent);

        long durationTotal = app.getMusicPlayer().getMediaPlayer().getDuration();
        if (durationTotal > 9000000)
            return;

        if (durationTotal < duration)
            return;

        mediaDuration.setText(ListUtils.formatDuration(duration));
    }

    /**
     * Toggles the like before the server replies: the model, icon and count change first, then the
     * request goes out, and any failure calls updateLikeState with the old state to undo it.
     * isLike holds the state before the tap, so true means this is an unlike.
     */
    public void likeFeed(final FeedModelOnMedia feed) {
        if (!NetworkUtils.isConnected(activity)) {
            activity.showErrorRes(R.string.no_connectivity_check_again);
            return;
        }
        if (feed == null || feed.getFeedContent() == null) {
            Logger.error(TAG, "null feed || feedcontent");
            activity.showErrorRes(R.string.e601_error_but_undefined);
            return;
        }
        final boolean isLike = feed.getIsLike() == 1;
        FeedModelOnMedia.ActionLogApp action = isLike ? FeedModelOnMedia.ActionLogApp.UNLIKE : FeedModelOnMedia.ActionLogApp.LIKE;

        updateLikeState(feed, !isLike);
        // The Video is built from feedModel after the toggle, so notifyVideoLiked sees the new
        // state; the like button passes feedModel itself as feed.
        Video video = Video.convertFeedContentToVideo(feedModel.getFeedContent());
        video.setLike(feedModel.getIsLike() == 1);
        FeedModelOnMedia.ActionFrom afrom = feedType == 4 ? FeedModelOnMedia.ActionFrom.mochavideo : FeedModelOnMedia.ActionFrom.onmedia;

        app.getInjectedBusiness().notifyVideoLiked(video);
        onMediaService.logAppV6(feed.getFeedContent().getUrl(), "", feed.getFeedContent(), action, "", feed.getBase64RowId(), "", afrom, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.info(TAG, "actionLike: onresponse: " + response);
                        try {
                            JSONObject json = new JSONObject(response);
                            if (json.has("code")) {
                                if (json.getInt("code") == 200) {
                                    if (!isLike) {
                                        //Cap nhat lai like users
                                        likeUsers.add(0, new UserInfo(myMsisdn, myName));
                                        // After a like, the list keeps the current user first and
                                        // only two entries: [A, B] becomes [me, A, B] and is cut
                                        // to [me, A].
                                        if (likeUsers.size() > 2) {
                                            ArrayList<UserInfo> temp = new ArrayList<>();
                                            temp.add(0, likeUsers.get(0));
                                            temp.add(1, likeUsers.get(1));
                                            likeUsers = temp;
                                        }
                                    }
                                    // For an unlike, a single entry is cleared without checking
                                    // whose it is, two entries drop the one matching myMsisdn, and
                                    // other sizes are only logged.
                                    if (isLike) {
                                        //truong hop bo like
                                        if (likeUsers.size() == 0) {
                                            Logger.info(TAG, "Loi roi, size phai khac 0");
                                        } else if (likeUsers.size() == 1) {
                                            likeUsers.clear();
                                        } else if (likeUsers.size() == 2) {
                                            int index = -1;
                                            for (int i = 0; i < likeUsers.size(); i++) {
                                                UserInfo user = likeUsers.get(i);
                                                if (user.getMsisdn().equals(myMsisdn)) {
                                                    index = i;
                                                    break;
                                                }
                                            }
                                            if (index != -1) {
                                                likeUsers.remove(index);
                                            }
                                        } else {
                                            Logger.info(TAG, "Loi roi, size phai < 3");
                                        }
                                    }
                                    // The title is rebuilt from the updated count and likers, and
                                    // a LikeEvent carrying the new state goes out on the bus.
                                    String content = OnMediaHelper.getLikeText(feedModel.getFeedContent().getCountLike(), likeUsers, app, null);
                                    titleView.setText(TextHelper.fromHtml(content));
                                    EventBusHelper.getEventBus().post(new LikeEvent(!isLike));
                                } else {
                                    //reset status
                                    updateLikeState(feed, isLike);
                                    activity.showErrorRes(R.string.e601_error_but_undefined);
                                }
                            } else {
                                //reset status
                                updateLikeState(feed, isLike);
                                activity.showErrorRes(R.string.e601_error_but_undefined);
                            }
                        } catch (Exception e) {
                            Logger.exception(TAG, "Exception", e);
                            //reset status
                            updateLikeState(feed, isLike);
                            activity.showErrorRes(R.string.e601_error_but_undefined);
                        }
                    }
                }, new
                        Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                //reset status
                                updateLikeState(feed, isLike);
                                activity.showErrorRes(R.string.e601_error_but_undefined);
                            }
                        }

        );
    }

    /**
     * Records the reply target and opens the comment screen for its parent. A reply at position p
     * uses the entry at p - 1 as its parent; the keyboard on this screen is then closed.
     */
    @Override
    public void onActionRated(FeedAction comment, int position, boolean focusInput) {
        Logger.info(TAG, "onClickReply");
        replyAction = comment;
        replyPosition = position;
        if (comment.isReplyCmt()) {
            comment = feedActions.get(position - 1);
        }
        activity.showCommentFragment(comment, feedModel, focusInput);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UiUtils.hideKeyboardFor(commentInput, activity);
            }
        });
    }

    /**
     * Handles menu ids. 135, 192, 193 and 153 expect a FeedModelOnMedia entry, and 226 and 227
     * expect a FeedAction, matching the ids given to the menu items; any other entry type would
     * throw ClassCastException.
     */
    @Override
    public void onViewItemSelected(View v, Object entry, int menuId) {
        switch (menuId) {
            case 135: {
                FeedModelOnMedia feed = (FeedModelOnMedia) entry;
                feedActionHelper.playFeedItem(feed, feedCallback);
                break;
            }
            case 192:
                shareFeed((FeedModelOnMedia) entry);
                break;
            case 193:
                forwardFeed((FeedModelOnMedia) entry);
                break;
            case 153:
                FeedModelOnMedia feed = (FeedModelOnMedia) entry;
                OnMediaHelper.openMedia(feed, activity);
                break;
            case 226: {
                FeedAction comment = (FeedAction) entry;
                // The copied text is rebuilt from the comment and its tag list, so the mentions
                // appear in the clipboard text.
                String message = AppSession.buildCommentText(comment.getComment(), comment.getListTag());
                TextHelper.copyToClipboard(activity, message);
                activity.showErrorRes(R.string.copy_to_clipboard);
                activity.updatePlaybackState(gaCategory, gaAction, R.string.ga_onmedia_label_opt_copy_text);
                break;
            }
            case 227:
                FeedAction comment = (FeedAction) entry;
                showMentionUser(comment);
                break;
        }
    }

    /**
     * Opens the like list for the comment's row id when it has likes; comments without likes do
     * nothing.
     */
    @Override
    public void onActionRemoved(FeedAction actonFeed) {
        if (actonFeed.getNumberLike() > 0) {
            NavigationHelper.openLikeList(activity, actonFeed.getBase64RowId(), true);
        }

    }

    /**
     * Sends a comment like or unlike, following the comment's current getIsLike: 1 sends LIKE and
     * anything else UNLIKE. The list item is refreshed first, and failures only show a message,
     * with nothing rolled back.
     */
    @Override
    public void onActionUpdated(final FeedAction comment, int position) {
        if (app.getAccountBusinessSafe().isAnonymousLogin()) {
            activity.showLoginPrompt();
        } else {
            FeedModelOnMedia.ActionLogApp action = comment.getIsLike() == 1 ? FeedModelOnMedia.ActionLogApp.LIKE : FeedModelOnMedia.ActionLogApp.UNLIKE;

            commentAdapter.notifyItemChanged(position);
            FeedContent feedContent = null;
            try {
                // Only IllegalStateException is caught here. The clone gets the COMMENT action,
                // and the comment's row id is passed as both the comment id and the row id.
                feedContent = feedModel.getFeedContent().clone();
            } catch (IllegalStateException e) {
                Logger.exception(TAG, "CloneNotSupportedException", e);
            }
            if (feedContent == null) {
                activity.showErrorRes(R.string.e601_error_but_undefined);
                return;
            }

            feedContent.setContentAction("COMMENT");

            FeedModelOnMedia.ActionFrom afrom = feedType == 4 ? FeedModelOnMedia.ActionFrom.mochavideo : FeedModelOnMedia.ActionFrom.onmedia;
            onMediaService.logAppV6(feedContent.getUrl(), comment.getBase64RowId(), feedContent, action, "", comment.getBase64RowId(), "", afrom, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Logger.info(TAG, "actionLike: onresponse: " + response);
                            try {
                                JSONObject json = new JSONObject(response);
                                if (json.has("code")) {
                                    if (json.getInt("code") != 200) {
                                        activity.showErrorRes(R.string.e601_error_but_undefined);
                                    }
                                } else {
                                    activity.showErrorRes(R.string.e601_error_but_undefined);
                                }
                            } catch (Exception e) {
                                Logger.exception(TAG, "Exception", e);
                                activity.showErrorRes(R.string.e601_error_but_undefined);
                            }
                        }
                    }, new
                            Response.ErrorListener() {

                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                    activity.showErrorRes(R.string.e601_error_but_undefined);
                                }
                            });
        }
    }

    /**
     * Gathers the application services, account identity and shared session that onCreate needs,
     * and registers with MusicPlayer until onDetach. The host must be an OnMediaActivityNew that
     * implements FeedCallback, or attaching throws ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Logger.info(TAG, "onAttach fragment comment: " + toString() + " | " + Integer.toHexString(System.identityHashCode(this)));
        this.activity = (OnMediaActivityNew) activity;
        app = (ApplicationController) activity.getApplication();
        onMediaService = new WSOnMedia(app);
        resources = app.getResources();
        contactBusiness = app.getContactBusiness();
        accountInfo = app.getAccountBusinessSafe().getCurrentAccount();
        feedDataManager = app.getFriendBusiness();
        // accountInfo is used without a null check, so a current account must exist when the
        // fragment attaches.
        myMsisdn = accountInfo.getJidNumber();
        myName = accountInfo.getName();
        handler = new Handler();
        MusicPlayer.addListener(this);
        prefs = app.getSharedPreferences("com.jalrolix.reeng.app", Context.MODE_PRIVATE);
        try {
            feedCallback = (FeedCallback) activity;
        } catch (ClassCastException e) {
            Logger.exception(TAG, "ClassCastException", e);
            throw new ClassCastException(activity.toString()
                    + " must implement ConnectionFeedInterface");
        }
    }

    /**
     * Reads the arguments and resolves feedModel. Preview mode looks up the row id in the store,
     * falls back to the passed model and otherwise starts getFeedById; non-preview mode picks a
     * source by feedType. If nothing is found and app data is ready, a fetch by URL or row id
     * starts; without arguments the screen closes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (activity.getToolbar() != null) {
            activity.getToolbar().setVisibility(View.GONE);
        }
        gaCategory = R.string.ga_category_onmedia;
        gaAction = R.string.ga_onmedia_action_comment;
        feedActionHelper = new FeedItemHelper(activity);
        if (getArguments() != null) {
            dataUrl = getArguments().getString("data");
            showPreview = getArguments().getBoolean("show_preview");
            rowId = getArguments().getString("row_id");
            feedType = getArguments().getInt("feed_type");
            String actionType = getArguments().getString("action_type");
            needDetailUrl = getArguments().getBoolean("get_detail_url");
            showCopyMenu = getArguments().getBoolean("show_menu_copy");
            playSongMode = getArguments().getBoolean("is_play_song");
            Logger.info(TAG, "show preview: " + showPreview + " rowid: " + rowId + " actionType: " + actionType + " needGetFromUrl: " + needDetailUrl);
            noMoreComments = false;
            // In preview mode every feedType except 6 returns at the end of this block and skips
            // the general fetch and copy-menu logic below; type 6 falls through to them.
            if (showPreview) {
                feedModel = feedDataManager.getFeedByRowId(rowId);
                if (feedModel != null) {
                    sharedFeedModel = feedDataManager.getFeedByUrl(feedModel.getFeedContent().getUrl());
                } else {
                    feedModel = (FeedModelOnMedia) getArguments().getSerializable("feeds_data");
                    // Type 6 does not fetch by id here; it reaches the general fetch below
                    // instead.
                    if (feedModel == null && feedType != 6) {
                        fetchFromPreview = true;
                        onMediaService.getFeedById(rowId, this, this);
                    }
                }
                // A non-empty action type resets the notification count for the row and clears the
                // stored PREF_HAD_NOTIFY_TAB_HOT flag.
                if (!TextUtils.isEmpty(actionType)) {
                    resetNotifyCount();
                    prefs.edit().putBoolean("PREF_HAD_NOTIFY_TAB_HOT", false).apply();
                }
                if (feedType != 6) {
                    return;
                }
            } else {
                // Each feedType picks its own source. Types 3, 4, 7 and 8 always end with a model,
                // building one around the URL when none was found or passed, so they never start
                // the fetch below.
                if (feedType == 2) {
                    feedModel = feedDataManager.getSearchFaceFeed();
                } else if (feedType == 1) {
                    feedModel = feedDataManager.getHashtagFeed(dataUrl);
                } else if (feedType == 3) {
                    feedFrom = getArguments().getInt("feed_from");
                    loadFeedFromSource(dataUrl);
                    if (feedModel == null) {
                        feedModel = new FeedModelOnMedia();
                        FeedContent feedContent = (FeedContent) getArguments().getSerializable("content_data");
                        if (feedContent == null) {
                            feedContent = new FeedContent();
                            feedContent.setUrl(dataUrl);
                        }
                        feedModel.setFeedContent(feedContent);
                    }
                } else if (feedType == 4) {
                    feedModel = (FeedModelOnMedia) getArguments().getSerializable("feeds_data");
                    if (feedModel == null) {
                        feedModel = new FeedModelOnMedia();
                        FeedContent feedContent = new FeedContent();
                        feedContent.setUrl(dataUrl);
                        feedModel.setFeedContent(feedContent);
                    }
                } else if (feedType == 7) {
                    feedModel = (FeedModelOnMedia) getArguments().getSerializable("feeds_data");
                    if (feedModel == null) {
                        feedModel = new FeedModelOnMedia();
                        FeedContent feedContent = new FeedContent();
                        feedContent.setUrl(dataUrl);
                        feedModel.setFeedContent(feedContent);
                    }
                } else if (feedType == 5) {
                    // Type 5 also takes its URL from the profile header feed when one exists.
                    feedModel = feedDataManager.getProfileHeaderFeed();
                    if (feedModel != null)
                        dataUrl = feedModel.getFeedContent().getUrl();
                } else if (feedType == 8) {
                    feedModel = (FeedModelOnMedia) getArguments().getSerializable("feeds_data");
                    if (feedModel == null) {
                        feedModel = new FeedModelOnMedia();
                        FeedContent feedContent = new FeedContent();
                        feedContent.setUrl(dataUrl);
                        feedModel.setFeedContent(feedContent);
                    }
                } else {
                    feedModel = feedDataManager.getFeedByUrl(dataUrl);
                }
            }
            // When app data is not ready, no fetch starts and pendingFetch becomes false, so
            // onSyncRequested will not fetch either.
            if (feedModel == null && app.isDataReady()) {
                if (needDetailUrl) {
                    loadFeedDetail(dataUrl);
                } else {
                    loadFeedById(rowId);
                }
                // pendingFetch is set after the request starts; onSyncRequested reads it and may
                // run the same fetch again.
                pendingFetch = true;
            } else {
                pendingFetch = false;
                if (feedModel != null) {
                    showCopyMenu = feedDataManager.canCopyLink(feedModel);
                }
            }
        } else {
            // Without arguments the screen pops itself and shows a generic error.
            activity.onBackPressed();
            activity.showErrorRes(R.string.e601_error_but_undefined);
        }
    }

    /**
     * Keeps the inflater and container for later header inflation, registers for feed events until
     * onDestroyView, builds the views and starts the first load, then schedules the keyboard.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_onmedia_comment_status, container, false);
        this.inflater = inflater;
        this.container = container;
        ListenerHub.getInstance().addFeedOnMediaListener(this);
        initViews(inflater);
        UiUtils.setupHideKeyboardOnTouch(recyclerView, activity);
        if (handler == null) {
            handler = new Handler();
        }
        activity.updatePlaybackState(gaCategory, gaAction, R.string.ga_onmedia_label_click_comment);

        // Tablets keep the keyboard out of full-screen mode; other devices set no IME action.
        if (DeviceHelper.isTablet(activity))
            commentInput.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        else
            commentInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
        scheduleShowKeyboard();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        ListenerHub.getInstance().removeFeedOnMediaListener(this);
        super.onDestroyView();
    }

    /**
     * Undoes onAttach: it stops the player callbacks, drops the tasks posted through the handler,
     * and cancels Volley requests tagged with this fragment's identity hash, as loadComments tags
     * them.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        MusicPlayer.removeListener(this);
        // removeCallbacksAndMessages(null) clears every task posted through this handler,
        // including pending adapter refreshes from appendComments.
        handler.removeCallbacksAndMessages(null);
        Logger.info(TAG, "onDetach fragment comment: " + toString() + " | " + Integer.toHexString(System.identityHashCode(this)));
        VolleyHelper.getInstance(app).cancelPendingRequests(Integer.toHexString(System.identityHashCode(this)));
    }

    /**
     * Shared error listener for getFeedById and getDetailUrl. It clears loadingFeed and the
     * spinner, and only a missing connection gets a message.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        loadingFeed = false;
        if (loadingProgress != null) {
            loadingProgress.setVisibility(View.GONE);
        }
        if (error instanceof NoConnectionError) {
            activity.showErrorRes(R.string.no_connectivity_check_again);
        }
        Logger.error(TAG, "error: " + error);
    }

    /**
     * The load listener added in onResume is removed here, so sync requests only arrive while the
     * screen is resumed.
     */
    @Override
    public void onPause() {
        super.onPause();
        UiUtils.hideKeyboard(activity);
        ListenerHub.getInstance().removeLoadListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        clickTagEnabled = true;
        Logger.info(TAG, "enableClickTag: " + clickTagEnabled);
        stateSaved = false;
        // Each resume allows the like list to open once more and turns tag clicks back on.
        showFirstLikeTip = true;
        activity.getToolbar().setVisibility(View.GONE);
        ListenerHub.getInstance().addLoadListener(this);
        Logger.info(TAG, "onresume");
    }

    /**
     * Marks the stop that follows as a state save, so onStop skips its store notification.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger.info(TAG, "onsaveinstancestate");
        stateSaved = true;
    }

    @Override
    public void onSongData(MediaModel mediaModel) {

    }

    @Override
    public void onSongLoaded(MediaModel mediaModel) {

    }

    @Override
    public void onLoadFailed(String error) {

    }

    @Override
    public void onPlaybackStarted() {

    }

    @Override
    public void onFeedToggled(boolean isShown, boolean animate) {

    }

    @Override
    public void onGetData() {

    }

    @Override
    public void onPreparing(MediaModel song) {

    }

    @Override
    public void onPlaybackStartedWithModel(MediaModel song) {

    }

    @Override
    public void onMusicClosed() {

    }

    @Override
    public void onRepeatChanged(int mode) {

    }

    @Override
    public void onBufferingChanged(int percent) {

    }

    /**
     * Stops automatic seek-bar moves until the drag ends in onStopTrackingTouch.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        seekingMedia = true;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onBufferUpdate(int percent) {

    }

    /**
     * Unless the stop comes with a state save, the store is told feeds changed. The current model,
     * when present, is posted on the default EventBus on every stop.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (!stateSaved) {
            Logger.info(TAG, "onstop: notify");
            feedDataManager.notifyFeedChanged(true, false);
        }
        if (feedModel != null) {
            EventBus.getDefault().post(feedModel);
        }
    }

    /**
     * Converts the bar position to a player position with progressToPosition against the total
     * duration and seeks there.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        seekingMedia = false;
        if (app.getMusicPlayer().getMediaPlayer() == null || mediaSeekBar == null)
            return;
        int totalDuration = app.getMusicPlayer().getMediaPlayer().getDuration();
        int currentPosition = ListUtils.progressToPosition(seekBar.getProgress(), totalDuration);
        // A negative total or position skips the seek, leaving playback where it was.
        if (totalDuration >= 0 && currentPosition >= 0)
            app.getMusicPlayer().getMediaPlayer().seekTo(currentPosition);
    }

    /**
     * Receives the result of getFeedById or getDetailUrl. A 200 result is bound, and outside the
     * preview fetch the first feed's user info is cleared first. Any other code only hides the
     * spinner, without the not-found panel.
     */
    @Override
    public void onFeedsLoaded(RestAllFeedsModel response) {
        loadingFeed = false;
        pendingFetch = false;
        if (loadingProgress != null)
            loadingProgress.setVisibility(View.GONE);
        Logger.info(TAG, "get feed success: code " + response.getCode());
        if (response.getCode() == 200) {
            if (response.getData() != null && !response.getData().isEmpty() && !fetchFromPreview) {
                response.getData().get(0).setUserInfo(null);
            }
            fetchFromPreview = false;
            bindFeeds(response.getData());
        }
    }

    /**
     * A long press opens the menu only for replies; the position indexes feedActions directly.
     */
    @Override
    public void onItemLongClick(View view, int position, Object entry) {
        FeedAction comment = feedActions.get(position);
        if (comment != null && comment.isReplyCmt()) {
            showCommentMenu(comment);
        }
    }

    @Override
    public void onItemClick(View v, int position, Object entry) {
    }

    /**
     * Runs a pending feed fetch again on the UI thread, choosing the same path as onCreate, then
     * clears pendingFetch so only one retry happens.
     */
    @Override
    public void onSyncRequested() {
        if (pendingFetch) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (needDetailUrl) {
                        loadFeedDetail(dataUrl);
                    } else {
                        loadFeedById(rowId);
                    }
                    pendingFetch = false;
                }
            });
        }
    }

    /**
     * Raises the share count before sending; a non-200 code, an unreadable body or a network error
     * takes it back down. Outside preview mode updateShareCount changes nothing in either
     * direction.
     */
    public void shareFeed(final FeedModelOnMedia feed) {
        if (!NetworkUtils.isConnected(activity)) {
            activity.showErrorRes(R.string.no_connectivity_check_again);
            return;
        }
        updateShareCount(feed, 1);
        FeedModelOnMedia.ActionFrom afrom = feedType == 4 ? FeedModelOnMedia.ActionFrom.mochavideo : FeedModelOnMedia.ActionFrom.onmedia;

        onMediaService.logAppV6(feed.getFeedContent().getUrl(), "", feed.getFeedContent(), FeedModelOnMedia.ActionLogApp.SHARE, "", feed.getBase64RowId(), "", afrom, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.info(TAG, "actionShare: onresponse: " + response);
                        try {
                            JSONObject json = new JSONObject(response);
                            if (json.has("code")) {
                                if (json.getInt("code") == 200) {
                                    activity.showErrorRes(R.string.onmedia_share_success);
                                } else {
                                    //share failed
                                    updateShareCount(feed, -1);
                                    activity.showErrorRes(R.string.e601_error_but_undefined);
                                }
                            } else {
                                updateShareCount(feed, -1);
                                activity.showErrorRes(R.string.e601_error_but_undefined);
                            }
                        } catch (Exception e) {
                            Logger.exception(TAG, "Exception", e);
                            updateShareCount(feed, -1);
                            activity.showErrorRes(R.string.e601_error_but_undefined);
                        }
                    }
                }, new
                        Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                //share failed
                                updateShareCount(feed, -1);
                                activity.showErrorRes(R.string.e601_error_but_undefined);
                            }
                        }
        );
    }
}
