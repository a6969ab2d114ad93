/*
 * Adapts inherited MyViettelApi requests to the self-care models. Results are converted inside a
 * wrapping ChallengeCallback and passed on with the same message, while errors and completion pass
 * through unchanged.
 */
package com.jalrolix.mocha.module.selfcare.api;

import com.jalrolix.mocha.module.myviettel.api.ChallengeCallback;
import com.jalrolix.mocha.module.myviettel.api.MyViettelApi;
import com.jalrolix.mocha.module.myviettel.model.MyViettelInfo;
import com.jalrolix.mocha.module.myviettel.model.PackageItem;
import com.jalrolix.mocha.module.selfcare.model.AccountInfo;
import com.jalrolix.mocha.module.selfcare.model.ServicePackage;

import java.util.ArrayList;

/**
 * The My Viettel page requests, on the MyViettelApi endpoints: the account, the packages of one
 * type (DATAPLUS, HOT) and the registration of a package.
 */
public class SelfCareApi extends MyViettelApi {

    public void getAccountInfo(ApiCallback<AccountInfo> callback) {
        // A null MyViettelInfo is still reported as success, with a null AccountInfo, so callers
        // must check the result as well as which callback ran.
        checkKttk(new ChallengeCallback<MyViettelInfo>() {
            @Override
            public void onSuccess(String message, MyViettelInfo result) throws Exception {
                AccountInfo accountInfo = null;
                if (result != null) {
                    accountInfo = new AccountInfo();
                    accountInfo.setUserName(result.getName());
                    accountInfo.setPhoneNumber(result.getPhoneNumber());
                    accountInfo.setViettel(result.isNetworkSubscriber());
                    accountInfo.setBalances(result.getDataPackages());
                }
                callback.onSuccess(message, accountInfo);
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

    public void getPackages(String type, ApiCallback<ArrayList<ServicePackage>> callback) {
        getDataByType(type, new ChallengeCallback<ArrayList<PackageItem>>() {
            @Override
            public void onSuccess(String message, ArrayList<PackageItem> result) throws Exception {
                // Copies the result into a new list typed as ServicePackage, which the constructor
                // accepts because PackageItem is a ServicePackage. The items themselves are
                // shared, and a null result stays null.
                callback.onSuccess(message, result == null ? null : new ArrayList<ServicePackage>(result));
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

    public void registerPackage(String code, String command, ApiCallback<Object> callback) {
        // The callback goes straight through, since ApiCallback is a ChallengeCallback. The
        // command is passed before the code, the reverse of this method's own parameter order.
        registerDataPackage(command, code, callback);
    }
}
