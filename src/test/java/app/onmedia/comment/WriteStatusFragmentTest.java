/*
 * Tests the status editor OnMediaActivityNew both when it is opened from the feed and when it is
 * opened directly. The first test runs the whole path: the feed loads, a click on tvw_write_status
 * records an intent, the editor is built from that intent, text is typed and Post is clicked, then
 * the logAppV6 request body is decoded and the feed list must show the new status. The other tests
 * get the editor from the editor() helper and check a rejected post and a back press with unsaved
 * text. Every test sets env, and tearDown closes it.
 */
package app.onmedia.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WriteStatusFragmentTest {
    private MediaTestEnv env;

    @After
    public void tearDown() throws Exception {
        env.close();
    }

    @Test
    public void statusWrittenFromTheFeedIsPostedAndShownOnTop() throws Exception {
        Map<String, String> answers = new HashMap<>();
        // OnMediaHotFragmentTest.feed builds one feed item from a number, name, URL and title. The
        // title "Rain in Hanoi" is the text the test waits for.
        answers.put("getFeeds", "{\"code\":200,\"currentTimeServer\":1,\"data\":["
                + OnMediaHotFragmentTest.feed("0911", "Lan", "http://n/1", "Rain in Hanoi") + "]}");
        // A code 200 answer lets the post succeed so that the editor closes.
        answers.put("logAppV6", "{\"code\":200}");
        env = new MediaTestEnv(answers);
        // The logged-in user gets a name, which is saved back through the account business before
        // the feed opens.
        UserInfo2 me = env.login("+84900000001");
        me.setName("Tuan");
        env.app.getAccountBusinessSafe().saveUser(me);
        DomainManager.getInstance(env.app).setDomains(null, null, env.host(), null, null);
        // The test keeps the controller, not just the activity, so it can pause and stop the feed
        // screen at the end.
        ActivityController<ModuleActivity> feedScreen = Robolectric.buildActivity(ModuleActivity.class,
                new Intent(env.app, ModuleActivity.class).putExtra("TYPE", 14)).setup();
        ModuleActivity feed = feedScreen.get();
        RecyclerView list = feed.findViewById(R.id.list_feed_onmedia);
        MediaTestEnv.waitFor(() -> MediaTestEnv.texts(list).contains("Rain in Hanoi"));

        feed.findViewById(R.id.tvw_write_status).performClick();
        Intent write = shadowOf(feed).getNextStartedActivity();
        OnMediaActivityNew editor = Robolectric.buildActivity(OnMediaActivityNew.class, write).setup().get();
        ((EditText) editor.findViewById(R.id.edit_status)).setText("Good morning");
        // Post is clicked by its label text, found anywhere under the editor's decor view.
        MediaTestEnv.click(editor.getWindow().getDecorView(), editor.getString(R.string.post));

        // The body is form-encoded, so it is decoded before matching; for example "Good+morning"
        // decodes to "Good morning".
        String body = URLDecoder.decode(env.request("logAppV6").getBody().readUtf8(), "UTF-8");
        assertTrue(body, body.contains("action=POST") && body.contains("Good morning"));
        // The posted status must show up in the feed list that was already open.
        MediaTestEnv.waitFor(() -> MediaTestEnv.texts(list).contains("Good morning"));
        assertTrue(editor.isFinishing());
        // the feed screen is left, so it stops listening for the app's data syncs
        feedScreen.pause().stop();
    }

    @Test
    public void rejectedPostKeepsTheEditorOpenWithAnError() throws Exception {
        // Only logAppV6 is answered, and its answer is code 500.
        OnMediaActivityNew editor = editor(Collections.singletonMap("logAppV6", "{\"code\":500}"));
        ((EditText) editor.findViewById(R.id.edit_status)).setText("Good morning");
        editor.findViewById(R.id.button_post).performClick();

        env.request("logAppV6");
        // The expected toast is the generic e601 string, because the error answer carries no text
        // of its own.
        MediaTestEnv.waitFor(() -> editor.getString(R.string.e601_error_but_undefined).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(editor.isFinishing());
        // After the rejection the post button is enabled, so the user can try again.
        assertTrue(editor.findViewById(R.id.button_post).isEnabled());
    }

    @Test
    public void backWithTypedTextAsksBeforeDroppingIt() throws Exception {
        // No answers are set, and the final check requires that no request was made at all.
        OnMediaActivityNew editor = editor(Collections.emptyMap());
        ((EditText) editor.findViewById(R.id.edit_status)).setText("Half a thought");
        editor.onBackPressed();

        assertFalse(editor.isFinishing());
        // The discard question is matched by its literal English text.
        assertTrue(MediaTestEnv.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Discard this post?"));
        // Neither typing nor pressing back may send anything.
        assertEquals(0, env.requests.size());
    }

    /**
     * Assigns the env field, so tearDown closes it, then opens the editor directly with
     * type_fragment 10 instead of going through the feed.
     */
    private OnMediaActivityNew editor(Map<String, String> answers) throws Exception {
        env = new MediaTestEnv(answers);
        env.login("+84900000001");
        DomainManager.getInstance(env.app).setDomains(null, null, env.host(), null, null);
        Intent intent = new Intent(env.app, OnMediaActivityNew.class).putExtra("type_fragment", 10);
        return Robolectric.buildActivity(OnMediaActivityNew.class, intent).setup().get();
    }
}
