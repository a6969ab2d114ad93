/*
 * Full-screen dialog for picking one location from the list held by StrangerFilterManager, with an
 * action bar that switches between a title mode and a search mode. onCreate finds the views,
 * attaches listeners and loads the full list into a RecyclerView. Tapping an item marks it as the
 * selected location, passes it to the listener and dismisses. Each text change in the search field
 * starts a background LocationSearchTask that filters the loaded list by name, and its result
 * replaces the adapter's items on the main thread. The visibility of detailLayout tells
 * onBackPressed and updateList which mode is active.
 */
package com.jalrolix.mocha.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lumitel.superapp.R;
import app.call.ui.KeypadDialog;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.adapter.bottomsheet.StrangerLocationAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.AddressItem;
import com.jalrolix.mocha.helper.StrangerFilterManager;
import com.jalrolix.mocha.helper.UiUtils;
import app.util.Logger;
import com.jalrolix.mocha.ui.EllipsisTextView;
import com.jalrolix.mocha.ui.ReengSearchView;
import com.jalrolix.mocha.ui.ItemClickListener;

import java.util.ArrayList;

public class StrangerSelectLocationDialog extends Dialog implements View.OnClickListener{
    private static final String TAG = KeypadDialog.class.getSimpleName();
    private View rootLayout;
    private ApplicationController app;
    private BaseSlidingFragmentActivity activity;
    private ValueCallback2<AddressItem> listener;
    /**
     * The search task iterates this list from a worker thread and puts the same item objects into
     * its results, so a flag set on a result item shows up here too.
     */
    private ArrayList<AddressItem> locations = new ArrayList<>();
    private StrangerLocationAdapter adapter;

    private View actionBarView;
    private View detailLayout;
    private View searchLayout;
    private ImageView backButton;
    private ImageView searchBackButton;
    private AppCompatImageView searchButton;
    private ReengSearchView searchView;

    /**
     * At most one search runs at a time: startSearch cancels the previous task before starting a
     * new one, and dismiss cancels the current one.
     */
    private LocationSearchTask searchTask;
    private Resources resources;
    /**
     * Main-thread handler used only for the delayed focus in toggleSearch.
     */
    private Handler mainHandler;

    private RecyclerView recyclerView;
    private TextView emptyView;

    public StrangerSelectLocationDialog(BaseSlidingFragmentActivity activity) {
        super(activity, R.style.DialogFullscreenV5);
        this.activity = activity;
        mainHandler = new Handler(Looper.getMainLooper());
        this.resources = activity.getResources();
        app = (ApplicationController) activity.getApplication();
        setCancelable(true);
    }

    /**
     * Receives search results. The empty message shows only when the result is empty and search
     * mode is active, so title mode never shows it: a keyword matching nothing in search mode
     * shows it, while an empty list with the title visible does not.
     */
    private void updateList(ArrayList<AddressItem> newList) {
        if (adapter == null) {
            setupRecyclerView();
        } else {
            adapter.setItems(newList);
            adapter.notifyDataSetChanged();
        }
        boolean isEmpty = newList.isEmpty() && detailLayout.getVisibility() == View.GONE;
        emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }
    /**
     * Must run after initViews, since setupRecyclerView needs recyclerView; it builds a new
     * adapter over the freshly loaded list.
     */
    private void loadLocations(){
        locations = StrangerFilterManager.getInstance(app).getLocations();
        setupRecyclerView();
    }
    private void initViews() {
        rootLayout = findViewById(R.id.dialog_parent_layout);
        actionBarView = findViewById(R.id.stranger_select_location_abview);
        detailLayout = actionBarView.findViewById(R.id.ab_detail_ll);
        searchLayout = actionBarView.findViewById(R.id.ab_search_ll);
        backButton = actionBarView.findViewById(R.id.ab_back_btn);
        searchBackButton = actionBarView.findViewById(R.id.ab_search_back);
        searchButton = actionBarView.findViewById(R.id.ab_search_btn);
        searchView = actionBarView.findViewById(R.id.ab_search_view);
        emptyView = findViewById(R.id.stranger_select_location_empty);
        EllipsisTextView titleText = actionBarView.findViewById(R.id.ab_title);
        titleText.setText(resources.getString(R.string.select_location));
        searchView.setHint(resources.getString(R.string.filter_stranger_location));

        recyclerView = findViewById(R.id.stranger_select_location_recycler);
        titleText.setOnClickListener(this);
    }

    /**
     * Clears the flag on every loaded location before setting it on the chosen one, so only that
     * item stays selected even when it was tapped in a filtered list, since filtered items are the
     * same objects.
     */
    private void onLocationSelected(AddressItem location) {
        UiUtils.hideKeyboardFor(searchView, activity);
        for(AddressItem item : locations){
            item.setSelected(false);
        }
        location.setSelected(true);
        if (listener != null) {
            listener.onValue(location);
        }
        dismiss();
    }

