/*
 * Builds and runs one HTTP request through Retrofit and RxJava. A RequestBuilder fills in the base
 * URL, path, method, headers, parameters, files and callback, and build2 starts the request at
 * once. executeCall creates a Retrofit service and picks the matching HttpService call. That
 * Observable is retried, subscribed on the io scheduler and observed on the main thread. The
 * observer turns the body into a callback call. When a request has a tag, its subscription is kept
 * in CallRegistry so cancel or cancelByTag can dispose it, and completion removes it again.
 */
package app.game.iq.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.upload.progress.ProgressRequestBody;
import app.util.ListUtils;
import app.util.Logger;

import com.jalrolix.mocha.module.selfcare.loyalty.HttpClientFactory;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class HttpRequest implements Serializable {
    private String baseUrl = "";
    private String path = "";
    private HttpMethod2 method;
    private Map<String, String> headers = new HashMap<>();
    private Map<String, String> urlParams = new HashMap<>();
    private Map<String, String> files = new HashMap<>();
    private HttpCallback callback;
    /**
     * Both flags have no builder setter, so every request retries and none enables caching.
     */
    private boolean retry = true, cacheEnabled = false;
    /**
     * retryCount 3 means up to four attempts before onFailure. cacheMaxAge is in seconds and is
     * only used by the cache interceptor.
     */
    private int cacheMaxAge = 60, retryCount = 3;
    /**
     * Passed unchanged to HttpClientFactory.createClient.
     */
    private long timeout = 60;
    /**
     * An empty tag keeps the request out of CallRegistry, so it cannot be cancelled by tag.
     */
    private String tag = "";
    /**
     * Optional owner-side container; each subscription is added to it so the owner can dispose it
     * with the rest of its work.
     */
    private io.reactivex.disposables.CompositeDisposable disposable;
    private Context context;
    /**
     * Set when a file part is created, so cancel can also stop the upload body.
     */
    private ProgressRequestBody fileBody;

    // Keeps the running subscription of each tagged request so it can be cancelled by tag.
    static class CallRegistry {
        private static CallRegistry instance;

        private CallRegistry() {
        }

        public static CallRegistry getInstance() {
            if (instance == null) instance = new CallRegistry();
            return instance;
        }

        /**
         * One entry per tag. A second request with the same tag replaces the first one's entry
         * without disposing it.
         */
        private Map<String, Disposable> calls = new HashMap<>();

        Disposable get(String tag) {
            return calls.get(tag);
        }

        void put(String tag, Disposable api) {
            calls.put(tag, api);
        }

        /**
         * Disposes the subscription and removes its entry; an unknown tag is ignored.
         */
        void remove(String tag) {
            Disposable disposable = calls.get(tag);
            if (disposable != null) {
                disposable.dispose();
                calls.remove(tag);
            }
        }
    }


    public static class RequestBuilder implements Serializable {
        private HttpRequest request;

        RequestBuilder(String url, HttpMethod2 method, Context context) {
            request = new HttpRequest();
            try {
                request.context = context;
                if (!TextUtils.isEmpty(url)) {
                    URL urlObject = new URL(url);
                    int port = urlObject.getPort();
                    request.baseUrl = urlObject.getProtocol() + "://" + urlObject.getHost() + (port > 0 ? ":" + port : "") + "/";
                    request.path = url.replace(request.baseUrl, "");
                    // The method is only set when a URL is given. The context-only builder must
                    // get one through setMethod, or the switch in executeCall throws and the
                    // caller gets onFailure.
                    request.method = method;
                }
            } catch (Exception ex) {
                // A malformed URL leaves the base and path empty, so execute later returns without
                // sending and without any callback.
                Logger.d("Http", "Builder", ex);
            }
        }


        RequestBuilder(Context context, HttpMethod2 method, String baseUrl, String path) {
            request = new HttpRequest();
            request.context = context;
            request.baseUrl = baseUrl;
            request.path = path;
            request.method = method;
        }

        /**
         * Sending starts here, not in a separate step; the returned request can only be cancelled.
         */
        public HttpRequest build2() {
            request.execute();
            return request;
        }

        public HttpRequest execute() {
            return build2();
        }

        public RequestBuilder addFile(String name, String value) {
            request.files.put(name, value);
            return this;
        }

        public RequestBuilder addHeader(String key, String value) {
            if (value == null) {
                value = "";
            }
            request.headers.put(key, value);
            return this;
        }

        public RequestBuilder addParam(String name, String value) {
            if (value == null) {
                value = "";
            }
            request.urlParams.put(name, value);
            return this;
        }

        public RequestBuilder putParameter(String name, String value) {
            return addParam(name, value);
        }

        /**
         * Only fills an empty base, so a URL passed to the constructor wins over this setter;
         * setPath and setMethod work the same way.
         */
        public RequestBuilder setBaseUrl(String baseUrl) {
            if (TextUtils.isEmpty(request.baseUrl)) {
                request.baseUrl = baseUrl;
            }
            return this;
        }

        public RequestBuilder setDisposable(io.reactivex.disposables.CompositeDisposable disposable) {
            request.disposable = disposable;
            return this;
        }

        public RequestBuilder setContext(Context context) {
            request.context = context;
            return this;
        }

        public RequestBuilder setMethod(HttpMethod2 method) {
            if (request.method == null) {
                request.method = method;
            }
            return this;
        }

        public RequestBuilder setTag(String tag) {
            request.tag = tag;
            return this;
        }

        public RequestBuilder setTimeout(long timeout) {
            request.timeout = timeout;
            return this;
        }

        public RequestBuilder setPath(String path) {
            if (TextUtils.isEmpty(request.path)) {
                request.path = path;
            }
            return this;
        }

        public RequestBuilder setCallback(HttpCallback callback) {
            request.callback = callback;
            return this;
        }
    }

    @NonNull
    private RequestBody createBody(String s) {
        return RequestBody.create(MultipartBody.FORM, s);
    }

    public static RequestBuilder newPost(Context context, String baseUrl, String path) {
        return new RequestBuilder(context, HttpMethod2.POST, baseUrl, path);
    }

    public static RequestBuilder newGet(Context context, String baseUrl, String path) {
        return new RequestBuilder(context, HttpMethod2.GET, baseUrl, path);
    }

    public static RequestBuilder newFile(Context context, String baseUrl, String path) {
        return new RequestBuilder(context, HttpMethod2.FILE, baseUrl, path);
    }

    /**
     * Starts with no URL and no method. setBaseUrl, setPath and setMethod must all be called
     * before build2 for anything to be sent.
     */
    public static RequestBuilder newContextRequest(Context context) {
        return new RequestBuilder(null, null, context);
    }

    public static RequestBuilder newPost(String url) {
        return new RequestBuilder(url, HttpMethod2.POST, null);
    }

    public static RequestBuilder newGet(String url) {
        return new RequestBuilder(url, HttpMethod2.GET, null);
    }

    public static RequestBuilder newFile(String url) {
        return new RequestBuilder(url, HttpMethod2.FILE, null);
    }

    private void execute() {
        // A missing base or path drops the request silently: no callback of any kind runs.
        if (TextUtils.isEmpty(baseUrl) || TextUtils.isEmpty(path)) return;
        Observer<ResponseBody> observer = new Observer<ResponseBody>() {
            @Override
            public void onError(Throwable e) {
                // onComplete is called by hand so that onCompleted and the registry cleanup also
                // happen after an error, which RxJava would otherwise skip.
                if (callback != null) callback.onFailure(e.toString());
                onComplete();
            }

            @Override
            public void onSubscribe(Disposable d) {
                // Registering the disposable here means it is known before any data arrives, so
                // cancelByTag can stop a call that is still in flight.
                if (!TextUtils.isEmpty(tag)) CallRegistry.getInstance().put(tag, d);
                if (disposable != null) disposable.add(d);
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    // The whole body is read into memory as one String before the callback sees
                    // it.
                    String body = responseBody.string();
                    if (callback != null) {
                        // Exceptions thrown by the callback's own onSuccess land in the catch
                        // below and become an onFailure call; onCompleted still follows through
                        // onComplete.
                        callback.onSuccess(body);
                    }
                } catch (OutOfMemoryError error) {
                    // OutOfMemoryError is an Error, not an Exception, so it needs its own catch to
                    // reach onFailure.
                    if (callback != null) callback.onFailure(error.toString());
                } catch (Exception e) {
                    if (callback != null) callback.onFailure(e.toString());
                }
            }

            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onCompleted();
                }
                if (!TextUtils.isEmpty(tag)) CallRegistry.getInstance().remove(tag);
            }
        };
        try {
            Observable<ResponseBody> call = executeCall();
            // retry resubscribes after an error. Retrofit's Observable then performs the call
            // again, so failures only reach onError after retryCount extra attempts.
            if (retry) call = call.retry(retryCount);
            // The network work runs on the io scheduler, and every callback runs on the Android
            // main thread.
            call.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(observer);
        } catch (Exception e) {
            // Errors raised while building the call, for example a null method or a base URL
            // Retrofit refuses, reach the callback synchronously on the caller's thread.
            observer.onError(e);
        }
    }

    /**
     * Disposing stops delivery, so a cancelled request gets neither onFailure nor onCompleted. An
     * untagged request has nothing registered, so only its upload body, if any, is cancelled.
     */
    public void cancel() {
        Disposable disposable = CallRegistry.getInstance().get(tag);
        if (disposable != null) disposable.dispose();
        if (fileBody != null) {
            fileBody.cancel();
            fileBody = null;
        }

    }


    private Observable<ResponseBody> executeCall() throws Exception {
        HttpService service = buildService();
        Observable<ResponseBody> call = null;
        if (service != null) {
            // ListUtils normalizes both maps in place before Retrofit reads them.
            ListUtils.normalizeParams(urlParams);
            ListUtils.normalizeHeaders(headers);
            switch (method) {
                case GET:
                    call = service.get(path, headers, urlParams);
                    break;
                case POST:
                    call = service.post(path, headers, urlParams);
                    break;
                case FILE:
                    // Each entry in files maps a part name to a local file path and becomes one
                    // multipart file part.
                    List<MultipartBody.Part> imageBodies = new ArrayList<>();
                    Set<String> keys = files.keySet();
                    int requestId = imageBodies.size();
                    for (String key : keys) {
                        imageBodies.add(createFilePart(key, files.get(key), requestId, 0, callback));
                    }
                    // Text parameters go as separate form-data parts next to the files rather than
                    // as a query.
                    Map<String, RequestBody> dataMap = new HashMap<>();
                    for (String s : urlParams.keySet()) {
                        dataMap.put(s, createBody(urlParams.get(s)));
                    }
                    call = service.upload(path, headers, imageBodies, dataMap);
                    break;
                default:
                    call = service.get(path, headers, urlParams);
                    break;
            }
        }
        onRequestFinished();
        return call;
    }

    @NonNull
    private MultipartBody.Part createFilePart(String partName, String value, int requestId, int id, HttpCallback callback) {
        File file = new File(value);
        // Only the body of the most recently created part is kept in fileBody for cancel.
        fileBody = new ProgressRequestBody(file, callback, id, requestId);
        return MultipartBody.Part.createFormData(partName, file.getName(), fileBody);
    }

    private void onRequestFinished() {
    }

    /**
     * A new Retrofit instance, and a client from HttpClientFactory using this request's timeout,
     * are built for every request. The base URL must end in "/" or Retrofit's baseUrl throws, and
     * that throw ends in onFailure.
     */
    private HttpService buildService() throws Exception {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (cacheEnabled && context != null) {
            File httpCacheDirectory = new File(context.getCacheDir(), "responses");
            int cacheSize = 10 * 1024 * 1024; // 10 MiB
            Cache cache = new Cache(httpCacheDirectory, cacheSize);
            builder.addInterceptor(createCacheInterceptor());
            builder.cache(cache);
        }
        OkHttpClient okHttp = HttpClientFactory.createClient(timeout);
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.baseUrl(baseUrl);
        retrofitBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        // The Gson converter is registered, but HttpService returns raw ResponseBody, so bodies
        // reach the callback as unconverted text.
        retrofitBuilder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create());
        retrofitBuilder.client(okHttp);
        Retrofit retrofit = retrofitBuilder.build();
        return retrofit.create(HttpService.class);
    }

    /**
     * Rewrites Cache-Control on each response depending on whether the device is online when the
     * response arrives.
     */
    private Interceptor createCacheInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response response = chain.proceed(chain.request());
                if (isNetworkAvailable(context)) {
                    // Online, responses may be cached for cacheMaxAge seconds, 60 by default.
                    int maxAge = cacheMaxAge;
                    return response.newBuilder()
                            .header("Cache-Control", "public, max-age=" + maxAge)
                            .build();
                } else {
                    // 60 * 60 * 24 * 28 = 2,419,200 seconds, so offline cached copies up to 28
                    // days old are accepted.
                    int maxStale = 60 * 60 * 24 * 28; // tolerate 4-weeks stale
                    return response.newBuilder()
                            .header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
                            .build();
                }
            }
        };
    }

    /**
     * False when there is no connectivity service or no active network, and false when the active
     * network is not connected.
     */
    private boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    /**
     * Disposes only. The registry entry stays until the next request with that tag replaces it.
     */
    public static void cancelByTag(String tag) {
        Disposable disposable = CallRegistry.getInstance().get(tag);
        if (disposable != null) disposable.dispose();
    }
}
