/*
 * Hosts the music section's screens as stacked fragments inside one activity, each picked by an
 * integer type code. The launching intent's TYPE and DATA extras choose the first screen. Click
 * callbacks wrap a model under "DATA" and call showFragment, which builds the fragment, merges the
 * arguments and adds it on the UI thread, tagged with its type code. Back presses remove the
 * topmost fragment that isn't a Glide or Play services helper, and finish the activity once only
 * the bottom fragment is left.
 */
package com.jalrolix.mocha.module.keeng;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.manager.SupportRequestManagerFragment;
import com.google.android.gms.common.api.internal.LifecycleFragment;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.module.keeng.base.BaseActivity;
import com.jalrolix.mocha.module.keeng.detail.AlbumDetailFragment;
import com.jalrolix.mocha.module.keeng.detail.PlaylistDetailFragment;
import com.jalrolix.mocha.module.keeng.detail.RankDetailFragment;
import com.jalrolix.mocha.module.keeng.detail.SingerFragment;
import com.jalrolix.mocha.module.keeng.detail.TopicDetailFragment;
import com.jalrolix.mocha.module.keeng.detail.TopicDetailFragment2;
import com.jalrolix.mocha.module.keeng.home.AlbumHotContainerFragment;
import com.jalrolix.mocha.module.keeng.home.HotTabFragment;
import com.jalrolix.mocha.module.keeng.home.MusicHomeFragment;
import com.jalrolix.mocha.module.keeng.home.PlaylistHotFragment;
import com.jalrolix.mocha.module.keeng.home.SingerHotFragment;
import com.jalrolix.mocha.module.keeng.home.TopHitFragment;
import com.jalrolix.mocha.module.keeng.home.TopicHotFragment;
import com.jalrolix.mocha.module.keeng.home.VideoHotTabsFragment;
import com.jalrolix.mocha.module.keeng.model.AllModel;
import com.jalrolix.mocha.module.keeng.model.PlayListModel;
import com.jalrolix.mocha.module.keeng.model.RankModel;
import com.jalrolix.mocha.module.keeng.model.Topic;
import com.jalrolix.mocha.module.keeng.utils.KeengLogger;

import java.io.Serializable;
import java.util.List;

