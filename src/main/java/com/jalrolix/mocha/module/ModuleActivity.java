/*
 * Hosts one module screen chosen by an integer type passed in the launch intent. onCreate reads
 * the TYPE, POSITION and id extras and calls showFragment, which builds the matching fragment,
 * stores it in currentFragment and currentType, and adds it to the tabContent container on the UI
 * thread through postAddFragment and addFragment. Other members route feed callbacks to links or
 * navigation, dispatch activity results by request code, and push stranger-music results into
 * currentFragment when it is a TabStrangerFragment. The isLandscape flag set by setLandscape
 * decides whether back presses are first offered to WapHomeFragment.
 */
package com.jalrolix.mocha.module;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import app.chat.MusicRoomManager;
import app.listener.FeedCallback;
import app.home.model.film.Film;
import app.onmedia.comment.OnMediaHotFragment;
import app.util.ListUtils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.database.model.MediaItem;
import com.jalrolix.mocha.database.model.onmedia.FeedContent;
import com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia;
import com.jalrolix.mocha.fragment.home.WapHomeFragment;
import com.jalrolix.mocha.fragment.musickeeng.TabStrangerFragment;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.model.tab_video.Video;
import com.jalrolix.mocha.module.keeng.home.MusicHomeFragment;
import com.jalrolix.mocha.module.keeng.utils.KeengLogger;
import com.jalrolix.mocha.module.myviettel.fragment.MyViettelFragment;
import com.jalrolix.mocha.module.security.fragment.SecurityFragment;
import com.jalrolix.mocha.module.selfcare.fragment.HomeFragment;
import com.jalrolix.mocha.module.selfcare.fragment.loyalty.home.SelfCareWebFragmentFactory;
import com.jalrolix.mocha.module.tiin.maintiin.fragment.TabTiinFragment;
import com.jalrolix.mocha.v5.home.fragment.TabMovieFragmentV2;
import com.jalrolix.mocha.v5.home.fragment.TabNewsFragmentV2;
import com.jalrolix.mocha.v5.home.fragment.TabVideoFragmentV2;

import java.io.Serializable;
import java.util.ArrayList;

public class ModuleActivity extends BaseSlidingFragmentActivity implements FeedCallback {
    /**
     * Used as the log tag; getSimpleName reads the runtime class, so a subclass logs under its own
     * name.
     */
    protected final String tag = getClass().getSimpleName();

    private ApplicationController appController;
    /**
     * Last fragment built by showFragment; callbacks cast it to TabStrangerFragment only after an
     * instanceof check, so other fragment types ignore stranger updates.
     */
    protected Fragment currentFragment;
    protected int currentType;

    /**
     * Shows a loading dialog, then posts the chosen song through MusicRoomManager; both callbacks
     * dismiss the dialog before doing anything else, so it closes whether the request succeeds or
     * fails.
     */
    private void fetchStrangerMedia(final MediaModel song) {
        this.showLoadingDialog(null, getString(R.string.waiting));
        MusicRoomManager.StrangerResultListener resultListener = new MusicRoomManager.StrangerResultListener() {
            @Override
            public void onLoaded(ArrayList<MediaItem> songs, boolean isEnd) {
                ModuleActivity.this.dismissLoadingDialog();
                // On success the confide flag is cleared and the songs are shown with 0 as the
                // second argument regardless of isEnd, unlike updateStrangerList.
                appController.getMusicRoomManager().setConfide(false);
                if (currentFragment instanceof TabStrangerFragment) {
                    ((TabStrangerFragment) currentFragment).showStrangerMusic(songs, 0);
                }
            }

            @Override
            public void onError(int code) {
                ModuleActivity.this.dismissLoadingDialog();
                String msg = appController.getMusicRoomManager().getErrorMessage(code, null, false);
                showMessageOnUi(msg, 1);
            }
        };
        appController.getMusicRoomManager().postStrangerMusic(song, resultListener);
    }


