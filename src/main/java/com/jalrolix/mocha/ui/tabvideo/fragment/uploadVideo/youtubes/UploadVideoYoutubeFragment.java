/*
 * Screen for submitting a video link. It shows the presenter's categories in a spinner and sends
 * the link text, the on-media checkbox state and the selected spinner item to the presenter when
 * upload is pressed. The presenter is injected in onCreate and the views are bound in
 * onCreateView, and only then does onActivityCreated request the categories. Unticking the
 * on-media box may open a dialog whose buttons set the box and whose own checkbox controls whether
 * the dialog appears again. After a successful upload, the hosting activity is finished once, by
 * whichever comes first of a timer or the success dialog.
 */
package com.jalrolix.mocha.ui.tabvideo.fragment.uploadVideo.youtubes;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import app.api.util.CacheManager;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.helper.DeeplinkHandler;
import com.jalrolix.mocha.ui.dialog.ConfirmDialog;
import com.jalrolix.mocha.ui.dialog.DismissListener;
import com.jalrolix.mocha.ui.dialog.ValueListener;
import com.jalrolix.mocha.ui.tabvideo.BaseVideoFragment;
import com.jalrolix.mocha.ui.tabvideo.fragment.uploadVideo.NotifyUploadVideoOnMediaDialog;

import java.util.List;

import javax.inject.Inject;

