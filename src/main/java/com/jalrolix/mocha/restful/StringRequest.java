/*
 * A Volley string request whose headers and form parameters are filled through setters after
 * construction; the raw reply text goes to the listener.
 */
package com.jalrolix.mocha.restful;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * A Volley string request that carries its own headers and form parameters.
 */
public class StringRequest extends com.android.volley.toolbox.StringRequest {
    private final Map<String, String> headers = new HashMap<>();
    private final Map<String, String> params = new HashMap<>();

    public StringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    public StringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, listener, errorListener);
    }

    public void setHeader(String key, Object value) {
        // Null values are stored as empty strings, and setting a key again overwrites it.
        headers.put(key, value == null ? "" : String.valueOf(value));
    }

    public void setParams(String key, Object value) {
        params.put(key, value == null ? "" : String.valueOf(value));
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Starts from Volley's own headers and lays these on top, so a header set here wins on the
        // same name.
        Map<String, String> all = new HashMap<>(super.getHeaders());
        all.putAll(headers);
        return all;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Volley form-encodes these into the body of POST and PUT requests.
        return params;
    }
}
