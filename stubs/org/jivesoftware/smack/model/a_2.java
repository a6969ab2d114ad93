// Stand-in for the renamed XMPP client library's ice server model (uri with its credentials) carried by call packets.
package org.jivesoftware.smack.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class a_2 {
    private final String username;
    private final String password;
    private final String uri;

    public a_2(String username, String password, String uri) {
        this.username = username;
        this.password = password;
        this.uri = uri;
    }

    public String a() {
        return password;
    }

    public String b() {
        return uri;
    }

    public String c() {
        return username;
    }

    /**
     * The list as the JSON array that call packets carry; null for an empty list.
     */
    public static String toJson(List<a_2> servers) {
        if (servers == null || servers.isEmpty()) {
            return null;
        }
        JSONArray array = new JSONArray();
        try {
            for (a_2 server : servers) {
                array.put(new JSONObject().put("uri", server.uri).put("username", server.username)
                        .put("password", server.password));
            }
        } catch (JSONException e) {
            return null;
        }
        return array.toString();
    }

    public static ArrayList<a_2> fromJson(String json) {
        ArrayList<a_2> servers = new ArrayList<>();
        if (json == null || json.isEmpty()) {
            return servers;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject server = array.getJSONObject(i);
                servers.add(new a_2(server.optString("username", null), server.optString("password", null),
                        server.optString("uri", null)));
            }
        } catch (JSONException e) {
            servers.clear();
        }
        return servers;
    }
}
