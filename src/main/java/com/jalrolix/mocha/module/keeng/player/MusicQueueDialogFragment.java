/*
 * Bottom sheet that shows the music player's play queue and expands to full screen height once
 * shown. The host KeengPlayerActivity, captured in onAttach, pushes the queue, current index and
 * title through updatePlaylist. That call can come before or after the view exists, so the values
 * are kept in fields that setupRecyclerView and bindHeader read in onCreateView. Tapping a row
 * opens a per-song options sheet whose choices return through handleCategoryClick to the activity
 * for sharing, song info or removal from the queue. The play control asks the activity to select
 * that song.
 */
package com.jalrolix.mocha.module.keeng.player;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.util.ScreenUtils;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.prisator.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.module.keeng.KeengPlayerActivity;
import com.jalrolix.mocha.module.keeng.base.BaseViewHolder;
import com.jalrolix.mocha.module.keeng.base.KeengItemClickListener;
import com.jalrolix.mocha.module.keeng.adapter.list2.MediaListAdapter;
import com.jalrolix.mocha.module.keeng.model.AllModel;
import com.jalrolix.mocha.module.keeng.model.CategoryModel;
import com.jalrolix.mocha.module.keeng.utils.ImageBusiness;
import com.jalrolix.mocha.module.keeng.utils.KeengUtilities;
import com.jalrolix.mocha.module.keeng.widget.CustomLinearLayoutManager;
import com.jalrolix.mocha.module.keeng.widget.SongOptionsDialog;
import com.jalrolix.mocha.module.keeng.widget.bottomsheet.BottomSheetDialog2;
import com.jalrolix.mocha.module.keeng.widget.bottomsheet.BottomSheetAdapter;
import com.jalrolix.mocha.module.keeng.widget.bottomsheet.MediaMenuFactory;

import app.music.player.MusicPlayer;

import java.util.ArrayList;
import java.util.List;

public class MusicQueueDialogFragment extends BottomSheetDialogFragment implements KeengItemClickListener {
    /**
     * Also passed to BottomSheetAdapter as the tag of the options sheet's source.
     */
    public static final String TAG = MusicQueueDialogFragment.class.getSimpleName();

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private MediaListAdapter adapter;
    private KeengPlayerActivity playerActivity;
    /**
     * Starts empty so the adapter and the song count work before updatePlaylist runs. It is then
     * reassigned to whatever the player's getPlaylist returns.
     */
    private ArrayList<MediaModel> mediaList = new ArrayList<>();
    /**
     * Only one options sheet is kept; any earlier one is dismissed before a new one opens or a
     * choice is handled.
     */
    private BottomSheetDialog2 songMenuDialog;

    /**
     * Index of the current song, used both as the adapter's highlighted row and as the scroll
     * target.
     */
    private int scrollPosition = 0;
    private TextView songCountView;
    private TextView tabNameView;
    private ImageView backButton;
    private String title;

    public static MusicQueueDialogFragment newInstance() {
        return new MusicQueueDialogFragment();
    }

    /**
     * Target of the adapter callback; position is the queue index captured when the menu was
     * opened.
     */
    private void onSongMenuClick(int position, CategoryModel category) {
        handleCategoryClick(category, position);
    }
    /**
     * Expansion waits until show time, when the dialog's sheet container can be looked up.
     */
    private void onDialogShow(DialogInterface dialog) {
        expandBottomSheet((BottomSheetDialog) dialog);
    }

