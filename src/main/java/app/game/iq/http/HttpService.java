/*
 * Declares the three Retrofit calls that HttpRequest uses. Each takes a path relative to the base
 * URL through @Url, plus a header map. post sends form-encoded fields, get sends query parameters,
 * and upload sends multipart file parts with named text parts. Each returns an Observable of the
 * raw ResponseBody, so no conversion is applied.
 */
package app.game.iq.http;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

interface HttpService {
    @FormUrlEncoded
    @POST
    Observable<ResponseBody> post(@Url String url, @HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    @GET
    Observable<ResponseBody> get(@Url String url, @HeaderMap Map<String, String> headers, @QueryMap Map<String, String> params);

    @Multipart
    @POST
    Observable<ResponseBody> upload(@Url String url, @HeaderMap Map<String, String> headers, @Part List<MultipartBody.Part> partList, @PartMap Map<String, RequestBody> data);
}