    private boolean isLandscape = false;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setTransparentStatusBar(Activity activity) {
        // The status bar calls exist only from Lollipop on, so older devices skip the whole block
        // and keep the default window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            Drawable drawable = activity.getResources().getDrawable(R.color.color_08A7DA);
            // This flag lets the window paint the status bar area itself, so the transparent
            // status colour shows the window background drawable set below.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(android.R.color.transparent));
            window.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Launches this activity as type 22, which showFragment maps to WapHomeFragment built from the
     * url carried in the id extra.
     */
    public static void startWapHome(BaseSlidingFragmentActivity activity, String url) {
        Intent intent = new Intent(activity, ModuleActivity.class);
        intent.putExtra("TYPE", 22);
        intent.putExtra("id", url);
        activity.startActivity(intent);
    }


    @Override
    public void onFeedExpanded(FeedModelOnMedia feed) {
        ListUtils.openLink(appController, this, feed.getFeedContent().getLink());
    }

    /**
     * Only type 22 uses id and only types 12 and 13 use position; unknown types leave
     * currentFragment null, so nothing is added and currentType keeps its old value.
     */
    public void showFragment(int type, String id, Bundle data, int position) {
        switch (type) {
            case 12:
                currentFragment = TabVideoFragmentV2.newInstance(position);
                break;
            case 14:
                currentFragment = OnMediaHotFragment.newInstance();
                break;
            case 13:
                currentFragment = TabStrangerFragment.newInstance(true, position);
                break;
            case 15:
                currentFragment = MusicHomeFragment.newInstance();
                break;
            case 16:
                currentFragment = TabMovieFragmentV2.newInstance();
                break;
            case 17:
                currentFragment = TabNewsFragmentV2.newInstance();
                break;
            case 18:
                currentFragment = SecurityFragment.newInstance();
                break;
            case 25:
                currentFragment = MyViettelFragment.newInstance();
                break;
            case 26:
                currentFragment = HomeFragment.newInstance();
                break;
            case 24:
                currentFragment = TabTiinFragment.newInstance();
                break;
            case 22:
                currentFragment = WapHomeFragment.newInstance(id);
                break;
            case 30:
                currentFragment = SelfCareWebFragmentFactory.newInstance();
                break;
            default:
                currentFragment = null;
                break;
        }
        if (currentFragment != null) {
            currentType = type;
            try {
                // Arguments are only touched before the fragment is attached; when it already has
                // arguments, data is merged in and its keys overwrite same-named ones.
                if (!currentFragment.isAdded()) {
                    if (data != null) {
                        if (currentFragment.getArguments() == null) {
                            currentFragment.setArguments(data);
                        } else {
                            currentFragment.getArguments().putAll(data);
                        }
                    }
                }
            } catch (IllegalStateException ex) {
                KeengLogger.logException(tag, ex);
            } catch (RuntimeException ex) {
                KeengLogger.logException(tag, ex);
            } catch (Exception ex) {
                KeengLogger.logException(tag, ex);
            }
            // Runs even if the merge threw, since the exceptions above are only logged.
            postAddFragment(currentType, currentFragment);
        }
    }

    /**
     * isEnd true passes 1 to showStrangerMusic and false passes 0.
     */
    public void updateStrangerList(ArrayList<MediaItem> songs, boolean isEnd) {
        if (currentFragment instanceof TabStrangerFragment) {
            ((TabStrangerFragment) currentFragment).showStrangerMusic(songs, isEnd ? 1 : 0);
        }
    }

    /**
     * Defers the add to the UI thread, where fragment transactions must run; runOnUiThread runs it
     * at once when already on that thread.
     */
    public void postAddFragment(final int type, final Fragment fragment) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                addFragment(type, fragment);
            }
        });
    }

    @SuppressLint("SourceLockedOrientationActivity")
    public void setLandscape(boolean isLandscape) {
        // Landscape lets rotation follow the sensor and hides the wap status bar; portrait locks
        // orientation and shows it again.
        this.isLandscape = isLandscape;
        if (isLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            setStatusBarWapVisible(false);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setStatusBarWapVisible(true);
        }
    }

    @Override
    public void onFeedCollapsed(FeedModelOnMedia feed) {
        ListUtils.openLink(appController, this, feed.getFeedContent().getLink());
    }

    @Override
    public void onFeedPinned(FeedModelOnMedia feed) {
        Video pinnedVideo = Video.convertFeedContentToVideo(feed.getFeedContent());
        // A feed that cannot be converted yields null and is ignored, so no download starts.
        if (pinnedVideo == null) return;
        appController.getAppComponent().getTabVideoView().onVideoDownload(this, pinnedVideo);
    }

    /**
     * The fragment's tag is the type as text, e.g. type 16 gives tag "16". The transaction is kept
     * off the back stack, so back does not pop this fragment, and commitAllowingStateLoss avoids
     * the exception a plain commit throws after state has been saved.
     */
    public void addFragment(int id, Fragment fragment) {
        try {
            getSupportFragmentManager().beginTransaction().disallowAddToBackStack()
                    .setCustomAnimations(R.anim.activity_right_to_left_enter, R.anim.activity_right_to_left_exit)
                    .add(R.id.tabContent, fragment, String.valueOf(id)).
                    commitAllowingStateLoss();
        } catch (RuntimeException e) {
            KeengLogger.logException(tag, e);
        } catch (Exception e) {
            KeengLogger.logException(tag, e);
        }
    }

    @Override
    public void onFeedIdLoaded(String feedId) {
        NavigationHelper.navigateToFeedById(this, feedId, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The for-result flag is cleared first, so it resets even when the result is cancelled or
        // carries no data.
        setActivityForResultFlag(false);
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results carrying data are handled; thread detail requests fall back to
        // thread_id -1 when the extra is missing.
        if (resultCode == Activity.RESULT_OK && null != data) {
            switch (requestCode) {
                case 21:
                    NavigationHelper.navigateToThreadDetail(this, data.getIntExtra("thread_id", -1), 1);
                    break;
                case 31:
                case 39:
                    NavigationHelper.navigateToThreadDetail(this, data.getIntExtra("thread_id", -1), 1);
                    break;
                case 1027:
                    boolean isEditSuccess = data.getBooleanExtra("EDIT_SUCCESS", false);
                    boolean isPostSuccess = data.getBooleanExtra("POST_SUCCESS", false);
                    // The second refreshFeed argument is false only after a successful edit; a
                    // successful post and every other outcome pass true.
                    if (isEditSuccess) {
                        appController.getFriendBusiness().refreshFeed(true, false);
                    } else {
                        if (isPostSuccess) {
                            appController.getFriendBusiness().refreshFeed(true, true);
                        } else {
                            appController.getFriendBusiness().refreshFeed(true, true);
                        }
                    }
                    break;
                case 1035:
                    // The stranger tab is switched to page 0 before fetching, but the fetch itself
                    // runs even when another fragment is current.
                    if (currentFragment != null) {
                        if (currentFragment instanceof TabStrangerFragment) {
                            ((TabStrangerFragment) currentFragment).selectPage(0);
                        }
                    }
                    Serializable songSerializable = data.getSerializableExtra("song_object");
                    // A missing or non-MediaModel song_object is ignored, so no loading dialog
                    // opens.
                    if (songSerializable instanceof MediaModel) {
                        MediaModel song = (MediaModel) songSerializable;
                        fetchStrangerMedia(song);
                    }
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // In landscape, a back press first goes to WapHomeFragment's custom view and is consumed
        // only when dismissCustomView returns true.
        if (WapHomeFragment.getInstance() != null && isLandscape) {
            if (WapHomeFragment.getInstance().dismissCustomView()) {
                return;
            }
        }
        super.onBackPressed();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appController = (ApplicationController) getApplication();
        setTransparentStatusBar(this);
        setContentView(R.layout.activity_module);
        Intent intent = getIntent();
        int type = intent.getIntExtra("TYPE", 0);
        int pos = intent.getIntExtra("POSITION", 0);
        String id = intent.getStringExtra("id");
        // Null data skips argument merging; a missing TYPE defaults to 0, which matches no case,
        // so no fragment is added.
        showFragment(type, id, null, pos);
    }

    @Override
    public void onFeedRemoved(FeedModelOnMedia feed) {
        // Feeds whose content converts to a Film open the media action; the rest fall back to
        // opening the feed link.
        if (feed == null || feed.getFeedContent() == null) return;
        Film film = FeedContent.convert2Movie(feed.getFeedContent());
        if (film != null) {
            showMediaAction(film);
        } else {
            ListUtils.openLink(appController, this, feed.getFeedContent().getLink());
        }
    }

    @Override
    public void onFeedUpdated(FeedModelOnMedia feed) {
        boolean isFollowing = appController.getFriendBusiness().isFollowing(feed);
        NavigationHelper.navigateToWebView(this, feed.getFeedContent().getUrl(), 9,
                0,
                isFollowing);
    }

    @Override
    public void onFeedLoaded(FeedModelOnMedia feed) {
        NavigationHelper.navigateToFeedDetail(this, feed, false);
    }
}
