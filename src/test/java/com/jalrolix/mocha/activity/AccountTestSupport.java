package com.jalrolix.mocha.activity;

import static org.junit.Assert.fail;

import android.content.SharedPreferences;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.UserInfo2;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.helper.api.UserApi;

import app.chat.LoginSession;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.jivesoftware.smack.server.ChatServer;
import org.robolectric.shadows.ShadowLooper;

/** The account tests' setup: the app's hosts pointed at local servers, a stored account, waiting. */
public final class AccountTestSupport {

    private AccountTestSupport() {
    }

    /** Every REST host the app reads from DomainManager's settings points at the server. */
    public static void useRestServer(MockWebServer server) {
        String address = "127.0.0.1:" + server.getPort();
        SharedPreferences.Editor settings = ApplicationController.getInstance().getSharedPreferences2().edit();
        for (String key : new String[]{"pref_domain_file", "pref_domain_on_media", "pref_domain_image",
                "domain.service.keeng_v2", "domain.media2.keeng_v2", "domain.image.keeng_v2"}) {
            settings.putString(key, address);
        }
        for (String key : new String[]{"pref_domain_gen_otp", "pref_domain_file_v1", "pref_domain_image_v1",
                "pref_domain_on_media_v1", "pref_domain_mcvideo", "pref_domain_kmusic", "pref_domain_kmusic_search",
                "pref_domain_kmovies", "pref_domain_netnews", "pref_domain_tiin"}) {
            settings.putString(key, "http://" + address);
        }
        settings.commit();
        reloadDomains();
    }

    /**
     * Answers each request by its path: the body given for the first path prefix it starts with,
     * 404 for any other path. Pairs: prefix, body, prefix, body...
     */
    public static void answer(MockWebServer server, String... prefixAndBody) {
        Map<String, String> bodies = new LinkedHashMap<>();
        for (int i = 0; i < prefixAndBody.length; i += 2) bodies.put(prefixAndBody[i], prefixAndBody[i + 1]);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                for (Map.Entry<String, String> body : bodies.entrySet()) {
                    if (request.getPath().startsWith(body.getKey())) return new MockResponse().setBody(body.getValue());
                }
                return new MockResponse().setResponseCode(404).setBody("{}");
            }
        });
    }

    /** A chat server on a free port (plain TCP) that the app's message domain points at. */
    public static ChatServer startChatServer() throws Exception {
        ChatServer server = new ChatServer(0, "reeng");
        server.start();
        ApplicationController.getInstance().getSharedPreferences2().edit()
                .putString("pref_domain_message", "127.0.0.1:" + server.getPort())
                .putInt("PREF_MOCHA_ENABLE_SSL", 2).commit();
        reloadDomains();
        ApplicationController.getInstance().getXmppManager().changeConfig();
        return server;
    }

    /**
     * The app's stores are singletons of the process; the tests of one run share a process but not
     * the files. Dropping them lets the started app open its own database and settings, as a
     * freshly started process does, and the session reads its account again.
     */
    public static void freshStart() {
        for (String store : new String[]{"DatabaseHelper", "ImageProfileDao", "MediaCache", "ImageCache", "MediaDao",
                "LogDataStore", "ListCache", "ThreadDao", "PollDao", "MessageDao2", "BlockedCache", "MessageDao",
                "BlockNumberTable", "StickerDao", "UserDao", "StrangerDao", "VideoDao"}) {
            drop("app.database.dao." + store);
        }
        drop(UserApi.class.getName());
        reloadDomains();
        ApplicationController.getInstance().getAccountBusinessSafe().loadFromPreferences();
    }

    /** DomainManager reads its settings once per process; a new one reads what the test set. */
    private static void reloadDomains() {
        drop(DomainManager.class.getName());
    }

    private static void drop(String singleton) {
        try {
            Field instance = Class.forName(singleton).getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A stored, active account with a token, as a finished login leaves it. */
    public static UserInfo2 signIn(String number, String token) throws Exception {
        ApplicationController app = ApplicationController.getInstance();
        LoginSession session = app.getAccountBusinessSafe();
        session.initIfNeeded();
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        session.createUser(app, number, util.getRegionCodeForNumber(util.parse(number, null)));
        UserInfo2 user = session.getUser();
        user.setToken(token);
        user.setActive(true);
        session.saveUser(user);
        return user;
    }

    /** Runs the main looper until the condition holds, for at most a minute. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        fail("timed out waiting for " + what);
    }
}
