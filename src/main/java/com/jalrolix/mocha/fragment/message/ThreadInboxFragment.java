/*
 * Shows the app's message threads as a list ordered by last activity, newest first, and passes
 * taps to the hosting activity. The host gets callbacks only if it implements ThreadInboxListener,
 * which onAttach checks. loadThreads rebuilds the list both when the view is created and on every
 * resume, so threads that changed while the screen was hidden appear on return. Each rebuild ends
 * with onDataLoaded.
 */
package com.jalrolix.mocha.fragment.message;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.adapter.MixedFeedAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.ui.ItemClickListener;

import java.util.ArrayList;

/**
 * The chat's side inbox: the user's threads, newest first; picking one switches the chat to it.
 */
public class ThreadInboxFragment extends Fragment {
    private ThreadInboxListener listener;
    private MixedFeedAdapter adapter;

    public static ThreadInboxFragment newInstance() {
        return new ThreadInboxFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A host that does not implement the interface leaves listener null, and every callback
        // below is then skipped.
        if (context instanceof ThreadInboxListener) listener = (ThreadInboxListener) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_thread_inbox, container, false);
        RecyclerView recyclerView = root.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is given the host cast to BaseSlidingFragmentActivity, so this fragment must
        // be hosted by one.
        adapter = new MixedFeedAdapter((BaseSlidingFragmentActivity) requireActivity(), 0, null);
        adapter.setListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int pos, Object item) {
                // A tap and a long press go to different callbacks. Items that are not ThreadModel
                // are ignored.
                if (listener != null && item instanceof ThreadModel) listener.onInboxThreadClicked((ThreadModel) item);
            }

            @Override
            public void onItemLongClick(View view, int pos, Object item) {
                if (listener != null && item instanceof ThreadModel) listener.onThreadSelected((ThreadModel) item);
            }
        });
        recyclerView.setAdapter(adapter);
        loadThreads();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadThreads();
    }

    private void loadThreads() {
        // Called from onCreateView and onResume. It does nothing when the adapter has not been
        // built yet or the fragment is detached.
        if (adapter == null || getContext() == null) return;
        ApplicationController app = (ApplicationController) getContext().getApplicationContext();
        // Sorts a copy, so the business layer's own list keeps its order.
        ArrayList<ThreadModel> threads = new ArrayList<>(app.getMessageBusiness().getThreadList());
        // Sorts descending by last time: threads with times 9 and 5 come out as 9, then 5.
        threads.sort((a, b) -> Long.compare(b.getLastTime(), a.getLastTime()));
        adapter.setItems(new ArrayList<>(threads));
        adapter.notifyDataSetChanged();
        if (listener != null) listener.onDataLoaded();
    }

    public interface ThreadInboxListener {
        void onInboxThreadClicked(ThreadModel thread);

        void onThreadSelected(ThreadModel thread);

        void onDataLoaded();
    }
}
