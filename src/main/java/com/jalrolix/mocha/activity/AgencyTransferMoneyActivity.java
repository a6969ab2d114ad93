/*
 * Hosts the agency money transfer flow: onCreate places the new-transfer fragment and keeps it,
 * showChangePassword adds a change-password screen over it, and a contact number returned from a
 * started activity is written into the transfer form.
 */
package com.jalrolix.mocha.activity;

import android.content.Intent;
import android.os.Bundle;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.fragment.transfermoney.agency.ChangePassFragment;
import com.jalrolix.mocha.fragment.transfermoney.agency.CreateNewTransferFragment;

public class AgencyTransferMoneyActivity extends BaseSlidingFragmentActivity {

    CreateNewTransferFragment transferFragment;

    /**
     * Starts the screen with no extras; onCreate reads nothing from the intent.
     */
    public static void start(BaseSlidingFragmentActivity activity) {
        Intent intent = new Intent(activity, AgencyTransferMoneyActivity.class);
        activity.startActivity(intent);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_new);
        replaceFragment(transferFragment = CreateNewTransferFragment.newInstance(), R.id.fragment_container, false, false);
    }

    public void showChangePassword() {
        ChangePassFragment changePassFragment = ChangePassFragment.newInstance();
        addFragment(changePassFragment, R.id.fragment_container, true, false);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cleared on every result, before the request code is checked.
        setActivityForResultFlag(false);
        // Request code 47 fills the number whatever the result code; the number is null when the
        // returned intent has no "contact_number".
        if (requestCode == 47 && data != null) {
            String number = data.getStringExtra("contact_number");
            if (this.transferFragment != null) {
                this.transferFragment.setNumber(number);
            }
        }
    }
}
