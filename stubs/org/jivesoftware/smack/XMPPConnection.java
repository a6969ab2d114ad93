// Stand-in for the XMPP client library's connection (XMPPConnection): a TCP socket (TLS when the security mode asks for it) carrying one XML stanza per line to the chat server, with the app's token login, packet listeners and collectors.
package org.jivesoftware.smack;

import android.content.Context;
import android.util.Log;

import org.jivesoftware.smack.sasl.SaslPacket;
import org.jivesoftware.smack.packet.XMPPError;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocket;

public class XMPPConnection {
    private static final String TAG = "XMPPConnection";

    private final ConnectionConfiguration config;
    private final Map<PacketListener, org.jivesoftware.smack.filter.PacketFilter> listeners = new ConcurrentHashMap<>();
    private final CopyOnWriteArrayList<ConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<PacketCollector> collectors = new CopyOnWriteArrayList<>();
    private final LinkedBlockingQueue<String> outgoing = new LinkedBlockingQueue<>();
    private ExecutorService listenerExecutor;
    private Socket socket;
    private Thread writerThread;
    private volatile boolean connected;
    private volatile boolean authenticated;
    private volatile boolean closing;

    public XMPPConnection(ConnectionConfiguration config, Context context) {
        this.config = config;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isAuthenticated() {
        return authenticated;
    }

    /**
     * Connects, and logs in with the configured user and token when authentication is enabled and
     * both are set.
     */
    public synchronized void connect() throws XMPPException {
        if (!connected) {
            openStream();
        }
        if (!authenticated && config.authenticationEnabled && config.username != null && config.token != null) {
            SaslPacket auth = new SaslPacket("auth");
            auth.put("mechanism", "token");
            auth.put("user", config.username);
            auth.put("token", config.token);
            auth.put("revision", config.revision);
            auth.put("packet_id", config.packetId);
            auth.put("timestamp", config.timeStamp);
            auth.put("password", config.password);
            login(auth, config.resource);
        }
    }

    /**
     * Logs in with an activation code on an open (or newly opened) connection.
     */
    public synchronized void loginWithCode(String user, String code, String serviceName, String resource, String revision,
                                           String packetId, String externalJid, String externalToken, String countryCode,
                                           String password) throws XMPPException {
        if (!connected) {
            openStream();
        }
        SaslPacket auth = new SaslPacket("auth");
        auth.put("mechanism", "code");
        auth.put("user", user);
        auth.put("token", code);
        auth.put("service", serviceName);
        auth.put("revision", revision);
        auth.put("packet_id", packetId);
        auth.put("external_jid", externalJid);
        auth.put("external_token", externalToken);
        auth.put("country", countryCode);
        auth.put("password", password);
        login(auth, resource);
    }

    private void login(SaslPacket auth, String resource) throws XMPPException {
        auth.put("resource", resource);
        PacketCollector collector = createPacketCollector(new org.jivesoftware.smack.filter.PacketFilter() {
            @Override
            public boolean accept(org.jivesoftware.smack.packet.Packet packet) {
                return packet instanceof SaslPacket;
            }
        });
        sendPacket(auth);
        SaslPacket answer = (SaslPacket) collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
        if (answer == null) {
            throw new XMPPException("No response from the server.");
        }
        if (!answer.isSuccess()) {
            throw new XMPPException(answer.getError());
        }
        authenticated = true;
        if (config.sendPresence) {
            sendPacket(new org.jivesoftware.smack.packet.Presence(org.jivesoftware.smack.packet.Presence.Type.available));
        }
    }

    private void openStream() throws XMPPException {
        try {
            closing = false;
            Socket plain = new Socket();
            plain.connect(new InetSocketAddress(config.host, config.port), SmackConfiguration.connectTimeout());
            socket = plain;
            if (config.securityMode == ConnectionConfiguration.SecurityMode.enabled && config.socketFactory != null) {
                SSLSocket secure = (SSLSocket) config.socketFactory.createSocket(plain, config.host, config.port, true);
                secure.startHandshake();
                if (config.hostnameCheckEnabled
                        && !HttpsURLConnection.getDefaultHostnameVerifier().verify(config.host, secure.getSession())) {
                    secure.close();
                    throw new IOException("certificate does not match " + config.host);
                }
                socket = secure;
            }
            final BufferedReader reader = new BufferedReader(
                    new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            final Writer writer = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
            outgoing.clear();
            listenerExecutor = Executors.newSingleThreadExecutor();
            connected = true;
            Thread readerThread = new Thread(() -> readPackets(reader), "xmpp-reader");
            readerThread.setDaemon(true);
            readerThread.start();
            writerThread = new Thread(() -> writePackets(writer), "xmpp-writer");
            writerThread.setDaemon(true);
            writerThread.start();
        } catch (IOException e) {
            connected = false;
            throw new XMPPException("connection failed: " + config.host + ":" + config.port, e);
        }
    }

    private void writePackets(Writer writer) {
        try {
            while (connected || !outgoing.isEmpty()) {
                String line = outgoing.poll(SmackConfiguration.keepAliveInterval(), TimeUnit.MILLISECONDS);
                writer.write(line == null ? "\n" : line + "\n");
                writer.flush();
            }
        } catch (Exception e) {
            closedOnError(e);
        }
    }

    private void readPackets(BufferedReader reader) {
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                if (config.debuggerEnabled) {
                    Log.d(TAG, "RCV: " + line);
                }
                parser.setInput(new StringReader(line));
                if (parser.nextTag() != XmlPullParser.START_TAG) {
                    continue;
                }
                org.jivesoftware.smack.packet.Packet packet = org.jivesoftware.smack.util.PacketParserUtils.parsePacket(parser);
                if (packet != null) {
                    deliver(packet);
                }
                if (packet instanceof org.jivesoftware.smack.packet.StreamError) {
                    throw new XMPPException(((org.jivesoftware.smack.packet.StreamError) packet).getError());
                }
            }
            closedOnError(new IOException("stream closed by the server"));
        } catch (Exception e) {
            closedOnError(e);
        }
    }

