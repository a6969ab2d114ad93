/*
 * Lists sticker collections in a ListView: the downloaded ones when the fragment type is 1,
 * otherwise those the manager reports as needing download. Tapping a row opens that collection
 * through the activity. Downloads and deletions are started through the public startDownload and
 * confirmDelete, whose task and popup call back into onDownloadStart, onProgress,
 * onDownloadComplete and onViewItemSelected; these reload collections and push it into the
 * adapter. The handler field marks the fragment as resumed, and a result that arrives while it is
 * null is held in pendingResult and pendingCollection until onResume replays it.
 */
package app.sticker.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.StickerActivity;
import com.jalrolix.mocha.adapter.StickerCollectionAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.StickerCollection;
import com.jalrolix.mocha.helper.PopupManager;
import com.jalrolix.mocha.ui.ProgressLoading;

import java.util.ArrayList;
import java.util.List;

public class StickerStoreFragment extends Fragment implements ItemViewListener, StickerDownloadTask.Listener {

    private static final String logTag = StickerStoreFragment.class.getSimpleName();
    private Handler handler;
    private ItemViewListener listener;
    private StickerCollectionAdapter adapter;
    private TextView titleText;
    private ImageView moreButton;
    private ProgressLoading loadingView;
    private StickerCollectionManager stickerRepository;
    private ListView listView;
    private List<StickerCollection> collections;
    /**
     * Ids the manager reports as new, handed to the adapter along with the list.
     */
    private ArrayList<Integer> collectionIds;
    private ProgressDialog progressDialog;
    private StickerDownloadTask downloadTask;
    /**
     * A download result that arrived while paused, or null when none is waiting; a later result
     * overwrites an earlier one, so only the latest is kept.
     */
    private Boolean pendingResult;
    private StickerCollection pendingCollection;
    private TextView emptyText;
    private ApplicationController application;
    private Button retryButton;
    private boolean cancelled;
    private View toolbar;

    /**
     * Stays -1 until onCreate reads the arguments, and a missing fragment_type argument gives 0.
     * Type 1 selects the downloaded list and its title, and any other value the store list, but
     * only 0 shows the more button and fetches when the list is empty.
     */
    private int fragmentType = -1;

    private StickerActivity activity;

    private void bindViews(View view) {
        loadingView = view.findViewById(R.id.sticker_loading_progressbar);
        loadingView.setVisibility(View.GONE);

        listView = view.findViewById(R.id.all_sticker_store);
        listView.setVisibility(View.GONE);

        // This empty list is only a placeholder; onCreateView replaces it right after bindViews
        // returns.
        collections = new ArrayList<>();

        LinearLayout retryLayout = view.findViewById(R.id.layout_retry);
        emptyText = view.findViewById(R.id.text_message);
        emptyText.setVisibility(View.GONE);
        retryButton = view.findViewById(R.id.btn_retry);
        retryButton.setVisibility(View.GONE);

        toolbar = activity.getToolbar();
        moreButton = toolbar.findViewById(R.id.ab_more_btn);

        titleText = toolbar.findViewById(R.id.ab_title);
        // The title lives in the activity's toolbar and depends on fragmentType, so this code must
        // run after onCreate has read the arguments.
        titleText.setText(activity.getResources().getString(fragmentType == 1 ? R.string.title_user_sticker : R.string.sticker_store));
    }

    public static StickerStoreFragment newInstance(int fragmentType) {
        StickerStoreFragment fragment = new StickerStoreFragment();

        Bundle args = new Bundle();
        args.putInt("fragment_type", fragmentType);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Reloads collections from the manager for the current type and shows or hides the empty
     * message. It touches neither the adapter nor the list's visibility, so callers must pass
     * collections to the adapter and notify it.
     */
    private void refreshList() {
        if (fragmentType == 1) {
            collections = stickerRepository.getDownloadedCollections();
        } else {
            collections = stickerRepository.getCollectionsNeedingDownload();
        }
        if (collections.isEmpty()) {
            emptyText.setText(activity.getResources().getString(R.string.list_empty));
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.GONE);
        }
    }

