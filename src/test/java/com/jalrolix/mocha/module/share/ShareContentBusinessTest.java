/*
 * Robolectric tests for sharing content out of the app: shared text sent to a chat picked in a
 * share sheet, and a feed link turned into a social post. setUp signs in a number and sends the
 * app's requests to a MockWebServer that answers every request with 404, so both flows run on
 * local data only. Each test opens its sheet through HomeActivity and finds dialogs by taking the
 * newest one Robolectric recorded.
 */
package com.jalrolix.mocha.module.share;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.mocha.activity.HomeActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.helper.DeeplinkHandler;
import com.jalrolix.mocha.helper.NewsTestSupport;
import com.lumitel.superapp.R;

import app.api.util.ShareHelper;
import app.media.model.message.MessageConstants;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShareContentBusinessTest {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        // Robolectric log output goes to standard output and the app logger is initialised with
        // the application, so a failing run shows the app's logs.
        org.robolectric.shadows.ShadowLog.stream = System.out;
        app.util.Logger.init(true, ApplicationController.getInstance());
        // Every path gets 404, so nothing in these tests depends on a server answer.
        server.setDispatcher(new okhttp3.mockwebserver.Dispatcher() {
            @Override
            public MockResponse dispatch(okhttp3.mockwebserver.RecordedRequest request) {
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        NewsTestSupport.signIn("0987000009");
        NewsTestSupport.useServer(server);
    }

    @After
    public void tearDown() throws Exception {
        try {
            server.shutdown();
        } catch (java.io.IOException stillClosing) {
            // a connection still closing on a busy machine; MockWebServer's own rule ignores it too
        }
    }

    @Test
    public void sharedTextGoesToTheChosenChat() throws Exception {
        ApplicationController app = ApplicationController.getInstance();
        // Seeds a chat with a received "Hi" message so the share sheet has a conversation to list;
        // the peer number is the sender and the signed-in number the receiver.
        ThreadModel thread = app.getThreadManager().findExistingOrCreateNewThread("0987000099");
        ChatMessage2 hello = new ChatMessage2();
        hello.setMessageType(MessageConstants.MessageType.text);
        hello.setContent("Hi");
        hello.setSender("0987000099");
        hello.setReceiver("0987000009");
        hello.setDirection(MessageConstants.MessageDirection.received);
        hello.setTime(System.currentTimeMillis());
        app.getThreadManager().insertNewMessage(thread, hello);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The ref query decodes to "Look at this", the text the chat is expected to receive.
        DeeplinkHandler.getInstance().handleSchemaLink(home, Uri.parse("mocha://share?ref=Look%20at%20this"), null, null);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // the sheet lays its list out between its header and the bottom, as a user sees it
        RecyclerView rows = sheet.findViewById(R.id.recycler_view);
        NewsTestSupport.waitUntil(() -> rows.getChildCount() > 0);
        // The test expects the seeded chat in the first row; its action button picks it as a
        // target, and the message is only looked for after the sheet is closed.
        rows.getChildAt(0).findViewById(R.id.button_action).performClick();
        NewsTestSupport.tap(sheet.findViewById(R.id.button_close));
        // Sending is asynchronous, so the wait polls the thread's newest message until its content
        // is the shared text; that message must then be outgoing.
        NewsTestSupport.waitUntil(() -> "Look at this".equals(thread.getMessages().get(thread.getMessages().size() - 1).getContent()));
        assertEquals(MessageConstants.MessageDirection.send, thread.getMessages().get(thread.getMessages().size() - 1).getDirection());
    }

    @Test
    public void feedLinkSharedAsAPostOpensThePostSheetWithTheLink() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // as a feed's "share as post" option hands its link over
        ShareHelper.shareLinkAsPost(home, "http://news.example/a1");
        Dialog sheet = ShadowDialog.getLatestDialog();
        NewsTestSupport.tap(sheet.findViewById(R.id.button_post_on_social));
        // The post sheet is a separate dialog, so the newest dialog no longer being the share
        // sheet means it has opened.
        NewsTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != sheet);
        Dialog post = ShadowDialog.getLatestDialog();
        TextView status = post.findViewById(R.id.edit_status);
        // The link is expected to fill the status field; this wait is the check.
        NewsTestSupport.waitUntil(() -> "http://news.example/a1".equals(status.getText().toString()));
    }
}
