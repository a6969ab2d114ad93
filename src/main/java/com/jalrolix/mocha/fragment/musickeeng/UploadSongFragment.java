/*
 * Shows the songs found on the device merged with the user's already uploaded songs, filters them
 * by typed keywords, and either plays an uploaded song or uploads a local one. On resume it starts
 * a background scan of local music and, if needed, fetches the user profile. When the scan
 * finishes it loads the first page of uploaded songs and puts them ahead of the scanned ones.
 * Tapping a song not yet uploaded checks the profile, prepares the file on a worker thread, then
 * sends a file request whose progress and result drive an upload dialog. The scan and profile
 * callbacks share songScanned, userReady and requestingUserInfo so the loading spinner hides only
 * after both finish.
 */
package com.jalrolix.mocha.fragment.musickeeng;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.KeengUserBusiness;
import app.game.iq.http.HttpMethod2;
import app.game.iq.http.HttpRequest;
import app.game.iq.http.ProgressCallback;
import app.news.request.NewsRequestFactory;
import app.api.util.FileUtils;
import app.listener.PlayerListener;
import app.media.LocalMusicScanTask;
import app.util.ListUtils;
import app.util.Logger;
import app.xmpp.XmppManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.SearchSongActivity;
import com.jalrolix.mocha.adapter.UploadMusicAdapter2;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.database.model.SongModel;
import com.jalrolix.mocha.database.model.UserInfo;
import com.jalrolix.mocha.helper.AppConstants;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.helper.SearchQueryHelper;
import com.jalrolix.mocha.helper.TextHelper;
import com.jalrolix.mocha.helper.UiUtils;
import com.jalrolix.mocha.helper.VolleyHelper;
import com.jalrolix.mocha.restful.ResfulString;
import com.jalrolix.mocha.restful.StringRequest;
import com.jalrolix.mocha.ui.ApplicationDialogHelper;
import com.jalrolix.mocha.v5.basedialog.BaseDialog;
import com.jalrolix.mocha.v5.dialog.UploadSongDialog;
import com.jalrolix.mocha.v5.ui.SkipFirstSpacingDecoration;
import com.jalrolix.mocha.module.newdetails.utils.DpUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the local songs merged with the songs already uploaded, and uploads the picked song.
 */

