/*
 * Lets the user crop and rotate an image given by path, then returns the result to the caller.
 * onCreate reads the extras and shows one of two views: a full-screen crop view shaped to the
 * screen, or a preview crop view with an optional oval mask and avatar preview. It then loads the
 * image into that view. Saving crops from the visible view and either returns the bitmap inline in
 * the result intent, or compresses it as JPEG to the output URI in a background job and returns
 * that URI with the output path and orientation. The fullScreen flag is set once in onCreate and
 * picks the active view for both rotate and save.
 */
package com.jalrolix.mocha.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.chat.AvatarManager;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.FileProviderHelper;
import com.jalrolix.mocha.ui.CropImageNew.CropImageHelper;
import com.jalrolix.mocha.ui.CropImageNew.CropView;
import com.jalrolix.mocha.ui.CropImageNew.MonitoredActivity;
import com.jalrolix.mocha.ui.imageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The activity can crop specific region of interest from an image.
 */
public class CropImageActivity extends MonitoredActivity {
    private static final String               TAG               = CropImageActivity.class.getSimpleName();
    private              ContentResolver      contentResolver;
    private              Button               saveButton;
    private              Button               discardButton;
    private              ImageView            rotateButton;
    /**
     * Holds the crop between saveCropped and the background job, which reads it through
     * saveCroppedDirect.
     */
    private              Bitmap               croppedBitmap;
    /**
     * Only one of the two is visible; fullScreen decides which one rotate and crop use.
     */
    private              CropView             cropViewFullScreen, cropViewPreview;
    private              Uri                  outputUri         = null;
    /**
     * Never reassigned here, so output is JPEG; saveToOutput writes it at quality 90.
     */
    private              Bitmap.CompressFormat compressFormat   = Bitmap.CompressFormat.JPEG;
    /**
     * Passed to CropImageHelper.startBackgroundJob together with the save task.
     */
    private final        Handler              uiHandler         = new Handler();
    private              String               imagePath         = "";
    private              String               outputPath;
    private              RelativeLayout       previewLayout;
    private              CircleImageView      avatarImageView;
    private              TextView             avatarTextView;
    private              ApplicationController app;

    /**
     * Both flags come from the extras and default to false.
     */
    private boolean maskOval     = false;
    private boolean fullScreen = false;

    private Uri createOutputUri(String path) {
        return FileProviderHelper.getUriForFile(app, new File(path));
    }

    /**
     * Runs inside the background job started by saveCropped.
     */
    private void saveCroppedDirect() {
        saveToOutput(croppedBitmap);
    }

    private void onDiscardClicked(View v) {
        // The caller gets RESULT_CANCELED and nothing is written.
        setResult(RESULT_CANCELED);
        finish();
    }

    private void onSaveClicked(View v) {
        // Any exception while cropping or starting the save is logged and the screen closes,
        // without setting a result here.
        try {
            saveCropped();
        } catch (Exception e) {
            Logger.exception(TAG, "Exception", e);
            finish();
        }
    }

    /**
     * Rotates the active view's current bitmap by -90 degrees and reloads it, so each tap adds
     * another quarter turn and four taps return to the start.
     */
    private void onRotateClicked(View v) {
        Logger.info(TAG, "xoay nao");
        if (fullScreen) {
            Bitmap bitmap = CropImageHelper.rotateBitmap(cropViewFullScreen.getImageBitmap(), -90.0F);
            cropViewFullScreen.getLoader().load(bitmap);
        } else {
            Bitmap bitmap = CropImageHelper.rotateBitmap(cropViewPreview.getImageBitmap(), -90.0F);
            cropViewPreview.getLoader().load(bitmap);
        }
    }

    private void saveCropped() {
        if (fullScreen) {
            croppedBitmap = cropViewFullScreen.crop();
        } else {
            croppedBitmap = cropViewPreview.crop();
        }

        // A null crop shows an error and keeps the screen open so the user can try again.
        if (croppedBitmap == null) {
            showErrorRes(R.string.e601_error_but_undefined);
            return;
        }

        Bundle myExtras = getIntent().getExtras();
        // The inline path is taken when the launch extras hold a data parcelable or return-data is
        // true. Example: with return-data=true the bitmap goes back in extra data with action
        // inline-data, and nothing is written to disk.
        boolean returnData = (myExtras != null) && myExtras.getParcelable("data") != null;

        if (returnData || (myExtras != null && myExtras.getBoolean("return-data"))) {
            Bundle extras = new Bundle();
            extras.putParcelable("data", croppedBitmap);
            setResult(RESULT_OK, new Intent().setAction("inline-data").putExtras(extras));
            finish();
        } else {
            CropImageHelper.startBackgroundJob(this, null, this.getString(R.string.saving_image),
                    () -> saveCroppedDirect(),
                    uiHandler);
        }
    }

