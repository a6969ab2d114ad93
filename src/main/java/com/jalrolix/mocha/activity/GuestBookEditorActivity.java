/*
 * Runs the editor for one guest book page. The current page comes from GuestBookManager; its
 * stored object sizes and positions are multiplied by scale to place text and bitmap stickers on a
 * StickerView. Gestures and panel actions are recorded as StickerAction entries in the undo and
 * redo lists. The shared pendingState field carries a snapshot from the start of an edit to the
 * call that records it. Saving draws the view into a bitmap and, in an AsyncTask, uploads that
 * preview and any locally cropped images. It then turns each sticker back into stored units with
 * scaleValue and sends the page through savePage. hasChanges and backgroundChanged decide whether
 * saving is offered and whether leaving asks for confirmation.
 */
package com.jalrolix.mocha.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import app.chat.SessionManager;
import app.listener.ModelLoadListener;
import app.util.Logger;

import com.android.editor.sticker.BitmapSticker;
import com.android.editor.sticker.Sticker;
import com.android.editor.sticker.StickerView;
import com.android.editor.sticker.TextSticker;
import com.android.editor.sticker.textutils.ColorPickerDialog;
import com.android.editor.sticker.textutils.FontPickerDialog;
import com.android.editor.sticker.textutils.TextEditorDialog;
import com.android.editor.sticker.textutils.TextEditorListener;
import com.android.editor.sticker.utils.ColorUtils;
import com.android.editor.sticker.utils.StickerAction;
import com.android.editor.sticker.utils.StickerState;
import com.bumptech.glide.load.engine.GlideException;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.ContactEntity;
import com.jalrolix.mocha.database.model.memorytemplate.BackgroundInfo;
import com.jalrolix.mocha.database.model.memorytemplate.ImageObject;
import com.jalrolix.mocha.database.model.memorytemplate.ObjectInfo;
import com.jalrolix.mocha.database.model.memorytemplate.Page;
import com.jalrolix.mocha.helper.AppConstants;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.helper.FileProviderHelper;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.helper.PermissionHelper;
import com.jalrolix.mocha.helper.api.GuestBookManager;
import com.jalrolix.mocha.helper.image.ImageLoader;
import com.jalrolix.mocha.helper.image.ImageManager;
import com.jalrolix.mocha.ui.dialog.ConfirmDialog;
import com.jalrolix.mocha.ui.dialog.ValueCallback2;
import com.jalrolix.mocha.ui.dialog.ValueCallback3;
import com.jalrolix.mocha.ui.glide.callback.ImageLoadCallback;
import com.jalrolix.mocha.ui.guestbook.CropActivity;
import com.jalrolix.mocha.ui.guestbook.GuestBookEmoDialog;
import com.jalrolix.mocha.ui.guestbook.GuestBookGridDialog;
import com.jalrolix.mocha.ui.guestbook.GuestBookPreviewDialog;
import com.jalrolix.mocha.ui.imageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

