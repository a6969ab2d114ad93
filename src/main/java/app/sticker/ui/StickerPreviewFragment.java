/*
 * Shows one sticker collection, found by the id in its arguments, with its name, sticker count,
 * icon and an optional preview image. A single button downloads, updates or deletes the
 * collection. onAttach caches the activity, resources and collection manager; onCreate uses them
 * to load the collection and decide whether an update is due, and onCreateView then fills the
 * views and wires the button. A download runs as a StickerDownloadTask that reports back through
 * onDownloadStart, onProgress and onDownloadComplete, which drive a progress dialog; a delete goes
 * through a confirmation popup that calls onViewItemSelected with id 150.
 */
package app.sticker.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.chat.StickerCollectionManager;
import app.listener.ItemViewListener;
import app.media.StickerDownloadTask;
import app.util.Logger;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.StickerActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.StickerCollection;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.helper.PopupManager;
import com.jalrolix.mocha.helper.image.ImageLoader;
import com.jalrolix.mocha.ui.ProgressLoading;

public class StickerPreviewFragment extends Fragment implements ItemViewListener, StickerDownloadTask.Listener {

    private static final String logTag = StickerPreviewFragment.class.getSimpleName();

    private StickerCollection collection;

    private Handler handler;

    private ProgressDialog progressDialog;

    private StickerDownloadTask downloadTask;

    private ApplicationController application;

    private ItemViewListener listener;

    private StickerActivity activity;

    private ImageView moreButton;

    private View toolbar;

    private TextView titleText, amountText;

    private TextView messageText;

    private ImageView avatarImage, previewImage;

    private ProgressLoading loadingView;

    private LinearLayout retryLayout;

    private RelativeLayout infoLayout;

    private Button retryButton;

    private Button downloadButton;

    private StickerCollectionManager stickerRepository;

    private Resources resources;

    /**
     * Set to false when a progress dialog opens and to true when that dialog is cancelled or
     * dismissed; onDownloadComplete returns early while it is true.
     */
    private boolean cancelled = false;

    private long collectionId;

    /**
     * True when the button should offer an update instead of a delete. It comes from the
     * update_sticker argument or from a downloaded copy older than the server's, and is cleared
     * after a successful download.
     */
    private boolean updateAvailable = false;

