/*
 * Tests the song picker in two modes set by its intent. In the listen modes (actionCode with a
 * thread or a friend), a MediaTestEnv server answers the song search with ONE_SONG, and tapping
 * the song's Listen sends the ChatPeer a message carrying the song's media fields; the tests check
 * that message, the thread and the screen opened next. In upload mode, startUpload writes a local
 * song, routes the upload URL to the same server and delays its answer, so a test can cancel or
 * leave while the upload is in flight. Each test closes its peer and server in finally.
 */
package com.jalrolix.mocha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.xmpp.ChatPeer;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.database.model.UserInfo2;
import com.jalrolix.mocha.fragment.musickeeng.UploadSongFragment;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.module.MediaTestEnv;
import com.lumitel.superapp.R;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SearchSongActivityTest {
    /**
     * One search result; its id, name, singer and media URL are what the checks below expect to
     * see again.
     */
    private static final String ONE_SONG =
            "{\"data\":[{\"id\":\"41\",\"name\":\"Moon River\",\"singer\":\"Dee\",\"media_url\":\"http://s/moon.mp3\",\"image\":\"http://s/moon.jpg\"}]}";

    /** The user's music profile, which an upload needs. */
    private static final String MUSIC_PROFILE = "{\"code\":200,\"data\":{\"id\":\"7\",\"sessionToken\":\"t7\"}}";

    @Test
    public void songPickedToListenTogetherGoesToTheFriendAsAMusicInvite() throws Exception {
        ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
        MediaTestEnv music = new MediaTestEnv(Collections.singletonMap("/getSongMocha", ONE_SONG));
        ChatPeer chat = ChatPeer.start(app);
        try {
            // Pointing the music domain at the test server makes the picker's search go there.
            DomainManager.getInstance(app).setKeengDomains(music.host(), null, null);
            ThreadModel thread = app.getThreadManager().findOrCreateThread(chat.peer);
            // the thread's "listen together" menu opens the song picker this way (ChatActivity.openSongSearch)
            Intent intent = new Intent(app, SearchSongActivity.class).putExtra("actionCode", 1033).putExtra("threadId", thread.getThreadId());
            SearchSongActivity picker = Robolectric.buildActivity(SearchSongActivity.class, intent).setup().get();
            // The wait ends once the search result is shown; texts puts '|' after each text, so
            // "Moon River|" matches the name as shown.
            MediaTestEnv.waitFor(() -> MediaTestEnv.texts(picker.getWindow().getDecorView()).contains("Moon River|"));
            // The first search asks for page 1.
            assertTrue(music.request("/getSongMocha").getPath().contains("page=1"));

            RecyclerView songs = picker.findViewById(R.id.search_song_listview);
            // the row reads across: cover, the song's name, then its Listen on the right
            View row = songs.getChildAt(0);
            // x grows left to right, so cover < name < Listen checks the order across the row, and
            // the name and Listen must sit within half a row's height of each other.
            int[] cover = new int[2], name = new int[2], listen = new int[2];
            row.findViewById(R.id.ivAvatar).getLocationInWindow(cover);
            row.findViewById(R.id.tvName).getLocationInWindow(name);
            row.findViewById(R.id.btn).getLocationInWindow(listen);
            assertTrue(cover[0] < name[0] && name[0] < listen[0] && Math.abs(name[1] - listen[1]) < row.getHeight() / 2);
            MediaTestEnv.click(songs.getChildAt(0), picker.getString(R.string.listen_top_song));
            Message got;
            // Each poll waits up to 60 seconds; messages without media_id are skipped, and a null
            // from a timeout ends the loop.
            do {
                got = chat.received.poll(60, TimeUnit.SECONDS);
            } while (got != null && got.get("media_id") == null);
            assertEquals("41", got.get("media_id"));
            assertEquals("http://s/moon.mp3", got.get("media_url"));
            // Sending the song finishes the picker.
            assertTrue(picker.isFinishing());
        } finally {
            chat.stop();
            music.close();
        }
    }

    @Test
    public void aStrangerThreadMadeToListenTogetherKeepsTheUsersName() throws Exception {
        ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
        MediaTestEnv music = new MediaTestEnv(Collections.singletonMap("/getSongMocha", ONE_SONG));
        ChatPeer chat = ChatPeer.start(app);
        try {
            DomainManager.getInstance(app).setKeengDomains(music.host(), null, null);
            UserInfo2 me = app.getAccountBusinessSafe().getUser();
            // The saved name and avatar are what the stranger thread and the sent message are
            // expected to carry.
            me.setName("Mai");
            me.setAvatarUrl("http://127.0.0.1/mai.jpg");
            app.getAccountBusinessSafe().saveUser(me);
            // a stranger's "listen together" opens the song picker this way (NavigationHelper.openListenTogether)
            Intent intent = new Intent(app, SearchSongActivity.class).putExtra("actionCode", 1036)
                    .putExtra("friendNumber", chat.peer).putExtra("friendName", "Eve");
            SearchSongActivity picker = pickTheOnlySong(intent);
            // the stranger thread keeps the name the user goes by with Eve
            assertEquals("Mai", app.getStrangerManager().getStranger(chat.peer).getMyName());
            // and the song reaches Eve with that name and the user's avatar
            Message got;
            do {
                got = chat.received.poll(60, TimeUnit.SECONDS);
            } while (got != null && got.get("media_id") == null);
            assertEquals("Mai", got.getNick());
            assertEquals("http://127.0.0.1/mai.jpg", got.get("avatar"));
            // the thread opens under Eve's name, with the song in the user's bubble
            ChatActivity opened = Robolectric.buildActivity(ChatActivity.class, shadowOf(picker).getNextStartedActivity()).setup().get();
            // Runs posted work so the title and message list are filled before they are read.
            ShadowLooper.idleMainLooper();
            assertEquals("Eve", ((TextView) opened.findViewById(R.id.ab_title)).getText().toString());
            assertTrue(MediaTestEnv.texts(opened.findViewById(R.id.person_chat_detail_content)).contains("|Moon River|Dee|"));
        } finally {
            chat.stop();
            music.close();
        }
    }

    @Test
    public void songPickedToListenWithAFriendIsSentOnce() throws Exception {
        ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
        MediaTestEnv music = new MediaTestEnv(Collections.singletonMap("/getSongMocha", ONE_SONG));
        ChatPeer chat = ChatPeer.start(app);
        try {
            DomainManager.getInstance(app).setKeengDomains(music.host(), null, null);
            // a friend's profile opens the song picker this way (NavigationHelper.openListen)
            SearchSongActivity picker = pickTheOnlySong(new Intent(app, SearchSongActivity.class)
                    .putExtra("actionCode", 1037).putExtra("friendNumber", chat.peer).putExtra("friendName", "Eve"));
            // The chat intent carries the thread id as "id"; -1 would mean it is missing.
            int threadId = shadowOf(picker).getNextStartedActivity().getIntExtra("id", -1);
            // Exactly one message in the thread shows the song was added once.
            assertEquals(1, app.getThreadManager().findThreadById(threadId).getAllMessages().size());
        } finally {
            chat.stop();
            music.close();
        }
    }

    /** Opens the picker as the intent asks and takes its one song to listen to. */
    private static SearchSongActivity pickTheOnlySong(Intent intent) {
        SearchSongActivity picker = Robolectric.buildActivity(SearchSongActivity.class, intent).setup().get();
        // Same wait as in the first test: the song's name must be on screen before its row is
        // clicked.
        MediaTestEnv.waitFor(() -> MediaTestEnv.texts(picker.getWindow().getDecorView()).contains("Moon River|"));
        RecyclerView songs = picker.findViewById(R.id.search_song_listview);
        MediaTestEnv.click(songs.getChildAt(0), picker.getString(R.string.listen_top_song));
        return picker;
    }

    @Test
    public void anUploadCancelledInItsDialogIsNotTakenAsUploaded() throws Exception {
        MediaTestEnv music = new MediaTestEnv(Collections.singletonMap("/api/get_profile_v2", MUSIC_PROFILE));
        try {
            // A one-second header delay keeps the upload unanswered while it is cancelled.
            SearchSongActivity screen = startUpload(music, new MockResponse().setHeadersDelay(1, TimeUnit.SECONDS)
                    .setBody("{\"status\":1,\"song_id\":\"88\",\"content\":\"http://s/moon.mp3\"}")).get();
            ((UploadSongFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).onUploadCancelled();
            // Idles three seconds of looper time, then sleeps two real seconds so the delayed
            // answer arrives, then runs whatever it posted.
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            Thread.sleep(2000);
            ShadowLooper.idleMainLooper();
            // the song is still offered for upload, not to listen to
            String row = MediaTestEnv.texts(screen.findViewById(R.id.recyclerView));
            assertTrue(row, row.contains("Moon River|"));
            // No Listen label on the row shows the song was not taken as uploaded.
            assertFalse(row, row.contains(screen.getString(R.string.listen_top_song)));
        } finally {
            music.close();
        }
    }

    @Test
    public void leavingTheScreenStopsTheUploadItStarted() throws Exception {
        MediaTestEnv music = new MediaTestEnv(Collections.singletonMap("/api/get_profile_v2", MUSIC_PROFILE));
        try {
            // The server answers 500 after a second, and the screen is paused, stopped and
            // destroyed while that answer is still pending.
            startUpload(music, new MockResponse().setHeadersDelay(1, TimeUnit.SECONDS).setResponseCode(500))
                    .pause().stop().destroy();
            // Three seconds gives any retry time to reach the server before the requests are
            // counted.
            Thread.sleep(3000);
            ShadowLooper.idleMainLooper();
            // the failed try is not sent again once the user has left
            assertEquals(1, music.requests.stream().filter(r -> r.getPath().startsWith("/uploadv4.php")).count());
        } finally {
            music.close();
        }
    }

    /**
     * Opens the upload screen on one local song and taps its upload; returns once the upload
     * reaches the music server, which gives it the answer.
     */
    private ActivityController<SearchSongActivity> startUpload(MediaTestEnv music, MockResponse answer) throws Exception {
        // 4096 zero bytes named after the song, so the local list shows "Moon River".
        Files.write(new File(Environment.getExternalStorageDirectory(), "Moon River.mp3").toPath(), new byte[4096]);
        // REST calls go to the same server, where the profile request gets MUSIC_PROFILE.
        AccountTestSupport.useRestServer(music.server);
        // The upload URL comes from this preference, pointed at the test server; commit writes it
        // before the screen starts.
        music.app.getSharedPreferences2().edit().putString("MEDIA_UPLOAD_SONG", music.server.url("/uploadv4.php").toString()).commit();
        Dispatcher others = music.server.getDispatcher();
        music.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                // The previous dispatcher still sees every request, uploads included; only the
                // upload path gets the given answer instead of its answer.
                MockResponse usual = others.dispatch(request);
                return request.getPath().startsWith("/uploadv4.php") ? answer : usual;
            }
        });
        ActivityController<SearchSongActivity> screen = Robolectric.buildActivity(SearchSongActivity.class,
                new Intent(music.app, SearchSongActivity.class).putExtra("uploadSong", true)).setup();
        View songs = screen.get().findViewById(R.id.recyclerView);
        MediaTestEnv.waitFor(() -> MediaTestEnv.texts(songs).contains("Moon River|"));
        MediaTestEnv.click(songs, music.app.getString(R.string.text_button_upload));
        // Waits for the upload request, so the caller acts while its answer is still held back.
        music.request("/uploadv4.php");
        return screen;
    }
}
