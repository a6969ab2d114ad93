/*
 * Runs the profile editing screen. It fills the form with the session user's name, gender,
 * birthday and avatar, and on Continue validates the input and sends the edited user to the server
 * through UserApi. Every photo goes through one path: a tap sets uploadType, a bottom menu starts
 * the camera or the image browser, and onActivityResult routes the returned file by captureTarget.
 * An avatar file goes to the crop screen, and an identity-card file goes straight to upload. When
 * the force flag is set, back stays blocked until both card links exist. A close requested after
 * onSaveInstanceState waits until the next onResume.
 */
package com.jalrolix.mocha.fragment.setting;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.chat.AppSettings;
import app.chat.MediaTransferManager;
import app.chat.SessionManager;
import app.listener.ItemViewListener;
import app.listener.UrlActionListener;
import app.util.Logger;

import com.bruce.pickerview.popwindow.DatePickerPopWin;
import com.bumptech.glide.Glide;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.activity.CropImageActivity;
import com.jalrolix.mocha.activity.ImageBrowserActivity;
import com.jalrolix.mocha.activity.LoginActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.MenuItem;
import com.jalrolix.mocha.database.model.UserInfo2;
import com.jalrolix.mocha.helper.AppConstants;
import com.jalrolix.mocha.helper.AvnoHelper;
import com.jalrolix.mocha.helper.FileProviderHelper;
import com.jalrolix.mocha.helper.ListenerHub;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.helper.PermissionHelper;
import com.jalrolix.mocha.helper.TextHelper;
import com.jalrolix.mocha.helper.TimeUtils;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.helper.api.UserApi;
import com.jalrolix.mocha.helper.facebook.FacebookShareHelper;
import com.jalrolix.mocha.ui.ProgressLoading;
import com.jalrolix.mocha.ui.dialog.BottomMenuDialog;
import com.jalrolix.mocha.ui.dialog.ConfirmDialog;
import com.jalrolix.mocha.ui.dialog.ValueCallback3;
import com.jalrolix.mocha.ui.imageview.roundedimageview.RoundedImageView;
import com.jalrolix.mocha.ui.roundview.RoundTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Edit Profile screen
 * - Name, birthday and gender editing
 * - Bottom sheet dialog for image picker (Camera / Gallery)
 * - ID card uploads
 * - Avno info display
 */
public class EditProfileFragmentV2 extends BaseSlidingFragmentActivity implements UrlActionListener, ItemViewListener {

    private static final String TAG = EditProfileFragmentV2.class.getSimpleName();

    // ── Views ──
    private View toolbarView;

    private TextView toolbarTitle;
    private ImageView toolbarBack;
    private ImageView icOption;
    private FrameLayout avatarFrame;
    private android.widget.LinearLayout avatarContainer;
    private RoundedImageView avatarImage;
    private TextView avatarInitialText;
    private TextView defaultAvatarText;
    private EditText nameEdit;
    private TextView birthdayText;
    private android.widget.RelativeLayout birthdayLayout;
    private TextView maleText;
    private TextView femaleText;
    private Button btnContinue;

    private View facebookButton;

    // Avno info
    private View avnoLayout;
    private View avnoUnderline;
    private TextView avnoLabel;
    private TextView avnoValue;
    private RoundTextView avnoRegister;

    // ID card
    private View identifyCardView;
    private android.widget.LinearLayout idCardLayout;
    private ScrollView infoScroll;
    private ImageView deleteFrontButton;
    private ImageView deleteBackButton;
    private ImageView frontCardImage;
    private ImageView backCardImage;
    private ProgressLoading progressUploadFront;
    private ProgressLoading progressUploadBack;
    private View holderNotUploadFront;
    private View holderNotUploadBack;

    // ── State ──
    private MediaTransferManager imageUploader;
    /**
     * Set by each tap handler just before the picker opens, then handed to
     * openCameraWithPermission or openGallery, which copy it into captureTarget; the result
     * handlers read captureTarget, not this field.
     */
    private int uploadType = 0; // 0=avatar, 3=front card, 4=back card
    /**
     * True from onSaveInstanceState until the next onResume. While it is true, a successful
     * profile update sets pendingFinish instead of calling finish, and onResume performs the close
     * later.
     */
    private boolean stateSaved = false;
    private boolean pendingFinish = false;
    /**
     * The four characters backslash, double quote, opening brace and closing brace, which
     * forbiddenCharFilter keeps out of the name field.
     */
    private String forbiddenChars = "\\\"{}";
    /**
     * Read from the extra or saved-state key named after LoginActivity. It hides the back arrow,
     * changes the title, and makes saveProfile move on to home or finish.
     */
    private boolean isFromLogin;
    /**
     * When true, the back arrow is hidden and onBackPressed refuses to leave until the user has
     * both a front and a back card link.
     */
    private boolean forceIdCard = false;
    /**
     * Set when a cropped avatar is chosen. While true, back shows the discard dialog. saveProfile
     * clears it when it starts the avatar upload, and the discard dialog clears it before
     * finishing.
     */
    private boolean avatarChanged = false;
    /**
     * Path of the cropped avatar file, read from the "avatar_crop" preference. saveProfile uploads
     * it only while avatarChanged is true.
     */
    private String avatarPath;
    /**
     * Despite the name, this is the width given to both card images and both placeholders.
     * resizeCardViews computes it from the screen's short side.
     */
    int avatarWidth;
    /**
     * Copied from uploadType when the camera or gallery starts. It is saved in the instance state
     * so a result that arrives after the activity was recreated is still routed to crop (0) or to
     * the card upload (3 or 4).
     */
    private int captureTarget = 0;

    private Resources resources;
    private Handler mainHandler;
    private ApplicationController app;
    private SessionManager userSession;
    /**
     * True while a server fetch of the profile is pending. refreshCardImages keeps the card
     * section hidden until loadProfileFromServer succeeds and clears it.
     */
    private boolean profileNeedsFetch;
    /**
     * Remembers the target while the camera permission request is pending, so
     * onRequestPermissionsResult can open the camera for the same avatar or card.
     */
    private int pendingCaptureMode;
    /**
     * Card links cached from the previous refreshCardImages pass of the non-Avno branch. That
     * branch sets the placeholders from these values before it reloads them from the user.
     */
    String frontCardLink, backCardLink;

