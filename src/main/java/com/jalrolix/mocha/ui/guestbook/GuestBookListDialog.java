/*
 * A dialog that lists songs in a vertical list; tapping one passes that Song to the callback given
 * to newInstance and then closes the dialog. Unlike the other guest-book dialogs, it does not
 * require the host to implement an interface; the callback and the items are both held only in
 * fields. onAttach keeps the context and the application object, onViewCreated finds the recycler
 * view and builds the adapter, and onStart sizes the window to full width and two-thirds of the
 * screen's long side.
 */
package com.jalrolix.mocha.ui.guestbook;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.guestbook.SongAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.memorytemplate.Song;
import com.jalrolix.mocha.ui.ItemClickListener;

import java.util.ArrayList;

public class GuestBookListDialog extends DialogFragment {
    /**
     * Set only by newInstance; the arguments bundle does not carry it.
     */
    protected ArrayList<Song> items;
    private RecyclerView recyclerView;
    private SongAdapter adapter;
    /**
     * Given directly to newInstance, not taken from the host in onAttach, and never cleared on
     * detach.
     */
    private ListDialogCallback callback;
    private Context context;
    private ApplicationController app;

    public static GuestBookListDialog newInstance(ArrayList<Song> items, ListDialogCallback callback) {
        GuestBookListDialog fragment = new GuestBookListDialog();
        fragment.items = items;
        fragment.callback = callback;
        fragment.setArguments(new Bundle());
        return fragment;
    }

    private void setupViews() {
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        // The list's layout manager is built with the application object as its context.
        recyclerView.setLayoutManager(new LinearLayoutManager(app));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter takes the list at construction rather than through a setter.
        adapter = new SongAdapter(context, items);
        recyclerView.setAdapter(adapter);
        setListeners();
    }

    private void setListeners() {
        adapter.setListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object entry) {
                // The entry is cast to Song, so the adapter must pass songs. The callback gets the
                // song before the dialog closes.
                callback.onItemSelected((Song) entry);
                dismiss();
            }

            @Override
            public void onItemLongClick(View view, int position, Object entry) {

            }
        });
        // Scroll listener from the application object, created with a null argument.
        recyclerView.addOnScrollListener(app.createRecyclerScrollHelper(null));
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The cast requires the app's Application class to be ApplicationController.
        this.app = (ApplicationController) context.getApplicationContext();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recycle_view, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // Height is two-thirds of the screen's long side, multiplied before the integer
                // division: 1920 gives 1280.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                        ((ApplicationController) getContext()
                                .getApplicationContext())
                                .getScreenLongSide() * 2 / 3);
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        setupViews();
    }

    /**
     * Receives the song the user taps; it is called once per selection, just before the dialog
     * dismisses itself.
     */
    public interface ListDialogCallback {
        void onItemSelected(Song song);
    }
}
