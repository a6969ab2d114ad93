/*
 * Shows the app's languages as rows in a bottom sheet, marks the language currently stored by
 * LocaleHelper, and on a tap stores the chosen code and restarts the app at HomeActivity. onCreate
 * binds the views, then loadLanguages fills two parallel lists of codes and names from a
 * string-array resource, and populateLanguages inflates one row per entry into listGroup in the
 * same order. A tapped row's child index in listGroup is used directly as the index into the code
 * list, so rows and list entries must stay in step. setupPeekHeight adds a show listener that caps
 * the sheet's peek height in wide layouts.
 */
package com.jalrolix.mocha.fragment.setting.dialog;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.api.util.LocaleHelper;
import app.api.util.ScreenUtils;
import app.util.ListUtils;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.HomeActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChangeLanguageDialog extends BottomSheetDialog {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.list_group)
    LinearLayout listGroup;

    private Activity activity;
    /**
     * Parallel to languageNames: index i in both lists describes the same language. Both are
     * created lazily by addLanguage and stay null if the resource array is empty.
     */
    private ArrayList<String> languageCodes;
    private ArrayList<String> languageNames;

    public ChangeLanguageDialog(@NonNull Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * Always appends to both lists together, which keeps their indexes aligned for
     * populateLanguages and the click handler.
     */
    private void addLanguage(String languageCode, String languageName) {
        if (languageCodes == null) languageCodes = new ArrayList<>();
        if (languageNames == null) languageNames = new ArrayList<>();
        languageCodes.add(languageCode);
        languageNames.add(languageName);
    }

    /**
     * Does nothing when no languages were loaded. The stored code is trimmed and then compared
     * exactly, case included, with each code, and only a matching row gets the check image and
     * highlight colour.
     */
    private void populateLanguages() {
        if (languageCodes != null && languageCodes.size() > 0) {
            String currentSetLanguageCode = LocaleHelper.getLanguage(activity).trim();
            for (int i = 0; i < languageCodes.size(); i++) {
                String code = languageCodes.get(i);
                String name = languageNames.get(i);
                // Inflated without a parent; the row's width and height come from the params
                // passed when it is added to listGroup.
                View itemRB = LayoutInflater.from(activity).inflate(R.layout.layout_radio_button, null, false);
                itemRB.setOnClickListener(itemClickListener);
                ImageView ivSelected = itemRB.findViewById(R.id.iv_check_box);
                TextView tvName = itemRB.findViewById(R.id.tv_check_box);
                tvName.setText(name);
                if (currentSetLanguageCode.equals(code)) highlightSelected(ivSelected, tvName);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                listGroup.addView(itemRB, layoutParams);
            }
        }
    }

    private void highlightSelected(ImageView checkBox, TextView tv) {
        checkBox.setImageResource(R.drawable.ic_checkbox_video);
        tv.setTextColor(ContextCompat.getColor(activity, R.color.videoColorSelect));
    }

    private void loadLanguages() {
        List<String> languages = Arrays.asList(activity.getResources().getStringArray(R.array.setting_language));
        if (ListUtils.isNotEmpty(languages)) {
            for (String s : languages) {
                // Each entry has the form name;code, e.g. "English;en" gives str[0] "English" and
                // str[1] "en". The limit of 2 keeps any later semicolons inside the code part, and
                // every entry must contain at least one semicolon.
                String[] str = s.split(";", 2);
                addLanguage(str[1], str[0]);
            }
        }
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listGroup != null) {
                // Rows were added in list order, so the child index is the language index; it is
                // clamped to the list range, so a view not found (-1) becomes 0.
                int pos = listGroup.indexOfChild(v);
                if (pos < 0) pos = 0;
                if (pos > languageCodes.size() - 1) pos = languageCodes.size() - 1;
                LocaleHelper.setLanguage(activity, languageCodes.get(pos));
                Intent mStartActivity = new Intent(activity, HomeActivity.class);
                int mPendingIntentId = 123456;
                PendingIntent mPendingIntent = PendingIntent.getActivity(activity, mPendingIntentId, mStartActivity,
                        ListUtils.getPendingIntentFlags());
                AlarmManager mgr = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
                // RTC fires on wall-clock time, about 100 ms from now, and launches HomeActivity
                // after System.exit has ended the process, so the app starts fresh with the newly
                // stored language.
                mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
                System.exit(0);
            }
            // Reached only when listGroup is null, because System.exit does not return.
            dismiss();
        }
    };

    private View bottomSheet;

    /**
     * The peek height is only changed when the sheet is wider than tall, and is then the smaller
     * of the sheet's height and half the screen height: with a screen 1600 px high the cap is 800,
     * so a 600 px sheet peeks 600 and a 1000 px sheet peeks 800.
     */
    private void setupPeekHeight() {
        bottomSheet = findViewById(R.id.design_bottom_sheet);
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Resources resources = getContext().getResources();
                if (bottomSheet != null && resources != null && bottomSheet.getWidth() > bottomSheet.getHeight()) {
                    BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
                    int heightPx = ScreenUtils.getScreenHeight(activity) / 2;
                    if (behavior != null) {
                        if (heightPx > bottomSheet.getHeight()) {
                            behavior.setPeekHeight(bottomSheet.getHeight());
                        } else {
                            behavior.setPeekHeight(heightPx);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_change_language);
        // Makes the dialog window span the full width while its height follows the content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Binding must come before populateLanguages, which adds rows to listGroup.
        ButterKnife.bind(this);
        loadLanguages();
        populateLanguages();
        setupPeekHeight();
    }

}
