/*
 * Shared base for news fragments that keeps the hosting BaseSlidingFragmentActivity from onAttach
 * until onDetach and a NetNews preferences store, and gives subclasses the common behaviour built
 * on them. It opens an article in whichever host can show it and logs a read event, and it runs
 * share and favorite actions that ask anonymous users to log in and report server results through
 * the host. It combines three lifecycle flags into isVisibleToUser and slides views in or out
 * under one shared animation guard. Subclasses hand in their view Unbinder, and bindings are
 * released in onDestroyView.
 */
package com.jalrolix.mocha.module.newdetails.fragment;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.Unbinder;

import api.callback.ResultCallback;
import app.api.util.ShareHelper;
import app.util.AnalyticsTracker;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.activity.HomeActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia;
import com.jalrolix.mocha.module.ModuleActivity;
import com.jalrolix.mocha.module.newsdetail.model.NewsItem;
import com.jalrolix.mocha.module.netnews.activity.NetNewsActivity;
import com.jalrolix.mocha.module.newdetails.activity.NewsDetailActivity;
import com.jalrolix.mocha.module.newdetails.utils.CommonUtils;
import com.jalrolix.mocha.module.newdetails.utils.DpUtils;
import com.jalrolix.mocha.module.newdetails.utils.NetNewsPreferences;
import com.jalrolix.mocha.module.newdetails.view.CategoryNewsView;
import com.jalrolix.mocha.restful.WSOnMedia;
import com.jalrolix.mocha.ui.tabvideo.listener.ChannelRefreshListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public abstract class BaseFragment extends Fragment implements CategoryNewsView, ChannelRefreshListener {
    /**
     * Taken from the runtime class, so each subclass logs under its own simple name.
     */
    public final String logTag = getClass().getSimpleName();
    public int loadCount = 0;
    /**
     * Optional binding: stays null when the subclass layout has no R.id.refresh view, which is why
     * resetRefresh checks it.
     */
    @Nullable
    @BindView(R.id.refresh)
    protected SwipeRefreshLayout layout_refresh;
    /**
     * Set only in onAttach when the context is a BaseSlidingFragmentActivity and cleared in
     * onDetach, so every helper reading it does nothing or returns null outside that window.
     */
    public BaseSlidingFragmentActivity activity;
    public NetNewsPreferences preferences;
    /**
     * Never set in this class; isVisibleToUser reads it, so subclasses must keep it current.
     */
    protected boolean paused;
    /**
     * False from onCreateView until onActivityCreated and again after onDestroy.
     */
    protected boolean viewCreated;
    protected boolean userVisible;
    /**
     * One flag for both show and hide, so while any slide runs, later show or hide calls on any
     * view are dropped, not queued.
     */
    boolean animating;
    private Unbinder unbinder;

    /**
     * Picks the first match: a NewsDetailActivity host shows the item in place, a NetNewsActivity
     * host opens it, and a HomeActivity or ModuleActivity host starts NewsDetailActivity with the
     * item under KEY_NEWS_ITEM_SELECT. Any exception is logged at debug level and swallowed, which
     * also skips the analytics event.
     */
    public void openArticle(NewsItem itemClicked) {
        try {
            if (getNewsDetailActivity() != null) {
                getNewsDetailActivity().showNewsDetail(itemClicked, false);
            } else if (getNetNewsActivity() != null) {
                getNetNewsActivity().openNews(itemClicked);
            } else {
                // Any other host type, or no host, opens nothing.
                if (getBaseActivity() != null && (getBaseActivity() instanceof HomeActivity || getBaseActivity() instanceof ModuleActivity)) {
                    Intent intent = new Intent(getBaseActivity(), NewsDetailActivity.class);
                    intent.putExtra("KEY_NEWS_ITEM_SELECT", itemClicked);
                    getBaseActivity().startActivity(intent);
                }
            }
            // The read event is logged for any non-null item, even when no host branch above
            // opened it.
            if (itemClicked != null) {
                Map<String, Object> parameters = new HashMap<>();
                parameters.put("article_source", itemClicked.getSource());
                parameters.put("article_tab", itemClicked.getTab());
                AnalyticsTracker.logEvent(ApplicationController.getInstance(), "netnews_article_read", parameters);
            }
        } catch (Exception e) {
            Logger.debug(logTag, e.toString());
        }
    }

    /**
     * Subclasses pass in the result of their view binding so that onDestroyView and onDestroy can
     * release it.
     */
    public void setUnbinder(Unbinder unbinder) {
        this.unbinder = unbinder;
    }

    /**
     * Slides a hidden view up from the bottom of the screen over 500 ms. Example: with a 1920 px
     * screen, setY puts the view's top at y = 1920 by changing its translation, and animating
     * translationY to 0 brings it back to its layout position.
     */
    public void showViewAnimated(View target) {
        if (target == null) return;
        // Invisible and gone views both pass this check; only already-visible ones are skipped.
        if (target.getVisibility() == View.VISIBLE) return;
        if (animating) return;

        animating = true;
        target.setY(DpUtils.getScreenHeight(getBaseActivity()));
        target.setVisibility(View.VISIBLE);
        target.animate().translationY(0).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The ViewPropertyAnimator belongs to the view, so the listener is cleared here or
                // it would fire again on that view's later animations.
                if (target != null)
                    target.animate().setListener(null);
                // Only the end callback releases the guard; cancel leaves the flag as it is.
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        }).setDuration(500).start();
    }

    /**
     * Slides the view down by its own height over 300 ms, then marks it GONE. Example: a 200 px
     * tall view ends with translationY = 200, and that offset stays until showViewAnimated sets y
     * again.
     */
    public void hideViewAnimated(final View target) {
        if (target == null) return;
        // Invisible views are not skipped and still run the slide.
        if (target.getVisibility() == View.GONE) return;
        if (animating) return;

        animating = true;
        target.animate().translationY(target.getHeight()).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (target != null) {
                    // GONE is set only after the slide so the view stays visible while it moves.
                    target.setVisibility(View.GONE);
                    target.animate().setListener(null);
                }
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).setDuration(300).start();
    }

    /**
     * Stops the pull-to-refresh spinner; a no-op when the layout has no refresh view.
     */
    protected void resetRefresh() {
        if (layout_refresh != null) {
            layout_refresh.setRefreshing(false);
            layout_refresh.destroyDrawingCache();
            layout_refresh.clearAnimation();
        }
    }

    /**
     * Empty default for ChannelRefreshListener; subclasses override it to reload.
     */
    @Override
    public void onRefresh2() {
    }

    /**
     * Returns false while detached, because a null activity makes the active-network lookup return
     * null.
     */
    public boolean isNetworkConnected() {
        return CommonUtils.isConnected(activity);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set here rather than in onCreateView, so isVisibleToUser stays false until the host
        // activity's creation has finished.
        viewCreated = true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Other host types leave activity null, but preferences are still created from the
        // context.
        if (context instanceof BaseSlidingFragmentActivity) {
            activity = (BaseSlidingFragmentActivity) context;
        }
        preferences = new NetNewsPreferences(context);
        Logger.debug(logTag, "onAttach --------------");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        Logger.debug(logTag, "onCreate --------------");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reset here so a re-created view is not counted as ready until onActivityCreated; returns
        // the default view, so subclasses inflate their own.
        viewCreated = false;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Normally already nulled by onDestroyView; a second unbind of the same binding throws
        // IllegalStateException, which is swallowed.
        if (unbinder != null) {
            try {
                unbinder.unbind();
            } catch (Exception e) {
            }
        }
        Logger.debug(logTag, "onDestroy --------------");
        viewCreated = false;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        if (unbinder != null) {
            try {
                unbinder.unbind();
            } catch (Exception e) {
            }
        }
        // Nulled so onDestroy does not unbind the same binding again.
        unbinder = null;
        Logger.debug(logTag, "onDestroyView --------------");
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        activity = null;
        Logger.debug(logTag, "onDetach --------------");
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug(logTag, "onResume --------------");
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.debug(logTag, "onStart --------------");
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.debug(logTag, "onStop --------------");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only this callback updates userVisible; fragments shown without it keep false.
        userVisible = isVisibleToUser;
    }

    /**
     * True only when the user-visible hint is set, the view is ready and the subclass has not
     * marked the fragment paused.
     */
    public boolean isVisibleToUser() {
        return userVisible && viewCreated && !paused;
    }

    /**
     * Does nothing when there is no host, the host is finishing or the item is null. Both handled
     * actions ask anonymous users to log in and stop there. The favorite branch accepts only
     * NewsItem: its current isFavorite value chooses UNLIKE or LIKE, and the local flag flips only
     * in onResult, so a failed request leaves it unchanged. Action codes other than the two cases
     * are ignored.
     */
    public void onFavoriteAction(Object itemClicked, int action) {
        if (getBaseActivity() == null || getBaseActivity().isFinishing() || itemClicked == null) return;
        switch (action) {
            case 192: // share
                if (ApplicationController.getInstance().getAccountBusinessSafe().isAnonymousLogin()) {
                    getBaseActivity().showLoginPrompt();
                    return;
                }
                ShareHelper.shareObject(getBaseActivity(), itemClicked);
                break;
            case 655: // favorite
                if (ApplicationController.getInstance().getAccountBusinessSafe().isAnonymousLogin()) {
                    getBaseActivity().showLoginPrompt();
                    return;
                }
                FeedModelOnMedia feedModelOnMedia = null;
                boolean isNews = itemClicked instanceof NewsItem;
                if (isNews) {
                    feedModelOnMedia = FeedModelOnMedia.convertNewsToFeedModelOnMedia((NewsItem) itemClicked);
                }
                // Non-news items or a failed conversion stop here; the NewsItem casts below rely
                // on this check.
                if (feedModelOnMedia == null || !isNews) return;
                if (((NewsItem) itemClicked).isFavorite()) {
                    WSOnMedia rest = new WSOnMedia(ApplicationController.getInstance());
                    rest.logActionApp(feedModelOnMedia.getFeedContent().getUrl(), "", feedModelOnMedia.getFeedContent(),
                            FeedModelOnMedia.ActionLogApp.UNLIKE, "", feedModelOnMedia.getBase64RowId(), "", FeedModelOnMedia.ActionFrom.mochavideo, new ResultCallback<String>() {
                                @Override
                                public void onComplete() {
                                }

                                @Override
                                public void onResult(String s, String data) throws JSONException {
                                    // The flag below is flipped even when the host has gone by the
                                    // time the response arrives; only the message needs the host.
                                    if (getBaseActivity() != null)
                                        getBaseActivity().showErrorRes(R.string.del_favorite);
                                    ((NewsItem) itemClicked).setFavorite(false);
                                }

                                @Override
                                public void onError(String s) {
                                    // The error message is shown only when the fragment is still
                                    // attached.
                                    if (getBaseActivity() != null)
                                        getBaseActivity().showErrorRes(R.string.e601_error_but_undefined);
                                }
                            });
                } else {
                    WSOnMedia rest = new WSOnMedia(ApplicationController.getInstance());
                    rest.logActionApp(feedModelOnMedia.getFeedContent().getUrl(), "", feedModelOnMedia.getFeedContent(),
                            FeedModelOnMedia.ActionLogApp.LIKE, "", feedModelOnMedia.getBase64RowId(), "", FeedModelOnMedia.ActionFrom.mochavideo, new ResultCallback<String>() {
                                @Override
                                public void onComplete() {
                                }

                                @Override
                                public void onResult(String s, String data) throws JSONException {
                                    if (getBaseActivity() != null)
                                        getBaseActivity().showErrorRes(R.string.add_favorite_success);
                                    ((NewsItem) itemClicked).setFavorite(true);
                                }

                                @Override
                                public void onError(String s) {
                                    if (getBaseActivity() != null)
                                        getBaseActivity().showErrorRes(R.string.e601_error_but_undefined);
                                }
                            });
                }
                break;
        }
    }

    /**
     * Null before onAttach, after onDetach, or when the host is not a BaseSlidingFragmentActivity.
     */
    public BaseSlidingFragmentActivity getBaseActivity() {
        return activity;
    }

    /**
     * Null unless the current host is a NetNewsActivity.
     */
    public NetNewsActivity getNetNewsActivity() {
        if (activity != null && activity instanceof NetNewsActivity) {
            return (NetNewsActivity) activity;
        }
        return null;
    }

    /**
     * Null unless the current host is a NewsDetailActivity.
     */
    public NewsDetailActivity getNewsDetailActivity() {
        if (activity != null && activity instanceof NewsDetailActivity) {
            return (NewsDetailActivity) activity;
        }
        return null;
    }
}
