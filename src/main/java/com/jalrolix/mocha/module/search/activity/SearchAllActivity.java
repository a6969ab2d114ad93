/*
 * Runs a search screen with one search box above a tab pager and a history list. The pager's tabs
 * are built once at creation, from the login state and the feature settings. Each change to the
 * trimmed query becomes a KeySearchChangeEvent that is handed to the pager adapter. Public methods
 * let other code switch tabs, retitle tabs, record history entries and flip between the history
 * panel and the result panel. Item menus opened by onEvent report the user's choice back through
 * onItemChanged, which carries out watch-later, favorite, share and download actions. The
 * showingHistory flag and the shared items list tie the text watcher, the history refresh and the
 * two visibility methods together.
 */
package com.jalrolix.mocha.module.search.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.api.MovieApi;
import app.api.util.ShareHelper;
import api.callback.ResultCallback;
import app.chat.SettingBusiness;
import app.database.dao.VideoDao;
import app.home.model.film.Film;
import app.listener.ChangeListener;
import app.util.AnalyticsTracker;
import app.util.ListUtils;
import app.util.Logger;
import app.util.MoreMenus;

import com.google.android.material.tabs.TabLayout;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.helper.SecurityHelper;
import com.jalrolix.mocha.helper.UiUtils;
import com.jalrolix.mocha.model.tab_video.Channel;
import com.jalrolix.mocha.model.tab_video.Video;
import com.jalrolix.mocha.module.keeng.model.AllModel;
import com.jalrolix.mocha.module.keeng.model.SearchModel;
import com.jalrolix.mocha.module.keeng.utils.KeengModelConverter;
import com.jalrolix.mocha.module.newsdetail.model.NewsItem;
import com.jalrolix.mocha.module.search.fragment.SearchAllSubmitFragment;
import com.jalrolix.mocha.module.search.fragment.SearchAllSuggestFragment;
import com.jalrolix.mocha.module.search.adapter.SearchAllAdapter;
import com.jalrolix.mocha.module.search.adapter.SearchPagerAdapter;
import com.jalrolix.mocha.module.search.event.KeySearchChangeEvent;
import com.jalrolix.mocha.module.search.listener.ContactSearchListener;
import com.jalrolix.mocha.module.search.model.SearchHistory;
import com.jalrolix.mocha.module.search.model.SearchHistoryResult;
import com.jalrolix.mocha.module.home.SearchUtils;
import com.jalrolix.mocha.module.tiin.model.TiinArticle;
import com.jalrolix.mocha.restful.WSOnMedia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves as the listener for its own pager and tab layout, for the history list through
 * ContactSearchListener, and for item menus through ChangeListener. The pager and tab callbacks
 * are left empty.
 */
