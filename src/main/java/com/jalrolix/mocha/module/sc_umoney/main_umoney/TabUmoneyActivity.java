/*
 * Loads the customer's wallet data when the activity is created, then shows one child screen
 * inside a frame under a header of name and phone text. Two UmoneyApi requests are issued one
 * after the other without waiting for each other. The first stores the field list in
 * UmoneyDataHolder and chooses the home screen or a result screen. The second stores extra info in
 * the holder or shows a toast. showScreen maps an int code to a fragment and header text, and back
 * navigation goes through it. While started, a sticky BalanceEvent fills the header with phone and
 * balance.
 */
package com.jalrolix.mocha.module.sc_umoney.main_umoney;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.game.iq.http.HttpCallback;

import com.google.gson.Gson;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.UiUtils;
import com.jalrolix.mocha.module.umoney.UmoneyDataHolder;
import com.jalrolix.mocha.module.umoney.api.UmoneyApi;
import com.jalrolix.mocha.module.umoney.model.FieldEntry;
import com.jalrolix.mocha.module.umoney.response.UmoneyCodeResponse;
import com.jalrolix.mocha.module.umoney.response.UmoneyDataResponse;
import com.jalrolix.mocha.module.umoney.complete.CompleteFragment;
import com.jalrolix.mocha.module.umoney.balance.BalanceEvent;
import com.jalrolix.mocha.module.umoney.home.HomeFragment;
import com.jalrolix.mocha.module.umoney.ui.UmoneyRegisterFragment;
import com.jalrolix.mocha.module.umoney.register.RegisterResultFragment;
import com.jalrolix.mocha.module.umoney.topup.UmoneyTopUpFragment;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TabUmoneyActivity extends BaseSlidingFragmentActivity {

    ImageView backButton;
    FrameLayout fragmentContainer;

    /**
     * Holds the fragment last chosen by showScreen. onBackPressed reads its type to decide between
     * finishing and going back to home. It is null until the first response arrives.
     */
    Fragment currentFragment;
    TextView nameText, phoneText;

    String phoneNumber;

    /**
     * Starts as an empty string, not null, so the TextUtils.isEmpty check in case 3 falls back to
     * the holder's params when the response loop found no name.
     */
    String customerName = "";

    UmoneyApi infoRequest;

    ProgressBar progressBar;


    private void initBackButton() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void bindViews() {
        backButton = findViewById(R.id.iv_back);
        fragmentContainer = findViewById(R.id.frame_sc_umoney);
        nameText = findViewById(R.id.tv_name);
        phoneText = findViewById(R.id.tv_sdt);
        progressBar = findViewById(R.id.progress_bar);


    }

    private void loadCustomerInfo() {
        ApplicationController.getInstance().getAccountBusinessSafe().getAccountNumber();
        infoRequest = new UmoneyApi(ApplicationController.getInstance());

        infoRequest.getUmoneyInfo(new HttpCallback() {
            @Override
            public void onFailure(String e) {
                super.onFailure(e);
                // Failure hides the bar with INVISIBLE, which keeps its layout space; the success
                // paths use GONE instead.
                progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(ApplicationController.getInstance(), getString(R.string.e601_error_but_undefined), Toast.LENGTH_LONG).show();

            }

            @Override
            public void onSuccess(String response) throws Exception {
                UmoneyDataResponse dataResponse = new Gson().fromJson(response, UmoneyDataResponse.class);
                if (dataResponse != null) {
                    // Only code 200 with a non-empty field list leads to home. A 200 response with
                    // an empty list drops to the else branch and shows the result screen carrying
                    // code 200.
                    if (dataResponse.getCode() == 200 && dataResponse.getData().getFieldMap().size() != 0) {

                        UmoneyDataHolder.getInstance().setParams(dataResponse.getData().getFieldMap());

                        List<FieldEntry> params = dataResponse.getData().getFieldMap();

                        // Matches field names case-insensitively, so "PHONENUMBER" also counts.
                        // The continue skips the name check once the phone field has matched. If a
                        // field name appears twice, the later value overwrites the earlier one.
                        for (FieldEntry param : params
                        ) {
                            if (param.getFieldName().equalsIgnoreCase("phoneNumber")) {
                                phoneNumber = param.getValue();
                                continue;
                            }
                            if (param.getFieldName().equalsIgnoreCase("customerName")) {
                                customerName = param.getValue();
                            }
                        }

                        progressBar.setVisibility(View.GONE);

                        // showscreen home
                        showScreen(3, null, true);

                    } else {
                        // Code 10116 and every other code lead to the same result screen with the
                        // same bundle; the two branches differ only in when the bar is hidden.
                        if (dataResponse.getCode() == 10116) {
                            progressBar.setVisibility(View.GONE);
                            // RegisterResultFragment receives the response code and description
                            // under the keys "code_info" and "desc_info".
                            Bundle bundle = new Bundle();
                            bundle.putInt("code_info", dataResponse.getCode());
                            bundle.putString("desc_info", dataResponse.getDesc());
                            showScreen(1, bundle, true);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putInt("code_info", dataResponse.getCode());
                            bundle.putString("desc_info", dataResponse.getDesc());
                            progressBar.setVisibility(View.GONE);
                            showScreen(1, bundle, true);

                        }

                    }
                }

            }
        });

        // Runs independently of the first request and does not touch the progress bar. Its data
        // only reaches screens that read it from UmoneyDataHolder.
        infoRequest.getBccsInfo(new HttpCallback() {
            @Override
            public void onFailure(String e) {
                super.onFailure(e);
                Toast.makeText(ApplicationController.getInstance(), getString(R.string.e601_error_but_undefined), Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onSuccess(String response) throws Exception {

                UmoneyCodeResponse dataResponse = new Gson().fromJson(response, UmoneyCodeResponse.class);
                if (dataResponse != null && dataResponse.getCode() == 200) {
                    UmoneyDataHolder.getInstance().setInfo(dataResponse.getData());

                } else if (dataResponse != null && dataResponse.getCode() == 77) {
                    Toast.makeText(ApplicationController.getInstance(), getString(R.string.This_subcriber_havent_activated), Toast.LENGTH_SHORT).show();
                }


            }
        });

    }

    // code =3-> dang ky roi -> home
    // code =4-> dang ky roi -> topup
    public void showScreen(int code, Bundle bundle, boolean stack) {
        // Codes 1 to 5 select the result, register, home, top-up and complete screens. Any other
        // code leaves currentFragment unchanged, so the presence check below usually finds it
        // already attached and nothing is replaced.
        switch (code) {
            case 1:
                phoneText.setVisibility(View.GONE);
                nameText.setText(getResources().getString(R.string.umoney));
                currentFragment = RegisterResultFragment.newInstance(bundle);
                break;
            case 2:
                phoneText.setVisibility(View.GONE);
                nameText.setText(getResources().getString(R.string.u_Register));
                currentFragment = UmoneyRegisterFragment.newInstance();
                break;
            case 3:

                phoneText.setVisibility(View.VISIBLE);

                // Here the first matching field wins because of the break, while the response loop
                // keeps the last match.
                if (TextUtils.isEmpty(customerName)) {
                    List<FieldEntry> params = UmoneyDataHolder.getInstance().getParams();

                    for (FieldEntry param : params
                    ) {

                        if (param.getFieldName().equalsIgnoreCase("customerName")) {
                            customerName = param.getValue();
                            break;
                        }
                    }
                }
                nameText.setText(customerName);
                // Each home request builds a new HomeFragment, so returning from top-up or
                // complete recreates the home screen rather than reusing the old one.
                currentFragment = HomeFragment.newInstance();
                break;
            case 4:
                phoneText.setVisibility(View.GONE);

                nameText.setText(getResources().getString(R.string.u_Mobile));
                currentFragment = UmoneyTopUpFragment.newInstance();

                break;
            case 5:
                phoneText.setVisibility(View.GONE);

                nameText.setText(getResources().getString(R.string.u_Mobile));
                currentFragment = CompleteFragment.newInstance(bundle);
                break;

        }

        // The presence and isAdded checks stop an already attached instance from being replaced
        // again.
        if (currentFragment != null && !getSupportFragmentManager().getFragments().contains(currentFragment)) {
            try {
                if (!currentFragment.isAdded())
                {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    // No back-stack entry is added, so the system does not pop fragments on back;
                    // onBackPressed alone decides where back leads. commitAllowingStateLoss lets a
                    // network callback replace the fragment even after the activity's state was
                    // saved. Any exception is swallowed, and the screen then stays as it was.
                    transaction.
                            disallowAddToBackStack()
                            .replace(R.id.frame_sc_umoney, currentFragment)
                            .commitAllowingStateLoss();
                }
            } catch (Exception e) {
            }
        }


    }

    @Override
    public void onBackPressed() {
        // Hides the keyboard before leaving, so it does not stay open over the home screen or
        // after the activity closes.
        UiUtils.hideKeyboard(this);

        // Home, register and result screens, or no screen yet while loading, close the activity.
        // Top-up and complete return to home through showScreen(3).
        if (currentFragment instanceof HomeFragment || currentFragment instanceof UmoneyRegisterFragment
                || currentFragment instanceof RegisterResultFragment || currentFragment == null) { // tra ve neu la mang home
            finish();
        } else { // tra ve mang home
            showScreen(3, null, false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceBundle) {

        super.onCreate(savedInstanceBundle);

        // Must come before bindViews, because findViewById returns null until the layout is set.
        // bindViews must in turn run before loadCustomerInfo, since the callbacks use progressBar
        // and the header views.
        setContentView(R.layout.activity_umoney);

        bindViews();

        loadCustomerInfo();

        initBackButton();

    }


    /**
     * Sticky delivery hands over the last posted balance even if it was posted before onStart
     * registered this activity. The MAIN thread mode lets the method update views directly. For
     * example, phone "123" with balance 5000 shows "123 - 5000 Kip".
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(BalanceEvent event) {
        if (phoneText != null) {
            phoneText.setVisibility(View.VISIBLE);
            phoneText.setText(event.getPhoneNumber() + " - " + event.getBalance() + " Kip");
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with the unregister in onStop, so events arrive only while the
        // activity is started.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
