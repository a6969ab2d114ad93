// Stand-in for the app's chat server (the real one can't be had here): accepts the token or code login of the XMPP connection stand-in, answers pings, client info, call setup requests and the daily online reward claim, routes one-to-one messages (queued while the receiver is offline), group messages to the members a group invite names, and presences, and acknowledges each message with a server receipt. One XML stanza per line over plain TCP.
package org.jivesoftware.smack.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChatServer {
    private static final Pattern ROOT = Pattern.compile("^\\s*<([\\w-]+)((?:\\s+[\\w:-]+=\"[^\"]*\")*)\\s*(/?)>");
    private static final Pattern ATTRIBUTE = Pattern.compile("([\\w:-]+)=\"([^\"]*)\"");

    private final ServerSocket serverSocket;
    private final String domain;
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Set<String> knownUsers = ConcurrentHashMap.newKeySet();
    private final Map<String, List<String>> offlineMessages = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> subscribers = new ConcurrentHashMap<>();
    private final Map<String, String> presences = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> groups = new ConcurrentHashMap<>();
    private final Set<String> rewardedDays = ConcurrentHashMap.newKeySet();
    private final Map<String, String> settings = new ConcurrentHashMap<>();
    private volatile int onlineRewardPoints = 10;
    private volatile boolean running;

    /**
     * @param port   port to listen on; 0 picks a free one (see getPort)
     * @param domain service name of the jids, "reeng" for the app
     */
    public ChatServer(int port, String domain) throws IOException {
        this.serverSocket = new ServerSocket(port);
        this.domain = domain;
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /** The points a user gets for the first online reward claim of a day. */
    public void setOnlineRewardPoints(int points) {
        onlineRewardPoints = points;
    }

    /** A setting of the app's config (a feature or tab switch, a link...) that the server hands out. */
    public void setSetting(String key, String value) {
        settings.put(key, value);
    }

    public void start() {
        running = true;
        Thread acceptor = new Thread(() -> {
            while (running) {
                try {
                    Session session = new Session(serverSocket.accept());
                    Thread reader = new Thread(session, "chat-session");
                    reader.setDaemon(true);
                    reader.start();
                } catch (IOException e) {
                    running = false;
                }
            }
        }, "chat-server");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public void stop() {
        running = false;
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        for (Session session : sessions.values()) {
            session.close();
        }
    }

    /**
     * Runs the server until the process ends: {@code ChatServer [port] [domain]}, by default 5225 and
     * "reeng". The app reaches it when its message domain setting is "host:port" of this machine.
     */
    public static void main(String[] args) throws Exception {
        ChatServer server = new ChatServer(args.length > 0 ? Integer.parseInt(args[0]) : 5225,
                args.length > 1 ? args[1] : "reeng");
        server.start();
        System.out.println("chat server listening on port " + server.getPort());
        Thread.currentThread().join();
    }

    private class Session implements Runnable {
        private final Socket socket;
        private final Writer writer;
        private String user;
        private String jid;

        Session(Socket socket) throws IOException {
            this.socket = socket;
            this.writer = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        }

        synchronized void send(String line) {
            try {
                writer.write(line + "\n");
                writer.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }

        @Override
        public void run() {
            try {
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                String line;
                while ((line = reader.readLine()) != null) {
                    Matcher root = ROOT.matcher(line);
                    if (!root.find()) {
                        continue;
                    }
                    Map<String, String> attributes = new LinkedHashMap<>();
                    Matcher attribute = ATTRIBUTE.matcher(root.group(2));
                    while (attribute.find()) {
                        attributes.put(attribute.group(1), attribute.group(2));
                    }
                    String name = root.group(1);
                    String rest = line.substring(root.end());
                    if ("stream-end".equals(name)) {
                        break;
                    } else if ("auth".equals(name)) {
                        login(rest);
                    } else if ("iq".equals(name)) {
                        answer(attributes, rest);
                    } else if (user == null) {
                        continue;
                    } else if ("message".equals(name)) {
                        route(name, attributes, root.group(3), rest);
                    } else if ("presence".equals(name)) {
                        presence(attributes, root.group(3), rest);
                    }
                }
            } catch (IOException ignored) {
            } finally {
                close();
                if (user != null && sessions.remove(user, this)) {
                    String unavailable = "<presence type=\"unavailable\" from=\"" + jid + "\"/>";
                    presences.remove(user);
                    broadcast(user, unavailable);
                }
            }
        }

        private void login(String children) {
            String name = child(children, "user");
            String token = child(children, "token");
            if (name == null || name.isEmpty() || token == null || token.isEmpty()) {
                send("<failure code=\"401\" condition=\"not-authorized\"/>");
                close();
                return;
            }
            String resource = child(children, "resource");
            user = name;
            jid = name + "@" + domain + "/" + (resource == null ? "reeng" : resource);
            knownUsers.add(user);
            Session previous = sessions.put(user, this);
            if (previous != null && previous != this) {
                previous.send("<stream-error code=\"409\" condition=\"conflict\"/>");
                previous.close();
            }
            // A code login is answered with the token the account logs in with from then on.
            send("code".equals(child(children, "mechanism"))
                    ? "<success><token>" + UUID.randomUUID() + "</token></success>" : "<success/>");
            List<String> queued = offlineMessages.remove(user);
            if (queued != null) {
                for (String message : queued) {
                    send(message);
                }
            }
        }

        private void answer(Map<String, String> attributes, String children) {
            String type = attributes.get("type");
            if (!"get".equals(type) && !"set".equals(type)) {
                return;
            }
            String id = attributes.get("id");
            String namespace = attributes.get("xmlns");
            String head = "<iq id=\"" + id + "\" xmlns=\"" + namespace + "\" type=";
            if ("urn:xmpp:ping".equals(namespace)) {
                send(head + "\"result\"/>");
            } else if (user == null) {
                send(head + "\"error\"><error code=\"401\">not-authorized</error></iq>");
            } else if ("client_info".equals(namespace)) {
                send(head + "\"result\"/>");
                // A client that is new, updated or in another language gets the app's settings.
                if (!settings.isEmpty()) {
                    StringBuilder values = new StringBuilder();
                    for (Map.Entry<String, String> setting : settings.entrySet()) {
                        values.append('<').append(setting.getKey()).append('>').append(escape(setting.getValue()))
                                .append("</").append(setting.getKey()).append('>');
                    }
                    send("<iq id=\"" + UUID.randomUUID() + "\" from=\"" + domain
                            + "\" xmlns=\"reeng:iq:setting\" type=\"set\">" + values + "</iq>");
                }
            } else if ("reeng:iq:onlinereward".equals(namespace)) {
                // One reward a day per user: code 0 with the points, later claims of the day code 1.
                boolean granted = rewardedDays.add(user + "/" + java.time.LocalDate.now());
                send(head + "\"result\"><code>" + (granted ? 0 : 1) + "</code><spoint>"
                        + (granted ? onlineRewardPoints : 0) + "</spoint></iq>");
            } else if (namespace != null && namespace.startsWith("mocha:iq:initcall")) {
                String callee = child(children, "callee");
                if (callee != null && knownUsers.contains(callee)) {
                    String relay = "[{&quot;uri&quot;:&quot;turn:" + socket.getLocalAddress().getHostAddress()
                            + ":3478?transport=udp&quot;,&quot;username&quot;:&quot;" + user
                            + "&quot;,&quot;password&quot;:&quot;" + UUID.randomUUID() + "&quot;}]";
                    // <jid> is the caller's own number: CallManager keeps it as the caller of every call
                    // packet. No codec names are sent, so both sides use their defaults.
                    send(head + "\"result\"><code>200</code><callee>" + callee + "</callee><jid>" + user
                            + "</jid><ice_servers>" + relay + "</ice_servers><callType>0</callType></iq>");
                } else {
                    send(head + "\"result\"><code>404</code></iq>");
                }
            } else {
                send(head + "\"error\"><error code=\"501\">feature-not-implemented</error></iq>");
            }
        }

        /**
         * Stamps sender and time, acknowledges the message to its sender, and passes it to the
         * receiver: now if online, at its next login otherwise. One-to-one jids of this domain and
         * group jids (muc.) are routed.
         */
        private void route(String name, Map<String, String> attributes, String selfClosing, String rest) {
            attributes.put("from", jid);
            attributes.put("time", String.valueOf(System.currentTimeMillis()));
            String id = attributes.get("id");
            if (id != null) {
                send("<received id=\"" + id + "\" from=\"" + domain + "\"/>");
            }
            String group = group(attributes.get("to"));
            if (group != null) {
                // A group message goes to every other member, from the group's jid with the
                // member who wrote it as its sender.
                Set<String> members = groups.get(group);
                if (members == null || !members.contains(user)) {
                    return;
                }
                attributes.put("from", group + "@muc." + domain + "/" + domain);
                String stanza = child(rest, "sender") != null ? stanza(name, attributes, selfClosing, rest)
                        : "/".equals(selfClosing)
                        ? stanza(name, attributes, "", "<sender>" + user + "</sender></" + name + ">")
                        : stanza(name, attributes, selfClosing, "<sender>" + user + "</sender>" + rest);
                for (String member : members) {
                    if (!member.equals(user)) {
                        deliver(member, stanza);
                    }
                }
                return;
            }
            String receiver = receiver(attributes.get("to"));
            if (receiver == null) {
                return;
            }
            // An invite to a group (ChatManager.sendInvite) makes the inviter, the invited and the
            // listed members the group's members.
            String invited = child(rest, "invite_group");
            if (invited != null && !invited.isEmpty()) {
                Set<String> members = groups.computeIfAbsent(invited, key -> ConcurrentHashMap.newKeySet());
                members.add(user);
                members.add(receiver);
                String listed = child(rest, "members");
                if (listed != null) {
                    for (String member : listed.split(",")) {
                        if (!member.isEmpty()) {
                            members.add(member);
                        }
                    }
                }
            }
            deliver(receiver, stanza(name, attributes, selfClosing, rest));
        }

        private void deliver(String receiver, String stanza) {
            Session session = sessions.get(receiver);
            if (session != null) {
                session.send(stanza);
            } else if (knownUsers.contains(receiver)) {
                offlineMessages.computeIfAbsent(receiver, key -> new CopyOnWriteArrayList<>()).add(stanza);
            }
        }

        private void presence(Map<String, String> attributes, String selfClosing, String rest) {
            attributes.put("from", jid);
            String type = attributes.get("type");
            String receiver = receiver(attributes.get("to"));
            String stanza = stanza("presence", attributes, selfClosing, rest);
            if ("subscribe".equals(type) && receiver != null) {
                subscribers.computeIfAbsent(receiver, key -> ConcurrentHashMap.newKeySet()).add(user);
                String current = presences.get(receiver);
                if (current != null) {
                    send(current);
                }
            } else if ("unsubscribe".equals(type) && receiver != null) {
                Set<String> followers = subscribers.get(receiver);
                if (followers != null) {
                    followers.remove(user);
                }
            } else if (receiver != null) {
                Session session = sessions.get(receiver);
                if (session != null) {
                    session.send(stanza);
                }
            } else {
                if ("unavailable".equals(type)) {
                    presences.remove(user);
                } else {
                    presences.put(user, stanza);
                }
                broadcast(user, stanza);
            }
        }

        /**
         * The user a jid like "number@reeng/reeng" names, or null for other domains (groups, rooms).
         */
        private String receiver(String to) {
            if (to == null || !to.contains("@")) {
                return null;
            }
            String host = to.substring(to.indexOf('@') + 1).split("/")[0];
            return domain.equals(host) ? to.substring(0, to.indexOf('@')) : null;
        }

        /**
         * The group id a jid like "id@muc.reeng/reeng" names, or null for other jids.
         */
        private String group(String to) {
            if (to == null || !to.contains("@")) {
                return null;
            }
            String host = to.substring(to.indexOf('@') + 1).split("/")[0];
            return ("muc." + domain).equals(host) ? to.substring(0, to.indexOf('@')) : null;
        }
    }

    private void broadcast(String user, String stanza) {
        Set<String> followers = subscribers.get(user);
        if (followers != null) {
            for (String follower : followers) {
                Session session = sessions.get(follower);
                if (session != null) {
                    session.send(stanza);
                }
            }
        }
    }

    private static String stanza(String name, Map<String, String> attributes, String selfClosing, String rest) {
        StringBuilder line = new StringBuilder("<").append(name);
        for (Map.Entry<String, String> attribute : attributes.entrySet()) {
            line.append(' ').append(attribute.getKey()).append("=\"").append(attribute.getValue()).append('"');
        }
        return line.append(selfClosing).append('>').append(rest).toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String child(String children, String name) {
        Matcher matcher = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(children);
        return matcher.find() ? matcher.group(1) : null;
    }
}
