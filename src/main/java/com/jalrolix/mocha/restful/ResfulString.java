/*
 * Collects query parameters in a linked map and renders them after the base on toString. Names and
 * values are URL-encoded unless encoding is turned off.
 */
package com.jalrolix.mocha.restful;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds a GET url: the base and its query parameters, in the order they were added.
 */
public class ResfulString {
    private final String baseUrl;
    private final boolean encode;
    private final Map<String, String> params = new LinkedHashMap<>();

    public ResfulString(String baseUrl) {
        this(baseUrl, true);
    }

    /** With encode false the values go into the url exactly as given. */
    public ResfulString(String baseUrl, boolean encode) {
        this.baseUrl = baseUrl == null ? "" : baseUrl;
        this.encode = encode;
    }

    public ResfulString addParam(String key, Object value) {
        // Null becomes an empty value. Adding an existing key replaces its value but keeps its
        // first position.
        params.put(key, value == null ? "" : String.valueOf(value));
        return this;
    }

    private String escape(String value) {
        if (!encode) return value;
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    @Override
    public String toString() {
        // With no parameters the base is returned unchanged, and it is empty when it was built
        // from null.
        if (params.isEmpty()) return baseUrl;
        StringBuilder url = new StringBuilder(baseUrl);
        // Appends to an existing query string: base a?x=1 plus b set to "c d" gives a?x=1&b=c+d,
        // because URLEncoder turns spaces into +.
        char separator = baseUrl.contains("?") ? '&' : '?';
        for (Map.Entry<String, String> param : params.entrySet()) {
            url.append(separator).append(escape(param.getKey())).append('=').append(escape(param.getValue()));
            separator = '&';
        }
        return url.toString();
    }
}
