/*
 * Collects a feedback text and up to five screenshots, uploads each screenshot, then sends the
 * text with the upload codes and closes the screen. Images come back from ImageBrowserActivity
 * through onActivityResult and are merged into imagePaths. A send click validates the text. It
 * then either schedules the send at once or uploads every image first. Each upload callback stores
 * a code per path in uploadCodes and counts toward totalUploads. Once all uploads have reported,
 * sendRunnable runs after a short delay, checks that UploadManager has no task still in progress,
 * and submits. Static runnables and listeners hold the activity in a field that onDestroy clears,
 * so late posts do nothing.
 */
package com.jalrolix.mocha.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;
import butterknife.Unbinder;

import app.util.ListUtils;

import api.callback.FileService;
import api.callback.FileServiceImpl;
import api.callback.ProgressCallback;

import com.google.android.material.textfield.TextInputEditText;
import com.hoanganhtuan95ptit.upload.UploadManager;
import com.hoanganhtuan95ptit.upload.UploadTask;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.feedback.FeedbackImageAdapter;
import com.jalrolix.mocha.adapter.feedback.ImageSpacingDecoration;
import com.jalrolix.mocha.ui.dialog.ValueCallback3;
import com.jalrolix.mocha.ui.tabvideo.BaseActivity;
import com.jalrolix.mocha.v5.basedialog.BaseDialog;
import com.jalrolix.mocha.v5.dialog.ConfirmDialog;

