/*
 * The thread id and type go in the arguments, but newInstance sets the listener and the id filter
 * as plain fields, so only that instance has them. When no listener was set, onCreateView uses the
 * activity if it implements the interface. onCreateView opens the search dialog at once. onSearch
 * queries the database on a new thread, filters by messageIds, and hands the results to the
 * adapter on the UI thread. query keeps the last searched text, so item clicks can pass it on.
 */
package com.jalrolix.mocha.fragment.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.database.dao.MessageDao2;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.adapter.chat.SearchMessageResultAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.ContactEntity;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.ui.dialog.SearchDialog;

import java.util.ArrayList;

/**
 * Searches the text messages of one thread: the query comes from a search dialog, the matching
 * messages are listed newest first, and picking one opens it in the thread.
 */
public class MessageSearchFragment extends Fragment implements SearchDialog.OnSearchListener {
    private int threadId;
    private int threadType;
    private MessageSearchListener listener;
    /**
     * Null or empty means no filter; otherwise only messages whose id is in the list are kept.
     */
    private ArrayList<Integer> messageIds;
    private SearchMessageResultAdapter adapter;
    private TextView emptyView;
    /**
     * Null until the first search, so a callback before then receives null as the keyword.
     */
    private String query;

    /**
     * The id list is stored by reference, not copied, so later changes the caller makes to it
     * affect filtering.
     */
    public static MessageSearchFragment newInstance(int threadId, int threadType, MessageSearchListener listener,
                                                    ArrayList<Integer> messageIds) {
        MessageSearchFragment fragment = new MessageSearchFragment();
        Bundle args = new Bundle();
        args.putInt("thread_id", threadId);
        args.putInt("thread_type", threadType);
        fragment.setArguments(args);
        fragment.listener = listener;
        fragment.messageIds = messageIds;
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_message_search, container, false);
        if (getArguments() != null) {
            threadId = getArguments().getInt("thread_id");
            threadType = getArguments().getInt("thread_type");
        }
        // Falls back to the host activity only when no listener came through newInstance, so one
        // passed in takes priority.
        if (listener == null && getActivity() instanceof MessageSearchListener) {
            listener = (MessageSearchListener) getActivity();
        }
        ListView listView = root.findViewById(R.id.lvSearchResult);
        emptyView = root.findViewById(R.id.tvSearchEmpty);
        // Taps on a sender in a result open the profile with no contact object, only the number
        // and the name.
        adapter = new SearchMessageResultAdapter(requireContext(), (jid, userName) -> {
            if (listener != null) listener.openProfile(null, jid, userName);
        });
        ApplicationController app = (ApplicationController) requireContext().getApplicationContext();
        adapter.setThread(app.getMessageBusiness().findThreadById(threadId));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) listener.onSearchResultClick(query, adapter.getItem(position));
        });
        // Returns false without a listener, so the long press is not consumed. Returns true after
        // opening the details, which keeps a normal click from firing as well.
        listView.setOnItemLongClickListener((parent, view, position, id) -> {
            if (listener == null) return false;
            listener.onMessageDetailClick(threadId, adapter.getItem(position).getId(), query);
            return true;
        });
        // Passing true means that cancelling this first prompt ends the whole search.
        showSearch(true);
        return root;
    }

    /**
     * Asks for the text to search. When finishOnCancel is set, cancelling closes the search.
     */
    public void showSearch(boolean finishOnCancel) {
        // Outside a BaseSlidingFragmentActivity the call does nothing, so no dialog appears.
        if (getActivity() instanceof BaseSlidingFragmentActivity) {
            new SearchDialog((BaseSlidingFragmentActivity) getActivity(), finishOnCancel, this).show();
        }
    }

    /**
     * Finishes the whole host activity, not just this fragment.
     */
    public void closeSearch() {
        if (getActivity() != null) getActivity().finish();
    }

    @Override
    public void onSearch(final String text) {
        // Set before the search starts, so a click that arrives while it runs passes the new text
        // with the old results.
        query = text;
        // The application context is taken here on the UI thread; requireContext() throws once the
        // fragment is detached, so it isn't called from the worker.
        final ApplicationController app = (ApplicationController) requireContext().getApplicationContext();
        new Thread(() -> {
            ArrayList<ChatMessage2> results = new ArrayList<>();
            for (ChatMessage2 message : MessageDao2.getInstance(app).searchTextMessages(threadId, text)) {
                // Example: with messageIds [5, 9] and matches with ids 5, 7 and 9, only 5 and 9
                // are kept.
                if (messageIds == null || messageIds.isEmpty() || messageIds.contains(message.getId())) {
                    results.add(message);
                }
            }
            // If the fragment has left its activity by now, the results are dropped without being
            // shown.
            if (getActivity() == null) return;
            getActivity().runOnUiThread(() -> {
                if (adapter == null) return;
                adapter.setKeyword(text);
                adapter.setItems(results);
                adapter.notifyDataSetChanged();
                // The empty text shows only when nothing matched, for example when the filter
                // drops every result.
                emptyView.setVisibility(results.isEmpty() ? View.VISIBLE : View.GONE);
            });
        }).start();
    }

    /**
     * Of these callbacks, this fragment calls only openProfile, onSearchResultClick and
     * onMessageDetailClick.
     */
    public interface MessageSearchListener {
        void openProfile(ContactEntity stranger, String msisdn, String name);

        void openContactDetail(String numberId);

        void openNumberDetail(String msisdn);

        void onSearchResultClick(String keyWord, ChatMessage2 message);

        void onMessageDetailClick(int threadId, int messageId, String keyWord);

        void onThreadClick(ThreadModel thread);
    }
}
