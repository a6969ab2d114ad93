/*
 * Screen for sending money from an agency account, with the account's transfer history listed
 * below the form. A transfer goes through two server steps: submitTransfer checks the form and
 * opens a "transfer" session, then showConfirmDialog asks for a one-time code and sends it with
 * the session token. A reply through onOther shows the server's text and clears the form. The
 * history loads page 1 when the view is created and fetches further pages when the scroll view
 * reaches its bottom, guarded by page, noMoreData and isLoadingMore. Picking a history row, or
 * calling setNumber, fills the recipient number, and the amount field allows one decimal digit at
 * most.
 */
package com.jalrolix.mocha.fragment.transfermoney.agency;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import app.util.Logger;

import com.google.android.material.textfield.TextInputLayout;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.AVNOActivity;
import com.jalrolix.mocha.activity.AgencyTransferMoneyActivity;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.activity.ChooseContactActivity;
import com.jalrolix.mocha.adapter.avno.AgencyHistoryAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.avno.AgencyInfo;
import com.jalrolix.mocha.helper.AvnoHelper;
import com.jalrolix.mocha.ui.EllipsisTextView;
import com.jalrolix.mocha.ui.dialog.DismissListener;
import com.jalrolix.mocha.ui.dialog.EditTextDialog;
import com.jalrolix.mocha.ui.dialog.ValueCallback3;
import com.jalrolix.mocha.ui.roundview.RoundTextView;
import com.jalrolix.mocha.ui.view.load_more.LoadMoreAdapter;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class CreateNewTransferFragment extends Fragment implements AgencyHistoryAdapter.OnAgencySelectListener {
    private static final String TAG = CreateNewTransferFragment.class.getSimpleName();
    @BindView(R.id.ab_title)
    EllipsisTextView abTitle;
    @BindView(R.id.tilNumb)
    TextInputLayout tilNumb;
    @BindView(R.id.ivChooseContact)
    ImageView ivChooseContact;
    @BindView(R.id.tilAmount)
    TextInputLayout tilAmount;
    @BindView(R.id.tilContent)
    TextInputLayout tilContent;
    @BindView(R.id.tilPass)
    TextInputLayout tilPass;
    @BindView(R.id.btnTransfer)
    RoundTextView btnTransfer;
    @BindView(R.id.tvChangePass)
    TextView tvChangePass;
    @BindView(R.id.rvHistory)
    RecyclerView rvHistory;
    @BindView(R.id.scrollView)
    NestedScrollView scrollView;
    Unbinder unbinder;
    private BaseSlidingFragmentActivity activity;
    private ApplicationController application;
    private Resources resources;
    EditText numberEdit, amountEdit, contentEdit, passEdit;
    private AgencyHistoryAdapter adapter;
    private LoadMoreAdapter loadMoreAdapter;
    /**
     * Last amount text that passed isValidAmount, restored when an edit breaks the rule; it starts
     * empty, so the first bad edit clears the field.
     */
    private String previousAmount = "";
    /**
     * Shared with the adapter, which reads it in place, so its contents are changed and the
     * adapter notified rather than the list being replaced.
     */
    private ArrayList<AgencyInfo> historyList = new ArrayList<>();
    /**
     * Loading row inside the list footer, shown only while a load-more request is pending.
     */
    private View loadMoreView;
    /**
     * Last history page already in historyList; loadMore asks for page + 1 and increments it only
     * when that page has items.
     */
    int page = 1;
    /**
     * Set once a page comes back empty, and from then on the scroll listener stops asking for
     * more.
     */
    private boolean noMoreData = false;
    /**
     * True while a load-more request is waiting for its reply.
     */
    private boolean isLoadingMore = false;

    /**
     * Example: with previousAmount "12.5", typing to "12.55" fails the check, so the text goes
     * back to "12.5", the cursor to position 4, and an error is shown.
     */
    TextWatcher amountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (!TextUtils.isEmpty(amountEdit.getText())
                    && !isValidAmount(amountEdit.getText().toString())) {

                // This setText re-enters the watcher with previousAmount, which passes the check
                // and is stored again, so the nesting ends after one level.
                amountEdit.setText(previousAmount);

                amountEdit.setSelection(previousAmount.length());

                activity.showErrorRes(R.string.agency_number_dot);
                return;
            }

            // Only accepted text reaches here, so previousAmount always holds an amount with at
            // most one decimal digit.
            previousAmount = amountEdit.getText().toString();
        }
    };

    @OnClick({R.id.ivChooseContact, R.id.btnTransfer, R.id.tvChangePass, R.id.ab_back_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnTransfer:
                submitTransfer();
                break;
            // Works only while the host is an AgencyTransferMoneyActivity, because the cast below
            // throws otherwise.
            case R.id.tvChangePass:
                ((AgencyTransferMoneyActivity) activity).showChangePassword();
                break;
            case R.id.ivChooseContact:
                Intent contactIntent = new Intent(activity, ChooseContactActivity.class);
                // The value 47 is passed both as the action_type extra and as the request code of
                // the contact picker.
                contactIntent.putExtra("action_type", 47);
                activity.startActivityForResultWith(contactIntent, 47, false);
                break;
            case R.id.ab_back_btn:
                activity.onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * Checks number, amount and password in that order; the first empty one reports its own
     * message and gets focus. Content may stay empty.
     */
    private boolean validateInputs() {
        String number = numberEdit.getText().toString().trim();
        String amount = amountEdit.getText().toString().trim();
        String content = contentEdit.getText().toString().trim();
        String pass = passEdit.getText().toString().trim();


        if (TextUtils.isEmpty(number)) {
            activity.showErrorRes(R.string.agency_invalid_numb);
            numberEdit.requestFocus();
            return false;
        }
        if (TextUtils.isEmpty(amount)) {
            activity.showErrorRes(R.string.agency_invalid_amount_money);
            amountEdit.requestFocus();
            return false;
        }

        if (TextUtils.isEmpty(pass)) {
            activity.showErrorRes(R.string.agency_empty_pass);
            passEdit.requestFocus();
            return false;
        }

        return true;
    }

    public static CreateNewTransferFragment newInstance() {
        return new CreateNewTransferFragment();
    }

    private void submitTransfer() {
        if (validateInputs()) {

            // The fields are read again here, already trimmed, because validateInputs keeps its
            // values local.
            String number = numberEdit.getText().toString().trim();
            String pass = passEdit.getText().toString().trim();
            String amount = amountEdit.getText().toString().trim();
            String content = contentEdit.getText().toString().trim();
            activity.showLoadingDialogRes("", R.string.loading);

            // Opens a "transfer" session. The value given to onCreateSessionSuccess becomes the
            // token used by the confirm dialog.
            AvnoHelper.getInstance(application).createSessionAgency(number, "transfer", pass, amount, content,
                    new AvnoHelper.SimpleCallback() {
                        @Override
                        public void onCreateSessionSuccess(String transactionId) {

                            // The loading dialog closes before the confirm dialog opens, and the
                            // session id is passed on as its token.
                            super.onCreateSessionSuccess(transactionId);
                            activity.dismissLoadingDialog();
                            showConfirmDialog(transactionId);
                        }

                        @Override
                        public void onError(int code, String msg) {
                            activity.dismissLoadingDialog();
                            activity.showErrorMessage(msg);
                        }
                    });
        } else {
            // On a failed check the scroll view returns to its top, where the form fields are.
            scrollView.smoothScrollTo(0, 0);
        }


    }

    /**
     * Runs only after a transfer reports through onOther. Empties all four fields, then posts
     * AVNOActivity.AVNOManagerMessage to the default EventBus.
     */
    private void clearInputs() {
        numberEdit.setText("");
        amountEdit.setText("");
        contentEdit.setText("");
        passEdit.setText("");

        EventBus.getDefault().post(new AVNOActivity.AVNOManagerMessage());

    }

    private void showConfirmDialog(String token) {
        // The message is filled with the amount and then the number, read when the dialog opens,
        // so it matches what the session was opened with unless the fields change meanwhile.
        String msg = String.format(resources.getString(R.string.agency_confirm_transfer_msg), amountEdit.getText().toString().trim()
                , numberEdit.getText().toString().trim());
        EditTextDialog editTextDialog = new EditTextDialog(activity, true);
        editTextDialog.setCheckChanged(true);
        editTextDialog.setSelectAllOnShow(true);
        editTextDialog.setDialogTitle(resources.getString(R.string.agency_confirm_transfer));
        editTextDialog.setMessage(msg);
        editTextDialog.setShowTopMessage(true);
        editTextDialog.setHint(resources.getString(R.string.agency_input_otp));
        editTextDialog.setMaxLength(12);
        editTextDialog.setNegativeText(resources.getString(R.string.cancel));
        editTextDialog.setPositiveText(resources.getString(R.string.agency_transfer_money));
        editTextDialog.setPositiveCallback(new ValueCallback3<String>() {
            @Override
            public void onValue(String opt) {
                opt = opt.trim();
                activity.showLoadingDialogRes("", R.string.loading);
                // Sends the session token and the trimmed code; only onError and onOther are
                // handled here, and onOther is taken as the completed transfer.
                AvnoHelper.getInstance(application).transferMoneyAgency(token, opt, new AvnoHelper.SimpleCallback() {
                    @Override
                    public void onError(int code, String msg) {
                        activity.showErrorMessage(msg);
                        activity.dismissLoadingDialog();
                    }

                    @Override
                    public void onOther(String data) {
                        super.onOther(data);
                        activity.dismissLoadingDialog();
                        // The server's text in data is shown to the user before the form is
                        // emptied.
                        activity.showErrorMessage(data);
                        clearInputs();

                    }
                });


            }
        });

        editTextDialog.setOnDismissListener(new DismissListener() {
            @Override
            public void onDismiss() {
                activity.hideKeyboardDelayed();
            }
        });

        editTextDialog.show();
    }

    // Allows at most one digit after the decimal point.
    private boolean isValidAmount(String input) {
        // Examples: "12.5" splits to ["12","5"] and passes; "12.55" gives a second part of length
        // 2 and fails; "12." splits to ["12"] because split drops the trailing empty part, so it
        // passes while the user is still typing.
        if (input.contains(".")) {
            String[] parts = input.split("\\.");

            if (parts.length > 1 && parts[1].length() > 1) {
                return false;
            }
        }

        return true;
    }

    private void loadMore() {
        Logger.log(TAG, "onloadmore");
        // Scroll events fire many times near the bottom, and this flag keeps them to one request
        // in flight.
        if (isLoadingMore) {
            return;
        }
        isLoadingMore = true;
        loadMoreView.setVisibility(View.VISIBLE);

        AvnoHelper.getInstance(application).getHistoryAgency(page + 1, new AvnoHelper.SimpleCallback() {

            @Override
            public void onError(int code, String msg) {
                isLoadingMore = false;
                loadMoreView.setVisibility(View.GONE);
                activity.showErrorMessage(msg);

            }

            @Override
            public void onHistory(ArrayList<AgencyInfo> agencyInfos) {
                super.onHistory(agencyInfos);
                isLoadingMore = false;
                loadMoreView.setVisibility(View.GONE);
                // An empty page means the list has ended and sets noMoreData; any other page is
                // appended and advances page.
                if (agencyInfos.size() > 0) {
                    historyList.addAll(agencyInfos);
                    adapter.notifyDataSetChanged();
                    // Page advances only on a non-empty reply, so after an error the next scroll
                    // asks for the same page again.
                    page++;
                } else {
                    noMoreData = true;
                }
            }
        });


    }

    /**
     * Needs the view to exist, since numberEdit is set in onCreateView. It puts the cursor after
     * the number and scrolls back to the form.
     */
    public void setNumber(String number) {
        numberEdit.setText(number);
        numberEdit.setSelection(number.length());
        scrollView.smoothScrollTo(0, 0);
    }

    @Override
    public void onAgencySelected(AgencyInfo item) {
        numberEdit.setText(item.getNumber());
        numberEdit.setSelection(item.getNumber().length());
        numberEdit.requestFocus();
        scrollView.smoothScrollTo(0, 0);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Precondition: the host must be a BaseSlidingFragmentActivity, otherwise this cast throws
        // ClassCastException.
        activity = (BaseSlidingFragmentActivity) getActivity();
        application = (ApplicationController) activity.getApplication();
        resources = application.getResources();
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_agency_create_transfer, container, false);
        // Binding fills the @BindView fields, so it has to run before the TextInputLayouts are
        // read below.
        unbinder = ButterKnife.bind(this, view);
        amountEdit = tilAmount.getEditText();
        contentEdit = tilContent.getEditText();
        numberEdit = tilNumb.getEditText();
        passEdit = tilPass.getEditText();

        abTitle.setText(getResources().getString(R.string.agency_transfer_money));


        // The history adapter is wrapped by LoadMoreAdapter so the loading footer can sit after
        // the last row.
        adapter = new AgencyHistoryAdapter(activity, historyList, this);
        loadMoreAdapter = new LoadMoreAdapter(adapter);
        rvHistory.setAdapter(loadMoreAdapter);
        // With nested scrolling off, the list moves with the outer NestedScrollView, whose scroll
        // listener drives paging.
        ViewCompat.setNestedScrollingEnabled(rvHistory, false);
        // This inflated view is added as the footer, and loadMoreView inside it stays hidden until
        // loadMore shows it.
        View headerView = inflater.inflate(R.layout.item_onmedia_loading_footer, container, false);
        loadMoreView = headerView.findViewById(R.id.layout_loadmore);
        loadMoreView.setVisibility(View.GONE);
        loadMoreAdapter.addFooterView(headerView);


        // Page 1 is requested once per view creation, and its items replace historyList.
        page = 1;
        // Resetting the paging state here lets scrolling load more again after the view is
        // rebuilt.
        noMoreData = false;
        // This request cancels a pending load-more, whose callback then never clears the flag.
        isLoadingMore = false;
        AvnoHelper.getInstance(application).getHistoryAgency(page, new AvnoHelper.SimpleCallback() {

            @Override
            public void onError(int code, String msg) {
                activity.showErrorMessage(msg);

            }

            @Override
            public void onHistory(ArrayList<AgencyInfo> agencyInfos) {
                super.onHistory(agencyInfos);
                // historyList outlives the view, so page 1 replaces the old contents rather than
                // adding to them; on error the old list stays.
                historyList.clear();
                historyList.addAll(agencyInfos);
                adapter.notifyDataSetChanged();
            }
        });
        // Attached after the views are bound, so the watcher's amountEdit is not null when text
        // changes.
        amountEdit.addTextChangedListener(amountWatcher);

        // Loads the next history page when scrolling down reaches the bottom.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Once the last page is reached, no further requests are made for this view.
                if (noMoreData) {
                    return;
                }


                // Its last child is the scrolled content, whose height sets how far the view can
                // scroll.
                View view1 = v.getChildAt(v.getChildCount() - 1);

                // Example: content 2000 px tall in an 800 px viewport reaches the bottom at
                // scrollY 1200, so any scrollY of 1200 or more counts.
                if (view1 != null && scrollY >= view1.getMeasuredHeight() - v.getMeasuredHeight()) {
                    // Only downward motion loads, so bouncing back up from the bottom does not
                    // send a request.
                    if (scrollY > oldScrollY) {
                        loadMore();
                    }
                }
            }
        });


        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views; a second unbind throws IllegalStateException.
        unbinder.unbind();
    }
}
