/*
 * Shows a paged list of suggested numbers, with a toolbar search mode that pages its own results;
 * tapping an item hands off to RegisterClickListener, which starts the OTP registration flow.
 * Scrolling to the end loads the next page of whichever mode is active, chosen by whether the
 * search field is visible. isLoading, noMoreResults, numberPage and searchPage are shared by the
 * scroll listener and both request callbacks to stop overlapping or pointless requests. onAttach
 * must run before onCreateView, because the views and requests use activity, application and
 * resources. The registration helper classes reach back into this fragment's package-private
 * fields.
 */
package com.jalrolix.mocha.fragment.avno;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.home.BaseEmptyFragment;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.AVNOActivity;
import com.jalrolix.mocha.adapter.avno.NumberListAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.avno.AvnoNumber;
import com.jalrolix.mocha.helper.AvnoHelper;
import com.jalrolix.mocha.ui.EllipsisTextView;
import com.jalrolix.mocha.ui.ReengSearchView;
import com.jalrolix.mocha.ui.dialog.ConfirmDialog;
import com.jalrolix.mocha.ui.dialog.OtpDialog;
import com.jalrolix.mocha.ui.recyclerview.headerfooter.HeaderFooterAdapter;

import java.util.ArrayList;

public class NumberListFragment extends BaseEmptyFragment {
    static final String TAG =  NumberListFragment.class.getSimpleName();
    AVNOActivity activity;

    ApplicationController application;
    Resources resources;
    private RecyclerView recyclerView;
    private NumberListAdapter adapter;
    private LinearLayout loadMoreLayout;
    private HeaderFooterAdapter headerFooterAdapter;
    /**
     * Layout metrics cached by the scroll listener on each downward scroll; only that listener
     * reads them.
     */
    int visibleItemCount, totalItemCount, firstVisiblePosition;
    /**
     * Set to true before a page request and back to false in every callback, so the scroll
     * listener cannot start a second request while one is running.
     */
    private boolean isLoading = false;
    /**
     * Set when a page comes back empty and cleared only when a search request starts, so once
     * suggestions run out they stop paging for the rest of the fragment's life.
     */
    private boolean noMoreResults;
    /**
     * The suggestion page is 1-based and starts at 1 for the first load from onCreateView.
     */
    private int numberPage = 1;
    /**
     * Reset to 1 by each fresh search from the Enter/Done key or the search button; only load-more
     * raises it.
     */
    private int searchPage = 1;

    /* view */
    private TextView emptyText2;

    /* toolbar view */
    private ImageView searchIcon;
    private TextView searchButton;
    private EllipsisTextView titleView;
    private ReengSearchView searchView;

    /**
     * Holds the OTP dialog created by ProfileLookupCallback, so the resend, result and error
     * callbacks can reach the same instance through this fragment.
     */
    OtpDialog loadingDialog;
    /**
     * Profile id sent with the registration; RegisterConfirmDialog fills it from the first OTP
     * response unless hasSelectedProfile says a resend already supplied one.
     */
    String selectedProfileId;
    boolean hasSelectedProfile = false;

