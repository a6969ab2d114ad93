/*
 * Shows the user's notification list, kept in the shared AppSession cache from
 * application.getFriendBusiness() and refreshed from WSOnMedia.getListNotify. Requests are paged
 * by cursor: an empty row id asks for the first page, which replaces the cache, and the base64 row
 * id of the last cached item asks for the next page, which is appended. Swipe refresh reloads the
 * first page, scrolling to the end loads more, and a sync request after a failed load reloads it.
 * Tapping an item marks it active and read, then opens its URL or the matching feed, adding that
 * feed to the cache when it is missing.
 */
package app.onmedia.comment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.AppSession;
import app.listener.FeedCallback;
import app.listener.SyncRequestListener;
import app.util.Logger;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.OnMediaActivityNew;
import com.jalrolix.mocha.adapter.feed2.NotificationAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.UserInfo;
import com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia;
import com.jalrolix.mocha.database.model.onmedia.NotificationModel;
import com.jalrolix.mocha.database.model.onmedia.RestAllNotifyModel;
import com.jalrolix.mocha.helper.DeeplinkHandler;
import com.jalrolix.mocha.helper.ListenerHub;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.helper.OnMediaHelper;
import com.jalrolix.mocha.restful.WSOnMedia;
import com.jalrolix.mocha.ui.SwipyRefresh.RefreshDirection;
import com.jalrolix.mocha.ui.SwipyRefresh.SwipyRefreshLayout;
import com.jalrolix.mocha.ui.recyclerview.headerfooter.HeaderFooterAdapter;
import com.jalrolix.mocha.ui.ItemClickListener;

import java.util.ArrayList;

public class NotificationFragment extends Fragment implements SyncRequestListener, ItemClickListener {

    private static final String TAG = NotificationFragment.class.getSimpleName();
    private RecyclerView recyclerView;
    private OnMediaActivityNew activity;
    private ApplicationController application;

    /**
     * String resource ids passed to updatePlaybackState when an item is clicked.
     */
    private int categoryId, actionId;
    private boolean loading = false;
    private WSOnMedia wsOnMedia;
    private AppSession dataCache;
    /**
     * Set by a failed load and cleared by every loadData call; onSyncRequested reloads only while
     * it is set.
     */
    private boolean pendingReload;
    /**
     * The spinner inside footerView, shown during load-more and hidden when a request finishes.
     */
    private View loadingFooter;
    private NotificationAdapter adapter;
    private LinearLayout emptyView;
    private SwipyRefreshLayout refreshLayout;
    private HeaderFooterAdapter footerAdapter;
    private View footerView;
    /**
     * Scratch values rewritten by the scroll listener on each downward scroll.
     */
    int firstVisible, visibleCount, totalCount;

    public static NotificationFragment newInstance() {
        return new NotificationFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        categoryId = R.string.ga_category_onmedia;
        actionId = R.string.ga_onmedia_action_notify;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needs activity, application and dataCache from onAttach. The adapter starts on the
        // cached list, and the empty view starts hidden, so cached rows show before the first-page
        // request made at the end returns.
        View rootView = inflater.inflate(R.layout.fragment_onmedia_notification, container, false);
        setupToolbar(inflater);
        // list tin
        recyclerView = rootView.findViewById(R.id.recycler_view_notify_om);
        recyclerView.setLayoutManager(new LinearLayoutManager(application));
        footerView = inflater.inflate(R.layout.item_onmedia_loading_footer, container, false);
        loadingFooter = footerView.findViewById(R.id.layout_loadmore);
        emptyView = rootView.findViewById(R.id.layout_no_notify);
        emptyView.setVisibility(View.GONE);
        refreshLayout = rootView.findViewById(R.id.onmedia_swipy_layout);
        ArrayList<NotificationModel> notifies = dataCache.getCachedNotifications();
        adapter = new NotificationAdapter(application, notifies, this);
        footerAdapter = new HeaderFooterAdapter(adapter);
        recyclerView.setAdapter(footerAdapter);
        footerAdapter.setFooter(footerView);
        setupListeners();
        loadData("");
        return rootView;
    }

