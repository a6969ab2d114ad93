/*
 * Base class for one tab of a search screen: it holds the shared views, keyword and request state,
 * runs remote and contact searches, and routes a picked result to the host SearchAllActivity. The
 * host is stored in onAttach, views are bound in onCreateView, and onActivityCreated reads the
 * tab's POSITION and TYPE arguments before initViews wires listeners. A new keyword arrives
 * through onKeySearchUpdated, which resets the tab and then either calls the subclass's doSearch
 * at once if the tab is visible or sets pendingReload so setUserVisibleHint runs it later. Each
 * load method cancels the previous request, checks a feature setting, raises a loading flag and
 * passes the keyword, page size 20 and a page value to a lazily built SearchApi, which reports to
 * the ResultCallback fields. The show*State methods switch the shared views between the loading,
 * empty, error and result layouts, and the selection callbacks open the chosen item and record the
 * keyword or item in search history.
 */
package com.jalrolix.mocha.module.search.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import app.chat.ChatManager;
import app.chat.ContactManager;
import app.game.iq.http.HttpRequest;
import app.home.model.film.Film;
import app.listener.DefaultItemEventListener;
import app.util.ListUtils;
import app.util.Logger;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.feed.MixedFeedAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.helper.ContactPrefixHelper;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.helper.PhoneNumberHelper;
import com.jalrolix.mocha.helper.UiUtils;
import com.jalrolix.mocha.helper.api.InviteFriendHelper;
import com.jalrolix.mocha.helper.api.SocialApi;
import com.jalrolix.mocha.helper.hometab.ContactSuggestHelper;
import com.jalrolix.mocha.model.tab_video.Channel;
import com.jalrolix.mocha.model.tab_video.Video;
import com.jalrolix.mocha.module.keeng.base.BaseFragment2;
import com.jalrolix.mocha.module.keeng.model.SearchModel;
import com.jalrolix.mocha.module.keeng.network.restpaser.RestSearchSuggest;
import com.jalrolix.mocha.module.keeng.utils.KeengModelConverter;
import com.jalrolix.mocha.module.newsdetail.model.NewsItem;
import com.jalrolix.mocha.module.newdetails.activity.NewsDetailActivity;
import com.jalrolix.mocha.module.search.activity.SearchAllActivity;
import com.jalrolix.mocha.module.search.SearchApi;
import api.callback.ResultCallback;
import com.jalrolix.mocha.module.search.event.KeySearchChangeEvent;
import com.jalrolix.mocha.module.search.listener.ChannelSearchListener;
import com.jalrolix.mocha.module.search.listener.PagingSearchListener;
import com.jalrolix.mocha.module.search.listener.SearchActionListener;
import com.jalrolix.mocha.module.search.listener.SearchModelListener;
import com.jalrolix.mocha.module.search.listener.SearchResultListener;
import com.jalrolix.mocha.module.search.listener.ServiceSearchListener;
import com.jalrolix.mocha.module.search.listener.VideoSearchListener;
import com.jalrolix.mocha.module.search.model.ContactProvisional;
import com.jalrolix.mocha.module.search.model.KeySearchPair;
import com.jalrolix.mocha.module.search.model.SearchHistory;
import com.jalrolix.mocha.module.contact.search.SearchContactsTask;
import com.jalrolix.mocha.module.tiin.activitytiin.TiinDetailActivity;
import com.jalrolix.mocha.module.tiin.model.TiinArticle;
import com.jalrolix.mocha.ui.tabvideo.listener.ChannelListener;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Locale;

/**
 * Subclasses supply doSearch, resetSearch and updateSearchTitle. The ResultCallback fields are
 * never assigned in this class, so the load methods pass SearchApi whatever a subclass has stored
 * in them before the call.
 */
