/*
 * Fills the About screen with the installed version name and wires up four rows. Terms and privacy
 * open web pages through the host, report opens the report screen through the settings activity,
 * and rate opens the store listing. setupView takes the host as OnFragmentSettingListener only
 * when it implements that interface; otherwise the two web rows do nothing.
 */
package com.jalrolix.mocha.fragment.setting;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.lumitel.superapp.R;

/**
 * About the app: its version, the terms and privacy policy pages, rating it in the store and
 * reporting a problem.
 */
public class AboutFragment extends BaseSettingFragment implements View.OnClickListener {
    private OnFragmentSettingListener listener;

    public static AboutFragment newInstance() {
        return new AboutFragment();
    }

    @Override
    protected void setupView(View root) {
        setTitle(R.string.setting_about);
        if (getActivity() instanceof OnFragmentSettingListener) {
            listener = (OnFragmentSettingListener) getActivity();
        }
        TextView versionText = root.findViewById(R.id.tvVersion);
        // If the package lookup fails, the version line is hidden rather than shown blank.
        try {
            String version = requireContext().getPackageManager()
                    .getPackageInfo(requireContext().getPackageName(), 0).versionName;
            versionText.setText(getString(R.string.setting_about_version, version));
        } catch (PackageManager.NameNotFoundException e) {
            versionText.setVisibility(View.GONE);
        }
        root.findViewById(R.id.setting_about_term).setOnClickListener(this);
        root.findViewById(R.id.setting_about_policy).setOnClickListener(this);
        root.findViewById(R.id.setting_about_rate).setOnClickListener(this);
        root.findViewById(R.id.setting_about_report).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.setting_about_term:
                if (listener != null) listener.openWebPage(getString(R.string.url_term_of_use), R.string.setting_term_of_use);
                break;
            case R.id.setting_about_policy:
                if (listener != null) listener.openWebPage(getString(R.string.url_privacy_policy), R.string.setting_privacy_policy);
                break;
            case R.id.setting_about_report:
                // settingActivity comes from BaseSettingFragment. When it is null, the tap is
                // ignored.
                if (settingActivity != null) settingActivity.showReportFragment();
                break;
            case R.id.setting_about_rate:
                // Tries the store app's market scheme first. If no activity handles it, the
                // ActivityNotFoundException leads to the same listing on the Play Store website.
                String packageName = requireContext().getPackageName();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                }
                break;
        }
    }

    @Override
    public String getScreenName() {
        return AboutFragment.class.getSimpleName();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_about_v5;
    }

    public interface OnFragmentSettingListener {
        /**
         * titleId is a string resource for the page title, as the terms and privacy rows pass it.
         */
        void openWebPage(String url, int titleId);
    }
}
