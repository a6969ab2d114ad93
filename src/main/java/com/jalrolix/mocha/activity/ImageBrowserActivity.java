/*
 * Lets the user pick images or videos from the device's MediaStore, or from bundled assets,
 * grouped into albums by parent folder, and returns the chosen paths to the caller in a result
 * Intent. onCreate binds views, reads launch options from the saved state or the Intent, loads
 * albums and calls setupAlbums, which restores any preselection and shows an
 * ImageDirectoryFragment for the first album. Taps on grid items come back through onItemDropping
 * and album choices through onTabChanged, both updating the shared selectedMap, selectedItems,
 * currentAlbum and per-album counts. The done button ends in either finishWithSelection or
 * cacheBackground followed by returnResult. Camera capture, cropping and gallery results pass
 * through onActivityResult, with intermediate file paths kept in SharedPreferences.
 */
package com.jalrolix.mocha.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.FileObserver;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.Fade;
import androidx.transition.TransitionManager;

import app.gallery.ImageDirectoryFragment;
import app.listener.ItemDropListener;
import app.listener.TabListener;
import app.util.Logger;

import com.bumptech.glide.load.engine.GlideException;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.imagebrowser.AlbumAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.MenuItem;
import com.jalrolix.mocha.helper.AppConstants;
import com.jalrolix.mocha.helper.FileProviderHelper;
import com.jalrolix.mocha.helper.PermissionHelper;
import com.jalrolix.mocha.helper.image.ImageAlbum;
import com.jalrolix.mocha.helper.image.ImageInfo;
import com.jalrolix.mocha.helper.image.ImageLoader;
import com.jalrolix.mocha.helper.image.ImageManager;
import com.jalrolix.mocha.ui.imageload.ImageLoadHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the TabListener for album choices from the album list and the ItemDropListener for grid
 * taps; the fragment and album adapter are handed this activity as their listener.
 */
public class ImageBrowserActivity extends BaseSlidingFragmentActivity implements TabListener, ItemDropListener {

    private final static String TAG = ImageBrowserActivity.class.getSimpleName();
    /**
     * Watches the app's image folder under ROOT_PATH once onResume calls startWatching. For a
     * create, delete or modify event on any file other than ".probe", it appends a new ImageInfo
     * to the album named after that folder, unless one of that album's image paths already
     * contains the file name.
     */
    FileObserver fileObserver = new FileObserver(AppConstants.StoragePaths.ROOT_PATH + "/Mocha Images") {
        public void onEvent(int event, String file) {
            if ((FileObserver.CREATE == event || FileObserver.DELETE == event || FileObserver.MODIFY == event) && !".probe".equals(file)) {
                String path = AppConstants.StoragePaths.ROOT_PATH + "/Mocha Images" + File.separator + file;

                Logger.debug(TAG, "File created [" + path + "]");
                for (ImageAlbum album : albums) {
                    if (album.getName().equals("Mocha Images")) {
                        ArrayList<ImageInfo> items = album.getImages();
                        boolean hasTemporaryItem = false;
                        for (ImageInfo item : items) {
                            // This is a substring test, not an equality test: for file "a.jpg", an
                            // image at ".../x/a.jpg" counts as already present and nothing is
                            // added.
                            if (item.getImagePath().contains(file)) {
                                hasTemporaryItem = true;
                                break;
                            }
                        }
                        if (!hasTemporaryItem) {
                            album.addImage(new ImageInfo(path));
                        }
                    }
                }
            }
        }
    };
    /**
     * Either "action.SIMPLE_PICK" for a single choice or the default "action.MULTIPLE_PICK" set in
     * initArguments; onItemDropping and updateDoneButton branch on it.
     */
    private String action;
    private String acceptText;
    private ImageDirectoryFragment imageFragment;
    private ArrayList<ImageAlbum> albums;
    private Resources resources;
    private ApplicationController app;
    private AlbumAdapter albumAdapter;
    private RecyclerView albumRecyclerView;
    private FrameLayout fragmentContainer;
    private ConstraintLayout albumView;
    /**
     * Set in onCreate from checkReady; while false, onItemDropping skips the maxImages limit
     * check.
     */
    private boolean ready = true;
    private ImageAlbum currentAlbum = null;
    private AppCompatTextView doneView;
    private AppCompatTextView cancelView;
    private AppCompatTextView titleView;
    private AppCompatTextView switchAlbumView;
    private AppCompatImageView arrowImage;
    private ArrayList<MenuItem> bottomItems;
    /**
     * Keys and values are both the image path, and LinkedHashMap keeps insertion order, so the
     * result list follows the order of selection.
     */
    private LinkedHashMap<String, String> selectedMap = new LinkedHashMap<>();//selected item, use this for returning selected image
    /**
     * Maps each preselected path to its loaded ImageInfo; filled only by loadImageAlbums and read
     * by restoreSelection to restore selection numbers.
     */
    private Map<String, ImageInfo> selectedImageMap = new HashMap<>();
    /**
     * Holds selected ImageInfo objects so that deselecting one can renumber every later selection
     * index.
     */
    private List<ImageInfo> selectedItems = new ArrayList<>();
    private String selectedImagePath;
    /**
     * A value starting with "assets:" makes onCreate load bundled assets before device images;
     * initArguments defaults it to "/".
     */
    private String pathRoot;
    /**
     * A single preselected path; restoreSelection marks the first matching image in each album.
     */
    private String pathSelected;
    /**
     * When true, the done button caches one selected image as a background before returning,
     * instead of returning the whole list.
     */
    private boolean genCacheFile = false;
    private String threadId;
    /**
     * A value of 1 sends camera and gallery results through startCrop; any other value returns the
     * path directly.
     */
    private int cropSize = 1;
    private int showTakeAndGallery = 1;
    private boolean showAllVideo = false;

