/*
 * Shows a list of top songs to pick from, and replaces it with search suggestions while a search
 * key is set. When the view is created, a background task reads the songs cached by the music room
 * manager and shows them, then page 1 of top songs is fetched from the network; scrolling to the
 * end fetches later pages and appends them. search() queries the network and shows sorted results,
 * while an empty key brings the song list back. A tapped item goes to the host's
 * OnSongPickedListener, after a detail request when the item lacks data. Every list update is
 * gated on the handler, which exists only between onStart/onResume and onPause/onStop.
 */
package com.jalrolix.mocha.fragment.musickeeng;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.listener.ItemViewListener;
import app.chat.MusicRoomManager;
import app.util.ListUtils;
import app.util.Logger;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.SearchSongActivity;
import com.jalrolix.mocha.adapter.UploadMusicAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.database.model.SearchQuery;
import com.jalrolix.mocha.helper.AppConstants;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.helper.IntentHelper;
import com.jalrolix.mocha.helper.PermissionHelper;
import com.jalrolix.mocha.helper.SearchQueryHelper;
import com.jalrolix.mocha.helper.UiUtils;
import com.jalrolix.mocha.helper.VolleyHelper;
import com.jalrolix.mocha.helper.api.MediaDetailHelper;
import com.jalrolix.mocha.module.keeng.api.KeengApi;
import com.jalrolix.mocha.module.newdetails.utils.DpUtils;
import com.jalrolix.mocha.restful.Groups;
import com.jalrolix.mocha.restful.ResfulSearchQueryObj;
import com.jalrolix.mocha.restful.RestTopModel;
import com.jalrolix.mocha.ui.ProgressLoading;
import com.jalrolix.mocha.ui.TooltipShowcase.ShowcaseTooltip;
import com.jalrolix.mocha.ui.dialog.PermissionDialog;
import com.jalrolix.mocha.ui.ItemClickListener;
import com.jalrolix.mocha.v5.ui.SkipFirstSpacingDecoration;

import java.util.ArrayList;

public class TopSongFragment extends Fragment implements ItemViewListener {
    private static final String TAG = TopSongFragment.class.getSimpleName();
    /**
     * Scroll metrics, refreshed by the scroll listener on each downward scroll and read only
     * there.
     */
    int firstVisible;
    int totalCount;
    int visibleCount;
    private Resources res;
    private SearchSongActivity activity;
    private View rootView;
    private ArrayList<MediaModel> mediaList;
    private ArrayList<SearchQuery> queryList;
    private ArrayList<Object> displayItems;
    private UploadMusicAdapter songAdapter;
    private ProgressLoading progressBar;
    private TextView emptyNote;
    private TextView notFoundNote;
    private SongLoadTask loadTask;
    private Handler handler;
    private OnSongPickedListener listener;
    private RecyclerView songList;
    private ApplicationController appController;
    private MusicRoomManager dataStore;
    private String searchKey;
    private ItemViewListener itemListener;
    private ShowcaseTooltip tooltip;
    private SharedPreferences prefs;
    /**
     * Read from preferences in onCreateView with -2 when unset; resetOfflineState sets it to -1.
     */
    private long musicOffline;
    /**
     * Number of the last page that returned data; the next scroll load asks for this plus one.
     */
    private int page = 1;
    /**
     * Becomes true once any page returns songs, which is required before more pages are requested.
     */
    private boolean hasData = false;
    /**
     * Starts true, so scroll loading stays off until a first non-empty page arrives; set again by
     * an empty reply.
     */
    private boolean noMoreData = true;
    /**
     * Checked by the scroll listener before loading more, and reset when a later page arrives,
     * comes back empty or is refused.
     */
    private boolean loadingMore = false;

    public static TopSongFragment newInstance() {
        return new TopSongFragment();
    }

    /**
     * Later pages always grow mediaList, but the screen is refreshed only with no search key, so
     * search results on screen stay put. Unlike setSongs, appended pages are not written to the
     * cache.
     */
    private void appendMediaList(ArrayList<MediaModel> data) {
        progressBar.setVisibility(View.GONE);
        mediaList.addAll(data);
        if (TextUtils.isEmpty(searchKey)) {
            showMediaList(mediaList);
        }
    }

