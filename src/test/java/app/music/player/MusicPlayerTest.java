/*
 * Drives the app's music player under Robolectric, where a provider installed on ShadowMediaPlayer
 * records every data source the player opens. Each test logs a number in, hands the player songs,
 * checks the current song and index, then reads the recorded sources for the stream address, which
 * carries that number as an encoded msisdn parameter.
 */
package app.music.player;

import static org.junit.Assert.assertEquals;

import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.module.MediaTestEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayerTest {
    /**
     * The shadow's provider appends to this list while the test's waits and assertions read it, so
     * a list that tolerates concurrent reads and appends is used.
     */
    private final List<DataSource> played = new CopyOnWriteArrayList<>();
    private MediaTestEnv env;
    private MusicPlayer player;

    @Before
    public void setUp() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            // Every source is reported as a 60000 ms track with no preparation delay.
            return new ShadowMediaPlayer.MediaInfo(60000, 0);
        });
        env = new MediaTestEnv(Collections.emptyMap());
        // The expected URLs carry this number, with "+" encoded as %2B.
        env.login("+84900000001");
        player = env.app.getMusicPlayer();
    }

    @After
    public void tearDown() throws Exception {
        env.close();
    }

    private static MediaModel song(String name, String url) {
        MediaModel media = new MediaModel();
        media.setName(name);
        media.setMedia_url(url);
        media.setType(1);
        return media;
    }

    /**
     * Needs at least one recorded source, so callers wait on playback first.
     */
    private DataSource last() {
        return played.get(played.size() - 1);
    }

    @Test
    public void nextFromTheLastSongAndPreviousFromTheFirstWrapAround() {
        ArrayList<MediaModel> songs = new ArrayList<>();
        songs.add(song("A", "http://s/a.mp3"));
        songs.add(song("B", "http://s/b.mp3"));
        songs.add(song("C", "http://s/c.mp3"));
        // Starting at index 2 of three puts "C" on first, so one next wraps 2 to 0 and one
        // previous wraps 0 back to 2.
        player.setPlaylistAndPlay(songs, 2);
        assertEquals("C", player.getCurrentMedia().getName());

        player.playNextMusic();
        MediaTestEnv.waitFor(() -> "A".equals(player.getCurrentMedia().getName()));
        assertEquals(0, player.getCurrentIndex());

        player.playPreviousMusic();
        MediaTestEnv.waitFor(() -> "C".equals(player.getCurrentMedia().getName()));
        assertEquals(2, player.getCurrentIndex());
        assertEquals(DataSource.toDataSource("http://s/c.mp3?msisdn=%2B84900000001"), last());
    }

    @Test
    public void aStreamUrlWithAQueryGetsTheNumberAsOneMoreParameter() {
        player.playModel(song("Q", "http://s/play?id=5"));
        MediaTestEnv.waitFor(() -> !played.isEmpty());
        // The URL already has "?id=5", so the number is joined with "&" instead of the "?" used
        // for the ".mp3" URLs.
        assertEquals(DataSource.toDataSource("http://s/play?id=5&msisdn=%2B84900000001"), last());
    }
}
