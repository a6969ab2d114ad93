/*
 * Drives the feed screen against MediaTestEnv's canned answers, which are keyed by API name, then
 * follows the like-list navigation into OnMediaListLikeShareActivity and checks both the request
 * it makes and the names it shows. Each test builds its own env, logs in a number, points the
 * third domain argument at env.host() and waits for the feed row "Rain" before it calls
 * NavigationHelper.openLikeList. Robolectric only records the started intent, so each test builds
 * the like screen from that intent itself. tearDown closes the env that the test created.
 */
package app.onmedia.comment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.mocha.activity.OnMediaListLikeShareActivity;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.module.MediaTestEnv;
import com.jalrolix.mocha.module.ModuleActivity;
import com.lumitel.superapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OnMediaLikeShareFragmentTest {
    /**
     * Each test assigns this with its own answers, and tearDown closes it.
     */
    private MediaTestEnv env;

    @After
    public void tearDown() throws Exception {
        env.close();
    }

    @Test
    public void likesOfAFeedListTheUsers() throws Exception {
        Map<String, String> answers = new LinkedHashMap<>();
        answers.put("getFeeds", "{\"code\":200,\"currentTimeServer\":1,\"data\":[{\"user_info\":{\"msisdn\":\"0911\",\"name\":\"Lan\"},"
                + "\"action_type\":\"POST\",\"content\":{\"item_type\":\"news\",\"url\":\"http://n/1\",\"item_name\":\"Rain\",\"total_like\":2}}]}");
        answers.put("getListLike", "{\"code\":200,\"userLikes\":[{\"msisdn\":\"0913\",\"name\":\"Hoa\"},{\"msisdn\":\"0914\",\"name\":\"Binh\"}]}");
        env = new MediaTestEnv(answers);
        env.login("+84900000001");
        // Only the third domain is set, to the env's host, so the feed and like-list requests go
        // to the canned answers and env can record them.
        DomainManager.getInstance(env.app).setDomains(null, null, env.host(), null, null);
        ModuleActivity feed = Robolectric.buildActivity(ModuleActivity.class,
                new Intent(env.app, ModuleActivity.class).putExtra("TYPE", 14)).setup().get();
        RecyclerView list = feed.findViewById(R.id.list_feed_onmedia);
        // The test waits for the feed row to appear before it navigates away from the feed.
        MediaTestEnv.waitFor(() -> MediaTestEnv.texts(list).contains("Rain"));
        NavigationHelper.openLikeList(feed, "http://n/1", false);
        // This is the intent openLikeList asked to start, so the like screen is built with exactly
        // the extras it set.
        Intent open = shadowOf(feed).getNextStartedActivity();
        OnMediaListLikeShareActivity likes = Robolectric.buildActivity(OnMediaListLikeShareActivity.class, open).setup().get();

        assertTrue(env.request("getListLike").getPath().contains("rowId=http%3A%2F%2Fn%2F1"));
        // Seeing the first liker, "Hoa", inside fragment_container shows that the getListLike
        // answer was rendered.
        MediaTestEnv.waitFor(() -> MediaTestEnv.texts(likes.findViewById(R.id.fragment_container)).contains("Hoa|"));
    }

    @Test
    public void myOwnLikeShowsMyName() throws Exception {
        Map<String, String> answers = new LinkedHashMap<>();
        answers.put("getFeeds", "{\"code\":200,\"currentTimeServer\":1,\"data\":[{\"user_info\":{\"msisdn\":\"0911\",\"name\":\"Lan\"},"
                + "\"action_type\":\"POST\",\"content\":{\"item_type\":\"news\",\"url\":\"http://n/1\",\"item_name\":\"Rain\",\"total_like\":2}}]}");
        // The first liker's msisdn equals the logged-in number "+84900000001", so this row is the
        // current user's own like.
        answers.put("getListLike", "{\"code\":200,\"userLikes\":[{\"msisdn\":\"+84900000001\",\"name\":\"Tuan\"},{\"msisdn\":\"0913\",\"name\":\"Hoa\"}]}");
        env = new MediaTestEnv(answers);
        // An avatar URL is set for the logged-in user so the final check can confirm the like row
        // does not use it.
        env.login("+84900000001").setAvatarUrl("http://a/me.jpg");
        DomainManager.getInstance(env.app).setDomains(null, null, env.host(), null, null);
        ModuleActivity feed = Robolectric.buildActivity(ModuleActivity.class,
                new Intent(env.app, ModuleActivity.class).putExtra("TYPE", 14)).setup().get();
        RecyclerView list = feed.findViewById(R.id.list_feed_onmedia);
        MediaTestEnv.waitFor(() -> MediaTestEnv.texts(list).contains("Rain"));
        NavigationHelper.openLikeList(feed, "http://n/1", false);
        OnMediaListLikeShareActivity likes = Robolectric.buildActivity(OnMediaListLikeShareActivity.class,
                shadowOf(feed).getNextStartedActivity()).setup().get();

        MediaTestEnv.waitFor(() -> MediaTestEnv.texts(likes.findViewById(R.id.fragment_container)).contains("Hoa|"));
        String shown = MediaTestEnv.texts(likes.findViewById(R.id.fragment_container));
        // The rendered text is passed as the failure message. The own-like row must show the
        // server's name "Tuan", and no "me.jpg" may appear.
        assertTrue(shown, shown.contains("Tuan|") && !shown.contains("me.jpg"));
    }
}
