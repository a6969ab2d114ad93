// Stand-in for the Stringee SDK's renamed signalling statistic: a named event with its value, kept in the call's dump.
package com.stringee;

import org.json.JSONException;
import org.json.JSONObject;

public class e_2 {
    private final String name;
    private final String value;
    private final long time = System.currentTimeMillis();

    public e_2(String name, String value) {
        this.name = name;
        this.value = value;
    }

    JSONObject toJson() throws JSONException {
        return new JSONObject().put("name", name).put("value", value).put("time", time);
    }
}
