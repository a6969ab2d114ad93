/*
 * Exercises the music player screen against the media server and playlist built by
 * MusicHomeFragmentTest. Each test opens a playlist, taps "Blue Night", builds KeengPlayerActivity
 * from the started intent and waits for the application's music player. The tests then cover next
 * track, repeat mode, the more-options sheet and its like action, the queue dialog, the back-press
 * prompt and the lyrics sheet. ShadowMediaPlayer's info provider gives each source a 180-second
 * duration. Where sources are recorded, the tests check that each stream URL carries the encoded
 * msisdn.
 */
package com.jalrolix.mocha.module.keeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.jalrolix.mocha.helper.ServiceTestSupport;
import com.jalrolix.mocha.module.MediaTestEnv;
import com.jalrolix.mocha.module.keeng.home.MusicHomeFragmentTest;
import com.jalrolix.mocha.module.keeng.player.MusicQueueDialogFragment;
import com.lumitel.superapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class KeengPlayerActivityTest {
    /**
     * Built by each test and shut down in tearDown.
     */
    private MediaTestEnv env;

    @After
    public void tearDown() throws Exception {
        env.close();
    }

    @Test
    public void tappingASongPlaysItsStreamAndNextPlaysTheFollowingOne() throws Exception {
        List<DataSource> played = new CopyOnWriteArrayList<>();
        // Each data source the player prepares is appended, so the last entry is the latest
        // stream; MediaInfo(180000, 10) is a 180000 ms duration with a 10 ms preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(180000, 10);
        });
        env = MusicHomeFragmentTest.musicServer();
        TabKeengActivity playlist = MusicHomeFragmentTest.openPlaylist(env);
        // The account number is URL-encoded before being compared inside the stream URL's query.
        String msisdn = Uri.encode(env.app.getAccountBusiness().getMsisdn());

        MediaTestEnv.click(playlist.getWindow().getDecorView(), "Blue Night");
        Intent next = shadowOf(playlist).getNextStartedActivity();
        assertEquals(KeengPlayerActivity.class.getName(), next.getComponent().getClassName());
        // Tapping the song already prepares the blue.mp3 stream before the player screen is built.
        assertEquals(DataSource.toDataSource("http://" + env.host() + "/stream/blue.mp3?msisdn=" + msisdn), played.get(played.size() - 1));

        KeengPlayerActivity player = Robolectric.buildActivity(KeengPlayerActivity.class, next).setup().get();
        TextView name = player.findViewById(R.id.tvSongName);
        // Playback state lives in the application's music player, so the freshly built screen is
        // checked against it.
        MediaTestEnv.waitFor(() -> env.app.getMusicPlayer().isPlaying() && "Blue Night".contentEquals(name.getText()));
        assertEquals("Bo", ((TextView) player.findViewById(R.id.tvSongSinger)).getText().toString());
        assertEquals("Summer mix", ((TextView) player.findViewById(R.id.tvTitle)).getText().toString());
        // The provider's 180000 ms shows as three minutes, "3:00".
        assertEquals("3:00", ((TextView) player.findViewById(R.id.tvDuration)).getText().toString());

        player.findViewById(R.id.btnNext).performClick();
        // Next moves to Red Sky, the following playlist song, and prepares red.mp3.
        MediaTestEnv.waitFor(() -> "Red Sky".contentEquals(name.getText()));
        assertEquals(DataSource.toDataSource("http://" + env.host() + "/stream/red.mp3?msisdn=" + msisdn), played.get(played.size() - 1));

        player.findViewById(R.id.btnPlayRepeatMode).performClick();
        // One tap on the repeat button must leave the repeat mode at 1.
        assertEquals(1, env.app.getMusicPlayer().getRepeatMode());
    }

    @Test
    public void moreOptionsSheetOffersItsRowsAndLikeLikesTheSong() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 10));
        env = MusicHomeFragmentTest.musicServer();
        TabKeengActivity playlist = MusicHomeFragmentTest.openPlaylist(env);
        MediaTestEnv.click(playlist.getWindow().getDecorView(), "Blue Night");
        KeengPlayerActivity player = Robolectric.buildActivity(KeengPlayerActivity.class,
                shadowOf(playlist).getNextStartedActivity()).setup().get();
        MediaTestEnv.waitFor(() -> env.app.getMusicPlayer().isPlaying());

        player.findViewById(R.id.btnMoreOption).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // texts lists shown TextViews in tree order, so this fixes both the set and the order of
        // the sheet's rows.
        assertEquals("Like|Comments|Share|Listen together|Close|", MediaTestEnv.texts(sheet.getWindow().getDecorView()));
        MediaTestEnv.click(sheet.getWindow().getDecorView(), "Like");
        // Like must mark the current media as liked, show the like toast and close the sheet.
        assertTrue(env.app.getMusicPlayer().getCurrentMedia().isLike());
        assertEquals(player.getString(R.string.music_like), ShadowToast.getTextOfLatestToast());
        assertFalse(sheet.isShowing());
    }

    @Test
    public void tappingAnotherSongInTheQueuePlaysIt() throws Exception {
        List<DataSource> played = new CopyOnWriteArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(180000, 10);
        });
        env = MusicHomeFragmentTest.musicServer();
        TabKeengActivity playlist = MusicHomeFragmentTest.openPlaylist(env);
        MediaTestEnv.click(playlist.getWindow().getDecorView(), "Blue Night");
        KeengPlayerActivity player = Robolectric.buildActivity(KeengPlayerActivity.class, shadowOf(playlist).getNextStartedActivity()).setup().get();
        TextView name = player.findViewById(R.id.tvSongName);
        MediaTestEnv.waitFor(() -> env.app.getMusicPlayer().isPlaying() && "Blue Night".contentEquals(name.getText()));

        // Tapping the title opens the queue dialog fragment, which is waited for by its tag.
        player.findViewById(R.id.tvTitle).performClick();
        MediaTestEnv.waitFor(() -> player.getSupportFragmentManager().findFragmentByTag(MusicQueueDialogFragment.TAG) != null);
        DialogFragment queue = (DialogFragment) player.getSupportFragmentManager().findFragmentByTag(MusicQueueDialogFragment.TAG);
        View songs = queue.getDialog().getWindow().getDecorView();
        // The queue shows the playlist name and song count, then each song's name and singer.
        assertEquals("Summer mix|2 songs|Blue Night|Bo|Red Sky|Cy|", MediaTestEnv.texts(songs));

        MediaTestEnv.click(songs, "Red Sky");
        MediaTestEnv.waitFor(() -> "Red Sky".contentEquals(name.getText()));
        String msisdn = Uri.encode(env.app.getAccountBusiness().getMsisdn());
        assertEquals(DataSource.toDataSource("http://" + env.host() + "/stream/red.mp3?msisdn=" + msisdn), played.get(played.size() - 1));
    }

    @Test
    public void afterTheOverlayPromptIsDismissedThePlayerStillFollowsTheSong() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 10));
        env = MusicHomeFragmentTest.musicServer();
        TabKeengActivity playlist = MusicHomeFragmentTest.openPlaylist(env);
        MediaTestEnv.click(playlist.getWindow().getDecorView(), "Blue Night");
        KeengPlayerActivity player = Robolectric.buildActivity(KeengPlayerActivity.class,
                shadowOf(playlist).getNextStartedActivity()).setup().get();
        TextView name = player.findViewById(R.id.tvSongName);
        MediaTestEnv.waitFor(() -> env.app.getMusicPlayer().isPlaying() && "Blue Night".contentEquals(name.getText()));

        // Back is expected to show a prompt instead of finishing; dismissing it with back leaves
        // the player open and still following the music player, as the next-track check shows.
        player.onBackPressed();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.onBackPressed();
        assertFalse(player.isFinishing());

        player.findViewById(R.id.btnNext).performClick();
        MediaTestEnv.waitFor(() -> "Red Sky".contentEquals(name.getText()));
    }

    @Test
    public void lyricsButtonOpensTheSongsLyricsSheet() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 10));
        env = MusicHomeFragmentTest.musicServer();
        TabKeengActivity playlist = MusicHomeFragmentTest.openPlaylist(env);
        MediaTestEnv.click(playlist.getWindow().getDecorView(), "Blue Night");
        KeengPlayerActivity player = Robolectric.buildActivity(KeengPlayerActivity.class,
                shadowOf(playlist).getNextStartedActivity()).setup().get();
        MediaTestEnv.waitFor(() -> env.app.getMusicPlayer().isPlaying());

        player.findViewById(R.id.tvLyric).performClick();
        // Runs pending fragment transactions from the tap so the latest dialog is the lyrics
        // sheet.
        player.getSupportFragmentManager().executePendingTransactions();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // The sheet must show the line "la la blue" somewhere in its view tree.
        assertTrue(ServiceTestSupport.findText(sheet.getWindow().getDecorView(), "la la blue"));
    }
}
