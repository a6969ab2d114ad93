/*
 * A full-screen, transparent preview of a sticker page. On first creation it draws the given
 * StickerView into a bitmap, shows that bitmap, and asks GuestBookManager for the page's vote
 * count and state. Footer buttons close the dialog, save the bitmap as a jpg, cast a vote, or
 * share the bitmap to Facebook. Vote results come back through callbacks that store voteCount and
 * voteState and then redraw the footer through updateVoteView. The host must be a
 * BaseSlidingFragmentActivity, and the bitmap belongs to the dialog and is recycled when its view
 * is destroyed.
 */
package com.jalrolix.mocha.ui.guestbook;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import app.util.Logger;

import com.android.editor.sticker.StickerView;
import com.android.editor.sticker.utils.PreviewImageView;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.api.GuestBookManager;
import com.jalrolix.mocha.helper.image.ImageManager;

public class GuestBookPreviewDialog extends DialogFragment implements View.OnClickListener {
    private static final String TAG = GuestBookPreviewDialog.class.getSimpleName();
    /**
     * Obtained in onViewCreated; it loads vote details and sends votes for stickerId.
     */
    private GuestBookManager stickerHelper;
    private ApplicationController controller;
    private BaseSlidingFragmentActivity activity;
    private Resources resources;
    /**
     * Held by reference from newInstance; captureSticker draws it as it is at that moment.
     */
    protected StickerView stickerView;
    protected String stickerId;

    private PreviewImageView previewImage;
    private View backButton;
    private View saveButton;
    private View voteButton;
    private View shareButton;

    private TextView voteText;
    private ImageView voteIcon;

    /**
     * Created in captureSticker and used by save and share; recycled and cleared in onDestroyView.
     */
    private Bitmap bitmap;
    private int voteState = -1; //1: có vote; -1: khởi tạo
    /**
     * -1 until vote details load; updateVoteView shows any negative count as "0".
     */
    private int voteCount = -1;

    /**
     * Handles the vote detail request. On error it only shows a message, so updateVoteView never
     * runs and the vote button stays disabled.
     */
    private GuestBookManager.VoteDetailCallback voteListener = new GuestBookManager.VoteDetailCallback() {
        @Override
        public void onError(int errorCode) {
            activity.showErrorRes(R.string.request_send_error);
        }

        @Override
        public void onSuccess(int voteCount, int voteState) {
            GuestBookPreviewDialog.this.voteState = voteState;
            GuestBookPreviewDialog.this.voteCount = voteCount;
            updateVoteView();
        }
    };

    /**
     * Nothing is put into arguments, so the sticker view and id exist only in these fields.
     */
    public static GuestBookPreviewDialog newInstance(StickerView stickerView,String stickerId) {
        GuestBookPreviewDialog fragment = new GuestBookPreviewDialog();
        fragment.stickerView = stickerView;
        fragment.stickerId = stickerId;
        return fragment;
    }

    @Override
    public void dismiss() {
        Logger.log(TAG, "dismiss");
        super.dismiss();
    }

