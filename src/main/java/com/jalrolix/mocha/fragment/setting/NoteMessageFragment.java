/*
 * Shows the user's saved messages in a paged list where each one can be opened, edited or deleted.
 * onActivityCreated starts the first LoadMessagesTask. The task fetches a page from
 * SavedMessageHelper off the main thread, then on the main thread merges it into the messages list
 * and pushes that list to the adapter; the first refresh also builds the RecyclerView. Scrolling
 * near the end asks for the next page while hasMore is true, and the page field tells the merge
 * step whether to replace or append. Edits and deletions are stored through SavedMessageHelper and
 * then shown through the adapter.
 */
package com.jalrolix.mocha.fragment.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import app.home.BaseEmptyFragment;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.database.model.message.ThreadSummary;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.helper.SavedMessageHelper;
import com.jalrolix.mocha.ui.DividerItemDecoration2;
import com.jalrolix.mocha.ui.dialog.EditTextDialog;
import com.jalrolix.mocha.ui.recyclerview.headerfooter.EndlessScrollListener;
import com.jalrolix.mocha.v5.adapter.MessageListAdapter;
import com.jalrolix.mocha.v5.basedialog.BaseDialog;
import com.jalrolix.mocha.v5.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

public class NoteMessageFragment extends BaseSettingFragment implements BaseEmptyFragment.EmptyRetryListener {
    /**
     * Backing list for the screen: the load task clears or appends to it, deleteMessage removes
     * from it, and each refresh hands it to the adapter through replaceItems.
     */
    private List<ThreadSummary> messages = new ArrayList<>();
    private View rootView;
    private MessageListAdapter adapter;
    private LinearLayoutManager layoutManager;
    @BindView(R.id.recycler_view_setting)
    RecyclerView mRecyclerView;
    private View emptyView;
    /**
     * Stays true until a loaded page holds fewer than 15 items, and is checked before each
     * scroll-triggered load.
     */
    private boolean hasMore;
    /**
     * Page number of the latest request, starting at 1; the load task reads it when the result
     * arrives to decide between clearing and appending.
     */
    private int page = 1;

