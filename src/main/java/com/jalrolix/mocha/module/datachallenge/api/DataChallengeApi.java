package com.jalrolix.mocha.module.datachallenge.api;

import com.jalrolix.mocha.module.datachallenge.model.PackageResult;
import com.jalrolix.mocha.module.myviettel.api.MyViettelApi;
import com.jalrolix.mocha.module.myviettel.model.DataChallengeListResponse;

import java.util.ArrayList;

/**
 * The data-challenge requests of the invite screen, on the MyViettelApi endpoints: the packages a
 * number may receive, the suggested friends among the contacts, and the invitation itself.
 */
public class DataChallengeApi extends MyViettelApi {

    public void getListPackage(String msisdn, ApiCallback<PackageResult> callback) {
        getDataPackages(msisdn, new ApiCallback<DataChallengeListResponse>() {
            @Override
            public void onSuccess(String message, DataChallengeListResponse result) throws Exception {
                callback.onSuccess(message, new PackageResult(result.isSuccess(), result.getItems()));
            }

            @Override
            public void onError(String message) {
                callback.onError(message);
            }

            @Override
            public void onComplete() {
                callback.onComplete();
            }
        });
    }

    /**
     * listMsisdn is the comma separated numbers of the contacts; the callback gets the numbers
     * that are suggested for an invitation.
     */
    public void getSuggestUsers(String listMsisdn, ApiCallback<ArrayList<String>> callback) {
        getMsisdnList(listMsisdn, callback);
    }

    public void invite(String msisdn, String packageCode, ApiCallback callback) {
        inviteMsisdn(msisdn, packageCode, callback);
    }
}