public class UploadVideoYoutubeFragment extends BaseVideoFragment implements YoutubeUploadView, AdapterView.OnItemSelectedListener {
    @Inject
    UploadYoutubePresenter presenter;
    @BindView(R.id.edLinkYouTube)
    EditText edLinkYouTube;
    @BindView(R.id.spCategory)
    Spinner spCategory;
    @BindView(R.id.btnUpload)
    Button btnUpload;
    @BindView(R.id.tvNotifyCategoryEmpty)
    TextView tvNotifyCategoryEmpty;
    @BindView(R.id.checkbox_upload_onmedia)
    CheckBox checkboxUploadOnmedia;
    Unbinder unbinder;
    /**
     * Guards finishActivitySafely so that the timer, the positive button and the dismiss callback
     * together finish the activity only once.
     */
    private boolean finishCalled = false;
    /**
     * The spinner reports a selection when its adapter is first set; this flag ignores that one,
     * so the empty-category notice does not appear before the user chooses.
     */
    private boolean skipFirstSelection = true;
    @BindView(R.id.tvTerm)
    TextView tvTerm;
    private CompoundButton.OnCheckedChangeListener onMediaCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The dialog appears only when the box is cleared and the cached preference, which
            // defaults to true, still allows it; ticking the box never prompts.
            if(CacheManager.getInstance().getValue("ENABLE_NOTIFY_UPLOAD_VIDEO_ON_MEDIA", Boolean.class, true) && !isChecked) {
                showNotifyOnMediaDialog();
            }
        }
    };

    private void showNotifyOnMediaDialog() {
        NotifyUploadVideoOnMediaDialog dialog = new NotifyUploadVideoOnMediaDialog(activity);
        dialog.setTitleRes(R.string.title_notify_upload_video_on_media);
        dialog.setMessageRes(R.string.message_notify_upload_video_on_media);
        dialog.setCheckboxRes(R.string.say_again_notify_upload_video_on_media);
        dialog.setNegativeRes(R.string.negative_notify_upload_video_on_media);
        dialog.setPositiveRes(R.string.positive_notify_upload_video_on_media);
        dialog.setCallback(notifyDialogListener);
        dialog.show();
    }

    @Override
    public void onUploadSuccess() {
        // new Handler() posts to the current thread's looper, and after 10000 ms, that is 10
        // seconds, the activity is finished even if the dialog is still open.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finishActivitySafely();
            }
        }, 10000);

        ConfirmDialog confirmDialog = new ConfirmDialog(activity, false);
        confirmDialog.setTitleText(getString(R.string.notification));
        confirmDialog.setMessage(getString(R.string.upload_video_success));
        confirmDialog.setPositiveText(getString(R.string.close));
        confirmDialog.setPositiveCallback(new ValueListener<Object>() {
            @Override
            public void onValue(Object o) {
                finishActivitySafely();
            }
        });
        confirmDialog.setDismissCallback(new DismissListener() {
            @Override
            public void onDismiss() {
                finishActivitySafely();
            }
        });
        confirmDialog.show();
    }

    @Override
    public void hideProgress() {
        activity.hideLoading();
    }

    @Override
    public void showCategories(List<String> cateName) {

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(activity, R.layout.simple_list_item_categories, cateName);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spCategory.setOnItemSelectedListener(this);
        // attach the adapter to the spinner
        spCategory.setAdapter(dataAdapter);
    }

    @Override
    public void showCategoryEmpty() {
        tvNotifyCategoryEmpty.setVisibility(View.VISIBLE);
    }

    @Override
    public void showErrorRes(int e) {
        activity.showErrorRes(e);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        presenter.loadCategories();
        // Ticking the box before attaching the listener keeps this initial setChecked from opening
        // the on-media dialog.
        checkboxUploadOnmedia.setChecked(true);
        checkboxUploadOnmedia.setOnCheckedChangeListener(onMediaCheckListener);
        tvTerm.setPaintFlags(tvTerm.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        injector.injectUploadYoutube(this);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_upload_video_youtube, container, false);
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views, which is why the dialog callbacks below check the checkbox for
        // null before using it.
        unbinder.unbind();
    }

    @OnClick({R.id.btnUpload, R.id.tvTerm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnUpload:
                // getSelectedItem returns the spinner's label string, including the hint at
                // position 0, which the presenter then matches against category names.
                presenter.submitLink(edLinkYouTube.getText().toString(), checkboxUploadOnmedia.isChecked(), spCategory.getSelectedItem());
                break;
            case R.id.tvTerm:
                DeeplinkHandler.getInstance().openUrl(activity, "mocha://survey?ref=http://terms.example/theleupload.html");
                break;
        }
    }

    @Override
    public void showError(String e) {
        Logger.log(UploadVideoYoutubeFragment.class.getSimpleName(), "showMessage: " + e);
        activity.showErrorMessage(e);
    }

    @Override
    public void showLoading() {
        activity.showLoadingDialog("", R.string.loading);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        if (skipFirstSelection) {
            skipFirstSelection = false;
            return;
        }
        // Position 0 is the hint entry, so only positions above 0 hide the notice.
        if (i > 0)
            tvNotifyCategoryEmpty.setVisibility(View.INVISIBLE);
        else
            tvNotifyCategoryEmpty.setVisibility(View.VISIBLE);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    private NotifyUploadVideoOnMediaDialog.Callback notifyDialogListener = new NotifyUploadVideoOnMediaDialog.Callback() {
        @Override
        public void onNegativeClick() {
            // Restoring the tick fires the listener with true, which shows no dialog.
            if(checkboxUploadOnmedia != null) {
                checkboxUploadOnmedia.setChecked(true);
            }
        }

        @Override
        public void onPositiveClick() {
            // The box was already cleared when the dialog opened, so setting it false again fires
            // no change event.
            if(checkboxUploadOnmedia != null) {
                checkboxUploadOnmedia.setChecked(false);
            }
        }

        @Override
        public void onSayAgainChanged(boolean checkedAgain) {
            // Stored inverted: a true checkedAgain stores false, which stops onMediaCheckListener
            // from showing the dialog on later unticks.
            CacheManager.getInstance().putValue("ENABLE_NOTIFY_UPLOAD_VIDEO_ON_MEDIA", !checkedAgain);
        }
    };
    public void finishActivitySafely() {
        if (finishCalled) return;
        finishCalled = true;
        activity.finish();
    }
}
