/*
 * Shows a video's resolutions as tappable rows in a bottom sheet, marks one as current, and hands
 * the tapped entry to ResolutionSelectListener before closing. The video must be set through the
 * chained setters before the dialog is first shown, because onCreate reads its resolution list
 * only once to build the rows. Row order matches list order, so a row's position is the index
 * passed to the listener.
 */
package com.jalrolix.mocha.ui.tabvideo.playVideo.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.api.util.ScreenUtils;
import app.util.ListUtils;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.model.tab_video.Resolution;
import com.jalrolix.mocha.model.tab_video.Video;

import java.util.ArrayList;

public class QualityVideoDialog extends BottomSheetDialog {
    @BindView(R.id.radio_group)
    LinearLayout radioGroup;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    private ResolutionSelectListener resolutionListener;
    private Activity activity;
    /**
     * Filled from the video in onCreate. It stays null when no video was set, and then there are
     * no rows to click.
     */
    private ArrayList<Resolution> resolutions;
    private Video video;
    private View bottomSheet;

    public QualityVideoDialog(@NonNull Activity context) {
        super(context);
        this.activity = context;
    }

    /**
     * Gives a row the checked icon and the selected text color; every other row keeps whatever the
     * row layout defines.
     */
    private void highlightChecked(ImageView view, TextView textView) {
        view.setImageResource(R.drawable.ic_checkbox_video);
        textView.setTextColor(ContextCompat.getColor(activity, R.color.videoColorSelect));
    }

    public QualityVideoDialog setVideo(Video video) {
        this.video = video;
        return this;
    }


    public QualityVideoDialog setResolutionListener(ResolutionSelectListener resolutionListener) {
        this.resolutionListener = resolutionListener;
        return this;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_quality_video);
        if (getWindow() != null) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Binding comes after setContentView because the generated binding looks up tv_title and
        // radio_group in the content view.
        ButterKnife.bind(this);
        if (video != null)
            resolutions = video.getListResolution();
        if (ListUtils.isNotEmpty(resolutions)) {
            String currentResolution = ApplicationController.getInstance().getCurrentLanguage();
            boolean isChecked = false;
            for (int i = resolutions.size() - 1; i >= 0; i--) {
                Resolution resolution = resolutions.get(i);
                View layout = LayoutInflater.from(activity).inflate(R.layout.layout_radio_button, null, false);
                layout.setOnClickListener(resolutionClickListener);
                layout.setId(i);
                TextView tvResolution = layout.findViewById(R.id.tv_check_box);
                ImageView ivCheckbox = layout.findViewById(R.id.iv_check_box);
                tvResolution.setText(resolution.getTitle());
                // The loop walks from the last resolution down to index 0, so the highest-index
                // key that matches the getCurrentLanguage value wins. If none matches, index 0 is
                // reached last and is highlighted. Example: with three entries and only index 1
                // matching, i=2 is left plain, i=1 is highlighted, and i=0 is skipped because
                // isChecked is already true.
                if (!isChecked && (currentResolution.equalsIgnoreCase(resolution.getKey()) || i == 0)) {
                    highlightChecked(ivCheckbox, tvResolution);
                    isChecked = true;
                }
                RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                radioGroup.addView(layout, 0, layoutParams);
            }
        }
        bottomSheet = findViewById(R.id.design_bottom_sheet);
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Resources resources = activity.getResources();
                if (bottomSheet == null || resources == null) return;
                if (bottomSheet.getWidth() > bottomSheet.getHeight()) {
                    BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(bottomSheet);
                    int screenHeight = ScreenUtils.getScreenHeight(activity);
                    int peekHeight = screenHeight / 2;
                    if (behavior != null) {
                        // The peek is the smaller of half the screen and the sheet's own height.
                        // On a 1080-pixel-tall screen the cap is 540, so a 400-pixel sheet peeks
                        // at 400 and a 700-pixel sheet peeks at 540.
                        if (peekHeight > bottomSheet.getHeight()) {
                            behavior.setPeekHeight(bottomSheet.getHeight());
                        } else {
                            behavior.setPeekHeight(peekHeight);
                        }
                    }
                }
            }
        });
    }

    private View.OnClickListener resolutionClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (resolutionListener != null && radioGroup != null) {
                // rows are prepended, so a row's child index equals its resolution index
                int pos = radioGroup.indexOfChild(v);
                // Clamps the position into the list range; indexOfChild returns -1 for a view
                // outside the container, which becomes 0.
                int checkedPos = Math.min(Math.max(pos, 0), resolutions.size() - 1);
                resolutionListener.onResolutionSelected(checkedPos, video, resolutions.get(checkedPos));
            }
            // Dismisses on every tap, even when no listener is set.
            dismiss();
        }
    };

    @Override
    public void show() {
        super.show();
    }

    public interface ResolutionSelectListener {
        /**
         * index is the resolution's position in the video's list, and resolution is the entry at
         * that position.
         */
        void onResolutionSelected(int index, Video video, Resolution resolution);
    }

}