public abstract class SearchFragment
    extends BaseFragment2
    implements SearchActionListener, VideoSearchListener, ServiceSearchListener,
               ChannelSearchListener, SearchModelListener, ChannelListener,
               SearchResultListener, PagingSearchListener {
    /**
     * Pull-to-refresh is disabled in initViews. The empty and success states still call
     * setRefreshing(false) to stop any running indicator.
     */
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView      recyclerView;
    /**
     * Lists recent searches through recentAdapter. It sits inside llRecent, whose visibility
     * updateRecentVisibility controls.
     */
    @BindView(R.id.rvRecent)
    RecyclerView rvRecent;
    /**
     * position and searchType are read from the "POSITION" and "TYPE" arguments in
     * onActivityCreated and stay 0 when no bundle is given. searchType chooses the empty-state
     * icon and texts in showEmptyState.
     */
    protected int                  position;
    protected int                  searchType;
    /**
     * Set in onActivityCreated from the host's Application. It is null before that, which is why
     * most methods return early when it is null.
     */
    protected ApplicationController application;
    @BindView(R.id.empty_layout)
    View viewEmpty;
    @BindView(R.id.empty_progress)
    View progressEmpty;
    /**
     * Every state method hides this view, and no method in this class shows it.
     */
    @BindView(R.id.progress_loading)
    View progressLoading;
    @BindView(R.id.tvEmptyTitle)
    TextView tvEmptyTitle;
    @BindView(R.id.empty_text)
    TextView tvEmpty;
    @BindView(R.id.llEmptyLayout)
    LinearLayout llEmptyLayout;
    @BindView(R.id.llRecent)
    LinearLayout llRecent;
    /**
     * In the error state this text is shown when a network is available; tvEmptyRetry2 is shown
     * instead when there is none.
     */
    @BindView(R.id.empty_retry_text1)
    TextView tvEmptyRetry1;
    @BindView(R.id.empty_retry_text2)
    TextView tvEmptyRetry2;
    @BindView(R.id.icEmpty)
    ImageView                  icEmpty;
    /**
     * Wired to onRetryClick in initViews. Only showErrorState makes it visible; the loading and
     * empty states hide it.
     */
    @BindView(R.id.empty_retry_button)
    ImageView                  btnEmptyRetry;
    @BindView(R.id.tvResultCount)
    TextView tvResultCount;
    protected ArrayList<Object>          resultItems;
    private MixedFeedAdapter             recentAdapter;
    /**
     * Starts true and is set back to true before each doSearch that this class triggers, from
     * retry, a keyword change or a deferred reload.
     */
    protected boolean                    needReload   = true;
    protected Unbinder                   unbinder;
    /**
     * Cast from the Context in onAttach, so attaching to any host that is not a SearchAllActivity
     * throws ClassCastException.
     */
    protected SearchAllActivity          activity;
    /**
     * Starts as an empty string and is replaced only by onKeySearchUpdated. Every load method and
     * most history records use it.
     */
    protected String                     keySearch    = "";
    /**
     * Holds at most one contact search: startSearchTask detaches and cancels the old task before
     * creating a new one.
     */
    protected SearchContactsTask         searchTask;
    /**
     * All four comparators stay null until initComparators runs. startSearchTask passes them to
     * the contact search task.
     */
    protected Comparator<String>         descendingNameComparator;
    protected Comparator<String>         descendingTitleComparator;
    protected Comparator<Object>         nameComparator;
    protected Comparator<Object>         idComparator;
    // service
    private SearchApi service;
    protected ResultCallback<ArrayList<Channel>>        channelResults;
    protected ResultCallback<ArrayList<RestSearchSuggest.Group>> groupResults;
    /**
     * videoSearchResults receives the music search run with type "video" in loadVideoSearch, while
     * videoResults receives loadVideos.
     */
    protected ResultCallback<ArrayList<SearchModel>>    songResults,
        videoSearchResults;
    protected ResultCallback<ArrayList<Video>>          videoResults;
    /**
     * The load methods set these flags to true, but this class never sets them back to false.
     * onSearchFailed sets hasSuggestions, and hasActiveSearch reports whether any of them is set.
     */
    protected boolean                    hasSuggestions, loadingVideos, loadingChannels,
        loadingSongs, loadingNews, loadingTiin, loadingAlbums;
    protected ResultCallback<ArrayList<NewsItem>> newsResults;
    protected ResultCallback<ArrayList<Film>> playlistResults;
    protected ResultCallback<ArrayList<TiinArticle>> tiinResults;
    /**
     * Time of the newest key event applied by onKeySearchUpdated. An event whose time is equal to
     * or older than this value is ignored.
     */
    protected long lastKeySearchId = 0;
    /**
     * True when the keyword changed while the tab was not visible to the user. setUserVisibleHint
     * clears it and runs the search once the tab is shown.
     */
    protected boolean pendingReload;
    /**
     * Called on retry, on an accepted non-empty keyword while the tab is visible, and when a
     * hidden tab with a pending reload becomes visible.
     */
    public abstract void doSearch();
    /**
     * Called for each accepted keyword change before the new search starts, and again in
     * onDestroyView.
     */
    public abstract void resetSearch();
    /**
     * Builds a fresh adapter with an empty list on each call, so it must run before
     * loadRecentSearches, whose result handler writes into recentAdapter. Created and detached
     * events both go to ContactSuggestHelper.onItemClick, and an animated event goes to callUser.
     */
    private void setupRecentList() {
        recentAdapter = new MixedFeedAdapter(application, new ArrayList<>());
        recentAdapter.setListener(new DefaultItemEventListener() {
            @Override
            public void onItemCreated(Object item) {
                super.onItemCreated(item);
                ContactSuggestHelper.getInstance(application).onItemClick(activity, item);
            }

            @Override
            public void onItemDetached(Object item) {
                super.onItemDetached(item);
                ContactSuggestHelper.getInstance(application).onItemClick(activity, item);
            }

            @Override
            public void onItemAnimated(Object item) {
                super.onItemAnimated(item);
                ContactSuggestHelper.getInstance(application).callUser(activity, item);
            }

            @Override
            public void onItemFocused(Object item) {
                super.onItemFocused(item);
                // Only a Contact item opens the invite prompt with its name and jid number; any
                // other item type is ignored here.
                if (item instanceof Contact) {
                    Contact contact = (Contact) item;
                    InviteFriendHelper.getInstance().showRecommendInvite(application, activity, contact.getName(), contact.getJidNumber(), false);
                }
            }

            @Override
            public void onItemHovered(Object item) {
                super.onItemHovered(item);
                // Casts the item to Contact without a type check, so this event is expected only
                // for Contact items.
                application.getCallManager().startVideoCallWithPermission(activity, (Contact) item, false);
            }
        });

        // Vertical list with reverseLayout false, so the first recent search is drawn at the top.
        rvRecent.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        rvRecent.setItemAnimator(new DefaultItemAnimator());
        rvRecent.setAdapter(recentAdapter);
    }

    @SuppressLint("CheckResult")
    private void loadRecentSearches() {
        // The query runs on the computation scheduler and the result is delivered on the main
        // thread, where the adapter can be touched. The error handler is empty, so a failed query
        // leaves the list as it was. The subscription is not kept, which is what the CheckResult
        // suppression covers.
        Observable.fromCallable(this::queryRecentSearches)
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::showRecentSearches, throwable -> {
                });
    }

    private ArrayList queryRecentSearches() throws Exception {
        return application.getContactBusiness().getRecentSearchList();
    }

    private void showRecentSearches(ArrayList recents) throws Exception {
        // The adapter gets its own copy of the list, then notifyDataSetChanged redraws every row.
        recentAdapter.replaceItems(new ArrayList<>(recents));
        recentAdapter.notifyDataSetChanged();
    }

    /**
     * Forces needReload so the subclass's doSearch treats the retry as a fresh load.
     */
    private void onRetryClick(View view) {
        needReload = true;
        doSearch();
    }

    /**
     * This and the other callbacks below that only switch the host's tab do nothing when no host
     * has been attached.
     */
    @Override
    public void onClose() {
        if (activity != null) {
            activity.showChatTab();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_search_all;
    }

    /**
     * The method-level lock on this fragment already serializes callers, so one SearchApi is
     * created per fragment on first use and every load method reuses it.
     */
    public synchronized SearchApi getSearchService() {
        if (service == null) {
            synchronized (SearchApi.class) {
                service = new SearchApi();
            }
        }
        return service;
    }

    @Override
    public void onSearchEmpty() {
        if (activity != null) {
            activity.showNewsTab();
        }
    }

    /**
     * descendingNameComparator and descendingTitleComparator both invert case-insensitive order:
     * for "apple" and "Banana", compare returns "Banana".compareToIgnoreCase("apple") > 0, so
     * "Banana" sorts first.
     */
    protected void initComparators() {
        descendingNameComparator = new Comparator<String>() {
            @Override
            public int compare(String andatRanh, String koAndatRanh) {
                return koAndatRanh.compareToIgnoreCase(andatRanh);
            }
        };
        descendingTitleComparator = new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return rhs.compareToIgnoreCase(lhs);
            }
        };
        // A non-ContactProvisional item or a null display name counts as "", which sorts before
        // any real name. Names are trimmed and lower-cased first, so " Bob" and "alice" compare as
        // "bob" and "alice", and alice comes first.
        nameComparator = new Comparator<Object>() {
            @Override
            public int compare(Object lhs, Object rhs) {
                String n1 = lhs instanceof ContactProvisional ? ((ContactProvisional) lhs).getDisplayName() : "";
                n1 = n1 == null ? "" : n1.trim().toLowerCase(Locale.US);
                String n2 = rhs instanceof ContactProvisional ? ((ContactProvisional) rhs).getDisplayName() : "";
                n2 = n2 == null ? "" : n2.trim().toLowerCase(Locale.US);
                return n1.compareToIgnoreCase(n2);
            }
        };
        // Sorts by the last activity time of a wrapped ThreadModel, newest first. Other items
        // count as 0 and move to the end. With times 100 and 200, t2.compareTo(t1) is positive, so
        // the item at 200 comes first. Any exception makes the pair compare equal.
        idComparator = new Comparator<Object>() {
            @Override
            public int compare(Object lhs, Object rhs) {
                Long t1 = 0L;
                Long t2 = 0L;
                try {
                    t1 = lhs instanceof ContactProvisional && ((ContactProvisional) lhs).getContact() instanceof ThreadModel ? ((ThreadModel) ((ContactProvisional) lhs).getContact()).getLastActivityTime() : 0;
                    t2 = rhs instanceof ContactProvisional && ((ContactProvisional) rhs).getContact() instanceof ThreadModel ? ((ThreadModel) ((ContactProvisional) rhs).getContact()).getLastActivityTime() : 0;
                } catch (Exception e) {
                    return 0;
                }
                return t2.compareTo(t1);
            }
        };
    }

    @Override
    public void onSearchEnd() {
        if (activity != null) {
            activity.showMoviesTab();
        }
    }

    /**
     * The listener added here is removed again in onDestroyView. Touching the result list or the
     * empty view hides the keyboard.
     */
    protected void initViews() {
        if (application != null) application.getInjectedBusiness().addListener(this);
        if (swipeRefreshLayout != null) swipeRefreshLayout.setEnabled(false);

        UiUtils.setupHideKeyboardOnTouch(recyclerView, activity);
        UiUtils.setupHideKeyboardOnTouch(viewEmpty, activity);
        if (btnEmptyRetry != null) {
            btnEmptyRetry.setOnClickListener(this::onRetryClick);
        }
    }

    /**
     * Replaces the recent adapter before starting the query, so rows from an earlier call are
     * dropped.
     */
    public void loadData() {
        setupRecentList();
        loadRecentSearches();
    }

    protected abstract void updateSearchTitle();

    /**
     * Returns true while any loading flag or hasSuggestions is set. Because this class never
     * clears the flags, clearing them is left to subclass code.
     */
    protected boolean hasActiveSearch() {
        return hasSuggestions || loadingVideos || loadingChannels ||
            loadingAlbums || loadingSongs || loadingNews || loadingTiin;
    }
    @Override
    public void onBack() {
        if (activity != null) {
            activity.requireLogin();
        }
    }
    /**
     * The isAdded check skips the title refresh when the fragment is not attached to its host.
     */
    protected void notifyActivityReady() {
        if (activity != null && isAdded()) {
            activity.refreshTabTitles();
        }
    }
    /**
     * Offset is page * 20, so page 0 asks for items 0-19 and page 2 for items 40-59. The old
     * request is cancelled before the setting check, so with video disabled it is dropped and no
     * new one starts.
     */
    protected void loadChannels(HttpRequest prev, int page) {
        if (prev != null) prev.cancel();
        if (application == null || !application.getSettingBusiness().isVideoEnabled()) return;
        loadingChannels = true;
        getSearchService().searchChannels(keySearch, 20, page * 20, channelResults, true);
    }
    /**
     * Types 2 and 101 both play a video, 20 and 100 both open a playlist, and 909 opens the film
     * action. An unknown type opens nothing but still records the keyword in history.
     */
    @Override public void onModelSelected(SearchModel model) {
        if (activity == null || activity.isFinishing()) return;
        if (model == null) return;
        activity.hideKeyboard();
        SearchHistory history = new SearchHistory();
        switch (model.getType()) {
            case 1:
                activity.playSong(KeengModelConverter.searchToAllModel(model, DomainManager.getInstance(activity).getKeengThumbUrl()));
                break;
            case 2:
                activity.playVideo(KeengModelConverter.searchToAllModel(model, DomainManager.getInstance(activity).getKeengThumbUrl()));
                break;
            case 3:
                activity.openAlbum(KeengModelConverter.searchToAllModel(model, DomainManager.getInstance(activity).getKeengThumbUrl()));
                break;
            case 101:
                activity.playVideo(KeengModelConverter.searchToAllModel(model, DomainManager.getInstance(activity).getKeengThumbUrl()));
                break;
            case 20:
            case 100:
                activity.playPlaylist(KeengModelConverter.searchToPlayList(model));
                break;
            case 4:
                activity.openTopic(KeengModelConverter.searchToTopic(model, DomainManager.getInstance(activity).getKeengThumbUrl()));
                break;
            case 909:
                activity.showMediaAction(KeengModelConverter.searchToFilm(model));
                break;
        }
        history.setTarget(keySearch);
        activity.trackKeywordSearch(history);
    }
    /**
     * The listener is cleared before cancel so that results from the old task no longer reach this
     * fragment. The thread pool executor lets the task run in parallel instead of queuing behind
     * other AsyncTasks on the serial default.
     */
    protected void startSearchTask() {
        if (searchTask != null) {
            searchTask.setListener(null);
            searchTask.cancel(true);
            searchTask = null;
        }
        if (application == null) return;
        searchTask = new SearchContactsTask(application);
        searchTask.setListener(this);
        searchTask.setSecondaryComparator(nameComparator);
        // Recent-activity order is primary and display-name order breaks ties, as described in
        // initComparators.
        searchTask.setPrimaryComparator(idComparator);
        searchTask.setKeyComparator(descendingTitleComparator);
        searchTask.setNameComparator(descendingNameComparator);
        searchTask.setViettelOnly(false);
        searchTask.setAllowInvite(true);
        searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, keySearch);
    }
    /**
     * Uses the music search with type "video", gated by the music setting. It raises loadingSongs,
     * the same flag as the song and group loads, not loadingVideos.
     */
    protected void loadVideoSearch(HttpRequest prev, int page) {
        if (prev != null) prev.cancel();
        if (application == null) return;
        if (application.getSettingBusiness().isMusicEnabled()) {
            loadingSongs = true;
            getSearchService().searchMusic(keySearch, 20, page * 20, "video", videoSearchResults, true);
        }
    }
    /**
     * Unlike the other selection handlers, this one records the Channel object itself in history
     * instead of the keyword.
     */
    @Override public void onChannelSelected(Channel channel) {
        if (activity == null || application == null) return;
        activity.hideKeyboard();
        application.getAppComponent().getTabVideoView().onChannelClick(activity, channel);
        SearchHistory history = new SearchHistory();
        history.setTarget(channel);
        activity.trackKeywordSearch(history);
    }
    /**
     * Gated by the movie setting. Results go to playlistResults as Film items and raise
     * loadingAlbums.
     */
    protected void loadPlaylists(HttpRequest filprev, int page) {
        if (filprev != null) filprev.cancel();
        if (application == null) return;
        if (application.getSettingBusiness().isMovieEnabled()) {
            loadingAlbums = true;
            getSearchService().searchMovies(keySearch, 20, page * 20, playlistResults, true);
        }
    }
    @Override public void onSearchStart() {
        if (activity == null) return;
        activity.showMusicTab();
    }
    /**
     * Requests up to 20 song or video suggestions with no offset, so every page value sends the
     * same query.
     */
    protected void loadGroups(HttpRequest prev, int page) {
        if (prev != null) prev.cancel();
        if (application == null) return;
        if (application.getSettingBusiness().isMusicEnabled()) {
            loadingSongs = true;
            getSearchService().searchMusicSuggest(keySearch, 20, "(song or video)", groupResults, true);
        }
    }
    /**
     * Passes page as it is, not page * 20 as the offset-based loads do, so page 2 sends 2 here but
     * 40 to loadVideos.
     */
    protected void loadNews(HttpRequest prev, int page) {
        if (prev != null) prev.cancel();
        if (application == null) return;
        if (application.getSettingBusiness().isNewsEnabled()) {
            loadingNews = true;
            getSearchService().searchNews(keySearch, 20, page, newsResults, true);
        }
    }
    /**
     * Turns the typed keyword into a phone number and opens a chat with it. It maps a four-digit
     * prefix if one matches, falls back to the raw keyword, parses it with the account's region,
     * and rejects unparsable input, the user's own number and invalid numbers with a short toast.
     */
    @Override
    public void onKeyPairSelected(KeySearchPair keySearchPair) {
        if (activity == null || application == null) return;
        activity.hideKeyboard();
        String keySearch = ContactPrefixHelper.getInstance(application).mapFourDigitPrefix(keySearchPair.getKeySearch());
        if (ListUtils.isEmpty(keySearch)) keySearch = keySearchPair.getKeySearch();
        String regionCode = application.getAccountBusinessSafe().getRegionCode();
        Phonenumber.PhoneNumber phoneNumber = PhoneNumberHelper.getInstance().parsePhoneNumber(application.getPhoneNumberUtil(), keySearch, regionCode);
        if (phoneNumber == null) {
            activity.showMessageOnUi(activity.getString(R.string.msg_not_phone_number), Toast.LENGTH_SHORT);
            return;
        }
        // The number is formatted as E.164 and then normalized, so it can be compared with the
        // account's jid number and used as the new contact's jid.
        String formatPhone = application.getPhoneNumberUtil().format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164);
        formatPhone = PhoneNumberHelper.getInstance().normalizeNumber(formatPhone);
        String myNumber = application.getAccountBusinessSafe().getJidNumber();
        if (ListUtils.isNotEmpty(formatPhone) && formatPhone.equals(myNumber)) {
            activity.showMessageOnUi(activity.getString(R.string.msg_not_send_me), Toast.LENGTH_SHORT);
            return;
        }
        if (!PhoneNumberHelper.getInstance().isValidPhoneNumber(application.getPhoneNumberUtil(), phoneNumber)) {
            activity.showMessageOnUi(activity.getString(R.string.msg_not_phone_number), Toast.LENGTH_SHORT);
            return;
        }
        ArrayList<String> numbers = new ArrayList<>();
        numbers.add(formatPhone);
        // Both callbacks dismiss this dialog, but onSuccess skips that when the activity or
        // application is null.
        activity.showLoadingDialog(null, activity.getString(R.string.waiting));
        // Final copy of the normalized number so the anonymous callback can use it.
        final String inputNumber = formatPhone;
        SocialApi.getInstance(application).getContactInfo(numbers, new SocialApi.InfoNumberCallback() {
            @Override
            public void onSuccess(ArrayList<Contact> response) {
                if (activity == null || application == null) {
                    return;//activity ko ton tai
                }
                activity.dismissLoadingDialog();
                ContactManager contactBusiness = application.getContactBusiness();
                // An empty or null response creates a local contact with state 0. A non-empty
                // response updates the local contact from its first entry only. Both paths then
                // open the thread for the typed number.
                if (response == null || response.isEmpty()) {
                    //ko ton tai trong db => tao contact moi
                    Contact contact = new Contact();
                    contact.setJidNumber(inputNumber);
                    contact.setState(0);
                    contactBusiness.insertContact(contact, true);
                    ThreadModel thread = application.getThreadManager().findOrCreateThread(inputNumber);
                    thread.setIsMuted(false);
                    NavigationHelper.openChatThread(activity, thread);
                } else {
                    contactBusiness.updateContact(response.get(0), true, true);
                    NavigationHelper.openChatThread(activity, application.getThreadManager().findOrCreateThread(inputNumber));
                }
                // The host is finished 150 ms after the chat screen is opened, not at once;
                // finishIfAlive does nothing if the host is already finishing.
                new Handler().postDelayed(this::finishIfAlive,150);
            }

            private void finishIfAlive() {
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
            }

            @Override
            public void onError(int code) {
                // The error code is ignored; every failure shows the same server-error message.
                if (activity != null) {
                    activity.dismissLoadingDialog();
                    activity.showMessageOnUi(activity.getString(R.string.e500_internal_server_error), Toast.LENGTH_SHORT);
                }
            }
        });
    }
    /**
     * Same paging as loadChannels, with type "song" and results in songResults, gated by the music
     * setting.
     */
    protected void loadSongSearch(HttpRequest prev, int page) {
        if (prev != null) prev.cancel();
        if (application == null) return;
        if (application.getSettingBusiness().isMusicEnabled()) {
            loadingSongs = true;
            getSearchService().searchMusic(keySearch, 20, page * 20, "song", songResults, true);
        }
    }
    /**
     * Like loadNews, this passes page itself instead of an item offset.
     */
    protected void loadTiin(HttpRequest prev, int page) {
        if (prev != null) prev.cancel();
        if (application == null) return;
        if (application.getSettingBusiness().isTiinEnabled()) {
            loadingTiin = true;
            getSearchService().searchTiin(keySearch, 20, page, tiinResults, true);
        }
    }
    /**
     * Gated by the video setting; the offset is page * 20, as in loadChannels.
     */
    protected void loadVideos(HttpRequest prev, int page) {
        if (prev != null) prev.cancel();
        if (application == null) return;
        if (application.getSettingBusiness().isVideoEnabled()) {
            loadingVideos = true;
            getSearchService().searchVideos(keySearch, 20, page * 20, videoResults, true);
        }
    }

    /**
     * The host is switched from the history view to the results view first. The empty layout then
     * shows a "not found" title, hint and an icon chosen by searchType. Type 2 shows the contact
     * icon, 3 and 8 video, 5 film, 6 music, 4 channel, and 7 and 9 news.
     */
    protected void showEmptyState() {
        Logger.info(TAG, "showLoadedEmpty");
        if (activity != null && isAdded() && activity.isShowingHistory()) {
            activity.showSearchResults();
        }
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
        }
        if (viewEmpty != null) {
            viewEmpty.setVisibility(View.VISIBLE);
        }
        if (llEmptyLayout != null) {
            llEmptyLayout.setVisibility(View.VISIBLE);
            tvEmpty.setText(R.string.not_found_search_hint);
            tvEmptyTitle.setText(R.string.not_find);
            switch (searchType) {
                case 2:
                    icEmpty.setImageResource(R.drawable.ic_empty_contact);
                    break;
                case 3:
                case 8:
                    icEmpty.setImageResource(R.drawable.ic_empty_video);
                    break;
                case 5:
                    icEmpty.setImageResource(R.drawable.ic_empty_film);
                    break;
                case 6:
                    icEmpty.setImageResource(R.drawable.ic_empty_music);
                    break;
                case 4:
                    icEmpty.setImageResource(R.drawable.ic_empty_channel);
                    break;
                case 7:
                case 9:
                    icEmpty.setImageResource(R.drawable.ic_empty_news);
                    break;
                // For any other type, such as the default 0, the history icon is used, and an
                // empty history list swaps in the "no history" title and hint.
                default:
                    if (activity.getSearchHistories().isEmpty()) {
                        tvEmpty.setText(R.string.no_history_search_hint);
                        tvEmptyTitle.setText(R.string.no_history_search);
                    }
                    icEmpty.setImageResource(R.drawable.ic_empty_history);
                    break;
            }
        }
        if (progressEmpty != null) progressEmpty.setVisibility(View.GONE);
        if (tvEmptyRetry1 != null) tvEmptyRetry1.setVisibility(View.GONE);
        if (tvEmptyRetry2 != null) tvEmptyRetry2.setVisibility(View.GONE);
        if (btnEmptyRetry != null) btnEmptyRetry.setVisibility(View.GONE);
        if (progressLoading != null) progressLoading.setVisibility(View.GONE);
    }

    /**
     * Shows the retry button and hides the "not found" layout. The network check decides which
     * retry text appears, so the user sees a different message when offline.
     */
    protected void showErrorState() {
        Logger.info(TAG, "showLoadedError");
        if (activity != null && isAdded() && activity.isShowingHistory()) {
            activity.showSearchResults();
        }
        if (recyclerView != null) recyclerView.setVisibility(View.GONE);
        if (viewEmpty != null) viewEmpty.setVisibility(View.VISIBLE);
        if (btnEmptyRetry != null) btnEmptyRetry.setVisibility(View.VISIBLE);
        if (progressEmpty != null) progressEmpty.setVisibility(View.GONE);
        if (llEmptyLayout != null) llEmptyLayout.setVisibility(View.GONE);
        if (NetworkUtils.isNetworkAvailable(mActivity)) {
            if (tvEmptyRetry1 != null) tvEmptyRetry1.setVisibility(View.VISIBLE);
            if (tvEmptyRetry2 != null) tvEmptyRetry2.setVisibility(View.GONE);
        } else {
            if (tvEmptyRetry1 != null) tvEmptyRetry1.setVisibility(View.GONE);
            if (tvEmptyRetry2 != null) tvEmptyRetry2.setVisibility(View.VISIBLE);
        }
        if (progressLoading != null) progressLoading.setVisibility(View.GONE);
    }

    /**
     * Shows the result list and hides the empty view.
     */
    protected void showSuccessState(boolean hasNextPage) {
        Logger.info(TAG, "showLoadedSuccess");
        if (activity != null && isAdded() && activity.isShowingHistory()) {
            activity.showSearchResults();
        }
        if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
        if (recyclerView != null) recyclerView.setVisibility(View.VISIBLE);
        if (viewEmpty != null) viewEmpty.setVisibility(View.GONE);
        if (progressLoading != null) progressLoading.setVisibility(View.GONE);
    }
    /**
     * Events arriving out of order are dropped: after an event at time 100, one at time 90 is
     * ignored. An empty keyword resets the tab and only refreshes its title. A non-empty keyword
     * searches at once when visible, otherwise it sets pendingReload.
     */
    public void onKeySearchUpdated(KeySearchChangeEvent event) {
        Logger.debug(TAG, "updateKeySearch: " + event);
        if (lastKeySearchId < event.getCurrentTime()) {
            lastKeySearchId = event.getCurrentTime();
            this.keySearch = event.getKeySearch();
            resetSearch();
            needReload = true;
            // Only a SearchAllSubmitFragment tab asks the host to refresh all tab titles on each
            // keyword change.
            if (this instanceof SearchAllSubmitFragment) {
                notifyActivityReady();
            }
            if (ListUtils.isNotEmpty(keySearch)) {
                pendingReload = !getUserVisibleHint();
                if (getUserVisibleHint()) {
                    doSearch();
                }
            } else {
                updateSearchTitle();
            }
        }
    }
    /**
     * The recent list is visible only when show is true and the adapter holds at least one item.
     * The call is skipped before setupRecentList has created the adapter.
     */
    public void updateRecentVisibility(boolean show) {
        if (llRecent != null && recentAdapter != null) {
            llRecent.setVisibility(recentAdapter.getItemCount() > 0 && show ? View.VISIBLE : View.GONE);
        }
    }

    @Override public void onSearchFinished() {
        if (activity == null) return;
        activity.showMvTab();
    }
    /**
     * Counts above 20 show the max-result string instead of a number, so 25 shows that string and
     * 7 shows "7". The count line appears only in a SearchAllSubmitFragment tab with a count above
     * 0, using the singular string for 1. The tab at index temp is retitled in every case.
     */
    protected void showResultCount(int kotlin, int temp) {
        if (activity == null || !isAdded()) return;
        String count = kotlin > 20 ? getString(R.string.search_max_result) : String.valueOf(kotlin);
        if (tvResultCount != null) {
            if (kotlin > 0 && this instanceof SearchAllSubmitFragment) {
                tvResultCount.setVisibility(View.VISIBLE);
                tvResultCount.setText(Html.fromHtml(getString(kotlin == 1 ? R.string.search_tab_result : R.string.search_tab_results, count)));
            } else {
                tvResultCount.setVisibility(View.GONE);
            }
        }
        activity.setTabTitle(temp, count);
    }
    @Override public void onHeaderClick() {
        if (activity == null) return;
        activity.showChannelTab();
    }
    /**
     * Hands the video to the video tab's onVideoDownload and records the keyword in history.
     */
    @Override public void onVideoSelected(Video video) {
        if (activity == null || application == null) return;
        activity.hideKeyboard();
        application.getAppComponent().getTabVideoView().onVideoDownload(activity, video);
        SearchHistory history = new SearchHistory();
        history.setTarget(keySearch);
        activity.trackKeywordSearch(history);
    }
    @Override public void onMoreClick() {
        if (activity == null) return;
        activity.showVideoTab();
    }
    /**
     * Opens the article detail screen with the article as the "module" extra and "fromTiin" set to
     * false.
     */
    @Override public void onItemClick(TiinArticle item) {
        if (activity == null) return;
        Intent intent = new Intent(activity, TiinDetailActivity.class);
        intent.putExtra("fromTiin", false);
        intent.putExtra("module", item);
        activity.startActivity(intent);
        SearchHistory history = new SearchHistory();
        history.setTarget(keySearch);
        activity.trackKeywordSearch(history);
    }

    /**
     * Setting hasSuggestions makes hasActiveSearch report true.
     */
    @Override
    public void onSearchFailed() {
        hasSuggestions = true;
    }
    /**
     * Shows the empty view with its progress indicator and hides the "not found" layout and every
     * retry control while a search runs.
     */
    protected void showLoadingState() {
        Logger.info(TAG, "showLoading");
        if (activity != null && isAdded() && activity.isShowingHistory()) {
            activity.showSearchResults();
        }
        if (viewEmpty != null) viewEmpty.setVisibility(View.VISIBLE);
        if (progressEmpty != null) progressEmpty.setVisibility(View.VISIBLE);
        if (llEmptyLayout != null) llEmptyLayout.setVisibility(View.GONE);
        if (tvEmptyRetry1 != null) tvEmptyRetry1.setVisibility(View.GONE);
        if (tvEmptyRetry2 != null) tvEmptyRetry2.setVisibility(View.GONE);
        if (btnEmptyRetry != null) btnEmptyRetry.setVisibility(View.GONE);
        if (progressLoading != null) progressLoading.setVisibility(View.GONE);
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mActivity comes from the base fragment and is used here to reach the Application
        // instance.
        application = (ApplicationController) mActivity.getApplication();
        Bundle bundle = getArguments();
        if (bundle != null) {
            position = bundle.getInt("POSITION");
            searchType = bundle.getInt("TYPE");
        }
        initViews();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host reference is kept after detach, since this class never clears it.
        activity = (SearchAllActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View kotlin = super.onCreateView(inflater, container, savedInstanceState);
        // The binder is kept so onDestroyView can unbind the views.
        unbinder = ButterKnife.bind(this, kotlin);
        return kotlin;
    }

    /**
     * The listener that initViews registered with the injected business is removed, since
     * initViews registers it again for the next view. Views are unbound before resetSearch runs,
     * so ButterKnife has already nulled the bound fields at that point.
     */
    @Override
    public void onDestroyView() {
        if (application != null) application.getInjectedBusiness().removeListener(this);
        if (unbinder != null) unbinder.unbind();
        resetSearch();
        super.onDestroyView();
    }
    @Override public void onItemSelected(Film item) {
        if (activity == null || application == null) return;
        activity.hideKeyboard();
        application.getAppComponent().getTabVideoView().loadWithErrorHandler(activity, item);
        SearchHistory history = new SearchHistory();
        history.setTarget(keySearch);
        activity.trackKeywordSearch(history);
    }
    @Override public void onServiceSelected(NewsItem item) {
        if (activity == null) return;
        activity.hideKeyboard();
        Intent intent = new Intent(activity, NewsDetailActivity.class);
        intent.putExtra("fromNetNews", true);
        intent.putExtra("KEY_NEWS_ITEM_SELECT", item);
        activity.startActivity(intent);
        SearchHistory history = new SearchHistory();
        history.setTarget(keySearch);
        activity.trackKeywordSearch(history);
    }

    /**
     * Runs a search deferred by onKeySearchUpdated once the tab becomes visible, provided the
     * keyword is still non-empty. pendingReload is cleared first, so the deferred search runs only
     * once.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && pendingReload && ListUtils.isNotEmpty(keySearch)) {
            pendingReload = false;
            needReload = true;
            doSearch();
        }
    }
    /**
     * The three channel listener callbacks are empty, so following, opening and unfollowing from
     * search results do nothing in this class.
     */
    @Override public void onChannelFollowed(Channel channel) {}
    @Override public void onChannelOpened(Channel channel) {}
    @Override public void onChannelUnfollowed(Channel channel) {}
    @Override
    public void onLoadMore() {
        if (activity == null) return;
        activity.showTiinTab();
    }

    /**
     * A ContactProvisional is unwrapped to its contact first. A thread opens directly and is added
     * to history only when its thread type is 0. A contact opens its found or created thread, or a
     * direct chat when none is returned, and is always added to history. For any other item type
     * nothing happens and the host stays open.
     */
    @Override
    public void onResultSelected(Object item) {
        if (activity == null || application == null) return;
        activity.hideKeyboard();
        item = item instanceof ContactProvisional ? ((ContactProvisional) item).getContact() : item;
        if (item instanceof ThreadModel) {
            NavigationHelper.openChatThread(activity, (ThreadModel) item);
            if (((ThreadModel) item).getThreadType() == 0) {
                SearchHistory history = new SearchHistory();
                history.setTarget(item);
                activity.trackKeywordSearch(history);
            }
            activity.finish();
        } else if (item instanceof Contact) {
            ChatManager threadBusiness = application.getThreadManager();
            ThreadModel thread = threadBusiness.findOrCreateThread(((Contact) item).getJidNumber());
            if (thread == null) {
                NavigationHelper.openChatWithContact(activity, (Contact) item);
            } else {
                NavigationHelper.openChatThread(mActivity, thread);
            }
            SearchHistory history = new SearchHistory();
            history.setTarget(item);
            activity.trackKeywordSearch(history);
            activity.finish();
        }
    }
}
