/*
 * Builds a test harness around one app instance: an XMPP chat server, an HTTP mock server that
 * answers by path prefix, and the app's domain settings pointed at both on 127.0.0.1. A test
 * creates the session, then calls signIn or login to store an account for the app and connect it.
 * It calls peer to open extra plain connections that record call packets and can answer a call
 * through StringeeCall. Waits poll while the Robolectric main looper is idled, so work the app
 * posts to the main thread runs between checks. close disconnects the app and stops both servers.
 */
package app.chat;

import static org.junit.Assert.fail;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.UserInfo2;
import com.jalrolix.mocha.helper.DomainManager;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.server.ChatServer;
import org.jivesoftware.smack.packet.CallRtcMessage;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import com.stringee.StringeeCall;
import com.stringee.StringeeCallListener;
import com.stringee.StringeeIceCandidate;
import com.stringee.StringeeIceServer;
import com.stringee.StringeeSessionDescription;
import com.stringee.StringeeStream;

import org.jivesoftware.smack.model.CallData;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;
import org.webrtc.IceCandidate;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import java.util.function.BooleanSupplier;

/** The app's user logged in on the stand-in chat server, and a second user (a bare connection) to talk to. */
public final class ChatTestSession {
    /**
     * Created with port 0 and the service name "reeng"; its getPort() is what the app's domains
     * and every Peer connect to.
     */
    public final ChatServer server;
    public final ApplicationController app;
    /** The file/API host: answers by path (first match of a path prefix), 404 for the rest. */
    public final MockWebServer rest = new MockWebServer();
    /**
     * Maps a path prefix to a response body. The dispatcher walks this map in ConcurrentHashMap
     * iteration order, which is not insertion order, so with keys "/a" and "/ab" a request for
     * "/abc" may get either body. It is concurrent because MockWebServer reads it on its own
     * threads while a test writes it.
     */
    public final Map<String, String> answers = new ConcurrentHashMap<>();

