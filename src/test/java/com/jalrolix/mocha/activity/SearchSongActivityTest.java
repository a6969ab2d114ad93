package com.jalrolix.mocha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.xmpp.ChatPeer;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.database.model.UserInfo2;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.module.MediaTestEnv;
import com.lumitel.superapp.R;

import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SearchSongActivityTest {
    private static final String ONE_SONG =
            "{\"data\":[{\"id\":\"41\",\"name\":\"Moon River\",\"singer\":\"Dee\",\"media_url\":\"http://s/moon.mp3\",\"image\":\"http://s/moon.jpg\"}]}";

    @Test
    public void songPickedToListenTogetherGoesToTheFriendAsAMusicInvite() throws Exception {
        ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
        MediaTestEnv music = new MediaTestEnv(Collections.singletonMap("/getSongMocha", ONE_SONG));
        ChatPeer chat = ChatPeer.start(app);
        try {
            DomainManager.getInstance(app).setKeengDomains(music.host(), null, null);
            ThreadModel thread = app.getThreadManager().findOrCreateThread(chat.peer);
            // the thread's "listen together" menu opens the song picker this way (ChatActivity.openSongSearch)
            Intent intent = new Intent(app, SearchSongActivity.class).putExtra("actionCode", 1033).putExtra("threadId", thread.getThreadId());
            SearchSongActivity picker = Robolectric.buildActivity(SearchSongActivity.class, intent).setup().get();
            MediaTestEnv.waitFor(() -> MediaTestEnv.texts(picker.getWindow().getDecorView()).contains("Moon River|"));
            assertTrue(music.request("/getSongMocha").getPath().contains("page=1"));

            RecyclerView songs = picker.findViewById(R.id.search_song_listview);
            // the row reads across: cover, the song's name, then its Listen on the right
            View row = songs.getChildAt(0);
            int[] cover = new int[2], name = new int[2], listen = new int[2];
            row.findViewById(R.id.ivAvatar).getLocationInWindow(cover);
            row.findViewById(R.id.tvName).getLocationInWindow(name);
            row.findViewById(R.id.btn).getLocationInWindow(listen);
            assertTrue(cover[0] < name[0] && name[0] < listen[0] && Math.abs(name[1] - listen[1]) < row.getHeight() / 2);
            MediaTestEnv.click(songs.getChildAt(0), picker.getString(R.string.listen_top_song));
            Message got;
            do {
                got = chat.received.poll(60, TimeUnit.SECONDS);
            } while (got != null && got.get("media_id") == null);
            assertEquals("41", got.get("media_id"));
            assertEquals("http://s/moon.mp3", got.get("media_url"));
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
            int threadId = shadowOf(picker).getNextStartedActivity().getIntExtra("id", -1);
            assertEquals(1, app.getThreadManager().findThreadById(threadId).getAllMessages().size());
        } finally {
            chat.stop();
            music.close();
        }
    }

    /** Opens the picker as the intent asks and takes its one song to listen to. */
    private static SearchSongActivity pickTheOnlySong(Intent intent) {
        SearchSongActivity picker = Robolectric.buildActivity(SearchSongActivity.class, intent).setup().get();
        MediaTestEnv.waitFor(() -> MediaTestEnv.texts(picker.getWindow().getDecorView()).contains("Moon River|"));
        RecyclerView songs = picker.findViewById(R.id.search_song_listview);
        MediaTestEnv.click(songs.getChildAt(0), picker.getString(R.string.listen_top_song));
        return picker;
    }
}