    private void deliver(final org.jivesoftware.smack.packet.Packet packet) {
        for (PacketCollector collector : collectors) {
            collector.offer(packet);
        }
        for (final Map.Entry<PacketListener, org.jivesoftware.smack.filter.PacketFilter> entry : listeners.entrySet()) {
            if (entry.getValue().accept(packet)) {
                listenerExecutor.execute(() -> entry.getKey().processPacket(packet));
            }
        }
    }

    private void closedOnError(Exception e) {
        if (closing || !connected) {
            return;
        }
        shutdown();
        for (ConnectionListener listener : connectionListeners) {
            listener.connectionClosedOnError(e);
        }
    }

    private synchronized void shutdown() {
        closing = true;
        connected = false;
        authenticated = false;
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException ignored) {
        }
        if (listenerExecutor != null) {
            listenerExecutor.shutdown();
        }
    }

    /**
     * Sends the packet.
     *
     * @throws IllegalStateException when not connected
     */
    public void sendPacket(org.jivesoftware.smack.packet.Packet packet) {
        if (!connected) {
            throw new IllegalStateException("Not connected to server.");
        }
        String line = packet.toXML();
        if (config.debuggerEnabled) {
            Log.d(TAG, "SENT: " + line);
        }
        outgoing.add(line);
    }

    /**
     * Disconnects.
     */
    public void disconnect() {
        // This stub's no-argument disconnect sends no presence, only a stream end, unlike Smack,
        // whose no-argument disconnect first sends an unavailable presence; here only
        // disconnect(Presence) sends one.
        if (!connected) {
            return;
        }
        outgoing.add("<stream-end/>");
        closing = true;
        connected = false;
        try {
            writerThread.join(SmackConfiguration.getPacketReplyTimeout());
        } catch (InterruptedException ignored) {
            Thread.currentThread().interrupt();
        }
        shutdown();
        for (ConnectionListener listener : connectionListeners) {
            listener.connectionClosed();
        }
    }

    /**
     * Sends the presence (usually unavailable), then disconnects.
     */
    public void disconnect(org.jivesoftware.smack.packet.Presence presence) {
        if (connected) {
            sendPacket(presence);
        }
        disconnect();
    }

    public void addPacketListener(PacketListener listener, org.jivesoftware.smack.filter.PacketFilter filter) {
        listeners.put(listener, filter != null ? filter : packet -> true);
    }

    public void removePacketListener(PacketListener listener) {
        listeners.remove(listener);
    }

    public void addConnectionListener(ConnectionListener listener) {
        if (!connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public void removeConnectionListener(ConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    /**
     * A collector for the packets that the filter accepts, from now on.
     */
    public PacketCollector createPacketCollector(org.jivesoftware.smack.filter.PacketFilter filter) {
        PacketCollector collector = new PacketCollector(this, filter);
        collectors.add(collector);
        return collector;
    }

    void removeCollector(PacketCollector collector) {
        collectors.remove(collector);
    }
}
