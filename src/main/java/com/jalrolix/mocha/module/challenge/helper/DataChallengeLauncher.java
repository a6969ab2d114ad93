/*
 * Shows a processing dialog, then asks DataChallengeApi to register commission. A true result
 * opens DataChallengeActivity, and a false result shows the returned error code as a message. A
 * failed request shows a generic error resource. Both callbacks dismiss the dialog before doing
 * anything else, so each outcome ends with it closed. onComplete does nothing.
 */
package com.jalrolix.mocha.module.challenge.helper;

import android.content.Intent;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.module.myviettel.api.ChallengeCallback;
import com.jalrolix.mocha.module.datachallenge.api.DataChallengeApi;
import com.jalrolix.mocha.module.myviettel.activity.DataChallengeActivity;

public final class DataChallengeLauncher {
    public static void openDataChallenge(BaseSlidingFragmentActivity activity) {
        // A null activity returns before any dialog or request, so nothing is shown and nothing is
        // sent.
        if (activity == null) {
            return;
        }
        activity.showLoadingDialogRes("", R.string.processing);
        new DataChallengeApi().registerCommission(new ChallengeCallback<Boolean>() {
            @Override
            public void onSuccess(String errorCode, Boolean result) throws Exception {
                if (activity != null) {
                    activity.dismissLoadingDialog();
                    if (result) {
                        Intent mIntent = new Intent(activity, DataChallengeActivity.class);
                        activity.startActivity(mIntent);
                    } else {
                        activity.showErrorMessage(errorCode);
                    }
                }
            }

            @Override
            public void onError(String s) {
                if (activity != null) {
                    activity.dismissLoadingDialog();
                    activity.showErrorRes(R.string.e601_error_but_undefined);
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