public class GuestBookEditorActivity extends BaseSlidingFragmentActivity implements
        StickerView.OnStickerOperationListener, TextEditorListener, ModelLoadListener, View.OnClickListener {
    /**
     * Used as the log tag and as the fragment tag for every dialog this activity shows.
     */
    private static final String TAG = GuestBookEditorActivity.class.getSimpleName();
    private ApplicationController app;
    private GuestBookManager guestBookManager;
    private StickerView stickerView;
    private ImageView backgroundImage;
    private TextView pageNumberText;
    /**
     * A no-argument Handler binds to the looper of the thread that builds the activity, so the
     * delayed close in initGuestBook runs on the main thread.
     */
    private Handler handler = new Handler();
    /**
     * Slid in and out by the two animations; its visibility follows shouldShowActionBar.
     */
    private View actionBar;
    // Action bar
    private ImageView backButton;
    private ImageView addFriendButton;
    private ImageView saveButton;
    private ImageView previewButton;
    private TextView titleText;
    private View avatarLayout;
    private TextView avatarText;
    // Control panel
    private LinearLayout controlPanel;
    private LinearLayout textControlPanel;
    private View changeThemeView;
    private View addImageView;
    private View addTextView;
    private View addStickerView;
    private View undoView;
    private View redoView;

    // Control panel text part
    private View editView;
    private View boldView;
    private View italicView;
    private View underlineView;
    private View fontView;
    private View colorView;

    private ImageView undoImage;
    private ImageView redoImage;

    private Animation slideDownAnimation;
    private Animation slideUpAnimation;
    /**
     * Desired action bar visibility: a tap outside any sticker toggles it, and starting an edit,
     * undo or redo forces it to false.
     */
    private boolean shouldShowActionBar = true;
    /**
     * Set by every recorded action and by undo and redo; cleared by loadStickers and by a
     * successful save. It enables Save and the close confirmation only while the undo list is also
     * non-empty.
     */
    private boolean hasChanges = false;
    /**
     * Set when a background is picked. On its own it enables Save and the close confirmation,
     * because background changes never enter the undo list.
     */
    private boolean backgroundChanged = false;

    /**
     * Snapshot taken by saveStickerState before an edit. recordChangeAction uses it as the
     * before-state and then sets it to null, so an edit is recorded only if a snapshot was taken
     * first.
     */
    private StickerState pendingState;
    private Page guestBookPage;
    /**
     * Working background for this session; onModelLoaded changes its path, and the save copies it
     * into the new Page.
     */
    private BackgroundInfo backgroundInfo;
    /**
     * Screen pixels per stored unit, computed as content height divided by stored page height;
     * with 1240 and 2480 it is 0.5, so a stored width of 400 becomes 200 px.
     */
    private float scale;
    /**
     * Inverse of scale, stored units per screen pixel; with the same numbers it is 2, so 200 px is
     * saved back as 400.
     */
    private float scaleValue;
    /**
     * Oldest action first; undo takes from the end and new actions are appended there.
     */
    private LinkedList<StickerAction> undoStack = new LinkedList<>();
    /**
     * The next action to redo sits at the front, because undo pushes onto the front and redo polls
     * from it.
     */
    private LinkedList<StickerAction> redoStack = new LinkedList<>();
    /**
     * Local files written by this screen (preview JPEGs and crop outputs); the set drops duplicate
     * paths, and onDestroy deletes them all.
     */
    private HashSet<String> tempFilePaths = new HashSet<>();
    private SaveGuestBookTask saveTask;
    private Resources res;

    /**
     * Perform data saving
     *
     * @param finisWhenSaved check close screen after save data
     */
    private void saveGuestBook(boolean finisWhenSaved) {
        // Focus is cleared before onPreExecute draws the view into the preview bitmap.
        stickerView.clearFocus();

        // A cancelled AsyncTask does not run onPostExecute, so an earlier save still in flight
        // will not call savePage once a newer one starts.
        if (saveTask != null) {
            saveTask.cancel(true);
            saveTask = null;
        }
        // execute() on the default executor runs tasks one at a time in the background.
        saveTask = new SaveGuestBookTask(finisWhenSaved);
        saveTask.execute();
    }

    /**
     * Runs the save in three phases. On the UI thread it copies the sticker list and draws the
     * preview. In the background it uploads the preview and builds one ObjectInfo per sticker,
     * uploading new images. Back on the UI thread it either reports an error or sends the page.
     */
    private class SaveGuestBookTask extends AsyncTask<Void, Void, Void> {
        private boolean finishWhenSaved;
        /**
         * Set when the preview upload or any image upload returns an empty path. The sticker loop
         * keeps going after a failure, and onPostExecute then skips the page save.
         */
        private boolean uploadFailed;
        /**
         * Server path of the uploaded preview; empty means the export or upload failed.
         */
        private String savedPath;
        /**
         * Taken on the UI thread, so the background loop iterates this copy rather than the view's
         * own list.
         */
        private List<Sticker> stickers;
        private ArrayList<ObjectInfo> stickerInfos;
        private Bitmap previewBitmap;

        public SaveGuestBookTask(boolean finisWhenSaved) {
            this.finishWhenSaved = finisWhenSaved;
            uploadFailed = false;
        }

        @Override
        protected void onPreExecute() {
            // The loading dialog stays up until onPostExecute or the savePage callback dismisses
            // it.
            showLoadingDialogRes(null, R.string.waiting);
            stickers = new ArrayList<>(stickerView.getStickers());
            // The preview image is drawn here too, on the UI thread.
            previewBitmap = drawPreviewBitmap();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            long start = System.currentTimeMillis();
            // On failure the task returns before building stickerInfos, and onPostExecute shows
            // the error.
            savedPath = exportPreviewImage(previewBitmap);
            if (TextUtils.isEmpty(savedPath)) {
                uploadFailed = true;
                return null;
            }
            // Positions are numbered from 1 in the order the copied list holds the stickers.
            int i = 1;
            stickerInfos = new ArrayList<>();
            for (Sticker sticker : stickers) {
                ObjectInfo info = new ObjectInfo();
                info.setPosition(i);
                // Rotation is saved in radians after rounding with ColorUtils.roundTo;
                // loadStickers turns it back into an angle with rotationToAngle.
                info.setRotation(ColorUtils.roundTo(sticker.getRotationRadians(), 3));
                Logger.log(TAG, "with-height: " + sticker.getBaseWidth() + "***" + sticker.getBaseHeight());
                // Screen sizes are converted back to stored units; a base width of 200 px with
                // scaleValue 2 is saved as 400.
                info.setWidth(sticker.getBaseWidth() * scaleValue);
                info.setHeight(sticker.getBaseHeight() * scaleValue);
                PointF topLeft = sticker.getMappedCenter();
                Logger.log(TAG, "x,y: " + topLeft.x + "***" + topLeft.y);
                Logger.log(TAG, "scale: " + scaleValue + " screen height: " + guestBookManager.getContentHeight());
                // getMappedCenter returns the centre, so half the base size is subtracted to get
                // the top-left. A centre of (300, 500) with a 200 x 100 base and scaleValue 2
                // gives x = (300 - 100) * 2 = 400 and y = (500 - 50) * 2 = 900.
                float x = (topLeft.x - sticker.getBaseWidth() / 2) * scaleValue;
                float y = (topLeft.y - sticker.getBaseHeight() / 2) * scaleValue;
                info.setX(x);
                info.setY(y);
                // Any sticker that is not a BitmapSticker is cast to TextSticker in the else
                // branch.
                if (sticker instanceof BitmapSticker) {
                    info.setType("image");
                    BitmapSticker imageSticker = (BitmapSticker) sticker;
                    // An empty name with a description marks a cropped local file not yet
                    // uploaded. Once the upload succeeds its server path goes into the name, so a
                    // later save does not upload the file again.
                    if (TextUtils.isEmpty(imageSticker.getName()) && !TextUtils.isEmpty(imageSticker.getDescription())) {
                        File file = new File(imageSticker.getDescription());
                        String path = guestBookManager.uploadImage(file);
                        // On failure the name stays empty, so this entry's image is saved empty,
                        // and uploadFailed stops the page save.
                        if (TextUtils.isEmpty(path)) {
                            uploadFailed = true;
                            Logger.log(TAG, "upload Fail -> return ????");
                        } else {
                            imageSticker.setName(path);
                        }
                    }
                    info.setImage(imageSticker.getName());
                } else {
                    info.setType("text");
                    TextSticker textSticker = (TextSticker) sticker;
                    info.setContent(textSticker.getText());
                    info.setFontName(textSticker.getFontFamily());
                    // The int colour is stored as a string, which loadStickers reads back with
                    // ColorUtils.parseColor.
                    info.setTextColor(ColorUtils.toColorString(textSticker.getTextColor()));
                    info.setBold(textSticker.getBold());
                    info.setItalic(textSticker.getItalic());
                    info.setUnderline(textSticker.getUnderline());
                }
                i++;
                stickerInfos.add(info);
            }

            Logger.log(TAG, "process save take: " + (System.currentTimeMillis() - start));
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Any failed upload cancels the whole save, and the edit flags stay set so the user
            // can retry.
            if (uploadFailed || TextUtils.isEmpty(savedPath)) {
                dismissLoadingDialog();
                showErrorRes(R.string.e601_error_but_undefined);
            } else {
                // A new Page is built from the current one and given the edited background, the
                // object list and the preview path before it is sent.
                Page page = new Page(guestBookPage);
                page.setBackgroundInfo(backgroundInfo);
                page.setObjectsInfo(stickerInfos);
                page.setPreview(savedPath);
                guestBookManager.savePage(page, new GuestBookManager.SaveCallback() {
                    @Override
                    public void onSuccess(String message) {
                        // Clearing both flags disables Save and the close confirmation until the
                        // next edit, even though the undo list is kept.
                        hasChanges = false;
                        backgroundChanged = false;
                        dismissLoadingDialog();
                        showMessageOnUi(message, 1);
                        updateUndoRedoButtons();
                        // The manager is given the page that was just saved, so it holds the same
                        // data as the server.
                        guestBookManager.updateCurrentPage(page);
                        guestBookManager.setPageEditing(true);
                        // true only when the save was started from the close confirmation in
                        // onBackPressed.
                        if (finishWhenSaved) {
                            finish();
                        }
                    }

                    @Override
                    public void onError(String message) {
                        // The flags are left as they were, so Save stays enabled and leaving still
                        // asks for confirmation.
                        dismissLoadingDialog();
                        showMessageOnUi(message, 1);
                    }
                });
            }
        }
    }

    /**
     * Handle toolbar button touch
     */
    @Override
    public void onClick(View v) {
        // Each action bar and control panel button is routed by its view id.
        switch (v.getId()) {
            case R.id.ab_back_btn:
                onBackPressed();
                break;
            case R.id.ab_add_friend_btn:
                openChooseContact();
                break;
            case R.id.ab_save_btn:
                // A plain save keeps the editor open.
                saveGuestBook(false);
                break;
            case R.id.ab_preview_btn:
                // Focus is cleared before the preview dialog is given the sticker view.
                stickerView.clearFocus();

                GuestBookPreviewDialog previewDialog = GuestBookPreviewDialog.newInstance(stickerView, guestBookPage.getMemoryId());
                previewDialog.show(getSupportFragmentManager(), TAG);
                break;
            case R.id.ab_thread_avatar_layout:
                openContactDetail();
                break;
            // Control panel button
            case R.id.editor_control_change_theme:
                openThemeDialog();
                break;
            case R.id.editor_control_add_image:
                // Request code 15 is matched in onRequestPermissionsResult, which opens the picker
                // once permission is granted.
                if (PermissionHelper.isPermissionDenied(app, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    PermissionHelper.requestPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE", 15);
                } else {
                    openImagePicker();
                }
                break;
            case R.id.editor_control_add_text:
                // The ADD action type makes onTextSubmitted create a new sticker rather than edit
                // the selected one.
                TextEditorDialog dialog = TextEditorDialog.newInstance("", StickerAction.ActionType.ADD,
                        res.getString(R.string.ok),
                        res.getString(R.string.cancel),
                        res.getString(R.string.guest_book_enter_content));
                dialog.show(getSupportFragmentManager(), TAG);
                break;
            case R.id.editor_control_add_sticker:
                showStickerPicker();
                break;
            case R.id.editor_control_undo:
                undo();
                break;
            case R.id.editor_control_redo:
                redo();
                break;
            // Control panel text button
            case R.id.editor_control_edit:
                editTextSticker();
                break;
            case R.id.editor_control_bold:
                // applyTextStyle reads 1 as bold, 2 as italic and any other value as underline.
                applyTextStyle(1);
                break;
            case R.id.editor_control_italic:
                applyTextStyle(2);
                break;
            case R.id.editor_control_underline:
                applyTextStyle(3);
                break;
            case R.id.editor_control_font:
                openFontPicker();
                break;
            case R.id.editor_control_color:
                openColorPicker();
                break;
        }
    }

    /**
     * Draw the sticker view into a new bitmap, on the UI thread
     */
    private Bitmap drawPreviewBitmap() {
        // RGB_565 carries no alpha channel, which suits the JPEG format used for the preview.
        Bitmap bitmap = Bitmap.createBitmap(stickerView.getWidth(), stickerView.getHeight(), Bitmap.Config.RGB_565);
        // The bitmap matches the view's own size, which updateStickerViewSize sets to page width
        // by content height.
        Canvas bitmapCanvas = new Canvas(bitmap);
        stickerView.draw(bitmapCanvas);
        return bitmap;
    }

    /**
     * Create shot of a pattern
     */
    private String exportPreviewImage(Bitmap bitmap) {
        // A timestamp in the file name gives each save its own JPEG in the hidden .cpthumbs folder
        // under the app storage root.
        File outputFile = new File(AppConstants.StoragePaths.root + "/.cpthumbs", "/guest_book_preview_" + System.currentTimeMillis() + ".jpg");
        // The path is registered before writing, so onDestroy deletes the file even when the
        // upload fails.
        tempFilePaths.add(outputFile.getPath());

        // Make sure the image manager is set up before saving
        ImageManager.getInstance(app);
        ImageManager.saveBitmap(bitmap, outputFile.getPath(), Bitmap.CompressFormat.JPEG);
        // Called from doInBackground; uploadImage returns the server path directly, which is why
        // it must stay off the UI thread.
        String path = guestBookManager.uploadImage(outputFile);
        // The preview bitmap is recycled after the upload and is not used again; each save draws a
        // new one.
        bitmap.recycle();
        return path;
    }

    /**
     * Open the image picker once the storage permission is granted
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 15 with every permission granted opens the picker; other results are
        // just passed to the superclass.
        if (PermissionHelper.isAllGranted(grantResults)) {
            if (requestCode == 15) {
                openImagePicker();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Bind view handle
     */
    private void bindViews() {
        // Sticker view
        stickerView = findViewById(R.id.editor_sticker_view);
        backgroundImage = findViewById(R.id.editor_sticker_background);
        pageNumberText = findViewById(R.id.editor_sticker_page_number);
        // Action Bar
        actionBar = findViewById(R.id.editor_action_bar);
        // Control panel
        controlPanel = findViewById(R.id.editor_control_parent);
        textControlPanel = findViewById(R.id.editor_control_text);

        backButton = actionBar.findViewById(R.id.ab_back_btn);
        addFriendButton = actionBar.findViewById(R.id.ab_add_friend_btn);
        saveButton = actionBar.findViewById(R.id.ab_save_btn);
        previewButton = actionBar.findViewById(R.id.ab_preview_btn);
        titleText = actionBar.findViewById(R.id.ab_title);
        avatarLayout = actionBar.findViewById(R.id.ab_thread_avatar_layout);
        CircleImageView avatarImage = actionBar.findViewById(R.id.ab_thread_avatar);
        avatarText = actionBar.findViewById(R.id.ab_thread_avatar_text);

        changeThemeView = controlPanel.findViewById(R.id.editor_control_change_theme);
        addImageView = controlPanel.findViewById(R.id.editor_control_add_image);
        addTextView = controlPanel.findViewById(R.id.editor_control_add_text);
        addStickerView = controlPanel.findViewById(R.id.editor_control_add_sticker);
        undoView = controlPanel.findViewById(R.id.editor_control_undo);
        redoView = controlPanel.findViewById(R.id.editor_control_redo);
        undoImage = controlPanel.findViewById(R.id.editor_control_undo_image);
        redoImage = controlPanel.findViewById(R.id.editor_control_redo_image);

        // Control text part
        editView = textControlPanel.findViewById(R.id.editor_control_edit);
        boldView = textControlPanel.findViewById(R.id.editor_control_bold);
        italicView = textControlPanel.findViewById(R.id.editor_control_italic);
        underlineView = textControlPanel.findViewById(R.id.editor_control_underline);
        fontView = textControlPanel.findViewById(R.id.editor_control_font);
        colorView = textControlPanel.findViewById(R.id.editor_control_color);

        // Animation
        slideDownAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_down);
        slideUpAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_up);

        // Must run after stickerView has been found above, because it edits that view's layout
        // params.
        updateStickerViewSize();
    }

    /**
     * Perform GuestBook data initialization
     *
     * @param savedInstanceState saved data
     */
    private void initGuestBook(Bundle savedInstanceState) {
        // The page comes from the shared manager; this screen never builds one itself.
        guestBookPage = guestBookManager.getCurrentPage();
        // A page without background info cannot be scaled, so an error is shown and the screen
        // closes after 1000 ms. With no changes recorded, onBackPressed closes straight away
        // without the confirmation dialog.
        if (guestBookPage != null && guestBookPage.getBackgroundInfo() != null) {
            loadGuestBookData();
        } else {
            // Exception
            showErrorRes(R.string.e601_error_but_undefined);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Close activity edit
                    onBackPressed();
                }
            }, 1000);
        }
    }

    /**
     * Update page position number layout
     */
    private void updatePageNumberLayout() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) pageNumberText.getLayoutParams();
        // The badge is square, with sides 5% of page width and text at 60% of that; a 720 px page
        // gives 36 px and 21.6 px text. The bottom and right margins are 1.5% of content height,
        // 19 px for 1280.
        int size = (int) (guestBookManager.getPageWidth() * 0.05);
        int margin = (int) (guestBookManager.getContentHeight() * 0.015f);
        layoutParams.width = size;
        layoutParams.height = size;
        layoutParams.setMargins(0, 0, margin, margin);
        pageNumberText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size * 0.6f);
    }

    /**
     * Update page title
     */
    private void updatePageTitle() {
        // A negative position hides the badge and leaves the title empty, position 0 uses the
        // cover title, and higher positions show the number in both the badge and the title.
        if (guestBookPage.getPosition() < 0) {
            pageNumberText.setVisibility(View.GONE);
            titleText.setText("");
        } else if (guestBookPage.getPosition() == 0) {
            pageNumberText.setVisibility(View.GONE);
            titleText.setText(res.getString(R.string.guest_book_page_cover));
        } else {
            pageNumberText.setVisibility(View.VISIBLE);
            pageNumberText.setText(String.valueOf(guestBookPage.getPosition()));
            updatePageNumberLayout();
            titleText.setText(String.format(res.getString(R.string.guest_book_page_number),
                    guestBookPage.getPosition()));
        }
    }

    /**
     * Load sticker objects of current page
     */
    private void loadStickers() {
        // Check min size
        int minSize = guestBookManager.getMinSize();
        // Load sticker
        ArrayList<ObjectInfo> objects = guestBookPage.getObjectsInfo();
        String defaultFont = guestBookPage.getCommonInfo().getDefaultFontName();
        String defaultColor = guestBookPage.getCommonInfo().getDefaultTextColor();
        ObjectInfo info;
        if (objects != null) {
            for (int i = 0; i < objects.size(); i++) {
                info = objects.get(i);
                // Stored rotation is converted to the angle form the sticker uses;
                // SaveGuestBookTask stores it back in radians.
                float angle = ColorUtils.rotationToAngle(info.getRotation());
                // Stored units become pixels through scale; a width of 400 at scale 0.5 gives 200,
                // and with a minimum of 60 a result of 50 is raised to 60.
                int width = (int) (info.getWidth() * scale);
                int height = (int) (info.getHeight() * scale);
                width = width < minSize ? minSize : width;
                height = height < minSize ? minSize : height;
                Logger.log(TAG, "drawSticker: " + width + " --- " + height);
                if ("text".equals(info.getType())) {
                    // Parse font type
                    String font = info.getFontName() == null ? defaultFont : info.getFontName();
                    String textColor = info.getTextColor() == null ? defaultColor : info.getTextColor();

                    TextSticker sticker = new TextSticker(app, width, height);
                    sticker.setAngle(angle);
                    // Placement uses the stored top-left multiplied by scale; for example x 400 at
                    // scale 0.5 gives 200 px.
                    sticker.setSize((int) (info.getX() * scale), (int) (info.getY() * scale));
                    sticker.onFlipHorizontal(width);
                    sticker.onFlipVertical(height);
                    sticker.setText(info.getContent());
                    sticker.setTextStyle(font, ColorUtils.parseColor(textColor), info.getBold(), info.getItalic(), info.getUnderline());
                    // Fits the text to the width and height that were just computed.
                    sticker.resizeTextToBox();
                    stickerView.addSticker(sticker);
                } else {
                    // Draw image during load from link
                    BitmapSticker sticker = new BitmapSticker(this, null, width, height);
                    sticker.setAngle(angle);
                    sticker.setSize((int) (info.getX() * scale), (int) (info.getY() * scale));
                    sticker.onFlipHorizontal(width);
                    sticker.onFlipVertical(height);
                    // The server path goes into the name, so SaveGuestBookTask sees it as already
                    // uploaded and only copies it into the ObjectInfo.
                    sticker.setName(info.getImage());
                    stickerView.addSticker(sticker);

                    String url = DomainManager.getInstance(app).getFileUrlWithPath(sticker.getName());
                    // Load image and then show on screen
                    ImageLoader.getInstance(this).loadGuestBookImage(url, width, height, new ImageLoadCallback() {
                        @Override
                        public void onLoadingStarted() {
                        }

                        @Override
                        public void onLoadingComplete(Bitmap bitmap) {
                            Logger.log(TAG, "onLoadingComplete: " + stickerView.getWidth() + " --" + stickerView.getHeight());
                            // The callback redraws the view once the bitmap arrives; if loading
                            // fails, the sticker keeps no bitmap.
                            sticker.setBitmap(bitmap);
                            stickerView.invalidate();
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, GlideException e) {
                        }
                    });
                }
            }
        }
        // Loading stickers is not an edit, so hasChanges is cleared and Save stays disabled until
        // the user changes something.
        updateControlPanel(stickerView.getCurrentSticker());
        hasChanges = false;
        updateUndoRedoButtons();
    }

    /**
     * Takes a View so it fits the android:onClick handler signature; it removes every sticker
     * without recording anything for undo.
     */
    public void reset(View view) {
        stickerView.removeAll();
    }

    /**
     * Add new sticker to pattern
     */
    private void showStickerPicker() {
        // Show emo dialog
        if (guestBookManager.getStickers().isEmpty()) {
            showLoadingDialogRes(null, R.string.waiting);
            guestBookManager.loadStickers(new GuestBookManager.EmptyResultCallback() {
                @Override
                public void onSuccess() {
                    dismissLoadingDialog();
                    GuestBookEmoDialog stickerDialog = GuestBookEmoDialog.newInstance(guestBookManager.getStickers());
                    stickerDialog.show(getSupportFragmentManager(), TAG);
                }

                @Override
                public void onError(int errorCode) {
                    dismissLoadingDialog();
                    showErrorRes(R.string.e601_error_but_undefined);
                }
            });
        } else {
            GuestBookEmoDialog emoDialog = GuestBookEmoDialog.newInstance(guestBookManager.getStickers());
            emoDialog.show(getSupportFragmentManager(), TAG);
        }
    }

    private void resetSaveState() {

    }

    /**
     * Perform editing and adding sticker text
     */
    private void editTextSticker() {
        // Only a selected text sticker opens the dialog. The CHANGE_TEXT type makes
        // onTextSubmitted replace that sticker's text.
        Sticker sticker = stickerView.getCurrentSticker();
        if (sticker != null && sticker instanceof TextSticker) {
            TextEditorDialog dialog = TextEditorDialog.newInstance(((TextSticker) sticker).getText(), StickerAction.ActionType.CHANGE_TEXT,
                    res.getString(R.string.ok),
                    res.getString(R.string.cancel),
                    res.getString(R.string.guest_book_enter_content));
            dialog.show(getSupportFragmentManager(), TAG);
        }
    }

    /**
     * Load guest book
     */
    private void loadGuestBookData() {
        // initGuestBook calls this only when the page has background info. The default 1476 by
        // 2480 size covers a page without it.
        if (guestBookPage.getBackgroundInfo() == null) {
            backgroundInfo = new BackgroundInfo();
            backgroundInfo.setWidth(1476);
            backgroundInfo.setHeight(2480);
        } else {
            // A separate BackgroundInfo is built, so setPath in onModelLoaded changes this copy
            // rather than the page's own object.
            backgroundInfo = new BackgroundInfo(guestBookPage.getBackgroundInfo());
        }
        // Scale must be set before loadStickers, which multiplies every stored size and position
        // by it.
        updateScaleValues();
        updateBackground();
        resetSaveState();
        loadStickers();
        updatePageTitle();
    }

    /**
     * Update background
     */
    private void updateBackground() {
        // An empty path shows the transparent drawable and clears any image still loading into the
        // view.
        if (TextUtils.isEmpty(backgroundInfo.getPath())) {
            backgroundImage.setImageDrawable(ContextCompat.getDrawable(app, com.prisator.R.drawable.transparent));
            ImageLoader.getInstance(app).clearImage(backgroundImage);
        } else {
            String url = DomainManager.getInstance(app).getFileUrlWithPath(backgroundInfo.getPath());
            ImageLoader.getInstance(this).displayImageSimple(backgroundImage, url);
        }
    }

    /**
     * Update object size
     */
    private void updateScaleValues() {
        // Scale is based on height only, and the same factor is used for both x and y.
        float currentHeight = guestBookManager.getContentHeight();
        // Get origin size
        float originHeight = 2480;
        if (backgroundInfo != null) {
            // A height of zero or less falls back to 2480, which keeps the division valid.
            originHeight = backgroundInfo.getHeight() > 0 ? backgroundInfo.getHeight() : originHeight;
        }
        scale = currentHeight / originHeight;
        scaleValue = originHeight / currentHeight;
        Logger.log(TAG, "initScaleValue: " + scale + " --- " + scaleValue);
    }

    /**
     * Open contact selection dialog
     */
    private void openChooseContact() {
        String memoryId = guestBookPage.getMemoryId();
        int position = guestBookPage.getPageNumber();

        Intent intent = new Intent(this, ChooseContactActivity.class);
        // Request code 37 is handled in onActivityResult, which stores the chosen contact number
        // on the page.
        intent.putExtra("action_type", 37);
        intent.putExtra("guest_book_id", memoryId);
        intent.putExtra("guest_book_page_id", position);
        startActivityForResultWith(intent, 37, true);
    }

    /**
     * Open user detail screen
     */
    private void openContactDetail() {
        String number = guestBookPage.getAssigned();
        SessionManager accountBusiness = app.getAccountBusinessSafe();
        // The assigned number may equal the signed-in user's id; that opens the user's own
        // profile.
        if (number != null && number.equals(accountBusiness.getUserJid())) {
            // Open my profile
            NavigationHelper.openMyProfile(this);
        } else {
            Intent intent = new Intent(this, ContactDetailActivity.class);
            Bundle bundle = new Bundle();
            Contact contact = app.getContactBusiness().getContactByNumber(number);
            // A saved contact with a number id is opened by that id. Otherwise stranger data is
            // used if the stranger manager has it, and as a last resort the raw number is passed
            // with type 1.
            if (contact != null && contact.getNumberId() != null) {
                bundle.putInt("CONTACT_DETAIL_TYPE", 1);
                bundle.putString("number_id", contact.getNumberId());
            } else {
                ContactEntity contactEntity = app.getStrangerManager().getContactEntity(number);
                if (contactEntity != null) {
                    bundle.putInt("CONTACT_DETAIL_TYPE", 3);
                    bundle.putString("name", contactEntity.getName());
                    bundle.putString("STRANGER_PHONE_NUMBER", contactEntity.getStrangerPhoneNumber());
                    bundle.putString("lc_avatar", contactEntity.getLcAvatar());
                } else {
                    bundle.putInt("CONTACT_DETAIL_TYPE", 1);
                    bundle.putString("number", number);
                }
            }
            intent.putExtras(bundle);
            startActivityOptional(intent, true);
        }
    }

    /**
     * Show the text controls when a text sticker is selected, else the main controls
     *
     * @param sticker selected sticker, may be null
     */
    private void updateControlPanel(Sticker sticker) {
        // The text panel and the main panel are never both visible.
        if (sticker != null && sticker instanceof TextSticker) {
            controlPanel.setVisibility(View.GONE);
            textControlPanel.setVisibility(View.VISIBLE);
        } else {
            controlPanel.setVisibility(View.VISIBLE);
            textControlPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Perform undo to previous config
     */
    private void undo() {
        if (!undoStack.isEmpty()) {
            // Moving the newest action to the front of the redo list keeps the order. With undo
            // [A, B], two undos give redo [A, B], and a redo then gives undo [A], redo [B].
            StickerAction action = undoStack.pollLast();
            redoStack.addFirst(action);
            stickerView.revertAction(action);
            hasChanges = true;
            updateUndoRedoButtons();
            if (shouldShowActionBar) {
                shouldShowActionBar = false;
                // Any edit hides the action bar if it was showing.
                startActionBarAnimation();
            }
        }
    }

    /**
     * Reapply the last undone action
     */
    private void redo() {
        if (!redoStack.isEmpty()) {
            // The front of the redo list is the most recently undone action, so it is applied and
            // appended back to the undo list.
            StickerAction action = redoStack.pollFirst();
            undoStack.addLast(action);
            stickerView.applyAction(action);
            hasChanges = true;
            updateUndoRedoButtons();
            if (shouldShowActionBar) {
                shouldShowActionBar = false;
                startActionBarAnimation();
            }
        }
    }

    /**
     * Open color picker to select color of text
     */
    private void openColorPicker() {
        Sticker sticker = stickerView.getCurrentSticker();
        if (sticker != null && sticker instanceof TextSticker) {
            // The dialog opens with the sticker's current colour; onColorSelected applies the
            // colour picked.
            ColorPickerDialog dialog = ColorPickerDialog.newInstance(((TextSticker) sticker).getTextColor(), res.getString(R.string.select_color));
            dialog.show(getSupportFragmentManager(), TAG);
        }
    }

    /**
     * Open font picker to select font
     */
    private void openFontPicker() {
        Sticker sticker = stickerView.getCurrentSticker();
        if (sticker != null && sticker instanceof TextSticker) {
            TextSticker textSticker = (TextSticker) sticker;
            // The dialog gets the current font and the sticker's text.
            FontPickerDialog dialog = FontPickerDialog.newInstance(textSticker.getFontFamily(), res.getString(R.string.select_font),
                    textSticker.getText());
            dialog.show(getSupportFragmentManager(), TAG);
        }
    }

    /**
     * Apply text style to current sticker
     */
    private void applyTextStyle(int style) {
        Sticker sticker = stickerView.getCurrentSticker();
        if (sticker != null && sticker instanceof TextSticker) {
            // The snapshot must be taken before the toggle so the recorded action holds the old
            // style.
            saveStickerState(sticker, -1);
            TextSticker textSticker = (TextSticker) sticker;
            if (style == 1) {
                // The flag toggles between 1 and 0; any value other than 1 becomes 1.
                int bold = textSticker.getBold() == 1 ? 0 : 1;
                textSticker.setBold(bold);
            } else if (style == 2) {
                int italic = textSticker.getItalic() == 1 ? 0 : 1;
                textSticker.setItalic(italic);
            } else {
                int underline = textSticker.getUnderline() == 1 ? 0 : 1;
                textSticker.setUnderline(underline);
            }
            // The text is fitted again after the style change, then the view is redrawn.
            textSticker.resizeTextToBox();
            stickerView.invalidate();
            // CHANGE_TEXT_LAYER stores text and full style in the after-state, matching the
            // snapshot.
            recordChangeAction(sticker, StickerAction.ActionType.CHANGE_TEXT_LAYER);
        }
    }

    @Override
    public void onStickerClicked(Sticker sticker) {
        Logger.log(TAG, "onStickerClicked");
    }

    @Override
    public void onStickerDeleted(Sticker sticker) {
        Logger.log(TAG, "onStickerDeleted");
        // Deletion is recorded through recordAction, with one snapshot used as both the before and
        // after state.
        recordAction(sticker, StickerAction.ActionType.DELETE);
        // Handle control button hide after remove
        updateControlPanel(null);
    }

    @Override
    public void onStickerDragFinished(Sticker sticker) {
        Logger.log(TAG, "onStickerDragFinished");
        // The begin-change callback set pendingState; without it nothing is recorded.
        recordChangeAction(sticker, StickerAction.ActionType.MOVE);
    }

    @Override
    public void onStickerZoomFinished(Sticker sticker) {
        Logger.log(TAG, "onStickerZoomFinished");
        recordChangeAction(sticker, StickerAction.ActionType.SCALE);
    }

    @Override
    public void onStickerRotateFinished(Sticker sticker) {
        Logger.log(TAG, "onStickerRotateFinished");
        recordChangeAction(sticker, StickerAction.ActionType.ROTATE);
    }

    @Override
    public void onStickerBeginChange(Sticker sticker, int actionType) {
        // Each gesture starts here with a snapshot, and the matching finish callback records it as
        // MOVE, SCALE or ROTATE.
        Logger.log(TAG, "onStickerBeginChange: " + actionType + " isShowActionBar: " + shouldShowActionBar);
        saveStickerState(sticker, actionType);
        updateControlPanel(sticker);

        if (shouldShowActionBar) {
            shouldShowActionBar = false;
            startActionBarAnimation();
        }
    }

    @Override
    public void onStickerOutSideClicked() {
        Logger.log(TAG, "onStickerOutSideClicked: ");
        updateControlPanel(null);
        // Taps outside a sticker toggle the action bar and bring back the main panel.
        shouldShowActionBar = !shouldShowActionBar;
        startActionBarAnimation();
    }

    @Override
    public void onDoubleTapped(Sticker sticker) {
        // Do nothing here, double tap will be with two click
        Logger.log(TAG, "onDoubleTapped: double tap will be with two click");
    }

    @Override
    public void onStickerBringToFront(Sticker sticker) {
        Logger.log(TAG, "onStickerBringToFront");
        // Recorded only when a snapshot exists. The after-state is an empty StickerState, and
        // pendingState is not cleared here.
        if (pendingState != null) {
            StickerState newState = new StickerState();
            StickerAction action = new StickerAction();
            action.setSticker(sticker);
            action.setActionType(StickerAction.ActionType.BRING_TO_TOP);
            action.setBeforeState(pendingState);
            action.setAfterState(newState);
            undoStack.addLast(action);
            redoStack.clear();
            hasChanges = true;
            updateUndoRedoButtons();
        }
    }

    /**
     * Register for loading animation on action bar
     */
    private void setAnimationListeners() {
        // The bar is made visible as sliding down starts and hidden only when sliding up ends, so
        // it stays on screen during both animations.
        slideDownAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                actionBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        slideUpAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                actionBar.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Perform animation on action bar
     */
    private void startActionBarAnimation() {
        // Plays whichever animation matches shouldShowActionBar, so callers set the flag first.
        if (shouldShowActionBar) {
            actionBar.startAnimation(slideDownAnimation);
        } else {
            actionBar.startAnimation(slideUpAnimation);
        }
    }

    /**
     * Register listening for object in layout
     */
    private void setClickListeners() {
        backButton.setOnClickListener(this);
        addFriendButton.setOnClickListener(this);
        avatarLayout.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        previewButton.setOnClickListener(this);

        // onCreate calls this only after initGuestBook, so the activity becomes the sticker
        // listener after the page's stickers are loaded.
        stickerView.setOnStickerOperationListener(this);

        changeThemeView.setOnClickListener(this);
        addImageView.setOnClickListener(this);
        addTextView.setOnClickListener(this);
        addStickerView.setOnClickListener(this);
        undoView.setOnClickListener(this);
        redoView.setOnClickListener(this);
        editView.setOnClickListener(this);
        boldView.setOnClickListener(this);
        italicView.setOnClickListener(this);
        underlineView.setOnClickListener(this);
        fontView.setOnClickListener(this);
        colorView.setOnClickListener(this);

        // The animation listeners are attached here, because both animations were loaded in
        // bindViews.
        setAnimationListeners();
    }

    /**
     * Set status for undo and redo button
     */
    private void updateUndoRedoButtons() {
        // Save is enabled by a background change, or by recorded actions made since the last load
        // or save. After a save the undo list can be non-empty while Save stays off until the next
        // edit.
        boolean enableSave = backgroundChanged || (!undoStack.isEmpty() && hasChanges);
        if (enableSave) {
            saveButton.setColorFilter(ContextCompat.getColor(this, com.prisator.R.color.white));
            saveButton.setEnabled(true);
        } else {
            saveButton.setColorFilter(ContextCompat.getColor(this, com.prisator.R.color.gray_light));
            saveButton.setEnabled(false);
        }
        // Undo and redo each depend only on whether their own list is empty.
        if (undoStack.isEmpty()) {
            undoImage.setColorFilter(ContextCompat.getColor(this, R.color.undo_disable));
            undoView.setEnabled(false);
        } else {
            undoImage.setColorFilter(ContextCompat.getColor(this, R.color.undo_enable));
            undoView.setEnabled(true);
        }
        if (redoStack.isEmpty()) {
            redoImage.setColorFilter(ContextCompat.getColor(this, R.color.undo_disable));
            redoView.setEnabled(false);
        } else {
            redoImage.setColorFilter(ContextCompat.getColor(this, R.color.undo_enable));
            redoView.setEnabled(true);
        }
    }

    /**
     * Resize the sticker view to the page size
     */
    private void updateStickerViewSize() {
        // Update size of sticker view
        ViewGroup.LayoutParams layoutParams = stickerView.getLayoutParams();
        // The existing params object is changed in place during onCreate, before the first layout
        // pass reads it.
        layoutParams.width = guestBookManager.getPageWidth();
        layoutParams.height = guestBookManager.getContentHeight();
    }

    /**
     * Perform initialization of layout data and control
     *
     * @param savedInstanceState saved data of activity
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.log(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // Order matters: the layout must be set before bindViews looks up views, and initGuestBook
        // needs the views and the manager.
        setContentView(R.layout.activity_guest_book_editor);
        applyStatusBarTheme(true);
        app = (ApplicationController) getApplicationContext();
        guestBookManager = GuestBookManager.getInstance(app);
        res = getResources();
        bindViews();
        initGuestBook(savedInstanceState);
        setClickListeners();
    }

    /**
     * Cancel the running save and delete temporary files
     */
    @Override
    protected void onDestroy() {
        // Cancelling stops a pending save from reaching onPostExecute after the activity is gone.
        if (saveTask != null) {
            saveTask.cancel(true);
            saveTask = null;
        }
        // Clear temp file after view
        if (!tempFilePaths.isEmpty()) {
            // Deletes the preview and crop files this session wrote.
            FileProviderHelper.deleteTempFiles(tempFilePaths);
        }
        System.gc();
        Runtime.getRuntime().gc();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void testRemove(View view) {
        // Shows a toast reporting whether the view removed its current sticker.
        if (stickerView.removeCurrentSticker()) {
            Toast.makeText(this, "Remove current Sticker successfully!", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "Remove current Sticker failed!", Toast.LENGTH_SHORT).show();
        }
    }

    public void testLock(View view) {
        // Toggles the view's lock state.
        stickerView.setLocked(!stickerView.isLocked());
    }

    public void testRemoveAll(View view) {
        // Like reset, clears every sticker without recording anything for undo.
        stickerView.removeAll();
    }

    /**
     * Record action
     *
     * @param sticker    sticker the action applies to
     * @param actionType type of action
     */
    private void recordAction(Sticker sticker, StickerAction.ActionType actionType) {
        // The snapshot holds rotation, base size, corners and, for text, the text and style.
        StickerState state = new StickerState();
        state.setRotation(sticker.getAngle());
        state.setBaseWidth(sticker.getBaseWidth());
        state.setBaseHeight(sticker.getBaseHeight());
        if (sticker instanceof TextSticker) {
            TextSticker textSticker = (TextSticker) sticker;
            state.setText(textSticker.getText());
            state.setTextStyle(textSticker.getFontFamily(), textSticker.getTextColor(),
                    textSticker.getBold(), textSticker.getItalic(), textSticker.getUnderline());
        }
        state.setMappedCorners(sticker.getMappedCorners());

        StickerAction action = new StickerAction();
        action.setSticker(sticker);
        action.setActionType(actionType);
        action.setAfterState(state);
        // The same state object is used as both before and after state; ADD and DELETE are passed
        // in here.
        action.setBeforeState(state);

        undoStack.addLast(action);
        // Any new action clears the redo list, so redo cannot reapply actions from an older
        // branch.
        redoStack.clear();
        hasChanges = true;
        updateUndoRedoButtons();
    }

    /**
     * Record action change
     *
     * @param sticker     view help recording
     * @param actionType type of action
     */
    private void recordChangeAction(Sticker sticker, StickerAction.ActionType actionType) {
        // Without a snapshot from saveStickerState nothing is recorded.
        if (pendingState != null) {
            StickerState newState = new StickerState();
            // The after-state holds only the fields for this action type, so MOVE keeps corners
            // and SCALE keeps base size. BRING_TO_TOP and ADD fall to the default branch, which
            // keeps corners.
            switch (actionType) {
                case MOVE:
                    newState.setMappedCorners(sticker.getMappedCorners());
                    break;
                case SCALE:
                    newState.setBaseWidth(sticker.getBaseWidth());
                    newState.setBaseHeight(sticker.getBaseHeight());
                    break;
                case ROTATE:
                    newState.setRotation(sticker.getAngle());
                    break;
                case CHANGE_TEXT:
                    if (sticker instanceof TextSticker) {
                        newState.setText(((TextSticker) sticker).getText());
                    }
                    break;
                case CHANGE_TEXT_LAYER:
                    if (sticker instanceof TextSticker) {
                        TextSticker textSticker = (TextSticker) sticker;
                        newState.setText(textSticker.getText());
                        newState.setTextStyle(textSticker.getFontFamily(), textSticker.getTextColor(),
                                textSticker.getBold(), textSticker.getItalic(), textSticker.getUnderline());
                    }
                    break;
                default:
                    newState.setMappedCorners(sticker.getMappedCorners());
                    break;
            }
            StickerAction action = new StickerAction();
            action.setSticker(sticker);
            action.setActionType(actionType);
            action.setBeforeState(pendingState);
            action.setAfterState(newState);
            undoStack.addLast(action);
            redoStack.clear();
            // Clearing the snapshot means a second finish callback without a new begin records
            // nothing.
            pendingState = null;
            hasChanges = true;
            updateUndoRedoButtons();
        }
    }

    /**
     * Captures every property of the sticker. Gesture starts pass the view's action type, and
     * panel or dialog edits pass -1.
     */
    private void saveStickerState(Sticker sticker, int actionType) {
        pendingState = new StickerState();
        pendingState.setBaseWidth(sticker.getBaseWidth());
        pendingState.setBaseHeight(sticker.getBaseHeight());
        pendingState.setChangeType(actionType);
        pendingState.setMappedCorners(sticker.getMappedCorners());
        pendingState.setRotation(sticker.getAngle());
        if (sticker instanceof TextSticker) {
            TextSticker textSticker = (TextSticker) sticker;
            pendingState.setText(textSticker.getText());
            pendingState.setTextStyle(textSticker.getFontFamily(), textSticker.getTextColor(),
                    textSticker.getBold(), textSticker.getItalic(), textSticker.getUnderline());
        }
    }

    @Override
    public void onTextSubmitted(@NonNull String text, StickerAction.ActionType actionType) {
        // ADD creates a sticker at its default size, fits it to the text and centres it. With a
        // half page width of 360 and a base width of 200, the left edge is 260.
        if (actionType == StickerAction.ActionType.ADD) {
            TextSticker sticker = new TextSticker(this);
            sticker.setText(text);
            sticker.resizeTextToBox();
            sticker.setSize(guestBookManager.getHalfPageWidth() - sticker.getBaseWidth() / 2,
                    guestBookManager.getHalfContentHeight() - sticker.getBaseHeight() / 2);
            stickerView.addSticker(sticker);
            recordAction(sticker, StickerAction.ActionType.ADD);
            // Whichever sticker the view now reports as current sets which panel shows.
            updateControlPanel(stickerView.getCurrentSticker());
        } else {
            Sticker sticker = stickerView.getCurrentSticker();
            if (sticker != null && sticker instanceof TextSticker) {
                // Save old state
                saveStickerState(sticker, -1);
                TextSticker textSticker = (TextSticker) sticker;
                textSticker.setText(text);
                textSticker.resizeTextToBox();
                stickerView.invalidate();
                recordChangeAction(sticker, StickerAction.ActionType.CHANGE_TEXT);
            }
        }
    }

    @Override
    public void onPreviewText(@NonNull String text) {
        Sticker sticker = stickerView.getCurrentSticker();
        if (sticker != null && sticker instanceof TextSticker) {
            saveStickerState(sticker, -1);
            TextSticker textSticker = (TextSticker) sticker;
            // The string received is applied as the font family, and the text is then fitted
            // again.
            textSticker.setFontFamily(text);
            textSticker.resizeTextToBox();
            stickerView.invalidate();
            recordChangeAction(sticker, StickerAction.ActionType.CHANGE_TEXT_LAYER);
        }
    }

    @Override
    public void onColorSelected(int color) {
        Sticker sticker = stickerView.getCurrentSticker();
        if (sticker != null && sticker instanceof TextSticker) {
            saveStickerState(sticker, -1);
            TextSticker textSticker = (TextSticker) sticker;
            // Only the colour changes, so the text is not fitted again.
            textSticker.setTextColor(color);
            stickerView.invalidate();
            recordChangeAction(sticker, StickerAction.ActionType.CHANGE_TEXT_LAYER);
        }
    }

    @Override
    public void onDismissed() {
        Logger.log(TAG, "onDismissEditor");
    }

    /**
     * Perform to close activity
     */
    @Override
    public void onBackPressed() {
        // && binds tighter than ||, so this matches the Save-enabled rule in
        // updateUndoRedoButtons.
        if (backgroundChanged || !undoStack.isEmpty() && hasChanges) {
            // Show message box
            ConfirmDialog dialog = new ConfirmDialog(this, true);
            dialog.setTitleText(null);
            dialog.setMessage(res.getString(R.string.guest_book_confirm_close_editor));
            dialog.setNegativeText(res.getString(R.string.no));
            dialog.setPositiveText(res.getString(R.string.yes));
            // No closes without saving. Yes saves and closes only when savePage succeeds; on
            // failure the editor stays open.
            dialog.setNegativeCallback(new ValueCallback2() {
                @Override
                public void onValue(Object result) {
                    finish();
                }
            });
            dialog.setPositiveCallback(new ValueCallback3<Object>() {
                @Override
                public void onValue(Object result) {
                    saveGuestBook(true);
                }
            });
            dialog.show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Clears the flag set in openImagePicker before the result is handled.
        setActivityForResultFlag(false);
        setAppVisible(false);

        Logger.log(TAG, "onActivityResult: " + requestCode + " -- " + resultCode);
        switch (requestCode) {
            case 37:
                if (data != null) {
                    String selectNumber = data.getStringExtra("contact_number");
                    // Only the page in memory changes; no flag is set, so the contact is saved
                    // with the next save.
                    guestBookPage.setAssigned(selectNumber);
                    resetSaveState();
                }
                break;
            case 1016:
                if (data != null) {
                    // The first path from the picker is sent to cropping, and its result arrives
                    // as request 1018.
                    ArrayList<String> listPath = data.getStringArrayListExtra("data");
                    if (listPath != null)
                        cropImage(listPath.get(0));
                }
                break;
            case 1018:
                if (data != null) {
                    handleCropResult(data);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Perform cut image
     *
     * @param image path of image saved
     */
    private void cropImage(String image) {
        // A timestamped PNG path is chosen for the crop output; handleCropResult adds the returned
        // path to tempFilePaths.
        File file = new File(AppConstants.StoragePaths.root + "/.cpthumbs", "/guest_book_" + System.currentTimeMillis() + ".png");
        Logger.log(TAG, "filePath:" + image + " -- " + file.getPath());
        Intent intent = new Intent(this, CropActivity.class);
        intent.putExtra("file_path", image);
        intent.putExtra("file_output_path", file.getPath());
        startActivityForResult(intent, 1018);
    }

    /**
     * Handle result after cropping
     *
     * @param data result data of cropping activity
     */
    private void handleCropResult(Intent data) {
        String path = data.getStringExtra("file_output_path");
        tempFilePaths.add(path);
        // The size falls back to 100 by 100 when the crop result does not carry one.
        int previewWidth = data.getIntExtra("file_width", 100);
        int previewHeight = data.getIntExtra("file_height", 100);
        // Update width
        GuestBookManager guestManager = GuestBookManager.getInstance(app);

        // The image is scaled down to fit within 85% of the page while keeping its aspect ratio.
        // On a 720 by 1280 page, 1000 x 800 becomes 612 x 489.
        int maxWidth = (int) (guestManager.getPageWidth() * 0.85);
        int maxHeight = (int) (guestManager.getContentHeight() * 0.85);
        Logger.log(TAG, "before width: " + previewWidth + " -- " + previewHeight);
        if (previewWidth > maxWidth) {
            float ratio = previewHeight / (float) previewWidth;
            previewWidth = maxWidth;
            previewHeight = (int) (ratio * previewWidth);
        }
        // The height check uses the width from the step above, so an image that is both too wide
        // and too tall ends up within both limits.
        if (previewHeight > maxHeight) {
            float ratio = previewWidth / (float) previewHeight;
            previewHeight = maxHeight;
            previewWidth = (int) (ratio * previewHeight);
        }
        Logger.log(TAG, "after width: " + previewWidth + " -- " + previewHeight);
        BitmapSticker sticker = new BitmapSticker(this, null, previewWidth, previewHeight);
        // Calculate to draw at center
        sticker.setSize(guestBookManager.getHalfPageWidth() - previewWidth / 2,
                guestBookManager.getHalfContentHeight() - previewHeight / 2);
        stickerView.addSticker(sticker);
        // Recorded before the description is set; the description is not part of the recorded
        // state.
        recordAction(sticker, StickerAction.ActionType.ADD);
        // A local path with an empty name makes SaveGuestBookTask upload this file on the next
        // save.
        sticker.setDescription(path);
        ImageLoader.getInstance(this).loadGuestBookFile(path, previewWidth, previewHeight, new ImageLoadCallback() {
            @Override
            public void onLoadingStarted() {
            }

            @Override
            public void onLoadingComplete(Bitmap bitmap) {
                Logger.log(TAG, "handleCropResult onLoadingComplete: ");
                sticker.setBitmap(bitmap);
                stickerView.invalidate();
            }

            @Override
            public void onLoadingFailed(String imageUri, GlideException e) {
            }
        });
    }

    /**
     * Open theme dialog
     */
    private void openThemeDialog() {
        // Backgrounds are fetched only while the manager's list is empty.
        if (guestBookManager.getBackgrounds().isEmpty()) {
            showLoadingDialogRes(null, R.string.waiting);
            guestBookManager.loadBackgrounds(new GuestBookManager.EmptyResultCallback() {
                @Override
                public void onSuccess() {
                    dismissLoadingDialog();

                    GuestBookGridDialog dialog = GuestBookGridDialog.newInstance(guestBookManager.getBackgrounds());
                    dialog.show(getSupportFragmentManager(), TAG);
                }

                @Override
                public void onError(int errorCode) {
                    dismissLoadingDialog();
                    showErrorRes(R.string.e601_error_but_undefined);
                }
            });
        } else {
            GuestBookGridDialog dialog = GuestBookGridDialog.newInstance(guestBookManager.getBackgrounds());
            dialog.show(getSupportFragmentManager(), TAG);
        }
    }

    /**
     * Open album
     */
    private void openImagePicker() {
        Intent intent = new Intent(getApplicationContext(), ImageBrowserActivity.class);
        intent.putExtra("param_action", "action.SIMPLE_PICK");
        intent.putExtra("path_root", "/");
        intent.putExtra("accept_text", getResources().getString(R.string.action_done));
        intent.putExtra("show_take_and_gallery", 0);
        intent.putExtra("crop_size", 0);
        // The flag stays set until onActivityResult clears it; the pick returns as request 1016.
        setActivityForResultFlag(true);
        startActivityForResult(intent, 1016);
    }

    /**
     * Handle item touch from dialog
     *
     * @param item data object in list
     */
    @Override
    public void onModelLoaded(BackgroundInfo item) {
        Logger.log(TAG, "onBackgroundItemSelected: " + item.getPath());
        // Only the path of the working background changes, and the change skips the undo list.
        backgroundInfo.setPath(item.getPath());
        backgroundChanged = true;
        // The new background is shown at once and Save is enabled through backgroundChanged.
        updateBackground();
        updateUndoRedoButtons();
    }

    /**
     * Register emoji click
     */
    @Override
    public void onModelError(ImageObject item) {
        Logger.log(TAG, "onEmoItemSelected: " + item.getPath());
        // Width is the manager's fixed item size, and height comes from scaleByRatio on the item's
        // own width and height.
        int width = guestBookManager.getItemSize();
        int height = guestBookManager.scaleByRatio(item.getWidth(), item.getHeight());
        BitmapSticker sticker = new BitmapSticker(this, null, width, height);
        sticker.setSize(guestBookManager.getHalfPageWidth() - width / 2,
                guestBookManager.getHalfContentHeight() - height / 2);
        stickerView.addSticker(sticker);
        recordAction(sticker, StickerAction.ActionType.ADD);

        String url = DomainManager.getInstance(app).getFileUrlWithPath(item.getPath());
        // The server path goes into the name, so saving copies it and does not upload anything.
        sticker.setName(item.getPath());
        // Load image and then show on screen
        ImageLoader.getInstance(this).loadGuestBookImage(url, item.getWidth(), item.getHeight(), new ImageLoadCallback() {
            @Override
            public void onLoadingStarted() {
            }

            @Override
            public void onLoadingComplete(Bitmap bitmap) {
                Logger.log(TAG, "onLoadingComplete: ");
                sticker.setBitmap(bitmap);
                stickerView.invalidate();
            }

            @Override
            public void onLoadingFailed(String imageUri, GlideException e) {
            }
        });
    }
}
