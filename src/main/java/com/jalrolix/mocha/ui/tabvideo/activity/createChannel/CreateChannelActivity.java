/*
 * Screen for creating a new channel or editing an existing one. It collects a name, a description
 * and a cropped avatar, hands them to the injected presenter, and receives the results through the
 * CreateChannelView methods. onCreate injects dependencies, binds views and prepares the temp and
 * avatar files. It then passes the intent's Channel to presenter.loadChannel, which switches the
 * screen into edit mode only when that channel has an id. The avatar goes from a two-item menu to
 * either the gallery picker or the camera, then through the crop screen, which writes into
 * avatarFile; onActivityResult uses the request codes to chain these steps.
 */
package com.jalrolix.mocha.ui.tabvideo.activity.createChannel;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.listener.ItemViewListener;
import app.util.ListUtils;
import app.util.MoreMenus;
import app.api.util.TabVideoView;
import app.image.glide.GlideImageLoader;
import app.image.glide.LegacyImageLoader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.CropImageActivity;
import com.jalrolix.mocha.activity.ImageBrowserActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.AppConstants;
import com.jalrolix.mocha.helper.DeeplinkHandler;
import com.jalrolix.mocha.helper.FileProviderHelper;
import com.jalrolix.mocha.helper.PermissionHelper;
import com.jalrolix.mocha.model.tab_video.Channel;
import com.jalrolix.mocha.ui.dialog.ConfirmDialog;
import com.jalrolix.mocha.ui.roundview.RoundTextView;
import com.jalrolix.mocha.ui.tabvideo.BaseActivity;

import java.io.File;
import java.util.ArrayList;

import javax.inject.Inject;

/**
 * Request codes 1016, 1014 and 1018 tie each launched screen to its branch in onActivityResult,
 * and request code 4 ties the camera permission request to onRequestPermissionsResult.
 */