    public static NoteMessageFragment newInstance() {
        NoteMessageFragment fragment = new NoteMessageFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A fresh AsyncTask is created per call, since an AsyncTask instance can execute only once.
     */
    private void loadMessages(int page) {
        new LoadMessagesTask().execute(page);
    }

    @Override
    protected void setupView(View view) {
        rootView = view;
        setTitle(R.string.setting_note_message_content);
    }

    private void setupRecyclerView() {
        // Without the host activity no adapter is built, so refreshAdapter returns early and the
        // data stays only in messages.
        if (settingActivity == null) return;

        layoutManager = new LinearLayoutManager(settingActivity, LinearLayoutManager.VERTICAL, false);

        adapter = new MessageListAdapter(settingActivity, 2);
        adapter.setListener(new MessageListAdapter.ItemActionListener() {
            @Override
            public void removeItem(int position) {
                // Asks for confirmation, showing the message text, before anything is deleted.
                ConfirmDialog confirmDialog = ConfirmDialog.newInstance(getString(R.string.delete_message), messages.get(position).getContent(),
                        0, R.string.delete, R.string.cancel);
                confirmDialog.setListener(new BaseDialog.Listener() {
                    @Override
                    public void onCancel() {
                        // Deletion runs from the listener's onCancel callback: the entry is
                        // removed from storage and from messages first, then from the adapter at
                        // the same position.
                        deleteMessage(messages.get(position));
                        adapter.removeAt(position);
                    }

                    @Override
                    public void onOptionSelected(int type) {

                    }
                });
                confirmDialog.show(getChildFragmentManager(), "");
            }


            @Override
            public void onItemLongClick(int position) {
                ThreadSummary saveMessage = messages.get(position);

                EditTextDialog dialog = new EditTextDialog(settingActivity, true);
                dialog.setDefaultText(saveMessage.getContent());
                dialog.setCheckChanged(true);
                dialog.setMultiLine(true);
                // The editor opens with the current text and allows 6000 characters for accounts
                // with the long message limit, 3000 otherwise.
                dialog.setMaxLength(app.getAccountManager().hasLongMessageLimit() ? 6000 : 3000);
                dialog.setDialogTitle(getString(R.string.edit));
                dialog.setNegativeText(getString(R.string.cancel));
                dialog.setPositiveText(getString(R.string.save));

                // Saving hands the new text to editMessage, which changes the same ThreadSummary
                // object held in messages.
                dialog.setPositiveCallback(newContent -> {
                    editMessage(saveMessage, newContent);
                });

                dialog.setOnDismissListener(this::onEditDismissed);

                dialog.show();
            }

            @Override
            public void onItemClick(int position) {
                if (messages == null || messages.size() < position) return;
                ThreadSummary saveMessage = messages.get(position);

                ThreadModel threadModel;
                // Thread type picks the lookup: 0 searches solo threads, 1 group threads, and any
                // other value the remaining threads; a null result shows a not-found error instead
                // of navigating.
                if (saveMessage.getThreadType() == 0) {
                    threadModel = app.getThreadManager().findSoloThread(saveMessage.getThreadJid());
                } else if (saveMessage.getThreadType() == 1) {
                    threadModel = app.getThreadManager().findGroupThread(saveMessage.getThreadJid());
                } else {
                    threadModel = app.getThreadManager().findOtherThread(saveMessage.getThreadJid());
                }
                if (threadModel != null) {
                    openThread(threadModel);
                } else {
                    settingActivity.showErrorRes(R.string.error_thread_not_found);
                }
            }

            // Mutates the message in place before persisting it, so the entry already in messages
            // carries the new text when updateMessage redraws the list.
            private void editMessage(ThreadSummary message, String newContent) {
                message.setContent(newContent);
                updateMessage(message);
            }

            private void onEditDismissed(DialogInterface dialog) {
                settingActivity.hideKeyboardDelayed();
            }
        });
        // When mRecyclerView is null the adapter is kept but never attached, and refreshAdapter
        // will not retry setup because adapter is no longer null.
        if (mRecyclerView != null) {
            mRecyclerView.addItemDecoration(new DividerItemDecoration2(settingActivity, LinearLayoutManager.VERTICAL));
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setAdapter(adapter);
            // The scroll listener supplies the next page number; storing it before loading makes
            // onPostExecute append rather than clear.
            mRecyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
                @Override
                public void onLoadMore(int page) {
                    if (hasMore) {
                        NoteMessageFragment.this.page = page;
                        loadMessages(page);
                    }
                }
            });
        }
    }

    public void openThread(ThreadModel threadModel) {
        NavigationHelper.openChatThread(settingActivity, threadModel);
    }


    /**
     * Removes the entry from storage, then the same object from the local list; the empty
     * placeholder appears once the last item is gone.
     */
    private void deleteMessage(Object object) {
        ThreadSummary saveMessage = (ThreadSummary) object;
        SavedMessageHelper.getInstance(app).removeMessage(saveMessage);
        messages.remove(saveMessage);
        if (messages.isEmpty()) {
            showEmptyView();
        }
    }

    /**
     * Persists the edited message and redraws every row.
     */
    public void updateMessage(Object obj) {
        ThreadSummary saveMessage = (ThreadSummary) obj;
        SavedMessageHelper.getInstance(app).updateMessage(saveMessage);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadMessages(page);
    }

    @Override
    public void onRetryClick() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hasMore = true;
    }

    @Override
    public String getScreenName() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_recycler_view_setting_v5;
    }

    private void showEmptyView() {
        // The placeholder is inflated and added to the root view only once; later calls just make
        // it visible. Without a context or root view nothing is shown.
        if (emptyView == null && getContext() != null && rootView != null) {
            emptyView = LayoutInflater.from(getContext()).inflate(R.layout.layout_view_empty_setting_v5, null, false);
            ViewGroup.LayoutParams layoutParams = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            emptyView.setLayoutParams(layoutParams);
            ((AppCompatTextView) emptyView.findViewById(R.id.tvEmptyTitle)).setText(R.string.saved_message_list_empty);
            ((AppCompatTextView) emptyView.findViewById(R.id.tvEmptyDescription)).setText(R.string.saved_message_list_empty_des);
            ((ViewGroup) rootView).addView(emptyView);
        }
        if (emptyView != null) emptyView.setVisibility(View.VISIBLE);
    }

    private void refreshAdapter() {
        // The RecyclerView is set up lazily when the first result arrives.
        if (adapter == null) setupRecyclerView();
        if (adapter == null) return;
        adapter.replaceItems(messages);
    }

    /**
     * Fetches one page of saved messages in the background and merges it into the fragment's list
     * on the main thread.
     */
    private class LoadMessagesTask extends AsyncTask<Integer, Void, ArrayList<ThreadSummary>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<ThreadSummary> doInBackground(Integer... params) {
            return SavedMessageHelper.getInstance(app).getSavedMessages(params[0]);
        }

        @Override
        protected void onPostExecute(ArrayList<ThreadSummary> threadSummaries) {
            super.onPostExecute(threadSummaries);
            // A null result counts as an empty page, so it also ends paging and, on page 1, shows
            // the empty view.
            if (threadSummaries == null) {
                threadSummaries = new ArrayList<>();
            }
            if (NoteMessageFragment.this.messages == null) {
                NoteMessageFragment.this.messages = new ArrayList<>();
            }
            // a page shorter than 15 items means there is nothing more to load
            if (threadSummaries.size() < 15) {
                NoteMessageFragment.this.hasMore = false;
            }
            // Page 1 replaces the list: a first page of 0 items clears it, sets hasMore false and
            // shows the empty view, while a page 3 of 15 items is appended and keeps hasMore true.
            if (NoteMessageFragment.this.page == 1) {
                NoteMessageFragment.this.messages.clear();
                if (threadSummaries.isEmpty()) showEmptyView();
            }
            NoteMessageFragment.this.messages.addAll(threadSummaries);
            refreshAdapter();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }
    }
}
