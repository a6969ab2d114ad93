/*
 * Shows one article in a RecyclerView through TiinDetailAdapter, with a footer bar for liking,
 * commenting and sharing it. The presenter drives loading: the article detail first (when not
 * opened from the list), then the related list, then sibling pages. Each load has its own counter
 * that allows up to three retries. Likes and comments go to WSOnMedia.logAppV6, and static
 * listener classes route each reply back by request type (1 like on the feed model, 2 plain like
 * toggle, 3 comment). The order is onCreateView, then onActivityCreated, then EventBus
 * registration in onStart, which lets later feed updates refresh the footer.
 */
package com.jalrolix.mocha.module.tiin.detailtiin.childdetailtiin.fragment;

import android.content.Intent;
import android.content.res.Resources;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import app.game.iq.http.HttpRequest;
import app.api.util.ShareHelper;
import app.chat.AppSession;
import app.listener.ChangeListener;
import app.util.ListUtils;
import app.util.Logger;
import app.util.MoreMenus;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.OnMediaActivityNew;
import com.jalrolix.mocha.adapter.UserMentionAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.UserInfo2;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.UserInfo;
import com.jalrolix.mocha.database.model.onmedia.FeedContent;
import com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia;
import com.jalrolix.mocha.helper.DeviceHelper;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.helper.TextHelper;
import com.jalrolix.mocha.helper.UiUtils;
import com.jalrolix.mocha.module.newsdetail.model.ArticleBlock;
import com.jalrolix.mocha.module.article.model.ImageList;
import com.jalrolix.mocha.module.news.CategoryManager;
import com.jalrolix.mocha.module.news.NewsUtils;
import com.jalrolix.mocha.module.tiin.model.TiinArticle;
import com.jalrolix.mocha.module.tiin.detail.adapter.TiinDetailAdapter;
import com.jalrolix.mocha.module.tiin.childdetail.presenter.ChildTiinDetailContract;
import com.jalrolix.mocha.module.tiin.childdetail.presenter.ChildTiinDetailPresenter;
import com.jalrolix.mocha.module.tiin.activitytiin.TiinActivity;
import com.jalrolix.mocha.module.tiin.base.BaseFragment;
import com.jalrolix.mocha.module.tiin.base.BaseView;
import com.jalrolix.mocha.module.tiin.base.callback.TiinListener;
import com.jalrolix.mocha.module.tiin.detailtiin.maindetailtiin.fragment.MainTiinDetailFragment;
import com.jalrolix.mocha.module.newdetails.SlideImage.SlideImageActivity;
import com.jalrolix.mocha.restful.WSOnMedia;
import com.jalrolix.mocha.ui.tokenautocomplete.TagsCompletionView;
import com.jalrolix.mocha.ui.tokenautocomplete.TokenCompletionCore;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * The presenter calls back into this fragment as its view, and the adapter calls it as its
 * TiinListener. Every retry counter starts at 1, and each check passes while the counter is at
 * most 3 and then adds one, so each load gets at most three retries.
 */
public class ChildTiinDetailFragment extends BaseFragment implements BaseView, TiinListener {
    @BindView(R.id.recycler_view)
    RecyclerView recyclerViewDetail;
    @BindView(R.id.retry_layout)
    LinearLayout retryLayout;
    Unbinder unbinder;
    /**
     * Created in onCreateView when absent and set to null in onDestroyView, so a new view gets a
     * new presenter.
     */
    private ChildTiinDetailContract presenter;
    private TiinDetailAdapter detailAdapter;
    private LinearLayoutManager layoutManager;
    private TiinArticle tiinItem;
    /**
     * The like handlers keep this list at two entries or fewer: the newest liker goes first and
     * the rest are cut off.
     */
    private ArrayList<UserInfo> likedUsers = new ArrayList<>();
    /**
     * Set to tiinUrl in initView, or to an empty string when that is null. Like and comment
     * compare it with tiinUrl to decide whether feedModel's row id and content go with the
     * request.
     */
    private String feedUrl = "";
    /**
     * Mirrors the heart icon. initView and setLikeIcon are the only writers, so updateLikeState
     * changes the icon without changing this flag.
     */
    private boolean isLiked = false;
    LinearLayout footerLayout;
    private TagsCompletionView commentInput;
    private ImageButton sendButton;
    private AppCompatImageView likeButton;
    private AppCompatImageView commentButton;
    private AppCompatImageView shareButton;
    private TextView commentCountView;
    private RelativeLayout commentLayout;
    private UserMentionAdapter tagAdapter;
    private WSOnMedia mediaService;
    private UserInfo2 currentUser;

    private AppSession appSession;
    /**
     * Retry counter for the detail load. It is also part of the request tag, so each retry gets
     * its own tag.
     */
    private int tagRetryCount = 1;
    /**
     * Retry counter for the related list. It is never reset after a success.
     */
    private int relatedRetryCount = 1;
    /**
     * Retry counter for sibling pages. It is reset to 1 after each page that loads.
     */
    private int loadMoreRetryCount = 1;
    /**
     * Starts at 1 and loadNextPage raises it before requesting, so the first page loaded by
     * scrolling asks for page 2.
     */
    private int pageIndex = 1;
    /**
     * Collects every sibling page that has loaded. Scrolling triggers no page load while this is
     * empty, so the first page must come from onRelatedTiinsLoaded.
     */
    private List<TiinArticle> tiinItems = new ArrayList<>();
    private boolean skipTagReload = false;
    /**
     * Set when a page is requested. It is cleared only when a non-null page arrives.
     */
    private boolean isLoadingMore;

