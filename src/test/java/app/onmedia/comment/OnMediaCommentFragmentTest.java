/*
 * Follows a comment from the hot feed to the server and back into the thread. A feed card's
 * comment control starts the comment screen, which the test builds from the recorded intent. It
 * waits for the server's existing comment, types one, sends it, and decodes the form body of the
 * logAppV6 request the send makes. It then waits for the new comment to be listed.
 */
package app.onmedia.comment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.mocha.activity.OnMediaActivityNew;
import com.jalrolix.mocha.database.model.UserInfo2;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.module.MediaTestEnv;
import com.jalrolix.mocha.module.ModuleActivity;
import com.lumitel.superapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OnMediaCommentFragmentTest {
    private MediaTestEnv env;

    @After
    public void tearDown() throws Exception {
        env.close();
    }

    @Test
    public void commentOnAFeedIsSentAndListed() throws Exception {
        Map<String, String> answers = new LinkedHashMap<>();
        answers.put("getFeeds", "{\"code\":200,\"currentTimeServer\":1,\"data\":["
                + OnMediaHotFragmentTest.feed("0911", "Lan", "http://n/1", "Rain in Hanoi") + "]}");
        answers.put("getListComment", "{\"code\":200,\"data\":[{\"base64RowId\":\"c1\",\"comment\":\"So wet\","
                + "\"user_info\":{\"msisdn\":\"0912\",\"name\":\"Minh\"},\"stamp\":1}]}");
        // The reply to the send, carrying the row id the new comment gets.
        answers.put("logAppV6", "{\"code\":200,\"base64RowID\":\"c2\"}");
        env = new MediaTestEnv(answers);
        UserInfo2 me = env.login("+84900000001");
        // The account gets a name and is saved before any screen opens.
        me.setName("Tuan");
        env.app.getAccountBusinessSafe().saveUser(me);
        DomainManager.getInstance(env.app).setDomains(null, null, env.host(), null, null);
        ModuleActivity feed = Robolectric.buildActivity(ModuleActivity.class,
                new Intent(env.app, ModuleActivity.class).putExtra("TYPE", 14)).setup().get();
        RecyclerView list = feed.findViewById(R.id.list_feed_onmedia);
        MediaTestEnv.waitFor(() -> MediaTestEnv.texts(list).contains("Rain in Hanoi"));

        list.findViewById(R.id.layout_comment).performClick();
        // Robolectric only records started activities, so the comment screen is built from the
        // recorded intent.
        OnMediaActivityNew comments = Robolectric.buildActivity(OnMediaActivityNew.class,
                shadowOf(feed).getNextStartedActivity()).setup().get();
        RecyclerView thread = comments.findViewById(R.id.list_comment_onmedia);
        MediaTestEnv.waitFor(() -> MediaTestEnv.texts(thread).contains("So wet"));
        ((EditText) comments.findViewById(R.id.person_chat_detail_input_text)).setText("Stay dry");
        ImageView send = comments.findViewById(R.id.person_chat_detail_send_reeng_text);
        // The send button must be visible and carry an image before it is clicked.
        assertTrue(send.isShown() && send.getDrawable() != null);
        send.performClick();

        // request waits for the logAppV6 call and returns it; URL decoding turns the form's
        // encoded space back into "Stay dry".
        String body = URLDecoder.decode(env.request("logAppV6").getBody().readUtf8(), "UTF-8");
        assertTrue(body, body.contains("action=COMMENT") && body.contains("status=Stay dry"));
        // The sent comment must also appear in the thread, not only reach the server.
        MediaTestEnv.waitFor(() -> MediaTestEnv.texts(thread).contains("Stay dry"));
    }
}