    /**
     * Requests suggestion page numberPage; results are always appended and never replace the list,
     * so each page extends what is already shown.
     */
    private void loadNumbers() {
        AvnoHelper.getInstance(application).getSuggestNumberAvno(new AvnoHelper.NumberListCallback() {
            @Override
            public void onNumbers(ArrayList<AvnoNumber> rows) {
                Logger.info(TAG, "onSuccess: " + rows.size());
                loadMoreLayout.setVisibility(View.GONE);
                isLoading = false;
                hideEmptyView();
                emptyText2.setVisibility(View.VISIBLE);
                // An empty page marks the end, so the scroll listener stops asking for more
                // suggestions.
                if (rows.isEmpty()) {
                    noMoreResults = true;
                } else {
                    adapter.addItems(rows);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(int code, String message) {
                hideEmptyView();
                loadMoreLayout.setVisibility(View.GONE);
                isLoading = false;
                // Undoes the increment made by loadMoreNumbers, so the next scroll asks for the
                // failed page again; for example, moving 2 to 3 fails and returns to 2. The guard
                // keeps the page at 1 or above.
                if (numberPage > 1) numberPage--;
                activity.showErrorRes(R.string.e601_error_but_undefined);
            }
        }, numberPage);
    }

    private void loadMoreNumbers() {
        // Shows the footer spinner and sets isLoading before the page number rises and the request
        // starts, so further scroll events during the request are ignored.
        loadMoreLayout.setVisibility(View.VISIBLE);
        isLoading = true;
        numberPage++;
        loadNumbers();
    }

    private void loadMoreSearchResults() {
        loadMoreLayout.setVisibility(View.VISIBLE);
        isLoading = true;
        searchPage++;
        searchNumbers();
    }

    /**
     * Searches with the trimmed text for page searchPage. Page 1 replaces the list and updates the
     * result caption, and later pages append. A blank query sends no request and only resets the
     * footer and loading flag that load-more may already have set.
     */
    private void searchNumbers() {
        String query = searchView.getText().toString().trim();
        if(!TextUtils.isEmpty(query)) {
            // The full loading view is shown only for the first page, because later pages use the
            // footer spinner.
            if (searchPage == 1) showLoading();
            isLoading = true;
            // Cleared for every search request, so a search can page even after the suggestions
            // have run out.
            noMoreResults = false;
            AvnoHelper.getInstance(application).searchNumberAvno(query, new AvnoHelper.NumberListCallback() {
                @Override
                public void onNumbers(ArrayList<AvnoNumber> results) {
                    Logger.info(TAG, "onSuccess: " + results.size());
                    isLoading = false;
                    loadMoreLayout.setVisibility(View.GONE);
                    hideEmptyView();
                    if (results.isEmpty()) {
                        // An empty first page clears the list, since setItems is given the empty
                        // results, and shows the no-result caption. An empty later page keeps the
                        // list and only stops paging.
                        if(searchPage==1) {
                            emptyText2.setText(String.format(resources.getString(R.string.avno_search_no_result), query));
                            adapter.setItems(results);
                            adapter.notifyDataSetChanged();
                        }
                        noMoreResults = true;
                    } else {
                        if (searchPage == 1) {
                            emptyText2.setText(String.format(resources.getString(R.string.avno_search_result), query));
                            adapter.setItems(results);
                        } else {
                            adapter.addItems(results);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onError(int code, String message) {
                    hideEmptyView();
                    loadMoreLayout.setVisibility(View.GONE);
                    isLoading = false;
                    activity.showErrorRes(R.string.e601_error_but_undefined);
                }
            }, searchPage);
        } else {
            loadMoreLayout.setVisibility(View.GONE);
            isLoading = false;
        }
    }

    /**
     * Stores callBack under "call_back"; onCreateView reads it back and uses 0 when there are no
     * arguments.
     */
    public static NumberListFragment newInstance(int callBack) {
        NumberListFragment fragment = new NumberListFragment();
        Bundle args = new Bundle();
        args.putInt("call_back", callBack);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast assumes the host is AVNOActivity; any other activity throws ClassCastException
        // here.
        this.activity = (AVNOActivity) activity;
        application = (ApplicationController) activity.getApplicationContext();
        resources = application.getResources();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int callBack = 0;
        if (getArguments() != null) {
            callBack = getArguments().getInt("call_back");
        }
        View rootView = inflater.inflate(R.layout.fragment_list_number_avno, container, false);
        // Both init methods must run before setupListeners, which uses searchView and adapter, and
        // before loadNumbers, whose callbacks use loadMoreLayout and emptyText2.
        initToolbar(rootView);
        initRecyclerView(rootView, inflater, container);
        setupListeners();
        loadNumbers();
        Logger.info(TAG, "onCreateView");
        return rootView;
    }

    private void setupListeners() {
        adapter.setListener(new RegisterClickListener(this));
        recyclerView.addOnScrollListener(application.createRecyclerScrollHelper(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView1, int dx, int dy) {
                super.onScrolled(recyclerView1, dx, dy);
                // Paging never starts from an empty list, so the first page must come from
                // loadNumbers or a search.
                if (adapter.getItems() == null || adapter.getItems().isEmpty())
                    return;
                // Only downward scrolls (positive dy) can trigger a load.
                if (dy > 0) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if(layoutManager==null) return;
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                    // Reached the end of the list: load the next page of the current mode
                    if (visibleItemCount + firstVisiblePosition >= totalItemCount) {
                        // Example: with 10 rows on screen and 50 items in total, the load fires
                        // once the first visible position reaches 40. The mode is taken from the
                        // search field: if it is hidden the suggestions page, and if it is visible
                        // the search results page.
                        if (!isLoading && !noMoreResults) {
                            if (searchView.getVisibility() != View.VISIBLE) {
                                loadMoreNumbers();
                            } else {
                                Logger.info(TAG, "onLoadMoreSearch");
                                loadMoreSearchResults();
                            }
                        }
                    }
                }
            }
        }));

        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Enter or the IME Done action starts a new search from page 1. Returning false
                // leaves the event to the field's default handling.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || actionId
                        == EditorInfo.IME_ACTION_DONE) {
                    searchPage = 1;
                    searchNumbers();
                }
                return false;
            }
        });
    }

    final void showErrorDialog(String message) {
        // activity is set only in onAttach, so before attachment the message is dropped without a
        // dialog.
        if(activity==null) return;
        ConfirmDialog dialog = new ConfirmDialog(activity, false);
        dialog.setMessage(message);
        dialog.setPositiveText(activity.getResources().getString(R.string.close));
        dialog.show();
    }

    /**
     * Wraps NumberListAdapter in a HeaderFooterAdapter so the load-more spinner sits as a footer
     * after the rows. The adapter starts empty and the caption stays hidden until the first
     * response. showLoading puts up the loading state, which the request callbacks later clear
     * with hideEmptyView.
     */
    public void initRecyclerView(View rootView, LayoutInflater inflater, ViewGroup container) {
        recyclerView = rootView.findViewById(R.id.recycler_view_list_number_avno);
        initEmptyView(inflater, recyclerView, null);
        emptyText2 = rootView.findViewById(R.id.tvw_mocha_suggest);
        LinearLayoutManager layoutManager = new LinearLayoutManager(application);
        recyclerView.setLayoutManager(layoutManager);
        View footerView = inflater.inflate(R.layout.item_onmedia_loading_footer, container, false);
        loadMoreLayout = footerView.findViewById(R.id.load_more_layout);
        loadMoreLayout.setVisibility(View.GONE);
        adapter = new NumberListAdapter(application, new ArrayList<>());
        headerFooterAdapter = new HeaderFooterAdapter(adapter);
        headerFooterAdapter.addFooterView(footerView);
        recyclerView.setAdapter(headerFooterAdapter);
        emptyText2.setVisibility(View.GONE);
        showLoading();
    }

    /**
     * The toolbar starts in title mode with the search field hidden; the search icon switches it
     * to search mode, which also switches the scroll listener to paging search results.
     */
    public void initToolbar(View rootView) {
        searchIcon = rootView.findViewById(R.id.img_search);
        searchButton = rootView.findViewById(R.id.btnSearch);
        searchView = rootView.findViewById(R.id.ab_search_view);
        searchView.setVisibility(View.GONE);
        ImageView back = rootView.findViewById(R.id.ab_back_btn);
        titleView = rootView.findViewById(R.id.ab_title);
        titleView.setText(resources.getString(R.string.avno_title_select));
        titleView.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleView.setVisibility(View.GONE);
                searchView.setVisibility(View.VISIBLE);
                searchView.requestFocus();
                searchButton.setVisibility(View.VISIBLE);
                searchIcon.setVisibility(View.GONE);
                InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Forces the soft keyboard open for the field that just got focus.
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
            }
        });
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button colour only signals whether the field has text; clicking it with an
                // empty field still calls searchNumbers, which sends nothing.
                if(TextUtils.isEmpty(s)) {
                    searchButton.setTextColor(ContextCompat.getColor(activity, R.color.color_un_sub));
                } else {
                    searchButton.setTextColor(ContextCompat.getColor(activity, R.color.bg_mocha));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A button press always restarts the search at page 1 and then hides the keyboard.
                searchPage = 1;
                searchNumbers();
                activity.hideKeyboardDelayed();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.info(TAG, "onResume");
    }
}
