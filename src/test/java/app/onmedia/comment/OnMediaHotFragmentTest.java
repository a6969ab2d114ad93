/*
 * Opens ModuleActivity with TYPE 14 against a test server that answers getFeeds with feed JSON,
 * mostly built by feed(), and checks how the hot feed list renders and routes taps. The tests
 * cover the card controls and the comment intent, like-count shortening, status cards, and channel
 * and video cards that open ChannelDetailActivity with the serialized Channel. They also cover the
 * suggested-people row fed by relationship/suggest. Feed cards sit one child after their place in
 * the data, so the first feed is child 1 and the second is child 2.
 */
package app.onmedia.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.text.Layout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.helper.NewsTestSupport;
import com.jalrolix.mocha.model.tab_video.Channel;
import com.jalrolix.mocha.module.MediaTestEnv;
import com.jalrolix.mocha.module.ModuleActivity;
import com.jalrolix.mocha.ui.tabvideo.channelDetail.ChannelDetailActivity;
import com.lumitel.superapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OnMediaHotFragmentTest {
    private MediaTestEnv env;

    @After
    public void tearDown() throws Exception {
        env.close();
    }

    @Test
    public void hotFeedShowsTheServersFeeds() throws Exception {
        env = new MediaTestEnv(Collections.singletonMap("getFeeds", "{\"code\":200,\"currentTimeServer\":1,\"data\":["
                + feed("0911", "Lan", "http://n/1", "Rain in Hanoi") + "," + feed("0912", "Minh", "http://n/2", "Sun in Hue") + "]}"));
        env.login("+84900000001");
        DomainManager.getInstance(env.app).setDomains(null, null, env.host(), null, null);

        Intent intent = new Intent(env.app, ModuleActivity.class).putExtra("TYPE", 14);
        ModuleActivity activity = Robolectric.buildActivity(ModuleActivity.class, intent).setup().get();

        // The feed request must carry the logged-in number as msisdn, with "+" encoded as %2B.
        assertTrue(env.request("/getFeeds").getPath().contains("msisdn=%2B84900000001"));
        RecyclerView list = activity.findViewById(R.id.list_feed_onmedia);
        MediaTestEnv.waitFor(() -> MediaTestEnv.texts(list).contains("Rain in Hanoi"));
        // Both parsed feeds are kept in the friend business's feed list.
        assertEquals(2, env.app.getFriendBusiness().getFeeds().size());

        // the card's like, comment and share controls show their icons; comment opens the comments
        View card = list.getChildAt(1);
        for (int id : new int[]{R.id.img_like_feed, R.id.img_comment_feed, R.id.img_share_feed}) {
            ImageView icon = card.findViewById(id);
            assertTrue(icon.isShown() && icon.getDrawable() != null);
        }
        card.findViewById(R.id.layout_comment).performClick();
        // The comment control starts a screen with type_fragment 9, the intent the comment test
        // builds its screen from.
        assertEquals(9, shadowOf(activity).getNextStartedActivity().getIntExtra("type_fragment", 0));
    }

    @Test
    public void aLikeCountJustUnderAMillionShowsAsOneMillion() throws Exception {
        // Adds total_like 999999 by splicing it in front of item_name; the card's like count must
        // then read "1M".
        String liked = feed("0911", "Lan", "http://n/1", "Rain in Hanoi").replace("\"item_name\"", "\"total_like\":999999,\"item_name\"");
        env = new MediaTestEnv(Collections.singletonMap("getFeeds", "{\"code\":200,\"currentTimeServer\":1,\"data\":[" + liked + "]}"));
        env.login("+84900000001");
        DomainManager.getInstance(env.app).setDomains(null, null, env.host(), null, null);

        Intent intent = new Intent(env.app, ModuleActivity.class).putExtra("TYPE", 14);
        ModuleActivity activity = Robolectric.buildActivity(ModuleActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.list_feed_onmedia);
        MediaTestEnv.waitFor(() -> MediaTestEnv.texts(list).contains("Rain in Hanoi"));
        assertEquals("1M", ((TextView) list.getChildAt(1).findViewById(R.id.tvw_number_like)).getText().toString());
    }

    @Test
    public void statusCardShowsItsTextAndNoLinkOfItsOwn() throws Exception {
        String status = "{\"user_info\":{\"msisdn\":\"0912\",\"name\":\"Minh\"},\"action_type\":\"POST\","
                + "\"content\":{\"item_type\":\"social\",\"item_sub_type\":\"social_status\",\"url\":\"http://n/2\","
                + "\"content_status\":\"Good morning all\"}}";
        env = new MediaTestEnv(Collections.singletonMap("getFeeds", "{\"code\":200,\"currentTimeServer\":1,\"data\":["
                + feed("0911", "Lan", "http://n/1", "Rain in Hanoi") + "," + status + "]}"));
        env.login("+84900000001");
        DomainManager.getInstance(env.app).setDomains(null, null, env.host(), null, null);

        Intent intent = new Intent(env.app, ModuleActivity.class).putExtra("TYPE", 14);
        ModuleActivity activity = Robolectric.buildActivity(ModuleActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.list_feed_onmedia);
        // Waits on the list through NewsTestSupport.layout, then reads the status card at child 2.
        MediaTestEnv.waitFor(() -> MediaTestEnv.texts(NewsTestSupport.layout(list)).contains("Minh"));
        View card = list.getChildAt(2);
        assertTrue(MediaTestEnv.texts(card).contains("Minh"));
        assertTrue(MediaTestEnv.texts(card).contains("Good morning all|"));
        // A status card shows its content_status text and hides the title and site lines.
        assertFalse(card.findViewById(R.id.tvw_media_item_title).isShown());
        assertFalse(card.findViewById(R.id.tvw_site).isShown());
    }

    @Test
    public void tappingAChannelCardOpensTheChannel() throws Exception {
        String channel = "{\"user_info\":{\"msisdn\":\"0912\",\"name\":\"Minh\"},\"action_type\":\"POST\","
                + "\"content\":{\"item_type\":\"social\",\"item_sub_type\":\"social_channel\",\"url\":\"http://n/5\","
                + "\"channel\":{\"id\":\"7\",\"name\":\"Cooking Channel\"}}}";
        env = new MediaTestEnv(Collections.singletonMap("getFeeds", "{\"code\":200,\"currentTimeServer\":1,\"data\":[" + channel + "]}"));
        env.login("+84900000001");
        DomainManager.getInstance(env.app).setDomains(null, null, env.host(), null, null);

        Intent intent = new Intent(env.app, ModuleActivity.class).putExtra("TYPE", 14);
        ModuleActivity activity = Robolectric.buildActivity(ModuleActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.list_feed_onmedia);
        MediaTestEnv.waitFor(() -> MediaTestEnv.texts(NewsTestSupport.layout(list)).contains("Cooking Channel|"));
        // Tapping the channel's name opens ChannelDetailActivity with the Channel whose id is "7".
        MediaTestEnv.click(list, "Cooking Channel");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChannelDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("7", ((Channel) next.getSerializableExtra("channel")).getId());
    }

    @Test
    public void tappingAVideoCardsChannelAvatarOpensTheChannel() throws Exception {
        String video = "{\"user_info\":{\"msisdn\":\"0912\",\"name\":\"Minh\"},\"action_type\":\"POST\","
                + "\"content\":{\"item_type\":\"video\",\"url\":\"http://v/5\",\"item_name\":\"Pho at home\","
                + "\"channel\":{\"id\":\"7\",\"name\":\"Cooking Channel\"}}}";
        env = new MediaTestEnv(Collections.singletonMap("getFeeds", "{\"code\":200,\"currentTimeServer\":1,\"data\":[" + video + "]}"));
        env.login("+84900000001");
        DomainManager.getInstance(env.app).setDomains(null, null, env.host(), null, null);

        Intent intent = new Intent(env.app, ModuleActivity.class).putExtra("TYPE", 14);
        ModuleActivity activity = Robolectric.buildActivity(ModuleActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.list_feed_onmedia);
        MediaTestEnv.waitFor(() -> MediaTestEnv.texts(NewsTestSupport.layout(list)).contains("Pho at home|"));
        // a tap on the avatar goes to the nearest view that takes taps, as a finger's does
        View avatar = list.findViewById(R.id.ivAvatarChannel);
        while (!avatar.hasOnClickListeners()) avatar = (View) avatar.getParent();
        avatar.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChannelDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("7", ((Channel) next.getSerializableExtra("channel")).getId());
    }

    @Test
    public void bothSuggestedPeopleShowWithTheirFollowButtons() throws Exception {
        Map<String, String> answers = new HashMap<>();
        answers.put("getFeeds", "{\"code\":200,\"currentTimeServer\":1,\"data\":[" + feed("0911", "Lan", "http://n/1", "Rain in Hanoi") + "]}");
        answers.put("relationship/suggest", "{\"code\":200,\"title\":\"People you may know\",\"data\":["
                + "{\"msisdn\":\"0913\",\"name\":\"Hoa Tran\"},{\"msisdn\":\"0914\",\"name\":\"Tuan Le\"}]}");
        env = new MediaTestEnv(answers);
        env.login("+84900000001");
        DomainManager.getInstance(env.app).setDomains(null, null, env.host(), null, null);

        Intent intent = new Intent(env.app, ModuleActivity.class).putExtra("TYPE", 14);
        ModuleActivity activity = Robolectric.buildActivity(ModuleActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.list_feed_onmedia);
        // Waits for the suggestion block's title, which comes from the relationship/suggest reply.
        MediaTestEnv.waitFor(() -> MediaTestEnv.texts(list).contains("People you may know|"));
        RecyclerView people = list.findViewById(R.id.scroll_list_friend);
        String shown = MediaTestEnv.texts(people);
        assertTrue(shown, shown.contains("Hoa Tran|") && shown.contains("Tuan Le|"));
        // The follow button of the last child in the suggestion row.
        View follow = people.getChildAt(people.getChildCount() - 1).findViewById(R.id.btn_add_friend);
        int[] at = new int[2], row = new int[2];
        follow.getLocationInWindow(at);
        people.getLocationInWindow(row);
        // The button must read "Follow", and its right edge, at[0] plus its width, must not pass
        // the row's right edge, so it is not clipped.
        assertTrue("Follow".contentEquals(((TextView) follow).getText()) && at[0] + follow.getWidth() <= row[0] + people.getWidth());
        // the word is whole, centred on its button and white on the button's fill
        Layout word = ((TextView) follow).getLayout();
        assertEquals(0, word.getEllipsisCount(0));
        // The line's midpoint plus the left padding must equal half the width within 1 px; a 200
        // px button with 20 px padding and a line from 40 to 120 gives 20 + 80 = 100.
        assertEquals(follow.getWidth() / 2f, ((TextView) follow).getTotalPaddingLeft() + (word.getLineLeft(0) + word.getLineRight(0)) / 2, 1);
        assertEquals(Color.WHITE, ((TextView) follow).getCurrentTextColor());
    }

    /**
     * Builds one news POST feed as JSON, with package access so the comment test can reuse it;
     * arguments go in without escaping, so they must contain no quotes or backslashes.
     */
    static String feed(String msisdn, String name, String url, String title) {
        return "{\"user_info\":{\"msisdn\":\"" + msisdn + "\",\"name\":\"" + name + "\"},\"action_type\":\"POST\","
                + "\"content\":{\"item_type\":\"news\",\"url\":\"" + url + "\",\"item_name\":\"" + title + "\"}}";
    }
}