    /**
     * These three are copied from the last item picked in single-pick video mode and checked or
     * returned by finishWithSelection.
     */
    private long videoDuration = 0;
    private long videoSize = 0;
    private String videoResolution = "";
    /**
     * Set to "CHANGE_BACKGROUND_FROM_SERVER" or "CHANGE_BACKGROUND_FROM_DEVICE" by setupAlbums or
     * takePhoto, and returned under the key "CHANGE_BACKGROUND_IN_CHAT_SCREEN"; it stays empty
     * when neither sets it.
     */
    private String backgroundSource = "";
    private CheckBox applyAllCheckBox;
    private boolean pickBackground = false;
    /**
     * The upper bound on the number of selections in multiple-pick mode; a value below 1 turns the
     * limit off.
     */
    public int maxImages = 1;
    private boolean showCameraIcon = false;
    private ArrayList<String> selectedImageList; // paths of images selected before opening the browser
    /**
     * False after the first storage permission request is not granted, so onResume re-checks and
     * loads albums once access exists.
     */
    private boolean hasPermission = true;
    private SharedPreferences prefs;
    private LinearLayout applyLayout;
    private boolean applyAll = false;
    private ProgressDialog progressDialog;

    /**
     * Saved state takes precedence over the Intent, and both use the same keys that
     * onSaveInstanceState writes. Preconditions: app must already be set, because a missing accept
     * text is read from its resources, and doneView must already be bound by bindViews.
     */
    private void initArguments(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            action = savedInstanceState.getString("param_action");
            pathRoot = savedInstanceState.getString("path_root");
            acceptText = savedInstanceState.getString("accept_text");
            pickBackground = savedInstanceState.getBoolean("pick_background", false);
            threadId = savedInstanceState.getString("thread_id");
            genCacheFile = savedInstanceState.getBoolean("gen_cache_file", false);
            pathSelected = savedInstanceState.getString("path_selected");
            cropSize = savedInstanceState.getInt("crop_size", 1);
            showTakeAndGallery = savedInstanceState.getInt("show_take_and_gallery", 1);
            showAllVideo = savedInstanceState.getBoolean("show_all_video", false);
            maxImages = savedInstanceState.getInt("max_images", 1);
            showCameraIcon = savedInstanceState.getBoolean("show_icon_camera");
            selectedImageList = savedInstanceState.getStringArrayList("list_image_selected");
        } else {
            Intent intent = getIntent();
            action = intent.getStringExtra("param_action");
            pathRoot = intent.getStringExtra("path_root");
            acceptText = intent.getStringExtra("accept_text");
            pickBackground = intent.getBooleanExtra("pick_background", false);
            threadId = intent.getStringExtra("thread_id");
            genCacheFile = intent.getBooleanExtra("gen_cache_file", false);
            pathSelected = intent.getStringExtra("path_selected");
            cropSize = intent.getIntExtra("crop_size", 1);
            showTakeAndGallery = intent.getIntExtra("show_take_and_gallery", 1);
            showAllVideo = intent.getBooleanExtra("show_all_video", false);
            maxImages = intent.getIntExtra("max_images", 1);
            showCameraIcon = intent.getBooleanExtra("show_icon_camera", false);
            selectedImageList = intent.getStringArrayListExtra("list_image_selected");
        }

        // Fills missing options: multiple pick by default, root "/", and a thread id from the
        // current time in milliseconds, which startCrop later passes to
        // ImageManager.getBackgroundPath.
        if (action == null)
            action = "action.MULTIPLE_PICK";
        if (pathRoot == null)
            pathRoot = "/";
        if (acceptText == null)//check done text
            acceptText = app.getResources().getString(R.string.send);
        if (threadId == null)
            threadId = String.valueOf(System.currentTimeMillis());
        doneView.setText(acceptText);

