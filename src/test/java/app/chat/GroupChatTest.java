/*
 * Drives a group chat end to end under Robolectric. The app creates a group whose one member is a
 * ChatPeer user and opens its chat screen. The test checks the toolbar and the more-functions
 * pop-up, then types and sends a message. The member's connection must receive it as a groupchat
 * message from the group's room address, with the app user as sender.
 */
package app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.xmpp.ChatPeer;

import com.jalrolix.mocha.activity.ChatActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.helper.ServiceTestSupport;
import com.lumitel.superapp.R;

import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class GroupChatTest {

    @Test
    public void aMessageWrittenInANewGroupReachesItsMember() throws Exception {
        ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
        // Gives the app a connected counterpart; stop in the finally block releases it even when
        // an assertion fails.
        ChatPeer chat = ChatPeer.start(app);
        try {
            ArrayList<String> members = new ArrayList<>();
            members.add(chat.peer);
            // createGroup returns a wrapper whose data holds the new ThreadModel.
            ThreadModel group = (ThreadModel) app.getThreadManager().createGroup("Trip", members).getData();
            ChatActivity activity = ChatPeer.openThread(app, group);
            // the toolbar is one row: back, the group's name, add member and settings; no "Done" or search field
            View bar = activity.getToolbar();
            View back = bar.findViewById(R.id.ab_back_layout);
            View settings = bar.findViewById(R.id.message_menu_attach);
            // Equal tops and back ending left of settings show the two sit in one row.
            assertEquals(back.getTop(), settings.getTop());
            assertTrue(back.getRight() < settings.getLeft());
            assertTrue(bar.findViewById(R.id.message_menu_add_friend).isShown());
            assertFalse(bar.findViewById(R.id.ab_agree_text).isShown());
            assertFalse(bar.findViewById(R.id.ab_search_view).isShown());
            // the more-functions pop-up names its location, voice, contact and file buttons
            activity.findViewById(R.id.person_chat_list_function).performClick();
            // The click only posts work to the main looper; idling it lets the pop-up appear
            // before getLatestPopupWindow reads it.
            ShadowLooper.idleMainLooper();
            PopupWindow more = shadowOf(app).getLatestPopupWindow();
            for (String word : new String[]{"Share location", "Send voice message", "Share contact", "Send file"}) {
                TextView label = ServiceTestSupport.findTextView(more.getContentView(), word);
                // The word is the assertion message, so a failure names the missing button.
                assertTrue(word, label != null && label.isShown());
            }
            more.dismiss();

            EditText input = activity.findViewById(R.id.person_chat_detail_input_text);
            input.setText("see you at the station");
            activity.findViewById(R.id.person_chat_detail_send_reeng_text).performClick();
            // Idling runs the send that the click queued.
            ShadowLooper.idleMainLooper();

            Message got = chat.nextMessage();
            assertNotNull("the member got the group message", got);
            assertEquals("see you at the station", got.getBody());
            assertEquals(Message.Type.groupchat, got.getType());
            // From is the room address, built from the group's getDraftText() plus
            // "@muc.reeng/reeng"; getSender carries the individual who wrote it.
            assertEquals(group.getDraftText() + "@muc.reeng/reeng", got.getFrom());
            assertEquals(ChatPeer.ME, got.getSender());
        } finally {
            chat.stop();
        }
    }
}
