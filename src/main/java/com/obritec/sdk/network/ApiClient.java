/*
 * Builds one shared Retrofit service for the payment API and turns its wrapped responses into
 * plain data or exceptions. init must run before getService, because the static service field
 * stays null until init assigns it. init builds an OkHttp client with a custom TLS trust manager,
 * a hostname check, SignatureInterceptor and 45-second timeouts, and pairs it with
 * SignedConverterFactory so that each request body is sent as a signed form. Callers execute a
 * PaymentApi call and pass the Retrofit Response to unwrap, which checks the envelope's status and
 * code before returning its data.
 */
package com.obritec.sdk.network;

import android.content.Context;

import androidx.annotation.NonNull;

import com.obritec.sdk.ResourceIds;
import com.obritec.sdk.util.InputValidator;
import com.obritec.sdk.model.server.res.Rep;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import okhttp3.OkHttpClient;

import retrofit2.Response;
import retrofit2.Retrofit;

public class ApiClient {

    /**
     * Shared by every caller; null until init succeeds, and replaced by each later successful
     * init.
     */
    private static PaymentApi service;

    public static PaymentApi getService() {
        return service;
    }

    /**
     * Returns data only when HTTP succeeded, the body, envelope and data are all present, status
     * is 200, and either raw_data is true or code is null or "00". Example: status 200 with code
     * "05" returns data when raw_data is true and throws otherwise.
     */
    @NonNull
    public static <T> T unwrap(Context context, boolean raw_data, Response<Rep<T>> call) {
        Rep<T> resp = call.body();
        if (call.isSuccessful() && resp != null && resp.response != null && resp.data != null) {
            if (resp.response.status != 200) {
                throw new ApiException(resp.response.status, resp.response.message);
            }
            if (raw_data) {
                return resp.data;
            } else if (resp.response.code != null && !"00".equals(resp.response.code)) {
                throw new ApiException(resp.response.status, resp.response.message);
            } else {
                return resp.data;
            }
        } else if (resp == null || resp.response == null) {
            // A missing body or envelope gets code -1 and a localized message chosen by current
            // connectivity.
            if (InputValidator.isNetworkAvailable(context)) {
                throw new ApiException(-1, context.getString(ResourceIds.bp_loading_failed_try_again_later));
            } else {
                throw new ApiException(-1, context.getString(ResourceIds.bp_no_internet_connection));
            }
        } else {
            // The envelope exists but HTTP failed or data is null, so the server's own status and
            // message are passed on.
            throw new ApiException(resp.response.status, resp.response.message);
        }
    }

    /**
     * Any failure while building the TLS context or the clients is printed and rethrown as a
     * RuntimeException, leaving service as it was.
     */
    public static void init(Context context, boolean debug) {
        try {
            SignatureInterceptor interceptor = new SignatureInterceptor(context);

            // ApiTrustManager is the only trust manager; the null arguments keep the default key
            // managers and random source.
            SSLContext sslcontext = SSLContext.getInstance("TLS");
            sslcontext.init(
                    null,
                    new TrustManager[]{new ApiTrustManager()},
                    null
            );

            final SSLSocketFactory sslSocketFactory = sslcontext.getSocketFactory();
            OkHttpClient client = new OkHttpClient.Builder()
                    .sslSocketFactory(sslSocketFactory, new ApiTrustManager())
                    .hostnameVerifier(new HostnameVerifier() {
                        @Override
                        public boolean verify(String hostname, SSLSession session) {
                            // Accepts only the two host names compared here; the session is not
                            // consulted.
                            return "api.sdk.example".equalsIgnoreCase(hostname) || "203.0.113.34".equals(hostname);
                        }
                    })
                    .addInterceptor(interceptor)
                    .connectTimeout(45, TimeUnit.SECONDS)
                    .readTimeout(45, TimeUnit.SECONDS)
                    .writeTimeout(45, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true)
                    .build();

            // A base_url saved in the bp_sdk_data preferences overrides the built-in default,
            // which the debug flag picks between sandbox and production.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(context.getSharedPreferences("bp_sdk_data", Context.MODE_PRIVATE).getString("base_url",
                            debug ? "http://203.0.113.34:8085/sandbox/webresources/" : "https://api.sdk.example/api/webresources/"))
                    .client(client)
                    .addConverterFactory(SignedConverterFactory.create(InputValidator.getGson()))
                    .build();

            service = retrofit.create(PaymentApi.class);

        } catch (Exception e) {
            e.printStackTrace();

            throw new RuntimeException("Initialization failed");
        }
    }

}
