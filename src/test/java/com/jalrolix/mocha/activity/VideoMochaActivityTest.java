/*
 * Robolectric tests of the video player screen, each opened with an intent that carries a stored
 * message's thread id and id. playClip stores a received video that has a local path and builds
 * the activity. It then registers fake media data with ShadowMediaPlayer and calls the VideoView's
 * prepared listener itself, so the activity acts as if the clip had loaded. openClipToDownload
 * instead stores a message that has only a link under /files/, points the file domain at a
 * MediaTestEnv server and waits for that request. The tests cover controls coming back after a
 * tap, reopening after a trip to the background, a failed download's dialog, and another chat file
 * not taking the clip's place.
 */
package com.jalrolix.mocha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import app.chat.ChatManager;
import app.media.model.message.MessageConstants;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.module.MediaTestEnv;
import com.lumitel.superapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VideoMochaActivityTest {

    @Test
    public void aTapAfterTheControlsHidThemselvesShowsThemAgain() throws Exception {
        VideoMochaActivity player = playClip().get();
        VideoView view = player.findViewById(R.id.video);
        // the controls hide themselves after a few seconds of playback
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        // Idling the main looper for ten seconds of fake time runs the delayed tasks posted during
        // that span, which includes the one that hides the top bar.
        assertEquals(View.INVISIBLE, player.findViewById(R.id.video_topbar).getVisibility());

        long now = SystemClock.uptimeMillis();
        // The tap lands at x 100 and halfway down the root view, for example y 400 when the root
        // is 800 pixels high.
        float middle = view.getRootView().getHeight() / 2f;
        // DOWN and UP share one timestamp and one point, so the activity receives a plain tap
        // rather than a drag. The events go through the activity's own dispatchTouchEvent, as a
        // real touch would.
        player.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, middle, 0));
        player.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, middle, 0));

        assertEquals(View.VISIBLE, player.findViewById(R.id.video_topbar).getVisibility());
    }

    @Test
    public void theClipIsOpenedAgainWhenTheUserComesBack() throws Exception {
        ActivityController<VideoMochaActivity> player = playClip();
        // the user sends the app to the background and returns to it
        player.pause().stop().restart().resume();

        VideoView view = player.get().findViewById(R.id.video);
        // STOP is the shadow's state for a released player, so any other state after pause, stop,
        // restart and resume means the clip was opened again.
        assertNotEquals("the player stays released", ShadowVideoView.STOP, shadowOf(view).getCurrentVideoState());
    }

    @Test
    public void aFailedDownloadOfTheClipSaysSoAndTheOkClosesThePlayer() throws Exception {
        // An empty answer map means the env's server has nothing to serve, and finally closes the
        // env even when an assertion fails.
        MediaTestEnv env = new MediaTestEnv(new HashMap<>());
        try {
            // the file server has no such file, so the download fails
            VideoMochaActivity player = openClipToDownload(env);
            // The failure only shows once the request has come back, so the test polls until some
            // dialog exists rather than checking once.
            MediaTestEnv.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(player.getString(R.string.video_load_fail_support2), shadowOf(dialog).getMessage().toString());
            // The click's handler runs on the main looper, so it is idled before checking that the
            // activity is closing.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertTrue(player.isFinishing());
        } finally {
            env.close();
        }
    }

    @Test
    public void anotherChatFileThatFinishesDownloadingIsNotPlayedAsTheClip() throws Exception {
        // The map is shared with the env and gains a path after the player is already open, and
        // the env serves that path from then on.
        Map<String, String> answers = new ConcurrentHashMap<>();
        MediaTestEnv env = new MediaTestEnv(answers);
        try {
            VideoMochaActivity player = openClipToDownload(env);

            // a file of another message in the chat downloads while the player is open
            answers.put("/files/other.mp4", "other file");
            ChatMessage2 other = receivedToDownload(env.app, "other.mp4");
            env.app.getMediaTransferManager().downloadChatFile(other);
            // The check waits until the other message's status reaches 4 before reading the
            // player's path.
            MediaTestEnv.waitFor(() -> other.getStatus() == 4);

            String path = shadowOf((VideoView) player.findViewById(R.id.video)).getVideoPath();
            // If the player reacted to the other message's download, the VideoView's path would
            // equal that message's file path.
            assertNotEquals(other.getFilePath(), path);
        } finally {
            env.close();
        }
    }

    /** Opens a received clip that is still on the env's file server, once its download has been asked for. */
    private static VideoMochaActivity openClipToDownload(MediaTestEnv env) throws Exception {
        env.login("0901111111");
        // The direct link "/files/clip.mp4" is resolved against this domain, so the download goes
        // to the env's server.
        DomainManager.getInstance(env.app).setFileDomainV1("http://" + env.host());
        ChatMessage2 video = receivedToDownload(env.app, "clip.mp4");
        Intent intent = new Intent(env.app, VideoMochaActivity.class)
                .putExtra("thread_id", video.getThreadId()).putExtra("id", video.getId());
        // setup runs the activity through create, start and resume before the env is asked about
        // the request.
        VideoMochaActivity player = Robolectric.buildActivity(VideoMochaActivity.class, intent).setup().get();
        env.request("/files/clip.mp4");
        return player;
    }

    /** A received video message whose file is still on the file server. */
    private static ChatMessage2 receivedToDownload(ApplicationController app, String name) {
        ChatManager chats = app.getThreadManager();
        ThreadModel thread = chats.findExistingOrCreateNewThread("0903333333");
        ChatMessage2 video = new ChatMessage2();
        video.setMessageType(MessageConstants.MessageType.shareVideo);
        video.setFileName(name);
        video.setDirectLinkMedia("/files/" + name);
        video.setStatus(5);
        video.setSender("0903333333");
        video.setDirection(MessageConstants.MessageDirection.received);
        video.setTime(System.currentTimeMillis());
        chats.insertNewMessage(thread, video);
        return video;
    }

    /** Opens a received video message as a tap on it in the chat does, and lets the player read the clip. */
    private static ActivityController<VideoMochaActivity> playClip() throws Exception {
        // This helper uses the shared application instance rather than a MediaTestEnv, because no
        // server is involved.
        ApplicationController app = ApplicationController.getInstance();
        ChatManager chats = app.getThreadManager();
        ThreadModel thread = chats.findExistingOrCreateNewThread("0903333333");
        ChatMessage2 video = new ChatMessage2();
        video.setMessageType(MessageConstants.MessageType.shareVideo);
        // The path is only registered with ShadowMediaPlayer below, and no bytes are read from it.
        video.setFilePath(app.getFilesDir() + "/clip.mp4");
        video.setSender("0903333333");
        video.setDirection(MessageConstants.MessageDirection.received);
        video.setTime(System.currentTimeMillis());
        chats.insertNewMessage(thread, video);

        Intent intent = new Intent(app, VideoMochaActivity.class)
                .putExtra("thread_id", video.getThreadId()).putExtra("id", video.getId());
        ActivityController<VideoMochaActivity> player = Robolectric.buildActivity(VideoMochaActivity.class, intent).setup();
        VideoView view = player.get().findViewById(R.id.video);
        // MediaInfo(120000, 0) gives the data source a 120000 ms duration, two minutes, and no
        // preparation delay, so prepare() returns straight away.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getFilePath()), new ShadowMediaPlayer.MediaInfo(120000, 0));
        MediaPlayer media = new MediaPlayer();
        media.setDataSource(video.getFilePath());
        media.prepare();
        // The shadow VideoView does not prepare anything by itself. Passing its OnPreparedListener
        // a prepared MediaPlayer runs the activity's start-of-playback code.
        shadowOf(view).getOnPreparedListener().onPrepared(media);
        return player;
    }
}