    /**
     * Builds the fragment with the collection id and update flag that onCreate reads back from its
     * arguments; the id is stored as an int under sticker_collection_id.
     */
    public static StickerPreviewFragment newInstance(int collectionId, boolean updateSticker) {
        StickerPreviewFragment fragment = new StickerPreviewFragment();

        Bundle args = new Bundle();
        args.putInt("sticker_collection_id", collectionId);
        args.putBoolean("update_sticker", updateSticker);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Styles the button from the download state alone: a red delete button when downloaded, a
     * purple free download button otherwise. It ignores updateAvailable, so the Update label must
     * be applied afterwards, as bindCollection does.
     */
    private void updateDownloadButton(StickerCollection c) {
        if (c.isDownloaded()) {
            downloadButton.setBackgroundResource(R.drawable.selector_rec_w_border_red);
            downloadButton.setText(activity.getString(R.string.delete));
            downloadButton.setTextColor(ContextCompat.getColor(activity, R.color.bg_button_red));
        } else {
            downloadButton.setBackgroundResource(R.drawable.selector_rec_w_border_purple);
            downloadButton.setText(activity.getString(R.string.free_download));
            downloadButton.setTextColor(ContextCompat.getColor(activity, R.color.bg_mocha));
        }
    }

    private void bindCollection(StickerCollection c) {
        titleText.setText(c.getCollectionName());

        // The plural label is used only for counts above one, so 0 and 1 both take the single
        // form; for example 3 gives "3 " plus the plural text and 1 gives "1 " plus the single
        // text.
        String amountString = c.getNumberSticker() > 1 ? c.getNumberSticker() + " " + resources.getString(R.string.stickers_text) : c.getNumberSticker() + " " + resources.getString(R.string.stickers_text_single);
        amountText.setText(amountString);

        // The icon path is appended directly to the file domain, with no separator added here.
        String fullAvatarLink = DomainManager.getInstance(application).getFileDomain() + c.getCollectionIconPath();
        Logger.debug(logTag, "fullAvatarLink " + fullAvatarLink);
        ImageLoader.getInstance(application).displayThumbnailLarge(avatarImage, fullAvatarLink);

        // This overrides the styling that updateDownloadButton applied in bindViews, which runs
        // earlier in onCreateView; swapping the two calls would lose the Update label.
        if (updateAvailable) {
            downloadButton.setText(resources.getString(R.string.update));
            downloadButton.setBackgroundResource(R.drawable.selector_rec_w_border_purple);
            downloadButton.setTextColor(ContextCompat.getColor(activity, R.color.bg_mocha));
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void bindListeners() {
        if (collection != null) {
            bindCollection(collection);

            // The click listener is only set when the collection was found, so startDownload can
            // rely on collection being non-null.
            downloadButton.setOnClickListener(view -> startDownload(view));
        }

        retryButton.setOnClickListener(v -> {
        });
    }

    /**
     * Looks up the views and hides the retry layout, the preview image and the toolbar's more
     * button. When the collection exists, it shows the collection info, styles the button and
     * starts the preview load; with a null collection none of those steps run.
     */
    private void bindViews(View view) {
        titleText = view.findViewById(R.id.more_sticker_name);
        amountText = view.findViewById(R.id.more_sticker_amount);
        avatarImage = view.findViewById(R.id.more_sticker_avatar);
        previewImage = view.findViewById(R.id.img_preview);
        downloadButton = view.findViewById(R.id.more_sticker_download_button);
        infoLayout = view.findViewById(R.id.layout_collection_info);
        loadingView = view.findViewById(R.id.progress_loading);
        retryLayout = view.findViewById(R.id.layout_retry);
        retryLayout.setVisibility(View.GONE);
        messageText = view.findViewById(R.id.text_message);
        retryButton = view.findViewById(R.id.btn_retry);

        previewImage.setVisibility(View.GONE);

        // The toolbar comes from the hosting activity, not from this fragment's layout.
        toolbar = activity.getToolbar();
        moreButton = toolbar.findViewById(R.id.ab_more_btn);
        moreButton.setVisibility(View.GONE);
        if (collection != null) {
            loadingView.setVisibility(View.GONE);
            infoLayout.setVisibility(View.VISIBLE);

            updateDownloadButton(collection);

            // A preview is loaded only when the path is non-empty and is not the literal text
            // "null"; otherwise the image stays hidden.
            if (!TextUtils.isEmpty(collection.getCollectionPreviewPath()) && !"null".equals(collection.getCollectionPreviewPath())) {
                String previewUrl = DomainManager.getInstance(activity).getFileDomain() + collection.getCollectionPreviewPath();
                Logger.debug(logTag, "preview " + previewUrl);
                // The loading indicator stays visible for the length of the Glide request and is
                // hidden by whichever callback below fires.
                loadingView.setVisibility(View.VISIBLE);
                previewImage.setVisibility(View.VISIBLE);
                RequestBuilder<Drawable> requestBuilder = Glide.with(activity).load(previewUrl);
                requestBuilder.transition(DrawableTransitionOptions.withCrossFade());
                requestBuilder.listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        loadingView.setVisibility(View.GONE);
                        // Returning false from either callback leaves Glide to update the target
                        // as it normally would; only the indicator is changed here.
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        loadingView.setVisibility(View.GONE);
                        return false;
                    }
                });
                requestBuilder.into(previewImage);
            }
        }
    }

    public StickerPreviewFragment() {
        super();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast throws ClassCastException unless the host is a StickerActivity. These fields
        // are set here because onCreate, which runs after onAttach, needs stickerRepository to
        // find the collection.
        this.activity = (StickerActivity) activity;
        resources = this.activity.getResources();
        application = (ApplicationController) this.activity.getApplication();
        this.stickerRepository = application.getStickerCollectionManager();
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            updateAvailable = getArguments().getBoolean("update_sticker", false);
            collectionId = getArguments().getInt("sticker_collection_id");

            collection = stickerRepository.findCollection(collectionId);
            // A collection still flagged new has the flag cleared and is saved back through the
            // manager.
            if (collection != null && collection.isNew()) {
                collection.setIsNew(false);
                stickerRepository.saveCollection(collection);
            }
            // An update is also offered when the downloaded copy's local update time is below the
            // server's, for example local 100 and server 200; equal times leave the flag as the
            // argument set it.
            if (collection != null && collection.isDownloaded() && collection.getLastLocalUpdate() < collection.getLastServerUpdate()) {
                updateAvailable = true;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_preview_sticker, container, false);
        // bindViews must run first, because bindListeners uses the buttons it finds and restyles
        // the download button after bindViews has styled it.
        bindViews(view);
        bindListeners();
        return view;
    }

    @Override
    public void onPause() {
        // handler is only used as a "resumed" flag, and progress callbacks are ignored while it is
        // null.
        handler = null;

        super.onPause();
    }

    @Override
    public void onResume() {
        handler = new Handler();
        // startDownload hands this listener to the delete popup, so the popup's result reaches
        // onViewItemSelected.
        listener = this;

        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putLong("sticker_collection_id", collectionId);

        super.onSaveInstanceState(outState);
    }

