/*
 * Builds a test environment around a local MockWebServer whose dispatcher records every request
 * and answers by the first matching path fragment. Helpers log a user in and wait on a condition
 * while pumping the Robolectric main looper. Others find, read or click views by their shown text.
 * The constructor starts the server and blocks until the application reports its data ready, so
 * callers can use host() right after construction.
 */
package com.jalrolix.mocha.module;

import static org.junit.Assert.fail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.chat.LoginSession;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.UserInfo2;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** A logged-in account and a local media server that answers by path. */
public final class MediaTestEnv {
    public final ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
    public final MockWebServer server = new MockWebServer();
    /**
     * Copy-on-write because the dispatcher adds from the server's threads while the test thread
     * iterates in find.
     */
    public final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();

    /** answers: path part -> JSON body; a path that matches none gets 404. */
    public MediaTestEnv(Map<String, String> answers) throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                // Keys are tried in the map's iteration order and the first one contained in the
                // path wins, so with overlapping keys such as "/a" and "/a/b" the answer depends
                // on that order.
                for (Map.Entry<String, String> e : answers.entrySet()) {
                    if (request.getPath().contains(e.getKey())) return new MockResponse().setBody(e.getValue());
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        // Blocks, up to the waitFor deadline, until the application reports its data ready.
        waitFor(app::isDataReady);
    }

    public String host() {
        return "127.0.0.1:" + server.getPort();
    }

    /**
     * Creates the user with country "VN", marks it active with a fixed token and saves it, so
     * later calls see a logged-in account; the saved user is returned.
     */
    public UserInfo2 login(String number) {
        LoginSession session = app.getAccountBusinessSafe();
        session.createUser(app, number, "VN");
        UserInfo2 user = session.getUser();
        user.setToken("secret");
        user.setActive(true);
        session.saveUser(user);
        return user;
    }

    public RecordedRequest request(String pathPart) {
        // Polls until a recorded request contains the fragment, then returns the earliest such
        // request in arrival order.
        waitFor(() -> find(pathPart) != null);
        return find(pathPart);
    }

    private RecordedRequest find(String pathPart) {
        for (RecordedRequest r : requests) if (r.getPath().contains(pathPart)) return r;
        return null;
    }

    public static void waitFor(BooleanSupplier condition) {
        // Sixty-second deadline; each pass runs main-looper tasks due within 10 ms, then sleeps 5
        // ms so background threads can progress, and a final idle drains what the last check left
        // queued.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** The texts shown in a view tree, '|' after each. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view == null) return "";
        // Only shown TextViews add text, in depth-first order; a layout with shown "Like" and
        // "Share" yields "Like|Share|".
        if (view instanceof TextView && view.isShown()) out.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    /** Clicks the shown text, or the nearest clickable view around it, as a tap on it does. */
    public static void click(View root, String text) {
        // A second of pending main-looper work is run first so posted view updates land before the
        // search.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View v = find(root, text);
        if (v == null) fail("no " + text + " in " + texts(root));
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static View find(View view, String text) {
        // The match is exact via contentEquals on shown TextViews, and the first one in
        // depth-first order wins.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    public void close() throws Exception {
        try {
            server.shutdown();
        } catch (java.io.IOException stillClosing) {
            // a connection still closing on a busy machine; MockWebServer's own rule ignores it too
        }
    }
}
