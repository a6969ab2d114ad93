/*
 * Lets a user pick a report reason for a video and sends it through the app's VideoApi when the
 * positive button is pressed. Each reason is a radio button whose visible label maps to a fixed
 * code, so the chosen label is both the lookup key and the text sent with the code. The video and
 * heading must be set before the dialog is created, and either button closes it.
 */
package com.jalrolix.mocha.ui.tabvideo.playVideo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.video.api.VideoApi;
import app.util.ListUtils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.model.tab_video.Video;

import java.util.HashMap;
import java.util.Map;

public class ReportVideoDialog extends Dialog {
    String title;
    @BindView(R.id.rg_report)
    RadioGroup rgReport;
    @BindView(R.id.scroll_view)
    NestedScrollView scrollView;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    private Video video;
    private Context context;
    private VideoApi reportService;
    /**
     * Keys are localized label strings, so each radio button's text in the layout has to equal one
     * of these strings for the lookup to find a code.
     */
    private Map<String, String> reasons = new HashMap<>();

    public ReportVideoDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        ApplicationController app = ApplicationController.getInstance();
        // Without the application instance there is no service, and submitReport then returns
        // without sending.
        if (app != null) {
            this.reportService = app.getAppComponent().getVideoApi();
        }
        reasons.put(context.getString(R.string.report_lag), "RP07");
        reasons.put(context.getString(R.string.report_license), "RP05");
        reasons.put(context.getString(R.string.report_misleading), "RP06");
        reasons.put(context.getString(R.string.report_violence), "RP02");
        reasons.put(context.getString(R.string.report_reactionary), "RP03");
        reasons.put(context.getString(R.string.report_sex), "RP01");
    }

    @OnClick({R.id.btn_negative, R.id.btn_positive})
    public void onViewClicked(View view) {
        // Positive sends the report first; both buttons then close the dialog.
        if (view.getId() == R.id.btn_positive) {
            submitReport();
        }
        dismiss();
    }

    private void submitReport() {
        if (rgReport == null || reasons == null || reportService == null || video == null)
            return;

        int checkedRadioButtonId = rgReport.getCheckedRadioButtonId();
        RadioButton radioButton = rgReport.findViewById(checkedRadioButtonId);
        String text = radioButton.getText().toString();
        // A label with no entry in the map yields a null code, which is passed on as is.
        String code = reasons.get(text);
        reportService.reportVideo(video.getId(), video.getTitle(), video.getLink(), video.getOriginalPath(), code, text);
        if (context == null) return;

        // The toast is shown right after the reportVideo call, without checking any outcome of it.
        Toast.makeText(context, context.getString(R.string.report_sent_succesfully), Toast.LENGTH_LONG).show();
    }

    public ReportVideoDialog setVideo(Video video) {
        this.video = video;
        return this;
    }

    public ReportVideoDialog setHeading(String title) {
        this.title = title;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_report_video);
        ButterKnife.bind(this);
        Resources resources = getContext().getResources();
        // In landscape the scroll area holding the reasons is fixed at 200dp, converted to pixels
        // for the current display.
        if (resources != null && resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
            layoutParams.height = ListUtils.dpToPx(200, resources);
            scrollView.setLayoutParams(layoutParams);
        }
        // The heading from setHeading replaces the layout's title only when one was given.
        if (tvTitle != null && title != null) {
            tvTitle.setText(title);
        }
    }
}