@SuppressLint("SetTextI18n")
public class CreateChannelActivity extends BaseActivity implements CreateChannelView, ItemViewListener {
    /**
     * Filled by the DI component in onCreate before loadChannel runs;
     * CreateChannelActivityInjector can also assign it.
     */
    @Inject
    CreateChannelPresenter presenter;


    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.header)
    RelativeLayout header;
    @BindView(R.id.ivChannelAvatar)
    ImageView ivChannelAvatar;
    @BindView(R.id.flChannelAvatar)
    LinearLayout flChannelAvatar;
    @BindView(R.id.tvLimitNameChannel)
    TextView tvLimitNameChannel;
    @BindView(R.id.edNameChannel)
    EditText edNameChannel;
    @BindView(R.id.tvLimitDescriptionChannel)
    TextView tvLimitDescriptionChannel;
    @BindView(R.id.edDescriptionChannel)
    EditText edDescriptionChannel;
    @BindView(R.id.btnCompleted)
    RoundTextView btnCompleted;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.ivAvatar)
    ImageView ivAvatar;
    @BindView(R.id.tvAvatar)
    TextView tvAvatar;
    @BindView(R.id.checkbox_accept_terms_conditions)
    AppCompatCheckBox checkboxAcceptTermsConditions;
    @BindView(R.id.tv_terms_and_conditions)
    TextView tvTermsAndConditions;

    /**
     * Camera output target: the camera app writes the photo here through a FileProvider URI, and
     * the photo then becomes the crop source.
     */
    private File tempFile;
    /**
     * Crop output target and the path later passed to saveChannel; setupListeners names it with
     * the current time in milliseconds.
     */
    private File avatarFile;
    /**
     * Becomes true only when a crop result arrives; the presenter uses it to require an avatar in
     * create mode and to decide whether to replace the image URL.
     */
    private boolean avatarChanged = false;
    @Inject
    LegacyImageLoader imageLoader;

    @BindView(R.id.iv_channel_cover)
    ImageView ivChannelCover;

    /**
     * Used after a new channel is saved, to open that channel.
     */
    @Inject
    TabVideoView navigator;

    private CompoundButton.OnCheckedChangeListener checkedListener = (compoundButton, checked) -> {

    };

    /**
     * Launches the image browser in single-pick mode at the storage root; the picked paths come
     * back as the "data" string list under request code 1016.
     */
    private void openImageBrowser() {
        app.getAccountBusinessSafe().prepareForImagePick();
        Intent intent = new Intent(getApplicationContext(), ImageBrowserActivity.class);
        intent.putExtra("param_action", "action.SIMPLE_PICK");
        intent.putExtra("path_root", "/");
        intent.putExtra("accept_text", getResources().getString(R.string.action_done));
        intent.putExtra("show_take_and_gallery", 0);
        intent.putExtra("crop_size", 0);
        startActivityForResult(intent, 1016);
    }

    /**
     * Starts the oval-masked crop screen with return-data off, so the cropped image is read back
     * from avatarFile rather than from the result intent. Any exception while building or
     * launching the intent shows the file-not-found dialog instead of crashing.
     */
    private void cropImage(String path) {
        try {
            Intent cropIntent = new Intent(this, CropImageActivity.class);
            cropIntent.putExtra("image-path", path);
            cropIntent.putExtra("image-output-path", avatarFile.getPath());
            cropIntent.putExtra("return-data", false);
            cropIntent.putExtra("MASK_OVAL", true);
            startActivityForResult(cropIntent, 1018);
        } catch (Exception e) {
            showInfoDialogRes(R.string.file_not_found_exception, null);
        }
    }

    /**
     * Must run after ButterKnife.bind because it uses the bound checkbox and text fields. Both
     * files sit in the .Profile folder under the storage root; each name is "tmp" or "avatar",
     * then the millisecond count, then ".jpg".
     */
    private void setupListeners() {
        checkboxAcceptTermsConditions.setOnCheckedChangeListener(checkedListener);
        tempFile = new File(AppConstants.StoragePaths.rootPath + "/.Profile", "tmp" + System.currentTimeMillis() + ".jpg");
        avatarFile = new File(AppConstants.StoragePaths.rootPath + "/.Profile", "avatar" + System.currentTimeMillis() + ".jpg");
        bindNameCounter();
        bindDescriptionCounter();
    }

    /**
     * Passes this activity as the menu listener, so the choice arrives in onViewItemSelected as id
     * 112 or 113.
     */
    private void pickAvatar() {
        MoreMenus.showChannelImageMenu(this, this);
    }

    /**
     * Rewrites the counter after every edit as current length over 200; for example, 37 typed
     * characters show "37/200". The watcher only displays the limit and does not enforce it.
     */
    private void bindDescriptionCounter() {
        edDescriptionChannel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int maxLength = 200;
                tvLimitDescriptionChannel.setText(edDescriptionChannel.getText().length() + "/" + maxLength);
            }
        });
    }

    /**
     * Same counter for the name field with a 50 limit; for example, 12 characters show "12/50".
     */
    private void bindNameCounter() {
        edNameChannel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int maxLength = 50;
                tvLimitNameChannel.setText(edNameChannel.getText().length() + "/" + maxLength);
            }
        });
    }

    /**
     * Notice with only a close button, shown when Completed is pressed while the terms box is
     * unticked.
     */
    private void showTermsNotAgreedDialog() {
        ConfirmDialog dialog = new ConfirmDialog(this, false);
        dialog.setTitleText(getString(R.string.notification));
        dialog.setMessage(getString(R.string.you_must_agree_to_the_terms_and_conditions_to_create_your_channel));
        dialog.setPositiveText(getString(R.string.close));
        dialog.show();
    }

    /**
     * Passes a newly constructed Channel as the "channel" extra; loadChannel treats it as create
     * mode when its id is empty.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, CreateChannelActivity.class);
        starter.putExtra("channel", new Channel());
        context.startActivity(starter);
    }

    /**
     * When the passed channel has an id, loadChannel fills the form and switches to edit mode.
     */
    public static void startWithChannel(Context context, Channel channel) {
        Intent starter = new Intent(context, CreateChannelActivity.class);
        starter.putExtra("channel", channel);
        context.startActivity(starter);
    }

    /**
     * Asks a camera app to write into tempFile; the result arrives under request code 1014. A
     * missing camera app and any other failure show different error messages.
     */
    private void openCamera() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProviderHelper.getUriForFile(app, tempFile));
            intent.putExtra("return-data", true);
            // Set before launch and cleared again in onActivityResult, whether the result is OK or
            // not.
            setActivityForResultFlag(true);
            setAppVisible(true);
            startActivityForResult(intent, 1014);
        } catch (ActivityNotFoundException e) {
            showErrorRes(R.string.permission_activity_notfound);
        } catch (Exception e) {
            showErrorRes(R.string.prepare_photo_fail);
        }
    }

    /**
     * When CAMERA is denied, this only requests it; the camera opens later from
     * onRequestPermissionsResult.
     */
    private void checkCameraPermission() {
        if (PermissionHelper.isPermissionDenied(this, Manifest.permission.CAMERA)) {
            PermissionHelper.requestPermission(this, Manifest.permission.CAMERA, 4);
        } else {
            openCamera();
        }
    }

    @Override
    public void hideLoading() {
        dismissLoadingDialog();
    }

    @Override
    public void showUpdateTitle() {
        // Each presenter-driven show method returns when alive is false and null-checks its view
        // before writing to it.
        if (!alive) return;
        if (tvTitle != null) {
            tvTitle.setText(R.string.update_channel);
        }
    }

    @Override
    public void showCoverImage(String imageUrl) {
        // A null or empty URL leaves the cover view unchanged.
        if (ivChannelCover == null || TextUtils.isEmpty(imageUrl)) return;
        GlideImageLoader.load(imageUrl, ivChannelCover);
    }

    @Override
    public void showDescription(String description) {
        if (!alive) return;
        if (edDescriptionChannel != null) {
            edDescriptionChannel.setText(description);
        }
    }

    @Override
    public void showAvatar(String urlImage) {
        if (!alive) return;
        // Besides loading the image, this tints the avatar icon and caption with the main color
        // and switches the caption to the change-avatar text, but only when both the loader and
        // the avatar view exist.
        if (imageLoader != null && ivChannelAvatar != null) {
            imageLoader.loadInto(urlImage, R.drawable.xml_background_iv_channel, ivChannelAvatar);
            ImageViewCompat.setImageTintList(ivAvatar, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.v5_main_color)));
            tvAvatar.setTextColor(getResources().getColor(R.color.v5_main_color));
            tvAvatar.setText(R.string.mc_change_avatar);
        }
    }

    @Override
    public void onViewItemSelected(View item, Object data, int id) {
        // Ids 112 and 113 come from the channel image menu; any other id is ignored.
        switch (id) {
            case 112: // pick from the gallery
                openImageBrowser();
                break;
            case 113: // take a photo
                checkCameraPermission();
                break;
        }
    }

    @Override
    public void showError(int res) {
        showErrorRes(res);
    }

    @Override
    public void showLoading() {
        showLoadingDialogRes("", R.string.loading);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For any request, a result that is not OK only clears the flags set before launching.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1016: // image picked from the gallery
                    // Only the first picked path is cropped, and an empty or missing list shows
                    // the file-not-found dialog. When data itself is null, nothing is cropped and
                    // no dialog appears.
                    if (data != null) {
                        final ArrayList<String> dataList = data.getStringArrayListExtra("data");

                        if (dataList != null && dataList.size() > 0) {
                            cropImage(dataList.get(0));
                        } else {
                            setActivityForResultFlag(false);
                            showInfoDialogRes(R.string.file_not_found_exception, null);
                        }
                    }
                    setActivityForResultFlag(false);
                    setAppVisible(false);
                    break;
                case 1014: // photo taken with the camera
                    // When tempFile is null this returns before clearing the flags; otherwise the
                    // photo the camera just wrote becomes the crop source.
                    if (tempFile == null) return;
                    cropImage(tempFile.getPath());
                    setActivityForResultFlag(false);
                    setAppVisible(false);
                    break;
                case 1018: // cropped avatar
                    // The preview is reloaded from avatarFile with disk and memory caching off,
                    // because a repeated crop reuses the same path and a cached copy would show
                    // the old image. It is center-cropped and rounded with a 30dp radius.
                    // avatarChanged is set so saveChannel puts this file path into the channel.
                    if (data != null) {
                        avatarChanged = true;
                        RequestBuilder<Bitmap> rcBuilder = Glide.with(ApplicationController.getInstance()).asBitmap();
                        rcBuilder.load(avatarFile.getAbsolutePath());
                        rcBuilder.transition(BitmapTransitionOptions.withCrossFade(500));
                        rcBuilder.apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true)
                                .placeholder(R.drawable.xml_background_iv_channel)
                                .transform(new CenterCrop(), new jp.wasabeef.glide.transformations.RoundedCornersTransformation(ListUtils.dpToPx(30.0F), 0))
                        ).into(ivChannelAvatar);
                    }
                    break;
                default:
                    break;
            }
        } else {
            setActivityForResultFlag(false);
            setAppVisible(false);
        }
    }

    /**
     * Order matters: injection comes before any use of presenter, and binding comes before
     * setupListeners and loadChannel, whose callbacks write into the bound views.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        component.injectCreateChannel(this);
        setContentView(R.layout.activity_create_channel);
        ButterKnife.bind(this);
        setupListeners();
        presenter.loadChannel((Channel) getIntent().getSerializableExtra("channel"));
    }

    @Override
    protected void onDestroy() {
        // Hides the keyboard for both text fields before the base class tears the screen down.
        hideKeyboardDelayed();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] ACPermissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, ACPermissions, grantResults);
        if (PermissionHelper.isAllGranted(grantResults) && requestCode == 4) {
            openCamera();
        }
    }

    @OnClick({R.id.ivBack, R.id.flChannelAvatar, R.id.btnCompleted, R.id.tv_terms_and_conditions})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.flChannelAvatar:
                pickAvatar();
                break;
            case R.id.btnCompleted:
                // A null checkbox does not block saving. An unticked box shows the notice and
                // sends nothing; otherwise the presenter trims and validates the input.
                if (checkboxAcceptTermsConditions != null && !checkboxAcceptTermsConditions.isChecked()) {
                    showTermsNotAgreedDialog();
                } else {
                    // The path is always avatarFile, even when no crop happened; the presenter
                    // uses it only when avatarChanged is true.
                    presenter.saveChannel(edNameChannel.getText().toString(), edDescriptionChannel.getText().toString(), avatarFile.getAbsolutePath(), avatarChanged);
                }
                break;
            case R.id.tv_terms_and_conditions:
                // Opens the terms page through the deep link handler.
                DeeplinkHandler.getInstance().openUrl(this, "mocha://survey?ref=http://site.example/rule");
                break;
            default:
                break;
        }
    }

    @Override
    public void showUpdateButton() {
        if (!alive) return;
        if (btnCompleted != null) {
            btnCompleted.setText(R.string.sc_update_info);
        }
    }

    @Override
    public void hideKeyboardDelayed() {
        if (!alive && edNameChannel == null) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(edNameChannel.getWindowToken(), 0);
            inputMethodManager.hideSoftInputFromWindow(edDescriptionChannel.getWindowToken(), 0);
        }
    }

    @Override
    public void finishDelayed() {
        // Calls finish 150 ms later on the calling thread's looper; the presenter uses this after
        // an edit succeeds.
        new Handler().postDelayed(this::finish, 150);
    }

    @Override
    public void onChannelSaved(Channel channel) {
        navigator.onChannelClick(this, channel);
        finish();
    }

    @Override
    public void showName(String name) {
        if (!alive) return;
        if (edNameChannel != null) {
            edNameChannel.setText(name);
        }
    }
}
