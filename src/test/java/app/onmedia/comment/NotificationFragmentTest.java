/*
 * Opens OnMediaActivityNew with type_fragment 14 against a test server whose canned replies are
 * keyed by request, and checks the notification list it shows. One test taps a listed entry and
 * reads the intent started for the feed that entry refers to. The other starts with no reply, so
 * the load fails and the empty layout shows; it then supplies a reply and fires the load-completed
 * event to make the list load again.
 */
package app.onmedia.comment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jalrolix.mocha.activity.OnMediaActivityNew;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.helper.ListenerHub;
import com.jalrolix.mocha.module.MediaTestEnv;
import com.lumitel.superapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@RunWith(RobolectricTestRunner.class)
public class NotificationFragmentTest {
    private MediaTestEnv env;

    @After
    public void tearDown() throws Exception {
        env.close();
    }

    @Test
    public void notificationsListAndOpenTheFeedTheyAreAbout() throws Exception {
        env = new MediaTestEnv(Collections.singletonMap("getListNotify", "{\"code\":200,\"currentTimeServer\":1,\"data\":[{"
                + "\"base64RowId\":\"n1\",\"feed_id\":\"f1\",\"action_type\":\"LIKE\",\"type\":0,\"stamp\":1,\"body\":\"liked your post\","
                + "\"user_info\":{\"msisdn\":\"0911\",\"name\":\"Lan\"},\"content\":{\"item_type\":\"news\",\"url\":\"http://n/1\",\"item_name\":\"Rain\"}}]}"));
        env.login("+84900000001");
        // Points the app's domains at the test server so its requests get the canned answers.
        DomainManager.getInstance(env.app).setDomains(null, null, env.host(), null, null);
        OnMediaActivityNew screen = Robolectric.buildActivity(OnMediaActivityNew.class,
                new Intent(env.app, OnMediaActivityNew.class).putExtra("type_fragment", 14)).setup().get();

        MediaTestEnv.waitFor(() -> MediaTestEnv.texts(screen.findViewById(R.id.fragment_container)).contains("Lan"));
        MediaTestEnv.click(screen.findViewById(R.id.fragment_container), "Lan");

        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(9, open.getIntExtra("type_fragment", 0));
        assertEquals("http://n/1", open.getStringExtra("data"));
        assertEquals("n1", open.getStringExtra("row_id"));
    }

    @Test
    public void aListThatFailedToLoadLoadsAgainOnTheNextSync() throws Exception {
        // A concurrent map, since the server reads it while the test adds the reply later.
        Map<String, String> answers = new ConcurrentHashMap<>();
        env = new MediaTestEnv(answers);
        env.login("+84900000001");
        DomainManager.getInstance(env.app).setDomains(null, null, env.host(), null, null);
        OnMediaActivityNew screen = Robolectric.buildActivity(OnMediaActivityNew.class,
                new Intent(env.app, OnMediaActivityNew.class).putExtra("type_fragment", 14)).setup().get();
        env.request("getListNotify");
        // With no "getListNotify" answer the load fails and the empty-list layout is what shows.
        MediaTestEnv.waitFor(() -> screen.findViewById(R.id.layout_no_notify).isShown());

        answers.put("getListNotify", "{\"code\":200,\"currentTimeServer\":1,\"data\":[{\"base64RowId\":\"n2\",\"feed_id\":\"f2\",\"action_type\":\"LIKE\","
                + "\"type\":0,\"stamp\":1,\"body\":\"liked your post\",\"user_info\":{\"msisdn\":\"0912\",\"name\":\"Minh\"},"
                + "\"content\":{\"item_type\":\"news\",\"url\":\"http://n/2\",\"item_name\":\"Snow\"}}]}");
        // The load-completed event is the trigger the list must answer by asking the server again,
        // this time getting an entry from "Minh".
        ListenerHub.getInstance().notifyLoadDataCompleted();
        MediaTestEnv.waitFor(() -> MediaTestEnv.texts(screen.findViewById(R.id.fragment_container)).contains("Minh"));
    }
}
