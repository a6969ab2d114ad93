/*
 * Collects a typed problem description and, when the send button is pressed, reports it through
 * ReportHelper under the tag "report_problem". sendReport checks, in order, that the settings
 * activity exists, that the trimmed text is not empty, and that the network is available. Only
 * then does it report, confirm with a toast, hide the keyboard and go back through the host's
 * ReportListener.
 */
package com.jalrolix.mocha.fragment.setting;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.helper.api.ReportHelper;

/**
 * Report a problem: the typed description is sent to the error report service, then the screen
 * closes.
 */
public class ReportSettingFragment extends BaseSettingFragment {
    private EditText contentInput;

    public static ReportSettingFragment newInstance() {
        return new ReportSettingFragment();
    }

    @Override
    protected void setupView(View root) {
        setTitle(R.string.setting_report);
        contentInput = root.findViewById(R.id.edtReportContent);
        root.findViewById(R.id.btnSendReport).setOnClickListener(v -> sendReport());
    }

    private void sendReport() {
        if (settingActivity == null) return;
        // The text is trimmed, so text of only spaces counts as empty.
        String content = contentInput.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            settingActivity.showToast(R.string.setting_report_empty);
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(settingActivity)) {
            settingActivity.showMessageOnUi(getString(R.string.error_internet_disconnect), Toast.LENGTH_SHORT);
            return;
        }
        // The success toast is shown as soon as this call returns, with no result checked.
        ReportHelper.reportError(app, "report_problem", content);
        settingActivity.showToast(R.string.report_sent_succesfully);
        // The host must also implement ReportListener, because the next step casts it to that
        // type.
        settingActivity.hideKeyboard();
        ((ReportListener) settingActivity).onBackPressed();
    }

    @Override
    public String getScreenName() {
        return ReportSettingFragment.class.getSimpleName();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_report_setting_v5;
    }

    /**
     * The host leaves the report screen once the report is sent.
     */
    public interface ReportListener {
        void onBackPressed();
    }
}
