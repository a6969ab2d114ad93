/*
 * Shows a grid of discovery content tiles fetched page by page from WSOnMedia, and opens a detail
 * fragment over a tapped tile. onAttach sets up the activity, application and services.
 * onCreateView builds a three-column spanned grid and sends the first page request.
 * onActivityCreated then attaches the adapter, the detail fragment and the scroll listener. Every
 * reply goes through handleResponse: page 1 replaces the tiles in discoveries and in the
 * application's discovery cache, later pages append, and the cache is saved after each reply that
 * has data. The scroll listener asks for the next page when scrolling stops near the end, gated by
 * isLoadingMore and hasError. Tapping a tile while a music room is active first asks the user to
 * close the music.
 */
package app.onmedia.comment;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.ChatManager;
import app.chat.MusicRoomManager;
import app.home.BaseEmptyFragment;
import app.listener.ItemViewListener;
import app.util.Logger;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.OnMediaActivityNew;
import com.jalrolix.mocha.adapter.ContentDiscoveryAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.onmedia.ContentDiscovery;
import com.jalrolix.mocha.helper.PopupManager;
import com.jalrolix.mocha.restful.WSOnMedia;
import com.jalrolix.mocha.ui.GridEdgeItemDecoration;
import com.jalrolix.mocha.ui.SpannedGridLayoutManager;
import com.jalrolix.mocha.ui.recyclerview.headerfooter.HeaderFooterAdapter;
import com.jalrolix.mocha.ui.view.load_more.LoadMoreHelper;
import com.jalrolix.mocha.ui.ItemClickListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnMediaDiscoveryFragment extends BaseEmptyFragment implements BaseEmptyFragment.EmptyRetryListener, ItemClickListener {

    private static final String TAG = OnMediaDiscoveryFragment.class.getSimpleName();

    /**
     * Set in onAttach and passed as the tracking category to both activity calls that report
     * events.
     */
    private int gaCategory;
    private OnMediaActivityNew activity;
    private RecyclerView recyclerView;
    private ContentDiscoveryAdapter discoveryAdapter;
    private HeaderFooterAdapter wrapperAdapter;

    private SpannedGridLayoutManager layoutManager;
    /**
     * Created in showDetailFragment during onActivityCreated; onItemClick ignores taps until it
     * exists.
     */
    private DiscoveryDetailFragment detailFragment;
    private ApplicationController application;
    private Resources resources;
    private MusicRoomManager musicRoomManager;
    private ImageView backButton;
    private TextView titleView;
    /**
     * Position of the tile currently hidden behind the detail view; updateCurrentItemClick makes
     * that tile visible again before hiding the next one.
     */
    private int currentItemIndex;
    /**
     * True between showViewDetail and hideViewDetail; read through isViewDetailShowing.
     */
    private boolean detailShown = false;
    private WSOnMedia onMediaService;
    /**
     * biến ni dùng để lưu trữ dữ liệu phục vụ cho tính năng tải thêm
     */
    private int page = 1;
    /**
     * Set by the scroll listener just before loadMore and cleared at the start of handleResponse,
     * so only one page request starts from scrolling at a time. The loadMore error path leaves it
     * set, but it also sets hasError, which makes the listener return first.
     */
    private boolean isLoadingMore;
    /**
     * Footer attached to the list by LoadMoreHelper; loadMoreLayout is the part inside it that
     * shows while a page request is in flight.
     */
    private View loadMoreFooter;

    private View loadMoreLayout;
    /**
     * Updated in onScrolled and read in onScrollStateChanged, together with childCount and
     * firstVisiblePosition, to decide whether the end of the grid is reached.
     */
    private int lastVisiblePosition;
    /**
     * Number of child views attached to the RecyclerView, not the number of items in the adapter.
     */
    private int childCount;
    /**
     * Once true, the scroll listener requests no further pages. It is set by a failed request, by
     * a non-200 reply and by an empty later page, and cleared by a first page with tiles.
     */
    private boolean hasError;

    private int firstVisiblePosition;
    /**
     * The same list instance is handed to the adapter in setupAdapter and afterwards only changed
     * in place with clear and addAll, never reassigned.
     */
    private ArrayList<ContentDiscovery> discoveries = new ArrayList<>();

    public OnMediaDiscoveryFragment() {
        currentItemIndex = 0;
    }

    /**
     * position must be a valid index into discoveries. With a named music room the dialog names
     * that contact. With a stranger room it uses the stranger string. With neither, the music is
     * closed and the detail opens at once. When the dialog invokes the listener, it does the same
     * close-then-show steps, and the tapped ContentDiscovery and a fixed code are passed to the
     * dialog.
     */
    private void showWarningThenPlay(View view, int position, Object item) {
        ContentDiscovery contentDiscovery = discoveries.get(position);
        String roomId = musicRoomManager.getRoomUsername();
        ChatManager threadManager = application.getThreadManager();
        ItemViewListener listener = new ItemViewListener() {
            @Override
            public void onViewItemSelected(View selectedView, Object selectedItem, int selectedPosition) {
                musicRoomManager.onCloseMusicClick();
                application.getMusicPlayer().clearPlaylistAndClose();
                showDetail(view, position, item);
            }
        };
        // The room username is checked first, so a stranger room that also has a username gets the
        // contact-name message.
        if (!TextUtils.isEmpty(roomId)) {
            String name = threadManager.getContactName(roomId);
            PopupManager.getInstance().showAlertDialog(activity, "", String.format(resources.getString(R.string.warning_quit_music_and_play_onmedia), name),
                    resources.getString(R.string.ok), resources.getString(R.string.cancel), listener,
                    contentDiscovery, 0x87);
        } else if (musicRoomManager.isStrangerRoom()) {
            // is strange room
            PopupManager.getInstance().showAlertDialog(activity, "", String.format(resources.getString(R.string.warning_quit_music_and_play_onmedia), resources.getString(R.string.stranger)),
                    resources.getString(R.string.ok), resources.getString(R.string.cancel), listener,
                    contentDiscovery, 0x87);
        } else {
            musicRoomManager.onCloseMusicClick();
            application.getMusicPlayer().clearPlaylistAndClose();
            showDetail(view, position, item);
        }
    }

    /**
     * page is the page the request asked for, not the current field. A reply only counts when
     * error_code is 200; optInt yields 0 for a missing key, so a reply without it takes the error
     * branch and stops paging. Example: 9 tiles shown and page 2 brings 9 more, so oldSize is 9
     * and the grid is told that 9 items were inserted starting at 9.
     */
    private void handleResponse(int page, String response) {
        Logger.debug(TAG, "response: " + response);
        Logger.debug(TAG, "page: " + page);
        // Cleared before parsing so that a failed parse does not leave the flag set.
        isLoadingMore = false;
        try {
            ArrayList<ContentDiscovery> discoveryNew = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(response);
            int errorCode = jsonObject.optInt("error_code");
            if (errorCode == 200) {
                // A 200 reply without "data" changes nothing: no tiles, no cache save and no
                // change to hasError.
                if (jsonObject.has("data")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    discoveryNew.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject discoObject = jsonArray.getJSONObject(i);
                        // optString without a default gives an empty string for a missing field,
                        // so every tile gets non-null strings.
                        String title = discoObject.optString("title");
                        String thumb = discoObject.optString("thumb");
                        String path = discoObject.optString("android_path");
                        String type_video = discoObject.optString("video_type", "");
                        String netnews_link = discoObject.optString("netnews_link", "");
                        ContentDiscovery content = new ContentDiscovery(thumb, path, title, type_video, netnews_link);
                        discoveryNew.add(content);
                    }
                    if (discoveryNew.isEmpty()) {
                        // An empty first page is reported to the user and also wipes the cache,
                        // which the save below then persists empty. An empty later page only ends
                        // paging.
                        if (page == 1) {
                            application.getFriendBusiness().getDiscoveryCache().clear();
                            activity.showErrorRes(R.string.e601_error_but_undefined);
                        } else {
                            hasError = true;
                        }
                    } else {
                        // Page 1 is a full reload: the old tiles and the cache are dropped and
                        // paging is enabled again.
                        if (page == 1) {
                            discoveries.clear();
                            application.getFriendBusiness().getDiscoveryCache().clear();
                            hasError = false;
                        }
                        int oldSize = discoveries.size();
                        discoveries.addAll(discoveryNew);
                        if (page != 1) {
                            // A range insert keeps the tiles already bound, while page 1 needs a
                            // full refresh because the list was cleared.
                            wrapperAdapter.notifyItemRangeInserted(oldSize, discoveryNew.size());
                        } else {
                            wrapperAdapter.notifyDataSetChanged();
                            // Posted so the scroll to the top runs in a later message on the UI
                            // thread, after the data change has been handed to the grid.
                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    layoutManager.scrollToPosition(0);
                                }
                            });
                        }
                        // The cache receives only this page's tiles; after a page 1 clear it holds
                        // the same tiles as discoveries.
                        application.getFriendBusiness().getDiscoveryCache().addAll(discoveryNew);
                    }
                    // Runs whenever "data" was present, including after an empty first page
                    // cleared the cache.
                    application.getFriendBusiness().saveDiscoveryCache();
                }
            } else {
                hasError = true;
            }

        } catch (Exception e) {
            Logger.exception(TAG, "Exception", e);
            hideEmptyView();
            hasError = true;
        }
        // The loading or empty view is hidden on every outcome, including an empty first page.
        hideEmptyView();
    }

    /**
     * Item changes are reported to wrapperAdapter, the header/footer wrapper that the list
     * actually uses.
     */
    private void setupAdapter() {
        discoveryAdapter = new ContentDiscoveryAdapter(application, discoveries, this);
        wrapperAdapter = new HeaderFooterAdapter(discoveryAdapter);
        recyclerView.setAdapter(wrapperAdapter);
    }

    /**
     * commitAllowingStateLoss lets the replace go through even after the activity's state has been
     * saved.
     */
    private void showDetailFragment() {
        detailFragment = new DiscoveryDetailFragment();
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.layout_detail, detailFragment)
                .commitAllowingStateLoss();
    }

    public static OnMediaDiscoveryFragment newInstance() {
        return new OnMediaDiscoveryFragment();
    }

    /**
     * The page number is incremented before the request is sent. The reply is handled as the page
     * it asked for, even if page has changed since.
     */
    private void loadMore() {
        Logger.debug(TAG, "onLoadMore");
        page++;
        final int requestedPage = page;
        loadMoreLayout.setVisibility(View.VISIBLE);
        // The service receives the same page number that the reply will be handled as.
        onMediaService.getContentDiscovery(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                handleResponse(requestedPage, response);
                loadMoreLayout.setVisibility(View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.error(TAG, "error: " + error.toString());
                // hasError blocks further scroll loads. page keeps the failed number until
                // setUserVisibleHint resets it to 1, and a later page 1 reply with tiles clears
                // the flag.
                activity.showErrorRes(R.string.e601_error_but_undefined);
                loadMoreLayout.setVisibility(View.GONE);
                hasError = true;
            }
        }, page);
    }

    /**
     * The toolbar is part of the fragment's own layout; back is passed on to the activity.
     */
    private void setupActionBar(View view) {
        View toolbar = view.findViewById(R.id.ab_detail);
        backButton = (ImageView) toolbar.findViewById(R.id.ab_back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        titleView = (TextView) toolbar.findViewById(R.id.ab_title);
        titleView.setText(R.string.title_discovery);
    }

    /**
     * The listener is wrapped by the application's scroll helper before it is added to the list.
     */
    private void setupScrollListener() {
        recyclerView.addOnScrollListener(application.createRecyclerScrollHelper(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                Logger.verbose(TAG, "onScrollStateChanged " + newState);
                super.onScrollStateChanged(recyclerView, newState);
                if (hasError) {
                    return;
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Example: first visible 6, last visible 20, 15 attached children gives 20 >=
                    // 15 with first > 0, so a load starts. First > 0 means the grid has moved off
                    // its top, so a grid still at its top never triggers a load.
                    boolean lastPosition = (lastVisiblePosition >= childCount && firstVisiblePosition > 0);
                    if (!isLoadingMore && lastPosition) {
                        // Set before loadMore so that further idle events cannot start a second
                        // request before the reply.
                        isLoadingMore = true;
                        loadMore();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The positions are read from the list's current layout manager and saved for the
                // next scroll-state change.
                SpannedGridLayoutManager layoutManager = (SpannedGridLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager == null) {
                    return;
                }
                firstVisiblePosition = layoutManager.findFirstVisiblePosition();
                lastVisiblePosition = layoutManager.findLastVisiblePosition();
                childCount = OnMediaDiscoveryFragment.this.recyclerView.getChildCount();
            }
        }));
    }

    /**
     * Taps are ignored until the detail fragment exists; an active music room routes through the
     * confirmation first.
     */
    @Override
    public void onItemClick(View view, int position, Object item) {
        if (detailFragment != null) {
            if (musicRoomManager.isRoomActive()) {
                showWarningThenPlay(view, position, item);
            } else {
                showDetail(view, position, item);
            }
        }
    }

    /**
     * Only the flag, the toolbar and the detail collapse change here; the tile hidden by
     * showDetail is not made visible again in this method.
     */
    public void hideViewDetail() {
        Logger.debug(TAG, "hideViewDetail");
        detailShown = false;
        activity.setToolbarVisible(true);
        if (detailFragment != null) {
            detailFragment.collapseDetail();
        }
    }

    public boolean isViewDetailShowing() {
        return detailShown;
    }

    /**
     * Needs a non-null detailFragment and a valid index into discoveries, otherwise it throws. The
     * tapped tile is hidden and the detail is anchored to it. The event is then tracked with the
     * tile's title.
     */
    public void showDetail(View container, int position, Object discoveryFeature) {
        currentItemIndex = position;
        container.setVisibility(View.GONE);

        detailFragment.setAnchorView(container);
        detailFragment.showDiscoveryAt(position);
        // This fragment is registered as the detail listener, so the detail can call back into it,
        // for example to updateCurrentItemClick.
        detailFragment.setDetailListener(this);
        showViewDetail();

        ContentDiscovery contentDiscovery = discoveries.get(position);
        if (contentDiscovery != null) {
            String title = contentDiscovery.getTitle();
            Logger.debug(TAG, "contentDiscovery: " + contentDiscovery.toString());
            activity.trackGaEvent(gaCategory, R.string.ga_action_open_video_discover, title);
        }
    }

    public void showViewDetail() {
        Logger.debug(TAG, "showViewDetail");
        detailShown = true;
        activity.setToolbarVisible(false);
    }

    /**
     * Moves the hidden tile from currentItemIndex to position and re-anchors the detail to the new
     * tile. currentItemIndex is updated even if neither view is on screen. A caught exception
     * leaves currentItemIndex unchanged.
     */
    public void updateCurrentItemClick(int position) {
        try {
            // findViewByPosition returns null for a tile that is scrolled out of view, so either
            // view may be absent.
            View currentViewClick = layoutManager.findViewByPosition(currentItemIndex);
            View nextViewClick = layoutManager.findViewByPosition(position);

            if (currentViewClick != null) {
                currentViewClick.setVisibility(View.VISIBLE);
            }

            if (nextViewClick != null) {
                nextViewClick.setVisibility(View.GONE);
                if (detailFragment != null) detailFragment.setAnchorView(nextViewClick);
            }

            currentItemIndex = position;
        } catch (NullPointerException e) {
            Logger.exception(TAG, "NullPointerException", e);
            Logger.error(TAG, "Error UpdateCurrentItemClick null: currentItemIndex-" + currentItemIndex);
        } catch (IndexOutOfBoundsException ex) {
            Logger.exception(TAG, "IndexOutOfBoundsException", ex);
        }
    }

    /**
     * Must follow onCreateView and onAttach: these steps use recyclerView, activity and
     * application set there.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupAdapter();
        showDetailFragment();
        setupScrollListener();
    }

    /**
     * The host must be an OnMediaActivityNew or the cast throws. The service and resources are
     * taken from the application.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (OnMediaActivityNew) activity;
        application = (ApplicationController) this.activity.getApplication();
        musicRoomManager = application.getMusicRoomManager();
        onMediaService = new WSOnMedia(application);
        resources = application.getResources();
        gaCategory = R.string.ga_category_discover;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_discovery_new, container, false);
        recyclerView = (RecyclerView) root.findViewById(R.id.list);
        GridEdgeItemDecoration itemDecoration = new GridEdgeItemDecoration(1);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLongClickable(true);
        recyclerView.setNestedScrollingEnabled(false);
        SpannedGridLayoutManager customSpanLayoutManager = new SpannedGridLayoutManager(new SpannedGridLayoutManager.SpanSizeLookup() {
            @Override
            public SpannedGridLayoutManager.SpanSize getSpanSize(int position) {
                // 2x2 tiles at offsets 0 and 7 of every block of nine items
                if (((position - 7) % 9 == 0) || (position % 9 == 0)) {
                    return new SpannedGridLayoutManager.SpanSize(2, 2);
                }
                return new SpannedGridLayoutManager.SpanSize(1, 1);
            }
        }, 3 /* Three columns */, 0.55f);
        layoutManager = customSpanLayoutManager;
        recyclerView.setLayoutManager(customSpanLayoutManager);
        loadMoreFooter = inflater.inflate(R.layout.item_onmedia_loading_footer, container, false);
        loadMoreLayout = loadMoreFooter.findViewById(R.id.layout_loadmore);
        loadMoreLayout.setVisibility(View.GONE);
        LoadMoreHelper.attach(recyclerView, loadMoreFooter);
        // This fragment is the retry listener for the empty view.
        initEmptyView(inflater, recyclerView, this);
        setupActionBar(root);
        // loadMore increments before sending, so starting from 0 the first request asks for page
        // 1.
        page = 0;
        loadMore();
        return root;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.debug(TAG, "setUserVisibleHint: " + isVisibleToUser);
        if (isVisibleToUser) {
            if (activity != null) {
                activity.updatePlaybackState(gaCategory, R.string.ga_action_open_discover, R.string.ga_action_open_discover);

                // Resetting to 1 makes the next scroll load ask for page 2.
                page = 1;
                if (discoveries == null || discoveries.isEmpty()) {
                    showLoading();
                }
                onMediaService.getContentDiscovery(new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        handleResponse(1, response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.error(TAG, "error: " + error.toString());
                        showEmptyMessage(resources.getString(R.string.e601_error_but_undefined));
                    }
                }, page);
            }
        }
    }

    @Override
    public void onRetryClick() {
    }

    @Override
    public void onItemLongClick(View view, int position, Object item) {
    }
}
