/*
 * Pulls a numeric result code and a text message out of a JSON reply string. Anything that fails
 * to parse yields -1 or "".
 */
package com.jalrolix.mocha.helper;

import org.json.JSONObject;

/**
 * Reads the result of a server reply: its "code" (-1 when the reply is not JSON) and its
 * message ("desc").
 */
public class ResponseParser {

    public static int getInt(JSONObject object, String key, int defaultValue) {
        // A null object or an absent key gives the default; optInt also returns it for a value
        // that is not a number.
        if (object == null || !object.has(key)) return defaultValue;
        return object.optInt(key, defaultValue);
    }

    public static int parseCode(String response) {
        try {
            JSONObject object = new JSONObject(response);
            // "code" wins, then "errorCode", then -1; e.g. {"errorCode":5} gives 5. A null or
            // non-JSON reply throws and also yields -1.
            return getInt(object, "code", getInt(object, "errorCode", -1));
        } catch (Exception e) {
            return -1;
        }
    }

    public static int getErrorCode(String response) {
        return parseCode(response);
    }

    public static int getResponseCode(String response) {
        return parseCode(response);
    }

    public static String parseMessage(String response) {
        try {
            JSONObject object = new JSONObject(response);
            String desc = object.optString("desc");
            // optString gives "" for a missing key, so an absent or empty "desc" falls back to
            // "message", itself "" when absent.
            return desc.isEmpty() ? object.optString("message") : desc;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getResponseMessage(String response) {
        return parseMessage(response);
    }
}