    private void handleCategoryClick(CategoryModel category, int position) {
        if (category == null) {
            return;
        }
        if (songMenuDialog != null) {
            songMenuDialog.dismiss();
        }

        switch (category.getType()) {
            case CategoryModel.TYPE_SHARE:
                // Anonymous users are asked to log in first
                if (ApplicationController.getInstance().getAccountBusinessSafe().isAnonymousLogin()) {
                    playerActivity.showDialogLogin();
                } else {
                    // Breaking leaves the switch, so a missing activity or media does nothing.
                    if (playerActivity == null || category.getMedia() == null) {
                        break;
                    }
                    playerActivity.handleMediaOption(category.getMedia());
                }
                break;

            case CategoryModel.TYPE_SONG_INFO:
                if (playerActivity == null || category.getMedia() == null) {
                    break;
                }
                new SongOptionsDialog(playerActivity, category.getMedia()).show();
                break;

            // The queue row is removed by index through the activity; the local list is not
            // changed here.
            case CategoryModel.TYPE_REMOVE_FROM_QUEUE:
                if (playerActivity != null) {
                    playerActivity.removeSong(position);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reads whatever mediaList and scrollPosition hold at view creation: the pushed queue, or an
     * empty list and index 0 if updatePlaylist has not run yet.
     */
    private void setupRecyclerView() {
        layoutManager = new CustomLinearLayoutManager(getActivity());
        adapter = new MediaListAdapter(getContext(), "");
        adapter.setListener(this);
        adapter.setMediaList(mediaList);
        adapter.setSelectedPosition(scrollPosition);
        // Adds 8dp of top padding, converted to pixels with the activity's display metrics.
        recyclerView.setPadding(0, KeengUtilities.dpToPx(playerActivity, 8.0F), 0, 0);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setBackgroundColor(getResources().getColor(R.color.transparent));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    /**
     * If the sheet container is not found the dialog keeps its default height and state.
     */
    private void expandBottomSheet(BottomSheetDialog dialog) {
        FrameLayout bottomSheet = dialog.findViewById(com.lumitel.superapp.R.id.design_bottom_sheet);
        if (bottomSheet == null) {
            return;
        }

        BottomSheetBehavior<?> behavior = BottomSheetBehavior.from(bottomSheet);
        ViewGroup.LayoutParams params = bottomSheet.getLayoutParams();

        int windowHeight = ScreenUtils.getScreenHeight(getActivity());
        if (params != null) {
            // Setting the height to the full screen height and then the expanded state opens the
            // sheet at full height rather than at peek height.
            params.height = windowHeight;
        }
        bottomSheet.setLayoutParams(params);

        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * The view is hidden for an empty queue. Exactly one song uses the singular string; for
     * example three songs use music_total_songs, formatted with 3.
     */
    private void updateSongCount() {
        if (songCountView != null) {
            if (mediaList.size() == 0) {
                songCountView.setVisibility(View.GONE);
                songCountView.setText("");
            } else {
                songCountView.setVisibility(View.VISIBLE);
                if (mediaList.size() == 1) {
                    songCountView.setText(getString(com.lumitel.superapp.R.string.music_total_song, mediaList.size()));
                } else {
                    songCountView.setText(getString(com.lumitel.superapp.R.string.music_total_songs, mediaList.size()));
                }
            }
        }
    }

    /**
     * Sets the title once at view creation, so it reflects the title stored by the last
     * updatePlaylist before that.
     */
    private void bindHeader() {
        updateSongCount();
        if (tabNameView != null) {
            tabNameView.setText(title);
        }
        if (backButton != null) {
            backButton.setOnClickListener(this::onBackClick);
        }
    }

    private void onBackClick(View view) {
        dismiss();
    }

    @Override
    public void onItemClick(View view, int position) {
        showSongMenu(position);
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    @Override
    public void onPlayClick(View view, int position) {
        if(playerActivity != null){
            playerActivity.selectSong(position);
        }
    }

    @Override
    public void onLoadingChanged(boolean statusLoading) {

    }

    /**
     * Long.parseLong throws NumberFormatException if the media id is not numeric. The type is
     * always set to 1, and only the listed fields are copied.
     */
    public static AllModel toAllModel(MediaModel mediaModel) {
        AllModel allModel = new AllModel();
        allModel.setId(Long.parseLong(mediaModel.getId()));
        allModel.setMediaUrl(mediaModel.getMedia_url());
        allModel.setType(1);
        allModel.setImage(mediaModel.getImage());
        allModel.setSinger(mediaModel.getSinger());
        allModel.setName(mediaModel.getName());
        allModel.setUrl(mediaModel.getUrl());
        allModel.setListened(mediaModel.getListened());
        allModel.setLyricUrl(mediaModel.getLyricUrl());
        allModel.setLyric(mediaModel.getLyric());
        return allModel;
    }

    /**
     * position must be a valid index into mediaList, otherwise get throws. The earlier sheet is
     * dismissed first, so an empty menu leaves no sheet open.
     */
    public void showSongMenu(int position) {
        if (songMenuDialog != null) {
            songMenuDialog.dismiss();
        }
        AllModel clickedItem = toAllModel(mediaList.get(position));
        List<CategoryModel> categories = MediaMenuFactory.createMenu(clickedItem, false, false, false, false, true);
        if (categories.isEmpty()) {
            return;
        }

        // The sheet is built on the activity, so it relies on onAttach having found a
        // KeengPlayerActivity.
        songMenuDialog = new BottomSheetDialog2(playerActivity);
        View contentView = getLayoutInflater().inflate(com.lumitel.superapp.R.layout.layout_bottom_sheet_song, null);
        TextView tvTitle = contentView.findViewById(com.lumitel.superapp.R.id.tvTitle);
        TextView tvSinger = contentView.findViewById(com.lumitel.superapp.R.id.tvSinger);
        ImageView imvCover = contentView.findViewById(R.id.image);
        RecyclerView recycler = contentView.findViewById(com.lumitel.superapp.R.id.recycler);

        tvTitle.setText(clickedItem.getName());
        tvSinger.setText(clickedItem.getSinger());
        ImageBusiness.loadSongImageWithTransform(
                imvCover, clickedItem.getImage(), clickedItem.getId(),
                ApplicationController.getInstance().getActionBarHeight());

        recycler.setHasFixedSize(true);
        recycler.setLayoutManager(new CustomLinearLayoutManager(playerActivity));
        // Each menu choice calls back with the position captured here, so it acts on the row that
        // opened the menu.
        RecyclerView.Adapter<BaseViewHolder> adapter = new BottomSheetAdapter(playerActivity, categories, TAG, category -> onSongMenuClick(position, category));
        recycler.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        songMenuDialog.setContentView(contentView);
        songMenuDialog.show();
    }

    /**
     * Safe to call before the view exists: the adapter and layout manager are skipped while null,
     * and the stored fields are picked up later by setupRecyclerView.
     */
    public void updatePlaylist(MusicPlayer musicPlayer) {
        mediaList = musicPlayer.getPlaylist();
        scrollPosition = musicPlayer.getCurrentIndex();
        title = musicPlayer.getNowPlayingTitle();
        musicPlayer.getNowPlayingTitle();

        if (adapter != null) {
            adapter.setMediaList(mediaList);
            adapter.setSelectedPosition(scrollPosition);
            adapter.notifyDataSetChanged();
        }
        // Scrolls so the current song is visible, e.g. index 12 in a long queue scrolls to that
        // row.
        if (layoutManager != null) {
            layoutManager.scrollToPosition(scrollPosition);
        }
        updateSongCount();
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        // With any other host playerActivity stays null and the checked actions do nothing.
        if (activity instanceof KeengPlayerActivity) {
            this.playerActivity = (KeengPlayerActivity) activity;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Expansion is hooked to the show event rather than done here.
        dialog.setOnShowListener(this::onDialogShow);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(com.lumitel.superapp.R.layout.fragment_list_play_music, container, false);
        if (view == null) {
            return null;
        }

        // The views must be found before setupRecyclerView and bindHeader, which use these fields.
        recyclerView = view.findViewById(com.lumitel.superapp.R.id.recycler_view);
        songCountView = view.findViewById(com.lumitel.superapp.R.id.tv_count);
        tabNameView = view.findViewById(com.lumitel.superapp.R.id.tv_tab_name);
        backButton = view.findViewById(com.lumitel.superapp.R.id.iv_back);

        setupRecyclerView();
        bindHeader();

        return view;
    }
}
