/*
 * Drives the suggestion panel for @-commands typed into a chat input box. bind must run first: it
 * stores the activity, thread, container views, input field and listener, builds the command list
 * for the thread, and attaches a header-wrapped MediaSearchAdapter to the RecyclerView. Each text
 * change goes to onInputChanged. It either lists matching commands or, once a space follows a
 * known command, fetches songs or videos for the rest of the text and shows them in the shared
 * items list. Adapter callbacks then fill the input with a command, resolve a song and share it to
 * the thread, or hand a video to the listener; release cancels the pending requests.
 */
package com.jalrolix.mocha.helper.bplus;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.MusicRoomManager;
import app.util.Logger;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.adapter.chat.MediaSearchAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.database.model.SearchQuery;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.database.model.message.MediaAttachment;
import com.jalrolix.mocha.helper.SearchQueryHelper;
import com.jalrolix.mocha.helper.UiUtils;
import com.jalrolix.mocha.helper.VolleyHelper;
import com.jalrolix.mocha.helper.api.MediaDetailHelper;
import com.jalrolix.mocha.module.keeng.api.KeengApi;
import com.jalrolix.mocha.restful.ResfulSearchQueryObj;
import com.jalrolix.mocha.restful.RestTopModel;
import com.jalrolix.mocha.ui.MaterialProgressBar;
import com.jalrolix.mocha.ui.chatviews.MultiLineEdittextTag;
import com.jalrolix.mocha.ui.recyclerview.headerfooter.HeaderFooterAdapter;

import java.util.ArrayList;

/**
 * Acts as the MediaSearchAdapter's selection listener, so taps in the list come back through
 * onSongSelected, onItemSelected and onMediaSelected.
 */
public class TypingManager implements MediaSearchAdapter.MediaSelectionListener {
    private static final String TAG = "k";
    /**
     * Backing list for media results; it is cleared and refilled in place before each updateList,
     * while the command-list path passes a separate copy instead.
     */
    private ArrayList<Object> items = new ArrayList<>();
    /**
     * Commands offered for the bound thread, rebuilt by initTypingItems on each bind; it stays
     * empty when no thread is bound, so no command can match then.
     */
    private ArrayList<MediaAttachment> typingItems = new ArrayList<>();
    private ArrayList<MediaAttachment> filteredItems = new ArrayList<>();
    private BaseSlidingFragmentActivity activity;
    private ThreadModel chatThread;

    private ApplicationController application;

    private View container;
    private MultiLineEdittextTag inputView;
    private MediaSearchAdapter adapter;
    private HeaderFooterAdapter headerAdapter;
    private RecyclerView recyclerView;
    private View headerView;

    private TypingListener listener;
    private MaterialProgressBar progressBar;
    private TextView emptyText;

    private LinearLayoutManager verticalLayoutManager;
    private LinearLayoutManager horizontalLayoutManager;

    /**
     * Last parsed command and search text; both are written in onInputChanged and shown in its
     * debug log.
     */
    private String command;
    private String keyword;

    private ArrayList<MediaModel> topSongs = new ArrayList<>();

    public TypingManager(ApplicationController applicationController) {
        this.application = applicationController;
    }

    /**
     * Fetches full song detail by id and identify, showing a blocking dialog and the progress bar
     * until a callback arrives. Both callbacks dismiss them before acting, and only a valid model
     * goes on to handleSongSelected.
     */
    private void loadSong(long songId, String songIdentify) {
        activity.showLoadingDialogRes(null, R.string.waiting);
        if (progressBar != null) {
            progressBar.setStart(true);
            progressBar.setVisibility(View.VISIBLE);
        }
        MediaDetailHelper.getInstance(application).requestMediaDetail(songId, songIdentify, new MediaDetailHelper.MediaDetailCallback() {
            @Override
            public void onSuccess(MediaModel mediaModel) {
                activity.dismissLoadingDialog();
                stopSongProgress();
                if (!mediaModel.isValid()) {
                    activity.showErrorRes(R.string.e601_error_but_undefined);
                } else {
                    handleSongSelected(mediaModel);
                }
            }

            @Override
            public void onError(String message) {
                activity.dismissLoadingDialog();
                stopSongProgress();
                activity.showErrorRes(R.string.e601_error_but_undefined);
            }
        }, "GET_SONG");
    }

