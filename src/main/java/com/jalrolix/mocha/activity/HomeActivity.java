/*
 * Runs the home screen on top of the shared base activity. onCreate finds or adds HomeFragment,
 * which gives back its pager and bottom bar through setHomeViews. Incoming intents from the first
 * launch or onNewIntent go through handleIntent: a view uri goes to DeeplinkHandler, shared text
 * goes to the share dialog, and extras choose a tab, the contacts sub-tab or a chat action. Tab
 * changes go to the pager when it exists and are reported to the registered tab listeners. Results
 * from screens opened for a result forward chats, refresh the feed or post a stranger song, and
 * the hot tab's feed callbacks open the matching detail, link or video.
 */
package com.jalrolix.mocha.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.lumitel.superapp.R;

import app.chat.MusicRoomManager;
import app.home.HomeFragment;
import app.home.model.film.Film;
import app.listener.FeedCallback;
import app.listener.ListLoadListener;
import app.listener.MessageActionListener;
import app.util.ListUtils;
import app.util.Logger;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.MediaItem;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.database.model.onmedia.FeedContent;
import com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia;
import com.jalrolix.mocha.fragment.home.WapHomeFragment;
import com.jalrolix.mocha.fragment.musickeeng.TabStrangerFragment;
import com.jalrolix.mocha.helper.DeeplinkHandler;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.helper.hometab.HomeTabManager;
import com.jalrolix.mocha.model.tab_video.Video;
import com.jalrolix.mocha.module.share.ShareContentBusiness;
import com.jalrolix.mocha.ui.CusBottomSheetBehavior;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The home screen: hosts HomeFragment (pager and bottom bar), keeps the selected tab and sub-tab,
 * and handles the tabs, deep links, shares and notification extras it is opened with.
 */
public class HomeActivity extends BaseSlidingFragmentActivity implements FeedCallback {
    private static final String TAG = HomeActivity.class.getSimpleName();

