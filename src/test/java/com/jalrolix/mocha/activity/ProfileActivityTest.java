/*
 * Tests the profile screen and its editors against a MockWebServer and a local chat server, with a
 * signed-in account set up in each test. The tests cover editing name, gender and birth date, the
 * age shown on a birthday, a status with accented text, an ID-card side deleted just before
 * leaving the editor, and a refused album upload. Each test builds the screens itself from the
 * intents the previous screen started, and reads requests with `take` or a loop over `takeRequest`
 * to check what was sent. `tearDown` stops both servers after each test.
 */
package com.jalrolix.mocha.activity;

import static com.jalrolix.mocha.activity.AccountTestSupport.waitFor;
import static com.jalrolix.mocha.activity.LoginActivityTest.click;
import static com.jalrolix.mocha.activity.LoginActivityTest.take;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.UserInfo2;
import com.jalrolix.mocha.fragment.setting.EditProfileFragmentV2;
import com.jalrolix.mocha.module.MediaTestEnv;
import com.lumitel.superapp.R;

import app.database.dao.UserDao;

import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.jivesoftware.smack.server.ChatServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {
    private ChatServer chat;
    private MockWebServer rest;

    @Before
    public void setUp() throws Exception {
        // The REST server is started with no answers; each test registers its own answers or
        // dispatcher.
        AccountTestSupport.freshStart();
        chat = AccountTestSupport.startChatServer();
        rest = new MockWebServer();
        rest.start();
        AccountTestSupport.useRestServer(rest);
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
    public void profileIsEditedAndSaved() throws Exception {
        AccountTestSupport.answer(rest, "/api/set_user_info", "{\"code\":200}");
        AccountTestSupport.signIn("+25779123456", "token-1");
        ApplicationController app = ApplicationController.getInstance();
        // NavigationHelper.openMyProfile
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class,
                new Intent(app, ProfileActivity.class)).setup().get();
        // the edit button drops taps within 800 ms of uptime (a device is up far longer)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        click(profile.findViewById(R.id.ivEdit));
        Intent edit = shadowOf(profile).getNextStartedActivity();
        assertEquals(EditProfileFragmentV2.class.getName(), edit.getComponent().getClassName());

        EditProfileFragmentV2 editor = Robolectric.buildActivity(EditProfileFragmentV2.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.edit_name)).setText("Ana Nkurunziza");
        // Choosing male must appear as `"gender":1` in the sent JSON.
        click(editor.findViewById(R.id.tv_male));
        click(editor.findViewById(R.id.rl_date));
        PopupWindow picker = shadowOf(app).getLatestPopupWindow();
        // Clicks the third child of the date popup's first container, the same control the login
        // test uses for its date.
        click(((ViewGroup) ((ViewGroup) picker.getContentView()).getChildAt(0)).getChildAt(2));
        click(editor.findViewById(R.id.btn_continue));

        String info = URLDecoder.decode(take(rest, "/api/set_user_info").getBody().readUtf8(), "UTF-8");
        assertTrue(info, info.contains("\"name\":\"Ana Nkurunziza\"") && info.contains("\"gender\":1"));
        waitFor("the saved profile", editor::isFinishing);
        // The new name must also be saved in the local user record after the editor finishes.
        assertEquals("Ana Nkurunziza", UserDao.getInstance(app).getCurrentUser().getName());
    }

    @Test
    public void onTheBirthdayOfALeapYearBirthTheFullAgeShows() throws Exception {
        AccountTestSupport.answer(rest, "/", "{\"code\":200}");
        UserInfo2 me = AccountTestSupport.signIn("+25779123456", "token-1");
        // born on today's day and month in 2000, a leap year: today the birthday comes round
        Calendar today = Calendar.getInstance();
        // Builds a birth date string dd/MM/2000 from today's day and month. Since 2000 is a leap
        // year, even a run on 29 February gives a real date.
        me.setBirthdayString(String.format(Locale.US, "%02d/%02d/2000",
                today.get(Calendar.DAY_OF_MONTH), today.get(Calendar.MONTH) + 1));
        ApplicationController app = ApplicationController.getInstance();
        app.getAccountBusinessSafe().saveUser(me);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class,
                new Intent(app, ProfileActivity.class)).setup().get();
        TextView age = profile.findViewById(R.id.tvw_profile_age);
        waitFor("the age", age::isShown);
        // The expected age is the current year minus 2000; a run in any year Y expects Y - 2000
        // with no year taken off.
        assertEquals(String.format(profile.getString(R.string.mc_profile_age), today.get(Calendar.YEAR) - 2000),
                age.getText().toString());
    }

    @Test
    public void statusIsSentAndStoredWithItsAccents() throws Exception {
        AccountTestSupport.answer(rest, "/", "{\"code\":200}");
        AccountTestSupport.signIn("+25779123456", "token-1");
        ApplicationController app = ApplicationController.getInstance();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class,
                new Intent(app, ProfileActivity.class)).setup().get();
        MediaTestEnv.click(profile.getWindow().getDecorView(), profile.getString(R.string.profile_edit_status));
        Intent edit = shadowOf(profile).getNextStartedActivity();
        // Tapping the status row must start the settings screen with `fragment` 6, which is built
        // next and shows the status editor.
        assertEquals(6, edit.getIntExtra("fragment", -1));

        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, edit).setup().get();
        ((EditText) setting.findViewById(R.id.edit_status_content)).setText("Au travail à Bujumbura");
        click(setting.findViewById(R.id.tvPost));

        String body = "";
        // Takes requests until one's decoded body contains `status=`. Each wait is up to 60 s, and
        // a null request fails the test.
        for (RecordedRequest request; !body.contains("status="); ) {
            request = rest.takeRequest(60, TimeUnit.SECONDS);
            assertTrue("no status request", request != null);
            body = URLDecoder.decode(request.getBody().readUtf8(), "UTF-8");
        }
        // The body is decoded as UTF-8, so the accented letter must come through unchanged, both
        // in the request and in the stored user.
        assertTrue(body, body.contains("status=Au travail à Bujumbura"));
        waitFor("the saved status", () -> "Au travail à Bujumbura".equals(UserDao.getInstance(app).getCurrentUser().getStatus()));
    }

    @Test
    public void anIdCardSideDeletedJustBeforeLeavingTheEditorIsGoneOnReturn() throws Exception {
        // the server answers a second after the tap, once the user has left the editor
        rest.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody("{\"code\":200}").setBodyDelay(1, TimeUnit.SECONDS);
            }
        });
        AccountTestSupport.signIn("+25779123456", "token-1");
        ApplicationController app = ApplicationController.getInstance();
        app.getAccountBusinessSafe().setIdCardFrontUrl("/idcard/front.jpg");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class,
                new Intent(app, ProfileActivity.class)).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        click(profile.findViewById(R.id.ivEdit));
        ActivityController<EditProfileFragmentV2> editor = Robolectric.buildActivity(EditProfileFragmentV2.class,
                shadowOf(profile).getNextStartedActivity()).setup();

        click(editor.get().findViewById(R.id.img_delete_front));
        // Pausing and stopping the editor stands for leaving it while the delete request is still
        // waiting for its reply.
        editor.pause().stop();
        // The stored front-card link must be emptied; the extra second of looper time then lets
        // the delayed reply be handled before the editor resumes.
        waitFor("the removed card", () -> app.getAccountBusinessSafe().getUser().getFrontCardLink().isEmpty());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        editor.start().resume();

        // On return the front image must be gone and the placeholder for an unsent side shown.
        assertEquals(View.GONE, editor.get().findViewById(R.id.img_front_card).getVisibility());
        assertEquals(View.VISIBLE, editor.get().findViewById(R.id.holder_not_upload_front).getVisibility());
    }

    @Test
    public void anAlbumPhotoTheServerRefusesClosesTheUploadingDialog() throws Exception {
        // No path answers are given, so the album photo upload gets no success reply.
        AccountTestSupport.answer(rest);
        AccountTestSupport.signIn("+25779123456", "token-1");
        ApplicationController app = ApplicationController.getInstance();
        String photo = app.getFilesDir() + "/lake.jpg";
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class,
                new Intent(app, ProfileActivity.class)).setup().get();
        // Starts the gallery picker; its result is the one-photo list that starts the upload.
        profile.openGallery(2, 5);
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("data", new ArrayList<>(Collections.singletonList(photo))));
        // The uploading dialog shows as soon as the picked photo arrives and must close after the
        // refusal.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor("the closed dialog", () -> !ShadowDialog.getLatestDialog().isShowing());
    }
}
