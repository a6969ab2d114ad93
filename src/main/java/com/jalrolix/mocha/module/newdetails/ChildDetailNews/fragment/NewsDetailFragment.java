/*
 * Shows one news article in a RecyclerView, with related-news lists under it and a footer bar for
 * liking, commenting on and sharing the article. The presenter first loads the article body, then
 * pages of related news and the feed info; its results come back through onNewsDetailLoaded,
 * onCommentsLoaded and bindFeedModel, which fill the adapter and the footer's like and comment
 * state. Like and comment actions post to WSOnMedia and change the UI at once. The static listener
 * classes at the end route each reply or error back to a handler, chosen by a CallbackAction tag.
 * onCreateView must run initView before any footer handler fires, because initView finds the
 * footer views, resolves the feed model and then calls setupViews.
 */
package com.jalrolix.mocha.module.newdetails.ChildDetailNews.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.listener.ChangeListener;
import app.chat.AppSession;
import app.api.util.ShareHelper;
import app.util.ListUtils;
import app.util.Logger;
import app.util.MoreMenus;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.OnMediaActivityNew;
import com.jalrolix.mocha.adapter.UserMentionAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.UserInfo;
import com.jalrolix.mocha.database.model.UserInfo2;
import com.jalrolix.mocha.database.model.onmedia.FeedContent;
import com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia;
import com.jalrolix.mocha.helper.DeviceHelper;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.helper.ParseUtils;
import com.jalrolix.mocha.helper.UiUtils;
import com.jalrolix.mocha.module.newsdetail.listener.NewsFeedListener;
import com.jalrolix.mocha.module.newdetails.adapter.NewsDetailAdapter;
import com.jalrolix.mocha.module.article.detail.presenter.NewsDetailPresenter;
import com.jalrolix.mocha.module.article.detail.presenter.NewsDetailPresenterImpl;
import com.jalrolix.mocha.module.newsdetail.model.ArticleBlock;
import com.jalrolix.mocha.module.article.model.ImageList;
import com.jalrolix.mocha.module.newsdetail.model.NewsItem;
import com.jalrolix.mocha.module.news.NewsUtils;
import com.jalrolix.mocha.module.response.NewsContentResponse;
import com.jalrolix.mocha.module.response.NewsListResponse;
import com.jalrolix.mocha.module.newdetails.MainDetailNews.fragment.MainNewsDetailFragment;
import com.jalrolix.mocha.module.newdetails.SlideImage.SlideImageActivity;
import com.jalrolix.mocha.module.newdetails.fragment.BaseFragment;
import com.jalrolix.mocha.module.newdetails.utils.NewsReadingState;
import com.jalrolix.mocha.module.newdetails.view.CategoryNewsView;
import com.jalrolix.mocha.restful.WSOnMedia;
import com.jalrolix.mocha.ui.tokenautocomplete.TagsCompletionView;
import com.jalrolix.mocha.ui.tokenautocomplete.TokenCompletionCore;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class NewsDetailFragment extends BaseFragment implements CategoryNewsView, NewsFeedListener {
    /**
     * When true, the first successful load also tells a parent MainNewsDetailFragment to load its
     * data, and the flag is then reset to false so this happens once. While it is still true,
     * updateLoadingState can close the parent when the article arrives without a title.
     */
    public boolean fromMainDetail = false;
    @BindView(R.id.loadingView)
    View loadingView;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.retry_layout)
    View retryLayout;
    NewsItem newsItem;
    NewsDetailPresenter presenter;
    NewsDetailAdapter adapter;
    /**
     * True when the next related-news reply starts fresh lists (set for page 1 by
     * onNewsDetailLoaded and loadDetail). False when the reply is appended to the three bucket
     * lists (set by loadNextPage).
     */
    boolean resetList;
    /**
     * Set by the scroll listener right after it asks for a page, and cleared only when
     * onCommentsLoaded gets a non-empty reply. Until then, further scrolling does not request more
     * pages; an empty reply leaves it set.
     */
    boolean loadingMore;
    LinearLayoutManager layoutManager;
    String newsLink;
    /**
     * Paging cursor passed to loadRelatedNews together with lastItemId. It restarts at 1 on each
     * full load and goes up by one per loadNextPage.
     */
    int page = 1;
    boolean fullData = false;
    /**
     * Starts at the article's timestamp on each full load, then moves to the timestamp of the last
     * item in each related-news reply.
     */
    long lastItemId = 0;
    /**
     * Last known comment count. setCommentCount stores only positive values, and
     * handleCommentResponse adds one after each accepted comment.
     */
    int commentTotal = 0;
    /**
     * Related items sorted by content type in onCommentsLoaded: type 8 goes here, 194 goes to
     * otherItems, anything else goes to textItems. Each list feeds one adapter section.
     */
    ArrayList<NewsItem> imageItems = new ArrayList<>();
    ArrayList<NewsItem> textItems = new ArrayList<>();
    ArrayList<NewsItem> otherItems = new ArrayList<>();

    /**
     * The presenter is also created in onCreateView when missing, so a fragment built without this
     * factory still works; fromMainDetail then keeps its default of false.
     */
    public static NewsDetailFragment newInstance(Bundle bundle, boolean fromMainDetail) {
        NewsDetailFragment fragment = new NewsDetailFragment();
        fragment.setArguments(bundle);
        fragment.fromMainDetail = fromMainDetail;
        fragment.presenter = new NewsDetailPresenterImpl();
        return fragment;
    }

    /**
     * Appends the next related-news page: resetList is cleared so the bucket lists keep their
     * items, and lastItemId keeps its value from the previous reply.
     */
    private void loadNextPage(){
        resetList = false;
        page++;
        loadComments();
    }

    /////////////////////// Xử lý comment
    private String newsUrl;
    private int gaCategoryRes;
    private int gaActionRes;
    /**
     * Source of cached feed models, set in initView and cleared in onDestroy. sendComment and the
     * comment-layout click do nothing while it is null.
     */
    private AppSession feedCache;
    private WSOnMedia onMediaService;
    private UserInfo2 currentUser;
    private FeedModelOnMedia feedModel;

    private UserMentionAdapter tagAdapter;
    private TagsCompletionView inputText;
    private ImageButton sendButton;
    LinearLayout footerLayout;

    private AppCompatImageView likeImage;

    private AppCompatImageView commentImage;

    private RelativeLayout commentLayout;
    private AppCompatImageView shareImage;
    private TextView commentCountView;
    /**
     * Target URL for every like and comment request. It equals newsUrl after initView, or "" if
     * that was null, so the currentUrl.equals(newsUrl) checks compare the two.
     */
    private String currentUrl = "";
    /**
     * Like state of the plain-URL path. actionLike reads it as the state before the click, so a
     * true value sends UNLIKE.
     */
    private boolean isLiked = false;
    /**
     * At most two recent likers, kept in step with successful like and unlike replies; a third
     * entry is trimmed off.
     */
    private ArrayList<UserInfo> likers = new ArrayList<>();

    /**
     * Posts the typed comment. It returns quietly without an activity, a feed cache, a service or
     * text, and shows an error with no network. It captures the mention list and the raw text
     * before clearing the input, because clearing first would lose both.
     */
    private void sendComment() {
        if (getBaseActivity() == null || feedCache == null || onMediaService == null || inputText.getText().toString().length() == 0) {
            return;
        } else if (!NetworkUtils.isNetworkAvailable(getBaseActivity())) {
            getBaseActivity().showErrorRes(R.string.no_connectivity_check_again);
            return;
        }

        Logger.info(logTag, "send text: " + inputText.getText().toString());

        // Collects the msisdns of the users tagged in the input and joins them into one string
        // sent with the comment.
        String msisdnListReview = AppSession.joinMsisdn(AppSession.getMsisdnList(inputText.getUserInfo()));
        String rawText = ParseUtils.getRawText(inputText.getTextTag());
        inputText.clearInput();

        Logger.info(logTag, "text after getRaw: " + rawText);

        FeedContent feedContent = null;
        String rowId = "";
        // The feed content and base64 row id go with the comment only when the feed model belongs
        // to this article's URL; otherwise the request carries the URL alone with an empty row id.
        if (feedModel != null && currentUrl.equals(newsUrl)) {
            rowId = feedModel.getBase64RowId();
            feedContent = feedModel.getFeedContent();
        }
        onMediaService.logAppV6(currentUrl, "", feedContent,
                FeedModelOnMedia.ActionLogApp.COMMENT, rawText, rowId, msisdnListReview, null,
                new StringResponseListener(this, CallbackAction.COMMENT), new ErrorListener(this, CallbackAction.COMMENT));

        if (getBaseActivity() != null) {
            getBaseActivity().updatePlaybackState(gaCategoryRes, gaActionRes, R.string.ga_onmedia_label_comment);
        }
    }

    /**
     * Sets the like flag and the heart icon on the given model, and moves its like count by one.
     * Example: a count of 5 becomes 6 for a like and 4 for an unlike. The same total is copied
     * into feedModel, which keeps the field in step when a different model is passed in.
     */
    private void updateLikeState(FeedModelOnMedia feedModelOnMedia, boolean mIsLiked) {
        int likeCount = 1;
        if (mIsLiked) {
            feedModelOnMedia.setIsLike(1);
            likeImage.setImageResource(R.drawable.ic_v5_heart_active);
        } else {
            feedModelOnMedia.setIsLike(0);
            likeCount = -1;
            likeImage.setImageResource(R.drawable.ic_v5_heart_normal);
        }
        long totalLike = feedModelOnMedia.getFeedContent().getCountLike() + likeCount;
        feedModelOnMedia.getFeedContent().setCountLike(totalLike);
        if (feedModel != null) {
            feedModel.getFeedContent().setCountLike(totalLike);
        }
    }

    /**
     * Wires the footer: the mention adapter over the contact list (an empty list if none), the
     * text watcher, and the send, like, comment and share handlers. It needs the footer views that
     * initView looked up just before.
     */
    private void setupViews() {
        ArrayList<Contact> contacts = ApplicationController.getInstance().getContactBusiness().getListContacts();
        if (contacts == null) {
            contacts = new ArrayList<>();
        }
        tagAdapter = new UserMentionAdapter(ApplicationController.getInstance(),
                contacts, inputText);
        inputText.setAdapter(tagAdapter);
        // A threshold of 0 lets the mention drop-down open without any typed characters.
        inputText.setThreshold(0);
        tagAdapter.setTokenChangeListener(new TokenCompletionCore.TokenChangeListener() {
            @Override
            public void onChangeItem(int totalChange) {
                Logger.info(logTag, "onChangeItem: " + totalChange);
                // With more than two items the drop-down gets the fixed maximum height from
                // resources; with two or fewer it wraps its content. Example: 5 matches give a
                // capped, scrollable list, and 2 matches size to fit.
                if (totalChange > 2) {
                    int heightDrop = getResources().getDimensionPixelOffset(R.dimen.max_height_drop_down_tag);
                    inputText.setDropDownHeight(heightDrop);
                } else {
                    inputText.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }
        });

        NewsUtils.setVisible(commentLayout, true);
        NewsUtils.setVisible(shareImage, true);
        sendButton.setClickable(true);
        inputText.setHint(getResources().getString(R.string.hint_comment_tiin));
        // Any text swaps the comment and share icons for the send button; clearing the text swaps
        // them back. The changes are posted to the UI thread through the activity.
        inputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (getBaseActivity() == null) {
                    return;
                }
                Logger.info(logTag, "link: " + charSequence.toString());
                if (!charSequence.toString().isEmpty()) {
                    getBaseActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            sendButton.setVisibility(View.VISIBLE);
                            NewsUtils.setVisible(commentLayout, false);
                            NewsUtils.setVisible(shareImage, false);
                            sendButton.setClickable(true);
                        }
                    });
                } else {
                    getBaseActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            sendButton.setVisibility(View.GONE);
                            NewsUtils.setVisible(commentLayout, true);
                            NewsUtils.setVisible(shareImage, true);
                        }
                    });
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Anonymous users get a login prompt instead of a request; the like and share
                // handlers below follow the same rule.
                if (ApplicationController.getInstance().getAccountBusinessSafe().isAnonymousLogin()) {
                    getBaseActivity().showLoginPrompt();
                } else {
                    sendComment();
                }
            }
        });

        likeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ApplicationController.getInstance().getAccountBusinessSafe().isAnonymousLogin()) {
                    getBaseActivity().showLoginPrompt();
                } else {
                    getBaseActivity().updatePlaybackState(gaCategoryRes, gaActionRes, R.string.ga_onmedia_label_click_like);
                    // The feed-model path (likeFeed) is used only when the model belongs to this
                    // article's URL and its item type is not "total". Every other case uses the
                    // plain-URL path with the cached isLiked flag.
                    if (feedModel != null && currentUrl.equals(newsUrl) && !feedModel.getFeedContent().getItemType().equals("total")) {
                        likeFeed(feedModel);
                    } else
                        actionLike(isLiked);
                }
            }
        });

        commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the full comment screen only when both a feed model and a feed cache
                // exist. The URL is written into the model first, so the "data" extra and the
                // parcelled model both carry newsUrl.
                if (feedModel != null && feedCache != null) {
                    feedModel.getFeedContent().setUrl(newsUrl);
                    Intent intentComboBox = new Intent(getNewsDetailActivity(), OnMediaActivityNew.class);
                    intentComboBox.putExtra("type_fragment", 9);
                    intentComboBox.putExtra("data", feedModel.getFeedContent().getUrl());
                    intentComboBox.putExtra("feeds_data", feedModel);
                    intentComboBox.putExtra("show_menu_copy", true);
                    intentComboBox.putExtra("get_detail_url", false);
                    intentComboBox.putExtra("feed_type", 8);
                    intentComboBox.putExtra("row_id", feedModel.getBase64RowId());
                    intentComboBox.putExtra("show_preview", false);
                    startActivity(intentComboBox);
                }
            }
        });

        shareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ApplicationController.getInstance().getAccountBusinessSafe().isAnonymousLogin()) {
                    getBaseActivity().showLoginPrompt();
                } else {
                    if (null != newsItem) {
                        ShareHelper.shareObject(getBaseActivity(), newsItem);
                    }
                }
            }
        });
    }

    /**
     * Always hides the loading view; the argument only decides whether the retry layout shows (it
     * shows when the argument is false). The one exception is a failed first load in a main-detail
     * parent while the article title is still empty: the URL is then opened in a web view and the
     * parent screen is closed, without touching the retry layout.
     */
    public void updateLoadingState(boolean visible) {
        setViewVisible(loadingView, false);
        if (fromMainDetail && !visible && newsItem != null && TextUtils.isEmpty(newsItem.getTitle())) {
            if (getParentFragment() != null && getParentFragment() instanceof MainNewsDetailFragment) {
                DomainManager.openPaymentWebView(ApplicationController.getInstance(), getBaseActivity(), currentUrl);
                ((MainNewsDetailFragment) getParentFragment()).closeScreen();
            }
            return;
        }
        setViewVisible(retryLayout, !visible);
        if (!visible && adapter != null) {
            adapter.setLoadingText(false);
        }
    }

    /**
     * Opens the shared-item menu for the given item and forwards any change it reports to
     * onFavoriteAction.
     */
    @Override
    public void onNewsCommented(NewsItem newsItem) {
        MoreMenus.showSharedItemMenu(getBaseActivity(), newsItem, new ChangeListener() {
            @Override
            public void onItemChanged(Object data, int type) {
                onFavoriteAction(data, type);
            }
        });
    }

    public void onAutoLoadChanged(boolean autoLoad) {

    }

    @Override
    public void onStatusChanged(String status, String title) {

    }

    @Override
    public void onRefresh() {
        if (getNewsDetailActivity() != null) {
            getNewsDetailActivity().pauseVideo();
        }
    }

    /**
     * Opens the image slideshow at the tapped image. It gathers the content of every body block of
     * type 2 in order and records the index of the block whose content matches the tapped one.
     * Example: if the matching block is the third image, the position is 2. If the same content
     * appears twice, the later index wins.
     */
    @Override
    public void onNewsLoaded(ArticleBlock item) {
        if (getNewsDetailActivity() != null) {
            getNewsDetailActivity().pauseVideo();
        }
        try {
            ArrayList<String> listImage = new ArrayList<>();
            int currentPosition = 0;
            for (int i = 0; i < newsItem.getBody().size(); i++) {
                ArticleBlock obj = newsItem.getBody().get(i);
                if (obj.getType() == 2) {
                    listImage.add(obj.getContent());
                    if (obj.getContent().equals(item.getContent())) {
                        currentPosition = listImage.size() - 1;
                    }
                }
            }
            ImageList imageList = new ImageList(listImage);
            Intent slideShow = new Intent(getBaseActivity(), SlideImageActivity.class);
            slideShow.putExtra("position",currentPosition);
            slideShow.putExtra("listImage",imageList);
            getBaseActivity().startActivity(slideShow);
        } catch (Exception ex) {
            Logger.error(logTag, "onClickImageItem : " + ex.toString());
        }
    }

    /**
     * Handles the article-detail reply. An empty or missing body triggers another request while
     * the incremented load counter stays below 3, then stops. A full reply replaces the article
     * body, fills the adapter and then starts the related-news and feed-info loads.
     */
    public void onNewsDetailLoaded(NewsContentResponse response) {
        if (response == null || response.getData() == null || response.getData().getBody().size() == 0) {
            if (++loadCount < 3) {
                if (newsItem != null && presenter != null) {
                    presenter.loadNewsDetail(newsItem);
                }
            }
            return;
        }

        if (newsItem == null || adapter == null) {
            return;
        }
        // The parent main-detail screen is told to load its data and is given the category name
        // once, on the first successful load; clearing the flag stops repeats.
        if (fromMainDetail && getParentFragment() != null && getParentFragment() instanceof MainNewsDetailFragment) {
            ((MainNewsDetailFragment) getParentFragment()).loadData();
            ((MainNewsDetailFragment) getParentFragment()).updateCategoryName(response.getData().getCategory());
            fromMainDetail = false;
        }
        if (footerLayout != null) {
            footerLayout.setVisibility(View.VISIBLE);
        }

        // The body is copied into newsItem so that onNewsLoaded builds the slideshow from the
        // blocks that are on screen.
        newsItem.getBody().clear();
        newsItem.getBody().addAll(response.getData().getBody());

        adapter.mergeNewsDetail(response.getData());

        adapter.setItems(response.getData().getBody());

        // The article image from the reply fills in only a missing image; an existing one is kept.
        if (TextUtils.isEmpty(newsItem.getImage())) {
            newsItem.setImage(response.getData().getImage());
        }

        // A full load restarts paging at page 1, with the article's own timestamp as the cursor
        // and fresh bucket lists.
        resetList = true;
        page = 1;
        lastItemId = newsItem.getTimeStamp();
        loadComments();
        presenter.loadFeedInfo(newsUrl);
    }

    /**
     * Sorts one page of related items into the three buckets and hands all three to the adapter.
     * The buckets are cleared first only for a fresh list. An empty or missing reply changes
     * nothing, including loadingMore.
     */
    public void onCommentsLoaded(NewsListResponse response) {
        if (response != null && response.getData() != null && response.getData().size() > 0) {
            if(resetList) {
                imageItems.clear();
                textItems.clear();
                otherItems.clear();
            }
            for (int i = 0; i < response.getData().size(); i++) {
                NewsItem item = response.getData().get(i);
                // Skips the article currently shown, so it never lists itself as related.
                if (item.getId() != newsItem.getId() ) {
                    if (item.getContentType() == 8) {
                        imageItems.add(item);
                    }
                    else if (item.getContentType() == 194) {
                        otherItems.add(item);
                    }
                    else {
                        textItems.add(item);
                    }
                }
                // The cursor takes the last item's timestamp even when that item was skipped as
                // the current article.
                if (i == response.getData().size() - 1) {
                    lastItemId = item.getTimeStamp();
                }
            }
            loadingMore = false;
            adapter.setRelatedNews(imageItems);
            adapter.setMostNews(textItems);
            adapter.setEventNews(otherItems);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Opens the chosen article in place of the current one, bumps the shared reading-state version
     * and scrolls to the top when the activity allows it.
     */
    @Override
    public void onItemDeleted(NewsItem newsItem, int type) {
        if (getNewsDetailActivity() != null) {
            getNewsDetailActivity().pauseVideo();
        }
        openArticle(newsItem);
        NewsReadingState.initialVersion++;
        scrollToTop();
    }

    @Override
    public void onItemShared(int type, NewsItem item) {
        if (getNewsDetailActivity() != null) {
            getNewsDetailActivity().pauseVideo();
        }
        // Type 1 opens the item as an article in the app; any other type opens its URL in a web
        // view.
        if (type == 1) {
            openArticle(item);
            NewsReadingState.initialVersion++;
        } else {
            DomainManager.openPaymentWebView(ApplicationController.getInstance(), getBaseActivity(), item.getUrl());
        }
    }

    /**
     * Starts loading when the fragment becomes visible. It does nothing after onDestroyView has
     * cleared the presenter, or before newsItem is set. When the arguments already carry full
     * data, the detail request is skipped and it goes straight to related news and feed info,
     * mirroring the tail of onNewsDetailLoaded.
     */
    public void loadDetail() {
        if (presenter == null) return;
        if (newsItem != null) {
            if (!fullData) {
                presenter.loadNewsDetail(newsItem);
            } else {
                if (fromMainDetail && getParentFragment() != null && getParentFragment() instanceof MainNewsDetailFragment) {
                    ((MainNewsDetailFragment) getParentFragment()).loadData();
                    fromMainDetail = false;
                }
                if (footerLayout != null) {
                    footerLayout.setVisibility(View.VISIBLE);
                }

                resetList = true;
                page = 1;
                lastItemId = newsItem.getTimeStamp();
                loadComments();
                presenter.loadFeedInfo(newsUrl);
            }
        }
    }

    /**
     * Adopts the feed model returned by the presenter. It rewrites the model's URL (only if
     * empty), item type, name and image so they describe this article, then shows the model's like
     * and comment state. It expects newsItem to be set, since it reads the title and image.
     */
    public void bindFeedModel(FeedModelOnMedia model) {
        if (model == null) return;
        feedModel = model;
        if (TextUtils.isEmpty(feedModel.getFeedContent().getUrl())) {
            feedModel.getFeedContent().setUrl(currentUrl);
        }
        if (TextUtils.isEmpty(feedModel.getFeedContent().getItemType()) || !feedModel.getFeedContent().getItemType().equals("news")) {
            feedModel.getFeedContent().setItemType("news");
        }
        if (TextUtils.isEmpty(feedModel.getFeedContent().getItemName()) || !feedModel.getFeedContent().getItemName().equals(newsItem.getTitle())) {
            feedModel.getFeedContent().setItemName(newsItem.getTitle());
        }
        if (TextUtils.isEmpty(feedModel.getFeedContent().getImageUrl()) || !feedModel.getFeedContent().getImageUrl().equals(newsItem.getImage())) {
            feedModel.getFeedContent().setImageUrl(newsItem.getImage());
        }

        // A model with a comment count of 0 leaves the counter view as it was, because
        // setCommentCount ignores non-positive values.
        setLikeState(feedModel.getIsLike() == 1);
        setCommentCount((int) feedModel.getFeedContent().getCountComment());
    }

    /**
     * Requests one page of related news using the current page and lastItemId cursor; the reply
     * arrives in onCommentsLoaded.
     */
    public void loadComments() {
        if (presenter != null && newsItem != null) {
            presenter.loadRelatedNews(newsItem, page, lastItemId);
        }
    }

    public void hideLoadingView(boolean visible) {
        setViewVisible(loadingView, false);
    }


    /**
     * Toggles the like by URL alone, without a feed model. The argument is the state before the
     * click: the icon flips at once, and a LIKE-tagged listener gets the old state so an error can
     * restore it.
     */
    public void actionLike(boolean isLike) {
        if (getBaseActivity() == null || currentUser == null || onMediaService == null) {
            return;
        } else if (!NetworkUtils.isNetworkAvailable(getBaseActivity())) {
            getBaseActivity().showErrorRes(R.string.no_connectivity_check_again);
            return;
        }
        FeedModelOnMedia.ActionLogApp type = isLike ? FeedModelOnMedia.ActionLogApp.UNLIKE : FeedModelOnMedia.ActionLogApp.LIKE;
        setLikeState(!isLike);
        onMediaService.logAppV6(currentUrl, "", null,
                type, "", "", "", null,
                new NewsDetailFragment.StringResponseListener(this, NewsDetailFragment.CallbackAction.LIKE, isLike), new NewsDetailFragment.ErrorListener(this, NewsDetailFragment.CallbackAction.LIKE, isLike));
    }

    /**
     * Processes the reply of a feed-model like sent by likeFeed (FEED tag). Here isLike is the
     * state before the click. A reply without code 200 calls updateLikeState with the old state,
     * which restores the model and moves its count back.
     */
    public void handleLikeResponse(String response, FeedModelOnMedia model, boolean isLike) {
        Logger.info(logTag, "actionLike: onresponse: " + response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("code")) {
                int codeResponse = jsonObject.getInt("code");
                if (codeResponse != 200) {
                    updateLikeState(model, isLike);
                    if (getBaseActivity() != null) {
                        getBaseActivity().showErrorRes(R.string.e601_error_but_undefined);
                    }
                } else {
                    // A false old state means the request was a like: the user is put first, and
                    // the list is cut back to two. Example: [A, B] plus the user becomes [user, A,
                    // B], which is trimmed to [user, A].
                    if (!isLike) {
                        likers.add(0, new UserInfo(currentUser.getMsisdn(), currentUser.getName()));
                        if (likers.size() > 2) {
                            ArrayList<UserInfo> temps = new ArrayList<>();
                            temps.add(0, likers.get(0));
                            temps.add(1, likers.get(1));
                            likers = temps;
                        }
                    } else {
                        // An unlike removes the user: a one-entry list is cleared outright, and a
                        // two-entry list drops the entry whose msisdn matches. Other sizes only
                        // log.
                        if (likers.size() == 0) {
                            Logger.info(logTag, "Loi roi, size phai khac 0");
                        } else if (likers.size() == 1) {
                            likers.clear();
                        } else if (likers.size() == 2) {
                            int index = -1;
                            for (int i = 0; i < likers.size(); i++) {
                                UserInfo friendInfo = likers.get(i);
                                if (friendInfo.getMsisdn().equals(currentUser.getMsisdn())) {
                                    index = i;
                                    break;
                                }
                            }
                            if (index != -1) {
                                likers.remove(index);
                            }
                        } else {
                            Logger.info(logTag, "Loi roi, size phai < 3");
                        }
                    }

                }
            } else {
                updateLikeState(model, isLike);
                if (getBaseActivity() != null) {
                    getBaseActivity().showErrorRes(R.string.e601_error_but_undefined);
                }
            }
        } catch (Exception e) {
            Logger.exception(logTag, "Exception", e);
            updateLikeState(model, isLike);
            if (getBaseActivity() != null) {
                getBaseActivity().showErrorRes(R.string.e601_error_but_undefined);
            }
        }
    }

    /**
     * Processes the reply of a URL-only like from actionLike (LIKE tag). Errors restore only the
     * icon and the isLiked flag through setLikeState, because that path never changed a like
     * count. A detached fragment ignores the reply.
     */
    public void handleFeedLikeResponse(String response, boolean isLike) {
        Logger.info(logTag, "actionLike: onresponse: " + response);
        try {
            if (isDetached()) {
                return;
            }
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("code")) {
                int codeResponse = jsonObject.getInt("code");
                if (codeResponse != 200) {
                    setLikeState(isLike);
                    if (getBaseActivity() != null) {
                        getBaseActivity().showErrorRes(R.string.e601_error_but_undefined);
                    }
                } else {
                    // A missing current user stops the likers update after a successful reply.
                    if(currentUser == null) { return; }

                    if (!isLike) {
                        likers.add(0, new UserInfo(currentUser.getMsisdn(), currentUser.getName()));
                        if (likers.size() > 2) {
                            ArrayList<UserInfo> temps = new ArrayList<>();
                            temps.add(0, likers.get(0));
                            temps.add(1, likers.get(1));
                            likers = temps;
                        }
                    } else {
                        if (likers.size() == 0) {
                            Logger.info(logTag, "Loi roi, size phai khac 0");
                        } else if (likers.size() == 1) {
                            likers.clear();
                        } else if (likers.size() == 2) {
                            int index = -1;
                            for (int i = 0; i < likers.size(); i++) {
                                UserInfo friendInfo = likers.get(i);
                                if (friendInfo.getMsisdn().equals(currentUser.getMsisdn())) {
                                    index = i;
                                    break;
                                }
                            }
                            if (index != -1) {
                                likers.remove(index);
                            }
                        } else {
                            Logger.info(logTag, "Loi roi, size phai < 3");
                        }
                    }

                }
            } else {
                setLikeState(isLike);
                if (getBaseActivity() != null) {
                    getBaseActivity().showErrorRes(R.string.e601_error_but_undefined);
                }
            }
        } catch (Exception e) {
            Logger.exception(logTag, "onClickLikeFeed Exception", e);
            setLikeState(isLike);
            if (getBaseActivity() != null) {
                getBaseActivity().showErrorRes(R.string.e601_error_but_undefined);
            }
        }
    }

    /**
     * Reports the result of a posted comment. On code 200 it raises commentTotal by one and writes
     * the new total into the feed model and the counter view. These updates happen only while an
     * activity is attached.
     */
    public void handleCommentResponse(String response) {
        Logger.info(logTag, "actionComment: onSendCommentResponse: " + response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("code")) {
                int codeResponse = jsonObject.getInt("code");

                if (getBaseActivity() != null) {
                    if (codeResponse == 200) {
                        getBaseActivity().showErrorRes(R.string.comment_success);
                        commentTotal++;
                        feedModel.getFeedContent().setCountComment(commentTotal);
                        setCommentCount(commentTotal);
                    } else {
                        getBaseActivity().showErrorRes(R.string.e601_error_but_undefined);
                    }
                }

            } else {
                if (getBaseActivity() != null) {
                    getBaseActivity().showErrorRes(R.string.e601_error_but_undefined);
                }
            }
        } catch (Exception e) {
            Logger.exception(logTag, "Exception", e);
            if (getBaseActivity() != null) {
                getBaseActivity().showErrorRes(R.string.e601_error_but_undefined);
            }
        }
    }

    /**
     * Toggles the like through the feed model, reading the current state from the model's isLike
     * field. The model's icon and count change at once, and the FEED-tagged listeners get the old
     * state so a failure can reverse the change.
     */
    public void likeFeed(FeedModelOnMedia model) {
        if (getBaseActivity() == null || model == null || currentUser == null || onMediaService == null) {
            return;
        } else if (!NetworkUtils.isNetworkAvailable(getBaseActivity())) {
            getBaseActivity().showErrorRes(R.string.no_connectivity_check_again);
            return;
        }

        boolean isLike;
        if (model.getIsLike() == 1) {
            isLike = true;
        } else {
            isLike = false;
        }

        FeedModelOnMedia.ActionLogApp type = isLike ? FeedModelOnMedia.ActionLogApp.UNLIKE : FeedModelOnMedia.ActionLogApp.LIKE;
        updateLikeState(model, !isLike);
        onMediaService.logAppV6(model.getFeedContent().getUrl(), "", model.getFeedContent(),
                type, "", model.getBase64RowId(), "", null,
                new NewsDetailFragment.StringResponseListener(this, NewsDetailFragment.CallbackAction.FEED, isLike), new NewsDetailFragment.ErrorListener(this, NewsDetailFragment.CallbackAction.FEED, isLike));
    }

    /**
     * Hands the tapped video block and its view holder to the activity, which plays it.
     */
    @Override
    public void onItemUpdated(ArticleBlock newsLink, int position, NewsDetailAdapter.VideoViewHolder holder) {
        if (getNewsDetailActivity() != null) {
            getNewsDetailActivity().playVideo(newsLink, holder);
        }
    }

    /**
     * Hides the retry layout and shows the adapter's loading text. loadDetail is posted to the
     * RecyclerView's queue, so it runs after the current UI work rather than inside the click.
     */
    public void retryLoad() {
        setViewVisible(retryLayout, false);
        if (adapter != null) {
            adapter.setLoadingText(true);
        }
        if (recyclerView != null) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    loadDetail();
                }
            });
        }
    }

    /**
     * Scrolls only when the activity's canScrollTop flag allows it.
     */
    public void scrollToTop() {
        if (recyclerView != null && getNewsDetailActivity() != null && getNewsDetailActivity().canScrollTop) {
            recyclerView.scrollToPosition(0);
        }
    }

    public void setLikeState(boolean isLike) {
        if (isLike) {
            likeImage.setImageResource(R.drawable.ic_v5_heart_active);
            isLiked = true;
        } else {
            isLiked = false;
            likeImage.setImageResource(R.drawable.ic_v5_heart_normal);
        }
    }

    /**
     * Shows the comment counter for positive counts only, capped as text at "99+". Example: 150
     * shows "99+", and 42 shows the formatted 42. A count of 0 keeps both commentTotal and the
     * view unchanged.
     */
    public void setCommentCount(int commentCount) {
        if (commentCount > 0) {
            commentTotal = commentCount;
            NewsUtils.setVisible(commentCountView, true);
            if (commentCount > 99) {
                commentCountView.setText("99+");
            } else {
                commentCountView.setText(ListUtils.formatNumber(commentCount));
            }
        }
    }

    /**
     * Reads the arguments, sets up the list and adapter, builds newsUrl, resolves or creates the
     * feed model, looks up the footer views and wires them through setupViews. Without arguments
     * it returns before any of this, so the footer stays unwired.
     */
    protected void initView(View view) {
        if(getArguments() == null) return;
        newsItem = (NewsItem) getArguments().getSerializable("KEY_NEWS_ITEM_SELECT");
        fullData = getArguments().getBoolean("full_data");
        if(newsItem != null) newsLink = newsItem.getUrl();
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getBaseActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new NewsDetailAdapter(getBaseActivity(), newsItem, this, fullData);
        recyclerView.setAdapter(adapter);

        // A link that contains the portal host or a scheme is used as it is; any other link is
        // treated as a path and gets the portal prefix.
        if (!TextUtils.isEmpty(newsLink) && (newsLink.contains("portal.example") || newsLink.contains("http:") || newsLink.contains("https:")))
            newsUrl = newsLink;
        else
            newsUrl = "http://portal.example/" + newsLink;
        if (TextUtils.isEmpty(newsUrl)) {
            return;
        }

        ApplicationController application = (ApplicationController) getBaseActivity().getApplication();
        feedCache = application.getFriendBusiness();
        // The feed_type argument picks where the cached model comes from: 2 takes the starting
        // feed, 1 looks outside the pool by URL, and any other value looks it up by URL.
        int feedType = getArguments().getInt("feed_type", 0);
        if (feedType == 2) {
            feedModel = feedCache.getStartingFeed();
        } else if (feedType == 1) {
            feedModel = feedCache.getFeedNotInPool(newsUrl);
        } else {
            feedModel = feedCache.getFeedByUrl(newsUrl);
        }
        onMediaService = new WSOnMedia(application);

        // With no cached model, a minimal news feed model is built from the article, so the like
        // and comment paths always have a model when newsItem exists.
        if (feedModel == null && newsItem != null) {
            feedModel = new FeedModelOnMedia();
            FeedContent feedContent = new FeedContent();
            feedContent.setItemType("news");
            feedContent.setUrl(newsItem.getUrl());
            feedContent.setItemName(newsItem.getTitle());
            feedContent.setImageUrl(newsItem.getImage());
            feedModel.setFeedContent(feedContent);
        }
        currentUrl = newsUrl;
        currentUser = application.getAccountBusinessSafe().getCurrentAccount();
        if (currentUrl == null) {
            currentUrl = "";
        }

        footerLayout = view.findViewById(R.id.person_chat_detail_footer);
        inputText = view.findViewById(R.id.person_chat_detail_input_text);
        sendButton = view.findViewById(R.id.person_chat_detail_send_reeng_text);
        likeImage = view.findViewById(R.id.img_like_content);
        commentImage = view.findViewById(R.id.img_comment_new);
        commentLayout = view.findViewById(R.id.rl_comment);
        shareImage = view.findViewById(R.id.img_share_new);
        commentCountView = view.findViewById(R.id.tv_number_comment_new);
        gaCategoryRes = R.string.ga_category_onmedia;
        gaActionRes = R.string.ga_onmedia_action_netnews_detail;

        // Tablets keep the input in place instead of a full-screen editor; phones get no IME
        // action.
        if (DeviceHelper.isTablet(getBaseActivity())) {
            inputText.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        } else {
            inputText.setImeOptions(EditorInfo.IME_ACTION_NONE);
        }
        setupViews();
        if (feedModel != null) {
            isLiked = feedModel.getIsLike() == 1;
            if (feedModel.getIsLike() == 1) {
                likeImage.setImageResource(R.drawable.ic_v5_heart_active);
            } else {
                likeImage.setImageResource(R.drawable.ic_v5_heart_normal);
            }
        }

        // ẩn hiển loading, lúc chưa lấy dc detail -> ko có title
        if (newsItem != null) {
            if (TextUtils.isEmpty(newsItem.getTitle())) {
                if (loadingView != null) {
                    loadingView.setVisibility(View.VISIBLE);
                }
            }

            // Pages in more related news near the end of the list. Example: with 20 items and the
            // last fully visible index at 15, 20 <= 15 + 5 holds, so the next page is requested.
            // No request is made while textItems is empty or a page is already pending.
            recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    try {
                        layoutManager.findFirstVisibleItemPosition();
                        int lastVisibleItemIndex = layoutManager.findLastCompletelyVisibleItemPosition();

                        int total = layoutManager.getItemCount();
                        if (!loadingMore) {
                            if (total <= lastVisibleItemIndex + 5 && textItems.size() > 0) {
                                loadNextPage();
                                loadingMore = true;
                            }
                        }
                    } catch (Exception e) {
                        Logger.error(logTag, "onScrolled Exception:" + e.toString());
                    }
                }

            });
        }

        UiUtils.setupHideKeyboardOnTouch(recyclerView, getNewsDetailActivity());
    }

    /**
     * Null-tolerant helper, so calls made before binding or after unbinding do nothing.
     */
    public void setViewVisible(View view, boolean visible) {
        if (view != null)
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Starts the first load if the fragment is already visible when its activity is created.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isVisibleToUser()) {
            loadDetail();
        }
    }

    /**
     * Order matters: the presenter must exist before attachView, and binding must come before
     * initView, which uses the bound RecyclerView and loading view.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news_detail, container, false);
        if (presenter == null) {
            presenter = new NewsDetailPresenterImpl();
        }
        setUnbinder(ButterKnife.bind(this, view));

        presenter.attachView(this);
        initView(view);
        if (getNewsDetailActivity() != null) {
            getNewsDetailActivity().stopVideo();
        }
        return view;
    }

    @OnClick(R.id.retry_layout)
    public void onRetryClick() {
        retryLoad();
    }

    /**
     * Stops any playing video and drops the service and cache, so late sendComment or like calls
     * return early.
     */
    @Override
    public void onDestroy() {
        if (getNewsDetailActivity() != null) {
            getNewsDetailActivity().stopVideo();
        }
        feedCache = null;
        if (likers != null) {
            likers.clear();
        }
        onMediaService = null;
        super.onDestroy();
    }

    /**
     * Detaches and nulls the presenter, so loadDetail and loadComments become no-ops, and removes
     * the send and like click handlers before the view goes away.
     */
    @Override
    public void onDestroyView() {

        if (adapter != null) {
            adapter.releaseLoading();
        }
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
        if (sendButton != null) {
            sendButton.setOnClickListener(null);
        }
        if (likeImage != null) {
            likeImage.setOnClickListener(null);
        }
        if (getNewsDetailActivity() != null) {
            getNewsDetailActivity().pauseVideo();
        }

        if (tagAdapter != null) {
            tagAdapter = null;
        }
        super.onDestroyView();
    }


    /**
     * Visibility changes from a pager trigger loadDetail as well. Before initView has set
     * newsItem, that call does nothing.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser()) {
            loadDetail();
        }
    }

    /**
     * Registration spans onStart to onStop, so sticky feed events are delivered only while the
     * fragment is started.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Receives sticky feed-model updates on the main thread, including the last one posted before
     * registration. Only an event for this article's URL replaces the model and refreshes the like
     * icon and counter.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(FeedModelOnMedia feedModelOnMedia) {
        if (newsUrl.equals(feedModelOnMedia.getFeedContent().getUrl())) {
            feedModel = feedModelOnMedia;
            setLikeState(feedModel.getIsLike() == 1);
            setCommentCount((int) feedModel.getFeedContent().getCountComment());
        }
    }

    ////callback response

    private enum CallbackAction {
        /**
         * Tags each request so its listener can pick a handler: LIKE for actionLike, COMMENT for
         * sendComment, FEED for likeFeed.
         */
        LIKE,
        COMMENT,
        FEED
    }

    /**
     * Volley error callback holding the fragment through a WeakReference. If the fragment has been
     * collected while the request was pending, the callback does nothing.
     */
    private static class ErrorListener implements Response.ErrorListener {
        WeakReference<NewsDetailFragment> fragmentRef;
        private NewsDetailFragment.CallbackAction action;
        private boolean isLike;

        ErrorListener(NewsDetailFragment fragment, NewsDetailFragment.CallbackAction action, boolean isLike) {
            this.fragmentRef = new WeakReference<>(fragment);
            this.action = action;
            this.isLike = isLike;
        }

        /**
         * Used for comments. It leaves isLike false, which only the LIKE and FEED branches read.
         */
        ErrorListener(NewsDetailFragment fragment, NewsDetailFragment.CallbackAction action) {
            this.fragmentRef = new WeakReference<>(fragment);
            this.action = action;
        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            if (fragmentRef == null) {
                return;
            }
            NewsDetailFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // LIKE restores the icon to the old state, and FEED restores the model's like flag and
            // count through updateLikeState. COMMENT only logs and shows an error, since the typed
            // text was already cleared.
            switch (action) {
                case LIKE:
                    fragment.setLikeState(isLike);
                    if (fragment.getBaseActivity() != null)
                        fragment.getBaseActivity().showErrorRes(R.string.e601_error_but_undefined);
                    break;
                case COMMENT:
                    Logger.info("NewsDetailFragment", "Response error" + volleyError.getMessage());
                    if (fragment.getBaseActivity() != null)
                        fragment.getBaseActivity().showErrorRes(R.string.e601_error_but_undefined);
                    break;
                case FEED:
                    fragment.updateLikeState(fragment.feedModel, isLike);
                    if (fragment.getBaseActivity() != null)
                        fragment.getBaseActivity().showErrorRes(R.string.e601_error_but_undefined);
                    break;
            }
        }
    }

    /**
     * Volley success callback, also weakly bound to the fragment. It sends LIKE replies to
     * handleFeedLikeResponse, FEED replies to handleLikeResponse with the fragment's current
     * feedModel, and COMMENT replies to handleCommentResponse.
     */
    private static class StringResponseListener implements Response.Listener<String> {
        WeakReference<NewsDetailFragment> fragmentRef;
        private NewsDetailFragment.CallbackAction action;
        private boolean isLike;

        StringResponseListener(NewsDetailFragment fragment, NewsDetailFragment.CallbackAction action) {
            this.fragmentRef = new WeakReference<>(fragment);
            this.action = action;
        }

        StringResponseListener(NewsDetailFragment fragment, NewsDetailFragment.CallbackAction action, boolean isLike) {
            this.fragmentRef = new WeakReference<>(fragment);
            this.action = action;
            this.isLike = isLike;
        }

        @Override
        public void onResponse(String s) {
            if (fragmentRef == null) {
                return;
            }
            NewsDetailFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            switch (action) {
                case LIKE:
                    fragment.handleFeedLikeResponse(s, isLike);
                    break;
                case COMMENT:
                    fragment.handleCommentResponse(s);
                    break;
                case FEED:
                    fragment.handleLikeResponse(s, fragment.feedModel, isLike);
                    break;
            }
        }
    }
}