    /**
     * AsyncTask skips onPostExecute for a cancelled task, so cancelling here stops a slower
     * earlier search from overwriting newer results. Searches run on the shared thread pool rather
     * than the default serial executor.
     */
    private void startSearch(String keyword) {
        if (searchTask != null) {
            searchTask.cancel(true);
        }
        searchTask = new LocationSearchTask();
        searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, keyword);
    }

    private void setupRecyclerView() {
        adapter = new StrangerLocationAdapter(app, locations);
        adapter.setListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int pos, Object o) {
                Logger.debug(TAG, "onClick");
                onLocationSelected((AddressItem) o);
            }

            @Override
            public void onItemLongClick(View view, int pos, Object o) {

            }
        });
        // Returning false lets the RecyclerView still handle the touch for scrolling and item
        // clicks after the keyboard is hidden.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                UiUtils.hideKeyboardFor(searchView, activity);
                return false;
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(app));
        recyclerView.setAdapter(adapter);
    }

    private void setupListeners() {
        backButton.setOnClickListener(this);
        searchBackButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        setupSearchListener();
    }

    private void setupSearchListener() {
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                Logger.debug(TAG, "searchAsyncTask: " + s.toString());
                startSearch(s.toString());
            }
        });
    }

    /**
     * Opening search clears focus now and, 50 ms later on the main thread, focuses the field,
     * empties it, shows the keyboard and searches with the empty text. Closing search empties the
     * field, which through the watcher also reruns the search with an empty keyword, then restores
     * the title bar and hides the keyboard.
     */
    private void toggleSearch(boolean showSearch) {
        if (showSearch) {
            // Hiển thị search view
            detailLayout.setVisibility(View.GONE);
            searchLayout.setVisibility(View.VISIBLE);
            searchView.clearFocus();

            // Focus và mở bàn phím với delay nhỏ
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Set các giá trị cho search
                    searchView.requestFocus();
                    searchView.setText("");
                    searchView.setSelection(0);

                    // Hiển thị và mở bàn phím
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(searchView, InputMethodManager.SHOW_IMPLICIT);
                    startSearch(searchView.getText().toString());
                }
            }, 50); // 50ms delay

        } else {
            // Quay về trạng thái ban đầu
            searchView.setText("");
            detailLayout.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.GONE);

            // Ẩn bàn phím
            UiUtils.hideKeyboardFor(searchView, activity);
        }
    }

    /**
     * Cancels any running search so its result is not delivered to the list after the dialog
     * closes.
     */
    @Override
    public void dismiss() {
        Logger.debug(TAG, "dismiss");
        if (searchTask != null) {
            searchTask.cancel(true);
            searchTask = null;
        }
        super.dismiss();
    }

    public StrangerSelectLocationDialog setListener(ValueCallback2<AddressItem> listener) {
        this.listener = listener;
        return this;
    }

    /**
     * In search mode the first back press only returns to title mode; the next one closes the
     * dialog, which is cancelable.
     */
    @Override
    public void onBackPressed() {
        if (detailLayout.getVisibility() == View.GONE) {
            toggleSearch(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Both back buttons go through onBackPressed so they follow the same two-step behaviour;
        // other ids, including the title, do nothing here.
        switch (v.getId()) {
            case R.id.ab_back_btn:
            case R.id.ab_search_back:
                onBackPressed();
                break;

            case R.id.ab_search_btn:
                toggleSearch(true);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_stranger_select_location);
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        getWindow().getAttributes().windowAnimations = R.style.DialogV5Animation;
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // setStatusBarColor exists only from API 21, hence the guard; the light status bar flag
        // keeps the bar's icons dark against white.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(ContextCompat.getColor(getContext(), com.prisator.R.color.white));
        }
        // Order matters: initViews finds the views that setupListeners and loadLocations use.
        initViews();
        setupListeners();
        loadLocations();
    }

    /**
     * Filters case-insensitively by substring of the item name: for keyword "Ha" any name whose
     * lower case contains "ha", such as "Hanoi", matches, and items with an empty name are
     * skipped. A null or empty source list yields an empty result.
     */
    private class LocationSearchTask extends AsyncTask<String, Void, ArrayList<AddressItem>> {

        @Override
        protected ArrayList<AddressItem> doInBackground(String... params) {
            String keyword = params[0].toLowerCase();
            if (locations == null || locations.isEmpty()){
                return new ArrayList<>();
            }

            ArrayList<AddressItem> filteredList = new ArrayList<>();

            for (AddressItem item : locations) {

                if (!TextUtils.isEmpty(item.getName()) && item.getName().toLowerCase().contains(keyword)) {
                    filteredList.add(item);
                }
            }
            return filteredList;
        }

        /**
         * Runs on the main thread and only for tasks that were not cancelled, so it can update the
         * views.
         */
        @Override
        protected void onPostExecute(ArrayList<AddressItem> result) {
            super.onPostExecute(result);
            updateList(result);
        }

    }

}
