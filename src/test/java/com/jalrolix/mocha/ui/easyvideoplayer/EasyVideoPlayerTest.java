/*
 * Builds the video player view by hand inside a plain activity and feeds it a source whose length
 * Robolectric's media player shadow knows. It checks that a prepared source reports its duration
 * but stays paused until the play button is clicked.
 */
package com.jalrolix.mocha.ui.easyvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Looper;

import com.lumitel.superapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class EasyVideoPlayerTest {

    @Test
    public void aSourcePreparedWithoutAutoPlayWaitsForThePlayButton() {
        String url = "http://s/clip.mp4";
        // Registers the URL with the shadow media player as a 60000 ms clip, so preparing it
        // succeeds and getDuration later returns that number.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The theme is set before the view is built, so the view reads its styled attributes from
        // the app theme.
        activity.setTheme(R.style.AppTheme);
        EasyVideoPlayer player = new EasyVideoPlayer(activity);
        // What the layout inflater does once the view is built from XML.
        player.onFinishInflate();
        activity.setContentView(player);
        // Robolectric gives a TextureView no surface, so the system callback is made here.
        player.onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 180);
        player.setSource(Uri.parse(url));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(60000, player.getDuration());
        assertFalse(player.isPlaying());
        player.findViewById(R.id.btnPlayPause).performClick();
        assertTrue(player.isPlaying());
    }
}
