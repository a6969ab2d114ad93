/*
 * Base fragment for the Tiin screens. It remembers the hosting activity while attached, returns
 * that host typed as either Tiin activity, and turns item menu actions into favourite or share
 * requests. onAttach stores the host only when it is a BaseSlidingFragmentActivity, and onDetach
 * clears it, so the helpers that use the host check it for null first and do nothing without one.
 * Subclasses inflate and bind their own layout, which fills the optional layout_refresh, and call
 * hideRefresh, handleAction and openTiinDetail from their list callbacks.
 */
package com.jalrolix.mocha.module.tiin.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import org.json.JSONException;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.activity.HomeActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia;
import com.jalrolix.mocha.module.ModuleActivity;
import com.jalrolix.mocha.module.tiin.activitytiin.TiinActivity;
import com.jalrolix.mocha.module.tiin.activitytiin.TiinDetailActivity;
import com.jalrolix.mocha.module.tiin.model.TiinArticle;
import com.jalrolix.mocha.restful.WSOnMedia;
import com.jalrolix.mocha.ui.tabvideo.listener.ChannelRefreshListener;
import app.api.util.CacheManager;
import app.api.util.ShareHelper;
import api.callback.ResultCallback;
import app.util.Logger;

public abstract class BaseFragment extends Fragment implements BaseView, ChannelRefreshListener {
    /**
     * Class.toString puts "class " before the name, so log lines tagged with this start with that
     * word.
     */
    public static final String TAG = BaseFragment.class.toString();
    /**
     * Optional binding: stays null when the subclass layout has no view with the refresh id, which
     * is why hideRefresh checks it.
     */
    protected @Nullable
    @BindView(R.id.refresh)
    SwipeRefreshLayout layout_refresh;
    /**
     * Set only while attached and only when the host is a BaseSlidingFragmentActivity; null in
     * every other case.
     */
    private BaseSlidingFragmentActivity activity;
    public CacheManager manager;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BaseSlidingFragmentActivity) {
            this.activity = (BaseSlidingFragmentActivity) context;
        }
        // The CacheManager singleton is fetched again on each attach.
        manager = CacheManager.getInstance();
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This fragment contributes no options menu items.
        setHasOptionsMenu(false);
    }

     /**
     *
     * @param inflater   - layout inflater
     * @param container  - parent view
     * @param savedInstanceState - savedInstanceState
     * @return View
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returns the framework default; CategoryTiinFragment overrides this to inflate its own
        // layout.
        return super.onCreateView(inflater, container, savedInstanceState);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped here so replies that arrive after detaching find no activity and skip their UI
        // work.
        this.activity = null;
    }
    /**
     * Runs a menu action for one item, doing nothing for a null item or without a live host.
     * Action 655 toggles the favourite state of a TiinArticle and action 192 shares the item; both
     * send anonymous users to the login prompt instead, and any other code is ignored.
     */
    public void handleAction(Object item, int action) {
        if (getBaseActivity() == null || getBaseActivity().isFinishing() || item == null)
            return;
        switch (action) {
            case 655:
                if (ApplicationController.getInstance().getAccountBusinessSafe().isAnonymousLogin()) {
                    getBaseActivity().showLoginPrompt();
                } else {
                    FeedModelOnMedia feedModel = null;
                    boolean isTiin = false;
                    // Only a TiinArticle is converted, so any other item type leaves feedModel
                    // null and returns below, as does a null result from the converter.
                    if (item instanceof TiinArticle) {
                        isTiin = true;
                        feedModel = FeedModelOnMedia.convertTiinToFeedModelOnMedia((TiinArticle) item);
                    }
                    if (feedModel == null)
                        return;
                    if (!isTiin) return;
                    // The article's read flag picks the direction: true sends UNLIKE and sets it
                    // false on success, false sends LIKE and sets it true. The flag changes only
                    // in onResult, so a failed call leaves it unchanged and the next tap repeats
                    // the same request.
                    if (((TiinArticle) item).isRead()) {
                        new WSOnMedia(ApplicationController.getInstance()).logActionApp(feedModel.getFeedContent().getUrl(), "", feedModel.getFeedContent(), FeedModelOnMedia.ActionLogApp.UNLIKE,
                                "", feedModel.getBase64RowId(), "", FeedModelOnMedia.ActionFrom.mochavideo, new ResultCallback<String>() {

                                    @Override
                                    public void onResult(String s, String sessionId) throws JSONException {
                                        // The reply can arrive after detaching; the message is
                                        // then skipped but the article flag is still updated.
                                        if (getBaseActivity() != null) {
                                            getBaseActivity().showErrorRes(R.string.del_favorite);
                                        }
                                        ((TiinArticle)item).setRead(false);
                                    }

                                    @Override
                                    public void onComplete() {}

                                    @Override
                                    public void onError(String s) {
                                        // Any error reply shows one generic error message through
                                        // the host, if it is still attached.
                                        showActionError();
                                    }
                                });
                    } else {
                        new WSOnMedia(ApplicationController.getInstance()).logActionApp(feedModel.getFeedContent().getUrl(), "", feedModel.getFeedContent(), FeedModelOnMedia.ActionLogApp.LIKE,
                                "", feedModel.getBase64RowId(), "", FeedModelOnMedia.ActionFrom.mochavideo, new ResultCallback<String>() {

                                    @Override
                                    public void onResult(String s, String sessionId) throws JSONException {
                                        if (getBaseActivity() != null) {
                                            getBaseActivity().showErrorRes(R.string.add_favorite_success);
                                        }
                                        ((TiinArticle)item).setRead(true);
                                    }

                                    @Override
                                    public void onComplete() {}

                                    @Override
                                    public void onError(String s) {
                                        showActionError();
                                    }
                                });
                    }
                }
                break;
            case 192:
                if (ApplicationController.getInstance().getAccountBusinessSafe().isAnonymousLogin()) {
                    getBaseActivity().showLoginPrompt();
                } else {
                    // Sharing is handed to ShareHelper with the host activity and the raw item.
                    ShareHelper.shareObject(getBaseActivity(), item);
                }
                break;
            default:
                break;
        }
    }

    public BaseSlidingFragmentActivity getBaseActivity() {
        return this.activity;
    }

    private void showActionError() {
        if (getBaseActivity() != null) {
            getBaseActivity().showErrorRes(R.string.e601_error_but_undefined);
        }
    }


    /**
     * Returns the host as a TiinActivity, or null when detached or hosted by another activity
     * type.
     */
    public TiinActivity getTiinActivity() {
        if (activity != null && activity instanceof TiinActivity) {
            return (TiinActivity) activity;
        }
        return null;
    }

    /**
     * Same as getTiinActivity but for TiinDetailActivity hosts.
     */
    public TiinDetailActivity getTiinDetailActivity() {
        if (activity != null && activity instanceof TiinDetailActivity) {
            return (TiinDetailActivity) activity;
        }
        return null;
    }

    /**
     * Stops the spinner and clears its drawing cache and animation; does nothing when the layout
     * has no refresh view.
     */
    protected void hideRefresh() {
        if (layout_refresh != null) {
            layout_refresh.setRefreshing(false);
            layout_refresh.destroyDrawingCache();
            layout_refresh.clearAnimation();
        }
    }
    /**
     * Opens an article according to the host, checked in order: a TiinActivity shows it in place,
     * a TiinDetailActivity reloads its detail with the article, and a HomeActivity or
     * ModuleActivity starts a new TiinDetailActivity. Under any other host or when detached
     * nothing happens.
     */
    public void openTiinDetail(TiinArticle tiinArticle) {
        try {

                if (getTiinActivity() != null) {
                    getTiinActivity().showDetail(tiinArticle);
                } else if (getTiinDetailActivity() != null) {
                    getTiinDetailActivity().loadDetail(tiinArticle, false);
                } else if(getBaseActivity() != null && (getBaseActivity() instanceof HomeActivity || getBaseActivity() instanceof ModuleActivity)){
                    Intent intent = new Intent(getBaseActivity(), TiinDetailActivity.class);
                    // The new detail screen gets "fromTiin" set to false and the article under
                    // "module".
                    intent.putExtra("fromTiin", false);
                    intent.putExtra("module", tiinArticle);
                    getBaseActivity().startActivity(intent);
                }

        } catch (Exception e) {
            // An exception from any host call is only logged, so the list stays as it was.
            Logger.error(TAG, e.toString());
        }
    }


    @Override
    public void onRefresh2() {
        // Answers the ChannelRefreshListener callback with a short fixed toast and no reload;
        // CategoryTiinFragment does not override it.
        Toast.makeText(ApplicationController.getInstance(), "Change network", Toast.LENGTH_SHORT).show(); 
    }
}
