/*
 * Robolectric tests of the chat thread screen, run against a live ChatPeer that sends and receives
 * real packets for the signed-in user. Most tests have the peer send messages, wait for
 * ChatPeer.awaitStored, open ChatActivity through ChatPeer.openThread or from the chat tab, and
 * then act on views. They then check what the peer received, what MessageDao2 or the thread
 * manager stored, and where views sit. Many tests pause ShadowChoreographer so that frames and
 * animations move only as the looper clock moves, and then advance the clock in fixed steps. The
 * photo test shares the static Gallery.photo with the Gallery provider, setting the path before
 * the provider is registered. The view helpers at the bottom search and walk the view and fragment
 * trees, and the peers a test starts are stopped in its finally block.
 */
package com.jalrolix.mocha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.chat.ChatManager;
import app.media.model.message.MessageConstants;
import app.database.dao.MessageDao2;
import app.xmpp.ChatPeer;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.database.model.message.ImageMessage;
import com.jalrolix.mocha.database.model.message.ReplyMessage;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.helper.ServiceTestSupport;
import com.jalrolix.mocha.module.MediaTestEnv;
import com.lumitel.superapp.R;

import com.jalrolix.mocha.fragment.message.ThreadDetailFragment;
import com.jalrolix.mocha.fragment.message.ThreadListFragment;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.EventMessage;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    @Test
    public void sentTextGoesToTheOtherUserAndAReplyShowsInTheThread() throws Exception {
        // Sends Robolectric's log output to standard out, so the app's logs show beside the test
        // output.
        ShadowLog.stream = System.out;
        ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
        // Starts a peer on the chat server; chat.peer is its number, which is used to find or
        // create the thread.
        ChatPeer chat = ChatPeer.start(app);
        try {
            ThreadModel thread = app.getThreadManager().findOrCreateThread(chat.peer);
            // frames wait for the clock, so the list's smooth scroll to its newest row ends
            ShadowChoreographer.setPaused(true);
            ChatActivity activity = ChatPeer.openThread(app, thread);

            EditText input = activity.findViewById(R.id.person_chat_detail_input_text);
            input.setText("hello from the thread");
            // The click posts work to the main looper; idling it runs that work before the peer is
            // asked for the message.
            activity.findViewById(R.id.person_chat_detail_send_reeng_text).performClick();
            ShadowLooper.idleMainLooper();

            // nextMessage returns the next packet the peer received from the app.
            Message got = chat.nextMessage();
            assertNotNull(got);
            assertEquals("hello from the thread", got.getBody());
            // The sent message is stored under the same packet id it was sent with, in the thread
            // that was opened.
            ChatMessage2 stored = MessageDao2.getInstance(app).findByPacketId(got.getPacketID());
            assertEquals(thread.getThreadId(), stored.getThreadId());
            // The input is cleared after a send.
            assertEquals("", input.getText().toString());

            // sendText returns the new packet id; awaitStored waits until the app has stored that
            // message, and the idle then runs any list updates it posted.
            String id = chat.sendText("hi, got it");
            ChatPeer.awaitStored(app, id);
            ShadowLooper.idleMainLooper();
            ListView list = activity.findViewById(R.id.person_chat_detail_content);
            ListAdapter adapter = list.getAdapter();
            boolean shown = false;
            // Scans the adapter's items rather than the list's children, so a reply that is not
            // laid out on screen is still found.
            for (int i = 0; i < adapter.getCount(); i++) {
                Object item = adapter.getItem(i);
                if (item instanceof ChatMessage2 && "hi, got it".equals(((ChatMessage2) item).getContent())) shown = true;
            }
            assertTrue("the reply shows in the open thread", shown);
        } finally {
            chat.stop();
        }
    }

    @Test
    public void aReplySentAsAThreadOpensAtItsUnreadMessagesShowsInIt() throws Exception {
        ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
        ChatPeer chat = ChatPeer.start(app);
        try {
            String last = null;
            // Four incoming messages leave the thread with unread messages; the test keeps only
            // the last packet id and waits for that one.
            for (int i = 1; i <= 4; i++) last = chat.sendText("Question " + i);
            ChatPeer.awaitStored(app, last);
            ShadowLooper.idleMainLooper();
            // frames wait for the clock: the thread's first frame and its scroll to the unread
            // messages come as the user replies, the lucky money banner 50 ms later
            ShadowChoreographer.setPaused(true);
            ChatActivity activity = ChatPeer.openThread(app, app.getThreadManager().findSoloThread(chat.peer));
            // Advances the clock by one second so the delayed first frame and the scroll to the
            // unread messages can run.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            ((EditText) activity.findViewById(R.id.person_chat_detail_input_text)).setText("On my way");
            activity.findViewById(R.id.person_chat_detail_send_reeng_text).performClick();
            // The reply's packet id as the peer received it is the key for the stored-status
            // check.
            String reply = chat.nextMessage().getPacketID();
            // Waits until the stored reply has STATUS_SENT, which the server's acknowledgement
            // sets.
            ChatPeer.await("the server took the reply",
                    () -> MessageDao2.getInstance(app).findByPacketId(reply).getStatus() == ChatManager.STATUS_SENT);
            // Four 50 ms steps advance the clock by 200 ms, past the banner's 50 ms delay, before
            // the list is searched.
            for (int i = 0; i < 4; i++) ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);

            assertTrue(ServiceTestSupport.findText(activity.findViewById(R.id.person_chat_detail_content), "On my way"));
        } finally {
            chat.stop();
        }
    }

    @Test
    public void aThreadOpenedFromItsRowShowsItsMessagesAndTellsTheSenderTheyWereSeen() throws Exception {
        ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
        ChatPeer chat = ChatPeer.start(app);
        try {
            // Applies an empty configuration object before the messages arrive.
            app.getSettingBusiness().updateConfigs(new JSONObject());
            String first = chat.sendText("Dinner at 7?");
            String second = chat.sendText("Bring the map");
            ChatPeer.awaitStored(app, second);
            ShadowLooper.idleMainLooper();
            ThreadModel thread = app.getThreadManager().findSoloThread(chat.peer);
            // Both incoming messages count as unread before the thread is opened.
            assertEquals(2, thread.getUnreadCount());

            Intent tab = new Intent(app, HomeActivity.class);
            // This extra makes HomeActivity open on its chat tab, where the thread list lives.
            tab.putExtra("HOME_TAB_ENUM", "tab_chat");
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class, tab).setup().get();
            ShadowLooper.idleMainLooper();
            // The thread list can sit in a child fragment, so findThreadList searches the fragment
            // managers at every depth.
            RecyclerView rows = findThreadList(home.getSupportFragmentManager()).getView().findViewById(R.id.message_list_recycleview);
            // Clicks each row whose name equals the peer's number; children that have no
            // thread_name view are skipped.
            for (int i = 0; i < rows.getChildCount(); i++) {
                TextView name = rows.getChildAt(i).findViewById(R.id.thread_name);
                if (name != null && chat.peer.equals(name.getText().toString())) rows.getChildAt(i).performClick();
            }
            // frames wait for the clock, so the list's smooth scroll to the unread messages ends
            ShadowChoreographer.setPaused(true);
            // The row click started ChatActivity from home; that intent is consumed and used to
            // build it.
            ChatActivity opened = Robolectric.buildActivity(ChatActivity.class,
                    shadowOf(home).getNextStartedActivity()).setup().get();
            // Polls up to 40 times, sleeping 50 ms in real time and advancing the clock 50 ms each
            // round (at most about 2 s), and stops as soon as the thread reports no unread
            // messages.
            for (int i = 0; i < 40 && thread.getUnreadCount() > 0; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            }
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            ListView list = opened.findViewById(R.id.person_chat_detail_content);

            // Collects the contents of every message item in the adapter, including items whose
            // rows are not on screen.
            List<String> shown = new ArrayList<>();
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                if (item instanceof ChatMessage2) shown.add(((ChatMessage2) item).getContent());
            }
            assertTrue(shown.toString(), shown.contains("Dinner at 7?") && shown.contains("Bring the map"));
            // onScreen requires the newest message's view to be shown at its full height.
            assertTrue("the newest message shows", onScreen(ServiceTestSupport.findTextView(list, "Bring the map")));
            // the list fills the screen down to the input at its foot
            View input = opened.findViewById(R.id.person_chat_detail_input_text);
            int[] at = new int[2];
            input.getLocationInWindow(at);
            assertTrue("the input shows at the foot of the screen", onScreen(input)
                    && input.getRootView().getHeight() - at[1] - input.getHeight() < input.getHeight());
            assertEquals(0, thread.getUnreadCount());
            // Opening the thread must send a single seen receipt that lists both packet ids.
            EventMessage seen = chat.nextSeenReceipt();
            assertNotNull("a seen receipt reached the sender", seen);
            assertTrue(seen.getPacketIds().contains(first) && seen.getPacketIds().contains(second));
        } finally {
            chat.stop();
        }
    }

    @Test
    public void aThreadStartsWithItsMessagesEachRowAsHighAsItsBubbleBesideTheAvatar() throws Exception {
        ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
        ChatPeer chat = ChatPeer.start(app);
        try {
            chat.sendText("Dinner at 7?");
            // Only the second message is awaited before opening.
            ChatPeer.awaitStored(app, chat.sendText("Bring the map"));
            ShadowLooper.idleMainLooper();
            ShadowChoreographer.setPaused(true);
            ChatActivity activity = ChatPeer.openThread(app, app.getThreadManager().findSoloThread(chat.peer));
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

            ListView list = activity.findViewById(R.id.person_chat_detail_content);
            View first = row(list, "Dinner at 7?");
            View second = row(list, "Bring the map");
            // no blank header above the first message, no Accept button below the last
            assertTrue(onScreen(first) && first.getTop() <= list.getDividerHeight());
            assertFalse(activity.findViewById(R.id.btn_footer_accept_stranger).isShown());
            View avatar = first.findViewById(R.id.message_row_receiver_avatar);
            View bubble = first.findViewById(R.id.message_received_border_bgr);
            int[] avatarAt = new int[2];
            int[] bubbleAt = new int[2];
            avatar.getLocationInWindow(avatarAt);
            bubble.getLocationInWindow(bubbleAt);
            // The avatar must be shown at the bubble's y position and must end at or before the
            // bubble's left edge.
            assertTrue("the avatar stands beside the bubble", avatar.isShown() && avatarAt[1] == bubbleAt[1]
                    && avatarAt[0] + avatar.getWidth() <= bubbleAt[0]);
            // The row is exactly as tall as its bubble, with no extra space above or below.
            assertEquals(second.findViewById(R.id.message_received_border_bgr).getHeight(), second.getHeight());

            // so are a call each way and a transfer
            ThreadModel thread = app.getThreadManager().findSoloThread(chat.peer);
            String me = app.getAccountBusinessSafe().getUserJid();
            // Stores one call in each direction and a transfer straight through the thread
            // manager, with no packets on the wire; the direction and the order of the two numbers
            // differ between the two calls.
            app.getThreadManager().insertNewMessage(app.getThreadManager().createCallMessage(thread, "0:05", chat.peer, me,
                    MessageConstants.MessageDirection.send, 1, 5, 5, 2, 1, false), thread);
            app.getThreadManager().insertNewMessage(app.getThreadManager().createCallMessage(thread, "0:07", me, chat.peer,
                    MessageConstants.MessageDirection.received, 1, 5, 7, 2, 1, false), thread);
            app.getThreadManager().insertNewMessage(app.getThreadManager().createBankPlusMessage(me, chat.peer, thread,
                    "50000", "o1", "Lunch", "pay", System.currentTimeMillis()), thread);
            // The thread is opened again so its list is built with the three new rows.
            list = ChatPeer.openThread(app, thread).findViewById(R.id.person_chat_detail_content);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // Each of the three rows must be as tall as its bubble, and the row's text serves as
            // the failure message.
            for (String text : new String[]{"Outgoing call", "Incoming call", "Note: Lunch"}) {
                View other = row(list, text);
                assertEquals(text, other.findViewById(R.id.message_received_border_bgr).getHeight(), other.getHeight());
            }
            // the money the user sent sits in a bubble as wide as its words
            assertTrue(row(list, "Note: Lunch").findViewById(R.id.message_received_border_bgr).getWidth() < list.getWidth() / 2);
        } finally {
            chat.stop();
        }
    }

    @Test
    public void aMessageLongPressedInItsThreadIsForwardedToAnotherThread() throws Exception {
        ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
        ChatPeer chat = ChatPeer.start(app);
        // A second peer started from the first one; it receives the forwarded message.
        ChatPeer friend = chat.another();
        try {
            // The friend writes first so that a thread with the friend exists; the forward sheet
            // is then searched for the friend's number.
            ChatPeer.awaitStored(app, friend.sendText("hello"));
            ChatPeer.awaitStored(app, chat.sendText("see you at 8"));
            ShadowLooper.idleMainLooper();
            ChatActivity activity = ChatPeer.openThread(app, app.getThreadManager().findSoloThread(chat.peer));

            // A long press on the message's text opens its menu, and the Forward entry is clicked
            // by its label.
            ServiceTestSupport.findTextView(activity.findViewById(R.id.person_chat_detail_content), "see you at 8").performLongClick();
            MediaTestEnv.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.forward));
            View threads = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            // The thread rows in the sheet appear asynchronously, so the test waits for the
            // friend's row.
            MediaTestEnv.waitFor(() -> ServiceTestSupport.findTextView(threads, friend.peer) != null);
            // The Send button is looked up in the same row as the friend's name, so it is the
            // button for that thread.
            View send = ((View) ServiceTestSupport.findTextView(threads, friend.peer).getParent()).findViewById(R.id.button_action);
            int[] sendAt = new int[2];
            send.getLocationInWindow(sendAt);
            // The button's right edge must lie strictly inside the sheet's width.
            assertTrue("Send stands clear of the sheet's edge", send.isShown() && sendAt[0] + send.getWidth() < threads.getWidth());
            send.performClick();
            // closing the sheet sends to the chosen threads
            threads.findViewById(R.id.button_close).performClick();
            ShadowLooper.idleMainLooper();

            Message got = friend.nextMessage();
            assertNotNull("the message reached the other thread", got);
            assertEquals("see you at 8", got.getBody());
        } finally {
            friend.stop();
            chat.stop();
        }
    }

    @Test
    public void aTapOnAMessagesHeartInItsOpenThreadLovesIt() throws Exception {
        ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
        ChatPeer chat = ChatPeer.start(app);
        try {
            String id = chat.sendText("nice photo");
            ChatPeer.awaitStored(app, id);
            ShadowLooper.idleMainLooper();
            // frames wait for the clock, so the heart's particle effect ends
            ShadowChoreographer.setPaused(true);
            ChatActivity activity = ChatPeer.openThread(app, app.getThreadManager().findSoloThread(chat.peer));
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

            View row = ServiceTestSupport.findTextView(activity.findViewById(R.id.person_chat_detail_content), "nice photo");
            while (row.findViewById(R.id.img_message_reaction) == null) row = (View) row.getParent();
            row.findViewById(R.id.img_message_reaction).performClick();
            // Three seconds of clock let the heart's effect finish under the paused choreographer.
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

            ChatMessage2 loved = null;
            // Reads the message back from the thread's messages by packet id, not from the view.
            for (ChatMessage2 message : app.getThreadManager().findSoloThread(chat.peer).getAllMessages()) {
                if (id.equals(message.getPacketId())) loved = message;
            }
            assertNotNull("the message is in its thread", loved);
            assertEquals(MessageConstants.Reaction.LOVE.VALUE, loved.getMyReaction());
            // getReactions holds one count per reaction, indexed by the reaction's VALUE; after
            // one tap the heart's count is 1.
            assertEquals(1, (int) loved.getReactions().get(MessageConstants.Reaction.LOVE.VALUE));
        } finally {
            chat.stop();
        }
    }

    @Test
    public void aFriendsHeartOnAMessageIsCountedOnItAndStored() throws Exception {
        ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
        ChatPeer chat = ChatPeer.start(app);
        try {
            String id = chat.sendText("nice photo");
            ChatPeer.awaitStored(app, id);
            // the friend's reaction receipt, as XmppManager.sendReactMessage builds it
            EventMessage heart = new EventMessage();
            heart.setEvent(EventMessage.Event.react);
            heart.setReaction(MessageConstants.Reaction.LOVE.VALUE);
            heart.addPacketId(id);
            chat.send(heart);
            // Polls the stored copy of the message until its reaction list holds a count of 1 at
            // the heart's index; the null and size checks keep the poll from failing before the
            // list is filled.
            ChatPeer.await("the heart is counted and stored", () -> {
                ArrayList<Integer> counts = MessageDao2.getInstance(app).findByPacketId(id).getReactions();
                return counts != null && counts.size() > 1 && counts.get(MessageConstants.Reaction.LOVE.VALUE) == 1;
            });
        } finally {
            chat.stop();
        }
    }

    @Test
    public void aMoneyRequestWithANoteShowsItsAmountAndNoteInTheOpenThread() throws Exception {
        ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
        // Waits up to 200 × 50 ms, about 10 s, for the app's data to be ready before using the
        // wallet.
        for (int i = 0; i < 200 && !app.isDataReady(); i++) Thread.sleep(50);
        // the wallet: both numbers have an account
        MockWebServer wallet = new MockWebServer();
        // Two identical answers are queued because the wallet is asked about both numbers, and
        // MockWebServer hands out queued answers in order.
        wallet.enqueue(new MockResponse().setBody("{\"response\":{\"status\":200,\"code\":\"00\"},\"data\":{\"responseCode\":\"00\"}}"));
        wallet.enqueue(new MockResponse().setBody("{\"response\":{\"status\":200,\"code\":\"00\"},\"data\":{\"responseCode\":\"00\"}}"));
        wallet.start();
        // Points the wallet's base URL, stored in the bp_sdk_data preferences, at the local
        // server.
        app.getSharedPreferences("bp_sdk_data", Context.MODE_PRIVATE).edit().putString("base_url", wallet.url("/").toString()).commit();
        ServiceTestSupport.login(ChatPeer.ME);
        try {
            ChatActivity activity = ChatPeer.openThread(app, app.getThreadManager().findOrCreateThread("0902222222"));
            for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // the transfer item of the chat's option menu
                if (f instanceof ThreadDetailFragment) ((ThreadDetailFragment) f).onUnreadChanged(106);
            }
            // Waits until the transfer dialog is showing and its amount field exists.
            MediaTestEnv.waitFor(() -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().findViewById(R.id.transfer_bplus_input_amount) != null);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Switches the dialog to the request tab before the amount and note are typed.
            dialog.findViewById(R.id.transfer_bplus_tab_claim).performClick();
            ((EditText) dialog.findViewById(R.id.transfer_bplus_input_amount)).setText("50000");
            ((EditText) dialog.findViewById(R.id.transfer_bplus_input_desc)).setText("for the tickets");
            dialog.findViewById(R.id.transfer_bplus_send).performClick();
            ShadowLooper.idleMainLooper();

            ListView list = activity.findViewById(R.id.person_chat_detail_content);
            // the user scrolls to the newest message
            list.setSelection(list.getCount() - 1);
            ShadowLooper.idleMainLooper();
            // The amount 50000 must show in the list as 50.000.
            assertTrue(ServiceTestSupport.findText(list, "50.000"));
            // The note must show formatted through bplus_holder_desc.
            assertTrue(ServiceTestSupport.findText(list, activity.getString(R.string.bplus_holder_desc, "for the tickets")));

            // after a restart the thread's messages are read back from the database
            app.getThreadManager().loadAllThreads(null);
            // Opens the same thread again after the reload, so the checks run on messages read
            // from storage.
            list = ChatPeer.openThread(app, app.getThreadManager().findOrCreateThread("0902222222"))
                    .findViewById(R.id.person_chat_detail_content);
            // Scrolls to the newest message again, since the new list starts from its own
            // position.
            list.setSelection(list.getCount() - 1);
            ShadowLooper.idleMainLooper();
            assertTrue(ServiceTestSupport.findText(list, "50.000"));
            assertTrue(ServiceTestSupport.findText(list, activity.getString(R.string.bplus_holder_desc, "for the tickets")));
        } finally {
            wallet.shutdown();
        }
    }

    @Test
    public void aLongPressOnACallTheUserMadeOpensTheMessageMenu() throws Exception {
        ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
        ChatPeer chat = ChatPeer.start(app);
        try {
            ThreadModel thread = app.getThreadManager().findOrCreateThread(chat.peer);
            // as the call ends its row is stored in the thread, with no packet id
            app.getThreadManager().insertNewMessage(app.getThreadManager().createCallMessage(thread, "0:05", chat.peer,
                    app.getAccountBusinessSafe().getUserJid(), MessageConstants.MessageDirection.send, 1, 5, 5, 2, 1, false), thread);
            ChatActivity activity = ChatPeer.openThread(app, thread);

            View row = ServiceTestSupport.findTextView(activity.findViewById(R.id.person_chat_detail_content),
                    activity.getString(R.string.caller_call_state_call));
            ((View) row.getParent()).performLongClick();
            // The idle lets the long press open the message menu, which must offer Delete.
            ShadowLooper.idleMainLooper();
            assertTrue(ServiceTestSupport.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.delete)));
        } finally {
            chat.stop();
        }
    }

    @Test
    public void aStickerTappedTwiceInTheDrawerGoesToTheOtherUser() throws Exception {
        ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
        ChatPeer chat = ChatPeer.start(app);
        try {
            ThreadModel thread = app.getThreadManager().findOrCreateThread(chat.peer);
            ChatActivity activity = ChatPeer.openThread(app, thread);

            activity.findViewById(R.id.person_chat_emoticons_btn).performClick();
            ShadowLooper.idleMainLooper();
            View sticker = null;
            // grids collects every emoticons grid in the window; the first non-empty one gives the
            // sticker, and the null check keeps that first match.
            for (GridView grid : grids(activity.getWindow().getDecorView(), new ArrayList<>())) {
                if (grid.getChildCount() > 0 && sticker == null) sticker = grid.getChildAt(0).findViewById(R.id.layout_emo_item);
            }
            assertNotNull("the drawer shows stickers", sticker);
            // the first tap previews the sticker, the second sends it
            sticker.performClick();
            ShadowLooper.idleMainLooper();
            sticker.performClick();
            ShadowLooper.idleMainLooper();

            Message got = chat.nextMessage();
            assertNotNull(got);
            // The packet must be a voiceSticker with image_url -1 and duration 1.
            assertEquals("voiceSticker", got.get("msgtype"));
            assertEquals("-1", got.get("image_url"));
            assertEquals("1", got.get("duration"));
        } finally {
            chat.stop();
        }
    }

    @Test
    public void aReplyShowsTheQuotedMessageInsideItsBubble() throws Exception {
        ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
        ChatPeer chat = ChatPeer.start(app);
        try {
            String first = chat.sendText("Dinner at 7?");
            ChatPeer.awaitStored(app, first);
            // The quote points at the first message by its packet id and carries its text, and it
            // is sent as JSON with the reply.
            ReplyMessage quote = new ReplyMessage();
            quote.setSubtype(Message.SubType.text);
            quote.setMember(chat.peer);
            quote.setBody("Dinner at 7?");
            quote.setMsgId(first);
            String reply = chat.sendReply("Yes, see you there", quote.toJson());
            ChatPeer.awaitStored(app, reply);
            ShadowLooper.idleMainLooper();
            ThreadModel thread = app.getThreadManager().findSoloThread(chat.peer);
            ChatActivity activity = ChatPeer.openThread(app, thread);

            ListView list = activity.findViewById(R.id.person_chat_detail_content);
            View row = null;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                if (item instanceof ChatMessage2 && "Yes, see you there".equals(((ChatMessage2) item).getContent())) {
                    // getView with a null convert view builds a fresh, detached row, so the reply
                    // is checked even if it is not laid out.
                    row = list.getAdapter().getView(i, null, list);
                }
            }
            assertNotNull("the reply is in the thread", row);
            View bubble = row.findViewById(R.id.message_received_border_bgr);
            TextView quoted = row.findViewById(R.id.message_reply_content);
            assertEquals("Dinner at 7?", quoted.getText().toString());
            // shownInside passes only if the quote and every ancestor up to the bubble are
            // VISIBLE.
            assertTrue("the quote shows inside the bubble", shownInside(quoted, bubble));
            assertTrue(shownInside(row.findViewById(R.id.message_text_content), bubble));
            // A quote of a text message shows no image part.
            assertEquals(View.GONE, row.findViewById(R.id.llReplyImage).getVisibility());
        } finally {
            chat.stop();
        }
    }

    @Test
    public void anEmailAddressInAMessageIsOneLink() throws Exception {
        ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
        ChatPeer chat = ChatPeer.start(app);
        try {
            ChatPeer.awaitStored(app, chat.sendText("Write to john@example.com"));
            ShadowLooper.idleMainLooper();
            ChatActivity activity = ChatPeer.openThread(app, app.getThreadManager().findSoloThread(chat.peer));

            ListView list = activity.findViewById(R.id.person_chat_detail_content);
            TextView text = null;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                if (item instanceof ChatMessage2 && "Write to john@example.com".equals(((ChatMessage2) item).getContent())) {
                    text = list.getAdapter().getView(i, null, list).findViewById(R.id.message_text_content);
                }
            }
            assertNotNull("the message is in the thread", text);
            // The shown text is read as a Spanned so that its link spans can be listed.
            Spanned shown = (Spanned) text.getText();
            ClickableSpan[] links = shown.getSpans(0, shown.length(), ClickableSpan.class);
            // The whole address must be covered by exactly one clickable span.
            assertEquals(1, links.length);
            assertEquals("john@example.com", shown.subSequence(shown.getSpanStart(links[0]), shown.getSpanEnd(links[0])).toString());
        } finally {
            chat.stop();
        }
    }

    @Test
    public void aPlacePickedOnTheMapGoesToTheOtherUser() throws Exception {
        ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
        ChatPeer chat = ChatPeer.start(app);
        try {
            ThreadModel thread = app.getThreadManager().findOrCreateThread(chat.peer);
            ChatActivity activity = ChatPeer.openThread(app, thread);

            // what the more-functions panel's location item opens where Play services are present
            activity.openLocationShare();
            Intent map = shadowOf(activity).getNextStartedActivity();
            // The location item starts ShareLocationActivity; that intent is kept so a result can
            // be returned for it.
            assertEquals(ShareLocationActivity.class.getName(), map.getComponent().getClassName());
            Intent place = new Intent();
            place.putExtra("data_location_address", "12 Harbour Road");
            place.putExtra("data_location_latitude", "21.0285");
            place.putExtra("data_location_longitude", "105.8542");
            // Delivers the picked place as an OK result for the map intent, as if the map screen
            // had returned it.
            shadowOf(activity).receiveResult(map, android.app.Activity.RESULT_OK, place);
            ShadowLooper.idleMainLooper();

            Message got = chat.nextMessage();
            assertNotNull("the place reached the other user", got);
            assertEquals("shareLocation", got.get("msgtype"));
            assertEquals("12 Harbour Road", got.getBody());
            // The latitude goes out in the file_name field and the longitude in the extra field;
            // the body carries the address.
            assertEquals("21.0285", got.get("file_name"));
            assertEquals("105.8542", got.get("extra"));
        } finally {
            chat.stop();
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPhotoPickedInTheDrawerIsUploadedAndGoesToTheOtherUser() throws Exception {
        ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
        MockWebServer files = new MockWebServer();
        // The single answer to the upload, carrying the file's thumb and link paths.
        files.enqueue(new MockResponse().setBody("{\"errorCode\":0,\"desc\":\"file-7\",\"thumb\":\"/t/file-7.jpg\",\"link\":\"/l/file-7.jpg\"}"));
        files.start();
        ChatPeer chat = ChatPeer.start(app);
        try {
            // Points image uploads at the local server's port on 127.0.0.1.
            DomainManager.getInstance(app).setImageDomainV1("http://127.0.0.1:" + files.getPort());
            // The path must be set before the provider is registered, because query reads this
            // static field.
            Gallery.photo = app.getFilesDir() + "/beach.jpg";
            try (FileOutputStream out = new FileOutputStream(Gallery.photo)) {
                Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // Registers Gallery under the media store's authority, so the drawer's media queries
            // go to it.
            Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
            // Grants read access to storage so the drawer can list the photo.
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
            ThreadModel thread = app.getThreadManager().findOrCreateThread(chat.peer);
            ChatActivity activity = ChatPeer.openThread(app, thread);

            // Opens the media drawer, then polls up to 100 × 50 ms for its first photo cell to
            // appear.
            activity.findViewById(R.id.right_image).performClick();
            View preview = activity.findViewById(R.id.include_media_preview);
            for (int i = 0; i < 100 && preview.findViewById(R.id.image_video_content) == null; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            // the first tap selects the photo, its send button then sends it
            preview.findViewById(R.id.image_video_content).performClick();
            ShadowLooper.idleMainLooper();
            preview.findViewById(R.id.send_button).performClick();

            // Waits up to 60 s for the upload request and checks that it went to the upload path.
            assertTrue(files.takeRequest(60, TimeUnit.SECONDS).getPath().startsWith("/api/file_upload_url"));
            Message got = null;
            // Polls the peer for up to 1200 × 50 ms, about 60 s, skipping packets that are not
            // images, since other packets may arrive first.
            for (int i = 0; i < 1200 && got == null; i++) {
                ShadowLooper.idleMainLooper();
                Message packet = chat.received.poll(50, TimeUnit.MILLISECONDS);
                if (packet != null && packet.getSubType() == Message.SubType.image) got = packet;
            }
            assertNotNull("the photo reached the other user", got);
            assertEquals("beach.jpg", got.get("file_name"));
            // image_url carries the thumb path from the upload answer, not its link.
            assertEquals("/t/file-7.jpg", got.get("image_url"));
        } finally {
            chat.stop();
            try {
                files.shutdown();
            } catch (java.io.IOException stillClosing) {
                // a connection still closing on a busy machine; MockWebServer's own rule ignores it too
            }
        }
    }

    @Test
    public void aPlacePickedWhileTheThreadsAreLoadingGoesToTheOtherUserOnceTheyAre() throws Exception {
        ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
        ChatPeer chat = ChatPeer.start(app);
        try {
            ChatActivity activity = ChatPeer.openThread(app, app.getThreadManager().findOrCreateThread(chat.peer));
            activity.openLocationShare();
            Intent map = shadowOf(activity).getNextStartedActivity();
            Intent place = new Intent();
            place.putExtra("data_location_address", "12 Harbour Road");
            place.putExtra("data_location_latitude", "21.0285");
            place.putExtra("data_location_longitude", "105.8542");
            // the map answers while the app loads its threads again
            app.getThreadManager().prepareForRestore();
            shadowOf(activity).receiveResult(map, android.app.Activity.RESULT_OK, place);
            app.getThreadManager().loadAllThreads(null);
            ListView list = activity.findViewById(R.id.person_chat_detail_content);
            // Polls up to 100 × 50 ms for the place to appear once the threads are loaded.
            for (int i = 0; i < 100 && !ServiceTestSupport.findText(list, "12 Harbour Road"); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }

            assertTrue("the place shows in the thread", ServiceTestSupport.findText(list, "12 Harbour Road"));
            Message got = chat.nextMessage();
            assertNotNull("the place reached the other user", got);
            assertEquals("12 Harbour Road", got.getBody());
        } finally {
            chat.stop();
        }
    }

    @Test
    public void aPhotoWhoseUploadTheServerRefusesIsMarkedFailed() throws Exception {
        ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
        MockWebServer files = new MockWebServer();
        // The single upload answer carries errorCode 500.
        files.enqueue(new MockResponse().setBody("{\"errorCode\":500}"));
        files.start();
        ChatPeer chat = ChatPeer.start(app);
        try {
            DomainManager.getInstance(app).setImageDomainV1("http://127.0.0.1:" + files.getPort());
            String photo = app.getFilesDir() + "/sunset.jpg";
            try (FileOutputStream out = new FileOutputStream(photo)) {
                Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            ThreadModel thread = app.getThreadManager().findOrCreateThread(chat.peer);
            // The message is built and sent without the screen, then its upload is started
            // directly.
            ChatMessage2 message = new ImageMessage(thread, ChatPeer.ME, chat.peer, "sunset.jpg");
            message.setFilePath(photo);
            app.getThreadManager().handleSendMessage(thread, thread.getThreadType(), message);
            app.getMediaTransferManager().uploadChatFile(message);

            assertNotNull(files.takeRequest(60, TimeUnit.SECONDS));
            // Polls up to 1200 × 50 ms until the in-memory message has status 2; the assertion
            // below reads that status from the stored copy.
            for (int i = 0; i < 1200 && message.getStatus() != 2; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            assertEquals(2, MessageDao2.getInstance(app).findByPacketId(message.getPacketId()).getStatus());
        } finally {
            chat.stop();
            try {
                files.shutdown();
            } catch (java.io.IOException stillClosing) {
                // a connection still closing on a busy machine; MockWebServer's own rule ignores it too
            }
        }
    }

    /** The gallery (media store): one photo. */
    public static class Gallery extends ContentProvider {
        /**
         * Shared with the photo test, which sets it before registering the provider.
         */
        static String photo;

        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the URI, selection and order, and always returns one row; MatrixCursor.addRow
         * throws unless the projection names exactly these five columns, in this order.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{photo, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, new File(photo).length(), 0, 1700000000L});
            return cursor;
        }
        /**
         * None of the other operations does anything: getType and insert return null, and delete
         * and update report 0 rows.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * True only when the view exists, is shown, and its visible part on screen is its full height;
     * a 100 px view cut to 60 px returns false.
     */
    private static boolean onScreen(View view) {
        Rect visible = new Rect();
        return view != null && view.isShown() && view.getGlobalVisibleRect(visible) && visible.height() == view.getHeight();
    }

    /** The list's row that shows the text. */
    private static View row(ListView list, String text) {
        // Climbs from the text view to the list's direct child, which is the whole row.
        View view = ServiceTestSupport.findTextView(list, text);
        while (view.getParent() != list) view = (View) view.getParent();
        return view;
    }

    /**
     * Walks up from the view, returning false at the first ancestor that is not VISIBLE (the
     * container's own visibility is checked too), true on reaching the container, and false if the
     * root is reached first.
     */
    private static boolean shownInside(View view, View container) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getVisibility() != View.VISIBLE) return false;
            if (v == container) return true;
        }
        return false;
    }

    /**
     * Depth-first walk that adds every view with the emoticons_grid id to found and returns that
     * same list.
     */
    private static List<GridView> grids(View view, List<GridView> found) {
        if (view.getId() == R.id.emoticons_grid) found.add((GridView) view);
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) grids(((android.view.ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }

    /**
     * Depth-first search that tries each fragment, then its child fragments, and returns the first
     * ThreadListFragment found, or null if there is none.
     */
    private static ThreadListFragment findThreadList(androidx.fragment.app.FragmentManager manager) {
        for (androidx.fragment.app.Fragment fragment : manager.getFragments()) {
            if (fragment instanceof ThreadListFragment) return (ThreadListFragment) fragment;
            ThreadListFragment inner = findThreadList(fragment.getChildFragmentManager());
            if (inner != null) return inner;
        }
        return null;
    }

    @Test
    public void aGifAFriendSendsShowsAsAnImageInTheOpenThread() throws Exception {
        ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
        ChatPeer chat = ChatPeer.start(app);
        try {
            // A text packet whose body is a file URL ending in .gif and whose file_path points to
            // the same file.
            Message gif = new Message();
            gif.setSubType(Message.SubType.text);
            gif.setBody("file:///sdcard/.Gif/dance.gif");
            gif.put("file_path", "/sdcard/.Gif/dance.gif");
            ChatPeer.awaitStored(app, chat.send(gif));
            ShadowLooper.idleMainLooper();
            ShadowChoreographer.setPaused(true);
            ChatActivity activity = ChatPeer.openThread(app, app.getThreadManager().findSoloThread(chat.peer));
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

            ListView list = activity.findViewById(R.id.person_chat_detail_content);
            TextView text = ServiceTestSupport.findTextView(list, "file:///sdcard/.Gif/dance.gif");
            // The address may be present in the view tree, but it must not be shown as text.
            assertFalse("the gif's address is not shown as words", text != null && text.isShown());
            boolean image = false;
            // Only laid-out rows are checked; one shown file-content view is enough to pass.
            for (int i = 0; i < list.getChildCount(); i++) {
                View content = list.getChildAt(i).findViewById(R.id.message_detail_file_item_content);
                if (content != null && content.isShown()) image = true;
            }
            assertTrue("the gif shows as an image", image);
        } finally {
            chat.stop();
        }
    }
}
