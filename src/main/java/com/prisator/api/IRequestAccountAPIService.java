/*
 * Retrofit interface for the /devices endpoint: createNewDevice sends a DeviceRequestParams body
 * as PUT and getDeviceIdPost sends the same body as POST, both expecting a GetDeviceModel reply.
 */
package com.prisator.api;

import com.prisator.model.GetDeviceModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;

public interface IRequestAccountAPIService {

    @Headers("Content-Type:application/json")
    @PUT("/devices")
    Call<GetDeviceModel> createNewDevice(@Body DeviceRequestParams requestParams);


    @Headers("Content-Type:application/json")
    @POST("/devices")
    Call<GetDeviceModel> getDeviceIdPost(@Body DeviceRequestParams requestParams);

}
