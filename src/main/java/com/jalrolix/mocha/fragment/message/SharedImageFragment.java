/*
 * Shows the images shared in one chat thread as a three-column grid inside `PreviewImageActivity`.
 * `loadImages` looks up the thread by id and builds `imagePaths` from its stored messages. Each
 * image is a local file path when that file exists, otherwise the image domain plus its remote
 * path. Thread type 3 adds its own image messages, and the whole list is reversed. `initGrid`
 * hands that list to the adapter, and tapping a cell asks the activity to show that image.
 */
package com.jalrolix.mocha.fragment.message;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.ChatManager;
import app.home.BaseEmptyFragment;
import app.media.model.message.MessageConstants;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.activity.PreviewImageActivity;
import com.jalrolix.mocha.adapter.AlbumImageAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.ui.EllipsisTextView;
import com.jalrolix.mocha.ui.RecyclerClickListeners;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class SharedImageFragment extends BaseEmptyFragment {

    private PreviewImageActivity activity;

    private ApplicationController app;
    private Resources resources;

    /**
     * Looked up from `messageId`; `null` means no thread was found, and then the toolbar title is
     * left unset.
     */
    private ThreadModel message;
    private ChatManager messageManager;
    private int messageId;

    private ArrayList<String> imagePaths;
    private ArrayList<ChatMessage2> attachments;

    private RecyclerView recyclerView;
    private AlbumImageAdapter adapter;

    /**
     * The host fields are set only when the context is a `BaseSlidingFragmentActivity`, and it is
     * then cast to `PreviewImageActivity`. `loadImages` depends on `messageManager` from here.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BaseSlidingFragmentActivity) {
            activity = (PreviewImageActivity) context;
            app = (ApplicationController) activity.getApplication();
            resources = activity.getResources();
            messageManager = app.getThreadManager();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_recycle_view, container, false);

        // Images load first, so the toolbar can use the thread name and the grid gets a ready
        // list.
        loadImages(savedInstanceState);
        initToolbar(inflater);
        initGrid(rootView, inflater, container);

        Handler handler = new Handler();

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public static SharedImageFragment newInstance(int messageId) {
        SharedImageFragment fragment = new SharedImageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("thread_message_id", messageId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Here the arguments are read before saved state, so the id from `newInstance` is preferred.
     */
    private void loadImages(Bundle saveInstance) {
        if (getArguments() != null) {
            messageId = getArguments().getInt("thread_message_id");
        } else if (saveInstance != null) {
            messageId = saveInstance.getInt("thread_message_id");
        }

        message = messageManager.findThreadById2(messageId);

        // With no thread, the activity reports an error and finishes. `imagePaths` is still set to
        // an empty list, so `initGrid` shows the empty message instead of failing on `null`.
        if (message == null) {
            activity.showErrorRes(R.string.e601_error_but_undefined);
            activity.finish();
            imagePaths = new ArrayList<>();
            return;
        }

        attachments = messageManager.getMessages(String.valueOf(messageId), false);
        imagePaths = new ArrayList<>();

        // A message whose file is missing and whose remote path is empty is left out entirely.
        for (ChatMessage2 chatMessage2 : attachments) {
            File file = new File(chatMessage2.getFilePath());
            if (file.exists()) {
                imagePaths.add(chatMessage2.getFilePath());
            } else if (!TextUtils.isEmpty(chatMessage2.getRemotePath())) {
                imagePaths.add(DomainManager.getInstance(app).getImageDomain() +
                        chatMessage2.getRemotePath());
            }
        }

        // The duplicate check compares local file paths, and new entries go to the front of the
        // list.
        if (message.getThreadType() == 3 &&
                message.getMessages() != null) {

            for (ChatMessage2 chatMessage2 : message.getMessages()) {

                if (chatMessage2.getMessageType() == MessageConstants.MessageType.image
                        && chatMessage2.getFilePath() != null
                        && !imagePaths.contains(chatMessage2.getFilePath())) {
                    File file = new File(chatMessage2.getFilePath());
                    if (file.exists()) {
                        imagePaths.add(0, chatMessage2.getFilePath());
                    } else if (!TextUtils.isEmpty(chatMessage2.getRemotePath())) {
                        imagePaths.add(0, DomainManager.getInstance(app).getImageDomain() +
                                chatMessage2.getRemotePath());
                    }
                }
            }
        }
        // Example: attachments A, B give [A, B]. Thread images C then D are inserted at the front,
        // giving [D, C, A, B], and reversing yields [B, A, C, D]. Attachments end up reversed and
        // the thread images follow in their own order.
        Collections.reverse(imagePaths);
    }

    private void initGrid(View view, LayoutInflater inflater, ViewGroup container) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        initEmptyView(inflater, recyclerView, null);

        // Three columns per row.
        GridLayoutManager mLayoutManager =
                new GridLayoutManager(app, 3);
        recyclerView.setLayoutManager(mLayoutManager);

        adapter = new AlbumImageAdapter(app, false);
        adapter.setPaths(imagePaths);
        recyclerView.setAdapter(adapter);

        adapter.setListener(new RecyclerClickListeners.ItemClickListener() {
            @Override
            public void onItemClick(View v, int pos, Object object) {
                // `pos` indexes `imagePaths`, the same list given to the adapter, so the tapped
                // cell maps to its path.
                activity.showImageByPath(messageId, imagePaths.get(pos), true);
            }

            @Override
            public void onItemLongClick(View view, int pos, Object object) {
            }
        });

        // `progress` comes from the base class; a non-empty list only hides it, while an empty
        // list shows the shared-image empty text.
        if (imagePaths != null && !imagePaths.isEmpty()) {
            progress.setVisibility(View.GONE);
        } else {
            showEmptyMessage(resources.getString(R.string.shared_image_empty));
        }
    }

    private void initToolbar(LayoutInflater inflater) {
        View abView = activity.getToolbar();
        View parentView = inflater.inflate(R.layout.ab_detail, null);
        activity.setCustomViewToolBar(parentView);

        // The lookups run on the activity's toolbar after the custom view is installed, so the ids
        // resolve within the new layout.
        ImageView backButton = (ImageView) abView.findViewById(R.id.ab_back_btn);
        EllipsisTextView titleTV = (EllipsisTextView) abView.findViewById(R.id.ab_title);
        if (message != null) {
            titleTV.setText(message.getThreadName());
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });

        ImageView moreBtn = abView.findViewById(R.id.ab_more_btn);
        // The layout has a more button, but this screen hides it.
        moreBtn.setVisibility(View.GONE);
    }
}
