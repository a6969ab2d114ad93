/*
 * Lists the translation languages parsed from a JSON string resource and saves the user's choice.
 * onAttach reads the saved code and falls back to the account's default language. onCreateView
 * binds the views, turns the HTML description into text whose links open through DeeplinkHandler,
 * and calls loadLanguages, which fills the list and calls setupAdapter to mark the saved language.
 * When the user picks a row, the adapter's position callback moves the mark, saves the new code
 * and refreshes the list.
 */
package com.jalrolix.mocha.fragment.setting;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.listener.DebouncedClickListener;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.SettingActivity;
import com.jalrolix.mocha.adapter.LanguageAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.CountryCode;
import com.jalrolix.mocha.helper.DeeplinkHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the translation languages defined in a JSON string resource. The chosen code is stored
 * under PREF_LANGUAGE_TRANSLATE_SELECTED in the "com.jalrolix.reeng.app" preferences.
 */
public class TranslationSettingFragment extends Fragment {
    private static final String TAG = TranslationSettingFragment.class.getSimpleName();
    private ListView languageListView;
    /**
     * Entries are appended by loadLanguages; selectedIndex and the adapter's positions both refer
     * into this list.
     */
    private ArrayList<CountryCode> languages = new ArrayList<>();
    private LanguageAdapter languageAdapter;
    private ApplicationController application;
    private SettingActivity settingActivity;
    /**
     * Position of the selected language in languages, or -1 when the saved code is not in the
     * list.
     */
    private int selectedIndex;
    private Resources resources;
    private SharedPreferences preferences;
    private String selectedLanguage;
    private View backButtonView;

    public static TranslationSettingFragment newInstance() {
        TranslationSettingFragment fragment = new TranslationSettingFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Replaces a URLSpan with a ClickableSpan over the same range and flags, and adds a bg_mocha
     * colour span. The URLSpan is removed so that only the ClickableSpan handles a tap, which
     * opens the link in the setting activity.
     */
    private void applyClickableLink(SpannableStringBuilder tvgSpannable, URLSpan span) {
        int start = tvgSpannable.getSpanStart(span);
        int end = tvgSpannable.getSpanEnd(span);
        int flags = tvgSpannable.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                String url = span.getURL();
                DeeplinkHandler.getInstance().openUrl(settingActivity, url);
            }
        };
        tvgSpannable.setSpan(clickable, start, end, flags);
        tvgSpannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(application, R.color.bg_mocha)), start, end, flags);
        tvgSpannable.removeSpan(span);
    }

    private void setHtmlText(TextView textView, String input) {
        // Html.fromHtml returns a Spanned, so it is copied into a SpannableStringBuilder, whose
        // spans can be changed, before each URLSpan is replaced.
        Spanned s = Html.fromHtml(input);
        SpannableStringBuilder tvgSpannedString = new SpannableStringBuilder(s);
        URLSpan[] array = tvgSpannedString.getSpans(0, s.length(), URLSpan.class);
        for (URLSpan span : array) {
            applyClickableLink(tvgSpannedString, span);
        }
        textView.setText(tvgSpannedString);
    }

    @Override
    public void onAttach(Activity activity) {
        // The host must be a SettingActivity, or this cast throws.
        settingActivity = (SettingActivity) activity;
        application = (ApplicationController) settingActivity.getApplicationContext();
        resources = application.getResources();
        preferences = settingActivity.getSharedPreferences("com.jalrolix.reeng.app", Context.MODE_PRIVATE);
        String language = application.getAccountBusinessSafe().getDefaultLanguage();
        // If no language has been saved yet, the account's default language code is used.
        selectedLanguage = preferences.getString("PREF_LANGUAGE_TRANSLATE_SELECTED", language);
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_setting_translation, container, false);
        backButtonView = rootView.findViewById(R.id.iv_back);
        bindViews(rootView);
        loadLanguages();
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void loadLanguages() {
        // Expected shape: an object with "data", which holds a "languages" array of objects with
        // "language" and "name"; any entry missing either key is skipped.
        String response = resources.getString(R.string.list_language_translate);
        Logger.info(TAG, "response : " + response);
        try {
            JSONObject rootJson = new JSONObject(response);
            if (rootJson.has("data")) {
                JSONObject dataObj = rootJson.getJSONObject("data");
                if (dataObj.has("languages")) {
                    JSONArray listLanguageJson = dataObj.getJSONArray("languages");
                    if (listLanguageJson != null && listLanguageJson.length() > 0) {
                        for (int i = 0; i < listLanguageJson.length(); i++) {
                            JSONObject languageObj = listLanguageJson.getJSONObject(i);
                            if (languageObj.has("language") && languageObj.has("name")) {
                                String language = languageObj.getString("language");
                                String name = languageObj.getString("name");
                                languages.add(new CountryCode(language, name));
                            }
                        }
                    }
                    // Runs whenever the "languages" key exists, even when the array is empty; if
                    // "data" or "languages" is missing, or parsing throws, no adapter is set and
                    // the list shows nothing.
                    setupAdapter();
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "JSONException", e);
        }
    }

    private void setupAdapter() {
        // For example, if the saved code matches the third entry, index is 2, that entry is marked
        // selected and selectedIndex is 2.
        int index = indexOfLanguage(selectedLanguage);
        selectedIndex = index;
        if (index >= 0) {
            languages.get(index).setSelected(true);
        }
        LanguageAdapter.OnPositionSelectedListener mLanguageAdapter = position -> {
            // Choosing the row that is already selected does nothing.
            if (position != selectedIndex) {
                Logger.debug(TAG, "setOnItemClickListener: " + position);
                // No previous selection when the saved language is not in the list
                if (selectedIndex >= 0) {
                    languages.get(selectedIndex).setSelected(false);
                }
                selectedLanguage = languages.get(position).getLanguage();
                languages.get(position).setSelected(true);
                selectedIndex = position;
                // The new code is saved with apply, so later reads of the same preferences see it.
                preferences.edit().putString("PREF_LANGUAGE_TRANSLATE_SELECTED", selectedLanguage).apply();
                languageAdapter.notifyDataSetChanged();
            }
        };
        languageAdapter = new LanguageAdapter(settingActivity, languages, mLanguageAdapter);
        languageListView.setAdapter(languageAdapter);

    }

    /**
     * Uses an exact String.equals match, so a code that differs only by case is not found, and the
     * method returns -1.
     */
    private int indexOfLanguage(String language) {
        for (int i = 0; i < languages.size(); i++) {
            if (languages.get(i).getLanguage().equals(language)) {
                return i;
            }
        }
        return -1;
    }

    private void bindViews(View rootView) {
        languageListView = rootView.findViewById(R.id.list_language);
        TextView tvDesTranslate = (TextView) rootView.findViewById(R.id.tvDesTranslate);
        // LinkMovementMethod is needed for the ClickableSpans set by setHtmlText to receive taps.
        tvDesTranslate.setMovementMethod(LinkMovementMethod.getInstance());
        setHtmlText(tvDesTranslate, resources.getString(R.string.des_translate));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // backButtonView is set in onCreateView, which runs before onActivityCreated, so it is not
        // null here.
        backButtonView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (settingActivity != null) {
                    settingActivity.onBackPressed();
                }
            }
        });
    }
}