    private void stopSongProgress() {
        if (progressBar != null) {
            progressBar.setStart(false);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Pulls the song list from the first group of the grouped response, checking each level for
     * null. It returns null when any level is missing or the list is empty, and showSearchResults
     * turns that into the empty state; otherwise SearchQueryHelper orders the list against the
     * keyword. It also stops the progress bar as a side effect.
     */
    private ArrayList<SearchQuery> parseSearchResults(ResfulSearchQueryObj restModel, String keyword) {
        if (progressBar != null) {
            progressBar.setStart(false);
            progressBar.setVisibility(View.GONE);
        }

        ArrayList<SearchQuery> models;
        if (restModel.getGrouped() != null &&
                restModel.getGrouped().getType() != null &&
                restModel.getGrouped().getType().getGroups() != null &&
                !restModel.getGrouped().getType().getGroups().isEmpty() &&
                restModel.getGrouped().getType().getGroups().get(0) != null &&
                restModel.getGrouped().getType().getGroups().get(0).getDoclists() != null &&
                restModel.getGrouped().getType().getGroups().get(0).getDoclists().getResSearchQuerys() != null) {
            models = restModel.getGrouped().getType().getGroups().get(0).getDoclists().getResSearchQuerys();

            if (models.isEmpty()) return null;

            return SearchQueryHelper.sortSearchResults(keyword, models);
        }

        return null;
    }

    /**
     * Called before non-empty results are shown. Unlike progressBar, emptyText is not
     * null-checked, so bind must have run.
     */
    private void hideLoading() {
        if (progressBar != null) {
            progressBar.setStart(false);
            progressBar.setVisibility(View.GONE);
        }

        emptyText.setVisibility(View.GONE);
    }

    /**
     * Callbacks to the hosting screen. switchTab receives 1 when suggestions show, 2 when they
     * hide, and 3 after a song share or a video pick resets the input.
     */
    public interface TypingListener {
        void switchTab(int tab);

        void playVideo(MediaModel mediaModel);

        void onHeaderClick();
    }

    private void initTypingItems() {
        typingItems = new ArrayList<>();

        if (chatThread == null) return;

        if (chatThread.getThreadType() == 3) {
            typingItems.add(new MediaAttachment(1, "@music", R.drawable.ic_typing_music, R.string.typing_item_music));
        } else {
            typingItems.add(new MediaAttachment(1, "@music", R.drawable.ic_typing_music, R.string.typing_item_music));
            if (application.getSettingBusiness().isVideoEnabled()) {
                typingItems.add(new MediaAttachment(2, "@video", R.drawable.ic_typing_video, R.string.typing_item_video));
            }
        }
    }

    private ArrayList<MediaAttachment> filterTypingItems(String keyword) {
        ArrayList<MediaAttachment> filteredItems = new ArrayList<>();
        for (MediaAttachment music : typingItems) {
            if (music.getCommand().contains(keyword)) {
                filteredItems.add(music);
            }
        }
        return filteredItems;
    }

    /**
     * Swaps the list contents and orientation: vertical for the command list, horizontal for media
     * results. The first branch builds the adapter, header and RecyclerView setup when none
     * exists. bind has normally done that already, so the else branch is the usual path; it
     * rebinds the items and scrolls back to the start.
     */
    private void updateList(ArrayList<Object> itemsToUpdate, boolean vertical) {
        if (adapter == null) {
            adapter = new MediaSearchAdapter(application, this);
            headerAdapter = new HeaderFooterAdapter(adapter);

            View view = LayoutInflater.from(application).inflate(R.layout.item_upload_song_typing, null);
            headerView = view.findViewById(R.id.viewHeader);
            headerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onHeaderClick();
                }
            });
            headerView.setVisibility(View.GONE);
            headerAdapter.addHeaderView(view);

            adapter.setItems(itemsToUpdate);

            recyclerView.setAdapter(headerAdapter);
            recyclerView.addOnScrollListener(application.createRecyclerScrollHelper(null));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setLayoutManager(vertical ? verticalLayoutManager : horizontalLayoutManager);
        } else {
            recyclerView.setLayoutManager(vertical ? verticalLayoutManager : horizontalLayoutManager);
            adapter.setItems(itemsToUpdate);
            adapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Without a thread the input is just reset. Thread type 3 shares the song at once. Other
     * threads first ask the music room manager whether the room can be joined, then share on allow
     * or send an invite on deny, passing whether the thread is not private.
     */
    private void handleSongSelected(MediaModel mediaModel) {
        if (chatThread == null) {
            resetInput();
        } else if (chatThread.getThreadType() == 3) {
            application.getThreadManager().shareMusic(chatThread, mediaModel, activity);
            resetInput();
        } else {
            // thread type 0 is addressed by its solo number, other types by their server id
            int threadType = chatThread.getThreadType();
            String idThreadOrPhone = threadType == 0 ? chatThread.getSoloNumber() : chatThread.getServerId();
            String threadName = threadType == 0 ? application.getThreadManager().getFriendName(chatThread.getSoloNumber()) : chatThread.getThreadName();

            // The input is reset only once the room check answers, from whichever callback fires.
            application.getMusicRoomManager().checkJoinRoom(activity, threadType, idThreadOrPhone, threadName, new MusicRoomManager.InviteResponseListener() {
                @Override
                public void onAllowed() {
                    application.getThreadManager().shareMusic(chatThread, mediaModel, activity);
                    resetInput();
                }

                @Override
                public void onDenied() {
                    application.getThreadManager().inviteMusic(chatThread, mediaModel, activity, !chatThread.isPrivate());
                    resetInput();
                }
            });
        }
    }

    /**
     * Hides progress, shows the empty text and clears the shared list, leaving an empty horizontal
     * list on screen.
     */
    private void showEmptyState() {
        if (progressBar != null) {
            progressBar.setStart(false);
            progressBar.setVisibility(View.GONE);
        }

        emptyText.setVisibility(View.VISIBLE);

        items.clear();
        updateList(items, false);
    }

    /**
     * Shows progress and redraws the current items horizontally before the request goes out. Type
     * 1 loads songs and any other type loads videos; each result then replaces the list.
     */
    private void loadItems(MediaAttachment music, String keyword) {
        if (progressBar != null) {
            progressBar.setStart(true);
            progressBar.setVisibility(View.VISIBLE);
        }

        updateList(items, false);

        if (music.getType() == 1) {
            loadSongs(keyword);
        } else {
            loadVideos(keyword);
        }
    }

    /**
     * Clearing the input ends the command, then the listener is told to switch to tab 3.
     */
    private void resetInput() {
        inputView.setText("");
        if (listener != null) listener.switchTab(3);
    }

    /**
     * Acts only while the panel is visible, so repeated non-command input does nothing here. It
     * cancels requests under all four song and video tags before hiding the panel and switching to
     * tab 2, and it calls listener directly, so a bound listener is needed.
     */
    private void hideSuggestions() {
        if (container.getVisibility() == View.VISIBLE) {
            VolleyHelper.getInstance(application).cancelPendingRequests("TAG_GET_LIST_WATCH_VIDEO");
            VolleyHelper.getInstance(application).cancelPendingRequests("TAG_SEARCH_VIDEO");
            VolleyHelper.getInstance(application).cancelPendingRequests("TAG_GET_TOP_SONG");
            VolleyHelper.getInstance(application).cancelPendingRequests("TAG_SEARCH_SONG");
            container.setVisibility(View.GONE);
            listener.switchTab(2);
        }
    }

    /**
     * A null or empty list, as parseSearchResults returns when the response has no songs, falls
     * back to the empty state.
     */
    private void showSearchResults(ArrayList<SearchQuery> searchQueryData) {
        if (searchQueryData != null && !searchQueryData.isEmpty()) {
            hideLoading();
            items.clear();
            items.addAll(searchQueryData);

            updateList(items, false);
        } else {
            showEmptyState();
        }
    }

    /**
     * Works like showSearchResults but for video searches, and it also hides the header row after
     * the list is redrawn.
     */
    private void showVideoSearchResults(ArrayList<MediaModel> videoModelList) {
        if (videoModelList != null && !videoModelList.isEmpty()) {
            hideLoading();
            items.clear();
            items.addAll(videoModelList);

            updateList(items, false);
            headerView.setVisibility(View.GONE);
        } else {
            showEmptyState();
        }
    }

    /**
     * Redraws from the cached topSongs, so it needs no network call.
     */
    private void showTopSongs() {
        hideLoading();
        items.clear();
        items.addAll(topSongs);

        updateList(items, false);
    }

    /**
     * Callers pass only non-empty lists; an empty one would show a blank list without the empty
     * text.
     */
    private void showVideoList(ArrayList<MediaModel> videoModelList) {
        hideLoading();
        items.clear();
        items.addAll(videoModelList);

        updateList(items, false);
    }

    private MediaAttachment findItemByCommand(String command) {
        for (MediaAttachment item : typingItems) {
            if (item.getCommand().equals(command)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Cancels pending requests under both song tags first. An empty keyword shows the top songs,
     * fetched once and then cached; otherwise the keyword is searched and the response parsed.
     */
    private void loadSongs(String keyword) {
        VolleyHelper.getInstance(application).cancelPendingRequests("TAG_GET_TOP_SONG");
        VolleyHelper.getInstance(application).cancelPendingRequests("TAG_SEARCH_SONG");

        if (TextUtils.isEmpty(keyword)) {
            if (topSongs.isEmpty()) {
                // Requests 30 top songs. A null response or null or empty data is handled like an
                // error and shows the empty state.
                new KeengApi().getTopSongs(30, 1, new Response.Listener<RestTopModel>() {
                    @Override
                    public void onResponse(RestTopModel lastetTopModels) {
                        if (lastetTopModels != null && lastetTopModels.getData() != null && !lastetTopModels.getData().isEmpty()) {
                            topSongs = lastetTopModels.getData();
                            showTopSongs();
                        } else {
                            showEmptyState();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.error(TAG, "VolleyError", error);
                        showEmptyState();
                    }
                });
            } else {
                showTopSongs();
            }
        } else {
            new KeengApi().searchSong(keyword, new Response.Listener<ResfulSearchQueryObj>() {
                @Override
                public void onResponse(ResfulSearchQueryObj restModel) {
                    // Uses the keyword this request was made for to rank its results, not any
                    // newer text.
                    showSearchResults(parseSearchResults(restModel, keyword));
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Logger.error(TAG, "VolleyError", error);
                    showEmptyState();
                }
            });
        }
    }

    /**
     * Mirrors loadSongs for videos, but top videos are not cached and are fetched on every empty
     * keyword. An empty result list from either call shows the empty state.
     */
    private void loadVideos(String keyword) {
        VolleyHelper.getInstance(application).cancelPendingRequests("TAG_GET_LIST_WATCH_VIDEO");
        VolleyHelper.getInstance(application).cancelPendingRequests("TAG_SEARCH_VIDEO");

        if (TextUtils.isEmpty(keyword)) {
            application.getMusicRoomManager().loadTopVideos(new MusicRoomManager.VideoListListener() {
                @Override
                public void onError(int code, String msg) {
                    showEmptyState();
                }

                @Override
                public void onSuccess(ArrayList<MediaModel> models) {
                    Logger.info(TAG, "getListVideo size: " + models.size());

                    if (models.isEmpty()) {
                        showEmptyState();
                    } else {
                        showVideoList(models);
                    }
                }
            }, 1);
        } else {
            application.getMusicRoomManager().searchVideos(new MusicRoomManager.VideoListListener() {
                @Override
                public void onError(int code, String msg) {
                    showEmptyState();
                }

                @Override
                public void onSuccess(ArrayList<MediaModel> models) {
                    Logger.info(TAG, "searchListVideo size: " + models.size());

                    if (models.isEmpty()) {
                        showEmptyState();
                    } else {
                        showVideoSearchResults(models);
                    }
                }
            }, keyword);
        }
    }

    /**
     * Must run before onInputChanged and the adapter callbacks, which use the views, thread and
     * listener stored here. The command list is rebuilt for the new thread, and a fresh adapter
     * with a hidden header starts empty in horizontal layout, so earlier results are dropped.
     */
    public void bind(BaseSlidingFragmentActivity activity, ThreadModel threadModel, View container, MultiLineEdittextTag input, TypingListener listener) {
        this.activity = activity;
        this.chatThread = threadModel;

        initTypingItems();

        this.container = container;
        this.listener = listener;
        this.inputView = input;

        recyclerView = (RecyclerView) container.findViewById(R.id.typing_manager_recycler_view);
        progressBar = (MaterialProgressBar) container.findViewById(R.id.typing_manager_progress);
        emptyText = (TextView) container.findViewById(R.id.typing_manager_empty_text);

        // Setting a click listener makes the panel clickable, so taps on its background are
        // handled here, where they are only logged.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug(TAG, "parent click listener");
            }
        });

        verticalLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        horizontalLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);

        adapter = new MediaSearchAdapter(application, this);
        headerAdapter = new HeaderFooterAdapter(adapter);

        View view = LayoutInflater.from(application).inflate(R.layout.item_upload_song_typing, null);
        headerView = view.findViewById(R.id.viewHeader);
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TypingManager.this.listener != null)
                    TypingManager.this.listener.onHeaderClick();
            }
        });
        headerView.setVisibility(View.GONE);
        headerAdapter.addHeaderView(view);

        adapter.setItems(new ArrayList<>());

        recyclerView.setAdapter(headerAdapter);
        recyclerView.addOnScrollListener(application.createRecyclerScrollHelper(null));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(horizontalLayoutManager);
    }

    public void onInputChanged(String input) {
        long startTime = System.nanoTime();

        // thread types 2 and 4 get no suggestions
        if (chatThread != null && chatThread.getThreadType() != 2 && chatThread.getThreadType() != 4) {

            // thread type 3 only gets suggestions for sub type 1
            if (chatThread.getThreadType() == 3 && chatThread.getSubType() != 1) {
                return;
            }

            if (input.startsWith("@")) {
                int index = input.indexOf(" ");
                // The input starts with "@", so index is never 0, and any space at all takes this
                // branch.
                if (index > 0) {
                    command = input.substring(0, index);
                    MediaAttachment item = findItemByCommand(command.toLowerCase());
                    if (item == null) {
                        hideSuggestions();
                        if (headerView != null) headerView.setVisibility(View.GONE);
                    } else {
                        container.setVisibility(View.VISIBLE);

                        if (headerView != null) {
                            // The check runs against the raw input, so the header shows only for
                            // lowercase "@music" followed by a space.
                            if (input.startsWith("@music ")) headerView.setVisibility(View.VISIBLE);
                            else headerView.setVisibility(View.GONE);
                        }

                        keyword = input.substring(index + 1).trim();
                        loadItems(item, keyword);
                        listener.switchTab(1);
                    }
                } else {
                    command = input;
                    filteredItems = filterTypingItems(input.toLowerCase());
                    if (filteredItems.isEmpty()) {
                        hideSuggestions();
                        if (headerView != null) headerView.setVisibility(View.GONE);
                    } else {
                        container.setVisibility(View.VISIBLE);

                        if (progressBar != null) {
                            progressBar.setStart(false);
                            progressBar.setVisibility(View.GONE);
                        }

                        if (headerView != null) {
                            if (input.startsWith("@music ")) headerView.setVisibility(View.VISIBLE);
                            else headerView.setVisibility(View.GONE);
                        }

                        emptyText.setVisibility(View.GONE);

                        items.clear();
                        // A copy is passed so the shared items list, cleared here, stays apart
                        // from the command rows, which use the vertical layout.
                        updateList(new ArrayList<>(filteredItems), true);
                        listener.switchTab(1);
                    }
                }

                Logger.debug(TAG, "process input - index: " + index + " - " + command + " - " + keyword);
            } else {
                hideSuggestions();
            }

            // The elapsed time is in nanoseconds; it is not logged when the sub type check returns
            // early.
            Logger.debug(TAG, "[perform] textChanged take: " + (System.nanoTime() - startTime));
        }
    }

    /**
     * Drops the listener and progress bar and cancels requests under all four tags. Because every
     * progress bar use is null-checked, late callbacks skip it after this.
     */
    public void release() {
        listener = null;
        progressBar = null;
        VolleyHelper.getInstance(application).cancelPendingRequests("TAG_GET_LIST_WATCH_VIDEO");
        VolleyHelper.getInstance(application).cancelPendingRequests("TAG_SEARCH_VIDEO");
        VolleyHelper.getInstance(application).cancelPendingRequests("TAG_GET_TOP_SONG");
        VolleyHelper.getInstance(application).cancelPendingRequests("TAG_SEARCH_SONG");
    }

    @Override
    public void onSongSelected(MediaAttachment music) {
        Logger.debug(TAG, "onItemClick: ");

        inputView.setText(music.getCommand() + " ");
        inputView.setSelection((music.getCommand().length() + 1));
    }

    @Override
    public void onItemSelected(Object item) {
        Logger.debug(TAG, "onSongClick: ");
        if (item instanceof MediaModel) {
            MediaModel song = (MediaModel) item;
            if (!TextUtils.isEmpty(song.getMedia_url()) && !TextUtils.isEmpty(song.getImage())) {
                Logger.info(TAG, "found song --> don't need to request");
                handleSongSelected(song);
            } else {
                loadSong(song.getIdInt(), song.getIdentify());
            }
        } else if (item instanceof SearchQuery) {
            SearchQuery searchQuery = (SearchQuery) item;
            loadSong(searchQuery.getId(), searchQuery.getIdentify());
        }
    }

    @Override
    public void onMediaSelected(MediaModel mediaModel) {
        Logger.debug(TAG, "onVideoClick: ");
        listener.playVideo(mediaModel);
        resetInput();
        UiUtils.hideKeyboard(activity);
    }


}
