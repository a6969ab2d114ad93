// Stand-in for the Smack XMPP client library's call data model: one signalling payload of a call (session description, ice candidate or removed candidates), typed by name.
package org.jivesoftware.smack.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CallData implements Parcelable {
    private String type;
    private String data;

    public CallData() {
    }

    public CallData(String type, String data) {
        this.type = type;
        this.data = data;
    }

    /**
     * The payload, JSON as the call code builds it.
     */
    public String getData() {
        return data;
    }

    /**
     * "sdp", "set-sdp", "candidate" or "remove-candidate".
     */
    public String getType() {
        return type;
    }

    public boolean isCandidate() {
        return "candidate".equals(type);
    }

    /**
     * True for a session description, which goes out with the call settings.
     */
    public boolean isSdp() {
        return "sdp".equals(type) || "set-sdp".equals(type);
    }

    @Override
    public String toString() {
        return type + ": " + data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(data);
    }

    public static final Creator<CallData> CREATOR = new Creator<CallData>() {
        @Override
        public CallData createFromParcel(Parcel in) {
            return new CallData(in.readString(), in.readString());
        }

        @Override
        public CallData[] newArray(int size) {
            return new CallData[size];
        }
    };
}
