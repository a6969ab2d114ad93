// Stand-in for the Smack XMPP client library's ice server model (uri with its credentials) carried by call packets.
package org.jivesoftware.smack.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class IceServer {
    private final String username;
    private final String password;
    private final String uri;

    public IceServer(String username, String password, String uri) {
        this.username = username;
        this.password = password;
        this.uri = uri;
    }

    public String getPassword() {
        return password;
    }

    public String getUri() {
        return uri;
    }

    public String getUsername() {
        return username;
    }

    /**
     * The list as the JSON array that call packets carry; null for an empty list.
     */
    public static String toJson(List<IceServer> servers) {
        if (servers == null || servers.isEmpty()) {
            return null;
        }
        JSONArray array = new JSONArray();
        try {
            for (IceServer server : servers) {
                array.put(new JSONObject().put("uri", server.uri).put("username", server.username)
                        .put("password", server.password));
            }
        } catch (JSONException e) {
            return null;
        }
        return array.toString();
    }

    public static ArrayList<IceServer> fromJson(String json) {
        ArrayList<IceServer> servers = new ArrayList<>();
        if (json == null || json.isEmpty()) {
            return servers;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject server = array.getJSONObject(i);
                servers.add(new IceServer(server.optString("username", null), server.optString("password", null),
                        server.optString("uri", null)));
            }
        } catch (JSONException e) {
            servers.clear();
        }
        return servers;
    }
}
