/*
 * Shows the call subscription screen inside CallHistoryDetailActivity: the remaining time, an
 * optional offer block and the chosen free number. onAttach caches the activity, application and
 * resources. onCreateView binds the toolbar and layout views, restores calloutData and freeUser
 * from saved state or arguments, then renders through refreshUi and wires the clicks. Picking or
 * changing the free number starts a contact chooser for a result, and onActivityResult passes the
 * returned number to a confirm dialog. loadCallSubscription fetches fresh service info and
 * redraws, while onSaveInstanceState stores both fields under the keys restoreState reads.
 */
package app.call.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.chat.CallHistoryManager;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.CallHistoryDetailActivity;
import com.jalrolix.mocha.activity.ChooseContactActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.database.model.callhistory.FakeMo;
import com.jalrolix.mocha.database.model.callhistory.ServiceInfo;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.helper.TextHelper;
import com.jalrolix.mocha.helper.api.ReportHelper;
import com.jalrolix.mocha.ui.EllipsisTextView;
import com.jalrolix.mocha.ui.dialog.ConfirmDialog;
import com.jalrolix.mocha.ui.dialog.ValueCallback3;
import com.jalrolix.mocha.ui.imageview.AspectImageView;
import com.jalrolix.mocha.ui.roundview.RoundTextView;