    /**
     * Set through newInstance. While true, the first successful detail load reloads the feed model
     * and the related list, and asks the parent to reload its first page. The flag is then cleared
     * so this happens once.
     */
    public boolean isPendingParentLoad = false;
    /**
     * Holds the last positive count shown, and goes up by one after each successful comment.
     */
    private int commentCount = 0;
    /**
     * Read from the "fromTiin" argument. When true, loadTagsIfReady uses the argument item as it
     * is and skips the detail request.
     */
    private boolean fromTiin = false;

    String rawUrl;
    private String tiinUrl;
    private FeedModelOnMedia feedModel;
    /**
     * Joins the fragment's toString with the counter, so counter 2 gives that string followed by
     * "2". A new tag per attempt lets HttpRequest.cancelByTag drop just the previous attempt.
     */
    private String getTagRetryKey() {
        return toString() + String.valueOf(tagRetryCount);
    }

    /**
     * A static nested class keeps no implicit link to the fragment. The WeakReference lets the
     * fragment be collected while a request is still pending, and a collected fragment makes the
     * callback a no-op.
     */
    private static class ResponseListener implements Response.Listener<String> {
        WeakReference<ChildTiinDetailFragment> fragmentRef;
        int requestType;
        /**
         * The like state before the click, passed through so the handler can roll back. The
         * two-argument constructor leaves it false; that form is used for comments.
         */
        boolean liked;

        ResponseListener(ChildTiinDetailFragment fragment, int requestType, boolean liked) {
            fragmentRef = new WeakReference<>(fragment);
            this.requestType = requestType;
            this.liked = liked;
        }

        ResponseListener(ChildTiinDetailFragment fragment, int requestType) {
            fragmentRef = new WeakReference<>(fragment);
            this.requestType = requestType;
        }

