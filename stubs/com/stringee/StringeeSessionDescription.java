// Stand-in for the Stringee SDK's StringeeSessionDescription (not served): an SDP offer or answer.
package com.stringee;

public class StringeeSessionDescription {

    public enum Type {
        OFFER, PRANSWER, ANSWER
    }

    public final Type type;
    public final String description;

    public StringeeSessionDescription(Type type, String description) {
        this.type = type;
        this.description = description;
    }
}