    private void bindListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> av, View v, int pos, long arg3) {
                Logger.debug(logTag, " mList.setOnItemClickListener");

                v.setSelected(true);
                // The row's collection is looked up again by server id and saved back before the
                // activity is asked to show it.
                StickerCollection collection = stickerRepository.findCollection(collections.get(pos).getServerId());
                stickerRepository.saveCollection(collection);
                activity.showCollectionFragment(collections.get(pos).getServerId(), false, true);
            }
        });
        retryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Cancels and drops any earlier task, then starts the new one on the thread pool. isNew goes
     * in the task's third argument, the same position where the preview screen passes its update
     * flag.
     */
    public void startDownload(StickerCollection mCollectionCurrentDownload, boolean isNew) {
        if (downloadTask != null) {
            downloadTask.cancel(true);
            downloadTask = null;
        }
        downloadTask = new StickerDownloadTask(application, mCollectionCurrentDownload, isNew, this);
        downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Each call builds a new dialog running from 0 to 100. The back key can dismiss it, but a
     * touch outside cannot, and both the Cancel button and any dismissal cancel and drop the task
     * through the listeners below.
     */
    public void showProgressDialog(String title) {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setTitle(activity.getString(R.string.loading));
        progressDialog.setMessage(title);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.bg_voice_send_progress_bar);
        progressDialog.setProgressDrawable(drawable);
        progressDialog.setProgress(0);
        progressDialog.setMax(100);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                progressDialog.dismiss();
                if (downloadTask != null) {
                    downloadTask.cancel(true);
                    downloadTask = null;
                }
                cancelled = true;
            }
        });
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            public void onDismiss(DialogInterface dialog) {
                if (downloadTask != null) {
                    downloadTask.cancel(true);
                    downloadTask = null;
                }
                cancelled = true;
            }
        });
        progressDialog.show();
    }

    /**
     * Asks the user to confirm deleting the given collection. On OK, the popup calls listener with
     * id 150 and this collection as the item, and listener is only set in onResume.
     */
    public void confirmDelete(StickerCollection mCollectionCurrentDownload) {
        String message = String.format(activity.getString(R.string.confirm_delete_sticker_collection), mCollectionCurrentDownload.getCollectionName());

        PopupManager.getInstance().showAlertDialog(activity, "", message, activity.getString(R.string.ok), activity.getString(R.string.cancel), listener, mCollectionCurrentDownload, 150);
    }

    @Override
    public void onProgress(int progressValue) {
        Logger.info(logTag, "onPregressUpdate: " + progressValue);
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
        // Unlike the preview screen, the title uses the collection the task passes in.
        showProgressDialog(collection.getCollectionName());
    }

    @Override
    public void onViewItemSelected(View view, Object item, int itemId) {
        switch (itemId) {
            case 150:
                // deletion confirmed in the popup opened by confirmDelete
                StickerCollection collection = (StickerCollection) item;
                stickerRepository.redownloadCollection(collection);
                collectionIds = stickerRepository.getNewCollectionIds();
                refreshList();
                adapter.setCollections(collections);
                adapter.setNewCollectionIds(collectionIds);
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }


    @Override
    public void onDownloadComplete(Boolean result, StickerCollection c) {

        // Results arriving while paused are kept and handled on resume. The dismiss below also nulls
        // downloadTask through onDismiss.
        if (handler != null) {
            if (result) {
                progressDialog.dismiss();
                // Only the passed object is marked downloaded; the list is then reloaded from the
                // manager, so the rows shown depend on what the manager now reports.
                c.setDownloaded(true);
                activity.showMessageOnUi(activity.getString(R.string.sticker_download_done), Toast.LENGTH_LONG);

                refreshList();
                adapter.setCollections(collections);
                adapter.notifyDataSetChanged();
            } else {
                progressDialog.dismiss();
                c.setDownloaded(false);
                // When external storage is not mounted, the failure gets its own message.
                if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    activity.showMessageOnUi(activity.getString(R.string.prepare_photo_fail), Toast.LENGTH_LONG);
                } else {
                    activity.showMessageOnUi(activity.getString(R.string.sticker_download_fail), Toast.LENGTH_LONG);
                }
            }
        } else {
            pendingResult = result;
            pendingCollection = c;
        }
    }

    public StickerStoreFragment() {
        super();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = (StickerActivity) activity;
        application = (ApplicationController) this.activity.getApplication();
        stickerRepository = application.getStickerCollectionManager();
        super.onAttach(activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            fragmentType = getArguments().getInt("fragment_type", 0);
            Logger.debug(logTag, "onCreate" + fragmentType);
        }

    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.debug(logTag, "oncreateView" + fragmentType);
        View view = inflater.inflate(R.layout.fragment_sticker_store, container, false);

        bindViews(view);
        bindListeners();

        // New-collection ids are read once here for the adapter and are only reloaded after a
        // delete.
        collectionIds = stickerRepository.getNewCollectionIds();

        collections = null;
        if (fragmentType == 1) {
            collections = stickerRepository.getDownloadedCollections();
            moreButton.setVisibility(View.GONE);
        } else {
            collections = stickerRepository.getCollectionsNeedingDownload();
            moreButton.setVisibility(View.VISIBLE);
        }

        // The adapter is created only when the first load is non-empty, with this fragment as its
        // listener.
        if (collections != null && !collections.isEmpty()) {
            loadingView.setVisibility(View.INVISIBLE);
            adapter = new StickerCollectionAdapter(activity, collections, this, collectionIds);
            listView.setAdapter(adapter);
            listView.setVisibility(View.VISIBLE);
        } else {

            // With nothing to show, type 0 asks the manager to fetch the sticker list and leaves
            // the list hidden, while other types show the empty message.
            if (fragmentType == 0) {
                stickerRepository.fetchStickerList(true);
            } else {
                emptyText.setText(activity.getResources().getString(R.string.list_empty));
                emptyText.setVisibility(View.VISIBLE);
            }
        }

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        // From this point onProgress ignores updates and onDownloadComplete stores results instead
        // of showing them.
        handler = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // handler must be set before the replay below, or the replayed result would be stored
        // again. The pending fields are cleared before the call, so a new result stored later is
        // not lost.
        handler = new Handler();
        listener = this;
        if (pendingResult != null) {
            Boolean result = pendingResult;
            StickerCollection collection = pendingCollection;
            pendingResult = null;
            pendingCollection = null;
            onDownloadComplete(result, collection);
        }

        // Only type 0 shows the toolbar's more button. The setting is applied again on each
        // resume, since the toolbar belongs to the activity.
        if (fragmentType == 0) {
            moreButton.setVisibility(View.VISIBLE);
        } else {
            moreButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

}