    /**
     * Builds the adapter before any data exists; showMediaList and showSearchQueries later hand it
     * lists. The progress bar stays visible until the first load finishes.
     */
    private void initViews(View view, LayoutInflater inflater) {
        songList = view.findViewById(R.id.search_song_listview);
        LinearLayoutManager llm = new LinearLayoutManager(appController, RecyclerView.VERTICAL, false);
        songList.setLayoutManager(llm);
        SkipFirstSpacingDecoration f = new SkipFirstSpacingDecoration(DpUtils.dpToPx(15));
        songList.addItemDecoration(f);
        songAdapter = new UploadMusicAdapter(activity, displayItems, itemListener);
        songList.setAdapter(songAdapter);

        progressBar = view.findViewById(R.id.search_song_progressbar);
        emptyNote = view.findViewById(R.id.search_song_note_empty);
        notFoundNote = view.findViewById(R.id.search_song_note_not_found);
        progressBar.setVisibility(View.VISIBLE);
        UiUtils.setupHideKeyboardOnTouch(view, activity);
    }

    /**
     * Each call cancels pending requests tagged TAG_SEARCH_SONG first. A null or empty key skips
     * the network and restores mediaList through setSongs, which also rewrites the cache.
     */
    public void search(final String key) {
        // Stored before the request so that setSongs and appendMediaList know to leave search
        // results on screen.
        searchKey = key;
        notFoundNote.setVisibility(View.GONE);
        emptyNote.setVisibility(View.GONE);
        VolleyHelper.getInstance(appController).cancelPendingRequests("TAG_SEARCH_SONG");
        if (!TextUtils.isEmpty(key)) {
            progressBar.setVisibility(View.VISIBLE);

            KeengApi keengApi = new KeengApi();
            keengApi.searchSong(key, new Response.Listener<ResfulSearchQueryObj>() {
                @Override
                public void onResponse(ResfulSearchQueryObj response) {
                    handleSearchResult(response, key);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure only the progress bar is hidden; whatever list was showing stays.
                    Logger.error(TAG, "VolleyError", error);
                    progressBar.setVisibility(View.GONE);
                }
            });
        } else {
            progressBar.setVisibility(View.GONE);
            setSongs(mediaList);
        }
    }

