/*
 * Tests the lucky-money gift screen against two MockWebServers. One answers every app API path
 * with a plain code 200 and records the requests, including the failure logs. The other plays the
 * wallet and picks its answer by the cmd field of each form post. setUp waits for the app's thread
 * data, signs in, stores the wallet URL in the SDK preferences and swaps the Retrofit platform;
 * tearDown restores the platform and shuts both servers down. payFromTheWallet walks the wallet
 * sheet through bank, PIN and OTP, and the three tests cover a paid group gift posted in the chat,
 * a refused gift whose failure is logged, and an amount too small for its receivers.
 */
package com.jalrolix.mocha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.media.model.message.MessageConstants;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.fragment.message.ThreadDetailFragment;
import com.jalrolix.mocha.helper.NewsTestSupport;
import com.jalrolix.mocha.helper.ServiceTestSupport;
import com.lumitel.superapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class GiftLixiActivityTest {
    private ApplicationController app;
    private MockWebServer server;
    private MockWebServer wallet;
    /**
     * The platform that useAndroidRetrofit replaced; tearDown hands it back to setRetrofitPlatform
     * so the swap lasts only for this test.
     */
    private Object retrofitPlatform;
    /** The wallet's answer to the gift itself (cmd GIFT). */
    private String giftAnswer = "{\"response\":{\"status\":200,\"code\":\"00\"},\"data\":{\"originalRequestId\":\"REQ1\",\"status\":1}}";
    /**
     * Written on the wallet server's dispatcher thread and read on the test thread, hence
     * volatile. It holds the raw form body of the last GIFT request and stays null until one
     * arrives.
     */
    private volatile String giftForm;

    @Before
    public void setUp() throws Exception {
        app = (ApplicationController) RuntimeEnvironment.getApplication();
        // the app loads its threads in the background at start; the screens wait for that too
        for (int i = 0; i < 200 && !app.isDataReady(); i++) Thread.sleep(50);
        server = new MockWebServer();
        // Every path gets the same code 200 body. The requests stay queued in the server, so
        // lixiLogs can read them afterwards.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody("{\"code\":200}");
            }
        });
        server.start();
        ServiceTestSupport.serveFiles(server);
        NewsTestSupport.signIn("0901111111");
        wallet = new MockWebServer();
        wallet.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The body can be read only once, so it is read here and matched by walletData. A
                // cmd it does not know gets a 404.
                String data = walletData(request.getBody().readUtf8());
                if (data == null) return new MockResponse().setResponseCode(404);
                // An answer already wrapped in a response envelope, such as giftAnswer, passes
                // through unchanged. Any other data, for example CHECK_ACCOUNT's object, becomes
                // the data member of a status 200, code 00 envelope.
                return new MockResponse().setBody(data.startsWith("{\"response\"") ? data
                        : "{\"response\":{\"status\":200,\"code\":\"00\"},\"data\":" + data + "}");
            }
        });
        wallet.start();
        // commit writes synchronously, so the wallet URL is stored before any screen opens.
        // url("/") gives the server's base with a trailing slash.
        app.getSharedPreferences("bp_sdk_data", Context.MODE_PRIVATE).edit().putString("base_url", wallet.url("/").toString()).commit();
        retrofitPlatform = ServiceTestSupport.useAndroidRetrofit();
    }

    @After
    public void tearDown() throws Exception {
        ServiceTestSupport.setRetrofitPlatform(Class.forName("retrofit2.Platform"), retrofitPlatform);
        try {
            server.shutdown();
        } catch (java.io.IOException stillClosing) {
            // a connection still closing on a busy machine; MockWebServer's own rule ignores it too
        }
        try {
            wallet.shutdown();
        } catch (java.io.IOException stillClosing) {
            // a connection still closing on a busy machine; MockWebServer's own rule ignores it too
        }
    }

    /** The wallet: the user's account with one bank that can send gifts, free of fee. */
    private String walletData(String body) {
        // The first three checks use startsWith, so those cmds must lead the body; the later ones
        // match anywhere in it.
        if (body.startsWith("cmd=CHECK_ACCOUNT")) return "{\"phone\":\"84901111111\",\"responseCode\":\"00\"}";
        if (body.startsWith("cmd=GET_MERCHANT")) return "{\"packageName\":\"" + app.getPackageName() + "\",\"lstBankSupported\":\"VTT;MB\"}";
        if (body.startsWith("cmd=GET_ACCOUNT")) return "{\"phone\":\"84901111111\",\"responseCode\":\"00\",\"giftBanks\":[\"MB\"],"
                + "\"lstBank\":[{\"bankCode\":\"MB\",\"name\":\"Ana\",\"accountNumber\":\"0011225678\",\"referenceId\":\"R1\"}]}";
        if (body.contains("cmd=GET_FEE")) return "{\"lstFee\":[{\"bankCode\":\"MB\",\"transFee\":0,\"support\":1}]}";
        if (body.contains("cmd=GIFT_OTP")) return "{\"otpId\":\"O1\",\"originalRequestId\":\"REQ1\",\"accountBenName\":\"Ana\",\"transFee\":0}";
        // The ampersand keeps a cmd=GIFT_OTP body out of this branch. The stored body is what the
        // first test checks for amount, PIN, OTP and order id.
        if (body.contains("cmd=GIFT&")) {
            giftForm = body;
            return giftAnswer;
        }
        // Makes the dispatcher answer 404 for any cmd not listed above.
        return null;
    }

    private static void idle() throws InterruptedException {
        // Twenty rounds of idling the main looper with 20 ms sleeps, about 400 ms, so work that
        // background threads post in that time also runs.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** Waits with the clock moving a frame a round, so the screens' frames run when the choreographer is paused. */
    private static void waitFor(String what, BooleanSupplier condition) {
        // Each poll first advances the main looper's clock by one frame delay. A paused
        // choreographer therefore still delivers one frame per round before the condition is
        // checked.
        AccountTestSupport.waitFor(what, () -> {
            ShadowLooper.idleMainLooper(ShadowChoreographer.getFrameDelay().toMillis(), TimeUnit.MILLISECONDS);
            return condition.getAsBoolean();
        });
    }

    private ThreadModel group() {
        // A new group with two members; the tests pass these same two numbers as the gift's
        // receivers.
        return app.getThreadManager().createGroupThread("room1", "friends",
                new ArrayList<>(Arrays.asList("0902222222", "0903333333")), 0, false);
    }

    /** The gift screen as ChatActivity.openGiftLixi opens it, with its form laid out. */
    private GiftLixiActivity open(Intent intent) {
        // setup takes the activity to resumed and visible. The decor view is then laid out, and
        // the wait ends once the send button has a height.
        GiftLixiActivity activity = Robolectric.buildActivity(GiftLixiActivity.class, intent).setup().get();
        NewsTestSupport.layout(activity.getWindow().getDecorView());
        waitFor("the gift form's layout", () -> activity.findViewById(R.id.tvw_send_gift).getHeight() > 0);
        return activity;
    }

    private GiftLixiActivity open(ThreadModel thread, String... receivers) {
        Intent intent = new Intent(app, GiftLixiActivity.class);
        // The same two extras that the first test checks ChatActivity sends: the receivers list
        // and the thread id.
        intent.putStringArrayListExtra("list_friend_jid", new ArrayList<>(Arrays.asList(receivers)));
        intent.putExtra("thread_id", thread.getThreadId());
        return open(intent);
    }

    /** Sends the gift and goes through the wallet's sheet: its bank, the PIN, then the OTP. */
    private void payFromTheWallet(GiftLixiActivity activity, String amount) throws Exception {
        ((EditText) activity.findViewById(R.id.tvw_amount_money)).setText(amount);
        ((EditText) activity.findViewById(R.id.edt_msg_gift_lixi)).setText("happy new year");
        activity.findViewById(R.id.tvw_send_gift).performClick();
        waitFor("the wallet's gift sheet", () -> ShadowDialog.getLatestDialog().findViewById(R.id.rv_own_bank) != null);
        RecyclerView banks = ShadowDialog.getLatestDialog().findViewById(R.id.rv_own_bank);
        // The wallet's GET_ACCOUNT answer lists one bank, so the sheet's list must end with
        // exactly one row.
        waitFor("the wallet's bank", () -> banks.getChildCount() == 1);
        banks.getChildAt(0).performClick();
        // The first prompt takes the PIN and the second the OTP. They later appear in the gift
        // form as pin=1234 and otp=999999.
        for (String code : new String[]{"1234", "999999"}) {
            // the prompt sets its confirm action once shown, which waits for its first frame
            waitFor("the wallet's prompt", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                    && ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).getHeight() > 0);
            AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
            // The code is typed into the first EditText found in the prompt's views.
            ServiceTestSupport.findView(prompt.getWindow().getDecorView(), EditText.class).setText(code);
            prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // The next round starts only once the prompt has been replaced and no progress dialog
            // is still showing, so the following prompt is not mistaken for the one just answered.
            waitFor("the wallet's answer", () -> ShadowDialog.getLatestDialog() != prompt
                    && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing()));
        }
    }

    /** The gift attempts the app logs to its file server (other start-up requests skipped). */
    private String lixiLogs() throws InterruptedException {
        StringBuilder logs = new StringBuilder();
        RecordedRequest request;
        // Waits up to a second for each request, so the loop ends only after a full second with
        // none. It keeps only the bodies sent to the failure-log path, one per line, and returns
        // an empty string if there were none.
        while ((request = server.takeRequest(1, TimeUnit.SECONDS)) != null) {
            if (request.getPath().startsWith("/api/lixi_log_bplus_fail")) logs.append(request.getBody().readUtf8()).append('\n');
        }
        return logs.toString();
    }

    @Test
    public void groupGiftIsCheckedPaidThroughTheWalletAndPostedInTheGroup() throws Exception {
        ThreadModel group = group();
        // the chat list's smooth scroll to its newest row re-posts itself each frame while that row
        // can't reach the top; frames wait for the clock, so the looper goes idle between them
        ShadowChoreographer.setPaused(true);
        Intent chatIntent = new Intent(app, ChatActivity.class);
        chatIntent.putExtra("id", group.getThreadId());
        chatIntent.putExtra("THREAD_IS_GROUP", group.getThreadType());
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, chatIntent).setup().get();
        ThreadDetailFragment detail = null;
        // Keeps the last ThreadDetailFragment among the chat's fragments.
        for (Fragment f : chat.getSupportFragmentManager().getFragments()) {
            if (f instanceof ThreadDetailFragment) detail = (ThreadDetailFragment) f;
        }
        // the lucky-money item of the chat's option menu
        detail.onUnreadChanged(108);
        waitFor("the gift screen", () -> shadowOf(chat).peekNextStartedActivity() != null);
        Intent giftIntent = shadowOf(chat).getNextStartedActivity();
        // The receivers are the group's two members, in the order the group was created with.
        assertEquals(Arrays.asList("0902222222", "0903333333"), giftIntent.getStringArrayListExtra("list_friend_jid"));

        GiftLixiActivity activity = open(giftIntent);
        // The form opens at 20.000, with a dot as the thousands separator; the test then
        // overwrites it with 30000.
        assertEquals("20.000", ((EditText) activity.findViewById(R.id.tvw_amount_money)).getText().toString());
        payFromTheWallet(activity, "30000");

        waitFor("the gift screen to close", activity::isFinishing);
        // The result code must be RESULT_OK. The shadow hands the result back to the chat by hand,
        // and the chat then posts the gift message in the group.
        assertEquals(GiftLixiActivity.RESULT_OK, shadowOf(activity).getResultCode());
        shadowOf(chat).receiveResult(giftIntent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        ChatMessage2 posted = null;
        // The last message of the lixi type is the one checked.
        for (ChatMessage2 message : group.getAllMessages()) {
            if (message.getMessageType() == MessageConstants.MessageType.lixi) posted = message;
        }
        assertEquals("happy new year", posted.getContent());
        // The posted message keeps the wallet's originalRequestId, REQ1, in its file name. The
        // gift form must carry the message's description as orderId.
        assertEquals("REQ1", posted.getFileName());
        // The form body is URL-encoded, so it is decoded before the field checks; the failure
        // message shows the whole form.
        String gift = URLDecoder.decode(giftForm, "UTF-8");
        assertTrue(gift, gift.contains("amount=30000") && gift.contains("otp=999999") && gift.contains("pin=1234")
                && gift.contains("orderId=" + posted.getDescription()));
    }

    @Test
    public void walletRefusingTheGiftShowsItsReasonAndLogsTheFailure() throws Exception {
        // Code 51 with a message and data status 2 make the wallet refuse the gift.
        giftAnswer = "{\"response\":{\"status\":200,\"code\":\"51\",\"message\":\"Balance too low\"},\"data\":{\"status\":2}}";
        GiftLixiActivity activity = open(group(), "0902222222", "0903333333");
        payFromTheWallet(activity, "30000");

        AlertDialog result = (AlertDialog) ShadowDialog.getLatestDialog();
        // The refusal dialog shows the wallet's message followed by its code.
        assertTrue(ServiceTestSupport.findText(result.getWindow().getDecorView(), "Balance too low (Mã: 51)"));
        // Confirming the dialog must lead to a toast with the bare message, while the screen stays
        // open.
        result.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Balance too low", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        String logs = lixiLogs();
        // The log body is form-encoded, so the comma between the two receivers appears as %2C.
        // error_code carries the data status 2 from the refusal.
        assertTrue(logs, logs.contains("amount=30000") && logs.contains("error_code=2") && logs.contains("receiver=0902222222%2C0903333333"));
    }

    @Test
    public void groupGiftBelowTheMinimumPerReceiverOpensNoPayment() throws Exception {
        // 3000 split over two receivers is 1500 each. The toast's total of 4.000 for two implies
        // at least 2000 per receiver, so the screen refuses before any dialog or wallet call.
        GiftLixiActivity activity = open(group(), "0902222222", "0903333333");
        ((EditText) activity.findViewById(R.id.tvw_amount_money)).setText("3000");
        ((EditText) activity.findViewById(R.id.edt_msg_gift_lixi)).setText("split");
        activity.findViewById(R.id.tvw_send_gift).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("Receivers: 2. The total must be at least 4.000.", ShadowToast.getTextOfLatestToast());
        // An empty result means no failure log reached the server in the second lixiLogs waits.
        assertEquals("", lixiLogs());
    }
}
