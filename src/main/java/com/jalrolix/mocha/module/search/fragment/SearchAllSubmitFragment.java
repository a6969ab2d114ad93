/*
 * Shows the full result list for one search tab chosen by searchType. initViews picks the list
 * layout and, for values 3 to 9, builds a ResultCallback that sorts each page by keySearch and
 * hands it to appendResults; value 2 starts loading at once and its batch arrives through
 * onResultsLoaded. doSearch starts the load for the current tab and page, onLoadMore2 advances the
 * page while more pages seem available, and resetSearch cancels work in flight. appendResults is
 * the shared sink, and needReload, currentPage and canLoadMore together decide whether a batch
 * replaces the list or extends it.
 */
package com.jalrolix.mocha.module.search.fragment;

import android.os.Bundle;

import app.home.model.film.Film;
import app.game.iq.http.HttpRequest;
import app.util.ListUtils;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.model.tab_video.Channel;
import com.jalrolix.mocha.model.tab_video.Video;
import com.jalrolix.mocha.module.keeng.model.SearchModel;
import com.jalrolix.mocha.module.newsdetail.model.NewsItem;
import com.jalrolix.mocha.module.search.adapter.SearchDetailAdapter;
import api.callback.ResultCallback;
import com.jalrolix.mocha.module.home.SearchUtils;
import com.jalrolix.mocha.module.tiin.model.TiinArticle;

import java.util.ArrayList;

public class SearchAllSubmitFragment extends SearchFragment implements BaseRecyclerAdapter.OnLoadMoreListener{


    /**
     * Page index passed to the loaders. It is reset to 0 on a reload, or to 1 in the 7 and 9
     * branches, and a value of 0 also tells appendResults to replace the list rather than append.
     */
    int currentPage;
    private SearchDetailAdapter resultAdapter;
    /**
     * Set only by appendResults from the size of a non-empty batch and cleared at every doSearch,
     * so at most one load-more request runs until its results arrive.
     */
    private boolean canLoadMore = false;
    private HttpRequest searchRequest;