public class TabKeengActivity extends BaseActivity {
    protected final String TAG = getClass().getSimpleName();
    /**
     * Type code of the last fragment shown; fragment tags are made from the same code.
     */
    protected int currentType;
    protected Fragment currentFragment;
    /**
     * On API 21 and above this lets the window draw the system bar background, makes the status
     * bar transparent and paints the window background with the app colour so that colour shows
     * through the bar. Older versions are left unchanged.
     */
    @TargetApi(21)
    public static void setTransparentStatusBar(Activity context) {
        int  SDK_INT = Build.VERSION.SDK_INT;
        if (SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
            Window window = context.getWindow();
            Resources resources = context.getResources();
            Drawable drawable = resources.getDrawable(R.color.color_08A7DA);

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(context.getResources().getColor(android.R.color.transparent));
            window.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Maps a type code to a new fragment: for example 168 builds a RankDetailFragment and 118 a
     * SingerFragment, which alone receives args when it is constructed. Unknown codes, including
     * the 0 that onCreate passes when TYPE is absent, leave currentFragment null, so nothing is
     * shown and currentType is not changed.
     */
    public void showFragment(int type, Bundle args) {
        switch (type) {
            case 1:
                currentFragment = MusicHomeFragment.newInstance();
                break;
            case 141:
                currentFragment = TopicDetailFragment.newInstance();
                break;
            case 192:
                currentFragment = TopicDetailFragment2.newInstance();
                break;
            case 191:
                currentFragment = TopicHotFragment.newInstance();
                break;
            case 117:
                currentFragment = PlaylistDetailFragment.newInstance();
                break;
            case 173:
                currentFragment = PlaylistHotFragment.newInstance();
                break;
            case 171:
                currentFragment = AlbumDetailFragment.newInstance();
                break;
            case 172:
                currentFragment = AlbumHotContainerFragment.newInstance();
                break;
            case 159:
                currentFragment = TopHitFragment.newInstance();
                break;
            case 168:
                currentFragment = RankDetailFragment.newInstance();
                break;
            case 118:
                currentFragment = SingerFragment.newInstance(args);
                break;
            case 162:
                currentFragment = SingerHotFragment.newInstance();
                break;
            case 160:
                currentFragment = HotTabFragment.newInstance();
                break;
            case 161:
                currentFragment = VideoHotTabsFragment.newInstance();
                break;
            default:
                currentFragment = null;
        }
        if (null != currentFragment) {
            currentType = type;
            try {
                // A freshly created fragment is not added yet, so args are either set or merged
                // into arguments the factory already set; on a key clash the value from args wins.
                if (!currentFragment.isAdded() && null != args) {
                    if (null == currentFragment.getArguments())
                        currentFragment.setArguments(args);
                    else currentFragment.getArguments().putAll(args);
                }
            } catch (IllegalStateException e) {
                // Argument failures are only logged, and the fragment is still added below.
                KeengLogger.logException(TAG, e);
            } catch (RuntimeException e) {
                KeengLogger.logException(TAG, e);
            } catch (Exception e) {
                KeengLogger.logException(TAG, e);
            }
            // The add goes through runOnUiThread, so it commits at once when called on the UI
            // thread and is posted otherwise.
            addFragmentOnUiThread(currentType, currentFragment);
        }
    }

    /**
     * Walks the manager's fragments from the last one back to the first. The first non-null
     * fragment above index 0 that isn't a helper is removed, and the walk stops. Reaching index 0,
     * or having no fragments at all, finishes the activity. Example: [home "1", helper, album
     * "171"] removes "171"; [home "1", helper] skips the helper and then finishes.
     */
    public void handleBackPress() {
        try {
            FragmentManager fm = getSupportFragmentManager();
            List<Fragment> fragments = fm.getFragments();
            int i = fragments.size() - 1;
            boolean isExit = false;
            if (i >= 0) {
                for (; i >= 0; i--) {
                    Fragment f = fragments.get(i);
                    if (f != null) {
                        if (i == 0) {
                            isExit = true;
                        } else {
                            // Skip fragments attached by Glide and Play services
                            if (f instanceof LifecycleFragment || f instanceof SupportRequestManagerFragment) {
                                continue;
                            }
                            removeFragmentByTag(f.getTag());
                            break;
                        }
                    }
                }
            } else {
                isExit = true;
            }
            if (isExit) {
                finish();
            }
        } catch (Exception e) {
            // Any failure during the walk still finishes the activity, so back never leaves the
            // user stuck.
            KeengLogger.logException(TAG, e);
            finish();
        }
    }

    /**
     * Opens rank detail (type 168) with the rank under "DATA".
     */
    public void openRank(RankModel rankModel) {
        Bundle args = new Bundle();
        args.putSerializable("DATA", rankModel);
        showFragment(168, args);
    }

    /**
     * Removes the fragment with this tag straight away, using a left-to-right animation; an
     * unknown tag does nothing. Tags are type codes, so if the same type was shown twice, both
     * fragments share one tag and the manager decides which one is found.
     */
    public void removeFragmentByTag(String tag) {
        KeengLogger.logInfo(TAG, "onFragmentDetached: " + tag);
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        // commitNow applies the removal synchronously, so the fragment list is already updated
        // when handleBackPress returns.
        if (fragment != null)
            fragmentManager.beginTransaction().disallowAddToBackStack()
                    .setCustomAnimations(R.anim.activity_left_to_right_enter, R.anim.activity_left_to_right_exit)
                    .remove(fragment).commitNow();
    }

    public void addFragmentOnUiThread(int type, Fragment fragment) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                commitFragment(type, fragment);
            }
        });
    }

    /**
     * Adds the fragment over tabContent, tagged with its type code and kept off the back stack;
     * back navigation relies on handleBackPress instead. commitAllowingStateLoss lets the add go
     * through even after state has been saved, but then the add may not survive a restore.
     */
    public void commitFragment(int type, Fragment fragment) {
        try {
            getSupportFragmentManager().beginTransaction().disallowAddToBackStack()
                    .setCustomAnimations(R.anim.activity_right_to_left_enter, R.anim.activity_right_to_left_exit)
                    .add(R.id.tabContent, fragment, String.valueOf(type)).commitAllowingStateLoss();
        } catch (RuntimeException e) {
            KeengLogger.logException(TAG, e);
        } catch (Exception e) {
            KeengLogger.logException(TAG, e);
        }
    }

    /**
     * Opens album detail (type 171) for the clicked model.
     */
    @Override
    public void onAllModelClicked(AllModel allModel) {
        Bundle args = new Bundle();
        args.putSerializable("DATA", allModel);
        showFragment(171, args);
    }

    /**
     * Opens playlist detail (type 117) for the clicked playlist.
     */
    @Override
    public void onPlayListClicked(PlayListModel playlistModel) {
        Bundle args = new Bundle();
        args.putSerializable("DATA", playlistModel);
        showFragment(117, args);
    }

    /**
     * A topic album click opens type 118, SingerFragment, with the topic under "DATA".
     */
    @Override
    public void onTopicAlbumClicked(Topic topic) {
        Bundle args = new Bundle();
        args.putSerializable("DATA", topic);
        showFragment(118, args);
    }

    /**
     * "More" on a topic opens type 192, while a plain topic click opens type 141.
     */
    @Override
    public void onTopicMoreClicked(Topic topic) {
        Bundle args = new Bundle();
        args.putSerializable("DATA", topic);
        showFragment(192, args);
    }

    @Override
    public void onTopicClicked(Topic topic) {
        Bundle args = new Bundle();
        args.putSerializable("DATA", topic);
        showFragment(141, args);
    }

    /**
     * For request codes 21, 31 and 39 with RESULT_OK and a result intent, opens the thread given
     * by the "thread_id" extra (-1 when it is absent) and closes this activity. Any other result
     * is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 21:
                    case 31:
                    case 39:
                        if (null != data) {
                            NavigationHelper.openThread(this,
                                    data.getIntExtra("thread_id", -1), 1);
                            finish();
                        }
                        break;
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    /**
     * Shows the screen named by the TYPE extra and passes DATA on even when it is null. When the
     * activity is recreated, savedInstanceState is non-null and the fragment manager restores the
     * earlier fragments, so skipping showFragment avoids adding a duplicate.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTransparentStatusBar(this);
        setContentView(R.layout.activity_keeng);
        Intent intent = getIntent();
        int type = intent.getIntExtra("TYPE", 0);
        Serializable data = intent.getSerializableExtra("DATA");
        Bundle args = new Bundle();
        args.putSerializable("DATA", data);
        if (savedInstanceState == null) showFragment(type, args);
    }
}
