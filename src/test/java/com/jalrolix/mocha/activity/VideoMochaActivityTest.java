package com.jalrolix.mocha.activity;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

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
import com.lumitel.superapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VideoMochaActivityTest {

    @Test
    public void aTapAfterTheControlsHidThemselvesShowsThemAgain() throws Exception {
        ApplicationController app = ApplicationController.getInstance();
        ChatManager chats = app.getThreadManager();
        ThreadModel thread = chats.findExistingOrCreateNewThread("0903333333");
        ChatMessage2 video = new ChatMessage2();
        video.setMessageType(MessageConstants.MessageType.shareVideo);
        video.setFilePath(app.getFilesDir() + "/clip.mp4");
        video.setSender("0903333333");
        video.setDirection(MessageConstants.MessageDirection.received);
        video.setTime(System.currentTimeMillis());
        chats.insertNewMessage(thread, video);

        // what a tap on the video message in the chat opens
        Intent intent = new Intent(app, VideoMochaActivity.class)
                .putExtra("thread_id", video.getThreadId()).putExtra("id", video.getId());
        VideoMochaActivity player = Robolectric.buildActivity(VideoMochaActivity.class, intent).setup().get();
        VideoView view = player.findViewById(R.id.video);
        // the player has read the clip
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getFilePath()), new ShadowMediaPlayer.MediaInfo(120000, 0));
        MediaPlayer media = new MediaPlayer();
        media.setDataSource(video.getFilePath());
        media.prepare();
        shadowOf(view).getOnPreparedListener().onPrepared(media);
        // the controls hide themselves after a few seconds of playback
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(View.INVISIBLE, player.findViewById(R.id.video_topbar).getVisibility());

        long now = SystemClock.uptimeMillis();
        float middle = view.getRootView().getHeight() / 2f;
        player.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, middle, 0));
        player.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, middle, 0));

        assertEquals(View.VISIBLE, player.findViewById(R.id.video_topbar).getVisibility());
    }
}
