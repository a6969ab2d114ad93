/*
 * Tests the video player screen as reached from the video tab, reusing the tab test's stub server
 * and tab opener. One test checks that a tapped video streams from its original path. Another
 * switches to a second category and checks the first row's channel link, the related list fetched
 * by category and the options dialog opened from a related row's overlay. The remaining tests open
 * a fixed video through a shared helper and check that a seek drag lands where the finger lifts
 * and that Save stores the video in the local library.
 */
package com.jalrolix.mocha.ui.tabvideo.playVideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import app.database.dao.VideoDao;
import app.tabvideo.cache.CacheProvider;

import com.google.android.material.tabs.TabLayout;
import com.jalrolix.mocha.model.tab_video.Video;
import com.jalrolix.mocha.module.MediaTestEnv;
import com.jalrolix.mocha.module.ModuleActivity;
import com.jalrolix.mocha.ui.tabvideo.channelDetail.ChannelDetailActivity;
import com.jalrolix.mocha.ui.view.tab_video.VideoPlaybackControlView;
import com.jalrolix.mocha.v5.home.fragment.TabVideoFragmentV2Test;
import com.lumitel.superapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {
    private MediaTestEnv env;

    @After
    public void tearDown() throws Exception {
        env.close();
    }

    @Test
    public void tappingAVideoPlaysItsStream() throws Exception {
        Map<String, String> answers = TabVideoFragmentV2Test.videoServer();
        env = new MediaTestEnv(answers);
        String stream = "http://" + env.host() + "/stream/v1.mp4";
        // Replaces the category reply with one whose only video points at the mock server, so
        // opening the player shows up as a request for that stream.
        answers.put("categoryid=7", "{\"code\":200,\"result\":[{\"id\":\"v1\",\"name\":\"Goal of the week\",\"original_path\":\"" + stream + "\"}]}");
        ModuleActivity tab = TabVideoFragmentV2Test.openVideoTab(env);
        MediaTestEnv.waitFor(() -> MediaTestEnv.texts(tab.findViewById(R.id.recycler_view)).contains("Goal of the week|"));

        MediaTestEnv.click(tab.findViewById(R.id.recycler_view), "Goal of the week");
        Intent next = shadowOf(tab).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), next.getComponent().getClassName());

        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, next).setup().get();
        assertNotNull(env.request("/stream/v1.mp4"));
        assertTrue(MediaTestEnv.texts(player.getWindow().getDecorView()).contains("Goal of the week|"));
    }

    @Test
    public void aVideoOfAnotherCategoryOpensThePlayerWithItsChannelRelatedVideosAndOptions() throws Exception {
        Map<String, String> answers = TabVideoFragmentV2Test.videoServer();
        env = new MediaTestEnv(answers);
        // This video carries one channel, which the player's first row shows as a tappable name.
        answers.put("categoryid=8", "{\"code\":200,\"result\":[{\"id\":\"v8\",\"name\":\"Live concert\",\"original_path\":\"http://"
                + env.host() + "/stream/v8.mp4\",\"channels\":[{\"id\":\"c8\",\"name\":\"Music TV\"}]}]}");
        // Related videos come from the search path, whose query is expected to carry cateId=8.
        answers.put("/video/search/v1", "{\"code\":200,\"result\":[{\"id\":\"v9\",\"name\":\"Encore night\",\"original_path\":\"http://s/v9.mp4\"}]}");
        ModuleActivity tab = TabVideoFragmentV2Test.openVideoTab(env);
        MediaTestEnv.waitFor(() -> MediaTestEnv.texts(tab.findViewById(R.id.tab_layout)).contains("Music|"));

        ((TabLayout) tab.findViewById(R.id.tab_layout)).getTabAt(1).view.performClick();
        MediaTestEnv.waitFor(() -> MediaTestEnv.texts(tab.findViewById(R.id.view_pager)).contains("Live concert|"));
        MediaTestEnv.click(tab.findViewById(R.id.view_pager), "Live concert");
        Intent next = shadowOf(tab).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), next.getComponent().getClassName());

        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, next).setup().get();
        assertNotNull(env.request("/stream/v8.mp4"));
        assertTrue(env.request("/video/search/v1").getPath().contains("cateId=8"));
        RecyclerView videos = player.findViewById(R.id.videoRecyclerView);
        // Row texts in view order: the channel name, the title twice, an empty text and three zero
        // counters.
        assertEquals("Music TV|Live concert|Live concert||0|0|0|", MediaTestEnv.texts(videos.findViewHolderForAdapterPosition(0).itemView));
        // the playing row is not covered by its overlay, so its own controls take taps
        assertEquals(View.INVISIBLE, videos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.hide).getVisibility());
        MediaTestEnv.click(videos.findViewHolderForAdapterPosition(0).itemView, "Music TV");
        assertEquals(ChannelDetailActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        // Waits until the related reply has added rows after the playing one.
        MediaTestEnv.waitFor(() -> videos.getAdapter().getItemCount() > 1);
        // half a row down: the playing row stays first in view and the related row shows below it
        videos.scrollBy(0, videos.getHeight() / 2);
        MediaTestEnv.waitFor(() -> videos.findViewHolderForAdapterPosition(1) != null);
        RecyclerView.ViewHolder related = videos.findViewHolderForAdapterPosition(1);
        assertTrue(MediaTestEnv.texts(related.itemView).contains("Encore night|"));

        // a finger taps the middle of the related row's part in view, where its overlay takes the tap
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // The x is the row's middle. The y is half the part in view, from the row's top to the
            // list's bottom: with a 1000 px list and the row's top at 600, y is 200, inside the
            // 400 px shown. A DOWN and an UP at the same time make a tap.
            related.itemView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, related.itemView.getWidth() / 2f, (videos.getHeight() - related.itemView.getTop()) / 2f, 0));
        }
        ShadowLooper.idleMainLooper();
        Dialog options = ShadowDialog.getLatestDialog();
        // The dialog's texts must be exactly these four labels, in this order.
        MediaTestEnv.waitFor(() -> MediaTestEnv.texts(options.getWindow().getDecorView()).equals("Share|Save|Watch later|Cancel|"));
    }

    @Test
    public void aSeekBarDraggedWhileTheVideoPlaysSeeksWhereTheFingerLetsGo() throws Exception {
        RecyclerView videos = openGoalOfTheWeek();
        ViewGroup frame = videos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.frVideo);
        // The player view is added to the frame after the row binds, so the test waits for it.
        MediaTestEnv.waitFor(() -> frame.getChildCount() > 0);
        VideoPlaybackControlView controls = ((CacheProvider.PlayerView) frame.getChildAt(0)).getController();
        List<Long> seeks = new ArrayList<>();
        controls.addPlayerControlListener(new CacheProvider.PlayerControlAdapter() {
            @Override public void onSeek(long time) {
                seeks.add(time);
            }
        });
        // Found by position, not id, so a change to the controller's layout breaks this lookup.
        SeekBar bar = (SeekBar) ((ViewGroup) controls.getChildAt(0)).getChildAt(2);
        // The listener is called directly to play the finger's start and stop, since setProgress
        // from code does not call onStartTrackingTouch or onStopTrackingTouch.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        // Shows position 10 s of 100 s before the drag begins.
        controls.setProgress(10000, 100000);

        // the finger takes the thumb to 80 %, the player reports 11 s meanwhile, then the finger lifts
        drag.onStartTrackingTouch(bar);
        bar.setProgress(800);
        controls.setProgress(11000, 100000);
        drag.onStopTrackingTouch(bar);
        // Progress 800 on the bar stands for 80 %, and 80 % of 100000 ms is 80000 ms. The 11 s
        // update made during the drag produced neither a seek to 11000 nor a second seek.
        assertEquals(Collections.singletonList(80000L), seeks);
    }

    @Test
    public void theSaveButtonOfTheOpenedVideoPutsItInTheLibrary() throws Exception {
        RecyclerView videos = openGoalOfTheWeek();

        View save = videos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivSave);
        assertEquals(View.VISIBLE, save.getVisibility());
        save.performClick();
        // Lets the click's posted work finish before the saved state is read.
        ShadowLooper.idleMainLooper();
        Video goal = new Video();
        goal.setId("v1");
        // A new Video with only id v1 set matches the tapped one, so the saved lookup goes by id.
        assertTrue(VideoDao.getInstance(env.app).isSaved(goal));
    }

    /** The video tab's "Goal of the week", tapped open in the player; returns the player's rows once the first shows. */
    private RecyclerView openGoalOfTheWeek() throws Exception {
        // Each caller gets a new environment here, which tearDown closes.
        env = new MediaTestEnv(TabVideoFragmentV2Test.videoServer());
        ModuleActivity tab = TabVideoFragmentV2Test.openVideoTab(env);
        MediaTestEnv.waitFor(() -> MediaTestEnv.texts(tab.findViewById(R.id.recycler_view)).contains("Goal of the week|"));
        MediaTestEnv.click(tab.findViewById(R.id.recycler_view), "Goal of the week");
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, shadowOf(tab).getNextStartedActivity()).setup().get();
        RecyclerView videos = player.findViewById(R.id.videoRecyclerView);
        // Returns only once row 0 is bound, so callers can reach its views at once.
        MediaTestEnv.waitFor(() -> videos.findViewHolderForAdapterPosition(0) != null);
        return videos;
    }
}
