package com.jalrolix.mocha.helper;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.UserInfo2;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;

import org.robolectric.shadows.ShadowLooper;

import app.chat.LoginSession;

/**
 * Shared steps of the news, search, sticker, backup and web tests: a signed-in account, the app's
 * hosts pointed at a local server, and waiting for the main thread to see background results.
 */
public final class NewsTestSupport {
    private NewsTestSupport() {
    }

    /** The account as the login leaves it: created for the number, then activated with the token. */
    public static UserInfo2 signIn(String number) {
        ApplicationController app = ApplicationController.getInstance();
        LoginSession session = app.getAccountBusinessSafe();
        session.createUser(app, number, "VN");
        UserInfo2 user = session.getUser();
        user.setToken("token-" + number);
        user.setActive(true);
        session.saveUser(user);
        return user;
    }

    public static String hostOf(MockWebServer server) {
        return "http://" + server.getHostName() + ":" + server.getPort();
    }

    /** Every host the app reads from DomainManager (REST, media, chat) pointed at the local server. */
    public static void useServer(MockWebServer server) {
        String url = hostOf(server);
        String bare = server.getHostName() + ":" + server.getPort();
        DomainManager domains = DomainManager.getInstance(ApplicationController.getInstance());
        domains.setDomains(bare, bare, bare, bare, null);
        domains.setKeengDomains(bare, bare, bare);
        domains.setFileDomainV1(url);
        domains.setOnMediaDomainV1(url);
        domains.setImageDomainV1(url);
        domains.setMcVideoDomain(url);
        domains.setKmoviesDomain(url);
        domains.setKmusicDomain(url);
        domains.setKmusicSearchDomain(url);
        domains.setNetnewsDomain(url);
        domains.setTiinDomain(url);
    }

    /** Lets the window lay the view out again at the device's own size, as a frame of the app does. */
    public static <V extends View> V layout(V view) {
        view.requestLayout();
        ShadowLooper.idleMainLooper();
        return view;
    }

    /** The list's row at the position, scrolled into view as a user would. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        layout(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** True when a row of the list shows exactly this text, the list scrolled through as a user would. */
    public static boolean listShows(RecyclerView list, String text) {
        int rows = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
        for (int i = 0; i < rows; i++) {
            View row = row(list, i);
            if (row != null && showsText(row, text)) return true;
        }
        return false;
    }

    /** True when a text view under root shows exactly this text. */
    public static boolean showsText(View root, String text) {
        return ServiceTestSupport.findText(root, text);
    }

    /** The moment a user takes before the next action (the app drops taps and links closer than a second). */
    public static void pause() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    public static void tap(View view) {
        pause();
        view.performClick();
    }

    /** Runs the main looper (its clock moving on) until the condition holds; fails after a minute. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            if (Boolean.TRUE.equals(condition.call())) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in 60 s");
            Thread.sleep(10);
        }
    }
}