public class SearchAllActivity extends BaseSlidingFragmentActivity
        implements ViewPager.OnPageChangeListener, TabLayout.OnTabSelectedListener,
        ContactSearchListener, ChangeListener {

    /**
     * Simple class name, used as the tag for the text watcher's debug logs.
     */
    private final String logTag = getClass().getSimpleName();

    @BindView(R.id.button_back)
    View btnBack;

    @BindView(R.id.button_clear)
    View btnClear;

    @BindView(R.id.edit_search)
    EditText editSearch;

    @BindView(R.id.tab_layout)
    TabLayout tabLayout;

    @BindView(R.id.view_pager)
    ViewPager viewPager;

    @BindView(R.id.layout_result)
    View viewResult;

    @BindView(R.id.layout_no_history_search)
    View viewNoHistory;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    /**
     * True while the history panel, not the result pager, is the visible one. refreshHistory
     * re-applies visibility only when this is set, so results stay on screen while history changes
     * behind them.
     */
    private boolean showingHistory = true;

    private SearchPagerAdapter tabAdapter;

    /**
     * Rows of the history list. refreshHistory keeps at most one SearchHistoryResult here, at
     * index 0. The list is created in initSearchViews and handed to searchAdapter, so it must
     * exist before refreshHistory runs.
     */
    private ArrayList<Object> items;

    private SearchAllAdapter searchAdapter;

    /**
     * Trimmed text of the search box, set by the text watcher. It is null until the first text
     * change and is an empty string, not null, when the box is blank.
     */
    private String keySearch;
    /**
     * Value of the POSITION extra, 0 when the extra is missing. It is put in every tab fragment's
     * bundle and in each search event, and it also decides which tab opens first.
     */
    private int initialPosition;

    private ApplicationController applicationController;
    /**
     * Pager index of each optional tab, taken from the adapter count at the moment the tab is
     * added. -1 means the tab was not created, and the matching show...Tab method then does
     * nothing.
     */
    private int chatTabIndex = -1;
    private int videoTabIndex = -1;
    private int channelTabIndex = -1;
    private int moviesTabIndex = -1;
    private int musicTabIndex = -1;
    private int newsTabIndex = -1;
    private int mvTabIndex = -1;
    private int tiinTabIndex = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_all);
        ButterKnife.bind(this);

        applicationController = (ApplicationController) getApplication();

        // getIntExtra returns 0 for a missing extra. The catch only guards the read, so
        // initialPosition keeps its default of 0 if it fails.
        try {
            Intent intent = getIntent();
            initialPosition = intent.getIntExtra("POSITION", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The order matters. initSearchViews creates items and searchAdapter, and refreshHistory
        // needs both; items.add would throw on a null list.
        initTabs();
        initSearchViews();
        refreshHistory();
    }

    private void initTabs() {
        // Tab order follows the order of the blocks below. Each tab's numeric id goes both into
        // its bundle TYPE and into addFragmentWithId, and setTabTitle later finds the tab again by
        // that id.
        tabAdapter = new SearchPagerAdapter(getSupportFragmentManager());
        Bundle bundle = new Bundle();
        bundle.putInt("POSITION", initialPosition);
        bundle.putInt("TYPE", 1);
        SearchAllSuggestFragment allFragment = SearchAllSuggestFragment.newInstance(bundle);
        // The all tab is always present, at index 0 with id 1. setTabTitle has no case for id 1,
        // so this title never changes.
        tabAdapter.addFragmentWithId(allFragment, getString(R.string.search_tab_all), 1);

        // index of the last added tab, the "all" tab being at 0
        int numTab = 0;
        // tab opened first, chosen by the screen the search was started from
        int selectedTab = 0;

        // Anonymous users get no chat tab, which moves every later tab down one index. That is why
        // each index is read from getCount instead of being a constant.
        if (!applicationController.getAccountBusinessSafe().isAnonymousLogin()) {
            chatTabIndex = tabAdapter.getCount();
            Bundle chatBundle = new Bundle();
            chatBundle.putInt("POSITION", initialPosition);
            chatBundle.putInt("TYPE", 2);
            SearchAllSubmitFragment chatFragment = SearchAllSubmitFragment.newInstance(chatBundle);
            tabAdapter.addFragmentWithId(chatFragment, getString(R.string.search_tab_chat), 2);
            numTab += 1;
        }

        // Each optional tab below depends on one flag from these settings.
        SettingBusiness featureConfig = applicationController.getSettingBusiness();
        if (featureConfig.isVideoEnabled()) {
            videoTabIndex = tabAdapter.getCount();
            Bundle videoBundle = new Bundle();
            videoBundle.putInt("POSITION", initialPosition);
            videoBundle.putInt("TYPE", 3);
            SearchAllSubmitFragment videoFragment = SearchAllSubmitFragment.newInstance(videoBundle);
            tabAdapter.addFragmentWithId(videoFragment, getString(R.string.search_tab_video), 3);
            numTab += 1;
        }

        if (featureConfig.isMovieEnabled()) {
            moviesTabIndex = tabAdapter.getCount();
            Bundle moviesBundle = new Bundle();
            moviesBundle.putInt("POSITION", initialPosition);
            moviesBundle.putInt("TYPE", 5);
            SearchAllSubmitFragment moviesFragment = SearchAllSubmitFragment.newInstance(moviesBundle);
            tabAdapter.addFragmentWithId(moviesFragment, getString(R.string.search_tab_movies), 5);
            numTab += 1;
        }

        if (featureConfig.isMusicEnabled()) {
            musicTabIndex = tabAdapter.getCount();
            Bundle musicBundle = new Bundle();
            musicBundle.putInt("POSITION", initialPosition);
            musicBundle.putInt("TYPE", 6);
            SearchAllSubmitFragment musicFragment = SearchAllSubmitFragment.newInstance(musicBundle);
            tabAdapter.addFragmentWithId(musicFragment, getString(R.string.search_tab_music), 6);
            numTab += 1;
        }

        // The MV tab is gated by the same music setting, so the music and MV tabs appear or vanish
        // together.
        if (featureConfig.isMusicEnabled()) {
            mvTabIndex = tabAdapter.getCount();
            Bundle mvsBundle = new Bundle();
            mvsBundle.putInt("POSITION", initialPosition);
            mvsBundle.putInt("TYPE", 8);
            SearchAllSubmitFragment mvFragment = SearchAllSubmitFragment.newInstance(mvsBundle);
            tabAdapter.addFragmentWithId(mvFragment, getString(R.string.search_tab_mv), 8);
            numTab += 1;
        }

        // The channel tab shares the video setting but comes after music and MV. Its index
        // therefore differs from videoTabIndex by the number of movie, music and MV tabs present.
        if (featureConfig.isVideoEnabled()) {
            channelTabIndex = tabAdapter.getCount();
            Bundle channelBundle = new Bundle();
            channelBundle.putInt("POSITION", initialPosition);
            channelBundle.putInt("TYPE", 4);
            SearchAllSubmitFragment channelFragment = SearchAllSubmitFragment.newInstance(channelBundle);
            tabAdapter.addFragmentWithId(channelFragment, getString(R.string.search_tab_channel), 4);
            numTab += 1;
        }

        if (featureConfig.isTiinEnabled()) {
            tiinTabIndex = tabAdapter.getCount();
            Bundle channelBundle = new Bundle();
            channelBundle.putInt("POSITION", initialPosition);
            channelBundle.putInt("TYPE", 9);
            SearchAllSubmitFragment tiinFragment = SearchAllSubmitFragment.newInstance(channelBundle);
            tabAdapter.addFragmentWithId(tiinFragment, getString(R.string.tab_tiin), 9);
            numTab += 1;
            // Here numTab equals this tab's pager index, because the all tab holds 0 and each
            // added tab adds one. Example: logged in with every feature on gives chat 1, video 2,
            // movies 3, music 4, MV 5, channel 6, tiin 7, so numTab is 7.
            if (initialPosition == 268) {
                selectedTab = numTab;
            }
        }

        if (featureConfig.isNewsEnabled()) {
            newsTabIndex = tabAdapter.getCount();
            Bundle newsBundle = new Bundle();
            newsBundle.putInt("POSITION", initialPosition);
            newsBundle.putInt("TYPE", 7);
            SearchAllSubmitFragment newsFragment = SearchAllSubmitFragment.newInstance(newsBundle);
            tabAdapter.addFragmentWithId(newsFragment, getString(R.string.search_tab_news), 7);
            numTab += 1;
            // Each start position matches at most one of the two checks. selectedTab ends as the
            // tiin or news index, or stays 0 to open the all tab for any other start position.
            if (initialPosition == 240) {
                selectedTab = numTab;
            }
        }

        // The adapter is attached only after every fragment has been added, so the pager sees the
        // final tab count.
        viewPager.setAdapter(tabAdapter);
        tabAdapter.notifyDataSetChanged();

        if (tabAdapter != null) {
            int countSubTab = tabAdapter.getCount();
            // A page limit equal to the tab count keeps every page alive, so no tab fragment is
            // destroyed when the user swipes away from it.
            viewPager.setOffscreenPageLimit(countSubTab);
            // Four or more tabs make the strip scrollable and centered. Three or fewer fill the
            // width; for example, an anonymous user with only video on gets all, video and
            // channel.
            if (countSubTab > 3) {
                tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
                tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            } else {
                tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
                tabLayout.setTabMode(TabLayout.MODE_FIXED);
            }
        }

        // The first page is chosen before the tab layout is linked to the pager.
        viewPager.setCurrentItem(selectedTab);

        // Registers this activity for page and tab callbacks, whose bodies are empty.
        viewPager.addOnPageChangeListener(this);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(this);
    }

    /**
     * Set only once the delayed keyboard show in showKeyboardOnStart has run. Until then, focus
     * changes on the search box do not open the keyboard.
     */
    private boolean keyboardRequested = false;

    private void initSearchViews() {
        UiUtils.setupHideKeyboardOnTouch(recyclerView, this);
        UiUtils.setupHideKeyboardOnTouch(viewResult, this);

        editSearch.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Shows the keyboard 500 ms after setup instead of right away; that delayed call also arms
        // keyboardRequested.
        editSearch.postDelayed(this::showKeyboardOnStart, 500);
        editSearch.setOnFocusChangeListener(this::onEditFocusChanged);
        editSearch.setOnClickListener(this::onEditClick);
        editSearch.addTextChangedListener(new TextWatcher() {
            // The previous trimmed key, held inside the watcher so that afterTextChanged can tell
            // a real query change from an edit that trims to the same text.
            private String keySearchBefore = null;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Logger.d(logTag, "beforeTextChanged s: " + s);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Logger.d(logTag, "onTextChanged s: " + s);
                // Because of the trim, a box holding only spaces gives an empty keySearch and
                // counts as no query.
                if (TextUtils.isEmpty(s)) {
                    keySearch = "";
                } else {
                    keySearch = s.toString().trim();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                Logger.d(logTag, "afterTextChanged s: " + s + ", keySearch: " + keySearch);
                // Example: typing "abc" and then a space gives keySearch "abc" both times, so the
                // second edit sends no event. Clearing the box sets keySearchBefore to "", so
                // typing "abc" again sends a fresh event.
                boolean hasKey = !TextUtils.isEmpty(keySearch);
                if (!hasKey) {
                    //show history
                    btnClear.setVisibility(View.GONE);
                    // An empty query switches back to the history panel and hides the clear
                    // button, whatever the result tabs were showing.
                    updateHistoryVisibility();
                } else {
                    btnClear.setVisibility(View.VISIBLE);
                    boolean sameText = keySearch.equals(keySearchBefore);
                    if (!sameText) {
                        onKeySearchChanged();
                    }
                }
                keySearchBefore = keySearch;
            }
        });
        editSearch.setOnEditorActionListener(this::onEditorAction);

        // The same list object goes to the adapter, and refreshHistory edits it in place before
        // notifying the adapter.
        items = new ArrayList<>();
        searchAdapter = new SearchAllAdapter(this);
        searchAdapter.setItems(items);
        searchAdapter.setListener(this);
        BaseRecyclerAdapter.setupVerticalDefault(this, recyclerView, null, searchAdapter, false);
    }

    private void showKeyboardOnStart() {
        UiUtils.showKeyboardFor(this, editSearch);
        keyboardRequested = true;
    }

    private void onEditFocusChanged(View v, boolean hasFocus) {
        // Reopens the keyboard when the box regains focus, but only after the start-up show has
        // run.
        if (hasFocus && keyboardRequested) {
            UiUtils.showKeyboardFor(this, editSearch);
        }
    }

    private void onEditClick(View v) {
        UiUtils.showKeyboardFor(this, editSearch);
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            hideKeyboard();
        }
        return false;// return true if you have consumed the action, else false.
    }

    private void onKeySearchChanged() {
        // A new event is built for every change, tagged with initialPosition as its source, and
        // passed to the pager adapter. Nothing is sent if the adapter does not exist.
        KeySearchChangeEvent event = new KeySearchChangeEvent();
        // The event carries the raw box text, not the trimmed keySearch, so any leading or
        // trailing spaces are included.
        event.setKeySearch(editSearch.getText().toString());
        event.setSource(initialPosition);
        if (tabAdapter != null) {
            tabAdapter.setSearchListener(event);
        }
    }

    /**
     * Switches to the history panel and sets showingHistory. The result panel becomes INVISIBLE,
     * which keeps its layout space. Whether items is empty decides between the list and the
     * empty-history view. Null checks let this run even if views are not bound.
     */
    public void updateHistoryVisibility() {
        showingHistory = true;
        if (viewResult != null) {
            viewResult.setVisibility(View.INVISIBLE);
        }
        if (ListUtils.isEmpty(items)) {
            if (recyclerView != null) {
                recyclerView.setVisibility(View.GONE);
            }
            if (viewNoHistory != null) {
                viewNoHistory.setVisibility(View.VISIBLE);
            }
        } else {
            if (recyclerView != null) {
                recyclerView.setVisibility(View.VISIBLE);
            }
            if (viewNoHistory != null) {
                viewNoHistory.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onEvent(Object entry) {
        if (entry == null) {
            return;
        }
        //video
        if (entry instanceof Video) {
            MoreMenus.showVideoMoreMenu(this, (Video) entry, this);
        }
        //movie
        if (entry instanceof Film) {
            MoreMenus.showMovieMenu(this, (Film) entry, this);
        }
        //music
        if (entry instanceof SearchModel) {
            SearchModel item = (SearchModel) entry;
            // Only search items of type 1 or 3 get a menu. They are converted to AllModel with the
            // thumbnail base URL, which is why onItemChanged handles music favorites as AllModel.
            if ((item.getType() == 1) || (item.getType() == 3)) {
                MoreMenus.showMusicMenu(this, KeengModelConverter.searchToAllModel(item,
                        DomainManager.getInstance(this).getKeengThumbUrl()), this);
            }
        }
        // news
        if (entry instanceof NewsItem) {
            MoreMenus.showSharedItemMenu(this, (NewsItem) entry, this);
        }
        // channel
        if (entry instanceof Channel) {
            // Channels get the favorite menu. The entry is passed uncast.
            MoreMenus.showMovieFavoriteMenu(this, entry, this);
        }
        // tiin
        if (entry instanceof TiinArticle) {
            MoreMenus.showShareOnlyMenu(this, (TiinArticle) entry, this);
        }
    }
    /**
     * Saves the entry through SearchUtils. Only when addSearchHistory reports true does it log a
     * keyword_search analytics event with the entry's key and redraw the history; a false result
     * changes nothing here.
     */
    public void trackKeywordSearch(SearchHistory history) {
        if (SearchUtils.addSearchHistory(history)) {
            Map<String, Object> params = new HashMap<>();
            params.put("keyword_search", history.getKeySearch());
            AnalyticsTracker.logEvent(applicationController, "keyword_search", params);
            refreshHistory();
        }
    }
    /**
     * Returns the raw, untrimmed box text, or an empty string when the view or its text is
     * missing, so callers never get null.
     */
    public String getKeySearchText() {
        if (editSearch == null || editSearch.getText() == null) {
            return "";
        }
        return editSearch.getText().toString();
    }
    /**
     * Skipped while the activity is finishing.
     */
    public void hideKeyboard() {
        if (!this.isFinishing()) {
            UiUtils.hideKeyboardFor(editSearch, this);
        }
    }

    @Override
    public void onHistorySelected(SearchHistory history) {
        // Removes the entry and redraws only when SearchUtils reports that a removal happened.
        if (SearchUtils.removeSearchHistory(history)) {
            refreshHistory();
        }
    }

    @Override
    public void onHistoryCleared() {
        // Clears all saved history. refreshHistory then drops the history row and, while history
        // is showing, switches to the empty-history view.
        SearchUtils.clearSearchHistory();
        refreshHistory();
    }

    public boolean isShowingHistory() {
        return showingHistory;
    }

    /**
     * Never returns null; a missing result or history list gives a new empty list.
     */
    public ArrayList<SearchHistory> getSearchHistories() {
        SearchHistoryResult result = SearchUtils.getSearchHistory();
        return result != null && result.getHistories() != null ? result.getHistories() : new ArrayList<>();
    }

    /**
     * Every SearchHistoryResult is removed from items, walking backwards so that each removal does
     * not shift indices still to be visited. A freshly read result goes back at index 0 only if it
     * holds at least one entry.
     */
    public void refreshHistory() {
        if (ListUtils.isNotEmpty(items)) {
            for (int i = items.size() - 1; i >= 0; i--) {
                if (items.get(i) instanceof SearchHistoryResult) {
                    items.remove(i);
                }
            }
        }
        SearchHistoryResult result = SearchUtils.getSearchHistory();
        if (result != null && ListUtils.isNotEmpty(result.getHistories())) {
            items.add(0, result);
        }

        if (searchAdapter != null) {
            searchAdapter.notifyDataSetChanged();
        }
        // Visibility is re-applied only while history is showing, so a refresh during results
        // leaves the result panel in place.
        if (showingHistory) {
            updateHistoryVisibility();
        }
    }

    public void showChannelTab() {
        // Each show...Tab method hides the keyboard and moves the pager only if that tab was
        // created. The catch keeps a failed page switch from propagating.
        hideKeyboard();
        if (channelTabIndex >= 0) {
            try {
                viewPager.setCurrentItem(channelTabIndex);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void showChatTab() {
        hideKeyboard();
        if (chatTabIndex >= 0) {
            try {
                viewPager.setCurrentItem(chatTabIndex);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void showMvTab() {
        hideKeyboard();
        if (mvTabIndex >= 0) {
            try {
                viewPager.setCurrentItem(mvTabIndex);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void showMoviesTab() {
        hideKeyboard();
        if (moviesTabIndex >= 0) {
            try {
                viewPager.setCurrentItem(moviesTabIndex);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The page and tab callbacks are left empty; no selection change is handled here.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onItemChanged(Object entry, int action) {
        // Carries out the action picked in a menu opened by onEvent. Watch-later, favorite and
        // share first require a non-anonymous account and otherwise show the login dialog;
        // download checks no login. Confirmations are shown through showErrorRes with success
        // strings.
        ApplicationController appController = ApplicationController.getInstance();
        switch (action) {
            // watch later
            case 656:
                if (appController.getAccountBusinessSafe().isAnonymousLogin()) {
                    showLoginDialog();
                } else {
                    // add later video
                    if (entry instanceof Video) {
                        VideoDao videoDao = VideoDao.getInstance(applicationController);
                        // Videos are stored locally and confirmed at once, with no network call.
                        videoDao.addWatchLaterIfAbsent((Video) entry);
                        showErrorRes(R.string.add_later_success);
                    }
                    // add later movie
                    if (entry instanceof Film) {
                        MovieApi movieApi = new MovieApi();
                        // Films are saved through MovieApi. The success message appears only in
                        // onResult, so onError and onComplete leave the screen unchanged.
                        movieApi.saveWatchLater((Film) entry, new ResultCallback<String>() {
                            @Override
                            public void onResult(String message, String data) {
                                showErrorRes(R.string.add_later_success);
                            }

                            @Override
                            public void onError(String s) {
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                    }
                }
                break;
            // favorite
            case 655:
                if (appController.getAccountBusinessSafe().isAnonymousLogin()) {
                    showLoginDialog();
                } else {
                    // Each supported type is converted to one feed model. Any other type, such as
                    // a Channel, leaves mediaModel null, and no request is sent.
                    FeedModelOnMedia mediaModel = null;
                    if (entry instanceof Film) {
                        mediaModel = FeedModelOnMedia.convertMovieToFeedModelOnMedia((Film) entry);
                    } else if (entry instanceof Video) {
                        mediaModel = FeedModelOnMedia.convertVideoToFeedModelOnMedia((Video) entry);
                    } else if (entry instanceof AllModel) {
                        mediaModel = FeedModelOnMedia.convertMediaToFeedModelOnMedia(KeengModelConverter.toMediaModel((AllModel) entry));
                    } else if (entry instanceof NewsItem) {
                        mediaModel = FeedModelOnMedia.convertNewsToFeedModelOnMedia((NewsItem) entry);
                    } else if (entry instanceof TiinArticle) {
                        mediaModel = FeedModelOnMedia.convertTiinToFeedModelOnMedia((TiinArticle) entry);
                    }
                    if (mediaModel != null) {
                        WSOnMedia rest = new WSOnMedia(applicationController);
                        // Sends a LIKE action with the item's URL, content and base64 row id. The
                        // favorite confirmation appears only when onResult runs.
                        rest.logActionApp(mediaModel.getFeedContent().getUrl(), "", mediaModel.getFeedContent(),
                                FeedModelOnMedia.ActionLogApp.LIKE, "", mediaModel.getBase64RowId(), "",
                                FeedModelOnMedia.ActionFrom.mochavideo, new ResultCallback<String>() {
                                    @Override
                                    public void onComplete() {

                                    }

                                    @Override
                                    public void onError(String s) {

                                    }

                                    @Override
                                    public void onResult(String message, String data) {
                                        showErrorRes(R.string.add_favorite_success);
                                    }
                                });
                    }
                }
                break;
            // share
            case 192:
                if (appController.getAccountBusinessSafe().isAnonymousLogin()) {
                    showLoginDialog();
                } else {
                    ShareHelper.shareObject(this,entry);
                }
                break;
            // download
            case 670:
                // Only Video entries are saved to the library; any other type is ignored.
                if (entry instanceof Video) {
                    VideoDao videoDao = VideoDao.getInstance(applicationController);
                    videoDao.saveIfAbsent((Video) entry);
                    showErrorRes(R.string.videoSavedToLibrary);
                }
                break;
        }
    }

    public void showMusicTab() {
        hideKeyboard();
        if (musicTabIndex >= 0) {
            try {
                viewPager.setCurrentItem(musicTabIndex);
            } catch (Exception e) {
                e.printStackTrace();
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When SecurityHelper says this screen should lead home, back opens the home activity
        // instead of the default back behavior.
        if (SecurityHelper.getInstance().shouldOpenHome(getApplication(), SearchAllActivity.class.getName())) {
            openHomeActivity();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onHistoryRemoved(SearchHistory searchHistory) {
        hideKeyboard();
        if (searchHistory.getType() == 1 && editSearch != null) {
            // keyword
            editSearch.setText(searchHistory.getKeySearch());
            // Setting the text just above runs the text watcher, which sends a search event when
            // the trimmed key differs. This line then puts the cursor after the restored keyword.
            editSearch.setSelection(editSearch.getText().length());
        } else if (searchHistory.getType() == 2 && searchHistory.getContact() != null) {
            // contact
            ThreadModel model = applicationController.getThreadManager()
                    .findExistingSoloThread(searchHistory.getContact().getJidNumber());
            // An existing one-to-one thread for the contact's number is reopened; if none exists,
            // a new chat with the contact is started.
            if (model == null) {
                NavigationHelper.startChatWithContact(this, searchHistory.getContact());
            } else {
                NavigationHelper.openThreadDetail(this, model);
            }
        } else if (searchHistory.getType() == 3 && searchHistory.getChannel() != null) {
            // channel
            applicationController.getAppComponent().getTabVideoView().onChannelClick(this, searchHistory.getChannel());
        } else if (searchHistory.getType() == 4 && searchHistory.getThreadChat() != null) {
            // group
            ThreadModel model = applicationController.getThreadManager()
                    .findThreadById(searchHistory.getThreadChat().getThreadId());
            if (model == null) {
                // A group whose thread can no longer be found is removed from history instead, and
                // the method returns without tracking it.
                if (SearchUtils.removeSearchHistory(searchHistory)) {
                    refreshHistory();
                }
                return;
            }
            NavigationHelper.openThreadDetail(this, model);
        }

        // Every other path re-saves the entry through trackKeywordSearch, which refreshes the
        // history list when the save succeeds.
        trackKeywordSearch(searchHistory);
    }

    public void showVideoTab() {
        hideKeyboard();
        if (videoTabIndex >= 0) {
            try {
                viewPager.setCurrentItem(videoTabIndex);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void showTiinTab() {
        if (tiinTabIndex >= 0) {
            try {
                viewPager.setCurrentItem(tiinTabIndex);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void showNewsTab() {
        hideKeyboard();
        if (newsTabIndex >= 0) {
            try {
                viewPager.setCurrentItem(newsTabIndex);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setTabTitle(int positionId, String keySearch){
        // Finds the tab by its id through the adapter. An empty key shows the plain title; any
        // other key shows the result title formatted with that key. keySearch must not be null.
        // Ids without a case leave the title unchanged, and a missing tab returns early.
        if (tabAdapter == null || tabLayout == null) return;
        int position = tabAdapter.getPositionOfId(positionId);
        TabLayout.Tab tab = tabLayout.getTabAt(position);
        if (tab == null) return;

        switch (positionId) {
            case 3:
                tab.setText(keySearch.isEmpty() ? getString(R.string.search_tab_video) : getString(R.string.search_tab_video_result, keySearch));
                break;
            case 5:
                tab.setText(keySearch.isEmpty() ? getString(R.string.search_tab_movies) : getString(R.string.search_tab_movies_result, keySearch));
                break;
            case 2:
                tab.setText(keySearch.isEmpty() ? getString(R.string.search_tab_chat) : getString(R.string.search_tab_chat_result, keySearch));
                break;
            case 6:
                tab.setText(keySearch.isEmpty() ? getString(R.string.search_tab_music) : getString(R.string.search_tab_music_result,keySearch));
                break;
            case 8:
                tab.setText(keySearch.isEmpty() ? getString(R.string.search_tab_mv) : getString(R.string.search_tab_mv_result,keySearch));
                break;
            case 7:
                tab.setText(keySearch.isEmpty() ? getString(R.string.search_tab_news) : getString(R.string.search_tab_news_result,keySearch));
                break;
            case 4:
                tab.setText(keySearch.isEmpty() ? getString(R.string.search_tab_channel) : getString(R.string.search_tab_channel_result,keySearch));
                break;
            case 9:
                tab.setText( keySearch.isEmpty() ? getString(R.string.tab_tiin) : getString(R.string.search_tab_tiin_result,keySearch));
                break;
        }
    }

    @OnClick({R.id.button_back, R.id.button_clear})
    public void onClickView(View view) {
        SearchUtils.disableViewBriefly(view);
        int viewId = view.getId();
        switch (viewId) {
            case R.id.button_back:
                onBackPressed();
                break;
            case R.id.button_clear:
                // Emptying the text runs the watcher, which hides the clear button. The history
                // panel is then shown and the keyboard reopened for a new query.
                editSearch.setText("");
                updateHistoryVisibility();
                UiUtils.showKeyboardFor(this, editSearch);
                break;
        }
    }

    public void refreshTabTitles() {
        // Resets every tab to its plain title by passing an empty key. It needs initTabs to have
        // run, since tabLayout and tabAdapter are used without null checks.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            setTabTitle(tabAdapter.getIdAt(i), "");
        }
    }

    @Override
    protected void onPause() {
        // Hides the keyboard before the activity leaves the foreground.
        hideKeyboard();
        super.onPause();
    }

    public void setShowingHistory(boolean showingHistory) {
        // Changes only the flag and touches no view; showSearchResults and updateHistoryVisibility
        // are the methods that switch panels.
        this.showingHistory = showingHistory;
    }

    public void showSearchResults() {
        // Hides the history list and the empty-history view, shows the result panel, and clears
        // showingHistory so later history refreshes do not cover the results.
        showingHistory = false;
        if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
        }
        if (viewNoHistory != null) {
            viewNoHistory.setVisibility(View.GONE);
        }
        if (viewResult != null) {
            viewResult.setVisibility(View.VISIBLE);
        }
    }
}
