/*
 * Tests SecurityApi against a MediaTestEnv that answers each request path with a canned JSON body.
 * Each test clears the API's static singleton, logs in, and points the file domain at the
 * environment's host. It then seeds the stored preference lists, calls the API with a callback
 * that records into AtomicReferences, and polls until one is set. The assertions check the stored
 * preferences and the request the environment recorded.
 */
package com.jalrolix.mocha.module.security.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.module.MediaTestEnv;
import com.jalrolix.mocha.module.keeng.utils.KeengPreferences;
import com.jalrolix.mocha.module.security.model.LogModel;

import api.callback.ResultCallback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class SecurityApiTest {
    /**
     * Built in start and closed in tearDown, so every test must call start first.
     */
    private MediaTestEnv env;

    @After
    public void tearDown() throws Exception {
        env.close();
    }

    /**
     * The singleton is cleared before the environment is built, so an instance left by an earlier
     * test is not reused.
     */
    private void start(Map<String, String> answers) throws Exception {
        // the client of the app that runs this test, as a fresh process has it
        Field instance = SecurityApi.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        env = new MediaTestEnv(answers);
        env.login("+84900000001");
        // Without this the API's requests would not reach the environment's canned answers.
        DomainManager.getInstance(env.app).setFileDomainV1("http://" + env.host());
    }

    @Test
    public void fetchedLogsAreSortedIntoSpamAndFirewallAndAddedToTheStoredOnes() throws Exception {
        // Three logs: one spam, one firewall, and one of another type that belongs in neither
        // stored list.
        start(Collections.singletonMap("mobilesecurity/getlog", "{\"code\":200,\"data\":["
                + "{\"type\":\"spam\",\"src\":\"0988\",\"content\":\"Win a car\",\"time\":2},"
                + "{\"type\":\"firewall\",\"dest\":\"0977\",\"content\":\"Hi\",\"time\":3},"
                + "{\"type\":\"other\",\"src\":\"0966\",\"time\":4}]}"));
        // An already stored, read spam entry that must survive and stay ahead of the fetched one.
        KeengPreferences.createDefault(env.app).putString("PREF_SECURITY_SPAM_SMS_LIST",
                "[{\"type\":\"spam\",\"src\":\"0911\",\"content\":\"Old\",\"time\":1,\"readed\":true}]");
        AtomicReference<ArrayList<LogModel>> result = new AtomicReference<>();
        SecurityApi.getInstance().getSecurityLog(callback(result, new AtomicReference<>()));
        MediaTestEnv.waitFor(() -> result.get() != null);

        ArrayList<LogModel> spam = stored("PREF_SECURITY_SPAM_SMS_LIST");
        // Stored "Old" comes first and fetched "Win a car" is appended after it.
        assertEquals(Arrays.asList("Old", "Win a car"), Arrays.asList(spam.get(0).getContent(), spam.get(1).getContent()));
        // A fetched log arrives unread even though the stored one was read.
        assertFalse(spam.get(1).isReaded());
        ArrayList<LogModel> firewall = stored("PREF_SECURITY_FIREWALL_SMS_LIST");
        assertEquals(1, firewall.size());
        assertEquals("0977", firewall.get(0).getDest());
        // The callback still gets all three fetched logs, including the one that neither list
        // keeps.
        assertEquals(3, result.get().size());
    }

    @Test
    public void aRejectedBlacklistChangeKeepsTheStoredList() throws Exception {
        start(Collections.singletonMap("mobilesecurity/spblacklist", "{\"code\":500}"));
        KeengPreferences.createDefault(env.app).putStringList("PREF_SECURITY_SPAM_BLACK_LIST", new ArrayList<>(Collections.singletonList("0988")));
        AtomicReference<String> error = new AtomicReference<>();
        SecurityApi.getInstance().updateSpamBlacklist("1", new ArrayList<>(Arrays.asList("0988", "0999")), callback(new AtomicReference<>(), error));
        // Only onError sets this reference, so the wait ends on the rejected answer.
        MediaTestEnv.waitFor(() -> error.get() != null);

        assertEquals(Collections.singletonList("0988"), KeengPreferences.createDefault(env.app).getStringList("PREF_SECURITY_SPAM_BLACK_LIST"));
        String body = URLDecoder.decode(env.request("spblacklist").getBody().readUtf8(), "UTF-8");
        // The list is sent in the form "[0988, 0999]", so the body is URL-decoded before the
        // match.
        assertTrue(body, body.contains("blacklist=[0988, 0999]"));
    }

    /**
     * Falls back to "[]" when the key is absent, which gives an empty list rather than null.
     */
    private ArrayList<LogModel> stored(String key) {
        return new Gson().fromJson(KeengPreferences.createDefault(env.app).getString(key, "[]"),
                new TypeToken<ArrayList<LogModel>>() { }.getType());
    }

    /**
     * onResult keeps the response and ignores the code. onError keeps the message. A test waits on
     * whichever reference it expects to be filled.
     */
    private static <T> ResultCallback<T> callback(AtomicReference<T> result, AtomicReference<String> error) {
        return new ResultCallback<T>() {
            @Override
            public void onResult(String code, T response) {
                result.set(response);
            }

            @Override
            public void onError(String message) {
                error.set(message);
            }

            @Override
            public void onComplete() {
            }
        };
    }
}
