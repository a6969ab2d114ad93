// Stand-in for the Stringee SDK's StringeeIceCandidate (not served): one ICE candidate as the call data carries it.
package com.stringee;

import org.json.JSONObject;

public class StringeeIceCandidate {
    public final String sdpMid;
    public final int sdpMLineIndex;
    public final String sdp;

    public StringeeIceCandidate(String sdpMid, int sdpMLineIndex, String sdp) {
        this.sdpMid = sdpMid;
        this.sdpMLineIndex = sdpMLineIndex;
        this.sdp = sdp;
    }

    /**
     * Reads {"sdpMid", "sdpMLineIndex", "sdp"}; null when the object or its "sdp" is missing.
     */
    public static StringeeIceCandidate parseFromCallData(JSONObject data) {
        if (data == null || !data.has("sdp")) {
            return null;
        }
        return new StringeeIceCandidate(data.optString("sdpMid"), data.optInt("sdpMLineIndex"), data.optString("sdp"));
    }

    public static boolean compare(StringeeIceCandidate a, StringeeIceCandidate b) {
        return a != null && b != null && a.sdpMLineIndex == b.sdpMLineIndex && a.sdp.equals(b.sdp)
                && String.valueOf(a.sdpMid).equals(String.valueOf(b.sdpMid));
    }
}
