/*
 * A dialog that shows background choices in a three-column vertical grid; tapping one passes that
 * BackgroundInfo to the host through onModelLoaded and closes the dialog. onAttach requires the
 * host to implement ModelLoadListener and keeps the application object for the scroll helper. The
 * items travel only through the field set in newInstance, and the arguments bundle stays empty.
 * onViewCreated finds the recycler view before initViews uses it, and onStart sizes the window to
 * full width and two-thirds of the screen's long side.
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
import androidx.recyclerview.widget.RecyclerView;

import app.listener.ModelLoadListener;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.guestbook.GuestBookItemAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.memorytemplate.BackgroundInfo;
import com.jalrolix.mocha.ui.recyclerview.headerfooter.StrangerGridLayoutManager;
import com.jalrolix.mocha.ui.ItemClickListener;

import java.util.ArrayList;

public class GuestBookGridDialog extends DialogFragment {
    /**
     * Set only by newInstance and not stored in the arguments.
     */
    protected ArrayList<BackgroundInfo> items;
    private RecyclerView recyclerView;
    private GuestBookItemAdapter adapter;
    private StrangerGridLayoutManager layoutManager;
    private ModelLoadListener listener;
    private Context context;
    /**
     * Set in onAttach; setListeners uses it to build the scroll listener.
     */
    private ApplicationController app;

    public static GuestBookGridDialog newInstance(ArrayList<BackgroundInfo> items) {
        GuestBookGridDialog fragment = new GuestBookGridDialog();
        fragment.items = items;
        // The arguments bundle is empty; nothing is read back from it.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    private void initViews() {
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        // Three columns, laid out top to bottom.
        layoutManager = new StrangerGridLayoutManager(
                3, RecyclerView.VERTICAL);
        layoutManager.setAutoMeasureEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new GuestBookItemAdapter(context);
        // Items are given to the adapter before it is attached to the recycler view.
        adapter.setItems(items);
        recyclerView.setAdapter(adapter);
        setListeners();
    }

    private void setListeners() {
        adapter.setListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object entry) {
                // The entry is cast to BackgroundInfo, so the adapter must pass background items;
                // the host gets it, and then the dialog closes.
                listener.onModelLoaded((BackgroundInfo) entry);
                dismiss();
            }

            @Override
            public void onItemLongClick(View view, int position, Object entry) {

            }
        });
        // The scroll listener comes from the application object, created with a null argument.
        recyclerView.addOnScrollListener(app.createRecyclerScrollHelper(null));
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that lacks the interface fails here, at attach time.
        if (context instanceof ModelLoadListener) {
            listener = (ModelLoadListener) context;
            this.context = context;
            // The cast requires the app's Application class to be ApplicationController.
            this.app = (ApplicationController) context.getApplicationContext();
        } else {
            throw new IllegalStateException(context.getClass().getName() + " must implement " +
                    ModelLoadListener.class.getName());
        }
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
        // Drops the reference to the host activity after detaching.
        listener = null;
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
                // Width fills the screen and height is two-thirds of the long side, with integer
                // division after the multiply: a long side of 1920 gives 1280.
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
        // The recycler view must be looked up before initViews, which configures it.
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        initViews();
    }
}
