/*
 * Adds cache headers to every request and, for GET requests only, appends version and
 * merchant_code parameters plus a secure_hash over the sorted parameter values. POST bodies pass
 * through unchanged here because SignedConverterFactory signs them. Network failures are rethrown
 * as-is in debug builds and otherwise replaced by a localized message.
 */
package com.obritec.sdk.network;

import android.content.Context;

import com.obritec.sdk.BplusSdk;
import com.obritec.sdk.ResourceIds;
import com.obritec.sdk.util.DebugFlags;
import com.obritec.sdk.util.InputValidator;

import java.io.IOException;
import java.security.SignatureException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

class SignatureInterceptor implements Interceptor {

    private Context context;

    SignatureInterceptor(Context context) {
        this.context = context;
    }

    /**
     * Concatenates values in name order with no names or separators, so a=1 and b=23 give "123"; a
     * repeated name contributes only its first value. Returns null when signing fails.
     */
    private String signUrl(HttpUrl url) {
        StringBuilder queryString = new StringBuilder();
        List<String> names = new ArrayList<>(url.queryParameterNames());
        Collections.sort(names);
        for (String name : names) {
            queryString.append(url.queryParameter(name));
        }
        try {
            String signature = InputValidator.sign(queryString.toString(), BplusSdk.getMerchantSecureKey());
            return signature;
        } catch (SignatureException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Request.Builder builder = originalRequest.newBuilder().headers(originalRequest.headers());

        // Online requests allow a 60-second cache; offline ones may only use the cache, accepting
        // entries up to one year stale (60*60*24*365 seconds).
        if (InputValidator.isNetworkAvailable(context)) {
            builder.addHeader("Cache-Control", "public, max-age=60").build();
        } else {
            builder.addHeader("Cache-Control", "public, only-if-cached, max-stale=" + 60 * 60 * 24 * 365);
        }

        if (originalRequest.method().equals("GET")) {
            HttpUrl urlTmp = originalRequest.url().newBuilder()
                    .addQueryParameter("version", "1.0")
                    .addQueryParameter("merchant_code", BplusSdk.getSdkKey())
                    .build();
            String signature = signUrl(urlTmp);
            // A failed signature aborts the request rather than sending it unsigned.
            if (signature == null) {
                throw new IOException("Unable to sign request");
            }
            HttpUrl signedUrl = signature == null ? urlTmp : urlTmp.newBuilder()
                    .addQueryParameter("secure_hash", signature).build();
            builder.url(signedUrl);
        }

        Request signedRequest = builder.build();

        try {
            return chain.proceed(signedRequest);
        } catch (IOException e) {
            // Debug builds keep the original exception so the underlying cause stays visible.
            if (DebugFlags.DEBUG) {
                throw e;
            } else {
                throw new IOException(context.getString(ResourceIds.bp_loading_failed_try_again_later));
            }
        }
    }

}