        @Override
        public void onResponse(String s) {
            if (fragmentRef == null) return;
            ChildTiinDetailFragment fragment = fragmentRef.get();
            if (fragment == null) return;

            switch (requestType) {
                case 1:
                    // Passes the fragment's feedModel at reply time, not the model the request was
                    // built from.
                    fragment.handleLikeResponse(s, fragment.feedModel, liked);
                    break;

                case 2:
                    fragment.handleLikeFeedResponse(s, liked);
                    break;

                case 3:
                    fragment.handleCommentResponse(s);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Undoes the optimistic UI change of the failed request type and shows a generic error when
     * the activity is still there.
     */
    private static class ErrorListener implements Response.ErrorListener {
        WeakReference<ChildTiinDetailFragment> fragmentRef;
        int requestType;
        boolean liked;

        ErrorListener(ChildTiinDetailFragment fragment, int requestType, boolean liked) {
            fragmentRef = new WeakReference<>(fragment);
            this.requestType = requestType;
            this.liked = liked;
        }

        ErrorListener(ChildTiinDetailFragment fragment, int requestType) {
            fragmentRef = new WeakReference<>(fragment);
            this.requestType = requestType;
        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            if (fragmentRef == null) return;
            ChildTiinDetailFragment fragment = fragmentRef.get();
            if (fragment == null) return;

            switch (requestType) {
                case 1:
                    // Example: a like on an unliked item had set isLike to 1 and the count from 10
                    // to 11. Calling updateLikeState with false sets isLike to 0 and the count
                    // back to 10.
                    fragment.updateLikeState(fragment.feedModel, liked);
                    if (fragment.getBaseActivity() != null)
                        fragment.getBaseActivity().showErrorRes(R.string.e601_error_but_undefined);
                    break;

                case 2:
                    // Restores the icon and isLiked to the state before the toggle.
                    fragment.setLikeIcon(liked);
                    if (fragment.getBaseActivity() != null)
                        fragment.getBaseActivity().showErrorRes(R.string.e601_error_but_undefined);
                    break;

                case 3:
                    Logger.info("NewsDetailFragment", "Response error" + volleyError.getMessage());
                    if (fragment.getBaseActivity() != null)
                        fragment.getBaseActivity().showErrorRes(R.string.e601_error_but_undefined);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * The flag is set on the instance, not put in the arguments bundle, so it is not part of the
     * saved arguments.
     */
    static public ChildTiinDetailFragment newInstance(Bundle bundle, boolean pendingParentLoad) {
        ChildTiinDetailFragment childTiinDetailFragment = new ChildTiinDetailFragment();
        childTiinDetailFragment.setArguments(bundle);
        childTiinDetailFragment.isPendingParentLoad = pendingParentLoad;
        return childTiinDetailFragment;
    }

    /**
     * pageIndex is not rolled back on failure. Retries in onMoreTiinsLoaded ask for the same page
     * again, with a size of 10.
     */
    private void loadNextPage() {
        pageIndex++;
        if (presenter != null) {
            presenter.loadSibling(tiinItem.getArticleId(), pageIndex, 10);
        }
    }
    /**
     * Handles a tapped link. The URL is parsed into an article. An id above zero opens a category
     * screen (type 5), a video detail (type 3), or this detail view with the new article. Any
     * other id opens the URL in a web view.
     */
    @Override
    public void onUpdateResult(String title, String url) {
        if (getTiinDetailActivity() != null) {
            // Stops playback before leaving the current content.
            getTiinDetailActivity().releasePlayer();
        }
        TiinArticle tiin = NewsUtils.parseLink(url);
        tiin.setUrl(url);
        if (tiin.getArticleId() > 0) {
            if (tiin.getType() == 5) {
                Intent intent = new Intent(getBaseActivity(), TiinActivity.class);
                intent.putExtra("key", 5);
                intent.putExtra("idcategory", tiin.getArticleId());
                intent.putExtra("title", title);
                getBaseActivity().startActivity(intent);
            } else if (tiin.getType() == 3) {
                getTiinDetailActivity().openVideoDetail(tiin);
            } else {
                openTiinDetail(tiin);
                // The version counter goes up only when an article opens in place.
                CategoryManager.version++;
            }
        } else {
            DomainManager.openWebView(ApplicationController.getInstance(), getBaseActivity(), url);
        }
    }

    @Override
    public void onNoData() {
        if (getTiinDetailActivity() != null) {
            getTiinDetailActivity().releasePlayer();
        }
    }

    /**
     * The presenter passes false after a failed load, which shows the retry layout, and true
     * after a loaded one, which hides it.
     */
    public void setRetryLayoutVisible(boolean visible) {
        if (!visible) {
            if (retryLayout != null) {
                retryLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (retryLayout != null) {
                retryLayout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * A null list means the page failed. The same page is retried while the counter allows. Once
     * retries run out, isLoadingMore stays true, so scrolling asks for no more pages.
     */
    public void onMoreTiinsLoaded(List<TiinArticle> tiinItems) {
        if (tiinItems == null) {
            if (loadMoreRetryCount <= 3) {
                loadMoreRetryCount = loadMoreRetryCount + 1;
                presenter.loadSibling(tiinItem.getArticleId(), pageIndex, 10);
            }
        } else {
            this.tiinItems.addAll(tiinItems);
            // Hands the adapter the whole collected list, not just the new page.
            detailAdapter.setSiblingItems(this.tiinItems);
            isLoadingMore = false;
            loadMoreRetryCount = 1;
        }
    }

    /**
     * A result counts only when it has a non-empty body. A null or empty one starts a retry with a
     * fresh request tag.
     */
    public void onDetailLoaded(TiinArticle tiin) {
        if (tiin != null && tiin.getBody() != null && tiin.getBody().size() != 0) {
            this.tiinItem = tiin;
            // Runs only for a fragment created with a pending parent load. It fetches the feed
            // model and the related list, then lets the parent reload and retitle, and clears the
            // flag.
            if (isPendingParentLoad) {
                reloadTagsForUrl();
            }
            if (isPendingParentLoad && getParentFragment() != null && getParentFragment() instanceof MainTiinDetailFragment) {
                ((MainTiinDetailFragment) getParentFragment()).reloadFirstPage();
                ((MainTiinDetailFragment) getParentFragment()).updateCategoryTitle(tiin.getCategory());
                isPendingParentLoad = false;
            }
            detailAdapter.setTiin(tiin);
            if (footerLayout != null) {
                footerLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (tagRetryCount <= 3) {
                // Example: with the counter at 1, the request tagged with "1" is cancelled, the
                // counter becomes 2, and a new request goes out tagged with "2". No request is
                // sent once the counter reaches 4.
                Logger.error("--------cancel Tag Tiin: ", getTagRetryKey() + " retry: " + tagRetryCount);
                HttpRequest.cancelByTag(getTagRetryKey());
                tagRetryCount = tagRetryCount + 1;
                Logger.error("--------add Tag Tiin", getTagRetryKey());

                // tiinItem is still the previous article here, because the failed result was never
                // stored.
                presenter.loadDetail(tiinItem.getArticleId(), getTagRetryKey());
            }
        }
    }

    /**
     * A null list is retried through loadTiinTags. A loaded list is shown, and then the sibling
     * page at the current pageIndex is requested, which is page 1 at first.
     */
    public void onRelatedTiinsLoaded(List<TiinArticle> tiinItems) {
        if (tiinItems == null) {
            if (relatedRetryCount <= 3) {
                relatedRetryCount = relatedRetryCount + 1;
                loadTiinTags();
            }
        } else {
            detailAdapter.setRelatedItems(tiinItems);
            if (presenter != null && tiinItem != null) {
                presenter.loadSibling(tiinItem.getArticleId(), pageIndex, 10);
            }
        }
    }

    /**
     * Articles with a thematic id above zero get page 1 of that category with 10 items. Others get
     * the related list for the article id.
     */
    private void loadTiinTags() {
        if (tiinItem != null) {
            if (tiinItem.getThematicId() > 0) {
                presenter.loadRelatedByCategory(tiinItem.getThematicId(), 1, 10);
            } else {
                presenter.loadRelate(tiinItem.getArticleId());
            }
        }
    }

    /**
     * Called from onActivityCreated, after onCreateView has made the presenter and read tiinItem.
     * Outside the list flow it resets the detail counter and requests the detail, and
     * onDetailLoaded continues from there. From the list it does the parent work directly but does
     * not update the category title.
     */
    public void loadTagsIfReady() {
        if (presenter != null && tiinItem != null) {
            if (!fromTiin) {
                tagRetryCount = 1;
                Logger.error("--------add Tag Tiin", getTagRetryKey());
                presenter.loadDetail(tiinItem.getArticleId(), getTagRetryKey());
            } else {
                if (isPendingParentLoad) {
                    reloadTagsForUrl();
                }
                if (isPendingParentLoad && getParentFragment() != null && getParentFragment() instanceof MainTiinDetailFragment) {
                    ((MainTiinDetailFragment) getParentFragment()).reloadFirstPage();
                    isPendingParentLoad = false;
                }
                if (footerLayout != null) {
                    footerLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Adopts the given feed and aligns it with the article. An empty URL gets feedUrl, the item
     * type is forced to "news", and the name and image are replaced whenever they differ from
     * tiinItem. tiinItem must be set before this is called. The footer then shows the feed's like
     * state and comment count.
     */
    public void bindFeedModel(FeedModelOnMedia feed) {
        if (feed == null) return;

        this.feedModel = feed;

        if (TextUtils.isEmpty(feed.getFeedContent().getUrl())) {
            feedModel.getFeedContent().setUrl(feedUrl);
        }

        if (TextUtils.isEmpty(feedModel.getFeedContent().getItemType())
                || !feedModel.getFeedContent().getItemType().equals("news")) {
            feedModel.getFeedContent().setItemType("news");
        }

        if (TextUtils.isEmpty(feedModel.getFeedContent().getItemName())
                || !feedModel.getFeedContent().getItemName().equals(tiinItem.getTitle())) {
            feedModel.getFeedContent().setItemName(tiinItem.getTitle());
        }

        if (TextUtils.isEmpty(feedModel.getFeedContent().getImageUrl())
                || !feedModel.getFeedContent().getImageUrl().equals(tiinItem.getImage())) {
            feedModel.getFeedContent().setImageUrl(tiinItem.getImage());
        }

        setLikeIcon(feedModel.getIsLike() == 1);

        // setCommentCount ignores zero, so an empty feed keeps the count already shown.
        setCommentCount((int) feedModel.getFeedContent().getCountComment());
    }

    /**
     * When set, reloadTagsForUrl does nothing.
     */
    public void setSkipTagReload(boolean skip) {
        this.skipTagReload = skip;
    }

    /**
     * Requests the feed model for tiinUrl and the related list, unless the skip flag is set or the
     * presenter is gone.
     */
    public void reloadTagsForUrl() {
        if (presenter != null && skipTagReload == false) {
            presenter.loadFeedModel(tiinUrl);
            loadTiinTags();
        }
    }

    @Override
    public void onMoreClick(TiinArticle item) {
        // Shows a share-only menu, and the chosen entry goes to handleAction with its position.
        MoreMenus.showShareOnlyMenu(getBaseActivity(), item, new ChangeListener() {
            @Override
            public void onItemChanged(Object data, int pos) {
                handleAction(data, pos);
            }
        });
    }

    /**
     * Opens the tapped item as the new detail, raises the category version, stops playback and
     * scrolls back to the top.
     */
    @Override
    public void onItemShare(TiinArticle item) {
        openTiinDetail(item);
        CategoryManager.version++;
        if (getTiinDetailActivity() != null) {
            getTiinDetailActivity().releasePlayer();
        }
        scrollToTop();
    }

    public void scrollToTop() {
        // Scrolls only when the activity's scrollToTopEnabled flag allows it.
        if (recyclerViewDetail != null && getTiinDetailActivity() != null && getTiinDetailActivity().scrollToTopEnabled) {
            recyclerViewDetail.scrollToPosition(0);
        }
    }

    @Override
    public void onItemLoaded(ArticleBlock item, int pos, TiinDetailAdapter.VideoViewHolder holder) {
        if (getTiinDetailActivity() != null) {
            getTiinDetailActivity().playVideo(item, holder);
        }
    }

    /**
     * Opens a slideshow of the article's image blocks (type 2), starting at the tapped image.
     * Example: blocks text, A, text, B with B tapped give the list [A, B] at position 1. When
     * images repeat, the last match wins. When nothing matches, position 0 is used. Any exception,
     * such as a missing body, is logged and nothing opens.
     */
    @Override
    public void onItemRemoved(ArticleBlock item) {
        if (getTiinDetailActivity() != null) {
            getTiinDetailActivity().releasePlayer();
        }

        try {
            ArrayList<String> listImages = new ArrayList<>();
            int pos = 0;
            for (int i = 0; i < tiinItem.getBody().size(); i++) {
                ArticleBlock block = tiinItem.getBody().get(i);
                // only image blocks go to the slideshow
                if (block.getType() == 2) {
                    listImages.add(block.getContent());
                    if (block.getContent().equals(item.getContent())) {
                        pos = listImages.size() - 1;
                    }
                }
            }
            ImageList imageList = new ImageList(listImages);
            Intent intent = new Intent(getBaseActivity(), SlideImageActivity.class);
            intent.putExtra("position", pos);
            intent.putExtra("listImage", imageList);
            getBaseActivity().startActivity(intent);
        } catch (Exception ex) {
            Logger.error(TAG, "onClickImageItem : " + ex.toString());
        }
    }

    /**
     * Sets the given model's like flag and the icon, then adds 1 to the like count or takes 1 from
     * it. Example: count 5 with isLike true gives 6. The same new value is written into feedModel
     * as well.
     */
    private void updateLikeState(FeedModelOnMedia feedModelOnMedia, boolean isLike) {
        if (isLike) {
            feedModelOnMedia.setIsLike(1);
            likeButton.setImageResource(R.drawable.ic_v5_heart_active);
        } else {
            feedModelOnMedia.setIsLike(0);
            likeButton.setImageResource(R.drawable.ic_v5_heart_normal);
        }

        long countLike = feedModelOnMedia.getFeedContent().getCountLike();
        int likeCount = 1;
        if (!isLike) {
            likeCount = -1;
        }
        feedModelOnMedia.getFeedContent().setCountLike(countLike + likeCount);
        if (feedModel != null) {
            feedModel.getFeedContent().setCountLike(countLike + likeCount);
        }
    }

    /**
     * isLike is the current state, so true sends UNLIKE. The icon flips before the request. Only
     * feedUrl is sent, with no feed content or row id, and the reply comes back as request type 2.
     */
    public void toggleLike(boolean isLike) {
        // Kiem tra ket noi internet
        if (getTiinDetailActivity() == null || currentUser == null || mediaService == null) return;
        if (!NetworkUtils.isNetworkAvailable(getBaseActivity())) {
            getBaseActivity().showErrorRes(R.string.no_connectivity_check_again);
            return;
        }

        FeedModelOnMedia.ActionLogApp type = isLike ? FeedModelOnMedia.ActionLogApp.UNLIKE : FeedModelOnMedia.ActionLogApp.LIKE;

        setLikeIcon(!isLike);

        mediaService.logAppV6(feedUrl, "", null, type, "", "", "", null, new ResponseListener(this, 2, isLike), new ErrorListener(this, 2, isLike));
    }

    /**
     * Reads the current state from the model and applies the opposite at once, icon and count. The
     * model's URL, content and row id are then sent. Both listeners get the old state so a failure
     * can undo the change.
     */
    public void likeMedia(FeedModelOnMedia mItem) {
        // Kiem tra ket noi internet
        if (getTiinDetailActivity() == null || mItem == null || currentUser == null || mediaService == null)
            return;
        if (!NetworkUtils.isNetworkAvailable(getBaseActivity())) {
            getTiinDetailActivity().showErrorRes(R.string.no_connectivity_check_again);
            return;
        }
        boolean isLike = mItem.getIsLike() == 1;

        FeedModelOnMedia.ActionLogApp type = isLike ? FeedModelOnMedia.ActionLogApp.UNLIKE : FeedModelOnMedia.ActionLogApp.LIKE;

        updateLikeState(mItem, !isLike);

        mediaService.logAppV6(mItem.getFeedContent().getUrl(), "", mItem.getFeedContent(), type, "", mItem.getBase64RowId(), "", null, new ResponseListener(this, 1, isLike), new ErrorListener(this, 1, isLike));
    }

    /**
     * A code of 200 keeps the optimistic state and updates likedUsers. Any other code, a missing
     * code or a parse failure calls updateLikeState with the old state, which reverses the icon
     * and the count, and shows an error.
     */
    public void handleLikeResponse(String s, FeedModelOnMedia feedModelOnMedia, boolean isLike) {
        Logger.info(TAG, "actionLike: onresponse: " + s);
        try {
            JSONObject jsonResponse = new JSONObject(s);
            if (jsonResponse.has("code")) {
                int errorCode = jsonResponse.getInt("code");
                if (errorCode == 200) {
                    // isLike false means this request was a new like, so the current user goes to
                    // the front of the list.
                    if (!isLike) {
                        likedUsers.add(0, new UserInfo(currentUser.getPhoneNumber(), currentUser.getName()));

                        // Example: [A, B] becomes [me, A, B] and is cut to [me, A].
                        if (likedUsers.size() > 2) {
                            ArrayList<UserInfo> temps = new ArrayList<>();
                            temps.add(0, likedUsers.get(0));
                            temps.add(1, likedUsers.get(1));
                            likedUsers = temps;
                        }
                    } else {
                        if (likedUsers.size() == 0) {
                            // Loi roi
                            Logger.info(TAG, "Loi roi, size phai khac 0");
                        } else if (likedUsers.size() == 1) {
                            // A single entry is removed without checking whose it is.
                            likedUsers.clear();
                        } else if (likedUsers.size() == 2) {
                            int pos = -1;
                            for (int i = 0; i < likedUsers.size(); i++) {
                                // With two entries, only the one matching the current user's phone
                                // number is removed.
                                if (likedUsers.get(i).getMsisdn().equals(currentUser.getPhoneNumber())) {
                                    pos = i;
                                    break;
                                }
                            }
                            if (pos != -1) {
                                likedUsers.remove(pos);
                            }
                        } else {
                            // Loi roi
                            Logger.info(TAG, "Loi roi, size phai < 3");
                        }
                    }
                } else {
                    updateLikeState(feedModelOnMedia, isLike);
                    if (getBaseActivity() != null)
                        getBaseActivity().showErrorRes(R.string.e601_error_but_undefined);
                }
            } else {
                updateLikeState(feedModelOnMedia, isLike);
                if (getBaseActivity() != null)
                    getBaseActivity().showErrorRes(R.string.e601_error_but_undefined);
            }
        } catch (Exception ex) {
            Logger.exception(TAG, "Exception", ex);
            updateLikeState(feedModelOnMedia, isLike);
            if (getBaseActivity() != null)
                getBaseActivity().showErrorRes(R.string.e601_error_but_undefined);
        }
    }

    /**
     * Mirrors handleLikeResponse for the toggleLike path, but a failure only resets the icon and
     * leaves the counts alone. It also returns early when the fragment is detached or no account
     * is loaded.
     */
    public void handleLikeFeedResponse(String s, boolean isLike) {
        Logger.info(TAG, "actionLike: onresponse: " + s);
        try {
            if (isDetached()) {
                return;
            }
            JSONObject jsonResponse = new JSONObject(s);
            if (jsonResponse.has("code")) {
                int errorCode = jsonResponse.getInt("code");
                if (errorCode == 200) {

                    if (currentUser == null) return;
                    if (!isLike) {
                        likedUsers.add(0, new UserInfo(currentUser.getPhoneNumber(), currentUser.getName()));

                        if (likedUsers.size() > 2) {
                            ArrayList<UserInfo> temps = new ArrayList<>();
                            temps.add(0, likedUsers.get(0));
                            temps.add(1, likedUsers.get(1));
                            likedUsers = temps;
                        }
                    } else {
                        if (likedUsers.size() == 0) {
                            // Loi roi
                            Logger.info(TAG, "Loi roi, size phai khac 0");
                        } else if (likedUsers.size() == 1) {
                            likedUsers.clear();
                        } else if (likedUsers.size() == 2) {
                            int pos = -1;
                            for (int i = 0; i < likedUsers.size(); i++) {
                                if (likedUsers.get(i).getMsisdn().equals(currentUser.getPhoneNumber())) {
                                    pos = i;
                                    break;
                                }
                            }
                            if (pos != -1) {
                                likedUsers.remove(pos);
                            }
                        } else {
                            // Loi roi
                            Logger.info(TAG, "Loi roi, size phai < 3");
                        }

                    }
                } else {
                    setLikeIcon(isLike);
                    if (getBaseActivity() != null)
                        getBaseActivity().showErrorRes(R.string.e601_error_but_undefined);
                }
            } else {
                setLikeIcon(isLike);
                if (getBaseActivity() != null)
                    getBaseActivity().showErrorRes(R.string.e601_error_but_undefined);
            }
        } catch (Exception ex) {
            Logger.exception(TAG, "onClickLikeFeed Exception", ex);
            setLikeIcon(isLike);
            if (getBaseActivity() != null)
                getBaseActivity().showErrorRes(R.string.e601_error_but_undefined);
        }
    }

    /**
     * Does nothing for empty input or without a network. It takes the mention tags and the raw
     * text, clears the input, then posts the comment. The feed's row id and content go with it
     * only when feedUrl equals tiinUrl.
     */
    private void sendComment() {
        if (getTiinDetailActivity() == null || appSession == null || mediaService == null)
            return;
        if (commentInput.getText().toString().length() == 0) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(getBaseActivity())) {
            getBaseActivity().showErrorRes(R.string.no_connectivity_check_again);
            return;
        }
        Logger.info(TAG, "send text: " + commentInput.getText().toString());
        String tagsContent = AppSession.toTagString(AppSession.toTagList(commentInput.getUserInfo()));
        String text = TextHelper.getRawText(commentInput.getTextTag());
        // The input is cleared as soon as the text is read, before the reply arrives.
        commentInput.clearInput();
        Logger.info(TAG, "text after getRaw: " + text);
        String rowId = "";
        FeedContent feedContent = null;
        if (feedModel != null && feedUrl.equals(tiinUrl)) {
            rowId = feedModel.getBase64RowId();
            feedContent = feedModel.getFeedContent();
        }
        mediaService.logAppV6(feedUrl, "", feedContent, FeedModelOnMedia.ActionLogApp.COMMENT, text, rowId, tagsContent, null, new ResponseListener(this, 3), new ErrorListener(this, 3));
    }

    /**
     * On code 200 it shows a success message and raises the comment count in both feedModel and
     * the footer. Nothing at all is shown while the activity is gone.
     */
    public void handleCommentResponse(String s) {
        Logger.info(TAG, "actionComment: onSendCommentResponse: " + s);
        try {
            JSONObject jsonResponse = new JSONObject(s);
            if (jsonResponse.has("code")) {
                int errorCode = jsonResponse.getInt("code");
                if (getBaseActivity() != null) {
                    if (errorCode == 200) {
                        getBaseActivity().showErrorRes(R.string.comment_success);
                        commentCount++;
                        feedModel.getFeedContent().setCountComment(commentCount);
                        setCommentCount(commentCount);
                    } else {
                        getBaseActivity().showErrorRes(R.string.e601_error_but_undefined);
                    }
                }
            } else {
                if (getBaseActivity() != null)
                    getBaseActivity().showErrorRes(R.string.e601_error_but_undefined);
            }
        } catch (Exception ex) {
            Logger.exception(TAG, "Exception", ex);
            if (getBaseActivity() != null)
                getBaseActivity().showErrorRes(R.string.e601_error_but_undefined);
        }
    }

    /**
     * Reads the article and the flow flag from the arguments, builds the page URL and the list,
     * picks a feed model, and then wires up the footer. Without arguments it returns before any of
     * this.
     */
    private void initView(View view) {
        if (getArguments() == null) return;

        tiinItem = (TiinArticle) getArguments().getSerializable("item");
        fromTiin = getArguments().getBoolean("fromTiin");

        if (tiinItem != null) {
            rawUrl = tiinItem.getUrl();
        }

        // A URL that already holds the site name or a scheme is kept. Any other value, even an
        // empty one, gets the site's base address in front, so tiinUrl ends up non-empty.
        if (!TextUtils.isEmpty(rawUrl) && (rawUrl.contains("tiin.vn") || rawUrl.contains("http:") || rawUrl.contains("https:"))) {
            tiinUrl = rawUrl;
        } else {
            tiinUrl = "http://tiin.vn/" + rawUrl;
        }

        if (TextUtils.isEmpty(tiinUrl)) {
            return;
        }

        if (tiinItem != null) {
            // The list and adapter are set up only when an article was passed in.
            layoutManager = new LinearLayoutManager(getTiinDetailActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerViewDetail.setHasFixedSize(true);
            recyclerViewDetail.setLayoutManager(layoutManager);
            detailAdapter = new TiinDetailAdapter(getTiinDetailActivity(), tiinItem, this, fromTiin);
            recyclerViewDetail.setAdapter(detailAdapter);
        }

        ApplicationController application = (ApplicationController) getBaseActivity().getApplication();

        appSession = application.getAppSession();

        // Feed type 2 takes the session's selected feed and type 1 looks in the notification
        // feeds. Anything else looks up a feed by URL.
        if (getArguments().getInt("feed_type", 0) == 2)
            feedModel = appSession.getSelectedFeed();
        else if (getArguments().getInt("feed_type", 0) == 1)
            feedModel = appSession.findNotifyFeed(tiinUrl);
        else
            feedModel = appSession.findFeedByUrl(tiinUrl);

        mediaService = new WSOnMedia(application);

        // The fallback model uses the article's raw URL, not the normalized tiinUrl.
        if (feedModel == null && tiinItem != null) {
            feedModel = new FeedModelOnMedia();
            FeedContent feedContent = new FeedContent();
            feedContent.setItemType("news");
            feedContent.setUrl(tiinItem.getUrl());
            feedContent.setItemName(tiinItem.getTitle());
            feedContent.setImageUrl(tiinItem.getImage());
            feedModel.setFeedContent(feedContent);
        }


        feedUrl = tiinUrl;
        // This is the account that sends likes and comments. While it is null, toggleLike,
        // likeMedia and like bookkeeping do nothing.
        currentUser = application.getAccountBusinessSafe().getCurrentAccount();

        if (feedUrl == null) feedUrl = "";

        footerLayout = view.findViewById(R.id.person_chat_detail_footer);
        commentInput = view.findViewById(R.id.person_chat_detail_input_text);
        sendButton = view.findViewById(R.id.person_chat_detail_send_reeng_text);
        likeButton = view.findViewById(R.id.img_like_content);
        commentButton = view.findViewById(R.id.img_comment_new);
        shareButton = view.findViewById(R.id.img_share_new);
        commentCountView = view.findViewById(R.id.tv_number_comment_new);
        commentLayout = view.findViewById(R.id.rl_comment);

        // Tablets get no full-screen extract editor. Phones get no action button on the keyboard.
        if (DeviceHelper.isTablet(getBaseActivity()))
            commentInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        else
            commentInput.setImeOptions(EditorInfo.IME_ACTION_NONE);

        // Must run after the footer views are looked up, because it attaches listeners to them.
        setupListeners();

        // set feedModel
        if (feedModel != null) {
            // Seeds isLiked and the icon from the chosen feed model.
            isLiked = feedModel.getIsLike() == 1;
            if (feedModel.getIsLike() == 1) {
                likeButton.setImageResource(R.drawable.ic_v5_heart_active);
            } else {
                likeButton.setImageResource(R.drawable.ic_v5_heart_normal);
            }
        }

        recyclerViewDetail.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                try {
                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                    int lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
                    int totalItemCount = layoutManager.getItemCount();
                    // Example: with 20 items and the last fully visible at 15, 20 <= 20 holds and
                    // page pageIndex+1 is requested. isLoadingMore then blocks further requests
                    // until that page arrives.
                    if (!isLoadingMore) {
                        // load the next page when within 5 items of the end
                        if (totalItemCount <= (lastVisibleItem + 5)) {
                            if (tiinItems.size() > 0) {
                                loadNextPage();
                                isLoadingMore = true;
                            }
                        }
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "onScrolled Exception:" + e.toString());
                }
            }
        });
        // Hides the keyboard when the list is touched.
        UiUtils.setupHideKeyboardOnTouch(recyclerViewDetail, getTiinDetailActivity());
    }

    /**
     * Sets up the mention suggestions from the contact list, using an empty list when there is
     * none, and the footer click handlers.
     */
    private void setupListeners() {
        ArrayList<Contact> contacts = ApplicationController.getInstance().getContactBusiness()
                .getListContacts();
        if (contacts == null) {
            contacts = new ArrayList<Contact>();
        }
        tagAdapter = new UserMentionAdapter(ApplicationController.getInstance(), contacts, commentInput);
        commentInput.setAdapter(tagAdapter);
        // A threshold of 0 shows suggestions without a minimum number of typed characters.
        commentInput.setThreshold(0);
        tagAdapter.setOnChangeItemListener(new TokenCompletionCore.TokenChangeListener() {
            @Override
            public void onChangeItem(int newCount) {
                Logger.info(TAG, "onChangeItem: " + newCount);
                // More than two suggestions cap the drop-down at a fixed dimension. Fewer let it
                // wrap its content.
                if (newCount > 2) {
                    Resources r = getResources();
                    int pxHeightMax = r.getDimensionPixelOffset(R.dimen.max_height_drop_down_tag);
                    commentInput.setDropDownHeight(pxHeightMax);
                } else {
                    commentInput.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }
        });

        NewsUtils.setVisible(commentLayout, true);
        NewsUtils.setVisible(shareButton, true);
        sendButton.setClickable(true);

        commentInput.setHint(getResources().getString(R.string.hint_comment_tiin));

        // While the input holds text, the send button replaces the comment and share buttons.
        // Empty input brings them back.
        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (getBaseActivity() == null) return;

                Logger.info(TAG, "link: " + s.toString());
                if (!s.toString().isEmpty()) {
                    getBaseActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sendButton.setVisibility(View.VISIBLE);
                            NewsUtils.setVisible(commentLayout, false);
                            NewsUtils.setVisible(shareButton, false);
                            sendButton.setClickable(true);
                        }
                    });
                } else {
                    getBaseActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sendButton.setVisibility(View.GONE);
                            NewsUtils.setVisible(commentLayout, true);
                            NewsUtils.setVisible(shareButton, true);
                        }
                    });
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Anonymous users get a login prompt instead of a comment request.
                if (ApplicationController.getInstance().getAccountBusinessSafe().isAnonymousLogin()) {
                    getBaseActivity().showLoginPrompt();
                } else {
                    sendComment();
                }
            }
        });

        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ApplicationController.getInstance().getAccountBusinessSafe().isAnonymousLogin()) {
                    getBaseActivity().showLoginPrompt();
                } else {
                    // The feed-model path is used only when the model belongs to this page and its
                    // item type is not "total". Otherwise the plain toggle runs from isLiked.
                    if (feedModel != null && feedUrl.equals(tiinUrl) && !feedModel.getFeedContent().getItemType().equals("total")) {
                        likeMedia(feedModel);
                    } else {
                        toggleLike(isLiked);
                    }
                }
            }
        });

        commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (feedModel == null || appSession == null) return;
                // Resets the feed URL to tiinUrl so the comment screen opens for this page.
                feedModel.getFeedContent().setUrl(tiinUrl);

                Intent intentComment = new Intent(getTiinDetailActivity(), OnMediaActivityNew.class);
                intentComment.putExtra("type_fragment", 9);
                intentComment.putExtra("data", feedModel.getFeedContent().getUrl());
                intentComment.putExtra("feeds_data", feedModel);
                intentComment.putExtra("show_menu_copy", true);
                intentComment.putExtra("get_detail_url", false);
                intentComment.putExtra("feed_type", 8);
                intentComment.putExtra("row_id", feedModel.getBase64RowId());
                intentComment.putExtra("show_preview", false);
                startActivity(intentComment);
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ApplicationController.getInstance().getAccountBusinessSafe().isAnonymousLogin()) {
                    getBaseActivity().showLoginPrompt();
                } else {
                    if (tiinItem != null) {
                        // Shares the current article, and does nothing before one is loaded.
                        ShareHelper.shareObject(getBaseActivity(), tiinItem);
                    }
                }
            }
        });
    }

    /**
     * Keeps isLiked and the icon in step. updateLikeState sets only the icon.
     */
    public void setLikeIcon(boolean isLike) {
        if (isLike) {
            likeButton.setImageResource(R.drawable.ic_v5_heart_active);
            isLiked = true;
        } else {
            isLiked = false;
            likeButton.setImageResource(R.drawable.ic_v5_heart_normal);
        }

    }

    /**
     * Values of zero or less are ignored, so the view keeps its last count. Example: 150 shows
     * "99+", while 42 is formatted by ListUtils.formatCount.
     */
    public void setCommentCount(int commentCount) {
        if (commentCount > 0) {
            this.commentCount = commentCount;
            NewsUtils.setVisible(commentCountView, true);
            if (commentCount > 99) {
                commentCountView.setText("99+");
            } else {
                commentCountView.setText(ListUtils.formatCount(commentCount));
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the presenter and tiinItem are ready when loading starts.
        loadTagsIfReady();
    }

    /**
     * ButterKnife must bind before initView, which uses the bound RecyclerView. The presenter is
     * attached before initView so the view can receive callbacks.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_detail_child_tiin, container, false);
        if (presenter == null)
            presenter = new ChildTiinDetailPresenter();
        unbinder = ButterKnife.bind(this, view);

        presenter.attachView(this);
        initView(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the session and the service makes later like and comment calls return early.
        appSession = null;
        if (likedUsers != null) {
            likedUsers.clear();
        }
        mediaService = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (detailAdapter != null) {
            detailAdapter = null;
        }
        Logger.error("--------cancel Tag Tiin: ", getTagRetryKey() + " retry: " + tagRetryCount);
        // Cancels the detail request still in flight under the current tag.
        HttpRequest.cancelByTag(getTagRetryKey());
        if (presenter != null) {
            // Detaching and nulling the presenter means the next onCreateView builds a fresh one.
            presenter.detachView();
            presenter = null;
        }

        if (sendButton != null) {
            sendButton.setOnClickListener(null);
        }

        if (likeButton != null) {
            likeButton.setOnClickListener(null);
        }

        if (getTiinDetailActivity() != null) {
            getTiinDetailActivity().releasePlayer();
        }
        if (tagAdapter != null) {
            tagAdapter = null;
        }

        // Unbind comes last, after the bound views are no longer used.
        unbinder.unbind();
    }

    /**
     * As a sticky subscriber, this also receives the last feed posted before registration. A feed
     * is applied only when its URL equals tiinUrl, and it then replaces feedModel and refreshes
     * the icon and the comment count.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(FeedModelOnMedia feedModelOnMedia) {
        if (tiinUrl.equals(feedModelOnMedia.getFeedContent().getUrl())) {
            feedModel = feedModelOnMedia;
            setLikeIcon(feedModelOnMedia.getIsLike() == 1);
            setCommentCount((int) feedModel.getFeedContent().getCountComment());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so feed updates arrive only while the
        // fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