    @Override
    public void onAttach(Context context) {
        this.controller = (ApplicationController) context.getApplicationContext();
        // Fails with ClassCastException if the host activity is not a BaseSlidingFragmentActivity;
        // the activity shows messages and the loading dialog, and it saves and shares.
        this.activity = (BaseSlidingFragmentActivity) context;
        this.resources = controller.getResources();
        super.onAttach(context);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.guest_book_footer_preview_back:
                dismiss();
                break;
            case R.id.guest_book_footer_preview_vote:
                vote();
                break;
            case R.id.guest_book_footer_preview_save:
                // The file name carries the current time in milliseconds, so saves made at
                // different milliseconds get different names.
                String fileName = "memory_" + System.currentTimeMillis() + ".jpg";
                ImageManager.saveDownloadedSticker(activity, fileName,
                        bitmap, controller);
                break;
            case R.id.guest_book_footer_preview_share:
                activity.shareToFacebook(bitmap, resources.getString(R.string.guest_book_share_facebook_title));
                break;
        }
    }

    private void setListeners() {
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        voteButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_preview, container);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (bitmap != null) {
            Logger.log(TAG, "bitmap.recycle");
            bitmap.recycle();
            bitmap = null;
        }
        System.gc();
        Runtime.getRuntime().gc();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Puts a marker in the saved state so that on re-creation savedInstanceState is non-null
        // and onViewCreated skips binding and capture.
        String save = "save";
        outState.putString("saveState", save);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // A transparent background, a full-screen size and zero dim let the preview image
                // cover the whole screen with nothing behind it darkened.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                WindowManager.LayoutParams windowParams = window.getAttributes();
                window.setDimAmount(0.0f);
                window.setAttributes(windowParams);
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Kiem tra view
        if (savedInstanceState == null && stickerView != null) {
            stickerHelper = GuestBookManager.getInstance(controller);
            previewImage = (PreviewImageView) view.findViewById(R.id.dialog_preview_image);
            View footerView = view.findViewById(R.id.dialog_preview_image_footer);
            backButton = footerView.findViewById(R.id.guest_book_footer_preview_back);
            saveButton = footerView.findViewById(R.id.guest_book_footer_preview_save);
            voteButton = footerView.findViewById(R.id.guest_book_footer_preview_vote);
            shareButton = footerView.findViewById(R.id.guest_book_footer_preview_share);
            voteText = (TextView) footerView.findViewById(R.id.guest_book_footer_preview_vote_text);
            voteIcon = (ImageView) footerView.findViewById(R.id.guest_book_footer_preview_vote_icon);
            captureSticker();
            setListeners();
        }
    }

    private void captureSticker() {
        // Releases any earlier capture before a new bitmap replaces it.
        if (bitmap != null) {
            bitmap.recycle();
        }
        ViewGroup.LayoutParams params = previewImage.getLayoutParams();
        // The preview takes its size from the helper's content height and page width, not from the
        // sticker view.
        params.height = stickerHelper.getContentHeight();
        params.width = stickerHelper.getPageWidth();

        // Uses the sticker view's current size, so the view must be laid out: a zero width or
        // height makes createBitmap throw. RGB_565 has no alpha and uses 2 bytes per pixel, so
        // 1080 by 1920 takes 4,147,200 bytes.
        bitmap = Bitmap.createBitmap(stickerView.getWidth(), stickerView.getHeight(), Bitmap.Config.RGB_565);
        Canvas bmCanvas = new Canvas(bitmap);
        stickerView.draw(bmCanvas);

        previewImage.setImageBitmap(bitmap);

        // Khoa nut vote cho den khi tai xong thong tin vote
        voteButton.setEnabled(false);

        // The icon shows the not-voted color and the count shows "0" until voteListener answers.
        voteIcon.setColorFilter(ContextCompat.getColor(controller, R.color.onmedia_bg_button));
        voteText.setText("0");
        stickerHelper.loadVoteDetail(stickerId, voteListener);
    }

    private void updateVoteView() {
        // Enabling here, the only place the button is enabled, means vote can run only after vote
        // details have loaded.
        voteButton.setEnabled(true);
        if (voteCount >= 0) {
            voteText.setText(String.valueOf(voteCount));
        } else {
            voteText.setText("0");
        }
        // Only state 1 gets the voted color; -1 and any other value get the neutral one.
        if (voteState == 1) {
            voteIcon.setColorFilter(ContextCompat.getColor(controller, R.color.guest_book_vote));
        } else {
            voteIcon.setColorFilter(ContextCompat.getColor(controller, R.color.onmedia_bg_button));
        }
    }

    private void vote() {
        // A page already voted on gets a message and no request.
        if (voteState == 1) {
            activity.showErrorRes(R.string.guest_book_you_voted);
        } else {
            // The loading dialog is closed in both callbacks below.
            activity.showLoadingDialogRes(null, R.string.waiting);
            stickerHelper.voteBook(stickerId, new GuestBookManager.ResultCallback() {
                @Override
                public void onError(int errorCode) {
                    activity.dismissLoadingDialog();
                    activity.showErrorRes(R.string.request_send_error);
                }

                @Override
                public void onSuccess() {
                    activity.dismissLoadingDialog();
                    voteState = 1;
                    // The count is raised here and not reloaded. Since voting needs a loaded
                    // count, 4 becomes 5.
                    voteCount = voteCount + 1;
                    updateVoteView();
                }
            });
        }
    }
}