    public static SearchAllSubmitFragment newInstance(Bundle args) {
        SearchAllSubmitFragment fragment = new SearchAllSubmitFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs after the base class set up its views, so activity and recyclerView are available. The
     * adapter keeps this very list object, which is why later code clears and refills resultItems
     * instead of assigning a new list.
     */
    @Override
    protected void initViews() {
        super.initViews();

        resultItems = new ArrayList<>();
        resultAdapter = new SearchDetailAdapter(activity);
        resultAdapter.setType(248);
        resultAdapter.setItems(resultItems);
        resultAdapter.setListener(this);

        // Value 2 loads right away after initComparators; the other listed values only register a
        // load-more listener and a callback here and wait for doSearch. Unlisted values get a
        // plain vertical list with no callback, and doSearch starts no load for them.
        switch (searchType) {
            case 2:
                BaseRecyclerAdapter.setupVerticalDefault(activity, recyclerView, null, resultAdapter, false);
                initComparators();
                loadData();
                break;
            case 3:
                BaseRecyclerAdapter.setupVerticalSpacing(activity, recyclerView,
                        null, resultAdapter, R.drawable.divider_default);
                BaseRecyclerAdapter.addLoadMoreListener(recyclerView, this);

                videoResults = new ResultCallback<ArrayList<Video>>() {
                    @Override
                    public void onResult(String key, ArrayList<Video> videos) {
                        // Each page is sorted on its own before it is appended, so a later page is
                        // never re-sorted against earlier ones.
                        SearchUtils.sortVideosByKeyword(keySearch, videos, false);
                        appendResults(videos);
                    }

                    @Override
                    public void onComplete() {
                        // The count passed is the whole list so far, not this page: a first page
                        // of 15 and a second of 10 show 25.
                        loadingVideos = false;
                        showResultCount(resultItems != null ? resultItems.size() : 0, 3);
                    }

                    @Override
                    public void onError(String errorMessage) {
                        showEmptyState2();
                    }
                };
                break;
            case 4:
                BaseRecyclerAdapter.setupVerticalDefault(activity, recyclerView,
                        null, resultAdapter, true);
                BaseRecyclerAdapter.addLoadMoreListener(recyclerView, this);

                channelResults = new ResultCallback<ArrayList<Channel>>() {
                    @Override
                    public void onResult(String key, ArrayList<Channel> channelList) {
                        SearchUtils.sortChannelsByKeyword(keySearch, channelList, false);
                        appendResults(channelList);
                    }

                    @Override
                    public void onComplete() {
                        loadingChannels = false;
                        showResultCount(resultItems != null ? resultItems.size() : 0, 4);
                    }

                    @Override
                    public void onError(String errorMessage) {
                        showEmptyState2();
                    }
                };
                break;
            case 5:
                BaseRecyclerAdapter.setupGrid(activity, recyclerView, null,
                        resultAdapter, 2, R.dimen.padding_16, true);
                BaseRecyclerAdapter.addLoadMoreListener(recyclerView, this);
                playlistResults = new ResultCallback<ArrayList<Film>>() {
                    @Override
                    public void onResult(String key, ArrayList<Film> movieList) {
                        SearchUtils.sortMediaItemsByKeyword(keySearch, movieList, false);
                        appendResults(movieList);
                    }

                    @Override
                    public void onComplete() {
                        loadingAlbums = false;
                        showResultCount(resultItems != null ? resultItems.size() : 0, 5);
                    }

                    @Override
                    public void onError(String errorMessage) {
                        showEmptyState2();
                    }
                };
                break;
            case 6:
                BaseRecyclerAdapter.setupVerticalSpacing(activity, recyclerView,
                        null, resultAdapter, R.drawable.divider_default);
                BaseRecyclerAdapter.addLoadMoreListener(recyclerView, this);
                songResults = new ResultCallback<ArrayList<SearchModel>>() {
                    @Override
                    public void onResult(String key, ArrayList<SearchModel> songList) {
                        SearchUtils.sortSearchModelsByKeyword(keySearch, songList, false, false);
                        appendResults(songList);
                    }

                    @Override
                    public void onComplete() {
                        loadingSongs = false;
                        showResultCount(resultItems != null ? resultItems.size() : 0, 6);
                    }

                    @Override
                    public void onError(String errorMessage) {
                        showEmptyState2();
                    }
                };
                break;
            case 7:
                BaseRecyclerAdapter.setupVerticalSpacing(activity, recyclerView,
                        null, resultAdapter, R.drawable.divider_default);
                BaseRecyclerAdapter.addLoadMoreListener(recyclerView, this);
                newsResults = new ResultCallback<ArrayList<NewsItem>>() {
                    @Override
                    public void onResult(String key, ArrayList<NewsItem> newsList) {
                        SearchUtils.sortListItemsByKeyword(keySearch, newsList, false);
                        appendResults(newsList);
                    }

                    @Override
                    public void onComplete() {
                        loadingNews = false;
                        showResultCount(resultItems != null ? resultItems.size() : 0, 7);
                    }

                    @Override
                    public void onError(String errorMessage) {
                        showEmptyState2();
                    }
                };
                break;
            case 8:
                BaseRecyclerAdapter.setupVerticalSpacing(activity, recyclerView,
                        null, resultAdapter, R.drawable.divider_default);
                BaseRecyclerAdapter.addLoadMoreListener(recyclerView, this);
                videoSearchResults = new ResultCallback<ArrayList<SearchModel>>() {
                    @Override
                    public void onResult(String key, ArrayList<SearchModel> cinemaCatalogueModels) {
                        SearchUtils.sortSearchModelsByKeyword(keySearch, cinemaCatalogueModels, false, false);
                        appendResults(cinemaCatalogueModels);
                    }

                    @Override
                    public void onComplete() {
                        loadingSongs = false;
                        showResultCount(resultItems != null ? resultItems.size() : 0, 8);
                    }

                    @Override
                    public void onError(String errorMessage) {
                        showEmptyState2();
                    }
                };
                break;
            case 9:
                BaseRecyclerAdapter.setupVerticalSpacing(activity, recyclerView,
                        null, resultAdapter, R.drawable.divider_default);
                BaseRecyclerAdapter.addLoadMoreListener(recyclerView, this);
                tiinResults = new ResultCallback<ArrayList<TiinArticle>>() {
                    @Override
                    public void onResult(String key, ArrayList<TiinArticle> tiinList) {
                        SearchUtils.sortGroupItemsByKeyword(keySearch, tiinList, false);
                        appendResults(tiinList);
                    }

                    @Override
                    public void onComplete() {
                        loadingTiin = false;
                        showResultCount(resultItems != null ? resultItems.size() : 0, 9);
                    }

                    @Override
                    public void onError(String errorMessage) {
                        showEmptyState2();
                    }
                };
                break;
            default:
                BaseRecyclerAdapter.setupVerticalDefault(activity, recyclerView, null, resultAdapter, false);
                break;
        }
    }

    /**
     * Empties the list in place, keeping the object the adapter holds, so old results disappear
     * before the next search returns; unlike appendResults it leaves the empty or content state
     * unchanged.
     */
    @Override
    protected void updateSearchTitle() {

        if (resultItems == null){
            resultItems = new ArrayList<>();
        } else {
            resultItems.clear();
        }

        if (resultAdapter != null) {
            resultAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Called by the scroll listener added in initViews. Because doSearch clears canLoadMore,
     * further scroll callbacks are ignored until appendResults sees another page of more than ten
     * items; a short or empty page ends paging.
     */
    @Override
    public void onLoadMore2() {
        Logger.log(logTag, "onLoadMore canLoadMore: " + canLoadMore + ", currentPage: " + currentPage);
        if (canLoadMore) {
            currentPage++;
            doSearch();
        }
    }

    @Override
    public void onEvent(Object event) {
        if (activity != null) {
            activity.onEvent(event);
        }
    }

    /**
     * The error state appears only while nothing is listed, so a failed later page leaves the
     * earlier pages on screen.
     */
    protected void showEmptyState2() {
        if (ListUtils.isEmpty(resultItems)) {
            showErrorState();
        }
    }

    /**
     * Receives the value-2 results in one batch. The guard drops results that arrive after the
     * fragment is detached or the activity is finishing, since appendResults would touch views
     * then.
     */
    @Override
    public void onResultsLoaded(String key, ArrayList<Object> results) {
        hasSuggestions = false;
        if (activity == null || !isAdded() || activity.isFinishing()) return;

        appendResults(results);
        // Unlike the callback branches, the count shown is this batch's size, and a zero count
        // passes true to updateRecentVisibility.
        int resultCount = results == null? 0 : results.size();
        showResultCount(resultCount, 2);
        updateRecentVisibility(resultCount == 0);
    }

    /**
     * Takes a raw ArrayList so each tab's callback can share this method with its own element
     * type.
     */
    protected void appendResults(ArrayList results) {
        // A batch replaces the list on a reload or on page 0. For example, doSearch with
        // needReload set zeroes currentPage, so the first batch clears the old list and then
        // consumes needReload so the next page appends. In the branches whose pages start at 1,
        // needReload alone triggers the clear.
        if (needReload || currentPage == 0) {
            needReload = false;
            if (resultItems == null) {
                resultItems = new ArrayList<>();
            } else {
                resultItems.clear();
            }
        }

        if (ListUtils.isNotEmpty(results)) {
            // More than ten items counts as a sign another page exists: 11 enables load-more and
            // 10 disables it.
            canLoadMore = results.size() > 10;
            resultItems.addAll(results);
        }

        if (resultAdapter != null) {
            resultAdapter.setKeyword(keySearch);
            resultAdapter.notifyDataSetChanged();
        }


        // Checked on the whole list, not on the batch, so an empty later page keeps the success
        // state.
        if (ListUtils.isEmpty(resultItems)) {
            showEmptyState();
        }
        else {
            showSuccessState(false);
        }

    }

    /**
     * Copies follow state and follower count from the opened channel onto each listed Channel with
     * the same id, skips items of other types, and redraws only if one matched.
     */
    @Override
    public void onChannelOpened(Channel channel) {
        if (ListUtils.isNotEmpty(resultItems)) {
            boolean isExist = false;
            for (Object item : resultItems) {
                if (item instanceof Channel && ((Channel) item).getId().equals(channel.getId())) {
                    ((Channel) item).setFollow(channel.isFollow());
                    ((Channel) item).setNumFollow(channel.getNumFollow());
                    isExist = true;
                }
            }

            if (isExist && resultAdapter != null) {
                resultAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Cancels work in flight and clears every loading flag, but leaves resultItems, currentPage
     * and canLoadMore unchanged.
     */
    @Override
    public void resetSearch() {
        if (searchRequest != null) {
            searchRequest.cancel();
        }
        if (searchTask != null) {
            // The listener is removed before cancelling so a result delivered during cancellation
            // no longer reaches this fragment.
            searchTask.setListener(null);
            searchTask.cancel(true);
            searchTask = null;
        }
        hasSuggestions = false;
        loadingVideos = false;
        loadingChannels = false;
        loadingNews = false;
        loadingAlbums = false;
        loadingSongs = false;
        loadingTiin = false;
    }

    @Override
    public void doSearch() {
    Logger.log(logTag, "doSearch currentTabId: " + searchType + " - keySearch: " + keySearch);
        pendingReload = false;
        // Cleared up front so scroll events during the request cannot queue a second page;
        // appendResults sets it again.
        canLoadMore = false;
        if (activity != null && isAdded()) {
            activity.showSearchResults();
        }
        // needReload marks a fresh search, so the page returns to 0 and the loading state shows.
        // The flag stays set so that appendResults knows to clear the list.
        if (needReload) {
            showLoadingState();
            currentPage = 0;
        }
        // Value 2 runs the background task and ignores currentPage; the other listed values call
        // their loader with the shared request and the current page.
        switch (searchType) {
            case 2:
                startSearchTask();
                break;
            case 3:
                loadVideos(searchRequest, currentPage);
                break;
            case 4:
                loadChannels(searchRequest, currentPage);
                break;
            case 5:
                loadPlaylists(searchRequest, currentPage);
                break;
            case 6:
                loadSongSearch(searchRequest, currentPage);
                break;
            case 7:
                // this tab's pages start at 1
                if (needReload) {
                    currentPage = 1;
                }
                loadNews(searchRequest, currentPage);
                break;
            case 8:
                loadVideoSearch(searchRequest, currentPage);
                break;
            case 9:
                // this tab's pages start at 1
                if (needReload) {
                    currentPage = 1;
                }
                loadTiin(searchRequest, currentPage);
                break;
            default:
                break;
        }

    }

    @Override
    public String getScreenName() {
        return "SearchAllSubmitFragment";
    }
}