    private void saveToOutput(Bitmap croppedImage) {
        // With an output URI, a stream is opened through the content resolver, the image is
        // compressed at quality 90, and the stream is closed in finally whatever happens.
        if (outputUri != null) {
            OutputStream outputStream = null;
            try {
                outputStream = contentResolver.openOutputStream(outputUri);
                if (outputStream != null) {
                    croppedImage.compress(compressFormat, 90, outputStream);
                }
            } catch (IOException ex) {
                Logger.exception(TAG, "Cannot open file: " + outputUri, ex);
                setResult(RESULT_CANCELED);
                finish();
                return;
            } finally {
                CropImageHelper.closeSilently(outputStream);
            }

            Bundle extras = new Bundle();
            // The result intent's action is the URI string, and it also carries the output path
            // and orientation in degrees.
            Intent intent = new Intent(outputUri.toString());
            intent.putExtras(extras);
            intent.putExtra("image-output-path", outputPath);
            intent.putExtra("orientation_in_degrees", CropImageHelper.getOrientationInDegrees(this));
            setResult(RESULT_OK, intent);
        } else {
            Logger.error(TAG, "not defined image url");
        }
        // Recycling frees the bitmap's pixels, so it must not be used after this.
        croppedImage.recycle();
        finish();
    }

    private void setupListeners() {
        discardButton.setOnClickListener(v -> {
            onDiscardClicked(v);
        });
        saveButton.setOnClickListener(v -> {
            onSaveClicked(v);
        });
        rotateButton.setOnClickListener(v -> {
            onRotateClicked(v);
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The views and app must be bound before the extras are read, because createOutputUri
        // needs app.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        cropViewFullScreen = (CropView) findViewById(R.id.crop_view_full_screen);
        cropViewPreview = (CropView) findViewById(R.id.crop_view);
        saveButton = (Button) findViewById(R.id.save);
        discardButton = (Button) findViewById(R.id.discard);
        rotateButton = (ImageView) findViewById(R.id.rotateLeft);
        previewLayout = (RelativeLayout) findViewById(R.id.layout_preview_cover);
        avatarTextView = (TextView) findViewById(R.id.contact_avatar_text);
        avatarImageView = (CircleImageView) findViewById(R.id.profile_avatar_image);
        app = (ApplicationController) getApplication();
        contentResolver = getContentResolver();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            imagePath = extras.getString("image-path");
            Logger.info(TAG, "file path: " + imagePath);
            outputPath = extras.getString("image-output-path");
            // outputUri is only set when an output path is given. Without it saveToOutput writes nothing.
            if (outputPath != null) {
                outputUri = createOutputUri(outputPath);
            }
            maskOval = extras.getBoolean("MASK_OVAL", false);
            fullScreen = extras.getBoolean("PHOTO_FULL_SCREEN", false);
        }

        if (fullScreen) {
            cropViewFullScreen.setVisibility(View.VISIBLE);
            cropViewPreview.setVisibility(View.GONE);
            previewLayout.setVisibility(View.GONE);
            // The viewport ratio is the short side over the long side, e.g. 1080/1920 = 0.5625, so
            // the crop frame matches the screen's proportions.
            cropViewFullScreen.setViewportRatio((float) app.getScreenShortSide() / app.getScreenLongSide());
            File file = new File(imagePath);
            if (file.exists()) {
                cropViewFullScreen.getLoader().load(imagePath);
            } else {
                cropViewFullScreen.getLoader().load("file://" + imagePath);
            }
        } else {
            // The oval mask applies only in preview mode.
            cropViewPreview.setIsOval(maskOval);
            File file = new File(imagePath);
            if (file.exists()) {
                cropViewPreview.getLoader().load(imagePath);
            } else {
                cropViewPreview.getLoader().load("file://" + imagePath);
            }
            cropViewFullScreen.setVisibility(View.GONE);
            cropViewPreview.setVisibility(View.VISIBLE);

            // Without the oval mask, the preview layout shows the current user's avatar, set
            // through the avatar manager.
            if (maskOval) {
                previewLayout.setVisibility(View.GONE);
            } else {
                previewLayout.setVisibility(View.VISIBLE);
                AvatarManager avatarBusiness = app.getCacheManager();
                avatarBusiness.setMyAvatarMenu(avatarImageView, avatarTextView, avatarTextView, app.getAccountBusinessSafe().getUser(), null);
            }
        }
        // Listeners are attached last, after the active view is chosen and its image load has
        // started.
        setupListeners();
    }
}
