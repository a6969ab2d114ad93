// Stand-in for the Stringee SDK's signalling statistic: a named event with its value, kept in the call's dump.
package com.stringee;

import org.json.JSONException;
import org.json.JSONObject;

public class StringeeSignalingStatistic {
    private final String name;
    private final String value;
    private final long time = System.currentTimeMillis();

    public StringeeSignalingStatistic(String name, String value) {
        this.name = name;
        this.value = value;
    }

    JSONObject toJson() throws JSONException {
        return new JSONObject().put("name", name).put("value", value).put("time", time);
    }
}
