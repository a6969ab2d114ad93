/*
 * Runs one keyword search over several sources and merges every reply into one list of blocks that
 * a single adapter shows. doSearch resets all state, starts the search task, and after a 500 ms
 * debounce runs the per-source loads in searchOtherSources. The callbacks built in initViews and
 * onResultsLoaded store data in the six result fields and all end in onSearchCompleted. That
 * method calls applyLoadedData, which swaps out the block of the same type, inserts the new one at
 * the index from computeResultOffset and may add a header through addTabHeader. hasSuggestions and
 * the loading flags shared with the parent class decide when the success, empty or error state is
 * shown.
 */
package com.jalrolix.mocha.module.search.fragment;

import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.chat.ContactManager;
import app.game.iq.http.HttpRequest;
import app.home.model.film.Film;
import app.util.ListUtils;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.model.tab_video.Channel;
import com.jalrolix.mocha.model.tab_video.Video;
import com.jalrolix.mocha.module.search.adapter.SearchAllAdapter;
import api.callback.ResultCallback;
import com.jalrolix.mocha.module.search.model.BaseSearchResult;
import com.jalrolix.mocha.module.search.model.ContactResultList;
import com.jalrolix.mocha.module.search.model.ItemResultList;
import com.jalrolix.mocha.module.search.model.SearchHistoryItem;
import com.jalrolix.mocha.module.search.model.SearchModelResult;
import com.jalrolix.mocha.module.search.model.SearchResultList;
import com.jalrolix.mocha.module.search.model.ServiceResultList;
import com.jalrolix.mocha.module.search.model.VideoChannelResult;
import com.jalrolix.mocha.module.home.SearchUtils;
import com.jalrolix.mocha.module.keeng.network.restpaser.RestSearchSuggest;
import com.jalrolix.mocha.module.keeng.widget.CustomLinearLayoutManager;
import com.jalrolix.mocha.module.newsdetail.model.NewsItem;
import com.jalrolix.mocha.module.tiin.model.TiinArticle;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchAllSuggestFragment extends SearchFragment {

    /**
     * Built in initViews; the adapter is given resultItems itself, so every change to that list
     * must be followed by a notify call on the adapter.
     */
    private SearchAllAdapter searchAdapter;
    private LinearLayoutManager layoutManager;

    /**
     * Passed to the parent's load methods in searchOtherSources and cancelled in resetSearch when
     * not null.
     */
    private HttpRequest videoTabLoader;
    private HttpRequest channelTabLoader;
    private HttpRequest movieTabLoader;
    private HttpRequest songTabLoader;
    private HttpRequest chatTabLoader;
    private HttpRequest miscTabLoader;

    /**
     * Latest data per source, null when that source has given nothing for the current keyword;
     * computeResultOffset reads all six to place a block, and resetSearch nulls them.
     */
    private SearchResultList otherResults;
    /**
     * Shared by the video and channel callbacks, which each fill their own half, so one object may
     * carry both lists.
     */
    private VideoChannelResult mediaResults;
    private ServiceResultList playlistResults2;
    private ContactResultList movieResults;
    private SearchModelResult songVideoResults;
    private ItemResultList chatResults;

    /**
     * Kept so addTabHeader can find it with contains() and never insert the same header twice;
     * resetSearch nulls it.
     */
    private SearchHistoryItem currentTabHeader;
    /**
     * False until the first completion after a reset, so that completion clears the list before
     * inserting its block.
     */
    private boolean hasSearched = false;
    /**
     * Cleared by doSearch and set again by searchOtherSources; while false, addTabHeader adds
     * nothing and the empty or error state is not shown.
     */
    private boolean autoLoadEnabled = true;
    /**
     * Created in onActivityCreated; until then doSearch calls searchOtherSources at once with no
     * delay.
     */
    private Handler searchHandler;
    /**
     * One fixed instance, so removeCallbacks in doSearch can find and drop the earlier pending
     * post.
     */
    private Runnable doSearchRunnable = this::runDoSearch;

    /**
     * Inserts a header for the current position when that position's block has no data, at index
     * 0, or at index 1 when the otherResults block holds index 0. It does nothing when the list is
     * empty, a search is active, autoLoadEnabled is false or the header is already there;
     * positions outside the four cases add nothing.
     */
    private void addTabHeader() {
        if (application == null || !ListUtils.isNotEmpty(resultItems) || hasActiveSearch() || !autoLoadEnabled || resultItems.contains(currentTabHeader)) {
            return;
        }
        // Example: position 239 with movieResults null and otherResults set puts the movies header
        // at index 1, just after the otherResults block.
        switch (position) {
            case 247 -> {
                if (otherResults == null) {
                    currentTabHeader = new SearchHistoryItem(application.getString(R.string.search_tab_chat), application.getString(R.string.no_results_found_contact, keySearch), 1);
                    resultItems.add(0, currentTabHeader);
                }
            }
            case 238 -> {
                // Also taken when mediaResults exists but holds only channels, since only the
                // video list is checked.
                if (mediaResults == null || ListUtils.isEmpty(mediaResults.getVideos())) {
                    currentTabHeader = new SearchHistoryItem(application.getString(R.string.search_tab_video), application.getString(R.string.no_results_found_video, keySearch), 2);
                    resultItems.add(otherResults != null ? 1 : 0, currentTabHeader);
                }
            }
            case 239 -> {
                if (movieResults == null) {
                    currentTabHeader = new SearchHistoryItem(application.getString(R.string.search_tab_movies), application.getString(R.string.no_results_found_movies, keySearch), 4);
                    resultItems.add(otherResults != null ? 1 : 0, currentTabHeader);
                }
            }
            case 241 -> {
                if (songVideoResults == null) {
                    currentTabHeader = new SearchHistoryItem(application.getString(R.string.search_tab_music), application.getString(R.string.no_results_found_music, keySearch), 5);
                    resultItems.add(otherResults != null ? 1 : 0, currentTabHeader);
                }
            }
        }
    }

    // Insert position of the block for the given source: after the blocks that come before it,
    // or right after the first block when the source matches the current tab.
    private int computeResultOffset(ArrayList<Object> items,
                                    Serializable otherResult,
                                    Serializable mediaResult,
                                    Serializable serviceResult,
                                    Serializable movieResult,
                                    Serializable songResult,
                                    Serializable chatResult,
                                    Serializable source) {

        // In each branch, when the source's own field is set and position equals that branch's
        // value, only the otherResults block (counted as 1) comes before it; otherwise it follows
        // otherResults plus count() of every other set result. Example: VideoChannelResult source,
        // position 240, otherResults set, playlistResults2.count() = 2, movieResults.count() = 1,
        // the rest null gives 1 + 2 + 1 = 4.
        int resultOffset = 0;
        // The otherResults block is always placed first.
        if (source instanceof SearchResultList) {
            resultOffset = 0;
        } else if (source instanceof VideoChannelResult) {
            if (mediaResult != null && position == 238) {
                if (otherResult instanceof BaseSearchResult) {
                    resultOffset++;
                }
            } else {
                if (otherResult instanceof BaseSearchResult) {
                    resultOffset++;
                }
                if (serviceResult instanceof BaseSearchResult) {
                    resultOffset += ((BaseSearchResult) serviceResult).count();
                }
                if (movieResult instanceof BaseSearchResult) {
                    resultOffset += ((BaseSearchResult) movieResult).count();
                }
                if (songResult instanceof BaseSearchResult) {
                    resultOffset += ((BaseSearchResult) songResult).count();
                }
                if (chatResult instanceof BaseSearchResult) {
                    resultOffset += ((BaseSearchResult) chatResult).count();
                }
            }
        } else if (source instanceof ServiceResultList) {
            if (serviceResult != null && position == 240) {
                if (otherResult instanceof BaseSearchResult) {
                    resultOffset++;
                }
            } else {
                if (otherResult instanceof BaseSearchResult) {
                    resultOffset++;
                }
                if (mediaResult instanceof BaseSearchResult) {
                    resultOffset += ((BaseSearchResult) mediaResult).count();
                }
                if (movieResult instanceof BaseSearchResult) {
                    resultOffset += ((BaseSearchResult) movieResult).count();
                }
                if (songResult instanceof BaseSearchResult) {
                    resultOffset += ((BaseSearchResult) songResult).count();
                }
                if (chatResult instanceof BaseSearchResult) {
                    resultOffset += ((BaseSearchResult) chatResult).count();
                }
            }
        } else if (source instanceof ContactResultList) {
            if (movieResult != null && position == 239) {
                if (otherResult instanceof BaseSearchResult) {
                    resultOffset++;
                }
            } else {
                if (otherResult instanceof BaseSearchResult) {
                    resultOffset++;
                }
                if (mediaResult instanceof BaseSearchResult) {
                    resultOffset += ((BaseSearchResult) mediaResult).count();
                }
                if (serviceResult instanceof BaseSearchResult) {
                    resultOffset += ((BaseSearchResult) serviceResult).count();
                }
                if (songResult instanceof BaseSearchResult) {
                    resultOffset += ((BaseSearchResult) songResult).count();
                }
                if (chatResult instanceof BaseSearchResult) {
                    resultOffset += ((BaseSearchResult) chatResult).count();
                }
            }
        } else if (source instanceof SearchModelResult) {
            if (songResult != null && position == 241) {
                if (otherResult instanceof BaseSearchResult) {
                    resultOffset++;
                }
            } else {
                if (otherResult instanceof BaseSearchResult) {
                    resultOffset++;
                }
                if (mediaResult instanceof BaseSearchResult) {
                    resultOffset += ((BaseSearchResult) mediaResult).count();
                }
                if (serviceResult instanceof BaseSearchResult) {
                    resultOffset += ((BaseSearchResult) serviceResult).count();
                }
                if (movieResult instanceof BaseSearchResult) {
                    resultOffset += ((BaseSearchResult) movieResult).count();
                }
                if (chatResult instanceof BaseSearchResult) {
                    resultOffset += ((BaseSearchResult) chatResult).count();
                }
            }
        } else if (source instanceof ItemResultList) {
            if (chatResult != null && position == 268) {
                if (otherResult instanceof BaseSearchResult) {
                    resultOffset++;
                }
            } else {
                if (otherResult instanceof BaseSearchResult) {
                    resultOffset++;
                }
                if (mediaResult instanceof BaseSearchResult) {
                    resultOffset += ((BaseSearchResult) mediaResult).count();
                }
                if (serviceResult instanceof BaseSearchResult) {
                    resultOffset += ((BaseSearchResult) serviceResult).count();
                }
                if (movieResult instanceof BaseSearchResult) {
                    resultOffset += ((BaseSearchResult) movieResult).count();
                }
                if (songResult instanceof BaseSearchResult) {
                    resultOffset += ((BaseSearchResult) songResult).count();
                }
            }
        } else {
            // A null source ends here too; applyLoadedData then inserts nothing, because it only
            // adds non-null data.
            resultOffset = -1;
        }
        // Caps the offset at the list size so the later add() never goes past the end; offset 4 on
        // a list of 2 becomes 2.
        if (items != null && resultOffset > items.size()) {
            return items.size();
        }
        return resultOffset;
    }

    /**
     * Run by searchHandler 500 ms after the last doSearch call.
     */
    private void runDoSearch() {
        Logger.info(logTag, "doSearchRunnable");
        searchOtherSources();
    }

    /**
     * The Bundle is attached with setArguments so the platform can recreate the fragment with the
     * same arguments.
     */
    public static SearchAllSuggestFragment newInstance(Bundle args) {
        SearchAllSuggestFragment fragment = new SearchAllSuggestFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Common end point for every source: onResultsLoaded and each callback's onComplete pass their
     * current data here, which may be null.
     */
    private void onSearchCompleted(Serializable serializable) {
        if (serializable != null) {
            Logger.info(logTag, "onSearchCompleted " + serializable.getClass().getCanonicalName());
        } else {
            Logger.info(logTag, "onSearchCompleted serializable is null");
        }
        // The first completion after resetSearch, or any completion while history is shown, clears
        // the list before the new block goes in.
        boolean isClearData = !hasSearched || activity.isShowingHistory();
        hasSearched = true;
        if (searchAdapter != null) {
            searchAdapter.setKeyword(keySearch);
        }
        applyLoadedData(searchAdapter, resultItems, serializable, isClearData, true);
        if (!activity.isShowingHistory()) {
            // Counts which of the seven flags are false; onResultsLoaded clears hasSuggestions and
            // each callback clears its loading flag before calling here.
            int count = 0;
            if (!hasSuggestions) {
                count++;
            }
            if (!loadingChannels) {
                count++;
            }
            if (!loadingVideos) {
                count++;
            }
            if (!loadingNews) {
                count++;
            }
            if (!loadingAlbums) {
                count++;
            }
            if (!loadingSongs) {
                count++;
            }
            if (!loadingTiin) {
                count++;
            }
            // With nothing to show and no active search, connectivity picks between the empty and
            // the error state.
            if (ListUtils.isEmpty(resultItems) && !hasActiveSearch() && autoLoadEnabled) {
                if (NetworkUtils.isConnected(activity)) {
                    showEmptyState();
                } else {
                    showErrorState();
                }
            } else if (count > 3 && ListUtils.isNotEmpty(resultItems)) {

                new Handler().postDelayed(
                        this::showSuccessState2,
                        250);
            }
        }
    }

    /**
     * Sets autoLoadEnabled again, so later completions may add headers and show the empty state.
     */
    private void searchOtherSources() {
        Logger.info(logTag, "searchOther source: " + this.position);
        autoLoadEnabled = true;
        // Every case calls the same four loads with 0; only the order of the calls changes with
        // position.
        switch (this.position) {
            case 239 -> {
                loadPlaylists(songTabLoader, 0);
                loadVideos(videoTabLoader, 0);
                loadChannels(channelTabLoader, 0);
                loadGroups(chatTabLoader, 0);
            }
            case 240 -> {
                loadVideos(videoTabLoader, 0);
                loadChannels(channelTabLoader, 0);
                loadPlaylists(songTabLoader, 0);
                loadGroups(chatTabLoader, 0);
            }
            case 241 -> {
                loadGroups(chatTabLoader, 0);
                loadVideos(videoTabLoader, 0);
                loadChannels(channelTabLoader, 0);
                loadPlaylists(songTabLoader, 0);
            }
            case 268 -> {
                loadVideos(videoTabLoader, 0);
                loadChannels(channelTabLoader, 0);
                loadPlaylists(songTabLoader, 0);
                loadGroups(chatTabLoader, 0);
            }
            default -> {
                loadVideos(videoTabLoader, 0);
                loadChannels(channelTabLoader, 0);
                loadPlaylists(songTabLoader, 0);
                loadGroups(chatTabLoader, 0);
            }
        }

        // Checked once right after the loads start; each later completion repeats this check in
        // onSearchCompleted.
        if (ListUtils.isEmpty(resultItems) && !hasActiveSearch() && autoLoadEnabled) {
            if (NetworkUtils.isConnected(activity)) {
                showEmptyState();
            } else {
                showErrorState();
            }
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The adapter keeps this same list, so later code clears and edits it in place.
        resultItems = new ArrayList<>();
        searchAdapter = new SearchAllAdapter(activity);
        searchAdapter.setItems(resultItems);
        searchAdapter.setListener(this);
        layoutManager = new CustomLinearLayoutManager(activity, CustomLinearLayoutManager.VERTICAL, false);
        BaseRecyclerAdapter.setupVerticalDefault(activity, recyclerView, layoutManager, searchAdapter,false);

        // Each callback is built only when its source is enabled in the settings.
        if (application != null) {
            if (application.getSettingBusiness().isVideoSearchEnabled()) {
                videoResults = new ResultCallback<ArrayList<Video>>() {
                    @Override
                    public void onResult(String query, ArrayList<Video> results) {
                        // A reply for any keyword other than the current keySearch is dropped, so
                        // a late reply from an earlier search cannot enter the new results.
                        if (!keySearch.equals(query)) return;
                        // An empty reply leaves mediaResults unchanged, so earlier channel data is
                        // kept.
                        SearchUtils.sortVideosByKeyword(keySearch, results, true);
                        if (ListUtils.isNotEmpty(results)) {
                            if (mediaResults == null) {
                                mediaResults = new VideoChannelResult();
                            }
                            mediaResults.setVideos(results);
                        }
                    }

                    @Override
                    public void onError(String error) {
                    }

                    @Override
                    public void onComplete() {
                        // The flag is cleared before onSearchCompleted so the count there sees
                        // this source as done; the count passed on is 0 when no videos were
                        // stored.
                        loadingVideos = false;
                        onSearchCompleted(mediaResults);
                        showResultCount((mediaResults == null || mediaResults.getVideos() == null) ? 0 : mediaResults.getVideos().size(), 3);
                    }
                };

                channelResults = new ResultCallback<ArrayList<Channel>>() {
                    @Override
                    public void onResult(String query, ArrayList<Channel> results) {
                        if (!keySearch.equals(query)) return;
                        SearchUtils.sortChannelsByKeyword(keySearch, results, true);
                        if (ListUtils.isNotEmpty(results)) {
                            if (mediaResults == null) {
                                mediaResults = new VideoChannelResult();
                            }
                            mediaResults.setChannels(results);
                        }
                    }

                    @Override
                    public void onError(String error) {
                    }

                    @Override
                    public void onComplete() {
                        loadingChannels = false;
                        onSearchCompleted(mediaResults);
                        showResultCount((mediaResults == null || mediaResults.getChannels() == null) ? 0 : mediaResults.getChannels().size(), 4);
                    }
                };
            }

            if (application.getSettingBusiness().isNewsSearchEnabled()) {
                newsResults = new ResultCallback<ArrayList<NewsItem>>() {
                    @Override
                    public void onResult(String query, ArrayList<NewsItem> results) {
                        // Each non-empty reply builds a new ServiceResultList, replacing any
                        // earlier one rather than merging.
                        if (ListUtils.isNotEmpty(results)) {
                            SearchUtils.sortListItemsByKeyword(keySearch, results, true);
                            playlistResults2 = new ServiceResultList(results);
                        }
                    }

                    @Override
                    public void onError(String error) {
                    }

                    @Override
                    public void onComplete() {
                        loadingNews = false;
                        onSearchCompleted(playlistResults2);
                        showResultCount((playlistResults2 == null || playlistResults2.getServices() == null) ? 0 : playlistResults2.getServices().size(), 7);
                    }
                };
            }
            if (application.getSettingBusiness().isMovieSearchEnabled()) {
                playlistResults = new ResultCallback<ArrayList<Film>>() {
                    @Override
                    public void onResult(String query, ArrayList<Film> results) {
                        if (!keySearch.equals(query)) return;
                        SearchUtils.sortMediaItemsByKeyword(keySearch, results, true);
                        if (ListUtils.isNotEmpty(results)) {
                            // Replaces any earlier movieResults rather than merging into it.
                            movieResults = new ContactResultList(results);
                        }
                    }

                    @Override
                    public void onError(String error) {
                    }

                    @Override
                    public void onComplete() {
                        loadingAlbums = false;
                        onSearchCompleted(movieResults);
                        showResultCount((movieResults == null || movieResults.getContacts() == null) ? 0 : movieResults.getContacts().size(), 5);
                    }
                };
            }
            if (application.getSettingBusiness().isMusicSearchEnabled()) {
                groupResults = new ResultCallback<ArrayList<RestSearchSuggest.Group>>() {
                    @Override
                    public void onResult(String query, ArrayList<RestSearchSuggest.Group> results) {
                        if (!keySearch.equals(query)) return;
                        if (ListUtils.isNotEmpty(results)) {
                            // Groups are matched by groupValue: "song" docs become the suggestions
                            // and "video" docs the models of one shared SearchModelResult; null
                            // groups, groups without docs and any other value are skipped.
                            for (int i = 0; i < results.size(); i++) {
                                if (results.get(i) != null && results.get(i).doclist != null && ListUtils.isNotEmpty(results.get(i).doclist.docs)) {
                                    if ("song".equals(results.get(i).groupValue)) {
                                        //song
                                        SearchUtils.sortSearchModelsByKeyword(keySearch, results.get(i).doclist.docs, true, false);
                                        if (ListUtils.isNotEmpty(results.get(i).doclist.docs)) {
                                            if (songVideoResults == null) {
                                                songVideoResults = new SearchModelResult();
                                            }
                                            songVideoResults.setSuggestions(results.get(i).doclist.docs);
                                        }
                                    } else if ("video".equals(results.get(i).groupValue)) {
                                        //video
                                        SearchUtils.sortSearchModelsByKeyword(keySearch, results.get(i).doclist.docs, true, false);
                                        if (ListUtils.isNotEmpty(results.get(i).doclist.docs)) {
                                            if (songVideoResults == null) {
                                                songVideoResults = new SearchModelResult();
                                            }
                                            songVideoResults.setModels(results.get(i).doclist.docs);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(String error) {
                    }

                    @Override
                    public void onComplete() {
                        // Two counts come from one reply, one for the suggestions list and one for
                        // the models list, each 0 when missing.
                        loadingSongs = false;
                        onSearchCompleted(songVideoResults);
                        showResultCount((songVideoResults == null || songVideoResults.getSuggestions() == null) ? 0 : songVideoResults.getSuggestions().size(), 6);
                        showResultCount((songVideoResults == null || songVideoResults.getModels() == null) ? 0 : songVideoResults.getModels().size(), 8);
                    }
                };
            }

            // Contact and phone lists are loaded here if not yet loaded, ahead of initComparators.
            ContactManager contactManager = application.getContactBusiness();
            if (!contactManager.isContactListLoaded()) {
                contactManager.loadContactList();
            }
            if (!contactManager.isPhoneListLoaded()) {
                contactManager.loadPhoneList();
            }
            initComparators();
            if (application.getSettingBusiness().isTiinSearchEnabled()) {
                tiinResults = new ResultCallback<ArrayList<TiinArticle>>() {
                    @Override
                    public void onResult(String query, ArrayList<TiinArticle> results) {
                        // A non-empty reply replaces chatResults with a new ItemResultList of the
                        // sorted articles.
                        if (ListUtils.isNotEmpty(results)) {
                            SearchUtils.sortGroupItemsByKeyword(keySearch, results, true);
                            chatResults = new ItemResultList(results);
                        }
                    }

                    @Override
                    public void onError(String error) {
                    }

                    @Override
                    public void onComplete() {
                        loadingTiin = false;
                        onSearchCompleted(chatResults);
                        showResultCount((chatResults == null || chatResults.getItems() == null) ? 0 : chatResults.getItems().size(), 9);
                    }
                };
            }
        }
    }

    @Override
    public void onEvent(Object event) {
        // Events are handed to the host activity, and dropped when there is none.
        if (activity != null) {
            activity.onEvent(event);
        }
    }

    @Override
    protected void updateSearchTitle() {
        // Cleared in place so the adapter, which holds the same list, shows nothing after
        // notifyDataSetChanged.
        if (resultItems == null) {
            resultItems = new ArrayList<>();
        } else {
            resultItems.clear();
        }
        if (searchAdapter != null) {
            searchAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResultsLoaded(String keyword, ArrayList<Object> list) {
        // Cleared before the early return, so onSearchCompleted counts suggestions as done even
        // when this reply is ignored.
        hasSuggestions = false;
        // Ignored while history is shown or when the fragment is not attached.
        if (activity == null || !isAdded() || activity.isShowingHistory()) {
            return;
        }
        // A null or empty list leaves otherResults null, which computeResultOffset and
        // addTabHeader read as having no otherResults block.
        otherResults = null;
        if (ListUtils.isNotEmpty(list)) {
            otherResults = new SearchResultList();
            otherResults.setItems(list);
        }
        onSearchCompleted(otherResults);
        showResultCount(otherResults == null || otherResults.getItems() == null ? 0 : otherResults.getItems().size(), 2);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The handler exists only from here on; a doSearch call before this point runs
        // searchOtherSources without the delay.
        searchHandler = new Handler();
    }

    /**
     * Swaps in one block of data: removes blocks of the same type, inserts the new one at its
     * computed offset, may add a tab header, then notifies the adapter and scrolls to the top.
     */
    protected void applyLoadedData(SearchAllAdapter adapter, ArrayList<Object> resultItems, Serializable data, boolean isClearData, boolean addTabTitle) {
        Logger.info(logTag, "onLoadDataSuccess isClearData: " + isClearData);
        if (resultItems == null) {
            resultItems = new ArrayList<>();
        }
        // Clearing is reported with one notifyDataSetChanged before any removal or insert.
        if (isClearData) {
            resultItems.clear();
            if (adapter != null) {
                adapter.setKeyword(this.keySearch);
                adapter.notifyDataSetChanged();
            }
        }
        if (ListUtils.isNotEmpty(resultItems)) {
            // Walks backward so removing index i does not shift the indices still to visit; a new
            // VideoChannelResult removes both the videos block and the channels block.
            for (int i = resultItems.size() - 1; i >= 0; i--) {
                if (data instanceof SearchResultList && resultItems.get(i) instanceof SearchResultList) {
                    resultItems.remove(i);
                    if (adapter != null) {
                        adapter.notifyItemRemoved(i);
                    }
                } else if (data instanceof VideoChannelResult && resultItems.get(i) instanceof VideoChannelResult) {
                    resultItems.remove(i);
                    if (adapter != null) {
                        adapter.notifyItemRemoved(i);
                    }
                } else if (data instanceof ServiceResultList && resultItems.get(i) instanceof ServiceResultList) {
                    resultItems.remove(i);
                    if (adapter != null) {
                        adapter.notifyItemRemoved(i);
                    }
                } else if (data instanceof ContactResultList && resultItems.get(i) instanceof ContactResultList) {
                    resultItems.remove(i);
                    if (adapter != null) {
                        adapter.notifyItemRemoved(i);
                    }
                } else if (data instanceof SearchModelResult && resultItems.get(i) instanceof SearchModelResult) {
                    resultItems.remove(i);
                    if (adapter != null) {
                        adapter.notifyItemRemoved(i);
                    }
                } else if (data instanceof ItemResultList && resultItems.get(i) instanceof ItemResultList) {
                    resultItems.remove(i);
                    if (adapter != null) {
                        adapter.notifyItemRemoved(i);
                    }
                }
            }
        }

        // Computed after the removals, so the offset counts only the blocks still in the list.
        int offset = computeResultOffset(resultItems, otherResults, mediaResults, playlistResults2, movieResults, songVideoResults, chatResults, data);
        boolean shouldNotifyItemInserted = false;
        // Only an offset inside the current list allows a single-item notify; appending at the end
        // (offset equal to size) falls back to notifyDataSetChanged.
        if (offset < resultItems.size() && offset >= 0) {
            shouldNotifyItemInserted = true;
        }
        offset = offset > resultItems.size() ? resultItems.size() : offset;

        int sizeBeforeInsert = resultItems.size();
        // contains() compares with equals, so data already in the list is not added twice.
        if (data != null && !resultItems.contains(data)) {
            // Split into two blocks at the same offset: channels go in first and videos then push
            // them down. Example at offset 1: [A, B] becomes [A, channels, B] and then [A, videos,
            // channels, B].
            if (data instanceof VideoChannelResult) {
                VideoChannelResult newSearch = (VideoChannelResult) data;
                if (newSearch.getChannels() != null) {
                    VideoChannelResult localItem = new VideoChannelResult();
                    localItem.setChannels(newSearch.getChannels());
                    resultItems.add(offset, localItem);
                }

                if (newSearch.getVideos() != null) {
                    VideoChannelResult localItem = new VideoChannelResult();
                    localItem.setVideos(newSearch.getVideos());
                    resultItems.add(offset, localItem);
                }
            } else {
                resultItems.add(offset, data);
            }
        }

        int sizeAfterInsert = resultItems.size();
        addTabHeader();

        if (adapter != null) {
            adapter.setKeyword(this.keySearch);
            // notifyItemInserted is used only when exactly one block went in and addTabHeader
            // added nothing; a split video and channel insert (2 items) or a new header falls back
            // to notifyDataSetChanged.
            if (shouldNotifyItemInserted && sizeAfterInsert - sizeBeforeInsert == 1 && resultItems.size() == sizeAfterInsert) {
                Logger.info(logTag, "onLoadDataSuccess notifyItemInserted " + offset);
                adapter.notifyItemInserted(offset);
            } else {
                Logger.info(logTag, "onLoadDataSuccess notifyDataSetChanged " + offset);
                adapter.notifyDataSetChanged();
            }
        }
        // Every load scrolls the list back to its first item.
        if(layoutManager != null) {
            layoutManager.scrollToPositionWithOffset(0, 0);
        }
    }

    private void showSuccessState2() {
        showSuccessState(true);
    }

    @Override
    public void resetSearch() {
        // Nulling the six fields makes computeResultOffset and addTabHeader treat every source as
        // empty for the next keyword.
        otherResults = null;
        mediaResults = null;
        playlistResults2 = null;
        movieResults = null;
        songVideoResults = null;
        chatResults = null;

        currentTabHeader = null;

        // The loaders are never assigned, so nothing is cancelled here. A reply for the old keyword
        // that is still on its way is dropped by its callback, which checks the reply's key.
        if (videoTabLoader != null) videoTabLoader.cancel();
        if (channelTabLoader != null) channelTabLoader.cancel();
        if (movieTabLoader != null) movieTabLoader.cancel();
        if (songTabLoader != null) songTabLoader.cancel();
        if (chatTabLoader != null) chatTabLoader.cancel();
        if (miscTabLoader != null) miscTabLoader.cancel();

        // Its listener is set to null before cancel(true), and the field is nulled.
        if (searchTask != null) {
            searchTask.setListener(null);
            searchTask.cancel(true);
            searchTask = null;
        }

        // hasSearched false makes the next completion clear the list; all flags are set false, not
        // true.
        hasSearched = false;
        hasSuggestions = false;
        loadingChannels = false;
        loadingVideos = false;
        loadingNews = false;
        loadingAlbums = false;
        loadingSongs = false;
        loadingTiin = false;
    }

    @Override
    public void doSearch() {
        // Order matters: the old state is reset before showLoadingState and startSearchTask, so
        // nothing from the previous keyword remains when the new task starts.
        pendingReload = false;
        Logger.debug(logTag, "doSearch keySearch: " + keySearch);
        if (activity != null && isAdded()) {
            activity.showSearchResults();
        }

        resetSearch();
        showLoadingState();

        // Held false until searchOtherSources runs, so a completion in the 500 ms window neither
        // adds a header nor shows the empty state.
        autoLoadEnabled = false;

        startSearchTask();

        // Repeated calls within 500 ms drop the earlier post, so only the last call runs
        // searchOtherSources, while startSearchTask still runs on every call.
        if (searchHandler != null) {
            searchHandler.removeCallbacks(doSearchRunnable);
            searchHandler.postDelayed(doSearchRunnable, 500);
        } else {
            searchOtherSources();
        }
    }

    @Override
    public String getFragmentTag() {
        // Fixed tag, the same for every instance.
        return "SearchAllSuggestFragment";
    }
}
