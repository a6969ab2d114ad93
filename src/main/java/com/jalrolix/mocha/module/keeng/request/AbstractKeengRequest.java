/*
 * Attaches a common set of identity, locale and API-key headers to Volley requests, then puts them
 * on the shared Keeng request queue. Callers use executeGsonRequest or executeStringRequest, which
 * add the headers and then hand off to enqueueRequest. enqueueRequest sets the tag, caching and
 * retry behaviour, then adds the request to the queue held by KeengRequestManager. The context
 * field is the only shared state, and the header helpers read it on every call.
 */
package com.jalrolix.mocha.module.keeng.request;

import android.content.Context;
import android.text.TextUtils;

import app.util.ListUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.DeviceHelper;
import com.jalrolix.mocha.module.keeng.KeengRequestManager;
import com.jalrolix.mocha.module.keeng.model.LoginObject;
import com.jalrolix.mocha.module.keeng.utils.KeengUtils;
import com.jalrolix.mocha.restful.GsonRequest;
import com.jalrolix.mocha.restful.StringRequest;

/**
 * Subclasses pass a Context up through the constructor and build their own GsonRequest or
 * StringRequest objects before handing them to the execute methods here.
 */
public abstract class AbstractKeengRequest {
    // Retry policy: 15s timeout, 2 retries, 1x backoff
    private final RetryPolicy retryPolicy =
            new DefaultRetryPolicy(
                    15 * 1000,
                    2,
                    1.0F);

    /**
     * Header values are read through this context when each request is sent, not when the object
     * is built, so a later login or logout shows up in the next request.
     */
    protected Context context;
    
    public AbstractKeengRequest(Context context) {
        this.context = context;
    }

    /**
     * Adds default headers to a GsonRequest
     */
    private <T> void addDefaultHeaders(GsonRequest<T> request) {
        // Every header value is fetched at call time, so each request carries the session token,
        // user id and phone number current at that moment.
        request.setHeader("device_id", DeviceHelper.getDeviceId(context));
        request.setHeader("country_code", KeengUtils.getCountryCode());
        request.setHeader("language_code", KeengUtils.getLanguageCode());
        request.setHeader("session_token", LoginObject.getSessionToken(context));
        request.setHeader("user_id", LoginObject.getId(context));
        request.setHeader("version", KeengUtils.getVersion());
        request.setHeader("revision", KeengUtils.getRevision());
        request.setHeader("msisdn", LoginObject.getPhoneNumber(context));
        // Reads the API key from the ApplicationController singleton, which must already be set up
        // before any request is sent.
        request.setHeader("mocha-api", ApplicationController.getInstance().getApiConfig().getApiKey());
        request.setHeader("uuid", ListUtils.getUuid());
    }

    /**
     * Adds default headers to a StringRequest
     */
    private void addStringDefaultHeaders(StringRequest request) {
        // Sets the same ten headers as addDefaultHeaders, but on the StringRequest type; a header
        // added to one list needs adding to the other.
        request.setHeader("device_id", DeviceHelper.getDeviceId(context));
        request.setHeader("country_code", KeengUtils.getCountryCode());
        request.setHeader("language_code", KeengUtils.getLanguageCode());
        request.setHeader("session_token", LoginObject.getSessionToken(context));
        request.setHeader("user_id", LoginObject.getId(context));
        request.setHeader("version", KeengUtils.getVersion());
        request.setHeader("revision", KeengUtils.getRevision());
        request.setHeader("msisdn", LoginObject.getPhoneNumber(context));
        request.setHeader("mocha-api", ApplicationController.getInstance().getApiConfig().getApiKey());
        request.setHeader("uuid", ListUtils.getUuid());
    }
    
    /**
     * Prepares and executes a GsonRequest with common configuration
     */
    public <T> void executeGsonRequest(GsonRequest<T> request, String tag) {
        // Headers must be set before enqueueRequest, because once the request is on the queue it
        // may be sent at any time; calling enqueueRequest directly sends no default headers.
        addDefaultHeaders(request);
        enqueueRequest(request, tag);
    }
    
    /**
     * Prepares and executes a StringRequest with common configuration
     */
    public <T> void executeStringRequest(StringRequest request, String tag) {
        addStringDefaultHeaders(request);
        enqueueRequest(request, tag);
    }
    
    /**
     * Common configuration for all request types
     */
    public <T> void enqueueRequest(Request<T> request, String tag) {
        // prepareRequest runs first, so any tag, cache flag or retry policy it sets is replaced by
        // the lines that follow.
        ListUtils.prepareRequest(request);
        // A null or empty tag falls back to a fixed default, so every request carries a tag that
        // the queue's cancelAll(tag) can match.
        request.setTag(TextUtils.isEmpty(tag) ? "AbsRestful" : tag);
        
        // Only POST is kept out of the response cache; GET, PUT, DELETE and other methods are all
        // marked cacheable.
        if (request.getMethod() != Request.Method.POST) {
            request.setShouldCache(true);
        }
        
        // A fresh policy object is needed per request because DefaultRetryPolicy tracks its own
        // retry count and timeout. With 15000 ms, 2 retries and a 1.0 multiplier, the timeout
        // stays 15 s for each of up to three attempts, about 45 s in the worst case.
        request.setRetryPolicy(new DefaultRetryPolicy(15 * 1000, 2, 1.0F));
        
        KeengRequestManager.getInstance().getRequestQueue().add(request);
    }
}