    // ── Input Filters ──
    private InputFilter forbiddenCharFilter = new InputFilter() {
        // Rejects or strips the forbidden characters. Typing a single forbidden character is
        // refused with a toast. Other input loses only the forbidden characters. Returning null
        // keeps the input as typed.
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // contains matches any substring of the forbidden set. A typed "{" and a pasted "{}"
            // are both dropped whole, but only the single-character cases below show the message.
            // An empty source, as in a deletion, also matches, and returning "" leaves the
            // deletion unchanged.
            if (source != null && forbiddenChars.contains("" + source)) {
                if ("{".equals(source.toString())
                        || "}".equals(source.toString())
                        || "\"".equals(source.toString())
                        || "\\".equals(source.toString())) {
                    showErrorRes(R.string.name_filter);
                }
                return "";
            }
            if (source != null) {
                // Handles input the check above did not drop, such as a paste. Example: source
                // "a{b" gives kept = "ab", and since 2 != 3 the field receives "ab".
                StringBuilder kept = new StringBuilder();
                for (int i = start; i < end; i++) {
                    if (forbiddenChars.indexOf(source.charAt(i)) < 0) {
                        kept.append(source.charAt(i));
                    }
                }
                // If nothing was removed, the lengths match and the method falls through to null,
                // so the framework keeps the original span and its styling.
                if (kept.length() != end - start) {
                    return kept.toString();
                }
            }
            return null;
        }
    };

    /**
     * Installed before forbiddenCharFilter, so input is first cut to fit 40 characters and the
     * forbidden ones are then stripped from what is left. The stored name can therefore end up
     * shorter than 40.
     */
    private InputFilter maxNameLengthFilter = new InputFilter.LengthFilter(40);

    // ══════════════════════════════════════════
    // LISTENERS
    // ══════════════════════════════════════════

    public void onAvatarSelected(String path) {
        // Called from onActivityResult with the crop output path. The new image is shown at once,
        // but it reaches the server only when saveProfile runs while avatarChanged is still true.
        Logger.d(TAG, "setAvatarEditProfile");
        this.avatarPath = path;
        this.avatarChanged = true;
        refreshAvatar(path);
    }

    /**
     * Uploads one identity-card image. idx 3 selects the front and any other value selects the
     * back. Each side shows its own spinner, and on success it swaps the placeholder for the image
     * and stores the new link in the session.
     */
    public void uploadIdCard(String path, int idx) {
        // Fails before showing any spinner, so no progress view is left visible when there is no
        // connection.
        if (!NetworkUtils.isNetworkAvailable(app)) {
            showErrorRes(R.string.no_connectivity);
            return;
        }
        if (idx == 3) {
            progressUploadFront.setVisibility(View.VISIBLE);
            imageUploader.uploadIdentityImage(path, true, new ImageUploadCallback() {
                @Override
                public void onUploadSuccess(String link) {
                    // The millisecond timestamp makes each new upload produce a different URL.
                    // Glide, which caches by URL, therefore loads the new image even if the server
                    // path is the same. Example: "p/front.jpg" becomes
                    // "p/front.jpg?t=1700000000000".
                    String layoutParams = link + "?t=" + System.currentTimeMillis();
                    Logger.d(TAG, "newlink: " + layoutParams);
                    progressUploadFront.setVisibility(View.GONE);
                    updateFrontCardUi(false);
                    // The stored link is relative, so it is prefixed with the file domain before
                    // loading, as refreshCardImages does.
                    Glide.with(app).load(DomainManager.getInstance(app).getFileDomain() + layoutParams).into(frontCardImage);
                    // The timestamped link is what gets stored, and onBackPressed checks the
                    // user's card links when the force flag is on.
                    userSession.setIdCardFrontUrl(layoutParams);
                }

                @Override
                public void onUploadError(int code, String path) {
                    // The second callback argument carries the message to show, even though the
                    // parameter is named path here.
                    showErrorMessage(path);
                    progressUploadFront.setVisibility(View.GONE);
                }
            });
        } else {
            progressUploadBack.setVisibility(View.VISIBLE);
            imageUploader.uploadIdentityImage(path, false, new ImageUploadCallback() {
                @Override
                public void onUploadSuccess(String link) {
                    String layoutParams = link + "?t=" + System.currentTimeMillis();
                    Logger.d(TAG, "newlink: " + layoutParams);
                    progressUploadBack.setVisibility(View.GONE);
                    updateBackCardUi(false);
                    Glide.with(app).load(DomainManager.getInstance(app).getFileDomain() + layoutParams).into(backCardImage);
                    userSession.setIdCardBackUrl(layoutParams);
                }

                @Override
                public void onUploadError(int code, String path) {
                    showErrorMessage(path);
                    progressUploadBack.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Empty: this screen takes no action on UrlActionListener events.
     */
    @Override
    public void onUrlOpened(String path) {
    }

    @Override
    public void onUrlCopied(String path) {
    }

    // ══════════════════════════════════════════
    // INITIALIZATION
    // ══════════════════════════════════════════

    /**
     * Bind all views from layout
     */
    private void initViews() {
        // Toolbar
        toolbarView = findViewById(R.id.layout_fake_actionbar_info);
        toolbarView.setVisibility(View.VISIBLE);
        toolbarTitle = toolbarView.findViewById(R.id.txtTitleToolbar);
        toolbarBack = toolbarView.findViewById(R.id.icBackToolbar);
        icOption = toolbarView.findViewById(R.id.icOption);
        // INVISIBLE rather than GONE keeps the icon's space, so the toolbar title stays where it
        // is.
        icOption.setVisibility(View.INVISIBLE);

        // Avatar
        avatarFrame = findViewById(R.id.profile_avatar_frame);
        avatarContainer = findViewById(R.id.ll_avatar);
        avatarImage = findViewById(R.id.profile_avatar_circle);
        avatarInitialText = findViewById(R.id.contact_avatar_text);
        defaultAvatarText = findViewById(R.id.text_avatar_default);

        // Info
        nameEdit = findViewById(R.id.edit_name);
        birthdayText = findViewById(R.id.tv_date);
        birthdayLayout = findViewById(R.id.rl_date);
        RadioGroup genderGroup = findViewById(R.id.group_sex);
        facebookButton = findViewById(R.id.btn_get_info_from_facebook);

        btnContinue = findViewById(R.id.btn_continue);

        // Avno
        avnoLayout = findViewById(R.id.info_avno_layout);
        avnoUnderline = findViewById(R.id.info_avno_underline);
        avnoLabel = findViewById(R.id.info_avno_label);
        avnoValue = findViewById(R.id.info_avno_value);
        avnoRegister = findViewById(R.id.info_avno_register);

        // Gender
        maleText = findViewById(R.id.tv_male);
        femaleText = findViewById(R.id.tv_female);

        // Depends on isFromLogin and forceIdCard, so onCreate must read both from the intent or
        // the saved state before calling initViews.
        if (isFromLogin) {
            toolbarBack.setVisibility(View.INVISIBLE);
            toolbarTitle.setText(resources.getString(R.string.personal_information));
        } else {
            // back is hidden while the ID card upload is forced
            if (isForceIdCard()) {
                toolbarBack.setVisibility(View.INVISIBLE);
            } else {
                toolbarBack.setVisibility(View.VISIBLE);
            }

            toolbarTitle.setText(resources.getString(R.string.setting_pro_update));
        }

        btnContinue.setEnabled(true);
        // The array order sets the filter order: length first, then character stripping.
        nameEdit.setFilters(new InputFilter[]{maxNameLengthFilter, forbiddenCharFilter});
        facebookButton.setVisibility(View.VISIBLE);

        // ID card
        identifyCardView = findViewById(R.id.view_identify_card);
        idCardLayout = findViewById(R.id.llImgIDCard);
        infoScroll = findViewById(R.id.info_layout);
        deleteBackButton = findViewById(R.id.img_delete_back);
        deleteFrontButton = findViewById(R.id.img_delete_front);
        backCardImage = findViewById(R.id.img_back_card);
        frontCardImage = findViewById(R.id.img_front_card);
        progressUploadBack = findViewById(R.id.progress_upload_back);
        progressUploadFront = findViewById(R.id.progress_upload_front);
        holderNotUploadBack = findViewById(R.id.holder_not_upload_back);
        holderNotUploadFront = findViewById(R.id.holder_not_upload_front);

        // Resize card views
        resizeCardViews();

        // Starts hidden. refreshCardImages, run from onResume and after a profile fetch, decides
        // whether to show it.
        identifyCardView.setVisibility(View.GONE);
        btnContinue.setSelected(true);
    }

    /**
     * Resize card views proportionally based on screen size
     */
    private void resizeCardViews() {
        // Example: a short side of 1080 px gives 1080 * 9 / 20 = 486 px. Integer division
        // truncates, so 1079 gives 485.
        avatarWidth = app.getScreenShortSide() * 9 / 20;

        // Front card
        RelativeLayout.LayoutParams frontParams = (RelativeLayout.LayoutParams) frontCardImage.getLayoutParams();
        frontParams.width = avatarWidth;
        // Cards use an 8:5 ratio. For width 486: 486 / 8 * 5 = 303.75, rounded to 304.
        frontParams.height = Math.round(avatarWidth / 8f * 5f);
        frontCardImage.setLayoutParams(frontParams);
        Logger.d(TAG, "width: " + frontParams.width + " height: " + frontParams.height);

        // Back card
        RelativeLayout.LayoutParams backParams = (RelativeLayout.LayoutParams) backCardImage.getLayoutParams();
        backParams.width = avatarWidth;
        backParams.height = Math.round(avatarWidth / 8f * 5f);
        backCardImage.setLayoutParams(backParams);

        // Not-upload placeholder front
        RelativeLayout.LayoutParams holderFrontParams = (RelativeLayout.LayoutParams) holderNotUploadFront.getLayoutParams();
        holderFrontParams.width = avatarWidth;
        // Placeholders use a 7:5 ratio, so they are taller than the cards. For width 486: 486 / 7
        // * 5 ≈ 347.14, rounded to 347.
        holderFrontParams.height = Math.round(avatarWidth / 7f * 5f);
        holderNotUploadFront.setLayoutParams(holderFrontParams);

        // Not-upload placeholder back
        RelativeLayout.LayoutParams holderBackParams = (RelativeLayout.LayoutParams) holderNotUploadBack.getLayoutParams();
        holderBackParams.width = avatarWidth;
        holderBackParams.height = Math.round(avatarWidth / 7f * 5f);
        holderNotUploadBack.setLayoutParams(holderBackParams);
        Logger.d(TAG, "width: " + holderBackParams.width + " height: " + holderBackParams.height);
    }

    // ══════════════════════════════════════════
    // LISTENER SETUP
    // ══════════════════════════════════════════

    /**
     * Setup all click listeners
     */
    private void setListeners() {
        // Back button
        setBackListener();

        // Continue button - handles save
        setContinueListener();

        // Avatar click → open image picker dialog
        setAvatarListener();

        // Name text change
        setNameWatcher();

        // Birthday picker
        setBirthdayListener();

        // Facebook button
        setFacebookListener();

        // Empty; the placeholder clicks are wired in setCardListeners.
        initPlaceholderListeners();

        // Register avno
        avnoRegister.setOnClickListener(v -> NavigationHelper.openAvnoRegister(app, this, 1));

        // ID card listeners
        setCardListeners();

        // Gender selection
        maleText.setOnClickListener(v -> setGender(1));
        // setGender treats 0 as female and any other value as male. saveProfile reads the result
        // back from the selected state of these two views.
        femaleText.setOnClickListener(v -> setGender(0));
    }

    private void setBackListener() {
        // Goes through onBackPressed, so the toolbar arrow runs the same discard and forced-card
        // checks as the system back button.
        toolbarBack.setOnClickListener(v -> onBackPressed());
    }

    public void setContinueListener() {
        // Name and birthday are read from the views when tapped. An empty name is reported before
        // a bad birthday, so with both invalid only the name message appears.
        btnContinue.setOnClickListener(v -> {
            String name = nameEdit.getText().toString().trim();
            // A result of -1 marks text that could not be parsed, including the empty label shown
            // when the user has no birthday.
            long birthdayVal = TimeUtils.parseBirthday(birthdayText.getText().toString());
            Logger.i(TAG, "birthday: " + birthdayVal);
            if (!TextUtils.isEmpty(name) && birthdayVal != -1L) {
                saveProfile(name, birthdayVal);
            } else if (TextUtils.isEmpty(name)) {
                showMessageOnUi(resources.getString(R.string.msg_validate_name), Toast.LENGTH_LONG);
            } else {
                showMessageOnUi(resources.getString(R.string.msg_validate_birthday), Toast.LENGTH_LONG);
            }
        });
    }

    private void setNameWatcher() {
        // All three callbacks are empty; the watcher has no effect on the field.
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    private void setBirthdayListener() {
        birthdayLayout.setOnClickListener(v -> showDatePicker());
    }

    public void setFacebookListener() {
        // Starts a Facebook login that asks for the profile. The returned name, birthday and
        // gender are forwarded through ListenerHub rather than written to the views here.
        facebookButton.setOnClickListener(v -> {
            FacebookShareHelper facebookHelper = new FacebookShareHelper(EditProfileFragmentV2.this);
            facebookHelper.login(getCallbackManager(), new FacebookShareHelper.UserInfoListener() {
                        @Override
                        public void onUserInfo(String userId, String name, String birthday, int gender) {
                            try {
                                // The Facebook id is written onto the session user before the
                                // avatar download, which is given the same id. Any exception in
                                // this block is logged and reported with an info dialog instead of
                                // ending the login callback.
                                app.getAccountBusinessSafe().getUser().setUserId(userId);
                                ListenerHub.getInstance().notifyFacebookChanged(name, birthday, gender);
                                app.getCacheManager().downloadFacebookAvatar(app, EditProfileFragmentV2.this, userId);
                                Logger.i(TAG, "requestGetProfile fullName: " + name + " userId: " + userId + " birthDay: " + birthday + " gender: " + gender + "=====:");
                            } catch (Exception e) {
                                Logger.e(TAG, "Exception", e);
                                showInfoDialogRes(R.string.facebook_get_error, "");
                            }
                        }
                    },
                    FacebookShareHelper.PendingAction.GET_USER_INFO);
        });
    }

    private void setCardListeners() {
        // Tapping a card image replaces it and tapping a placeholder adds one. Both set uploadType
        // to 3 for the front or 4 for the back and open the same picker. The delete icons remove
        // the side on the server.
        deleteFrontButton.setOnClickListener(v -> {
            Logger.d(TAG, "delete front card");
            deleteCardImage(true);
        });
        deleteBackButton.setOnClickListener(v -> {
            Logger.d(TAG, "delete back card");
            deleteCardImage(false);
        });
        frontCardImage.setOnClickListener(v -> {
            uploadType = 3;
            showImagePickerDialog();
        });
        backCardImage.setOnClickListener(v -> {
            uploadType = 4;
            showImagePickerDialog();
        });
        holderNotUploadFront.setOnClickListener(v -> {
            uploadType = 3;
            showImagePickerDialog();
        });
        holderNotUploadBack.setOnClickListener(v -> {
            uploadType = 4;
            showImagePickerDialog();
        });
    }

    public void setAvatarListener() {
        // uploadType 0 marks the avatar, which later makes the crop screen run with the oval mask.
        avatarContainer.setOnClickListener(v -> {
            uploadType = 0;
            showImagePickerDialog();
        });
    }

    /**
     * The chosen side gets the selected state and white text, and the other side gets the normal
     * text color. These selected states are the only gender record the form keeps.
     */
    private void setGender(int gender) {
        if (gender == 0) {
            maleText.setSelected(false);
            femaleText.setSelected(true);
            femaleText.setTextColor(resources.getColor(R.color.colorWhite));
            maleText.setTextColor(resources.getColor(R.color.v5_text));
        } else {
            maleText.setSelected(true);
            femaleText.setSelected(false);
            maleText.setTextColor(resources.getColor(R.color.colorWhite));
            femaleText.setTextColor(resources.getColor(R.color.v5_text));
        }
    }

    /**
     * Public hook used after an avatar crop to keep Continue usable.
     */
    public void setContinueEnabled(boolean enabled) {
        btnContinue.setEnabled(enabled);
    }

    /**
     * Lets saveProfile clear the flag once the avatar upload has started, so a later back press
     * does not ask to discard.
     */
    public void setAvatarChanged(boolean changed) {
        this.avatarChanged = changed;
    }

    private void initPlaceholderListeners() {
    }

    // ══════════════════════════════════════════
    // BUSINESS LOGIC
    // ══════════════════════════════════════════

    public void refreshAvatar(String path) {
        // Does nothing without a session user. The display call is posted to the UI thread because
        // this can be reached from result and callback paths.
        final UserInfo2 user = userSession.getUser();
        if (user != null) {
            runOnUiThread(() ->
                    app.getCacheManager().displayAvatar(avatarImage, avatarInitialText, defaultAvatarText, user, path));
        }
    }

    /**
     * A blocking loading dialog covers the server call, and it is dismissed on both callbacks.
     */
    private void deleteCardImage(boolean isFront) {
        showLoadingDialogRes("", R.string.loading);

        AvnoHelper.getInstance(app).removeIdentifyCard(isFront, new AvnoHelper.RemoveCardCallback() {
            @Override
            public void onRemoved() {
                dismissLoadingDialog();
                if (isFront) {
                    EditProfileFragmentV2.this.userSession.setIdCardFrontUrl("");
                    // The link is cleared to an empty string, so with the force flag on,
                    // onBackPressed blocks leaving again until this side is uploaded. The view
                    // switch to the placeholder waits 100 ms after the dialog closes.
                    frontCardImage.postDelayed(() -> updateFrontCardUi(true), 100);
                } else {
                    EditProfileFragmentV2.this.userSession.setIdCardBackUrl("");
                    backCardImage.postDelayed(() -> updateBackCardUi(true), 100);
                }
            }

            @Override
            public void onError(int code, String msg) {
                dismissLoadingDialog();
                showErrorMessage(msg);
            }
        });
    }

    /**
     * With no network, an info dialog is shown and nothing is changed. Otherwise the edited fields
     * are written onto the session user object and sent. A pending avatar upload and the move away
     * from login start right away, without waiting for the server reply.
     */
    private void saveProfile(String name, long birthday) {
        String title = resources.getString(R.string.error);
        if (!NetworkUtils.isNetworkAvailable(this)) {
            String msg = resources.getString(R.string.error_internet_disconnect);
            showInfoDialog(msg, title);
            return;
        }

        showLoadingDialogRes("", R.string.processing);
        UserInfo2 user = userSession.getUser();
        if (user != null) {
            // Male (1) only when male is selected and female is not. Every other combination,
            // including neither selected, saves 0.
            int gender = maleText.isSelected() && !femaleText.isSelected()
                    ? 1
                    : 0;
            user.setName(name);
            user.setGender(gender);
            // The birthday is stored both as the raw number in text form and as a formatted
            // birthday string, matching the two fields fillProfileData reads back.
            user.setBirthday(String.valueOf(birthday));
            user.setBirthdayText(TimeUtils.toBirthdayString(birthday));
            updateProfileOnServer(user);
        } else {
            dismissLoadingDialog();
        }
        // The upload is started separately from the profile update. The flag is cleared first, so
        // a second tap on Continue does not upload the same file again.
        if (isAvatarChanged() && !TextUtils.isEmpty(getAvatarPath())) {
            setAvatarChanged(false);
            userSession.uploadAvatar(getAvatarPath());
        }

        // coming from login: leave this screen and continue to home
        if (isFromLogin) {
            // With the sync flag set, the screen finishes, clears the flag and notifies listeners
            // of an anonymous login. Otherwise home is opened. Both happen as soon as the update
            // request is sent.
            if (userSession.isSyncFlag()) {
                finish();
                userSession.setSyncFlag(false);
                ListenerHub.getInstance().notifyLoginAnonymous();
            } else {
                openHomeActivity();
            }
        }
    }

    /**
     * Both callbacks dismiss the loading dialog opened in saveProfile. Only the success path
     * closes the screen.
     */
    private void updateProfileOnServer(UserInfo2 user) {
        UserApi.UserInfoCallback callback = new UserApi.UserInfoCallback() {
            @Override
            public void onError(int errorCode) {
                Logger.i(TAG, "onError: " + errorCode);
                dismissLoadingDialog();
                showErrorRes(R.string.update_infor_fail);
            }

            @Override
            public void onSuccess(UserInfo2 response) {
                dismissLoadingDialog();
                // The success text also goes through showErrorRes, the same helper used for
                // errors.
                showErrorRes(R.string.update_info_ok);
                if (!TextUtils.isEmpty(response.getAvatarUrl())) {
                    app.getCacheManager().displayAvatar(avatarImage, avatarInitialText, defaultAvatarText, response, null);
                }
                // Finishing after the state has been saved is put off: pendingFinish is set, and
                // onResume later calls closeScreen.
                if (stateSaved) {
                    pendingFinish = true;
                } else {
                    closeScreen(true);
                }
            }
        };
        UserApi.getInstance(app).updateUserInfo(user, callback);
    }

    /**
     * With an empty label, the picker starts at a fixed default timestamp. Otherwise it starts at
     * the label's current text, which must be in a format the picker's dateChose accepts.
     */
    private void showDatePicker() {
        String birthdayStr = TextUtils.isEmpty(birthdayText.getText().toString())
                ? TimeUtils.formatDate(631152000000L)
                : birthdayText.getText().toString();

        int currentYear = Calendar.getInstance().get(Calendar.YEAR);

        // The picker writes its formatted date straight into the label, and Continue later parses
        // it back with TimeUtils.parseBirthday.
        DatePickerPopWin.Builder pickerBuilder = new DatePickerPopWin.Builder(this, (year, month, day, formattedDate) ->
                birthdayText.setText(formattedDate));
        pickerBuilder.textConfirm("CONFIRM");
        pickerBuilder.textCancel("CANCEL");
        pickerBuilder.btnTextSize(16);
        pickerBuilder.viewTextSize(25);
        pickerBuilder.colorCancel(Color.parseColor("#999999"));
        pickerBuilder.colorConfirm(Color.parseColor("#009900"));
        // Years run from 100 to 12 years before the current year. If the current year is Y, the
        // choices are Y-100 through Y-12.
        pickerBuilder.minYear(currentYear - 100);
        pickerBuilder.maxYear(currentYear - 12);
        pickerBuilder.dateChose(birthdayStr);
        pickerBuilder.build().showPopWin(this);
    }

    /**
     * true shows the empty placeholder; false shows the image and its delete icon. The placeholder
     * turns INVISIBLE, not GONE, so its space in the layout remains.
     */
    private void updateBackCardUi(boolean showEmpty) {
        if (showEmpty) {
            holderNotUploadBack.setVisibility(View.VISIBLE);
            backCardImage.setVisibility(View.GONE);
            deleteBackButton.setVisibility(View.GONE);
        } else {
            holderNotUploadBack.setVisibility(View.INVISIBLE);
            backCardImage.setVisibility(View.VISIBLE);
            deleteBackButton.setVisibility(View.VISIBLE);
        }

        deleteBackButton.invalidate();
        holderNotUploadBack.invalidate();
    }

    private void updateFrontCardUi(boolean showEmpty) {
        if (showEmpty) {
            holderNotUploadFront.setVisibility(View.VISIBLE);
            frontCardImage.setVisibility(View.GONE);
            deleteFrontButton.setVisibility(View.GONE);
        } else {
            holderNotUploadFront.setVisibility(View.INVISIBLE);
            frontCardImage.setVisibility(View.VISIBLE);
            deleteFrontButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs on each resume and after a profile fetch. It shows the card section, then loads any
     * stored card links into the image views and shows a placeholder for each side that has no
     * link.
     */
    private void refreshCardImages() {
        if (profileNeedsFetch) {
            identifyCardView.setVisibility(View.GONE);
        } else {
            identifyCardView.setVisibility(View.VISIBLE);
            UserInfo2 user = userSession.getUser();
            if (user != null) {
                // Taken when Avno is enabled and the user has an ID card number. The links come
                // directly from the user, and the cached fields are not touched.
                if (userSession.isAvnoEnabled() && !TextUtils.isEmpty(user.getIdCardNumber())) {
                    idCardLayout.setVisibility(View.VISIBLE);
                    String frontLink = userSession.getUser().getFrontCardLink();
                    String backLink = userSession.getUser().getBackCardLink();
                    Logger.d(TAG, "img: " + frontLink + " back: " + backLink);
                    if (!TextUtils.isEmpty(frontLink)) {
                        holderNotUploadFront.setVisibility(View.INVISIBLE);
                        Glide.with(app).load(DomainManager.getInstance(app).getFileDomain() + frontLink).into(frontCardImage);
                    } else {
                        holderNotUploadFront.setVisibility(View.VISIBLE);
                        infoScroll.requestLayout();
                    }

                    if (!TextUtils.isEmpty(backLink)) {
                        holderNotUploadBack.setVisibility(View.INVISIBLE);
                        Glide.with(app).load(DomainManager.getInstance(app).getFileDomain() + backLink).into(backCardImage);
                    } else {
                        infoScroll.requestLayout();
                        holderNotUploadBack.setVisibility(View.VISIBLE);
                    }
                } else {
                    "1".equals(app.getConfigBusiness().getConfigValue("upload.idcard.enable"));
                    // In this branch, the section and card row are shown whatever the Avno state.
                    identifyCardView.setVisibility(View.VISIBLE);
                    idCardLayout.setVisibility(View.VISIBLE);
                    // This first pass uses the links cached by the previous call, which are null
                    // on the first call. The user's current links are applied right after, so the
                    // final visibility follows them.
                    if (!TextUtils.isEmpty(frontCardLink)) {
                        holderNotUploadFront.setVisibility(View.INVISIBLE);
                    } else {
                        holderNotUploadFront.setVisibility(View.VISIBLE);
                    }

                    if (!TextUtils.isEmpty(backCardLink)) {
                        holderNotUploadBack.setVisibility(View.INVISIBLE);
                    } else {
                        holderNotUploadBack.setVisibility(View.VISIBLE);
                    }

                    // Refreshes the cache from the session user, so the next pass starts from
                    // these values.
                    frontCardLink = user.getFrontCardLink();
                    backCardLink = user.getBackCardLink();
                    Logger.d(TAG, "img: " + frontCardLink + " back: " + backCardLink);
                    if (!TextUtils.isEmpty(frontCardLink)) {
                        holderNotUploadFront.setVisibility(View.INVISIBLE);
                        Glide.with(app).load(DomainManager.getInstance(app).getFileDomain() + frontCardLink).into(frontCardImage);
                    } else {
                        holderNotUploadFront.setVisibility(View.VISIBLE);
                        infoScroll.requestLayout();
                        idCardLayout.requestLayout();
                    }

                    if (!TextUtils.isEmpty(backCardLink)) {
                        holderNotUploadBack.setVisibility(View.INVISIBLE);
                        Glide.with(app).load(DomainManager.getInstance(app).getFileDomain() + backCardLink).into(backCardImage);
                    } else {
                        holderNotUploadBack.setVisibility(View.VISIBLE);
                        infoScroll.requestLayout();
                        idCardLayout.requestLayout();
                    }
                }
            }
        }
    }

    /**
     * Copies the session user into the form. Nothing happens without a user. The cursor goes to
     * the end of the name, and any gender other than 1 shows as female.
     */
    private void fillProfileData() {
        final UserInfo2 user = userSession.getUser();
        if (user != null) {
            String userName = user.getName();
            int gender = user.getGender();
            if (userName != null && userName.length() > 0) {
                nameEdit.setText(userName);
                nameEdit.setSelection(nameEdit.getText().toString().length());
            } else {
                nameEdit.setText("");
            }

            if (gender == 1) {
                setGender(1);
            } else {
                setGender(0);
            }

            // The formatted birthday text is preferred. If it is missing and the timestamp is not
            // -1, the timestamp is shown and a birthday string is also written back onto the user.
            // With neither, the label keeps its old text.
            if (!TextUtils.isEmpty(user.getBirthdayText())) {
                birthdayText.setText(TimeUtils.formatBirthday(user.getBirthdayText()));
            } else if (user.getBirthdayTime() != -1L) {
                birthdayText.setText(TimeUtils.formatDate(user.getBirthdayTime()));
                user.setBirthdayText(TimeUtils.toBirthdayString(user.getBirthdayTime()));
            }

            // Without an avatar URL the avatar views are left as the layout set them.
            if (!TextUtils.isEmpty(user.getAvatarUrl())) {
                app.getCacheManager().displayAvatar(avatarImage, avatarInitialText, defaultAvatarText, user, null);
            }
        }
    }

    /**
     * Starts the system camera and writes the picture to a new file under the hidden thumbnail
     * folder. The file path is saved in preferences because onActivityResult reads it from there,
     * not from the returned intent.
     */
    private void openCamera(int captureMode) {
        try {
            captureTarget = captureMode;
            // Existing thumbnails are deleted before the new file is created in the same folder.
            userSession.deleteThumbnails();
            String timestamp = String.valueOf(System.currentTimeMillis());
            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The millisecond timestamp gives each capture a distinct file name.
            // FileProviderHelper turns the file into a URI that can be handed to the camera app.
            File saveFile = new File(AppConstants.StoragePaths.ROOT_PATH + "/.cpthumbs", "tmp" + timestamp + ".jpg");
            Uri mSaveImageUri = FileProviderHelper.getFileUri(app, saveFile);

            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mSaveImageUri);
            captureIntent.putExtra("return-data", true);

            app.getSharedPreferences2().edit().putString("avatar_capture", saveFile.toString()).apply();

            // Both flags are set before the launch, and onActivityResult sets them back to false
            // once the camera or gallery result arrives.
            setActivityForResultFlag(true);
            setAppVisible(true);
            startActivityForResult(captureIntent, 1014);
        } catch (ActivityNotFoundException e) {
            Logger.e(TAG, "Exception", e);
            showErrorRes(R.string.permission_activity_notfound);
        } catch (Exception e) {
            Logger.e(TAG, "Exception", e);
            showErrorRes(R.string.prepare_photo_fail);
        }
    }

    /**
     * Builds a two-item bottom sheet. Ids 113 and 112 are matched again in the listener below, and
     * the sheet is not told which target it serves; uploadType still holds that.
     */
    private void showImagePickerDialog() {
        ArrayList<MenuItem> menuItems = new ArrayList<>();
        MenuItem cameraItem = new MenuItem(resources.getString(R.string.camera), R.drawable.ic_camera_profile_v5, null, 113);
        MenuItem galleryItem = new MenuItem(resources.getString(R.string.select_from_gallery), R.drawable.ic_library_image_v5, null, 112);
        menuItems.add(cameraItem);
        menuItems.add(galleryItem);

        BottomMenuDialog dialog = new BottomMenuDialog(this, true);
        dialog.setItems(menuItems);
        // uploadType is read when an item is chosen, not when the dialog is built, and any other
        // id is ignored.
        dialog.setListener((selectedId, data) -> {
            switch (selectedId) {
                case 113:
                    openCameraWithPermission(uploadType);
                    break;
                case 112:
                    openGallery(uploadType);
                    break;
            }
        });
        dialog.show();
    }

    /**
     * The output file is saved in preferences under "avatar_crop", and the result handler for code
     * 1018 reads the path from there. The crop screen receives the input and output paths as
     * extras.
     */
    private void cropImage(String imagePath) {
        try {
            String timestamp = String.valueOf(System.currentTimeMillis());
            File saveFile = new File(AppConstants.StoragePaths.ROOT_PATH + "/.cpthumbs", "/avatar" + timestamp + ".jpg");
            app.getSharedPreferences2().edit().putString("avatar_crop", saveFile.toString()).apply();
            Intent intent = new Intent(this, CropImageActivity.class);
            intent.putExtra("image-path", imagePath);
            intent.putExtra("image-output-path", saveFile.getPath());
            intent.putExtra("return-data", false);
            // The oval mask is requested only for avatar crops.
            if (captureTarget == 0) {
                intent.putExtra("MASK_OVAL", true);
            }
            startActivityForResult(intent, 1018);
        } catch (Exception e) {
            Logger.e(TAG, "Exception", e);
            showInfoDialogRes(R.string.file_not_found_exception, null);
        }
    }

    /**
     * Shows a loading dialog while the profile is fetched. On success it repaints the avatar,
     * refills the form from the session user, clears profileNeedsFetch and then shows the card
     * section. On error it only closes the dialog.
     */
    public void loadProfileFromServer(final UserInfo2 user) {
        showLoadingDialogRes("", R.string.loading);
        UserApi.UserInfoCallback callback = new UserApi.UserInfoCallback() {
            @Override
            public void onError(int errorCode) {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(UserInfo2 response) {
                dismissLoadingDialog();
                app.getCacheManager().setProfileMenuAvatar(avatarImage, avatarInitialText, defaultAvatarText, response);
                fillProfileData();
                // Must be cleared before refreshCardImages, which hides the card section while
                // this flag is true.
                profileNeedsFetch = false;
                refreshCardImages();
            }
        };

        UserApi.getInstance(app).fetchUserInfo(user, callback);
    }

    /**
     * The target is stored before asking, because when permission is requested the camera opens
     * later from onRequestPermissionsResult with request code 4.
     */
    public void openCameraWithPermission(int captureMode) {
        this.pendingCaptureMode = captureMode;
        if (PermissionHelper.isPermissionDenied(this, Manifest.permission.CAMERA)) {
            PermissionHelper.requestPermission(this, Manifest.permission.CAMERA, 4);
        } else {
            openCamera(captureMode);
        }
    }

    /**
     * Cancel keeps the user on the screen. OK drops the pending avatar by clearing the flag and
     * finishes without saving anything.
     */
    public void showDiscardDialog() {
        String message = getResources().getString(R.string.avatar_update_notify);
        ConfirmDialog confirmDialog = new ConfirmDialog(this, true);
        confirmDialog.setTitleText(null);
        confirmDialog.setMessage(message);
        confirmDialog.setNegativeText(getResources().getString(R.string.cancel));
        confirmDialog.setPositiveText(getResources().getString(R.string.ok));
        confirmDialog.setPositiveCallback(new ValueCallback3<Object>() {
            @Override
            public void onValue(Object data) {
                avatarChanged = false;
                finish();
            }
        });
        confirmDialog.show();
    }

    /**
     * Like openCamera, this records the target and deletes thumbnails first. The image browser
     * returns its picks under "data" with request code 1016.
     */
    public void openGallery(int captureMode) {
        captureTarget = captureMode;
        userSession.deleteThumbnails();
        Intent intent = new Intent(this.getApplicationContext(), ImageBrowserActivity.class);
        // Target 2 asks for multiple selection. Every other target asks for a single pick, and
        // only the first returned path is used.
        if (captureTarget == 2) {
            intent.putExtra("param_action", "action.MULTIPLE_PICK");
        } else {
            intent.putExtra("param_action", "action.SIMPLE_PICK");
        }
        intent.putExtra("path_root", "/");
        intent.putExtra("accept_text", getResources().getString(R.string.action_done));
        intent.putExtra("show_take_and_gallery", 0);
        intent.putExtra("crop_size", 0);

        this.startActivityForResult(intent, 1016);
    }

    // ══════════════════════════════════════════
    // FACEBOOK CALLBACK
    // ══════════════════════════════════════════

    @Override
    public void onAttachmentAdded(final String name, final String birthday, final int gender) {
        // Posted through mainHandler so the view updates run on the main thread; the handler
        // exists only between onResume and onStop.
        mainHandler.post(() -> {
            if (name != null && !name.isEmpty()) {
                nameEdit.setText(TextHelper.formatName(name));
                nameEdit.setSelection(nameEdit.getText().toString().length());
            }
            if (birthday != null && !birthday.isEmpty()) {
                birthdayText.setText(birthday);
            }
            // Only 0 selects female; any other gender selects male. Empty name or birthday values
            // leave those fields unchanged.
            if (gender == 0) {
                setGender(0);
            } else {
                setGender(1);
            }
            Logger.i(TAG, "onRequestFacebookChange name: " + name + " birthday: " + birthday + " gender: " + gender);
        });
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Settings are flushed before each result is handled, whatever the request code.
        AppSettings.getInstance(this.getApplicationContext()).flush();
        Logger.i(TAG, "onActivityResult requestCode: " + requestCode + " resultCode: " + resultCode);
        // On a cancel or failure only the two flags are reset. A failed crop therefore leaves the
        // previous avatar and avatarChanged as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1016:
                    if (data != null) {
                        Logger.i(TAG, "onActivityResult ACTION_PICK_PICTURE");
                        // Takes the first path. Avatar targets (0) go to the crop screen, and card
                        // targets (3, 4) are uploaded without cropping. An empty list does
                        // nothing.
                        ArrayList<String> listPath = data.getStringArrayListExtra("data");
                        if (listPath != null && listPath.size() > 0) {
                            if (captureTarget == 0) {
                                cropImage(listPath.get(0));
                            } else if (captureTarget == 3 || captureTarget == 4) {
                                uploadIdCard(listPath.get(0), captureTarget);
                            }
                        }
                    }
                    setAppVisible(false);
                    setActivityForResultFlag(false);
                    break;
                case 1014:
                    // The captured file is found through the path saved by openCamera. A missing
                    // preference yields an empty path.
                    File captureFile = new File(app.getSharedPreferences2().getString("avatar_capture", ""));
                    if (captureTarget == 0) {
                        cropImage(captureFile.getPath());
                    } else if (captureTarget == 3 || captureTarget == 4) {
                        uploadIdCard(captureFile.getPath(), captureTarget);
                    }
                    setAppVisible(false);
                    setActivityForResultFlag(false);
                    break;
                case 1018:
                    if (data != null) {
                        // Uses the crop output path saved by cropImage. The result intent is only
                        // checked for being present.
                        onAvatarSelected(app.getSharedPreferences2().getString("avatar_crop", ""));
                        if (captureTarget == 0) {
                            Logger.d(TAG, "setAvatarEditProfile");
                            setContinueEnabled(true);
                            Logger.d(TAG, "upload anh IMAGE_AVATAR sau khi crop");
                        }
                    }
                    break;
            }
        } else {
            setActivityForResultFlag(false);
            setAppVisible(false);
        }
        // The base class gets the result last, after this screen has routed it.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // A changed avatar always brings up the discard dialog first. Otherwise, with the force
        // flag on, leaving requires both card links on the session user to be non-empty.
        Logger.w(TAG, "onBackPressedđ");
        if (!avatarChanged) {
            if(forceIdCard){
                if (TextUtils.isEmpty(userSession.getUser().getBackCardLink()) || TextUtils.isEmpty(userSession.getUser().getFrontCardLink())) {
                    showErrorRes(R.string.must_upload_id_card);
                } else {
                    super.onBackPressed();
                }
            } else {
                super.onBackPressed();
            }
        } else {
            showDiscardDialog();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_personal_info);

        app = (ApplicationController) getApplicationContext();
        userSession = app.getAccountBusinessSafe();

        resources = getResources();
        imageUploader = new MediaTransferManager(app);

        // Get intent/saved state flags
        if (savedInstanceState != null) {
            // Saved state takes priority over the intent. captureTarget comes only from the saved
            // state, because a fresh launch has no pending camera or gallery result.
            forceIdCard = savedInstanceState.getBoolean("force_up_idcard", false);
            isFromLogin = savedInstanceState.getBoolean(LoginActivity.class.getSimpleName());
            captureTarget = savedInstanceState.getInt("capture_target", 0);
        } else if (getIntent() != null) {
            forceIdCard = getIntent().getBooleanExtra("force_up_idcard", false);
            isFromLogin = getIntent().getBooleanExtra(LoginActivity.class.getSimpleName(), false);
        }

        // The order matters: views are bound before listeners are attached, and both must exist
        // before fillProfileData writes into them.
        initViews();
        setListeners();
        fillProfileData();

        UserInfo2 user = userSession.getUser();
        // The profile is fetched again when the local name is empty or a sync is pending. Until
        // the fetch succeeds, profileNeedsFetch keeps the card section hidden.
        if (user != null && (TextUtils.isEmpty(user.getName()) || userSession.isSyncFlag())) {
            profileNeedsFetch = true;
            loadProfileFromServer(userSession.getUser());
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the avatar bitmap so the view no longer holds it after destruction.
        avatarImage.setImageBitmap(null);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 4 matches the camera request in openCameraWithPermission. A denial does nothing
        // here, and the base class still receives the result.
        if (requestCode == 4 && PermissionHelper.isAllGranted(grantResults)) {
            openCamera(pendingCaptureMode);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        // A new handler and the listener registration are made on each resume and removed in
        // onStop, so form updates are taken only while the screen is in the foreground.
        mainHandler = new Handler();
        ListenerHub.getInstance().addProfileListener(this);
        refreshCardImages();
        // Completes a close that updateProfileOnServer put off while the state was saved. Both
        // flags are then reset for the next cycle.
        if (stateSaved && pendingFinish) {
            closeScreen(true);
        }
        pendingFinish = false;
        stateSaved = false;
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("force_up_idcard", forceIdCard);
        outState.putBoolean(LoginActivity.class.getSimpleName(), isFromLogin);
        outState.putInt("capture_target", captureTarget);
        // Marks the point after which finishing is deferred; onResume clears it.
        stateSaved = true;
    }

    @Override
    public void onStop() {
        // Clears the handler and unregisters at the same point, matching what onResume set up.
        mainHandler = null;
        ListenerHub.getInstance().removeProfileListener(this);
        super.onStop();
    }

    public void closeScreen(boolean success) {
        // The success argument is not used; every call simply finishes the activity.
        finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent v) {
        // Any touch anywhere hides the soft keyboard if a view has focus, and the event is then
        // passed on as normal.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.dispatchTouchEvent(v);
    }

    @Override
    public void onViewItemSelected(View v, Object item, int position) {
        // The list-item callback only logs the position.
        Logger.i(TAG, "onIconClickListener: " + position);
    }

    public boolean isForceIdCard() {
        return forceIdCard;
    }

    public String getAvatarPath() {
        return avatarPath;
    }

    public boolean isAvatarChanged() {
        return avatarChanged;
    }

    /**
     * Result callback for MediaTransferManager.uploadIdentityImage, used by the front and back
     * uploads in uploadIdCard.
     */
    public interface ImageUploadCallback {
        void onUploadSuccess(String filePath);

        void onUploadError(int errorCode, String message);
    }

    /**
     * Start EditProfileFragmentV2 activity
     *
     * @param activity    current activity
     * @param forceUpdate whether force update id card
     */
    public static void start(BaseSlidingFragmentActivity activity, boolean forceUpdate) {
        // Opens the screen with only the force flag. The login flag is absent, so it runs in plain
        // edit mode.
        Intent intent = new Intent(activity, EditProfileFragmentV2.class);
        intent.putExtra("force_up_idcard", forceUpdate);
        activity.startActivity(intent);
    }
}
