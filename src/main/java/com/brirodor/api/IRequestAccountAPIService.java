package com.brirodor.api;

import com.brirodor.model.CreateDeviceModel;
import com.brirodor.model.CreateDeviceModelRequestData;
import com.brirodor.model.GetDeviceModel;
import com.brirodor.model.GetDeviceModelRequestData;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * @ API Encapsulates the use of HTTP request
 */
public interface IRequestAccountAPIService {
    /**
     * get Device id from API
     *
     * @param accessToken
     * @param requestData
     * @return
     */
    @POST("v2/accounts/{accId}/devices/")
    @Headers("Content-Type:application/json")
    Call<GetDeviceModel> getDeviceId(@Path("accId") String accessToken, @Body GetDeviceModelRequestData requestData);

    /**
     * create Device id from API
     *
     * @param accessToken
     * @param requestData
     * @return
     */
    @PUT("/v2/accounts/{accId}/devices/")
    @Headers("Content-Type:application/json")
    Call<CreateDeviceModel> createDeviceModel(@Path("accId") String accessToken, @Body CreateDeviceModelRequestData requestData);

}
