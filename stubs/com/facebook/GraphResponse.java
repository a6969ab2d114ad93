// Stand-in for the Facebook SDK, which is not rebuilt: nothing is sent to Facebook; logins and shares answer cancelled, Graph requests answer with an error.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject jsonObject;
    private final FacebookException error;

    GraphResponse(JSONObject jsonObject, FacebookException error) {
        this.jsonObject = jsonObject;
        this.error = error;
    }

    public FacebookException getError() {
        return error;
    }

    public JSONObject getJSONObject() {
        return jsonObject;
    }
}
