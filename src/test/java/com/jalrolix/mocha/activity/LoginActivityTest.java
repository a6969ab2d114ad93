/*
 * Tests the sign-up flow of the login activity against a MockWebServer for the REST calls and a
 * local chat server. Each test starts from a fresh account state with contact, storage and
 * phone-number permissions granted. The tests cover a number and code that reach the name screen
 * and store an active user, a code the chat server refuses being reported on the code screen, and
 * name, birthday and avatar being sent after sign-in before the home screen starts. The code
 * answer names the chat server's address, which is how each test steers the login to a server it
 * controls. `take` and `click` are shared with other test classes in this package.
 */
package com.jalrolix.mocha.activity;

import static com.jalrolix.mocha.activity.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.UserInfo2;
import com.jalrolix.mocha.fragment.login.LoginFragment;
import com.jalrolix.mocha.helper.NewsTestSupport;
import com.jalrolix.mocha.module.MediaTestEnv;
import com.jalrolix.mocha.v5.login.DateOfBirthFragment;
import com.jalrolix.mocha.v5.login.InfoNameFragment;
import com.lumitel.superapp.R;

import app.database.dao.UserDao;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.jivesoftware.smack.server.ChatServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private MockWebServer rest;
    private ChatServer chat;

    @Before
    public void setUp() throws Exception {
        AccountTestSupport.freshStart();
        rest = new MockWebServer();
        // the app asks the server at once; until a test says its answers, each gets a 404
        AccountTestSupport.answer(rest);
        rest.start();
        // Directs the app's REST calls to this server; it has to come after `start`, once the port
        // is known.
        AccountTestSupport.useRestServer(rest);
        chat = AccountTestSupport.startChatServer();
        // Checks for these permissions then succeed, so the contact, storage and phone-number
        // steps run without a permission request.
        shadowOf(ApplicationController.getInstance()).grantPermissions(Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_NUMBERS);
    }

    @After
    public void tearDown() throws Exception {
        chat.stop();
        try {
            rest.shutdown();
        } catch (java.io.IOException stillClosing) {
            // a connection still closing on a busy machine; MockWebServer's own rule ignores it too
        }
    }

    @Test
    public void numberAndCodeLogIn() throws Exception {
        // The code's answer names the chat server, as updateDomainFromSubscription reads it.
        AccountTestSupport.answer(rest, "/api/gen_otp_international", "{\"code\":200,\"ssl\":2,"
                        + "\"subscription_package\":[{\"domain_msg\":\"127.0.0.1:" + chat.getPort() + "\"}]}",
                "/ReengBackendBiz/backupmessage/list", "{\"data\":[]}",
                "/api/get_user_info", "{\"code\":200,\"name\":\"Ana\"}");
        // Typing the number and ticking the terms box are both needed before Continue sends the
        // code request.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etNumber)).setText("79123456");
        ((CheckBox) login.findViewById(R.id.cbTerm)).setChecked(true);
        click(login.findViewById(R.id.btnContinue));

        RecordedRequest otp = take(rest, "/api/gen_otp_international");
        // The request body is form-encoded. Prefixing `?` lets `Uri.parse` read it as a query, so
        // `username=...&...` becomes `?username=...` and the parameter can be read.
        String number = Uri.parse("?" + otp.getBody().readUtf8()).getQueryParameter("username");
        // Only the end is fixed by what was typed; any prefix before the typed digits comes from
        // the app. The stored user must then hold exactly this sent number.
        assertTrue(number, number.endsWith("79123456"));
        waitFor("the code screen", () -> current(login) instanceof LoginFragment);

        ((EditText) login.findViewById(R.id.etOtp)).setText("123456");
        waitFor("the name screen", () -> current(login) instanceof InfoNameFragment);
        UserInfo2 stored = UserDao.getInstance(ApplicationController.getInstance()).getCurrentUser();
        assertEquals(number, stored.getJidNumber());
        assertTrue(stored.isActive());
        // A successful code login leaves the user active in the database and an account secret
        // stored.
        assertTrue(ApplicationController.getInstance().getAccountBusinessSafe().hasUserSecret());
    }

    @Test
    public void aRefusedCodeIsSaidOnTheCodeScreen() throws Exception {
        // a chat server that refuses every code login
        ServerSocket refusing = new ServerSocket(0);
        // Serves one connection at a time until the socket is closed. Each connection is closed by
        // try-with-resources once its reader reaches end of stream.
        Thread server = new Thread(() -> {
            while (!refusing.isClosed()) {
                try (Socket socket = refusing.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                    Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
                    // Reads until the client closes the connection and answers only lines that
                    // start with an `<auth` element, each with a not-authorized failure. All other
                    // lines get no reply.
                    for (String line; (line = in.readLine()) != null; ) {
                        if (line.startsWith("<auth")) {
                            out.write("<failure code=\"401\" condition=\"not-authorized\"/>\n");
                            out.flush();
                        }
                    }
                } catch (IOException closed) {
                    // the connection or, at the end, the server is closed
                }
            }
        });
        // A daemon thread does not keep the JVM alive if `accept` is still blocked when the test
        // ends.
        server.setDaemon(true);
        server.start();
        // Only the code path is answered, and its `domain_msg` points the chat login at the
        // refusing socket's port.
        AccountTestSupport.answer(rest, "/api/gen_otp_international", "{\"code\":200,\"ssl\":2,"
                + "\"subscription_package\":[{\"domain_msg\":\"127.0.0.1:" + refusing.getLocalPort() + "\"}]}");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etNumber)).setText("79123456");
        ((CheckBox) login.findViewById(R.id.cbTerm)).setChecked(true);
        click(login.findViewById(R.id.btnContinue));
        waitFor("the code screen", () -> current(login) instanceof LoginFragment);

        ((EditText) login.findViewById(R.id.etOtp)).setText("123456");
        // After the refusal the error view must show the wrong-code text, and the activity must
        // still be on the code screen.
        waitFor("the refusal", () -> login.findViewById(R.id.tv_error).isShown());
        assertTrue(MediaTestEnv.texts(login.getWindow().getDecorView()).contains(login.getString(R.string.buy_package_wrong_otp_avno)));
        assertTrue(current(login) instanceof LoginFragment);
        // Closing the socket makes the blocked `accept` throw, and the loop then ends because the
        // socket reports closed.
        refusing.close();
    }

    @Test
    public void nameBirthdayAndAvatarAreSavedAfterTheCode() throws Exception {
        AccountTestSupport.answer(rest, "/ReengBackendBiz/backupmessage/list", "{\"data\":[]}",
                "/api/get_user_info", "{\"code\":200}",
                "/api/set_user_info", "{\"code\":200,\"name\":\"Ana\"}",
                "/api/avatar_upload", "{\"code\":0,\"lavatar\":\"/a/25779123456.jpg\"}");
        // Signing in first makes the login activity open straight on the name screen instead of
        // the number screen.
        AccountTestSupport.signIn("+25779123456", "token-1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitFor("the name screen", () -> current(login) instanceof InfoNameFragment);

        // avatar: the gallery item of the menu, a picked picture, the crop screen's save
        MediaTestEnv.click(login.getWindow().getDecorView(), login.getString(R.string.mc_change_avatar));
        RecyclerView menu = ShadowDialog.getLatestDialog().findViewById(R.id.bottom_sheet_recycler_view);
        NewsTestSupport.layout(menu);
        // Adapter position 1 of the bottom sheet is the gallery item. The sheet is laid out first
        // so that its view holders exist.
        menu.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent gallery = shadowOf(login).getNextStartedActivityForResult().intent;
        File picked = new File(login.getFilesDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<String> pickedList = new ArrayList<>(Collections.singletonList(picked.getPath()));
        // The picker's result carries the chosen file path as a one-item string list under `data`,
        // which leads the activity to start the crop screen.
        shadowOf(login).receiveResult(gallery, Activity.RESULT_OK, new Intent().putStringArrayListExtra("data", pickedList));
        Intent crop = shadowOf(login).getNextStartedActivityForResult().intent;
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        cropper.findViewById(R.id.save).performClick();
        waitFor("the crop", cropper::isFinishing);
        // The crop activity's own result code and intent are passed back by hand, since
        // Robolectric does not deliver results between built activities.
        shadowOf(login).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        ((TextInputLayout) login.findViewById(R.id.tilUserName)).getEditText().setText("Ana");
        click(login.findViewById(R.id.btnContinue));
        waitFor("the birth date screen", () -> current(login) instanceof DateOfBirthFragment);
        click(login.findViewById(R.id.tilDOB));
        PopupWindow picker = shadowOf(ApplicationController.getInstance()).getLatestPopupWindow();
        ((ViewGroup) ((ViewGroup) picker.getContentView()).getChildAt(0)).getChildAt(2).performClick();
        click(login.findViewById(R.id.btnContinue));

        // The body is URL-decoded so that the JSON name field can be matched as plain text.
        String body = URLDecoder.decode(take(rest, "/api/set_user_info").getBody().readUtf8(), "UTF-8");
        assertTrue(body, body.contains("\"name\":\"Ana\"") && body.contains("1990"));
        assertTrue(take(rest, "/api/avatar_upload").getBodySize() > 0);
        // Finishing the profile steps starts the home activity.
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Consumes requests in arrival order and skips any whose path does not start with the given
     * prefix, so the prefix also matches paths with a query string. Each wait is up to 60 s; if
     * none arrives in that time the search fails with an AssertionError. Skipped requests are gone
     * for later calls.
     */
    public static RecordedRequest take(MockWebServer server, String path) throws InterruptedException {
        for (RecordedRequest request; (request = server.takeRequest(60, TimeUnit.SECONDS)) != null; ) {
            if (request.getPath().startsWith(path)) return request;
        }
        throw new AssertionError("no request to " + path);
    }

    /** A tap; ButterKnife's listeners take the next tap only after the main looper ran. */
    static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Returns whichever fragment the login activity's container holds, or null if none is attached
     * yet.
     */
    private static Fragment current(LoginActivity login) {
        return login.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