import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity {

    /**
     * Identifies the picker result; onActivityResult ignores results carrying any other request
     * code.
     */
    private static final int RequestCodePickImage = 1016;

    private Unbinder unbinder;
    @BindView(R.id.edtInputFeedback)
    TextInputEditText etContent;
    @BindView(R.id.recyclerViewImageFeedback)
    RecyclerView recPhoto;

    private FeedbackImageAdapter photoAdapter;

    private ArrayList<String> imagePaths;

    @BindView(R.id.tvSend)
    AppCompatTextView tvSend;
    @BindView(R.id.icBackToolbar)
    AppCompatImageView ivBack;
    @BindView(R.id.tvSendImageFeedback)
    AppCompatTextView tvSendImageFeedback;

    /**
     * Mirrors the grid: the selected paths, then Integer placeholders up to five entries, then a
     * trailing -1.
     */
    private ArrayList<Object> gridItems;
    private ActivityHolder activityHolder;
    @Nullable
    private FinishRunnable finishRunnable;
    @Nullable
    private SendRunnable sendRunnable;
    @Nullable
    private FinishListener finishListener;
    private int selectedPosition;
    /**
     * Maps a local image path to the "code" string from its upload response; submitFeedback looks
     * the codes up by path.
     */
    private Map<String, String> uploadCodes;
    /**
     * Counts uploads that ended in either completion or error; when it equals totalUploads, the
     * send is scheduled.
     */
    private int completedUploads;
    private int totalUploads;
    private FileService feedbackService;

    @OnClick(R.id.icBackToolbar)
    public void onIvBackClicked() {
        finish();
    }

    private static class ActivityHolder {
        void setActivity(@Nullable FeedbackActivity activity) {
        }
    }

    /**
     * Runs the send check through a field rather than an inner-class reference, so clearing the
     * field in onDestroy turns a pending post into a no-op.
     */
    private static class SendRunnable implements Runnable {
        @Nullable
        private FeedbackActivity activity;

        void setActivity(@Nullable FeedbackActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            final FeedbackActivity fragment = activity;
            if (fragment != null) fragment.sendFeedbackWhenUploaded();
        }
    }

    /**
     * On any value, cancels a pending finishRunnable and closes the activity, provided the
     * activity field has not been cleared.
     */
    private static class FinishListener implements ValueCallback3<Object> {
        @Nullable
        private FeedbackActivity activity;

        @Override
        public void onValue(Object result) {
            final FeedbackActivity fragment = activity;
            if (fragment != null) {
                fragment.recPhoto.removeCallbacks(fragment.finishRunnable);
                fragment.finish();
            }
        }

        void setActivity(@Nullable FeedbackActivity activity) {
            this.activity = activity;
        }
    }

    /**
     * Posted 15 s after submitting, so the screen closes even if the user never presses the dialog
     * button.
     */
    private static class FinishRunnable implements Runnable {
        @Nullable
        private FeedbackActivity activity;

        void setActivity(@Nullable FeedbackActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            final BaseSlidingFragmentActivity fragment = activity;
            if (fragment != null) fragment.finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTransparentStatusBar();
        setContentView(R.layout.activity_feedback_v5);
        // Binding must come before initViews, which reads the bound views.
        unbinder = ButterKnife.bind(this);
        feedbackService = new FileServiceImpl();
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Callbacks are detached and removed before unbind, because unbind sets recPhoto to null
        // and removeCallbacks needs it.
        if (finishListener != null) finishListener.setActivity(null);
        if (sendRunnable != null) {
            sendRunnable.setActivity(null);
            recPhoto.removeCallbacks(sendRunnable);
        }
        if (finishRunnable != null) {
            finishRunnable.setActivity(null);
            recPhoto.removeCallbacks(finishRunnable);
        }
        if (activityHolder != null) activityHolder.setActivity(null);
        if (photoAdapter != null) {
            photoAdapter.release();
            photoAdapter = null;
        }
        if (unbinder != null) unbinder.unbind();
        super.onDestroy();
    }

    private void initViews() {
        // OR-ing in the underline flag keeps any paint flags already set on the text.
        tvSend.setPaintFlags(tvSend.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvSend.setText(R.string.send);

        gridItems = new ArrayList<>();
        imagePaths = new ArrayList<>();
        uploadCodes = new HashMap<>();
        activityHolder = new ActivityHolder();
        activityHolder.setActivity(this);
        finishRunnable = new FinishRunnable();
        finishRunnable.setActivity(this);
        sendRunnable = new SendRunnable();
        sendRunnable.setActivity(this);
        finishListener = new FinishListener();
        finishListener.setActivity(this);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
        recPhoto.setLayoutManager(gridLayoutManager);
        recPhoto.addItemDecoration(new ImageSpacingDecoration(10, false, 3));
        photoAdapter = new FeedbackImageAdapter(this);
        recPhoto.setNestedScrollingEnabled(false);
        recPhoto.setAdapter(photoAdapter);
        // Pads with Integer placeholders to five entries. For example, with 2 paths the loop adds
        // 2, 3 and 4, then -1 is added, giving [p1, p2, 2, 3, 4, -1].
        for (int i = gridItems.size(); i < 5; i++) {
            gridItems.add(i);
        }
        gridItems.add(-1);
        // The adapter emits the clicked position as an Integer; it is stored before the picker
        // opens.
        photoAdapter.getAddClicks().subscribe(new Consumer() {
            @Override
            public void accept(Object t) throws Exception {
                selectedPosition = (Integer) t;
                openImagePicker();
            }
        });
        photoAdapter.getRemoveClicks().subscribe(new Consumer<String>() {
            @Override
            public void accept(String imgPath) throws Exception {
                removeImage(imgPath);
            }
        });
        // Shows the count as "n/5", which starts at 0 because no image is selected yet.
        tvSendImageFeedback.setText(getString(R.string.feedback_send_us_your_screenshots) + " " + imagePaths.size() + "/5");
    }

    /**
     * Removes the first equal path, refreshes the counter and rebuilds gridItems with the same
     * padding as initViews.
     */
    private void removeImage(String imgPath) {
        imagePaths.remove(imgPath);
        tvSendImageFeedback.setText(getString(R.string.feedback_send_us_your_screenshots) + " " + imagePaths.size() + "/5");

        gridItems.clear();
        gridItems.addAll(imagePaths);
        for (int i = gridItems.size(); i < 5; i++) {
            gridItems.add(i);
        }
        gridItems.add(-1);
    }

    private void openImagePicker() {
        Intent intent = new Intent(getApplicationContext(),
                ImageBrowserActivity.class);
        intent.putExtra("param_action", "action.SIMPLE_PICK");
        intent.putExtra("path_root", "/");
        intent.putExtra("accept_text",
                getResources().getString(R.string.action_done));
        intent.putExtra("show_take_and_gallery", 0);
        intent.putExtra("crop_size", 0);
        // Limits the picker to the remaining slots: with 3 images already chosen, it may return at
        // most 2.
        intent.putExtra("max_images", 5 - imagePaths.size());
        // A second putExtra under the same key replaces the first, so the picker receives
        // MULTIPLE_PICK.
        intent.putExtra("param_action", "action.MULTIPLE_PICK");
        startActivityForResult(intent, RequestCodePickImage);
    }

    public static void start(BaseSlidingFragmentActivity activity) {
        Intent intent = new Intent(activity, FeedbackActivity.class);
        activity.startActivity(intent);
    }

    private void scheduleSendFeedback() {
        // Removing the pending post first means repeated calls within 300 ms result in a single
        // run.
        recPhoto.removeCallbacks(sendRunnable);
        recPhoto.postDelayed(sendRunnable, 300L);
    }

    /**
     * If any image's UploadManager task is still in PROGRESS, nothing is sent; another
     * scheduleSendFeedback call is then required. With no images, it sends the text with an empty
     * path list.
     */
    private void sendFeedbackWhenUploaded() {
        if (ListUtils.isNotEmpty(imagePaths)) {
            boolean isUploading = false;
            for (String path : imagePaths) {
                UploadTask uploadTask = UploadManager.getInstance().getTask(path);
                if (uploadTask != null && uploadTask.getStatus() == UploadTask.Status.PROGRESS) {
                    isUploading = true;
                    break;
                }
            }
            if (!isUploading) {
                submitFeedback(etContent.getText().toString(), imagePaths);
            }
        } else {
            submitFeedback(etContent.getText().toString(), new ArrayList<>());
        }
    }

    /**
     * Shows the success dialog before the request is made. Pressing OK finishes the activity, and
     * finishRunnable does the same after 15 s. A path with no stored code adds null to the list,
     * because HashMap.get returns null for a missing key.
     */
    private void submitFeedback(String content, ArrayList<String> paths) {
        dismissLoadingDialog();
        ConfirmDialog.ConfirmDialogBuilder builder = new ConfirmDialog.ConfirmDialogBuilder(1);
        builder.setTitle(getString(R.string.feedback_title_notify));
        builder.setMessage(getString(R.string.feedback_title_notify_send_feedback_success));
        builder.setButtonText(R.string.ok);
        ConfirmDialog confirmDialog = builder.build();
        confirmDialog.setListener(new BaseDialog.Listener() {
            @Override
            public void onOptionSelected(int option) {
                finish();
            }

            @Override
            public void onCancel() {

            }
        });
        confirmDialog.show(getSupportFragmentManager(), "");
        recPhoto.removeCallbacks(finishRunnable);
        recPhoto.postDelayed(finishRunnable, 15_000);
        ArrayList<String> codes = new ArrayList<>();
        if(ListUtils.isNotEmpty(paths)){
            for(String path : paths){
                codes.add(uploadCodes.get(path));
            }
        }
        feedbackService.sendFeedback(content,codes);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns early on a cancelled pick, missing data or a foreign request code.
        if (data == null || resultCode != Activity.RESULT_OK || requestCode != RequestCodePickImage) {
            return;
        }
        ArrayList<String> paths = data.getStringArrayListExtra("data");
        if (ListUtils.isNotEmpty(paths)) {
            // Removing then re-adding avoids duplicates. For example, [a, b] picked with [b, c]
            // becomes [a] and then [a, b, c].
            imagePaths.removeAll(paths);
            imagePaths.addAll(paths);
            tvSendImageFeedback.setText(getString(R.string.feedback_send_us_your_screenshots) + " " + imagePaths.size() + "/5");

            gridItems.clear();
            gridItems.addAll(imagePaths);
            for (int i = gridItems.size(); i < 5; i++) {
                gridItems.add(i);
            }
            gridItems.add(-1);
            photoAdapter.addImages(paths);
        }
    }

    @OnClick(R.id.tvSend)
    @Optional
    public void onBtnSendFeedbackClicked() {
        // Text that is null or only whitespace shows a notice and stops without sending.
        if (etContent.getText() == null || etContent.getText().toString().trim().length() <= 0) {
            ConfirmDialog.ConfirmDialogBuilder builder = new ConfirmDialog.ConfirmDialogBuilder(1);
            builder.setTitle(getString(R.string.notification));
            builder.setMessage(getString(R.string.feedback_title_notify_not_content));
            builder.setButtonText(R.string.close);
            ConfirmDialog confirmDialog = builder.build();
            confirmDialog.show(getSupportFragmentManager(), "");
            return;
        }
        if (imagePaths == null || imagePaths.size() <= 0) {
            scheduleSendFeedback();
        } else {
            showLoadingDialogRes("", R.string.loading);
            // The total is set before any upload starts, so every callback compares against the
            // full count.
            totalUploads = imagePaths.size();
            for (String path : imagePaths) {
                uploadImage(this, path, -1);
            }
        }
    }

    /**
     * Registers the path with UploadManager, whose task for that path is what
     * sendFeedbackWhenUploaded inspects. It then uploads through feedbackService. Each callback
     * reaches the activity through a WeakReference and returns early if the activity has been
     * collected.
     */
    private static void uploadImage(FeedbackActivity activity, String path, int position) {
        WeakReference<FeedbackActivity> reference = new WeakReference<>(activity);
        UploadManager.getInstance().upload(path,null);

        FeedbackActivity receiver = reference.get();
        if(receiver == null) return;

        receiver.feedbackService.uploadImage(path, new ProgressCallback<String>() {
            @Override
            public void onResult(String progress, String result) throws JSONException {
                // A malformed result throws JSONException out of onResult, which declares it.
                JSONObject object = new JSONObject(result);

                FeedbackActivity receiver = reference.get();
                if(receiver == null) return;

                // The code is kept only while the path is still selected, so a result for an image
                // removed in the meantime is dropped.
                if (receiver.imagePaths.contains(path)) {
                    receiver.uploadCodes.put(path, object.optString("code"));
                }
            }

            @Override
            public void onProgress(float progress) {

            }

            @Override
            public void onComplete() {
                // Removing the task ends its PROGRESS status in UploadManager before the count is
                // checked.
                UploadManager.getInstance().remove(path);

                FeedbackActivity receiver = reference.get();
                if(receiver == null) return;

                receiver.completedUploads++;
                if (receiver.completedUploads == receiver.totalUploads) {
                    receiver.scheduleSendFeedback();
                }
            }

            @Override
            public void onError(String message) {
                FeedbackActivity receiver = reference.get();
                if(receiver == null) return;

                // Errors count toward the total, so one failed image does not block sending.
                // scheduleSendFeedback only posts with a 300 ms delay, so removeImage below runs
                // before the send reads imagePaths.
                receiver.completedUploads++;
                if (receiver.completedUploads == receiver.totalUploads) {
                    receiver.scheduleSendFeedback();
                }
                receiver.removeImage(path);

                receiver.showErrorRes(R.string.e500_internal_server_error);
            }
        });
    }

    @Override
    protected void onPause() {
        // Hides the soft keyboard for the input field whenever the screen pauses.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(etContent.getWindowToken(), 0);
        super.onPause();
    }
}
