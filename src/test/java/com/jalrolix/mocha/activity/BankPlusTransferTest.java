/*
 * Tests wallet money transfers sent from a chat. ChatPeer plays the friend's side over the chat
 * connection, and a MockWebServer plays the wallet, whose address is written to the bp_sdk_data
 * settings before the chat is opened. sendTransfer opens the chat, opens its transfer dialog,
 * fills the amount and the note, and sends. The first test feeds the wallet canned answers,
 * reports a successful payment, echoes the sent message back as the friend, and checks the
 * received-payment row. The second test answers the wallet's account and merchant queries by
 * command, captures the transfer form, and checks that a note containing "&" arrives intact.
 */
package com.jalrolix.mocha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.xmpp.ChatPeer;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.fragment.message.ThreadDetailFragment;
import com.jalrolix.mocha.helper.ServiceTestSupport;
import com.jalrolix.mocha.module.MediaTestEnv;
import com.lumitel.superapp.R;
import com.obritec.sdk.BpTransferResult;
import com.obritec.sdk.BplusSdk;

import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BankPlusTransferTest {

    /** Opens the chat with the peer, fills its transfer dialog with the amount and the note, and sends it. */
    private static ChatActivity sendTransfer(ApplicationController app, ChatPeer chat, String amount, String note) {
        // Opens the thread for the peer's number, creating it if needed, through ChatPeer's
        // helper.
        ChatActivity activity = ChatPeer.openThread(app, app.getThreadManager().findOrCreateThread(chat.peer));
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // the transfer item of the chat's option menu
            if (f instanceof ThreadDetailFragment) ((ThreadDetailFragment) f).onUnreadChanged(106);
        }
        // Waits until the latest dialog is the transfer dialog, recognised by its amount field.
        MediaTestEnv.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.transfer_bplus_input_amount) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.transfer_bplus_input_amount)).setText(amount);
        ((EditText) dialog.findViewById(R.id.transfer_bplus_input_desc)).setText(note);
        // Pressing send hands the amount and the note on to the wallet flow.
        dialog.findViewById(R.id.transfer_bplus_send).performClick();
        return activity;
    }

    @Test
    public void aPaymentSentToAFriendIsReceivedAsAPayment() throws Exception {
        ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
        ChatPeer chat = ChatPeer.start(app);
        // the wallet: both numbers have an account
        MockWebServer wallet = new MockWebServer();
        // Two identical answers, used in the order requests arrive.
        for (int i = 0; i < 2; i++) {
            wallet.enqueue(new MockResponse().setBody("{\"response\":{\"status\":200,\"code\":\"00\"},\"data\":{\"responseCode\":\"00\"}}"));
        }
        wallet.start();
        // commit() writes the setting at once, so the wallet reads this address when the transfer
        // starts.
        app.getSharedPreferences("bp_sdk_data", Context.MODE_PRIVATE).edit().putString("base_url", wallet.url("/").toString()).commit();
        try {
            ChatActivity activity = sendTransfer(app, chat, "48000", "lunch");
            // Runs the main looper so the dialog's send has done its work before the wallet result
            // is reported.
            ShadowLooper.idleMainLooper();
            // the wallet's own screens end in a paid transfer
            BplusSdk.dispatchTransferResult(new BpTransferResult(BplusSdk.Error.SUCCESS, ""));

            // the friend's app gets the payment as the payer's app sent it
            Message got = chat.nextMessage();
            assertNotNull(got);
            // Gives the echoed message an id that differs from the one the app sent, and sends it
            // back as coming from the friend.
            got.setPacketID("friend-" + got.getPacketID());
            // Waits until the app has stored the echoed message.
            ChatPeer.awaitStored(app, chat.send(got));
            ShadowLooper.idleMainLooper();
            ListView list = activity.findViewById(R.id.person_chat_detail_content);
            // Scrolls to the last row so its view exists for the search below.
            list.setSelection(list.getCount() - 1);
            ShadowLooper.idleMainLooper();
            // Starts from the text's parent and climbs until a view holds btn_agree_bankplus,
            // which is the whole row of the message.
            View row = (View) ServiceTestSupport.findTextView(list, activity.getString(R.string.bplus_holder_pay_received)).getParent();
            while (row.findViewById(R.id.btn_agree_bankplus) == null) row = (View) row.getParent();
            // A received payment shows the wallet logo and no agree button.
            assertEquals(View.VISIBLE, row.findViewById(R.id.view_logo_bplus).getVisibility());
            assertEquals(View.GONE, row.findViewById(R.id.btn_agree_bankplus).getVisibility());
        } finally {
            // In finally, so the wallet server and the peer stop even when an assertion fails.
            wallet.shutdown();
            chat.stop();
        }
    }

    @Test
    public void aNoteWithAnAmpersandReachesTheWalletAsTyped() throws Exception {
        ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
        ChatPeer chat = ChatPeer.start(app);
        // the wallet: every number has an account with one bank, and the app is a known merchant
        BlockingQueue<String> transfers = new LinkedBlockingQueue<>();
        MockWebServer wallet = new MockWebServer();
        wallet.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The body can be read only once, so it is read into form and every check uses
                // that copy.
                String form = request.getBody().readUtf8();
                // The shared success envelope. Each answer closes it by appending its data object
                // and a final "}".
                String ok = "{\"response\":{\"status\":200,\"code\":\"00\"},\"data\":";
                // The transfer form is only recorded. Its own answer is the 404 at the end, since
                // none of the branches below match it.
                if (form.contains("cmd=TRANSFER_OTP")) transfers.add(form);
                if (form.contains("cmd=GET_MERCHANT")) {
                    return new MockResponse().setBody(ok + "{\"packageName\":\"" + app.getPackageName() + "\",\"lstBankSupported\":\"VTB\"}}");
                }
                if (form.contains("cmd=CHECK_ACCOUNT") || form.contains("cmd=GET_ACCOUNT")) {
                    // The account query answers with the peer's number and one active bank, VTB,
                    // so the sheet has one bank row.
                    return new MockResponse().setBody(ok + "{\"responseCode\":\"00\",\"phone\":\"" + chat.peer + "\",\"lstBank\":"
                            + "[{\"bankCode\":\"VTB\",\"name\":\"Viettel Bank\",\"accountNumber\":\"1234\",\"activeStatus\":\"1\",\"pinStatus\":\"1\"}]}}");
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        wallet.start();
        app.getSharedPreferences("bp_sdk_data", Context.MODE_PRIVATE).edit().putString("base_url", wallet.url("/").toString()).commit();
        try {
            sendTransfer(app, chat, "48000", "pizza & drinks");

            // the wallet's sheet: pay from the bank with the PIN
            MediaTestEnv.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.rv_own_bank) != null
                    && ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rv_own_bank)).getChildCount() > 0);
            ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rv_own_bank)).getChildAt(0).performClick();
            ShadowLooper.idleMainLooper();
            AlertDialog pin = (AlertDialog) ShadowDialog.getLatestDialog();
            ServiceTestSupport.findView(pin.getWindow().getDecorView(), EditText.class).setText("1234");
            // Confirming the PIN sends the TRANSFER_OTP request that the dispatcher captures.
            pin.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

            // Waits up to 60 seconds for the captured transfer form.
            String transfer = transfers.poll(60, TimeUnit.SECONDS);
            // Parses the form as a query string, which decodes its escapes. An "&" sent unescaped
            // would cut content short at "pizza" and start a new parameter.
            assertEquals("pizza & drinks", HttpUrl.get("http://wallet/?" + transfer).queryParameter("content"));
        } finally {
            wallet.shutdown();
            chat.stop();
        }
    }
}