    private void setupListeners() {
        // Pull to refresh in any direction reloads the first page, unless a request is already
        // running.
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshDirection direction) {
                if (loading) {
                    Logger.info(TAG, "isloading....");
                } else {
                    Logger.info(TAG, "loaddata onRefresh");
                    loadData("");
                }
            }
        });

        RecyclerView.OnScrollListener listener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // load more when scrolling down reaches the end of the list
                if(dy > 0){
                    LinearLayoutManager layoutManager = (LinearLayoutManager) NotificationFragment.this.recyclerView.getLayoutManager();
                    if (layoutManager == null){
                        Logger.error(TAG, "null layoutManager");
                        return;
                    }

                    visibleCount = layoutManager.getChildCount();
                    totalCount = layoutManager.getItemCount();
                    firstVisible = layoutManager.findFirstVisibleItemPosition();
                    // Besides the end check (10 visible from position 30 of 40 items gives 40 >=
                    // 40), load-more also needs a non-empty cache. An empty cache yields no cursor
                    // and would fetch the first page again.
                    if ((visibleCount + firstVisible) >= totalCount && !noMoreData && !loading && !dataCache.getNotifications().isEmpty()) {
                        Logger.info(TAG, "needToLoad");
                        loadMore();
                    }
                }
            }
        };

        recyclerView.addOnScrollListener(application.createRecyclerScrollHelper(listener));
    }

    /**
     * Set when a page returns null or empty and reset at the start of every loadData, so a refresh
     * re-enables paging.
     */
    private boolean noMoreData = false;
    /**
     * lastRowId tells which request this answers, with empty meaning the first page. An empty
     * first page clears and saves the cache and shows the empty view; an empty later page only
     * stops paging and keeps the list.
     */
    private void onNotificationsLoaded(ArrayList<NotificationModel> notifications, String lastRowId) {
        loadingFooter.setVisibility(View.GONE);
        if (notifications == null || notifications.isEmpty()) {//nomore data
            Logger.info(TAG, "nomore feed");
            noMoreData = true;
            if (TextUtils.isEmpty(lastRowId)) {
                emptyView.setVisibility(View.VISIBLE);
                dataCache.setNotifications(new ArrayList<>());
                adapter.setNotifications(dataCache.getNotifications());
                adapter.notifyDataSetChanged();
                dataCache.saveNotifications();
            }
        } else {
            emptyView.setVisibility(View.GONE);
            // A first page replaces the cached list and a later page appends to it; the result is
            // saved either way.
            if(TextUtils.isEmpty(lastRowId)){
                dataCache.setNotifications(notifications);
            }else{
                dataCache.getNotifications().addAll(notifications);
            }
            adapter.setNotifications(dataCache.getNotifications());
            adapter.notifyDataSetChanged();
            dataCache.saveNotifications();
            Logger.info(TAG, "load data done: " + dataCache.getNotifications().size());
        }
    }

    /**
     * The cursor for the next page. It returns an empty string when the cache is empty, which
     * loadData treats as a first-page request.
     */
    private String getLastRowId(){
        ArrayList<NotificationModel> notifies = dataCache.getNotifications();
        if(notifies != null && !notifies.isEmpty()){
            return notifies.get(notifies.size() - 1).getBase64RowId();
        }

        return "";
    }

    /**
     * Swaps the host toolbar content for the notification app bar, sets its title, shows its
     * divider line and routes back presses to the activity.
     */
    private void setupToolbar(LayoutInflater inflater) {
        activity.setCustomViewToolBar(inflater.inflate(R.layout.app_bar_home_notification, null));
        activity.getToolbar().setVisibility(View.VISIBLE);
        View mToolbar = activity.getToolbar();

        ImageView btnBack = mToolbar.findViewById(R.id.iv_back);
        TextView tvTitle = mToolbar.findViewById(R.id.tv_title);
        tvTitle.setText(R.string.notify_title);
        mToolbar.findViewById(R.id.line).setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
    }

    /**
     * Skipped while a request runs. Otherwise it shows the footer spinner and requests the page
     * after the last cached row.
     */
    private void loadMore(){
        if (loading) return;

        //không có mạng thì bỏ qua
        if(!NetworkUtils.isNetworkAvailable(activity)){
            activity.showErrorRes(R.string.no_connectivity_check_again);
            loadingFooter.setVisibility(View.GONE);
            return;
        }

        Logger.info(TAG, "loaddata onLoadMore " + getLastRowId());
        loadingFooter.setVisibility(View.VISIBLE);
        loadData(getLastRowId());
    }

    /**
     * A request is sent only while an activity is attached; when detached the call only resets
     * pendingReload and noMoreData. Both callbacks clear loadingFooter and the refresh spinner.
     */
    public void loadData(String lastRowIdNoti) {
        Logger.info(TAG, "load list notify");
        pendingReload = false;
        noMoreData = false;
        if (activity != null) {
            loading = true;
            wsOnMedia.getListNotify(lastRowIdNoti, new FeedCallback.NotificationsCallback() {
                @Override
                public void onNotificationsLoaded(RestAllNotifyModel response) {
                    Logger.info(TAG, "loaddata success code: " + response.getCode());
                    refreshLayout.setRefreshing(false);
                    loading = false;
                    loadingFooter.setVisibility(View.GONE);
                    // A response with any other code clears the spinners but leaves the cache,
                    // noMoreData and pendingReload as they are.
                    if (response.getCode() == 200) {
                        // The offset is local time minus server time in milliseconds: local
                        // 1,000,500 and server 1,000,000 give 500.
                        dataCache.setServerTimeOffset(System.currentTimeMillis() - response.getCurrentTimeServer());
                        // Qualified with NotificationFragment.this because this callback's own
                        // method has the same name.
                        NotificationFragment.this.onNotificationsLoaded(response.getData(), lastRowIdNoti);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError arg0) {
                    loading = false;
                    // The next sync request loads the first page again.
                    pendingReload = true;
                    loadingFooter.setVisibility(View.GONE);
                    refreshLayout.setRefreshing(false);
                    // The error view appears only when there is nothing cached to show.
                    if(dataCache.getNotifications().isEmpty()) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    if (arg0 instanceof NoConnectionError) {
                        activity.showErrorRes(R.string.no_connectivity_check_again);
                    }
                    Logger.info(TAG, "error");
                }
            });
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (OnMediaActivityNew) context;
        application = (ApplicationController) activity.getApplication();
        wsOnMedia = new WSOnMedia(application);
        dataCache = application.getFriendBusiness();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.info(TAG, "onresume");
        ListenerHub.getInstance().addLoadListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.info(TAG, "onpause");
        ListenerHub.getInstance().removeLoadListener(this);
        dataCache.saveNotifications();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onSyncRequested() {
        // loadData touches views, so the reload is posted to the UI thread. It happens only when
        // pendingReload is set by a failed load, and loadData clears that flag.
        if (pendingReload)
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadData("");
                }
            });
    }

    @Override
    public void onItemClick(View view, int position, Object item) {
        if(dataCache.getNotifications().isEmpty()) return;
        //hien chitiet feed
        NotificationModel model = (NotificationModel) adapter.getItem(position);
        handleNotificationClick(model);
        activity.updatePlaybackState(categoryId, actionId, R.string.ga_onmedia_label_click_notify);
    }

    @Override
    public void onItemLongClick(View view, int position, Object item) {

    }

    /**
     * A null model or a missing URL shows the generic error and returns before the read mark. When
     * only the URL is missing, the active flag has already been set.
     */
    private void handleNotificationClick(NotificationModel model) {
        if (model == null) {
            activity.showErrorRes(R.string.e601_error_but_undefined);
            return;
        }

        model.setActive(1);
        adapter.notifyDataSetChanged();
        if (model.getContent() == null || TextUtils.isEmpty(model.getContent().getUrl())) {
            activity.showErrorRes(R.string.e601_error_but_undefined);
            Logger.error(TAG, "content error");
            return;
        }

        // Type 1 opens the content URL through DeeplinkHandler; every other type is handled as a
        // feed.
        if (model.getType() == 1) {//không phải link onmedia
            DeeplinkHandler.getInstance().openUrl(activity, model.getContent().getUrl());
        } else {//open feed detail
            // A feed missing from the cache is rebuilt from the notification's fields and added,
            // so the screens below always get a non-null feed. The user falls back to one made
            // from the msisdn and an empty string.
            FeedModelOnMedia feedChosen = dataCache.findFeedById(model.getFeedId());
            if (feedChosen == null) {
                Logger.info(TAG, "create new feed");
                feedChosen = new FeedModelOnMedia();
                feedChosen.setBase64RowId(model.getFeedId());
                feedChosen.setFeedContent(model.getContent());
                feedChosen.setActionType(model.getActionType());

                UserInfo userInfo = model.getUserInfo();
                feedChosen.setUserInfo(userInfo != null ? userInfo : new UserInfo(model.getMsisdn(), ""));

                feedChosen.setTimeServer(System.currentTimeMillis());
                feedChosen.setTimeStamp(model.getTime());
                feedChosen.setUserStatus(model.getStatus());
                feedChosen.setListTag(model.getListTag());
                dataCache.addFeed(feedChosen);
            }

            // Replies open the sub-comment view, and video or film posts and shares go to the
            // video tab's share handler. Everything else opens the feed detail.
            if (model.isReply()) {
                activity.openSubComments(feedChosen, model.getUrlSubComment(), model.getFeedId());
            } else {
                if ((OnMediaHelper.isVideoMedia(feedChosen) || OnMediaHelper.isFilmMedia(feedChosen))
                        && (feedChosen.getActionType() == FeedModelOnMedia.ActionLogApp.POST || feedChosen.getActionType() == FeedModelOnMedia.ActionLogApp.SHARE)) {
                    application.getAppComponent().getTabVideoView().onShareFeed(activity, feedChosen);
                } else {
                    activity.openFeedDetail(feedChosen, model.getBase64RowId());
                }
            }
        }

        // Reached only after a URL or feed was opened. It marks the row read in the cache and
        // flags the notifications as changed.
        dataCache.markNotificationRead(model.getBase64RowId());
        dataCache.setNotificationChanged(true);
    }
}