    /** The phone book (contacts provider): rows of contact id, name, number, number id. */
    public static class PhoneBook extends ContentProvider {
        /**
         * Static because Robolectric builds the provider from the class itself, so there is no
         * instance to hand rows to. It lives across tests in the same JVM, which is why phoneBook
         * clears it before filling.
         */
        public static final List<Object[]> ROWS = new CopyOnWriteArrayList<>();

        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the uri, selection, args and order: every query returns all ROWS under the
         * caller's projection. Each row must have exactly as many values as the projection, or
         * MatrixCursor.addRow throws IllegalArgumentException.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : ROWS) cursor.addRow(row);
            return cursor;
        }
        /**
         * Writes are not supported: insert returns null, and delete and update report zero rows.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Contacts in the phone book, readable by the app. */
    public void phoneBook(Object[]... rows) {
        // Cleared first so rows from an earlier call or test do not remain.
        PhoneBook.ROWS.clear();
        PhoneBook.ROWS.addAll(Arrays.asList(rows));
        // Registers PhoneBook under the contacts authority, so the app's ContactsContract queries
        // reach it.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        // Granted on the shadow application so a READ_CONTACTS permission check by the app
        // succeeds.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
    }

    /**
     * Order matters: the static flag is reset first, and both servers are started before their
     * getPort values are read into the domains.
     */
    public ChatTestSession(ApplicationController app) throws Exception {
        this.app = app;
        startsAsAProcess();
        server = new ChatServer(0, "reeng");
        server.start();
        rest.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                for (Map.Entry<String, String> answer : answers.entrySet()) {
                    if (request.getPath().startsWith(answer.getKey())) return new MockResponse().setBody(answer.getValue());
                }
                // Any path with no matching prefix gets 404 with the body {}, which is still valid
                // JSON.
                return new MockResponse().setResponseCode(404).setBody("{}");
            }
        });
        rest.start();
        String host = "127.0.0.1:" + rest.getPort();
        DomainManager domains = DomainManager.getInstance(app);
        // Every argument except the second and the last points at the HTTP server; the second is
        // the chat server's address, and the last is null.
        domains.setDomains(host, "127.0.0.1:" + server.getPort(), host, host, null);
        domains.setFileDomainV1("http://" + host);
        domains.setOnMediaDomainV1("http://" + host);
        domains.setImageDomainV1("http://" + host);
    }

    /** A stored account, as a finished login leaves it, with the server's config (calls and call-out on, plain socket). */
    public void signIn(String number) {
        LoginSession account = app.getAccountBusinessSafe();
        // Applied to the account before changeConfig is called on the XMPP manager and before the
        // user is created.
        account.setConfigFromServer(-1, -1, 1, 2, -1, 1, null, null, -1, -1, -1, null, -1, -1, -1, -1, -1);
        app.getXmppManager().changeConfig();
        account.createUser(app, number, "VN");
        UserInfo2 user = account.getUser();
        // Uses the token-<number> form that a Peer also sets for its own number, so the app and
        // the peers authenticate the same way.
        user.setToken("token-" + number);
        user.setName("Me");
        // Served by the HTTP server only if answers holds a prefix such as "/avatar/"; otherwise
        // that request gets 404.
        user.setAvatarUrl("http://127.0.0.1:" + rest.getPort() + "/avatar/" + number + ".jpg");
        user.setActive(true);
        account.saveUser(user);
    }

    /** Signs in and connects as the app does at start; the phone book is read once connected. */
    public void login(String number) {
        signIn(number);
        app.connectByToken(false);
        // Idles the main looper for up to a minute until the XMPP manager reports authenticated,
        // and fails the test otherwise.
        waitFor("login", () -> app.getXmppManager().isAuthenticated());
    }

    /** Another user of the server; the call packets it gets are queued. */
    public Peer peer(String number) throws Exception {
        return new Peer(number);
    }

    /** Another user: logs in, queues the call packets it gets, and answers a call with the Stringee stand-in. */
    public class Peer implements StringeeCallListener {
        public final String number;
        public final XMPPConnection connection;
        /**
         * Every CallRtcMessage received, in arrival order. It is filled on the connection's
         * listener thread and drained by next().
         */
        public final LinkedBlockingQueue<CallRtcMessage> calls = new LinkedBlockingQueue<>();
        /**
         * Connection states that the StringeeCall reports once answer() has created it.
         */
        public final LinkedBlockingQueue<StringeeConnectionState> states = new LinkedBlockingQueue<>();
        /**
         * Remote ICE candidates from candidate packets, held until a call exists; addCandidates
         * drains them.
         */
        private final java.util.concurrent.ConcurrentLinkedQueue<StringeeIceCandidate> candidates = new java.util.concurrent.ConcurrentLinkedQueue<>();
        /**
         * Null until answer(); while it is null, candidates stay buffered.
         */
        private StringeeCall call;
        /**
         * The invite last passed to reply or answer; the Stringee callbacks get no invite of their
         * own, so they address their replies with this one.
         */
        private CallRtcMessage invite;

        Peer(String number) throws Exception {
            this.number = number;
            // Logs in as number on the session's chat server with security disabled, using the
            // same token-<number> form that signIn stores for the app.
            ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", server.getPort(), "reeng");
            config.setServiceName("reeng");
            config.setResource("reeng");
            config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
            config.setUsername(number);
            config.setToken("token-" + number);
            connection = new XMPPConnection(config, null);
            // The type filter means only CallRtcMessage packets reach onPacket, so the cast holds.
            connection.addPacketListener(p -> onPacket((CallRtcMessage) p), new org.jivesoftware.smack.filter.AndFilter(new org.jivesoftware.smack.filter.PacketTypeFilter(CallRtcMessage.class)));
            connection.connect();
        }

        /**
         * Runs on the connection's packet thread. Every packet is queued for next(), and candidate
         * packets are also parsed and handed to the call if one exists. A JSON error is rethrown
         * as a RuntimeException on that thread, not on the test's thread.
         */
        private void onPacket(CallRtcMessage packet) {
            calls.add(packet);
            try {
                if (packet.isCandidate()) {
                    // Reads the candidate JSON keys sdpMid, sdpMLineIndex and sdp, the same keys
                    // that onCreateIceCandidate writes.
                    JSONObject json = new JSONObject(packet.getCallData().getData());
                    candidates.add(new StringeeIceCandidate(json.getString("sdpMid"), json.getInt("sdpMLineIndex"), json.getString("sdp")));
                    addCandidates();
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        /**
         * Synchronized because both the packet thread and answer() call it. The loop stops while
         * call is null, leaving candidates queued for answer() to flush.
         */
        private synchronized void addCandidates() {
            while (call != null && !candidates.isEmpty()) call.addIceCandidate(candidates.poll(), false);
        }

        /** The next call packet within a minute, the main looper running meanwhile. */
        public CallRtcMessage next() throws InterruptedException {
            // Polls in 20 ms slices and idles the main looper between them. For example, a packet
            // that arrives after 45 ms is returned on the third poll.
            long end = System.currentTimeMillis() + 60_000;
            while (System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                CallRtcMessage packet = calls.poll(20, TimeUnit.MILLISECONDS);
                if (packet != null) return packet;
            }
            throw new AssertionError("no call packet");
        }

        /** A packet of the invite's call back to its caller. */
        public void reply(CallRtcMessage invite, CallRtcMessage.CallStatus status, CallData data) {
            // Stored here so the later SDP and candidate callbacks reply to the same call.
            this.invite = invite;
            CallRtcMessage packet = new CallRtcMessage();
            packet.setType(Message.Type.chat);
            // Copies caller, callee and session from the invite so the app matches the packet to
            // that call. status or data may be null: the callbacks send data with a null status.
            packet.setTo(invite.getCaller() + "@reeng/reeng");
            packet.setCaller(invite.getCaller());
            packet.setCallee(invite.getCallee());
            packet.setCallSession(invite.getCallSession());
            packet.setCallStatus(status);
            packet.setCallData(data);
            connection.sendPacket(packet);
        }

        /** Takes the invite's offer and answers it: the answer and candidates go back to the caller. */
        public void answer(CallRtcMessage invite) throws Exception {
            this.invite = invite;
            LinkedList<StringeeIceServer> servers = new LinkedList<>();
            // Copies each ICE server's uri, username and password into the StringeeIceServer form.
            for (org.jivesoftware.smack.model.IceServer server : invite.getIceServers()) servers.add(new StringeeIceServer(server.getUri(), server.getUsername(), server.getPassword()));
            call = new StringeeCall(this);
            call.setIceServers(servers);
            call.startCall(false, false, false, 1, null, 15000, "balanced", "require", "all");
            // The connected status is sent before the offer is applied, so it leaves ahead of any
            // set-sdp reply that applying the offer triggers.
            reply(invite, CallRtcMessage.CallStatus.connected, null);
            // The offer's SDP is the "sdp" field of the invite's call-data JSON.
            call.setRemoteDescription(new StringeeSessionDescription(StringeeSessionDescription.Type.OFFER,
                    new JSONObject(invite.getCallData().getData()).getString("sdp")));
            // Flushes candidates that arrived before call existed.
            addCandidates();
        }

        @Override
        public void onChangeConnectionState(StringeeConnectionState state) {
            states.add(state);
        }

        @Override
        public void onSetSdpSuccess(boolean local, StringeeSessionDescription sdp) {
            try {
                reply(invite, null, new CallData("set-sdp", new JSONObject().put("sdp", sdp.description).put("type", 2).toString()));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public void onCreateIceCandidate(StringeeIceCandidate candidate) {
            try {
                reply(invite, null, new CallData("candidate", new JSONObject().put("sdpMid", candidate.sdpMid)
                        .put("sdpMLineIndex", candidate.sdpMLineIndex).put("sdp", candidate.sdp).toString()));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        /**
         * Removed candidates and streams are not tracked.
         */
        @Override
        public void onIceCandidatesRemoved(IceCandidate[] candidates) {
        }

        @Override
        public void onLocalStreamCreated(StringeeStream stream) {
        }

        @Override
        public void onAddStream(StringeeStream stream) {
        }

        public void close() {
            // Stops the call only if answer() created one.
            if (call != null) call.stopCall();
            connection.disconnect();
        }
    }

    public void close() throws Exception {
        // The app disconnects before the chat server stops.
        app.getXmppManager().disconnect();
        server.stop();
        try {
            rest.shutdown();
        } catch (java.io.IOException stillClosing) {
            // a connection still closing on a busy machine; MockWebServer's own rule ignores it too
        }
    }

    /**
     * The app's flag for a running connect thread is one per process, as a started app has it. A
     * test's app starts with it clear, whatever connect thread an earlier test's app left behind.
     */
    public static void startsAsAProcess() throws Exception {
        // Found by its private name, so renaming the field makes this throw NoSuchFieldException.
        // set(null, ...) works because the field is static.
        java.lang.reflect.Field running = ApplicationController.class.getDeclaredField("reconnectThreadRunning");
        running.setAccessible(true);
        running.set(null, false);
    }

    /** Runs the main looper until the condition holds (a minute at most). */
    public static void waitFor(String what, BooleanSupplier condition) {
        // The condition is checked first, so one that already holds returns at once. Otherwise
        // each round idles the main looper and sleeps 10 ms. The deadline is checked only at the
        // start of a round, so the wait can run slightly past a minute.
        long end = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interruption ends the wait as an unchecked exception.
                throw new RuntimeException(e);
            }
        }
    }
}
