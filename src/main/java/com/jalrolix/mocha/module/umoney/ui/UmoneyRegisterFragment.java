/*
 * Shows the registration form for the money service, prefills it from the current account, checks
 * the input and submits it through UmoneyApi.register. onCreateView binds the views, then fills
 * them and the document-type spinner, then attaches listeners; each step uses what the one before
 * set up. The profile prefill, the date picker and the spinner write birthYear, birthDateCode and
 * selectedTypeIndex, which the register click reads once validateInputs passes. On a 200 reply the
 * returned field list goes to UmoneyDataHolder, and a dialog whose button closes the host activity
 * is shown.
 */
package com.jalrolix.mocha.module.umoney.ui;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.listener.DebouncedClickListener;
import app.game.iq.http.HttpCallback;

import com.google.gson.Gson;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.UserInfo2;
import com.jalrolix.mocha.helper.UiUtils;
import com.jalrolix.mocha.module.sc_umoney.main_umoney.TabUmoneyActivity;
import com.jalrolix.mocha.module.umoney.UmoneyDataHolder;
import com.jalrolix.mocha.module.umoney.api.UmoneyApi;
import com.jalrolix.mocha.module.umoney.model.RequestMeta;
import com.jalrolix.mocha.module.umoney.request.UmoneyRegisterRequest;
import com.jalrolix.mocha.module.umoney.response.UmoneyDataResponse;
import com.jalrolix.mocha.ui.dialog.ConfirmDialog;
import com.jalrolix.mocha.ui.dialog.DialogListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class UmoneyRegisterFragment extends Fragment {

    TextView registerButton;
    TabUmoneyActivity activity;
    Spinner typeSpinner;
    TextView birthDateView;
    TextView phoneView;
    EditText fullNameInput;
    EditText paperNumInput;
    RadioButton maleRadio, femaleRadio;
    LinearLayout frameLayout;
    UserInfo2 user;
    UmoneyApi api;
    RequestMeta meta;
    /**
     * Birthday as ddMMyyyy text for the request; stays empty until the profile prefill or the date
     * picker supplies a date.
     */
    String birthDateCode = "";
    /**
     * Spinner position, used as the index into typeCodes; it stays 0 until the user picks, which
     * sends the first code.
     */
    private int selectedTypeIndex = 0;
    private int currentYear = 0;
    /**
     * Year of the chosen birthday; 0 means no date is known, and validateInputs then refuses to
     * submit.
     */
    private int birthYear = 0;
    /**
     * Request codes in the same order as the spinner labels built in populateViews, so spinner
     * position i sends typeCodes.get(i).
     */
    List<String> typeCodes = new ArrayList<>();

    /**
     * Holds the picked birthday and seeds the date picker; it starts at the current moment,
     * because the profile prefill does not set it.
     */
    final Calendar calendar = Calendar.getInstance();
    /**
     * Day/month/year text shown to the user, using the default locale and time zone.
     */
    SimpleDateFormat displayFormat = new SimpleDateFormat("dd/MM/yyyy");
    /**
     * Request form of the date, pinned to Locale.US.
     */
    SimpleDateFormat compactFormat = new SimpleDateFormat("ddMMyyyy", Locale.US);
    SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sc_umoney_register, container, false);
        // The host must be a TabUmoneyActivity, or this cast throws ClassCastException.
        activity = (TabUmoneyActivity) getActivity();
        // bindViews must run first: populateViews and setupListeners use the bound views, and
        // populateViews creates the api that the register click calls.
        bindViews(view);
        populateViews();
        setupListeners();
        return view;
    }

    /**
     * DatePicker months are zero-based like Calendar.MONTH, so the value is stored unchanged; day
     * 5 in month index 2 ends up as 05/03 in the display text and as 0503 at the start of
     * birthDateCode.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            birthYear = year;
            updateBirthDate();
        }
    };

    /**
     * True when any single character of input is in the class; for example A.B matches on the dot,
     * while letters, digits, spaces and hyphens never match.
     */
    private boolean containsSpecialChars(String input) {
        Pattern pattern = Pattern.compile("[$&+,:;=?@#|_%^!*()></'.~]");
        return pattern.matcher(input).find();
    }

    private void setupListeners() {
        registerButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {

                // validateInputs shows its own error; nothing is sent unless every check passes.
                if (!validateInputs()) {
                    return;
                }

                UmoneyRegisterRequest request = new UmoneyRegisterRequest();
                // The service code is fixed at 1 for this form.
                request.setServiceCode(1);
                request.setName(fullNameInput == null ? "" : fullNameInput.getText().toString().trim());
                request.setBirthday(birthDateCode);
                // Gender is 1 only when the male button is checked, so if neither button is
                // checked the request sends 0.
                if (maleRadio != null && maleRadio.isChecked()) {
                    request.setGender(1);
                } else {
                    request.setGender(0);
                }
                // The index comes from the spinner listener; see typeCodes for how positions map
                // to codes.
                request.setPaperType(typeCodes.get(selectedTypeIndex));
                request.setPaperNum(paperNumInput == null ? "" : paperNumInput.getText().toString().trim());
                request.validateMeta(meta);

                api.register(new HttpCallback() {
                    @Override
                    public void onFailure(String throwable) {
                        super.onFailure(throwable);
                        Toast.makeText(ApplicationController.getInstance(), activity.getString(R.string.e601_error_but_undefined), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onSuccess(String result) throws Exception {
                        Gson gson = new Gson();
                        // Gson returns null for an empty body, and the reply is then dropped
                        // without any message.
                        UmoneyDataResponse response = gson.fromJson(result, UmoneyDataResponse.class);
                        if (response == null) return;
                        if (response.getCode() == 200) {
                            // getFieldMap never returns null, so the holder receives at least an
                            // empty list.
                            UmoneyDataHolder.getInstance().setParams(response.getData().getFieldMap());
                            showSuccessDialog();
                        } else {
                            // Any code other than 200 shows the server's desc text to the user.
                            Toast.makeText(ApplicationController.getInstance(), response.getDesc(), Toast.LENGTH_LONG).show();
                        }
                    }
                }, request);
            }
        });

        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedTypeIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        birthDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens on the calendar's current value: today at first, then the last picked
                // date.
                new DatePickerDialog(
                        activity,
                        dateSetListener,
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)
                ).show();
            }
        });

        UiUtils.setupHideKeyboardOnTouch(frameLayout, activity);

        fullNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clears the error icon once the trimmed text is longer than one character; a
                // single character keeps it.
                if (s.toString().trim().length() > 1) {
                    fullNameInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        paperNumInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rule as the name field: two or more trimmed characters clear the error
                // icon.
                if (s.toString().trim().length() > 1) {
                    paperNumInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        fullNameInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the selected state that validateInputs sets to mark the field as failed.
                fullNameInput.setSelected(false);
            }
        });

        paperNumInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paperNumInput.setSelected(false);
            }
        });
    }

    /**
     * Looks up every view this fragment uses; all later steps assume these lookups found their
     * views.
     */
    private void bindViews(View view) {
        registerButton = view.findViewById(R.id.tv_register);
        typeSpinner = view.findViewById(R.id.spinner_type);
        birthDateView = view.findViewById(R.id.edt_date);
        phoneView = view.findViewById(R.id.tv_sdt);
        fullNameInput = view.findViewById(R.id.edt_fullname);
        maleRadio = view.findViewById(R.id.rb_male);
        femaleRadio = view.findViewById(R.id.rb_female);
        paperNumInput = view.findViewById(R.id.paper_num);
        frameLayout = view.findViewById(R.id.ll_frame);
    }

    /**
     * The profile birthday is expected as milliseconds in text. On a parse failure the date text
     * stays as in the layout, birthDateCode stays "" and birthYear stays 0.
     */
    private void populateViews() {
        // Created here, before setupListeners runs, so the register click always has an api to
        // call.
        api = new UmoneyApi(ApplicationController.getInstance());
        user = ApplicationController.getInstance().getAccountBusinessSafe().getCurrentAccount();
        if (user != null) {
            phoneView.setText(user.getPhoneNumber());
            fullNameInput.setText(user.getName());
            try {
                // Formatted in the default time zone, so the day shown depends on the device's
                // zone; a null or non-numeric birthday throws NumberFormatException.
                String displayDate = displayFormat.format(new Date(Long.parseLong(user.getBirthday())));
                birthDateView.setText(displayDate);
                // The compact code and the year are both derived by reparsing the display text, so
                // all three agree on one calendar day.
                birthDateCode = compactFormat.format(displayFormat.parse(displayDate));
                birthYear = Integer.parseInt(yearFormat.format(displayFormat.parse(displayDate)));
            } catch (ParseException | NumberFormatException e) {
                e.printStackTrace();
            }
            // Any gender value other than 1 checks the female button.
            if (user.getGender() == 1)
                maleRadio.setChecked(true);
            else
                femaleRadio.setChecked(true);
        }

        List<String> types = new ArrayList<>();
        // Labels and codes must be added in matching order; changing one list without the other
        // sends the wrong document code.
        types.add(activity.getResources().getString(R.string.u_Identity_Card));
        types.add(activity.getResources().getString(R.string.u_Passport));
        types.add(activity.getResources().getString(R.string.u_Family_Book));
        types.add(activity.getResources().getString(R.string.u_Others));
        typeCodes.add("PPID");
        typeCodes.add("PPRT");
        typeCodes.add("FABO");
        typeCodes.add("OTHE");
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, R.layout.item_sc_umoney_spinner, types);
        // Drop-down rows use the platform's stock layout, while the closed spinner uses the
        // module's own item layout.
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typeSpinner.setAdapter(adapter);

        UmoneyDataHolder.getInstance().getInfo();
    }

    /**
     * Returns a fragment with an empty argument bundle; nothing in this class reads it.
     */
    public static UmoneyRegisterFragment newInstance() {
        Bundle args = new Bundle();
        UmoneyRegisterFragment fragment = new UmoneyRegisterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The only button is set through the negative slot and closes the host activity, which ends
     * the flow after a successful registration.
     */
    private void showSuccessDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(activity, true);
        confirmDialog.setTitleText(activity.getString(R.string.Information_Umoney));
        confirmDialog.setMessage(activity.getString(R.string.Please_check_SMS_for_details));
        confirmDialog.setNegativeText("OK");
        confirmDialog.setNegativeCallback(new DialogListener() {
            @Override
            public void onResult(Object value) {
                activity.finish();
            }
        });
        confirmDialog.show();
    }

    /**
     * Writes the calendar's date both as display text and as the ddMMyyyy request code; the local
     * format uses the same pattern and locale as compactFormat.
     */
    private void updateBirthDate() {
        birthDateView.setText(displayFormat.format(calendar.getTime()));
        SimpleDateFormat codeFormat = new SimpleDateFormat("ddMMyyyy", Locale.US);
        birthDateCode = codeFormat.format(calendar.getTime());
    }

    /**
     * Runs its checks in a fixed order and stops at the first failure: age, empty name, name
     * characters, empty document number, document number characters. The two character checks mark
     * the field with the error icon and focus it but show no message.
     */
    private boolean validateInputs() {
        long timeNow = System.currentTimeMillis();
        // DateFormat accepts the millisecond Long directly. If the current year is N, birthYear
        // N-16 passes and N-15 fails whatever the month and day, and a birthYear of 0 always
        // fails.
        currentYear = Integer.parseInt(yearFormat.format(timeNow));

        // The registrant must be at least 16 years old by calendar year
        if (birthYear == 0 || currentYear < birthYear || (currentYear - birthYear) < 16) {
            Toast.makeText(ApplicationController.getInstance(), activity.getString(R.string.u_error_year), Toast.LENGTH_LONG).show();
            return false;
        }
        // An empty trimmed name sets the error icon, selects and focuses the field, and shows a
        // message.
        if (TextUtils.isEmpty(fullNameInput.getText().toString().trim())) {
            fullNameInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_error_validate, 0);
            fullNameInput.setSelected(true);
            fullNameInput.requestFocus();
            Toast.makeText(ApplicationController.getInstance(), activity.getString(R.string.u_error_name_validate), Toast.LENGTH_LONG).show();
            return false;
        } else {
            if (containsSpecialChars(fullNameInput.getText().toString().trim())) {
                fullNameInput.requestFocus();
                fullNameInput.setSelected(true);
                fullNameInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_error_validate, 0);
                return false;
            }
        }
        // The document number gets the same handling, with its own message.
        if (TextUtils.isEmpty(paperNumInput.getText().toString().trim())) {
            paperNumInput.requestFocus();
            paperNumInput.setSelected(true);
            paperNumInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_error_validate, 0);
            Toast.makeText(ApplicationController.getInstance(), activity.getString(R.string.u_error_idcard_validate), Toast.LENGTH_LONG).show();
            return false;
        } else {
            if (containsSpecialChars(paperNumInput.getText().toString().trim())) {
                paperNumInput.requestFocus();
                paperNumInput.setSelected(true);
                paperNumInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_error_validate, 0);
                return false;
            }
        }
        return true;
    }
}