    /**
     * Requests one page of 30 top songs. A non-empty reply records the page number and enables
     * paging; page 1 replaces the list and cache, later pages are appended. An empty or null reply
     * sets noMoreData, which stops scroll loading. Errors are only logged and leave every flag as
     * it was.
     */
    private void loadTopSongs(int page) {
        final int limit = 30;
        VolleyHelper.getInstance(appController).cancelPendingRequests("TAG_GET_TOP_SONG");
        KeengApi keengApi = new KeengApi();
        keengApi.getTopSongs(limit, page, new Response.Listener<RestTopModel>() {
                    @Override
                    public void onResponse(RestTopModel response) {
                        Logger.debug(TAG, "getListTopSong:repone");
                        if (response != null && response.getData() != null && !response.getData().isEmpty()) {
                            ArrayList<MediaModel> medias = response.getData();
                            // Recorded only once data arrives: after page 3 returns 30 songs, page
                            // becomes 3 and the next scroll asks for page 4.
                            TopSongFragment.this.page = page;
                            hasData = true;
                            noMoreData = false;
                            if (page == 1) {
                                setSongs(medias);
                            } else {
                                appendMediaList(medias);
                                loadingMore = false;
                            }
                        } else {
                            noMoreData = true;
                            loadingMore = false;
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.error(TAG, "VolleyError", error);
                    }
                });
    }

    /**
     * Walks grouped, then type, then the first group, its doclists and the query list. A missing
     * grouped, type or groups returns silently and leaves the old list. An empty groups list, a
     * null first group, null doclists or a null query list shows the not-found note. An empty
     * query list returns without touching the screen.
     */
    private void handleSearchResult(ResfulSearchQueryObj response, String key) {
        progressBar.setVisibility(View.GONE);
        if (response.getGrouped() == null) return;
        if (response.getGrouped().getType() == null) return;
        if (response.getGrouped().getType().getGroups() == null) return;
        if (response.getGrouped().getType().getGroups().isEmpty()) {
            showSearchQueries(new ArrayList<SearchQuery>());
            return;
        }
        if (null == response.getGrouped().getType().getGroups().get(0)) {
            showSearchQueries(new ArrayList<SearchQuery>());
            return;
        }

        Groups searchGroups = response.getGrouped().getType().getGroups().get(0);
        if (searchGroups.getDoclists() == null) {
            showSearchQueries(new ArrayList<SearchQuery>());
            return;
        }
        if (null == searchGroups.getDoclists().getResSearchQuerys()) {
            showSearchQueries(new ArrayList<SearchQuery>());
            return;
        }

        ArrayList<SearchQuery> data = searchGroups.getDoclists().getResSearchQuerys();
        if (data.isEmpty()) return;
        queryList.clear();
        // The helper's ordering of the results against the key replaces queryList, which is then
        // displayed.
        queryList = SearchQueryHelper.sortSearchResults(key, data);
        showSearchQueries(queryList);
    }

    /**
     * Opens the preferences that onCreateView reads right after. It also restarts the cache load,
     * cancelling any earlier task so that a cancelled task never reaches onPostExecute.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initDataAndView() {
        Logger.debug(TAG, "initDataAndView");
        prefs = appController.getSharedPreferences("com.jalrolix.reeng.app", Context.MODE_PRIVATE);
        queryList = new ArrayList<>();
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        loadTask = new SongLoadTask();
        // THREAD_POOL_EXECUTOR runs the load in parallel with other AsyncTasks instead of queuing
        // it on the default serial executor.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Upload counts as available unless the configured service path is exactly "-".
     */
    private boolean canUploadSong() {
        DomainManager domain = DomainManager.getInstance(appController);
        String path = domain.getServicePath(AppConstants.ServiceEndpoint.MEDIA_UPLOAD_SONG);
        return !"-".equals(path);
    }

    /**
     * Asks for page + 1 only for a valid account, after some page has returned data and the latest
     * reply was not empty. In every other case it just clears loadingMore.
     */
    private void loadMoreIfNeeded() {
        if (appController.getAccountBusinessSafe().isValidAccount()) {
            if (!noMoreData && hasData) {
                loadTopSongs(this.page + 1);
            } else {
                loadingMore = false;
            }
        } else {
            loadingMore = false;
        }
    }

    /**
     * Always shows the upload-song screen. MUSIC_OFFLINE is written as -1 only when the in-memory
     * value differs, so repeat calls skip the write.
     */
    private void resetOfflineState() {
        activity.showUploadSongFragment(true);
        if (musicOffline != -1) {
            musicOffline = -1;
            prefs.edit().putLong("MUSIC_OFFLINE", musicOffline).apply();
            Logger.info(TAG, "putlong finish");
        }
    }

    /**
     * displayItems is replaced at once with a copy of the list, but views are touched only inside
     * a posted runnable. With no handler (paused or stopped), nothing changes at all.
     */
    private void showMediaList(ArrayList<MediaModel> mList) {
        if (handler == null) return;
        Logger.debug(TAG, "Flag1");
        if (mList == null) {
            Logger.debug(TAG, "Flag2");
            // A null list becomes an empty one, so the runnable shows the no-data note instead of
            // an empty screen.
            displayItems = new ArrayList<>();
        } else {
            Logger.debug(TAG, "Flag3");
            displayItems = new ArrayList<>(mList);
        }
        handler.post(new Runnable() {
            public void run() {
                if (songAdapter == null) {
                    Logger.debug(TAG, "Flag4");
                    songAdapter = new UploadMusicAdapter(activity, displayItems, itemListener);
                    songList.setAdapter(songAdapter);
                } else {
                    Logger.debug(TAG, "Flag5");
                    // The adapter is reattached before its items are swapped, then the not-found
                    // note is hidden and the no-data note is shown only for an empty list.
                    songList.setAdapter(songAdapter);
                    songAdapter.setItems(displayItems);
                    songAdapter.notifyDataSetChanged();
                }
                notFoundNote.setVisibility(View.GONE);
                if (displayItems == null || displayItems.isEmpty()) {
                    Logger.debug(TAG, "Flag6");
                    emptyNote.setVisibility(View.VISIBLE);
                    emptyNote.setText(res.getString(R.string.search_song_nodata));
                } else {
                    Logger.debug(TAG, "Flag7");
                    emptyNote.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Mirrors showMediaList for search suggestions, but an empty result shows the not-found note
     * and hides the no-data note.
     */
    private void showSearchQueries(ArrayList<SearchQuery> queryList) {
        if (handler == null) return;
        if (queryList == null) {
            displayItems = new ArrayList<>();
        } else {
            displayItems = new ArrayList<>(queryList);
        }
        handler.post(new Runnable() {
            public void run() {
                if (songAdapter == null) {
                    songAdapter = new UploadMusicAdapter(activity, displayItems, itemListener);
                    songList.setAdapter(songAdapter);
                } else {
                    songAdapter.setItems(displayItems);
                    songAdapter.notifyDataSetChanged();
                }
                emptyNote.setVisibility(View.GONE);
                if (displayItems == null || displayItems.isEmpty()) {
                    notFoundNote.setVisibility(View.VISIBLE);
                    notFoundNote.setText(
                            res.getString(R.string.search_song_not_found));
                } else {
                    notFoundNote.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Must run after initViews, because the listeners attach to songList and songAdapter created
     * there.
     */
    private void setupComponents() {
        setupListeners();
        setupHeaderView();
        setupTabBar();
        setupEmptyState();
        setupFooterView();
        setupScrollLoading();
    }

    private void setupListeners() {
        songList.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                UiUtils.hideKeyboard(activity);
                // Returning false hides the keyboard without consuming the touch, so scrolling and
                // item clicks still work.
                return false;
            }
        });
        songAdapter.setItemClickListener(new ItemClickListener() {

            @Override
            public void onItemClick(View view, int id, Object object) {
                // With no listener (after onDetach) a tap is ignored.
                if (listener == null) {
                    return;
                }
                // Picking requires a connected XMPP manager; otherwise an error is shown and
                // nothing is dispatched.
                if (!(appController.getXmppManager().isConnected())) {
                    activity.showErrorRes(R.string.connect_server_error);
                    return;
                }

                // The position indexes displayItems, which holds MediaModel or SearchQuery items
                // depending on which show method ran last.
                Object data = displayItems.get(id);
                if (data instanceof MediaModel) {
                    MediaModel media = (MediaModel) data;
                    // A song with both a media URL and an image is passed on at once and reported
                    // through updateSongInfo with its name and formatted id. Otherwise its details
                    // are fetched first.
                    if (!TextUtils.isEmpty(media.getMedia_url()) && !TextUtils.isEmpty(media.getImage())) {
                        Logger.info(TAG, "found song --> don't need to request");
                        dispatchSong(media);
                        String action = media.getName();
                        String label = String.format(res.getString(R.string.ga_label_song_item), media.getId());
                        activity.updateSongInfo(R.string.ga_category_top_together_listening, action, label);
                    } else {
                        getSongAndPlay(media.getIdInt(), media.getIdentify(), false);
                    }
                } else if (data instanceof SearchQuery) {
                    SearchQuery searchQuery = (SearchQuery) data;
                    // Search suggestions always need a detail fetch; play false sends the result
                    // to the listener, not the popup.
                    getSongAndPlay(searchQuery.getId(), searchQuery.getIdentify(), false);
                }
            }

            @Override
            public void onItemLongClick(View view, int id, Object object) {
            }
        });
    }

    private void setupScrollLoading() {
        RecyclerView.OnScrollListener onScrollList = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls can trigger paging.
                if (dy > 0) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) songList.getLayoutManager();
                    if (linearLayoutManager == null) return;
                    visibleCount = linearLayoutManager.getChildCount();
                    totalCount = linearLayoutManager.getItemCount();
                    firstVisible = linearLayoutManager.findFirstVisibleItemPosition();
                    // Example: 10 children visible from index 20 of 30 items gives 30 >= 30, so
                    // the next page loads unless loadingMore or noMoreData is set.
                    if ((visibleCount + firstVisible) >= totalCount && !loadingMore && !noMoreData) {
                        Logger.info(TAG, "needToLoad");
                        loadMoreIfNeeded();
                    }
                }
            }
        };
        // The listener is registered through the application's scroll helper, not added directly.
        songList.addOnScrollListener(appController.createRecyclerScrollHelper(onScrollList));
    }

    private void setupHeaderView() {
    }

    private void setupFooterView() {
    }

    private void setupTabBar() {
    }

    private void setupEmptyState() {

    }

    /**
     * Replaces mediaList and, with no search key, the screen. It then clears the music room cache
     * and saves the same list, so the next open starts from it.
     */
    private void setSongs(ArrayList<MediaModel> list) {
        progressBar.setVisibility(View.GONE);
        mediaList = list;
        if (TextUtils.isEmpty(searchKey)) {
            showMediaList(mediaList);
        }
        dataStore.clearMediaStore();
        dataStore.saveMediaList(mediaList);
    }

    /**
     * The host must be a SearchSongActivity that implements OnSongPickedListener. Either cast
     * failing throws ClassCastException; the second is logged and rethrown with a message.
     */
    @Override
    public void onAttach(Activity activity) {
        this.activity = (SearchSongActivity) activity;
        appController = (ApplicationController) activity.getApplication();
        try {
            listener = (OnSongPickedListener) activity;
        } catch (ClassCastException e) {
            Logger.error(TAG, "ClassCastException", e);
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        res = this.activity.getResources();
        dataStore = appController.getMusicRoomManager();
        super.onAttach(activity);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.debug(TAG, "onConfigurationChanged ");
        super.onConfigurationChanged(newConfig);
        if (null != tooltip) {
            tooltip.dismiss();
            throw null;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Order matters: initViews creates the views and adapter, initDataAndView opens prefs and
     * starts a task whose onPreExecute uses progressBar, and setupComponents needs the adapter.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_top_song, container, false);
        initViews(rootView, inflater);
        initDataAndView();
        setupComponents();
        // The default -2 marks "never stored", distinct from the -1 that resetOfflineState writes.
        musicOffline = prefs.getLong("MUSIC_OFFLINE", -2L);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        Logger.debug(TAG, "onDestroyView");
        super.onDestroyView();

    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Nulling the handler stops late network results from reaching the views. Cancelling the task
     * skips its onPostExecute, and itemListener stays null until onResume.
     */
    @Override
    public void onPause() {
        Logger.debug(TAG, "OnPause");
        handler = null;
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        itemListener = null;
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionDialog.dismissByTag(getFragmentManager());
        // Only request code 16 is handled. When both storage permissions are held, the offline
        // state is reset and the app directories are created.
        if (requestCode == 16) {
            if (PermissionHelper.hasPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                    && PermissionHelper.hasPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                resetOfflineState();
                appController.createAppDirectories();
            }
        }
    }

    @Override
    public void onResume() {
        Logger.debug(TAG, "OnResume");
        // Recreates the handler if onPause cleared it, and registers this fragment again as the
        // item listener.
        if (handler == null) {
            handler = new Handler();
        }
        itemListener = this;
        if (canUploadSong() && ListUtils.isValidTime(musicOffline)) {
            ShowcaseTooltip tooltip = this.tooltip;
        }
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        // Always creates a fresh handler, so list updates work again after a stop.
        handler = new Handler();
        super.onStart();
    }

    @Override
    public void onStop() {
        Logger.debug(TAG, "onStop");
        handler = null;
        // Cancels pending requests under both tags, so search and top-song replies are dropped
        // while stopped.
        VolleyHelper.getInstance(appController).cancelPendingRequests("TAG_SEARCH_SONG");
        VolleyHelper.getInstance(appController).cancelPendingRequests("TAG_GET_TOP_SONG");
        super.onStop();
    }

    private void dispatchSong(MediaModel media) {
        listener.onSongPicked(media);
    }

    /**
     * Reached only through getSongAndPlay with play set to true.
     */
    private void showSongPopup(MediaModel media) {
        IntentHelper.openMediaUrl(activity, media, appController, true);
    }

    @Override
    public void onViewItemSelected(View src, Object item, int type) {
    }

    /**
     * The detail request is tagged GET_SONG, and the progress bar is shown after it is queued.
     * Both callbacks hide the bar; the null checks cover callbacks arriving after views or the
     * activity are gone. A valid song opens the popup when play is true and goes to the listener
     * otherwise. An invalid song or an error shows the same generic message.
     */
    public void getSongAndPlay(long songId, String mediaUrl, final boolean play) {
        MediaDetailHelper.getInstance(appController).requestMediaDetail(songId, mediaUrl, new MediaDetailHelper.MediaDetailCallback() {
            @Override
            public void onSuccess(MediaModel media) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                if (!media.isValid()) {
                    if (activity != null) {
                        activity.showErrorRes(R.string.e601_error_but_undefined);
                    }
                } else {
                    if (play) {
                        showSongPopup(media);
                    } else {
                        dispatchSong(media);
                    }
                }
            }

            @Override
            public void onError(String errorMsg) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                if (activity != null) {
                    activity.showErrorRes(R.string.e601_error_but_undefined);
                }
            }

        }, "GET_SONG");
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Implemented by the host activity, which receives each picked song once its media URL and
     * image are available or its details have been fetched.
     */
    public interface OnSongPickedListener {
        void onSongPicked(MediaModel song);
    }

    /**
     * Reads cached songs off the main thread, then on the main thread shows them and writes them
     * back through setSongs. Afterwards it fetches page 1, so cached songs appear first and fresh
     * data replaces them.
     */
    private class SongLoadTask extends AsyncTask<Void, Void, ArrayList<MediaModel>> {
        @Override
        protected ArrayList<MediaModel> doInBackground(Void... arg0) {
            return dataStore.getMediaStoreList();
        }

        @Override
        protected void onPostExecute(ArrayList<MediaModel> result) {
            // Progress is hidden early only when the cache had songs; otherwise setSongs hides it
            // just after.
            if (result != null && !result.isEmpty()) {
                progressBar.setVisibility(View.GONE);
            }
            mediaList = result;
            setSongs(mediaList);
            loadTopSongs(1);
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }
    }
}
