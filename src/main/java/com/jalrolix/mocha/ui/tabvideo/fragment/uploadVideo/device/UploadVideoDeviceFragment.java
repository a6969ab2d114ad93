/*
 * Drives a screen for uploading a video picked from the device: the user picks a file, fills in
 * title, description and category, and submits everything to the injected presenter. The presenter
 * calls back through the view interface to fill the category spinner, show, advance and hide a
 * progress dialog, report errors, and report success. Success closes the host activity one second
 * later. Cancelling the progress dialog opens a confirm dialog whose negative button cancels the
 * upload. The view fields exist only between onCreateView and onDestroyView, which is why several
 * callbacks check them for null.
 */
package com.jalrolix.mocha.ui.tabvideo.fragment.uploadVideo.device;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import app.api.util.CacheManager;
import app.video.api.VideoApi;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.helper.DeeplinkHandler;
import com.jalrolix.mocha.helper.PermissionHelper;
import com.jalrolix.mocha.ui.dialog.ConfirmDialog;
import com.jalrolix.mocha.ui.dialog.ValueCallback2;
import com.jalrolix.mocha.ui.tabvideo.BaseVideoFragment;
import com.jalrolix.mocha.ui.tabvideo.fragment.uploadVideo.NotifyUploadVideoOnMediaDialog;
import com.jalrolix.mocha.ui.ApplicationDialogHelper;
import com.jalrolix.mocha.v5.ui.ToastUtil;

import java.io.File;
import java.util.List;

import javax.inject.Inject;

/**
 * Fragment implementing the upload view callbacks, and also the spinner's selection listener once
 * categories are shown.
 */
@SuppressLint("SetTextI18n")
public class UploadVideoDeviceFragment extends BaseVideoFragment implements DeviceUploadView, AdapterView.OnItemSelectedListener {
    @Inject
    UploadVideoDevicePresenter presenter;
    @BindView(R.id.tvPathVideo)
    TextView tvPathVideo;
    @BindView(R.id.rePathVideo)
    LinearLayout rePathVideo;
    @BindView(R.id.tvLimitTitleVideo)
    TextView tvLimitTitleVideo;
    @BindView(R.id.edTitleVideo)
    EditText edTitleVideo;
    @BindView(R.id.tvLimitDescriptionVideo)
    TextView tvLimitDescriptionVideo;
    @BindView(R.id.edDescriptionVideo)
    EditText edDescriptionVideo;
    @BindView(R.id.spCategory)
    Spinner spCategory;
    @BindView(R.id.tvNotifyCategoryEmpty)
    TextView tvNotifyCategoryEmpty;
    @BindView(R.id.btnUpload)
    Button btnUpload;
    @BindView(R.id.ivPathVideo)
    Button ivPathVideo;
    @BindView(R.id.checkbox_upload_onmedia)
    CheckBox checkboxUploadOnmedia;
    @Inject
    VideoApi interactor;
    Unbinder unbinder;
    @BindView(R.id.tvTerm)
    TextView tvTerm;
    @BindView(R.id.tv_title)
    TextView tvTitleVideo;
    @BindView(R.id.tv_desc)
    TextView tvDescVideo;
    /**
     * Path resolved from the picked content URI; stays null until a file has been chosen.
     */
    private String videoPath;
    /**
     * Set by showLoading and cleared only by hideProgress, so updateProgress is ignored whenever
     * no dialog is showing.
     */
    private ApplicationDialogHelper progressDialog;
    private ConfirmDialog stopUploadDialog;
    /**
     * Guards finishAfterUpload so the activity is finished at most once.
     */
    private boolean finishCalled = false;
    /**
     * Lets onItemSelected skip the selection the spinner reports when its adapter is first set.
     */
    private boolean firstSelection = true;