public class UploadSongFragment extends Fragment implements
        LocalMusicScanTask.ScanListener, ApplicationDialogHelper.DialogListener,
        PlayerListener, BaseDialog.Listener {
    private static final String TAG = UploadSongFragment.class.getSimpleName();
    private ApplicationController appController;
    private Resources resources;
    private SearchSongActivity activity;
    private ProgressDialog progressDialog;
    /**
     * List shown when the query is empty and searched by SearchSongTask; set to the scan result,
     * then reordered in place by loadUploadedSongs.
     */
    private ArrayList<SongModel> songList;
    /**
     * Scratch list used only while merging the server response into songList; cleared once the
     * merge is done.
     */
    private ArrayList<SongModel> songUploadList;
    private UploadMusicAdapter2 songAdapter;
    private KeengUserBusiness userManager;
    private View rootView;
    private View viewEmpty;
    private LocalMusicScanTask scanTask;
    private SearchSongTask searchTask;
    private OnMediaSelectedListener mediaListener;
    private UserInfo userInfo;
    private Handler handler;
    /**
     * Set when an upload tap had to fetch the profile first, so profileCallback.onSuccess resumes
     * the upload of uploadingSong.
     */
    private boolean waitingForLogin = false;
    private SongModel uploadingSong;
    /**
     * Raw, un-normalized text from the search box; decides between the "not found" note and the
     * empty view when a result is empty.
     */
    private String searchText;
    /**
     * songScanned and requestingUserInfo together decide who hides progressLoading: whichever of
     * the scan and the profile request finishes last.
     */
    private boolean songScanned = false;
    /**
     * Once true, onResume and onPause2 stop asking for the profile; it is set on both success and
     * failure.
     */
    private boolean userReady = false;
    private boolean requestingUserInfo = false;
    private SharedPreferences preferences;
    private io.reactivex.disposables.Disposable prepareTask;
    private HttpRequest uploadTask;
    private UploadSongDialog uploadDialog;
    /**
     * Song returned by the last successful upload, handed to the listener when the dialog reports
     * option 1.
     */
    private MediaModel newSong;
    private View appBarLayout;
    private AppCompatEditText edtSearch;
    private AppCompatImageView icBackToolbar;
    private TextView noteNotFound;
    private RecyclerView recyclerView;
    private View progressLoading;
    private AppCompatImageView icDeleteSearch;

    private void initViews() {
        appBarLayout = rootView.findViewById(R.id.appBarLayout);
        // The flag defaults to true, so with arguments present but no "hide_appbar" key the
        // toolbar is hidden; only without arguments, or with the flag false, is the search toolbar
        // shown and wired.
        if (getArguments() != null &&
                getArguments().getBoolean("hide_appbar", true)) {
            appBarLayout.setVisibility(View.GONE);
        } else {
            edtSearch = appBarLayout.findViewById(R.id.edtSearch);
            icBackToolbar = appBarLayout.findViewById(R.id.icBackToolbar);
            icDeleteSearch = appBarLayout.findViewById(R.id.icDeleteSearch);
            bindToolbarListeners();
        }
        recyclerView = rootView.findViewById(R.id.recyclerView);
        noteNotFound = rootView.findViewById(R.id.search_song_note_not_found);
        progressLoading = rootView.findViewById(R.id.progressLoading);
        viewEmpty = rootView.findViewById(R.id.viewEmpty);
        // The progress dialog is built hidden here and only hidden again later by the scan and
        // uploaded-songs callbacks.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setCancelable(true);
        progressDialog.setTitle("SCANNING SONG");
        progressDialog.hide();
    }

    private void requestUserProfile(boolean autoUpload) {
        // Age of the cached profile in seconds; for example, a profile fetched 120000 ms ago gives
        // 120 s, under the 300 s limit, so the cached one is reused.
        double diff = System.currentTimeMillis()
                - userManager.getUserInfoTime();
        diff = diff / 1000;
        // a profile fetched less than five minutes ago with a session token is still usable
        if (diff < 5 * 60 && userInfo != null
                && !TextUtils.isEmpty(userInfo.getSessionToken())) {
            userReady = true;
            return;
        }

        // Marks a request in flight so onScanComplete leaves the spinner up until profileCallback
        // clears the flag.
        requestingUserInfo = true;
        // An upload tap blocks the screen with a waiting dialog; the background fetch from
        // onResume only shows the inline spinner.
        if (autoUpload) {
            activity.showLoadingDialogRes(null, R.string.waiting);
        } else {
            if (progressLoading != null) {
                progressLoading.setVisibility(View.VISIBLE);
            }
        }
        userManager.fetchUserInfo(profileCallback, autoUpload);
    }

    private void showEmptyView() {
        viewEmpty.setVisibility(View.VISIBLE);
    }

    /**
     * Receives the result of fetchUserInfo; both branches clear requestingUserInfo and hide the
     * spinner only if the scan is already done.
     */
    private KeengUserBusiness.UserInfoCallback profileCallback=new KeengUserBusiness.UserInfoCallback() {
        @Override
        public void onSuccess(UserInfo userInfo1) {
            activity.dismissLoadingDialog();
            Logger.debug(TAG, "User id" + userInfo1.getId());
            userInfo = userInfo1;
            userReady = true;

            requestingUserInfo = false;
            if (progressLoading != null && songScanned) {
                progressLoading.setVisibility(View.GONE);
            }
            // Resumes the tapped upload with showWaiting false, so if the profile is still missing
            // prepareUpload shows an error instead of fetching again.
            if (waitingForLogin) {
                waitingForLogin = false;
                prepareUpload(uploadingSong, false);
            }
        }

        @Override
        public void onFailure(boolean showError) {
            Logger.error(TAG, "onRequestProfileFail");
            activity.dismissLoadingDialog();
            activity.updatePlaybackState(R.string.ga_category_upload_music, R.string.ga_action_interaction, R.string.ga_label_get_user_keeng_fail);
            requestingUserInfo = false;
            // userReady is set even on failure, so the profile is not requested again
            // automatically; a later upload tap with no profile still triggers a fetch.
            userReady = true;
            if (progressLoading != null && songScanned) {
                progressLoading.setVisibility(View.GONE);
            }
            if (showError) {
                activity.showErrorRes(R.string.e601_error_but_undefined);
            }
        }
    };

    public interface OnMediaSelectedListener {
        abstract public void onSongPicked(MediaModel mediaModel);
    }

    public static UploadSongFragment newInstance() {
        return new UploadSongFragment();
    }

    /**
     * Runs filterSongs off the main thread and shows the result on it; startSearch cancels the
     * previous task, so a cancelled search never reaches onPostExecute and cannot overwrite newer
     * results.
     */
    private class SearchSongTask extends AsyncTask<String, Void, ArrayList<SongModel>> {

        private ArrayList<SongModel> songs;

        @Override
        protected ArrayList<SongModel> doInBackground(String... params) {
            String query = params[0];
            return filterSongs(query, songs);
        }

        @Override
        protected void onPostExecute(
                ArrayList<SongModel> resultList) {
            showSearchResult(resultList);
            super.onPostExecute(resultList);
        }

        /**
         * Must be called before execute; the task reads the list it was given, not the field at
         * run time.
         */
        public void setSongs(
                ArrayList<SongModel> songs) {
            this.songs = songs;
        }
    }

    /**
     * Songs are matched by name only, so a local file and an uploaded song with the same title
     * count as the same song.
     */
    private boolean containsSong(SongModel song, ArrayList<SongModel> tmpSongs) {
        boolean contain = false;
        String name = song.getName();
        for (int i = 0; i < tmpSongs.size(); i++) {
            if (name.equals(tmpSongs.get(i).getName())) return true;
        }
        return contain;
    }

    @SuppressLint("CheckResult")
    private void startUpload(
            UserInfo userInfo, SongModel song) {
        // Only one upload runs at a time: a previous request is cancelled and its dialog replaced
        // before the new one starts.
        if (uploadTask != null) {
            uploadTask.cancel();
        }
        if (uploadDialog != null) {
            uploadDialog.dismiss();
            uploadDialog = null;
        }
        uploadDialog = UploadSongDialog.newInstance();
        uploadDialog.setListener(UploadSongFragment.this);
        uploadDialog.show(getChildFragmentManager(), UploadSongDialog.class.getName());
        // The file is prepared on a new thread and the result delivered on the main thread; the
        // disposable is kept so onDestroyView can stop delivery to a destroyed view.
        prepareTask = io.reactivex.Observable.<String>create(emitter -> resolveSongUrl(song, emitter))
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(path -> onSongUrlResolved(userInfo, song, path), throwable -> onSongUrlError(throwable));
    }

    /**
     * prepareUploadFile may return "false", "true", null or a path. Only "false" is an error.
     * A stream can't carry null, so null is passed on as "true"; everything else unchanged.
     */
    private void resolveSongUrl(SongModel song, io.reactivex.ObservableEmitter<String> emitter) throws Exception {
        String path = ListUtils.prepareUploadFile(song.getAlbum(), getContext(), true);
        // "false" signals that the file could not be prepared. tryOnError drops the error when
        // onDestroyView has already disposed the chain.
        if (path != null && path.equals("false")) {
            emitter.tryOnError(new Throwable());
        } else {
            emitter.onNext(path == null ? "true" : path);
            emitter.onComplete();
        }
    }

    private void onSongUrlResolved(UserInfo userInfo, SongModel song, String path) throws Exception {
        // "true" or no path means the original file is uploaded
        if (path != null && !path.equals("true")) {
            doUpload(userInfo, song, path);
        } else {
            doUpload(userInfo, song, song.getAlbum());
        }
    }

    private void onSongUrlError(Throwable throwable) throws Exception {
        // Any preparation failure is reported like a failed upload, with code -1 so the dialog
        // message is shown.
        onUploadFailed(-1, getContext().getString(R.string.e500_internal_server_error));
    }

    /**
     * Three outcomes: results found hide both notes; no results for a typed query show "not
     * found"; no results with an empty query show the empty view.
     */
    private void showSearchResult(ArrayList<SongModel> songs) {
        songAdapter.setItems(songs);
        if (songs == null || songs.isEmpty()) {
            if (searchText != null && !searchText.isEmpty()) {
                noteNotFound.setVisibility(View.VISIBLE);
                hideEmptyView();
            } else {
                noteNotFound.setVisibility(View.GONE);
                showEmptyView();
            }
        } else {
            noteNotFound.setVisibility(View.GONE);
            hideEmptyView();
        }
    }

    private void refreshSongList() {
        // Nothing to show before the first scan result arrives.
        if (songList == null) return;
        songAdapter.setItems(songList);
    }

    private void startLocalScan() {
        // Cancels a running scan so two scans never deliver results into the same list.
        if (scanTask != null) {
            scanTask.cancel(true);
            scanTask = null;
        }
        scanTask = new LocalMusicScanTask(this, appController);
        // From Honeycomb on, execute() runs tasks one at a time on a shared serial executor; the
        // thread pool lets the scan run without waiting behind other AsyncTasks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            scanTask
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            scanTask.execute();
        }
    }

    private void startSearch(String query) {
        // Each keystroke starts a fresh search and cancels the previous one.
        if (searchTask != null) {
            searchTask.cancel(true);
            searchTask = null;
        }
        searchTask = new SearchSongTask();
        searchTask.setSongs(songList);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            searchTask
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, query);
        } else {
            searchTask.execute(query);
        }
    }

    private void bindToolbarListeners() {
        icBackToolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiUtils.hideKeyboardFor(edtSearch, activity);
                activity.onBackPressed();
            }
        });
        bindSearchInputListeners();
        icDeleteSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the TextWatcher, which hides the delete icon and
                // restores the full list.
                edtSearch.setText("");
            }
        });
    }

    private void bindSearchInputListeners() {
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The delete icon follows the converted query, but the search itself receives the
                // raw text.
                String text = SearchQueryHelper.convertQuery(s.toString());
                if (text != null && !text.isEmpty()) {
                    icDeleteSearch.setVisibility(View.VISIBLE);
                } else {
                    icDeleteSearch.setVisibility(View.GONE);
                }
                onSearchTextChanged(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    UiUtils.hideKeyboardFor(edtSearch, activity);
                }
                // Returning false lets the editor keep its default handling of the action after
                // the keyboard is hidden.
                return false;
            }
        });

        edtSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                UiUtils.showKeyboardFor(activity, edtSearch);
                // Returning false lets the EditText still take focus and place the cursor.
                return false;
            }
        });
    }

    public void onSearchTextChanged(String text) {
        searchText = text;
        noteNotFound.setVisibility(View.GONE);
        // A query that is empty after normalizing and trimming shows the full list directly
        // without starting a task.
        text = ListUtils.normalizeText(text).trim();
        if (!TextUtils.isEmpty(text)) {
            startSearch(text);
        } else {
            showSearchResult(songList);
        }
    }

    /**
     * Keywords are ANDed: each one narrows the survivors of the previous one. For "love song" the
     * list is first cut to songs whose search name contains "love", then to those also containing
     * "song". Songs with a null name never match; a null list returns null, which showSearchResult
     * treats as empty.
     */
    private ArrayList<SongModel> filterSongs(String query, ArrayList<SongModel> songs) {
        if (songs == null) {
            return null;
        }
        query = TextHelper.getInstance().normalizeSearchText(query.trim());
        // A query that normalizes to nothing returns the input list itself, not a copy.
        if (query != null && query.length() > 0) {
            String[] keywords = query.split("\\s+");
            ArrayList<SongModel> result = new ArrayList<>(songs);
            for (String keyword : keywords) {
                if (keyword.trim().length() > 0) {
                    ArrayList<SongModel> searchedSongs = new ArrayList<>();
                    for (SongModel song : result) {
                        if (song.getName() != null && song.getSearchName().contains(keyword)) {
                            searchedSongs.add(song);
                        }
                    }
                    result = searchedSongs;
                }
            }
            return result;
        } else {
            return songs;
        }
    }

    public void hideEmptyView() {
        if (viewEmpty != null) {
            viewEmpty.setVisibility(View.GONE);
        }
    }

    private void prepareUpload(SongModel song, boolean showWaiting) {
        // Three cases: no profile at all (fetch it, or report an error when already retried), a
        // profile lacking id or session token (report a session error), or a usable profile
        // (upload).
        if (userInfo == null) {
            if (showWaiting) {
                waitingForLogin = true;
                uploadingSong = song;
                requestUserProfile(true);
            } else {
                activity.showInfoDialogRes(R.string.e601_error_but_undefined, resources.getString(R.string.error));
            }
        } else if (TextUtils.isEmpty(userInfo.getId()) || TextUtils.isEmpty(userInfo.getSessionToken())) {
            activity.showInfoDialogRes(R.string.error_session_token, resources.getString(R.string.error));
        } else {
            startUpload(userInfo, song);
        }
    }

    private void doUpload(UserInfo userInfo,
                          SongModel song, String absolutePathMedia) {
        final String url = DomainManager.getInstance(appController).getKeengServiceUrl(AppConstants.ServiceEndpoint.MEDIA_UPLOAD_SONG);
        // Splits the endpoint at its last slash into base URL and path; for example
        // ".../api/upload" gives ".../api/" and "upload". With no slash, lastIndexOf gives -1, so
        // the base is empty and the path is the whole URL.
        int lastPosition = url.lastIndexOf("/") + 1;
        String mainUrl = url.substring(0, lastPosition);
        String apiName = url.substring(lastPosition);
        HttpRequest.RequestBuilder builder = NewsRequestFactory.createBuilder(appController);
        builder.setBaseUrl(mainUrl);
        builder.setPath(apiName);
        builder.setMethod(HttpMethod2.FILE);
        // The tag lets uploadTask.cancel() stop the request itself, not only its progress reports.
        builder.setTag(TAG);
        // The file goes under the "media" field; the id and session token authenticate the
        // request, and the song's name and singer describe it.
        builder.addFile("media", absolutePathMedia);
        builder.addParam("userid", userInfo.getId());
        builder.addParam("sessiontoken", userInfo.getSessionToken());
        builder.addParam("media_name", song.getName());
        builder.addParam("singer_name", song.getSinger());
        builder.setCallback(new ProgressCallback() {
            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                // Failure feeds the dialog message through onUploadFailed, with code -1 so the
                // message is shown.
                onUploadFailed(-1, message);
                // a temporary copy was uploaded, remove it
                if (!song.getAlbum().equals(absolutePathMedia)) {
                    FileUtils.deleteFile(absolutePathMedia);
                    Logger.debug(TAG, "deleted file copy");}
            }

            @Override
            public void onProgress(int bytesRead, int contentLength, int percent) {
                Logger.debug(TAG, "percentage: " + percent);
                // Progress is applied only while the dialog is on screen; a dismissed dialog just
                // stops receiving updates.
                if (uploadDialog != null && uploadDialog.getDialog() != null
                        && uploadDialog.getDialog().isShowing()) {
                    uploadDialog.updateProgress(percent);
                }

            }

            @Override
            public void onSuccess(String responseData) {
                Logger.debug(TAG, "onUploadComplete: " + responseData);
                try {
                    JSONObject jsonObject = new JSONObject(responseData);
                    int status = jsonObject.optInt("status");
                    String songId = jsonObject.optString("song_id");
                    String media = jsonObject.optString("content");
                    // Success needs status 1 and a non-empty song id and media URL; anything else,
                    // including unparsable JSON, is treated as a failure.
                    if (status == 1 && !TextUtils.isEmpty(songId) && !TextUtils.isEmpty(media)) {
                        String imnageSinger = jsonObject.optString("singer_image");
                        activity.updatePlaybackState(R.string.ga_category_upload_music, R.string.ga_action_interaction, R.string.ga_label_upload_success);
                        waitingForLogin = false;
                        MediaModel mediaModel = new MediaModel();
                        mediaModel.setId(songId);
                        mediaModel.setSongType(1);
                        mediaModel.setMedia_url(media);
                        mediaModel.setUrl(null);
                        mediaModel.setImage(imnageSinger);
                        mediaModel.setName(song.getName());
                        mediaModel.setSinger(song.getSinger());
                        // Marking the song local with its new media URL makes the next tap on it
                        // play the song instead of uploading it again.
                        song.setIsLocal(true);
                        song.setMediaUrl(media);

                        // newSong is stored only if the dialog is still showing, so
                        // onOptionSelected can hand it over only when the user saw the upload
                        // finish.
                        if (uploadDialog != null && uploadDialog.getDialog() != null
                                && uploadDialog.getDialog().isShowing()) {
                            newSong = mediaModel;
                            uploadDialog.markCompleted();
                        }
                        refreshSongList();
                    } else {
                        onUploadFailed(-1, "status != 1 || songId<0 || media null");
                    }
                } catch (Exception e) {
                    Logger.exception(TAG, "Exception", e);
                    onUploadFailed(-1, "JSONException");
                }finally {
                    // a temporary copy was uploaded, remove it
                    if (!song.getAlbum().equals(absolutePathMedia)){
                        FileUtils.deleteFile(absolutePathMedia);
                        Logger.debug(TAG, "deleted file copy");}
                }
            }
        });
        // Kept so onUploadCancelled, startUpload and onDestroyView can cancel the request.
        uploadTask = builder.build2();
    }

    @Override
    public void onAttach(
            Context context) {
        Logger.debug(TAG, "onAttach");
        // The host must be a SearchSongActivity or this cast throws; the listener cast below also
        // requires it to implement OnMediaSelectedListener.
        activity = (SearchSongActivity) context;
        appController = (ApplicationController) activity.getApplication();
        resources = activity.getResources();
        userManager = appController.getKeengUserBusiness();
        preferences = appController.getSharedPreferences("com.jalrolix.reeng.app", Context.MODE_PRIVATE);
        preferences.getString("PREF_KEENG_USER_ID", "");
        try {
            mediaListener = (OnMediaSelectedListener) context;
        } catch (ClassCastException e) {
            Logger.exception(TAG, "ClassCastException", e);
            throw new ClassCastException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreateView");
        rootView = inflater.inflate(
                R.layout.fragment_upload_song, container, false);
        initViews();
        // Cached profile used until profileCallback replaces it; it may be null, which makes an
        // upload tap fetch it first.
        userInfo = userManager.getUserInfo();
        // This task is not executed here; onResume's startLocalScan cancels it and starts a new
        // one.
        scanTask = new LocalMusicScanTask(this, appController);
        songAdapter = new UploadMusicAdapter2(getActivity());
        songAdapter.getClickObservable().subscribe(new io.reactivex.functions.Consumer<SongModel>() {
            @Override
            public void accept(SongModel songModel) throws Exception {
                onSongClicked(songModel);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                RecyclerView.VERTICAL, false));
        // Spacing of 15 dp converted to pixels for the current screen density.
        recyclerView.addItemDecoration(new SkipFirstSpacingDecoration(DpUtils.dpToPx(15)));
        recyclerView.setAdapter(songAdapter);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the preparation chain, the upload request and the scan so none of their callbacks
        // touch views that no longer exist.
        if (prepareTask != null) {
            prepareTask.dispose();
        }
        if (uploadTask != null) {
            uploadTask.cancel();
        }
        if (scanTask != null) {
            scanTask.cancel(true);
            scanTask = null;
        }
    }

    public void onSongClicked(SongModel model) {
        // Songs flagged local include every song from the uploaded list and every song after a
        // successful upload; those are played through the listener, the rest are uploaded.
        if (model.isLocal()) {
            activity.updatePlaybackState(R.string.ga_category_upload_music, R.string.ga_action_interaction, R.string.ga_label_click_listen);
            MediaModel mediaModel = new MediaModel();
            mediaModel.setSongType(1);
            mediaModel.setId(String.valueOf(model.getId()));
            mediaModel.setMedia_url(model.getMediaUrl());
            mediaModel.setName(model.getName());
            mediaModel.setSinger(model.getSinger());
            mediaModel.setUrl(null);
            mediaModel.setImage("");
            if (mediaListener != null) {
                mediaListener.onSongPicked(mediaModel);
            }
        } else {
            activity.updatePlaybackState(R.string.ga_category_upload_music, R.string.ga_action_interaction, R.string.ga_label_click_upload);
            // An upload is only attempted with a network connection; offline, a generic error
            // dialog is shown instead.
            if (NetworkUtils.isConnected(activity.getApplicationContext())) {
                this.prepareUpload(model, true);
            } else {
                activity.showInfoDialogRes(R.string.e500_internal_server_error, resources.getString(R.string.error));
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.debug(TAG, "onPause");
        // Paired with addListener in onResume so player callbacks reach this fragment only while
        // it is resumed.
        XmppManager.removeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug(TAG, "onResume");
        if (handler == null) {
            handler = new Handler();
        }
        XmppManager.addListener(this);
        // The scan runs on each resume until one has completed; after that the scanned list is
        // kept.
        if (!songScanned) {
            startLocalScan();
        }
        if (!userReady){
            requestUserProfile(false);
        }
        // Guarantees loadUploadedSongs and the search find a non-null list even before a scan
        // result arrives.
        if (songList == null) songList = new ArrayList<>();
    }

    @Override
    public void onStop() {
        Logger.debug(TAG, "onStop");
        super.onStop();
    }


    @Override
    public void onScanStart() {
        if (progressLoading != null) {
            progressLoading.setVisibility(View.VISIBLE);
        }
        // Clearing the flag makes a profile result arriving mid-scan leave the spinner for
        // onScanComplete to hide.
        songScanned = false;
    }

    @Override
    public void onScanProgress(int count) {

    }

    @Override
    public void onPlay() {

    }

    @Override
    public void onStop2() {

    }

    @Override
    public void onPause2() {
        // Retries the profile fetch when playback pauses and no result has been recorded yet;
        // posting runs it on the main thread, and the handler exists only after the first
        // onResume.
        if (!userReady) {
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        requestUserProfile(false);
                    }
                });
            }
        }
    }

    @Override
    public void onScanComplete(ArrayList<SongModel> songs) {
        progressDialog.hide();
        Logger.debug(TAG, "scan song file finish");
        // An empty scan shows the empty or "not found" view and skips fetching uploaded songs, so
        // uploaded songs appear only when at least one local song was found.
        if (songs.size() <= 0) {
            if (searchText != null && !searchText.isEmpty()) {
                noteNotFound.setVisibility(View.VISIBLE);
                hideEmptyView();
            } else {
                showEmptyView();
                noteNotFound.setVisibility(View.GONE);
            }
        } else {
            noteNotFound.setVisibility(View.GONE);
            hideEmptyView();
            songList =  songs;
            refreshSongList();
            loadUploadedSongs();
        }
        songScanned = true;
        // The spinner stays up while the profile request is still in flight; profileCallback hides
        // it then.
        if (progressLoading != null && !requestingUserInfo) {
            progressLoading.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches only the first 20 uploaded songs (page 1, type 1) for the current phone number and
     * merges them into songList.
     */
    private void loadUploadedSongs() {
        final String url = DomainManager.getInstance(activity).getKeengServiceUrl(
                AppConstants.ServiceEndpoint.SERVICE_GET_SONG_UPLOAD);
        ResfulString mRes = new ResfulString(url);
        mRes.addParam("msisdn", ListUtils.getMsisdn(appController));
        mRes.addParam("page", 1);
        mRes.addParam("num", 20);
        mRes.addParam("type", 1);
        Logger.info(TAG, "url: " + mRes.toString());
        StringRequest request = new StringRequest(
                Request.Method.GET, mRes.toString(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String str) {
                        Logger.info(TAG, "onResponse: " + str);
                        progressDialog.hide();
                        progressLoading.setVisibility(View.GONE);
                        try {
                            JSONObject obj = new JSONObject(str);
                            JSONArray datas = obj.optJSONArray("data");
                            if (datas != null && datas.length() > 0) {
                                songUploadList = new ArrayList<>();
                                for (int i = 0; i < datas.length(); i++) {
                                    JSONObject mUpObj = datas.optJSONObject(i);
                                    if (mUpObj != null) {
                                        SongModel songModel = new SongModel();
                                        songModel.setId(mUpObj.optInt("id"));
                                        songModel.setSinger(mUpObj.optString("singer"));
                                        songModel.setName(mUpObj.optString("name"));
                                        songModel.setMediaUrl(mUpObj.optString("media_url"));
                                        songModel.setIsLocal(true);
                                        songModel.setSize(0);
                                        songModel.setPlaceholder("");
                                        songModel.setAlbum("");
                                        Logger.debug(TAG, songModel.toString());
                                        songUploadList.add(songModel);
                                    }
                                }
                                Logger.debug(TAG, "song upload: " + songUploadList.size());
                                if (songUploadList.size() > 0) {
                                    // Merge example: uploaded [A, B] and local [B, C] give [A, B,
                                    // C], where B is the server copy flagged local and the scanned
                                    // B is dropped.
                                    if (songList.isEmpty()) {
                                        songList.addAll(songUploadList);
                                    } else {
                                        // uploaded songs first, then local songs not uploaded yet
                                        for (SongModel song: songList){
                                            if (!containsSong(song,songUploadList)){
                                                songUploadList.add(song);
                                            }
                                        }
                                        songList.clear();
                                        songList.addAll(songUploadList);
                                        // songList now holds the merged songs, so the scratch list
                                        // is emptied for the next response.
                                        songUploadList.clear();
                                        refreshSongList();
                                    }
                                }
                                Logger.info(TAG, "song list: " + songList.size());
                            }
                        } catch (Exception e) {
                            Logger.exception(TAG, "Exception", e);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressLoading.setVisibility(View.GONE);
                progressDialog.hide();
                // On a network error the scanned list alone is shown.
                refreshSongList();
            }
        });
        VolleyHelper.getInstance(appController).addRequest(request, null, false);
    }

    @Override
    public void onUploadCancelled() {
        activity.updatePlaybackState(R.string.ga_category_upload_music, R.string.ga_action_interaction, R.string.ga_label_upload_cancel);
        Logger.debug(TAG, "onBtnNoClicked");
        if (uploadTask != null) {
            uploadTask.cancel();
        }
    }

    public void onUploadFailed(int errorCode, String message) {
        Logger.error(TAG, "onUploadFailed: " + message);
        activity.updatePlaybackState(R.string.ga_category_upload_music, R.string.ga_action_interaction, R.string.ga_label_upload_fail);
        // Clearing the flag keeps a later profile result from restarting the failed upload.
        waitingForLogin = false;
        // Code 1008 leaves the dialog message unchanged; every other code replaces it with the
        // connection error while the dialog is showing.
        if (errorCode != 1008) {
            if (uploadDialog != null && uploadDialog.getDialog() != null
                    && uploadDialog.getDialog().isShowing()) {
                uploadDialog.setMessage(getString(R.string.connect_server_error));
            }
        }
    }

    @Override
    public void onOptionSelected(int id) {
        // Option 1 hands the freshly uploaded song to the host; option 0 and any other id do
        // nothing.
        switch (id) {
            case 0:
                break;
            case 1:
                if (mediaListener != null) {
                    if (newSong != null) {
                        mediaListener.onSongPicked(newSong);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onMediaSelected(MediaModel mediaModel) {
        // Player selections are forwarded to the host unchanged.
        if (mediaListener != null) mediaListener.onSongPicked(mediaModel);
    }

    @Override
    public void onCancel() {

    }
}