        // keep the images selected before opening the browser
        if (selectedImageList != null && !selectedImageList.isEmpty()) {
            // Seeds selectedMap before any album is loaded, so the done count and the result
            // include preselected paths even if no loaded image matches them.
            for (String path : selectedImageList) {
                selectedMap.put(path, path);
            }
        }
    }

    /**
     * Builds the two bottom menu entries, camera and gallery, with ids 113 and 112 and no extra
     * data.
     */
    private void initPickOptions() {
        bottomItems = new ArrayList<>();
        MenuItem takeCameraMenuItem = new MenuItem(resources.getString(R.string.camera),
                R.drawable.ic_bottom_camera, null, 113);
        MenuItem selectGalleryMenuItem = new MenuItem(resources.getString(R.string.select_from_gallery),
                R.drawable.ic_bottom_image, null, 112);
        bottomItems.add(takeCameraMenuItem);
        bottomItems.add(selectGalleryMenuItem);
    }

    /**
     * Must run after bindViews, since it uses doneView; it also looks up fragmentContainer, which
     * toggleAlbumList attaches the album list to.
     */
    private void initListeners() {
        // Done starts disabled and is enabled only by updateDoneButton once something is selected.
        doneView.setEnabled(false);
        doneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImageComplete();
            }
        });
        fragmentContainer = findViewById(R.id.fragment_container);
        applyLayout = findViewById(R.id.layout_applly);
        applyAllCheckBox = findViewById(R.id.cb_apply_all);
        applyAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                applyAll = b;
                // Each toggle is written straight to preferences, and onResume reads it back to
                // restore the checkbox.
                prefs.edit().putBoolean("PREF_APPLY_BACKGROUND_ALL", applyAll).apply();
                Logger.debug(TAG, applyAll + "");
            }
        });
        applyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping anywhere on the row flips the checkbox, which fires the listener above
                // and persists the new value.
                applyAllCheckBox.setChecked(!applyAllCheckBox.isChecked());
            }
        });

    }

    /**
     * With genCacheFile, only the first selected path that is neither null nor empty is cached and
     * returned; for example, values ["/a.jpg", "/b.jpg"] cache and return "/a.jpg" only. With an
     * empty selection, or without genCacheFile, the whole list goes to finishWithSelection.
     */
    private void selectImageComplete() {
        if (genCacheFile) {
            Logger.debug(TAG, "SelectImageComplete paramGenCacheFile true");
            Collection<String> list = selectedMap.values();
            if (list.size() > 0) {
                for (String path : list) {
                    if (path != null && !"".equals(path)) {
                        cacheBackground(path);
                        break;
                    }
                }
            } else {
                finishWithSelection();
            }
        } else {
            Logger.debug(TAG, "SelectImageComplete paramGenCacheFile false");
            finishWithSelection();
        }
    }

    /**
     * Marks the images of the current album that are already selected
     */
    private void markSelectedImages() {
        // Uses containsValue, which scans the whole map for each image, so the cost grows with
        // album size times selection size. It only sets flags to true and never clears them.
        if (!selectedMap.isEmpty()) {
            List<ImageInfo> currentImages = getCurrentImages();
            for (ImageInfo imageInfo : currentImages) {
                if (selectedMap.containsValue(imageInfo.getImagePath())) {
                    imageInfo.setSelected(true);
                }
            }
        }
    }

    private void bindViews() {
        titleView = findViewById(R.id.tvTitle);
        cancelView = findViewById(R.id.tvCancel);
        doneView = findViewById(R.id.tvDone);
        switchAlbumView = findViewById(R.id.tvSwitchAlbum);
        arrowImage = findViewById(R.id.imgDownSwitchAlbum);
        // Cancel goes through onBackPressed, so no RESULT_OK is set on this path.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        switchAlbumView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleAlbumList();
            }
        });
    }

    /**
     * For a file that exists, returns the name of its parent folder; "/sdcard/DCIM/Camera/x.jpg"
     * gives "Camera". A null path gives "Other", which also becomes the album name.
     */
    private String getFolderName(String filePath) {
        if (filePath == null) {
            return "Other";
        }
        File f = new File(filePath);
        if (f.exists()) {
            return f.getParentFile().getName();
        } else {
            String pathPrnt = filePath.substring(0, filePath.lastIndexOf("/"));
            if (pathPrnt.indexOf("/") > 0) {
                return pathPrnt.substring(filePath.lastIndexOf("/"));
            }
        }
        return "Other";
    }

    /**
     * A null path returns "Other", so such rows are grouped under the key "Other". A path whose
     * file no longer exists returns null, and both loaders skip that row.
     */
    private String getParentPath(String pathName) {
        if (pathName == null) {
            return "Other";
        }
        File f = new File(pathName);
        if (f.exists()) {
            return f.getParent();
        }
        return null;
    }

    /**
     * Queries MediaStore videos newest first and groups them by parent folder in a HashMap, so
     * album order follows HashMap iteration, not date. Unlike loadImageAlbums, no combined album
     * is added. On any exception the error is logged; because albums are only copied into the list
     * after the loop, a failure returns an empty list.
     */
    private ArrayList<ImageAlbum> loadVideoAlbums() {
        ArrayList<ImageAlbum> list = new ArrayList<>();
        HashMap<String, ImageAlbum> map = new HashMap<>();
        Cursor cursor = null;
        try {
            String[] projection = {
                    MediaStore.Video.Media.DATA, //filepath
                    MediaStore.Video.Media.SIZE, //size
                    MediaStore.Video.Media.DURATION, //duration
                    MediaStore.Video.Media._ID,
                    MediaStore.Video.Media.RESOLUTION,};
            cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                    int dataColumn = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
                    long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));
                    long milliSeconds = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                    // Converts milliseconds to whole seconds with rounding: 1499 ms gives 1.499,
                    // rounded to 1; 2500 ms gives 2.5, rounded to 3.
                    int duration = Math.round(milliSeconds / 1000f);
                    String filePath = cursor.getString(dataColumn); // video đường dẫn file
                    // Each video also carries a content URI built from its MediaStore _ID,
                    // alongside the file path.
                    String videoUri = "content://media/external/video/media/" + id;
                    String parentPath = getParentPath(filePath);
                    String name = getFolderName(filePath);
                    if (parentPath != null) {
                        ImageAlbum album = map.get(parentPath);
                        if (album == null) {
                            album = new ImageAlbum();
                            album.setPath(parentPath);
                            album.setName(name);
                            map.put(parentPath, album);
                        }
                        ImageInfo info = new ImageInfo(filePath, videoUri); // lấy uri video
                        String resolution = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.RESOLUTION));
                        Logger.info(TAG, "duration: " + duration + " size: " + size + " filepath: " + filePath + " video uri: " + videoUri);
                        Logger.info(TAG, "RESOLUTION: " + resolution);
                        info.setResolution(resolution);
                        info.setDuration(duration);
                        info.setFileSize(size);
                        album.addImage(info);
                    }
                }
                list.addAll(map.values());
            }
        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Returns exactly one path, as used by the camera, crop-and-cache and gallery flows. It reads
     * the apply-all checkbox directly, so it must only run after initListeners has bound that
     * view.
     */
    private void returnResult(String pathSelectedImage) {
        ArrayList<String> mSelectedImages = new ArrayList<>();
        mSelectedImages.add(pathSelectedImage);
        Intent intent = new Intent().putStringArrayListExtra("data", mSelectedImages);
        intent.putExtra("CHANGE_BACKGROUND_IN_CHAT_SCREEN", backgroundSource);
        intent.putExtra("CHANGE_BACKGROUND_APPLY_ALL", applyAllCheckBox.isChecked());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * A true argument hides the done button; updateDoneButton passes false to show it once a
     * multiple-pick selection exists.
     */
    private void setDoneVisible(boolean showCameraIcon) {
        if (showCameraIcon)
            doneView.setVisibility(View.GONE);
        else
            doneView.setVisibility(View.VISIBLE);
    }

    /**
     * The camera writes to ROOT_PATH/.Profile/tmp<millis>.jpg through a FileProvider URI. The path
     * is also stored under "image_capture" so request 1014 in onActivityResult can find it even if
     * the activity is recreated meanwhile. It is called from onRequestPermissionsResult for
     * request code 4 once permission is granted.
     */
    private void takePhoto() {
        try {
            backgroundSource = "CHANGE_BACKGROUND_FROM_DEVICE";
            String timeStamp = String.valueOf(System.currentTimeMillis());
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File file = new File(AppConstants.StoragePaths.ROOT_PATH + "/.Profile",
                    "tmp" + timeStamp + ".jpg");
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProviderHelper.getUriForFile(app, file));
            takePictureIntent.putExtra("return-data", true);
            prefs.edit().putString("image_capture", file.toString()).apply();
            setActivityForResultFlag(true);
            setAppVisible(true);
            startActivityForResult(takePictureIntent, 1014);
        } catch (ActivityNotFoundException ex) {
            Logger.error(TAG, "Exception", ex);
            showErrorRes(R.string.permission_activity_notfound);
        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
            showErrorRes(R.string.prepare_photo_fail);
        }
    }

    /**
     * On the first call, inflates the album list, attaches it to fragmentContainer and fades it
     * in. Later calls flip its visibility with a matching fade and arrow rotation. The list view
     * and adapter are kept for reuse, and tapping the backdrop outside the list closes it again.
     */
    private void toggleAlbumList() {
        if (albumView == null) {
            albumView = (ConstraintLayout) getLayoutInflater().inflate(R.layout.layout_list_album_v5, null, false);
            albumRecyclerView = albumView.findViewById(R.id.recyclerViewAlbum);
            albumRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false));
            // This activity is passed as both arguments.
            albumAdapter = new AlbumAdapter(this, this);
            albumRecyclerView.setAdapter(albumAdapter);
            Fade transition = new Fade();
            transition.addTarget(albumView);
            transition.setMode(Fade.IN);
            transition.setInterpolator(new DecelerateInterpolator());
            transition.setDuration(getResources().getInteger(R.integer.anim_duration_medium));
            TransitionManager.beginDelayedTransition(fragmentContainer, transition);
            fragmentContainer.addView(albumView);
            rotateArrowUp();
            albumView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleAlbumList();
                }
            });
        } else {
            if (albumView.getVisibility() == View.VISIBLE) {
                Fade transition = new Fade();
                transition.addTarget(albumView);
                transition.setMode(Fade.OUT);
                transition.setInterpolator(new DecelerateInterpolator());
                transition.setDuration(getResources().getInteger(R.integer.anim_duration_medium));
                TransitionManager.beginDelayedTransition(fragmentContainer, transition);
                albumView.setVisibility(View.GONE);
                rotateArrowDown();
            } else {
                Fade transition = new Fade();
                transition.addTarget(albumView);
                transition.setMode(Fade.IN);
                transition.setInterpolator(new DecelerateInterpolator());
                transition.setDuration(getResources().getInteger(R.integer.anim_duration_medium));
                TransitionManager.beginDelayedTransition(fragmentContainer, transition);
                albumView.setVisibility(View.VISIBLE);
                rotateArrowUp();
            }
        }
    }

    /**
     * Resets selection flags and per-album counts across all albums but leaves selectedMap and
     * selectedItems alone; onItemDropping clears the map itself right after calling this.
     */
    private void clearSelection() {
        for (ImageAlbum dir : albums) {
            ArrayList<ImageInfo> list = dir.getImages();
            dir.setSelectedCount(0);
            for (ImageInfo imageInfo : list) {
                imageInfo.setSelected(false);
            }
        }
    }

    /**
     * Posted to the UI thread. In single-pick mode it only enables the button and never disables
     * it or changes its text. In multiple-pick mode, a count of 3 with accept text "Send" shows
     * "Send  (3)", and a count of 0 disables and hides the button.
     */
    private void updateDoneButton() {
        runOnUiThread(new Runnable() {
            public void run() {
                int count = selectedMap.size();
                if (action.equals("action.SIMPLE_PICK")) {
                    if (count > 0)
                        doneView.setEnabled(true);
                } else {
                    if (count > 0) {
                        doneView.setEnabled(true);
                        doneView.setText(acceptText + "  (" + count + ")");
                        setDoneVisible(false);
                    } else {
                        doneView.setEnabled(false);
                        doneView.setText(acceptText);
                        setDoneVisible(true);
                    }
                }
            }
        });
    }

    /**
     * restoreSelection runs first so that selection flags and indices are set before the fragment
     * is shown. Only when exactly one album was loaded is it renamed and backgroundSource chosen
     * by root type. Otherwise the first album is shown, which for image loads is the combined
     * all-images album.
     */
    private void setupAlbums() {
        restoreSelection();
        if (albums != null && !albums.isEmpty()) {
            if (albums.size() == 1) {
                ImageAlbum album = albums.get(0);
                currentAlbum = album;
                if (pathRoot.startsWith("assets:")) {
                    album.setName(getString(R.string.background_app_source));
                    backgroundSource = "CHANGE_BACKGROUND_FROM_SERVER";
                } else {
                    album.setName(getString(R.string.browser_title));
                    backgroundSource = "CHANGE_BACKGROUND_FROM_DEVICE";
                }
                markSelectedImages();
                showImageFragment(album, false);
            } else {
                ImageAlbum album = albums.get(0);
                currentAlbum = album;
                showImageFragment(album, false);
            }
        }
    }

    /**
     * Pivots on the arrow's centre; fillAfter keeps the final 90° angle after the animation ends.
     * rotateArrowDown reverses this.
     */
    private void rotateArrowUp() {
        RotateAnimation animation = new RotateAnimation(0f, 90f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setDuration(getResources().getInteger(R.integer.anim_duration_medium));
        animation.setFillAfter(true);
        arrowImage.setAnimation(animation);
        arrowImage.startAnimation(animation);
    }

    private void rotateArrowDown() {
        RotateAnimation animation = new RotateAnimation(90f, 0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setDuration(getResources().getInteger(R.integer.anim_duration_medium));
        animation.setFillAfter(true);
        arrowImage.setAnimation(animation);
        arrowImage.startAnimation(animation);
    }

    private ArrayList<ImageAlbum> loadAssetAlbums(String root) {
        ArrayList<ImageAlbum> albums = new ArrayList<>();
        try {
            // Removes every "assets:" occurrence to get the asset folder, but each ImageInfo keeps
            // the full root as prefix: root "assets:bg" and file "a.png" give "assets:bg/a.png".
            // The result is one album, or an empty list if listing fails or returns null.
            String pathDir = root.replaceAll("assets:", "");
            String[] popupban = getAssets().list(pathDir);
            if (popupban != null) {
                String title = getString(R.string.background_app_source);
                ImageAlbum album = new ImageAlbum();
                album.setName(title);
                album.setFromAssets(true);
                for (String file : popupban) {
                    ImageInfo info = new ImageInfo(root + File.separator + file);
                    album.addImage(info);
                }
                albums.add(album);
            }
        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
        }
        return albums;
    }

    /**
     * The crop output path comes from ImageManager.getBackgroundPath(threadId) after getInstance
     * is called with this activity. It is stored under "image_crop" so request 1018 in
     * onActivityResult can pass it to cacheBackground.
     */
    private void startCrop(String fileName) {
        try {
            ImageManager.getInstance(this);
            String path = ImageManager.getBackgroundPath(threadId);
            File file = new File(path);
            prefs.edit().putString("image_crop", file.toString()).apply();
            Intent in = new Intent(this, CropImageActivity.class);
            in.putExtra("image-path", fileName);
            in.putExtra("image-output-path", file.getPath());
            in.putExtra("return-data", false);
            in.putExtra("PHOTO_FULL_SCREEN", true);
            startActivityForResult(in, 1018);
        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
            showInfoDialogRes(R.string.file_not_found_exception, null);
        }
    }

    /**
     * Đánh dấu ảnh đã được chọn trong selectedMap mỗi khi nạp danh sách album
     */
    private void restoreSelection() {
        // Marks the first image equal to pathSelected in each album. loadImageAlbums adds the same
        // ImageInfo object to both its folder album and the all-images album, so the flag set here
        // is shared between them.
        if (pathSelected != null) {
            for (ImageAlbum album : albums) {
                ArrayList<ImageInfo> items = album.getImages();
                for (ImageInfo info : items) {
                    if (pathSelected.equals(info.getImagePath())) {
                        album.setSelectedCount(1);
                        info.setSelected(true);
                        selectedMap.put(info.getImagePath(), info.getImagePath());
                        selectedItems.add(info);
                        break;
                    }
                }
            }
        }
        // Runs only when both a selection and a preselected list exist. Each preselected path adds
        // one to the count of the album whose path equals its folder: ["/p/a.jpg", "/p/b.jpg"]
        // gives dirs ["/p", "/p"] and adds 2 to album "/p". The all-images album has the path
        // "all_image", so it never matches here.
        if (selectedMap != null && !selectedMap.isEmpty() && selectedImageList != null && !selectedImageList.isEmpty()) {
            ArrayList<String> dirs = new ArrayList<>();
            for (String path : selectedImageList) {
                String dir = path.substring(0, path.lastIndexOf("/"));
                if (!TextUtils.isEmpty(dir)) {
                    dirs.add(dir);
                }
            }
            for (ImageAlbum album : albums) {
                String fileDir = album.getPath();
                for (String path : dirs) {
                    if (fileDir.equals(path)) {
                        album.setSelectedCount(album.getSelectedCount() + 1);
                        for (ImageInfo info : album.getImages()) {
                            if (selectedMap.containsValue(info.getImagePath())) {
                                info.setSelected(true);
                            }
                        }
                    }
                }
            }
            if (selectedImageList != null) {
                // Numbers selections by position in selectedImageList, starting at 1. A path with
                // no loaded image still uses up a number: ["/a", "/gone", "/b"] gives a = 1 and b
                // = 3.
                int i = 1;
                for (String s : selectedImageList) {
                    ImageInfo info = selectedImageMap.get(s);
                    // the image may no longer be on the device
                    if (info != null) {
                        info.setSelectedIndex(i);
                    }
                    i++;
                }
            }
        }
    }

    /**
     * Creates a new fragment each time, with no back stack when the argument is false. The album
     * is used only for the title and is not passed to the fragment, so both callers set
     * currentAlbum first.
     */
    private void showImageFragment(ImageAlbum album, boolean addToStack) {
        imageFragment = new ImageDirectoryFragment();
        titleView.setText(album.getName());
        imageFragment.setImageListener(this);
        replaceFragment(imageFragment, R.id.fragment_container, addToStack, true);
    }

    /**
     * Trước khi kết thúc trình duyệt ảnh trả kết quả danh sách ảnh đã chọn
     * key: path
     * value: path
     */
    private void finishWithSelection() {
        // Returns every selected path in selection order.
        ArrayList<String> mSelectedImages = new ArrayList<>();
        mSelectedImages.addAll(selectedMap.values());
        Intent intent = new Intent().putStringArrayListExtra("data", mSelectedImages);
        if (showAllVideo) {
            // do đây là video
            Logger.info(TAG, "sizeFileSelected: " + videoSize);
            // A video selected in single-pick mode must be at most 26214400 bytes (25 × 1024 ×
            // 1024). A larger one shows a toast and returns early, leaving the activity open with
            // the selection intact.
            if (videoSize > 26214400L) {
                showMessageOnUi(String.format(getString(R.string.video_size_limit), (int) FileProviderHelper.bytesToMegabytes(26214400L)), Toast.LENGTH_SHORT);
                return;
            }
            intent.putExtra("duration", videoDuration);
            intent.putExtra("resolution", videoResolution);
        }

        intent.putExtra("CHANGE_BACKGROUND_IN_CHAT_SCREEN", backgroundSource);
        Logger.debug(TAG, "finishBrower image_source:" + backgroundSource);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Shows a non-cancelable dialog while ImageLoader prepares the image as a thread background.
     * On success it returns the outer path through returnResult; on failure it shows an error and
     * the browser stays open. The isFinishing checks stop a late callback from touching the dialog
     * or result after the activity is closing.
     */
    private void cacheBackground(final String path) {
        progressDialog = new ProgressDialog(ImageBrowserActivity.this);
        progressDialog.setTitle(getString(R.string.app_name));
        progressDialog.setMessage(getString(R.string.msg_waiting));
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
        ImageLoadHelper.BitmapLoadListener callback = new ImageLoadHelper.BitmapLoadListener() {
            @Override
            public void onLoadStarted() {

            }

            @Override
            public void onLoadSuccess(Bitmap bitmap) {
                if (progressDialog != null && !isFinishing()) {
                    progressDialog.dismiss();
                    returnResult(path);
                }

            }

            @Override
            public void onLoadFailed(String path, GlideException e) {
                if (progressDialog != null && !isFinishing()) {
                    progressDialog.dismiss();
                    showMessageOnUi(getResources().getString(R.string.error_cache_background), Toast.LENGTH_LONG);
                }
            }
        };
        ImageLoader.getInstance(this).displayThreadBackground(path, callback);
    }

    /**
     * Synchronized because onCreate, onRequestPermissionsResult and onResume can all reload. When
     * the query returns rows, an "all images" album with path "all_image" goes at index 0, and
     * each image is added both to it and to its folder album as the same object. Folder albums
     * follow in HashMap order. An empty or failed query returns an empty list.
     */
    private synchronized ArrayList<ImageAlbum> loadImageAlbums() {
        ArrayList<ImageAlbum> list = new ArrayList<>();
        HashMap<String, ImageAlbum> map = new HashMap<>();
        Cursor cursor = null;

        try {
            String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (cursor != null && cursor.getCount() > 0) {
                ImageAlbum allImageAlbum = new ImageAlbum();
                allImageAlbum.setName(getString(R.string.all_image));
                allImageAlbum.setPath("all_image");
                list.add(0, allImageAlbum);
                while (cursor.moveToNext()) {
                    String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    String parentPath = getParentPath(filePath);
                    String name = getFolderName(filePath);
                    if (parentPath != null) {
                        ImageAlbum album = map.get(parentPath);
                        if (album == null) {
                            album = new ImageAlbum();
                            album.setPath(parentPath);
                            album.setName(name);
                            map.put(parentPath, album);
                        }
                        ImageInfo info = new ImageInfo(filePath);

                        // Records the ImageInfo for each preselected path so restoreSelection can
                        // give it its selection number; a later reload overwrites entries with the
                        // same path.
                        if (selectedImageList != null) {
                            if (selectedImageList.contains(info.getImagePath())) {
                                selectedImageMap.put(info.getImagePath(), info);
                            }
                        }
                        album.addImage(info);
                        list.get(0).addImage(info);
                    }
                }
                list.addAll(map.values());
            }
        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Returns the live list of the current album, or a new empty list before any album is chosen
     * so callers can always iterate.
     */
    public ArrayList<ImageInfo> getCurrentImages() {
        if (currentAlbum != null) {
            return currentAlbum.getImages();
        }
        return new ArrayList<>();
    }

    public int getMaxImages() {
        return maxImages;
    }

    public int getShowTakeAndGallery() {
        return showTakeAndGallery;
    }

    /**
     * Rebuilds the fragment only for a different album, and always toggles the list, which closes
     * it because the choice was made from the open list.
     */
    @Override
    public void onTabChanged(ImageAlbum album, int index) {
        if (album != null && !album.equals(currentAlbum)) {
            currentAlbum = album;
            showImageFragment(album, false);
        }
        toggleAlbumList();
    }

    public boolean isShowAllVideo() {
        return showAllVideo;
    }

    /**
     * Chọn ảnh sẽ gọi đến hàm này
     **/
    @Override
    public void onItemDropping(ImageAlbum album, ImageInfo dropItem, int indexOnParent) {

        if (dropItem != null) {
            if (action.equals("action.SIMPLE_PICK")) {
                if (!dropItem.isSelected()) {
                    clearSelection();
                    dropItem.setSelected(true);
                    dropItem.setSelectedIndex(1);
                    selectedMap.clear();
                    selectedMap.put(dropItem.getImagePath(), dropItem.getImagePath());
                    selectedItems.add(dropItem);
                    if (showAllVideo) {
                        videoDuration = dropItem.getDuration();
                        videoResolution = dropItem.getResolution();
                        videoSize = dropItem.getFileSize();
                    }
                    album.setSelectedCount(1);
                }
            } else {// Đây là bình thường

                int count = selectedMap.size();
                if (!dropItem.isSelected()) {
                    if (ready) {
                        // With maxImages 5 and 5 already selected, selecting a sixth shows the
                        // limit message and returns before any state changes. Deselecting is never
                        // blocked, and a maxImages of 0 means no limit.
                        if (count >= maxImages && maxImages >= 1) {
                            showMessageOnUi(String.format(getString(R.string.upload_image_maximum), maxImages), Toast.LENGTH_SHORT);
                            return;
                        }
                    }
                }

                dropItem.setSelected(!dropItem.isSelected());
                if (dropItem.isSelected()) {
                    dropItem.setSelectedIndex(count + 1);
                    selectedMap.put(dropItem.getImagePath(), dropItem.getImagePath());
                    selectedItems.add(dropItem);
                    album.setSelectedCount(album.getSelectedCount() + 1);
                } else {
                    // Closes the gap left by the removed number: with A = 1, B = 2 and C = 3,
                    // deselecting B makes C = 2 and sets B to -1.
                    int removeIndex = dropItem.getSelectedIndex();
                    for (ImageInfo imageInfo : selectedItems) {
                        if (imageInfo.getSelectedIndex() > removeIndex) {
                            imageInfo.setSelectedIndex(imageInfo.getSelectedIndex() - 1);
                        }
                    }
                    dropItem.setSelectedIndex(-1);
                    selectedMap.remove(dropItem.getImagePath());
                    selectedItems.remove(dropItem);
                    album.setSelectedCount(album.getSelectedCount() - 1);
                }

            }
            updateDoneButton();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (prefs == null)
            prefs = getSharedPreferences("com.jalrolix.reeng.app", Context.MODE_PRIVATE);
        switch (requestCode) {
            // Camera result: on RESULT_OK the photo is scanned into MediaStore. In camera-icon
            // mode it is returned directly; otherwise it is cropped when cropSize is 1, or
            // returned as is. Any failure shows a file-not-found message, and the browser stays
            // open.
            case 1014: {
                try {
                    String mCurrentPhotoPath = prefs.getString("image_capture", "");
                    // Register URI to MediaStore
                    if (resultCode == RESULT_OK) {
                        FileProviderHelper.scanMediaFile(app, mCurrentPhotoPath);
                        if (showCameraIcon) {
                            returnResult(mCurrentPhotoPath);
                        } else {
                            if (cropSize == 1) {
                                startCrop(mCurrentPhotoPath);
                            } else {
                                returnResult(mCurrentPhotoPath);
                            }
                        }

                    }
                } catch (Exception e) {
                    Logger.warn(TAG, "Exception", e);
                    showMessageOnUi(getResources().getString(R.string.file_not_found_exception), Toast.LENGTH_LONG);
                }
                setAppVisible(false);
                setActivityForResultFlag(false);
            }
            break;
            // Crop result: whenever data is present, the stored crop output path is cached and
            // then returned by cacheBackground.
            case 1018: {
                if (data != null) {
                    String path = prefs.getString("image_crop", "");
                    cacheBackground(path);
                }
            }
            break;
            // Gallery result: only the first returned path is used, cropped when cropSize is 1,
            // otherwise returned directly.
            case 1016: {
                if (resultCode == RESULT_OK && data != null) {
                    ArrayList<String> listPath = data.getStringArrayListExtra("data");
                    if (listPath != null && listPath.size() > 0) {
                        selectedImagePath = listPath.get(0);
                        if (cropSize == 1) {//co crop thi moi startcrop
                            startCrop(selectedImagePath);
                        } else {
                            returnResult(selectedImagePath);
                        }
                    }
                }
                setAppVisible(false);
                setActivityForResultFlag(false);
            }
            break;
            default:
                break;
        }
        // Clears the result flags for every request code, including ones the switch ignores.
        setActivityForResultFlag(false);
        setAppVisible(false);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.info(TAG, " onCreate ... ");
        super.onCreate(savedInstanceState);
        // Both branches request dark status bar icons on a white status bar; the white colour is
        // only set on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, com.prisator.R.color.white));
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(ContextCompat.getColor(this, com.prisator.R.color.white));
            }
        }

        setContentView(R.layout.activity_browser_image_v5);
        onStringSignal(TAG);
        app = (ApplicationController) getApplication();
        resources = getResources();
        prefs = getSharedPreferences("com.jalrolix.reeng.app", Context.MODE_PRIVATE);
        initPickOptions();
        bindViews();
        initListeners();
        initArguments(savedInstanceState);


        // auto get all image by default
        if (pathRoot.startsWith("assets:")) {
            albums = loadAssetAlbums(pathRoot);
            albums.addAll(loadImageAlbums());
            setupAlbums();
        } else {
            // Stores the result of the permission request. When it is false, albums stay null
            // until onRequestPermissionsResult (code 16) or a later onResume loads them.
            if (hasPermission = PermissionHelper.requestStoragePermission(this)) {
                if (showAllVideo) {
                    albums = loadVideoAlbums();
                } else {
                    albums = loadImageAlbums();
                }
                setupAlbums();
            }
        }
        setDoneVisible(showCameraIcon);

        updateDoneButton();


        // If checkReady throws, ready becomes false, and onItemDropping then skips the maxImages
        // limit.
        try {
            app.getCallBusiness().checkReady();
            ready = true;
        } catch (Exception e) {
            ready = false;
            Logger.error(TAG, "Exception", e);
        }

        getShowTakeAndGallery();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 4:
                if (PermissionHelper.isAllGranted(grantResults)) {
                    takePhoto();
                }
                break;
            case 16: {
                if (PermissionHelper.isAllGranted(grantResults)) {
                    hasPermission = true;
                    if (showAllVideo) {
                        albums = loadVideoAlbums();
                    } else {
                        albums = loadImageAlbums();
                    }
                    setupAlbums();
                }
            }
            break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        // The observer is started on every resume, so the image folder is watched while the
        // activity is in the foreground.
        fileObserver.startWatching();
        // The apply-all row appears only when picking a background. Restoring the checkbox fires
        // its listener, which writes the same value back to preferences.
        if (pickBackground) {
            applyLayout.setVisibility(View.VISIBLE);
            applyAll = prefs.getBoolean("PREF_APPLY_BACKGROUND_ALL", false);
            applyAllCheckBox.setChecked(applyAll);
            Logger.debug(TAG, applyAll + "");
        } else {
            applyLayout.setVisibility(View.GONE);
        }
        super.onResume();
        // Covers permission granted outside the dialog, for example in system settings, while this
        // activity was paused.
        if (!hasPermission) {
            hasPermission = PermissionHelper.hasStoragePermissions(getApplicationContext());
            if (hasPermission) {
                if (showAllVideo) {
                    albums = loadVideoAlbums();
                } else {
                    albums = loadImageAlbums();
                }
                setupAlbums();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("param_action", action);
        outState.putBoolean("pick_background", pickBackground);
        outState.putString("path_root", pathRoot);
        outState.putString("accept_text", acceptText);
        outState.putString("thread_id", threadId);
        outState.putBoolean("gen_cache_file", genCacheFile);
        outState.putString("path_selected", pathSelected);
        outState.putInt("crop_size", cropSize);
        outState.putInt("show_take_and_gallery", showTakeAndGallery);
        outState.putBoolean("show_all_video", showAllVideo);
        outState.putInt("max_images", maxImages);
        outState.putBoolean("show_icon_camera", showCameraIcon);
        outState.putStringArrayList("list_image_selected", selectedImageList);
        super.onSaveInstanceState(outState);
    }

    public String getParamAction() {
        return action;
    }

    /**
     * Counts entries in selectedMap, returning 0 if the map is null.
     */
    public int getSelectedCount() {
        if (selectedMap == null) {
            return 0;
        }
        return selectedMap.values().size();
    }

    public ImageAlbum getCurrentAlbum() {
        return currentAlbum;
    }

    /**
     * Null until albums load, for example while storage permission is still pending.
     */
    public ArrayList<ImageAlbum> getAlbums() {
        return albums;
    }

}