    /**
     * Opens the warning dialog only when the box is unchecked and the cached flag is true; when
     * the flag has never been stored it defaults to TRUE.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (CacheManager.getInstance().get("ENABLE_NOTIFY_UPLOAD_VIDEO_ON_MEDIA", Boolean.class, Boolean.TRUE) && !isChecked) {
                showNotifyDialog();
            }
        }
    };

    private NotifyUploadVideoOnMediaDialog.Callback notifyDialogListener = new NotifyUploadVideoOnMediaDialog.Callback() {
        @Override
        public void onPositiveClick() {
            if (checkboxUploadOnmedia != null) {
                // Confirms the user's choice to stay unchecked. The box is already unchecked, so
                // no change event fires and the dialog does not reopen.
                checkboxUploadOnmedia.setChecked(false);
            }
        }

        @Override
        public void onNegativeClick() {
            if (checkboxUploadOnmedia != null) {
                // Re-checks the box. The listener then fires with isChecked true, so no new dialog
                // appears.
                checkboxUploadOnmedia.setChecked(true);
            }
        }

        @Override
        public void onSayAgainChanged(boolean isChecked) {
            // lưu ý phải đảo lại theo logic của checkbox, nếu không cơ chế có vấn đề
            CacheManager.getInstance().put("ENABLE_NOTIFY_UPLOAD_VIDEO_ON_MEDIA", !isChecked);
        }
    };

    public UploadVideoDeviceFragment() {
    }

    private void setupDescriptionInput() {
        // The counter is rewritten after every edit and shows the current length against 200;
        // nothing in this code enforces that limit.
        edDescriptionVideo.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                tvLimitDescriptionVideo.setText(edDescriptionVideo.getText().length() + "/200");
            }
        });
        // The first focus shows the description label and clears the hint; losing focus does not
        // undo either.
        edDescriptionVideo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (tvDescVideo != null && edDescriptionVideo != null) {
                        tvDescVideo.setVisibility(View.VISIBLE);
                        edDescriptionVideo.setHint("");
                    }
                }
            }
        });

    }

    private void setupTitleInput() {
        // Same counter pattern as the description, shown against 50.
        edTitleVideo.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                tvLimitTitleVideo.setText(edTitleVideo.getText().length() + "/50");
            }
        });

        edTitleVideo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (tvTitleVideo != null && edTitleVideo != null) {
                        tvTitleVideo.setVisibility(View.VISIBLE);
                        edTitleVideo.setHint("");
                    }
                }
            }
        });
    }

    /**
     * Prefers the media store's video picker and falls back to a generic any-type content chooser
     * when no app handles ACTION_PICK. Request code 1000 is the one onActivityResult checks.
     */
    private void pickVideoFile() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK,
                    android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            PackageManager manager = activity
                    .getPackageManager();
            if (intent.resolveActivity(manager) == null) {
                intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
            }
            startActivityForResult(intent, 1000);
        } catch (Exception ex) {
            Toast.makeText(ApplicationController.getInstance(),
                    R.string.error, Toast.LENGTH_LONG).show();
        }
    }

    private void showNotifyDialog() {
        NotifyUploadVideoOnMediaDialog reactionsPopup = new NotifyUploadVideoOnMediaDialog(activity);
        reactionsPopup.setTitleRes(R.string.title_notify_upload_video_on_media);
        reactionsPopup.setMessageRes(R.string.message_notify_upload_video_on_media);
        reactionsPopup.setCheckboxRes(R.string.say_again_notify_upload_video_on_media);
        reactionsPopup.setNegativeRes(R.string.negative_notify_upload_video_on_media);
        reactionsPopup.setPositiveRes(R.string.positive_notify_upload_video_on_media);
        reactionsPopup.setCallback(notifyDialogListener);
        reactionsPopup.show();
    }

    private void showStopUploadDialog() {
        // The negative button is the one that cancels the upload; the positive button only closes
        // the dialog.
        stopUploadDialog = new ConfirmDialog(activity, false);
        stopUploadDialog.setTitleText(getString(R.string.stop_upload_video));
        stopUploadDialog.setMessage(getString(R.string.stop_upload_video_desc));
        stopUploadDialog.setNegativeText(getString(R.string.btn_stop_upload_negative));
        stopUploadDialog.setPositiveText(getString(R.string.btn_stop_upload_positive));
        stopUploadDialog.setNegativeCallback(new ValueCallback2() {
            @Override
            public void onValue(Object object) {
                if (presenter == null) return;
                presenter.cancelUpload();
            }
        });
        stopUploadDialog.show();
    }

    @Override
    public void dismissLoading() {
        activity.dismissLoadingDialog();
    }

    @Override
    public void hideProgress() {
        if (isAdded() && progressDialog != null) {
            progressDialog.dismissAllowingStateLoss();
            progressDialog.dismiss();
            progressDialog = null;
        }

    }

    @Override
    public void showCategories(List<String> categories) {
        // Tạo ArrayAdapter với danh sách các danh mục
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter(activity, R.layout.simple_list_item_categories, categories);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Setting the adapter triggers an initial selection callback, which onItemSelected ignores
        // through firstSelection.
        spCategory.setAdapter(arrayAdapter);
        spCategory.setOnItemSelectedListener(this);

    }


    @Override
    public void showUploadSuccess() {
        if (stopUploadDialog != null) {
            stopUploadDialog.dismiss();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Disabling the button keeps a second upload from starting during the one-second wait
        // before the activity closes.
        btnUpload.setEnabled(false);
        // The Handler is bound to the calling thread's looper, so this must run on a thread that
        // has one, normally the main thread.
        new Handler().postDelayed(() -> {
            finishAfterUpload();
        }, 1000);
        // show toast success
        ToastUtil.showCustomImageToast(activity, getString(R.string.upload_video_success));
    }

    @Override
    public void showErrorRes(int resId) {
        activity.showErrorRes(resId);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The presenter is injected in onCreate, so start can safely run here, after injection and
        // after the views are bound.
        super.onActivityCreated(savedInstanceState);
        presenter.start();
        // The box is checked before the listener is attached, so this initial state never opens
        // the warning dialog.
        checkboxUploadOnmedia.setChecked(true);
        checkboxUploadOnmedia.setOnCheckedChangeListener(checkedChangeListener);
        setupDescriptionInput();
        setupTitleInput();
        tvTerm.setText(Html.fromHtml(getString(R.string.term_upload_video_get_money)));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only results from pickVideoFile's request code are handled; a cancelled pick does
        // nothing.
        if (resultCode == Activity.RESULT_OK && requestCode == 1000) {
            try {
                // A null data intent throws here, and the catch below turns that into the generic
                // error.
                Uri uri = data.getData();
                if (uri == null || !isVideoUri(uri)) {
                    showErrorRes(R.string.the_link_you_selected_is_not_a_video);
                    return;
                }
                // If the path comes back null, new File(null) throws, and the catch shows the
                // generic error instead of the file name.
                videoPath = getPathFromUri(uri);
                if (tvPathVideo != null) {
                    tvPathVideo.setText(new File(videoPath).getName());
                }
                if (ivPathVideo != null) {
                    ivPathVideo.setText(getResources().getString(R.string.change_file_video));
                    ivPathVideo.setTextColor(activity.getResources().getColor(R.color.v5_text));
                    ivPathVideo.setActivated(true);
                }
                // The upload button is enabled only after a file passes the video check.
                if (btnUpload != null) {
                    btnUpload.setEnabled(true);
                    btnUpload.setTextColor(activity.getResources().getColor(com.prisator.R.color.white));
                }

            } catch (Exception e) {
                Logger.e("UploadVideoDeviceFragme", e);
                showErrorRes(R.string.error);
            }
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onActivityCreated, which calls presenter.start.
        injector.injectUploadDevice(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_upload_video_device, container, false);
        // The returned unbinder is what onDestroyView uses to null the bound views.
        unbinder = ButterKnife.bind(this, view);

        return view;

    }

    @OnClick({R.id.tvTerm, R.id.btnUpload, R.id.ivPathVideo})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnUpload:
                // The category is passed as the spinner's raw selected item, which is null when no
                // categories were supplied. The path is null if no file has been picked.
                presenter.upload(checkboxUploadOnmedia.isChecked(), edTitleVideo.getText().toString(), edDescriptionVideo.getText().toString(),
                        videoPath, spCategory.getSelectedItem());

                break;
            case R.id.ivPathVideo:
                // The picker opens only when the helper reports that permission is already
                // granted; otherwise nothing happens on this click.
                if (PermissionHelper.requestStoragePermission((BaseSlidingFragmentActivity) getActivity())) {
                    pickVideoFile();
                }
                break;
            case R.id.tvTerm:
                DeeplinkHandler.getInstance().openUrl(activity, "mocha://survey?ref=http://m.video.example/theleupload.html");
                break;
        }

    }

    @Override
    public void showError(String message) {
        activity.showErrorMessage(message);
    }

    @Override
    public void showLoading() {
        // The dialog's cancel action does not stop the upload directly; it opens the confirm
        // dialog, and that dialog's negative button calls presenter.cancelUpload.
        progressDialog = ApplicationDialogHelper.newInstance(getString(R.string.download_video), false, new ApplicationDialogHelper.DialogListener() {
            @Override
            public void onMediaLoaded(MediaModel mediaModel) {
                // not use
            }

            @Override
            public void onCancel() {
                showStopUploadDialog();
            }
        }, null);
        progressDialog.show(getChildFragmentManager(), "UploadVideoDeviceFragme");
    }

    @Override
    public void updateProgress(int progress) {
        if (progressDialog == null) return;
        progressDialog.setProgress(progress);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls every bound view field, so callbacks arriving after this point must check views
        // for null.
        unbinder.unbind();
    }

    public void finishAfterUpload() {
        if (finishCalled) return;
        finishCalled = true;

        activity.finish();
    }

    /**
     * Queries only the DATA column and reads the first row. A null cursor returns null; an empty
     * cursor makes getString throw, which the caller's catch handles.
     */
    public String getPathFromUri(Uri uri) {
        String[] projection = {MediaStore.Video.Media.DATA};
        Cursor cursor = activity.managedQuery(uri, projection, null, null,
                null);
        if (cursor != null) {
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        }
        return null;
    }

    /**
     * Accepts a URI only when the retriever can open it and reports a video track. Any failure to
     * open or read the URI counts as not a video.
     */
    public boolean isVideoUri(Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(activity, uri);

            String hasVideo = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO);

            // Nếu có đoạn phim, có thể là một video hợp lệ
            return "yes".equals(hasVideo);
        } catch (Exception e) {
            // Nếu có lỗi xảy ra, có thể không phải là video hợp lệ
            return false;
        } finally {
            try {
                // Release runs on every path; any error it raises is swallowed so it cannot
                // replace the result.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // After the first call nothing further is done with the selection; the upload reads the
        // spinner's current item directly.
        if (firstSelection) {
            // Đây là lần chọn đầu tiên, bỏ qua phương thức
            firstSelection = false;
            return;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

}
