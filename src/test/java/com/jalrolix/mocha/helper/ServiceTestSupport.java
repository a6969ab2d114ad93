package com.jalrolix.mocha.helper;

import static org.junit.Assert.assertTrue;

import app.chat.LoginSession;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.UserInfo2;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

/** Logged-in account, server settings and waiting, shared by the service tests. */
public final class ServiceTestSupport {

    private ServiceTestSupport() {
    }

    public static LoginSession login(String number) {
        ApplicationController app = ApplicationController.getInstance();
        LoginSession session = app.getAccountBusinessSafe();
        session.createUser(app, number, "VN");
        UserInfo2 user = session.getUser();
        user.setToken("token-1");
        user.setName("Tester");
        user.setActive(true);
        session.saveUser(user);
        return session;
    }

    public static void config(String... keyValues) throws Exception {
        JSONObject json = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) json.put(keyValues[i], keyValues[i + 1]);
        ApplicationController.getInstance().getSettingBusiness().updateConfigs(json);
    }

    /** Points the app's file/API domain at the test server. */
    public static String serveFiles(MockWebServer server) {
        String url = "http://127.0.0.1:" + server.getPort();
        DomainManager.getInstance(ApplicationController.getInstance()).setFileDomainV1(url);
        return url;
    }

    /**
     * Answers each request with the body of the first key it matches: the path starts with the
     * key's path and holds each of the key's query parameters. Others get 404.
     */
    public static void answer(MockWebServer server, String... pathBodies) {
        Map<String, String> bodies = new LinkedHashMap<>();
        for (int i = 0; i < pathBodies.length; i += 2) bodies.put(pathBodies[i], pathBodies[i + 1]);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                for (Map.Entry<String, String> e : bodies.entrySet()) {
                    if (matches(request.getPath(), e.getKey())) return new MockResponse().setBody(e.getValue());
                }
                return new MockResponse().setResponseCode(404);
            }
        });
    }

    /**
     * Retrofit picks its platform from java.vm.name, so under the JVM its callbacks run on OkHttp's
     * thread; on the device they come on the main thread. Returns the platform to put back.
     */
    public static Object useAndroidRetrofit() throws Exception {
        Class<?> platform = Class.forName("retrofit2.Platform");
        java.lang.reflect.Constructor<?> android = Class.forName("retrofit2.Platform$Android").getDeclaredConstructor();
        android.setAccessible(true);
        return setRetrofitPlatform(platform, android.newInstance());
    }

    public static Object setRetrofitPlatform(Class<?> platform, Object value) throws Exception {
        java.lang.reflect.Field field = platform.getDeclaredField("PLATFORM");
        java.lang.reflect.Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        unsafeField.setAccessible(true);
        sun.misc.Unsafe unsafe = (sun.misc.Unsafe) unsafeField.get(null);
        Object base = unsafe.staticFieldBase(field);
        long offset = unsafe.staticFieldOffset(field);
        Object old = unsafe.getObject(base, offset);
        unsafe.putObject(base, offset, value);
        return old;
    }

    public static <T> T findView(android.view.View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findView(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static boolean findText(android.view.View root, String text) {
        return findTextView(root, text) != null;
    }

    /** a and b are both shown with a size, b right of a, on the same line. */
    public static boolean beside(android.view.View a, android.view.View b) {
        int[] p = new int[2], q = new int[2];
        a.getLocationInWindow(p);
        b.getLocationInWindow(q);
        return a.isShown() && b.isShown() && a.getWidth() > 0 && a.getHeight() > 0 && b.getWidth() > 0 && b.getHeight() > 0
                && p[0] + a.getWidth() <= q[0] && p[1] < q[1] + b.getHeight() && q[1] < p[1] + a.getHeight();
    }

    public static android.widget.TextView findTextView(android.view.View root, String text) {
        if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString())) {
            return (android.widget.TextView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.widget.TextView found = findTextView(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static boolean matches(String path, String key) {
        String[] parts = key.split("[?&]");
        if (!path.startsWith(parts[0])) return false;
        for (int i = 1; i < parts.length; i++) {
            if (!path.contains("?" + parts[i]) && !path.contains("&" + parts[i])) return false;
        }
        return true;
    }

    /** The next request the server got for the given path prefix; others are skipped. */
    public static RecordedRequest take(MockWebServer server, String path) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            RecordedRequest request = server.takeRequest(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            if (request != null && request.getPath().startsWith(path)) return request;
        }
        throw new AssertionError("no request for " + path);
    }

    /**
     * A tap on a ButterKnife-bound view: its debouncer is one static flag that a post turns back
     * on, so a test that ends right after a tap would leave it off for the next test.
     */
    public static void tap(android.view.View view) {
        org.robolectric.util.ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
        assertTrue("timed out", done.getAsBoolean());
    }
}