    /**
     * Filled in onCreate. The base class keeps its own private copy of the same application.
     */
    private ApplicationController app;
    /**
     * Either the HomeFragment restored by the fragment manager or a new one added in onCreate.
     */
    private HomeFragment homeFragment;
    /**
     * Null until HomeFragment calls setHomeViews, so every use checks it first.
     */
    private ViewPager viewPager;
    private BottomNavigationBar bottomNavigationBar;
    private View chatPanelView;
    /**
     * Set only when the chat panel sits in a CoordinatorLayout; otherwise it stays null.
     */
    private CusBottomSheetBehavior<View> bottomSheet;
    private MessageActionListener chatListener;
    /**
     * A copy-on-write list, so a listener can add or remove itself while setCurrentTab is looping
     * over the listeners.
     */
    private final CopyOnWriteArrayList<ListLoadListener> tabListeners = new CopyOnWriteArrayList<>();
    /**
     * Kept across recreation through the saved state, under the same keys that onCreate reads.
     */
    private int currentTab;
    private int currentSubTab;
    private int videoSubTabPosition;
    /**
     * While true, resetHeader leaves the status bar hidden and back first tries to close the web
     * page's custom view.
     */
    private boolean fullScreen;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (ApplicationController) getApplication();
        setContentView(R.layout.activity_home);
        chatPanelView = findViewById(R.id.home_chat_panel);
        // Gives the chat panel its bottom sheet behaviour only when its layout params allow one.
        if (chatPanelView != null && chatPanelView.getLayoutParams() instanceof CoordinatorLayout.LayoutParams) {
            bottomSheet = new CusBottomSheetBehavior<>();
            ((CoordinatorLayout.LayoutParams) chatPanelView.getLayoutParams()).setBehavior(bottomSheet);
        }
        if (savedInstanceState != null) {
            currentTab = savedInstanceState.getInt("current_tab");
            currentSubTab = savedInstanceState.getInt("current_sub_tab");
        }
        // After recreation the fragment manager has already restored HomeFragment, so it is looked
        // up first. Adding a second one would stack two home fragments in the container.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment instanceof HomeFragment) {
            homeFragment = (HomeFragment) fragment;
        } else {
            homeFragment = HomeFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, homeFragment).commitAllowingStateLoss();
        }
        // The launch intent is handled only on a fresh start, so a deep link or share is not
        // replayed on rotation.
        if (savedInstanceState == null) {
            handleIntent(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored, so later getIntent calls see the newest intent rather than the launch one.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Written before super saves the rest of the state.
        outState.putInt("current_tab", currentTab);
        outState.putInt("current_sub_tab", currentSubTab);
        super.onSaveInstanceState(outState);
    }

    /**
     * Deep links and pushes come as ACTION_VIEW with a uri, shares from other apps as ACTION_SEND,
     * and the in-app callers as extras naming a tab, the contacts sub-tab or a chat action.
     */
    private void handleIntent(Intent intent) {
        if (intent == null) return;
        Bundle extras = intent.getExtras();
        // Notification opens are counted before any dispatch, whichever branch the intent then
        // takes.
        if (extras != null && extras.getBoolean("from_notify")) {
            app.logNotifyEvent(extras.getString("name_new"));
        }
        String action = intent.getAction();
        Uri data = intent.getData();
        if (Intent.ACTION_VIEW.equals(action) && data != null) {
            String scheme = data.getScheme();
            // Web links go to the home uri handler. Any other scheme is opened as a checked URL,
            // and the return means such an intent's extras are never read.
            if ("http".equals(scheme) || "https".equals(scheme)) {
                DeeplinkHandler.getInstance().handleHomeUri(this, data);
            } else {
                DeeplinkHandler.getInstance().openUrlChecked(this, data.toString(), true);
            }
            return;
        }
        if (Intent.ACTION_SEND.equals(action)) {
            String text = intent.getStringExtra(Intent.EXTRA_TEXT);
            // Empty shared text opens nothing, but it still ends handling.
            if (!TextUtils.isEmpty(text)) {
                new ShareContentBusiness(this, text).showShareDialog();
            }
            return;
        }
        if (extras == null) return;
        // A chat action is handed to DeeplinkHandler, and the same intent can still select a tab
        // and the contacts sub-tab below.
        if (!TextUtils.isEmpty(extras.getString("action"))) {
            DeeplinkHandler.getInstance().handleIntentAction(app, this, intent);
        }
        String tabName = extras.getString("HOME_TAB_ENUM");
        if (!TextUtils.isEmpty(tabName)) {
            HomeTabManager.TabType tab = HomeTabManager.TabType.fromName(tabName);
            if (tab != null) {
                // A missing sub-tab extra gives -1, which selectTab treats as leaving the video
                // sub-tab position as it is.
                selectTab(tab, extras.getString("ID_TAB_WAP"), extras.getInt("INDEX_SUB_TAB_VIDEO", -1));
            }
        }
        if (extras.getInt("HOME_TAB_CONTACT", 0) == 1) {
            openContactTab();
        }
        String fromNumber = extras.getString("change_number_from");
        if (!TextUtils.isEmpty(fromNumber)) {
            // The toast names the old number and the account's current number.
            showToast(String.format(getString(R.string.title_msg_change_number_from_to), fromNumber,
                    app.getAccountBusinessSafe().getJidNumber()));
        }
    }

    // tabs

    public void setHomeViews(ViewPager viewPager, BottomNavigationBar bottomNavigationBar) {
        this.viewPager = viewPager;
        this.bottomNavigationBar = bottomNavigationBar;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    /**
     * Each tab listener hears whether the stranger tab is now the one shown.
     */
    public void setCurrentTab(int position) {
        // The stranger tab counts as visible only when it sits past position 1 and is the tab now
        // shown. With the stranger tab at 3, position 3 gives true and position 2 gives false; at
        // position 0 or 1 it is never reported visible.
        currentTab = position;
        int strangerTab = HomeTabManager.getInstance(app).getTabPosition(HomeTabManager.TabType.tab_stranger, null);
        boolean strangerVisible = strangerTab > 1 && strangerTab == position;
        for (ListLoadListener listener : tabListeners) {
            listener.onStateChanged(strangerVisible, position);
        }
    }

    public void reselectTab(int position) {
        // Re-selection runs the same path, so listeners hear it again.
        Logger.info(TAG, "reselectTab: " + position);
        setCurrentTab(position);
    }

    public int getCurrentSubTab() {
        return currentSubTab;
    }

    public void setCurrentSubTab(int currentSubTab) {
        this.currentSubTab = currentSubTab;
    }

    public int getVideoSubTabPosition() {
        return videoSubTabPosition;
    }

    public void addTabListener(ListLoadListener listener) {
        // A listener added twice is still told only once.
        if (!tabListeners.contains(listener)) tabListeners.add(listener);
    }

    public void removeTabListener(ListLoadListener listener) {
        tabListeners.remove(listener);
    }

    private void showTab(int position) {
        // Without the pager, only the stored position changes.
        if (viewPager != null) {
            viewPager.setCurrentItem(position);
        } else {
            currentTab = position;
        }
    }

    /**
     * A tab that is not on the bar (its position reads 0) opens on its own in ModuleActivity.
     */
    public void selectTab(HomeTabManager.TabType tab, String idTabWap, int indexSubTabVideo) {
        if (tab == null) return;
        // A negative index keeps the earlier video sub-tab position.
        if (indexSubTabVideo >= 0) videoSubTabPosition = indexSubTabVideo;
        int position = HomeTabManager.getInstance(app).getTabPosition(tab, idTabWap);
        // A position of 0 for any tab but home or more means the tab is not on the bar, so it
        // opens on its own through DeeplinkHandler and the pager does not move.
        if (position == 0 && tab != HomeTabManager.TabType.tab_home && tab != HomeTabManager.TabType.tab_more) {
            DeeplinkHandler.getInstance().startModuleTab(this, tab, idTabWap, indexSubTabVideo);
            return;
        }
        // For the stranger tab, the id names the page inside it. A sticky event keeps that page
        // until the tab reads it.
        if (tab == HomeTabManager.TabType.tab_stranger && !TextUtils.isEmpty(idTabWap)) {
            try {
                EventBus.getDefault().postSticky(new SelectTabEvent(Integer.parseInt(idTabWap)));
            } catch (NumberFormatException e) {
                // An id that is not a number only logs a warning; the stranger tab is still shown.
                Logger.warn(TAG, "selectTab: " + idTabWap);
            }
        }
        showTab(position);
    }

    public void openMoreTab() {
        showTab(HomeTabManager.getInstance(app).getTabPosition(HomeTabManager.TabType.tab_more, null));
    }

    public void openContactTab() {
        // The sub-tab is set before the chat tab is shown, so the tab finds sub-tab 1 already
        // chosen.
        currentSubTab = 1;
        showTab(HomeTabManager.getInstance(app).getTabPosition(HomeTabManager.TabType.tab_chat, null));
    }

    public void updateStrangerRooms(ArrayList<MediaItem> rooms, boolean isEnd) {
        TabStrangerFragment strangerFragment = findStrangerFragment();
        if (strangerFragment != null) {
            // The fragment takes the end of the list as 1 and more to come as 0.
            strangerFragment.showStrangerMusic(rooms, isEnd ? 1 : 0);
        }
    }

    private TabStrangerFragment findStrangerFragment() {
        // Returns null when HomeFragment is missing or not added, or when no stranger tab is among
        // its child fragments.
        if (homeFragment == null || !homeFragment.isAdded()) return null;
        for (Fragment fragment : homeFragment.getChildFragmentManager().getFragments()) {
            if (fragment instanceof TabStrangerFragment) return (TabStrangerFragment) fragment;
        }
        return null;
    }

    // chrome

    public View getChatPanelView() {
        return chatPanelView;
    }

    public CusBottomSheetBehavior<View> getBottomSheet() {
        return bottomSheet;
    }

    public void setChatListener(MessageActionListener chatListener) {
        this.chatListener = chatListener;
    }

    /**
     * Brings back the bottom bar and the status bar a full-screen page or a select mode hid.
     */
    public void resetHeader() {
        if (bottomNavigationBar != null) bottomNavigationBar.setVisibility(View.VISIBLE);
        // While in full screen the status bar stays hidden even as the bottom bar returns.
        if (!fullScreen) showStatusBar();
    }

    /**
     * Full screen (a web video) turns with the sensor and hides the bars; leaving it locks
     * portrait again.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        if (fullScreen) {
            // Full screen lets the sensor turn the screen and hides the status bar and bottom bar.
            // Leaving it forces portrait and brings the bars back through resetHeader.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            hideStatusBar();
            if (bottomNavigationBar != null) bottomNavigationBar.setVisibility(View.GONE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            resetHeader();
        }
    }

    public void trackEvent(int categoryRes, int actionRes, String label) {
        app.logSelectContentEvent(getString(categoryRes), getString(actionRes), label);
    }

    @Override
    public void onBackPressed() {
        // In full screen, back first asks the web home page to close its custom view. Only when
        // nothing was closed does the activity handle back as usual.
        if (fullScreen && WapHomeFragment.getInstance() != null
                && WapHomeFragment.getInstance().dismissCustomView()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result, even a cancelled one, clears the flag before the base class forwards the
        // result, so the next resume checks the lock again.
        setActivityForResultFlag(false);
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results that carry data are acted on.
        if (resultCode != Activity.RESULT_OK || data == null) return;
        switch (requestCode) {
            case 21:
            case 31:
            case 39:
                // A missing thread id arrives as -1.
                NavigationHelper.navigateToThreadDetail(this, data.getIntExtra("thread_id", -1), 1);
                break;
            case 26:
                Serializable message = data.getSerializableExtra("reeng_message");
                Serializable thread = data.getSerializableExtra("thread_message");
                // Forwarded only when the listener is set and both extras have the expected types.
                if (chatListener != null && message instanceof ChatMessage2 && thread instanceof ThreadModel) {
                    chatListener.onMessageForwarded((ChatMessage2) message, (ThreadModel) thread);
                }
                break;
            case 1027:
                // The second argument is the inverse of EDIT_SUCCESS, so a missing extra passes
                // true.
                app.getFriendBusiness().refreshFeed(true, !data.getBooleanExtra("EDIT_SUCCESS", false));
                break;
            case 1035:
                Serializable song = data.getSerializableExtra("song_object");
                if (song instanceof MediaModel) {
                    postStrangerSong((MediaModel) song);
                }
                break;
        }
    }

    private void postStrangerSong(MediaModel song) {
        // The loading dialog stays up until the server answers; both outcomes dismiss it.
        showLoadingDialog(null, getString(R.string.waiting));
        app.getMusicRoomManager().postStrangerMusic(song, new MusicRoomManager.StrangerResultListener() {
            @Override
            public void onLoaded(ArrayList<MediaItem> songs, boolean isEnd) {
                dismissLoadingDialog();
                app.getMusicRoomManager().setConfide(false);
                // The returned rooms go to the stranger tab, if it exists, marked as not at the
                // end of the list.
                updateStrangerRooms(songs, false);
            }

            @Override
            public void onError(int code) {
                dismissLoadingDialog();
                // Passes duration 1, which is Toast.LENGTH_LONG, and the message is built from the
                // error code.
                showMessageOnUi(app.getMusicRoomManager().getErrorMessage(code, null, false), 1);
            }
        });
    }

    // feed callbacks of the hot tab

    @Override
    public void onFeedExpanded(FeedModelOnMedia feed) {
        // Expanding and collapsing a feed both just open its content link.
        ListUtils.openLink(app, this, feed.getFeedContent().getLink());
    }

    @Override
    public void onFeedCollapsed(FeedModelOnMedia feed) {
        ListUtils.openLink(app, this, feed.getFeedContent().getLink());
    }

    @Override
    public void onFeedPinned(FeedModelOnMedia feed) {
        // Feed content that cannot become a Video is ignored; otherwise it goes to the video tab's
        // download action.
        Video video = Video.convertFeedContentToVideo(feed.getFeedContent());
        if (video == null) return;
        app.getAppComponent().getTabVideoView().onVideoDownload(this, video);
    }

    @Override
    public void onFeedIdLoaded(String feedId) {
        NavigationHelper.navigateToFeedById(this, feedId, false);
    }

    @Override
    public void onFeedRemoved(FeedModelOnMedia feed) {
        if (feed == null || feed.getFeedContent() == null) return;
        // Content that converts to a Film opens as media; anything else opens as a link.
        Film film = FeedContent.convert2Movie(feed.getFeedContent());
        if (film != null) {
            showMediaAction(film);
        } else {
            ListUtils.openLink(app, this, feed.getFeedContent().getLink());
        }
    }

    @Override
    public void onFeedUpdated(FeedModelOnMedia feed) {
        // The web view also learns whether the account follows the feed's owner.
        NavigationHelper.navigateToWebView(this, feed.getFeedContent().getUrl(), 9, 0,
                app.getFriendBusiness().isFollowing(feed));
    }

    @Override
    public void onFeedLoaded(FeedModelOnMedia feed) {
        NavigationHelper.navigateToFeedDetail(this, feed, false);
    }

    /**
     * Sticky: the stranger tab reads the page to open when it is created.
     */
    public static class SelectTabEvent {
        /**
         * The page inside the stranger tab, parsed from the ID_TAB_WAP extra in selectTab.
         */
        private final int position;

        public SelectTabEvent(int position) {
            this.position = position;
        }

        public int getPosition() {
            return position;
        }
    }
}