    /**
     * Handles the dialog's Cancel button. The dismiss also leads to onDownloadDismiss, and setting
     * cancelled makes any result still delivered be dropped.
     */
    private void onDownloadCancelClick(DialogInterface dialog, int which) {
        progressDialog.dismiss();
        if (downloadTask != null) {
            downloadTask.cancel(true);
            downloadTask = null;
        }
        cancelled = true;
    }

    /**
     * Runs on every dismissal: from Cancel, from the back key (the dialog is cancelable), or from
     * onDownloadComplete.
     */
    private void onDownloadDismiss(DialogInterface dialog) {
        if (downloadTask != null) {
            downloadTask.cancel(true);
            downloadTask = null;
        }
        cancelled = true;
    }

    private void startDownload(View v) {
        Logger.debug(logTag, "mSticker: " + collection);

        // Delete is offered only for a downloaded collection with no pending update. A downloaded
        // collection with an update goes down the download path instead, with updateAvailable
        // passed to the task.
        boolean confirmDelete = collection.isDownloaded() && !updateAvailable;
        if (confirmDelete) {
            String message = String.format(resources.getString(R.string.confirm_delete_sticker_collection), collection.getCollectionName());

            // The popup reports the user's choice to listener with id 150 and the collection as
            // the item; that id is what onViewItemSelected switches on.
            PopupManager.getInstance().showAlertDialog(activity, "", message, resources.getString(R.string.ok), resources.getString(R.string.cancel), listener, collection, 150);

        } else {
            // Any earlier task is cancelled and dropped first, so the fragment only holds a
            // reference to the newest task.
            if (downloadTask != null) {
                downloadTask.cancel(true);
                downloadTask = null;
            }
            downloadTask = new StickerDownloadTask(application, collection, updateAvailable, this);
            downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Each call builds a new horizontal dialog running from 0 to 100. The back key can dismiss it,
     * but a touch outside cannot.
     */
    public void showProgressDialog(String title) {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setTitle(resources.getString(R.string.loading));
        progressDialog.setMessage(title);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.bg_voice_send_progress_bar);
        progressDialog.setProgressDrawable(drawable);
        progressDialog.setProgress(0);
        progressDialog.setMax(100);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, resources.getString(R.string.cancel),
                (dialog, which) -> onDownloadCancelClick(dialog, which));
        progressDialog.setOnDismissListener(dialog -> onDownloadDismiss(dialog));
        // This must be reset before the next download. Any dismissal, including the one in
        // onDownloadComplete, sets it back to true.
        cancelled = false;
        progressDialog.show();
    }

    @Override
    public void onProgress(int progressValue) {
        // Progress is applied only while resumed. A negative value makes the bar indeterminate,
        // for example -1, while 40 shows 40 of 100.
        if (handler != null) {
            if (progressValue < 0) {
                progressDialog.setIndeterminate(true);
            } else {
                progressDialog.setIndeterminate(false);
                progressDialog.setProgress(progressValue);
            }
        }
    }

    @Override
    public void onDownloadStart(StickerCollection collection) {
        // The title comes from this fragment's collection, not from the one the task passes in.
        showProgressDialog(this.collection.getCollectionName());
    }

    @Override
    public void onViewItemSelected(View view, Object item, int itemId) {
        switch (itemId) {
            case 150:
                // deletion confirmed in the popup opened by startDownload
                stickerRepository.redownloadCollection(collection);

                // After the manager call, a non-zero collection state closes this screen through
                // the activity's back handling, while state 0 keeps it open and restyles the
                // button.
                if (collection.getCollectionState() != 0) {
                    activity.onBackPressed();
                } else {
                    updateDownloadButton(collection);
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onDownloadComplete(Boolean result, StickerCollection c) {

        // Results that arrive after a cancel or dismissal are dropped entirely, with no message
        // and no button change.
        if (cancelled) {
            return;
        }

        // isAdded guards the activity and resource calls below once the fragment has left its
        // activity.
        if (isAdded()) {
            if (result) {
                progressDialog.dismiss();
                // The collection is marked downloaded and the update flag is cleared, so
                // updateDownloadButton now shows the delete styling.
                collection.setDownloaded(true);
                updateAvailable = false;
                activity.showMessageOnUi(resources.getString(R.string.sticker_download_done), Toast.LENGTH_LONG);

                updateDownloadButton(collection);

            } else {
                progressDialog.dismiss();
                collection.setDownloaded(false);
                updateDownloadButton(collection);
                // When external storage is not mounted, the failure gets a different message than
                // other failures.
                if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    activity.showMessageOnUi(resources.getString(R.string.prepare_photo_fail), Toast.LENGTH_LONG);
                } else {
                    activity.showMessageOnUi(resources.getString(R.string.sticker_download_fail), Toast.LENGTH_LONG);
                }
            }
        }
    }
}