public class CallSubscriptionFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = CallSubscriptionFragment.class.getSimpleName();

    /**
     * Set by casting in onAttach, so any other host activity throws ClassCastException there.
     */
    private CallHistoryDetailActivity activity;
    private ApplicationController app;
    private Resources resources;

    // views and listeners
    private TextView freeUserName, freeUserDesc;
    private TextView fakeMoDesc, moreCalloutView;
    private TextView remainText;
    private RoundTextView freeUserButton, changeUserButton, fakeMoButton;
    private LinearLayout fakeMoLayout;
    private AspectImageView banner;

    private EllipsisTextView titleText;
    private ImageView moreButton, backButton;

    /**
     * The toolbar views come from the activity's toolbar, not from rootView, so activity must
     * already be set by onAttach.
     */
    private void bindViews(View rootView, LayoutInflater inflater, ViewGroup container) {
        View root = activity.getToolbar();
        backButton = root.findViewById(R.id.ab_back_btn);
        titleText = root.findViewById(R.id.ab_title);
        moreButton = root.findViewById(R.id.ab_more_btn);

        fakeMoLayout = rootView.findViewById(R.id.call_subscription_fake_mo_layout);
        fakeMoDesc = rootView.findViewById(R.id.call_subscription_fake_mo_desc);
        fakeMoButton = rootView.findViewById(R.id.call_subscription_fake_mo_button);
        remainText = rootView.findViewById(R.id.call_subscription_remain);
        freeUserButton = rootView.findViewById(R.id.call_subscription_user_free_btn);
        changeUserButton = rootView.findViewById(R.id.call_subscription_user_change_btn);
        freeUserName = rootView.findViewById(R.id.call_subscription_user_free_name);
        freeUserDesc = rootView.findViewById(R.id.call_subscription_user_free_desc);
        moreCalloutView = rootView.findViewById(R.id.call_subscription_more_callout_view);
        banner = rootView.findViewById(R.id.call_subscription_banner);
    }

    /**
     * Must run after bindViews. All seven views share this fragment as listener and onClick tells
     * them apart by id.
     */
    private void setClickListeners() {
        backButton.setOnClickListener(this);
        freeUserButton.setOnClickListener(this);
        changeUserButton.setOnClickListener(this);
        moreCalloutView.setOnClickListener(this);
        freeUserName.setOnClickListener(this);
        banner.setOnClickListener(this);
        fakeMoButton.setOnClickListener(this);
    }

    /**
     * Null means there is nothing to render. refreshUi and the offer button both dereference it.
     */
    private ServiceInfo calloutData;
    /**
     * Null or empty selects the "choose a number" state in updateFreeUserView and the choose
     * wording in showConfirmDialog.
     */
    private String freeUser;

    /**
     * Saved state takes priority over arguments. From arguments, freeUser becomes the first entry
     * of getFreePhoneNumbers when that list is non-empty, e.g. ["111", "222"] gives "111". An
     * empty or null list leaves freeUser null.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            calloutData = (ServiceInfo) savedInstanceState.getSerializable("FRAGMENT_CALLOUT_DATA");
            freeUser = savedInstanceState.getString("FRAGMENT_CALLOUT_FREE_USER");
        } else if (getArguments() != null) {
            calloutData = (ServiceInfo) getArguments().getSerializable("FRAGMENT_CALLOUT_DATA");
            if (calloutData != null) {
                if (calloutData.getFreePhoneNumbers() != null && !calloutData.getFreePhoneNumbers().isEmpty()) {
                    freeUser = calloutData.getFreePhoneNumbers().get(0);
                }
            }
        }
        // Finishing closes the screen when neither source held data. onCreateView checks the same
        // null and skips rendering, which would otherwise dereference calloutData.
        if (calloutData == null) {
            activity.finish();
        }
    }

    /**
     * The data goes in as a Serializable under the key that restoreState reads back from the
     * arguments.
     */
    public static CallSubscriptionFragment newInstance(ServiceInfo data) {
        CallSubscriptionFragment f = new CallSubscriptionFragment();
        Bundle args = new Bundle();
        args.putSerializable("FRAGMENT_CALLOUT_DATA", data);
        f.setArguments(args);
        return f;
    }

    /**
     * Reached from the confirm dialog's positive callback with the number the user picked.
     */
    private void sendFreeUser(String number) {
        Logger.debug(TAG, "sendCallOutFreeUser: " + number);
        activity.showLoadingDialogRes(null, R.string.waiting);
    }

    /**
     * The wording is chosen in three steps. With no freeUser the choose-user string is used. With
     * a freeUser but empty server text the change-user string is used. Otherwise the server's
     * getChangeSubConfirm is used as the format pattern. The name argument plays no part in the
     * message.
     */
    private void showConfirmDialog(String number, String name) {
        String content;
        if (TextUtils.isEmpty(freeUser)) {
            content = String.format(resources.getString(R.string.call_subscription_confirm_choose_user), number);
        } else {
            if (TextUtils.isEmpty(calloutData.getChangeSubConfirm())) {
                content = String.format(resources.getString(R.string.call_subscription_confirm_change_user), number);
            } else {
                // The server text is a format pattern, so "Switch to %s?" with "0901" gives
                // "Switch to 0901?". A pattern such as "%d" throws, and the local change-user
                // string is used instead.
                try {
                    content = String.format(calloutData.getChangeSubConfirm(), number);
                } catch (Exception e) {
                    Logger.error(TAG, "Exception", e);
                    content = String.format(resources.getString(R.string.call_subscription_confirm_change_user), number);
                }
            }
        }

        ConfirmDialog dialog = new ConfirmDialog(activity, true);
        dialog.setTitleText(null);
        dialog.setMessage(content);
        dialog.setNegativeText(resources.getString(R.string.non_cancel));
        dialog.setPositiveText(resources.getString(R.string.non_ok));
        // The number travels as the dialog's data, so the positive callback gets it back as o and
        // casts it to String.
        dialog.setData(number);
        dialog.setPositiveCallback(new ValueCallback3<Object>() {
            @Override
            public void onValue(Object o) {
                sendFreeUser((String) o);
            }
        });
        dialog.show();
    }

    /**
     * Requires a non-null calloutData. It runs from onCreateView and again after
     * loadCallSubscription replaces the data, so all texts are rebuilt each time.
     */
    private void refreshUi() {
        moreCalloutView.setText(TextHelper.fromHtml(resources.getString(R.string.call_subscription_more_callout)));
        titleText.setText(resources.getString(R.string.call_subscription_title));
        moreButton.setVisibility(View.GONE);
        remainText.setText(calloutData.getRemainTime());
        updateFakeMoView();
        updateFreeUserView();
    }

    /**
     * With an offer the layout shows its description and Register under the offer's label,
     * enabled while the offer is on. Without one the layout is hidden.
     */
    private void updateFakeMoView() {
        FakeMo fakeMo = calloutData.getFakeMo();
        if (fakeMo != null) {
            fakeMoLayout.setVisibility(View.VISIBLE);
            fakeMoDesc.setText(fakeMo.getDesc());
            fakeMoButton.setText(fakeMo.getLabel());
            fakeMoButton.setEnabled(fakeMo.isOn());
        } else {
            fakeMoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * With no freeUser, only the choose button shows and the name is disabled and greyed. With a
     * freeUser, the change button, the price text and a tappable name show.
     */
    private void updateFreeUserView() {
        if (TextUtils.isEmpty(freeUser)) {
            freeUserName.setEnabled(false);
            freeUserDesc.setVisibility(View.GONE);
            freeUserName.setText(resources.getString(R.string.call_subscription_user_free_no_choose));
            freeUserName.setTextColor(ContextCompat.getColor(activity, R.color.text_song_listen));
            freeUserButton.setVisibility(View.VISIBLE);
            changeUserButton.setVisibility(View.GONE);
        } else {
            freeUserName.setEnabled(true);
            freeUserDesc.setVisibility(View.VISIBLE);
            freeUserDesc.setText(calloutData.getChangeSubPrice());
            freeUserName.setTextColor(ContextCompat.getColor(activity, R.color.bg_mocha));

            freeUserButton.setVisibility(View.GONE);
            changeUserButton.setVisibility(View.VISIBLE);

            // A saved contact shows as the formatted name plus number. Otherwise the raw number is
            // shown.
            Contact contact = app.getContactBusiness().getContactFromNumber(freeUser);
            if (contact != null) {
                freeUserName.setText(String.format(resources.getString(R.string.call_subscription_user_free_name), contact.getName(), freeUser));
            } else {
                freeUserName.setText(freeUser);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.info(TAG, "onCreateView");
        final View rootView = inflater.inflate(R.layout.fragment_call_subscription, container, false);
        bindViews(rootView, inflater, container);
        restoreState(savedInstanceState);
        // Neither rendering nor click listeners are set up when restoreState found no data.
        if (calloutData == null) {
            return rootView;
        }
        refreshUi();
        setClickListeners();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * On success it replaces calloutData and redraws, but freeUser keeps its old value. On error
     * it shows the message, and the old data stays on screen.
     */
    public void loadCallSubscription() {
        activity.showLoadingDialogRes("", R.string.loading);
        CallHistoryManager.getInstance().requestRemainCall(new CallHistoryManager.RemainCallback() {
            @Override
            public void onRemainReceived(ServiceInfo remainData) {
                activity.dismissLoadingDialog();
                calloutData = remainData;
                refreshUi();
            }

            @Override
            public void onError(String message) {
                activity.dismissLoadingDialog();
                activity.showMessageOnUi(message, 1);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        activity.setActivityForResultFlag(false);
        activity.setAppVisible(false);
        Logger.debug(TAG, "onActivityResult: " + requestCode + " -- " + resultCode);
        // The request code matches the one used in onClick. A null result carries no contact, so
        // it is ignored.
        if (requestCode == 38 && result != null) {
            String name = result.getStringExtra("contact_name");
            String phone = result.getStringExtra("contact_number");
            showConfirmDialog(phone, name);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // Resources come from the application context, not from the activity.
        this.activity = (CallHistoryDetailActivity) activity;
        this.app = (ApplicationController) activity.getApplicationContext();
        resources = app.getResources();

        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_back_btn:
                activity.onBackPressed();
                break;
            case R.id.call_subscription_user_change_btn:
            case R.id.call_subscription_user_free_btn:
                Intent intent = new Intent(activity, ChooseContactActivity.class);
                intent.putExtra("action_type", 38);
                startActivityForResult(intent, 38);
                break;
            // Does nothing until a free number is chosen. Otherwise it calls the chat thread found
            // for that number.
            case R.id.call_subscription_user_free_name:
                if (!TextUtils.isEmpty(freeUser)) {
                    ThreadModel threadModel = app.getThreadManager().getThreadByNumber(freeUser);
                    app.getCallManager().requestCall(threadModel, activity, true, false);
                }
                break;
            // The banner and the "more" text both open the same web page, whose address comes from
            // a string resource.
            case R.id.call_subscription_banner:
            case R.id.call_subscription_more_callout_view:
                DomainManager.getInstance(activity);
                DomainManager.openWebView(app, activity, resources.getString(R.string.call_subscription_more_site));
                break;
            // Hands the offer's confirm text and command to ReportHelper. The button is only
            // visible when refreshUi found an offer.
            case R.id.call_subscription_fake_mo_button:
                FakeMo fakeMo = calloutData.getFakeMo();
                ReportHelper.showConfirmFakemo(app, activity, fakeMo.getConfirm(), fakeMo.getCmd(), TAG);
                break;
            default:
                break;
        }
    }

    /**
     * These keys match the ones restoreState reads, so the data and the chosen number survive
     * recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("FRAGMENT_CALLOUT_DATA", calloutData);
        outState.putString("FRAGMENT_CALLOUT_FREE_USER", freeUser);
    }
}
