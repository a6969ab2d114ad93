/*
 * A typed Volley request. Headers and form parameters collected on the request are handed to
 * Volley. The reply body is decoded with the charset of its Content-Type and parsed by Gson on
 * Volley's network thread, and the result then reaches the listener at delivery.
 */
package com.jalrolix.mocha.restful;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * A Volley request whose JSON reply is read by Gson into the given class.
 */
public class GsonRequest<T> extends com.android.volley.Request<T> {
    private final Gson gson = new Gson();
    private final Class<T> type;
    private final Map<String, String> headers = new HashMap<>();
    private final Map<String, String> params = new HashMap<>();
    private final Response.Listener<T> listener;

    public GsonRequest(int method, String url, Class<T> type, Map<String, String> headers,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.type = type;
        this.listener = listener;
        // The entries are copied into the request's own map, so later changes to the caller's map
        // are not seen.
        if (headers != null) this.headers.putAll(headers);
    }

    public GsonRequest(int method, String url, Class<T> type, Response.Listener<T> listener,
                       Response.ErrorListener errorListener) {
        this(method, url, type, null, listener, errorListener);
    }

    public GsonRequest(String url, Class<T> type, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(Method.GET, url, type, null, listener, errorListener);
    }

    public void setHeader(String key, Object value) {
        // Null values are sent as empty strings, and setting a key again overwrites it.
        headers.put(key, value == null ? "" : String.valueOf(value));
    }

    public void setParams(String key, Object value) {
        params.put(key, value == null ? "" : String.valueOf(value));
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Setting any header replaces Volley's default headers entirely rather than adding to
        // them.
        return headers.isEmpty() ? super.getHeaders() : headers;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Volley form-encodes these into the body of requests that carry one, such as POST; a GET
        // sends none.
        return params;
    }

    @Override
    protected void deliverResponse(T response) {
        // The listener is optional; without it the parsed result is dropped.
        if (listener != null) listener.onResponse(response);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header, and UTF-8 is used when none is
            // given.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            return Response.success(gson.fromJson(json, type), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JsonSyntaxException e) {
            // Bad JSON or an unknown charset becomes a ParseError for the error listener.
            return Response.error(new ParseError(e));
        }
    }
}
