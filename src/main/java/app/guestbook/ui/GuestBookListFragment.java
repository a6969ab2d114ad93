/*
 * Shows the guest book templates from the shared GuestBookManager in a three-column staggered
 * grid. Tapping a template loads its full detail, builds a new book from it, saves that book to
 * the server and passes it to the hosting activity. onAttach requires the host to be a
 * GuestBookActivity that implements GuestBookUpdateListener, and it marks the data for reload.
 * onCreateView then builds the toolbar and views and calls loadGuestBook. loadGuestBook shows
 * cached templates at once and asks the manager for fresh ones, and the manager answers through
 * onSuccess or onError on this fragment.
 */
package app.guestbook.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.home.BaseEmptyFragment;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.GuestBookActivity;
import com.jalrolix.mocha.adapter.guestbook.GuestBookItemAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.memorytemplate.MemoryTemplate;
import com.jalrolix.mocha.database.model.memorytemplate.TemplateCollection;
import com.jalrolix.mocha.database.model.memorytemplate.TemplatePreview;
import com.jalrolix.mocha.helper.api.GuestBookManager;
import com.jalrolix.mocha.ui.EllipsisTextView;
import com.jalrolix.mocha.ui.recyclerview.headerfooter.HeaderFooterAdapter;
import com.jalrolix.mocha.ui.recyclerview.headerfooter.StrangerGridLayoutManager;
import com.jalrolix.mocha.ui.view.load_more.LoadMoreHelper;

public class GuestBookListFragment extends BaseEmptyFragment implements BaseEmptyFragment.EmptyRetryListener,
        GuestBookManager.EmptyResultCallback, View.OnClickListener {

    private static final String TAG = GuestBookMainFragment.class.getSimpleName();

    private ApplicationController application;
    private GuestBookActivity activity;
    private Resources resources;
    private GuestBookManager guestBookHelper;

    // UI components
    private RecyclerView recyclerView;
    private HeaderFooterAdapter headerFooterAdapter;
    private TextView headerLabel;
    private View headerView;

    // List data + adapter
    private GuestBookItemAdapter guestBookAdapter;
    private StrangerGridLayoutManager layoutManager;
    private GuestBookUpdateListener listener;
    /**
     * Set to true on every attach, so the first loadGuestBook after attaching requests templates
     * even when a cached list exists. It is cleared as soon as that request is made.
     */
    private boolean needsReload;
    private EllipsisTextView titleText;
    /**
     * Holds the book built from the tapped template, so the save callback reports to the listener
     * the same instance it saved.
     */
    private MemoryTemplate selectedBook;

    /**
     * The arguments bundle is empty; nothing in this class reads it.
     */
    public static GuestBookListFragment newInstance() {
        GuestBookListFragment fragment = new GuestBookListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shows a waiting dialog, then runs two chained requests: template detail by id, then saving
     * the book created from it. Each failure path dismisses the dialog. A detail failure also
     * hides the empty view and shows a generic error, while a save failure shows the server's
     * message as a long toast.
     */
    private void voteItem(TemplatePreview guestBook) {
        activity.showLoadingDialogRes(null, R.string.waiting);
        guestBookHelper.loadTemplateDetail(guestBook.getId(), new GuestBookManager.TemplateDetailCallback() {
            @Override
            public void onSuccess(TemplateCollection template) {
                // create book
                selectedBook = guestBookHelper.createBookFromTemplate(template);
                // save book to server
                guestBookHelper.saveNewBook(selectedBook, new GuestBookManager.SaveCallback() {
                    @Override
                    public void onSuccess(String url) {
                        activity.dismissLoadingDialog();
                        // The shared manager is marked as editing before the host is told about
                        // the new book.
                        guestBookHelper.setBookEditing(true);
                        if (listener != null) {
                            listener.onRequestSent(selectedBook, true);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        activity.dismissLoadingDialog();
                        activity.showMessageOnUi(message, Toast.LENGTH_LONG);
                    }
                });
            }

            @Override
            public void onError(int code) {
                activity.dismissLoadingDialog();
                hideEmptyView();
                activity.showErrorRes(R.string.request_send_error);
            }
        });
    }

    /**
     * If templates are cached, they are rendered immediately; otherwise the loading state is
     * shown. A request is made when the cache is empty or needsReload is set. For example, on the
     * first attach with a cache, the list appears at once and is still refreshed. On a later view
     * rebuild without a new attach, the cache is reused with no request.
     */
    private void loadGuestBook() {
        activity.setBannerType(0);
        if (guestBookHelper.getTemplates() == null) {
            showLoading();
        } else {
            hideEmptyView();
            headerLabel.setText(resources.getString(R.string.guest_book_header_listtemp));
            setupAdapter();
        }
        if (needsReload || guestBookHelper.getTemplates() == null) {
            needsReload = false;
            guestBookHelper.loadTemplates(this);
        }
    }

    /**
     * The header is inflated against the container only for layout params and is not attached
     * there; LoadMoreHelper adds it to the list later. The empty view is laid over the recycler
     * and starts hidden.
     */
    private void setupViews(View view, ViewGroup container, LayoutInflater inflater) {
        headerView = inflater.inflate(R.layout.header_guest_book_label, container, false);
        headerLabel = headerView.findViewById(R.id.guest_book_header_label);
        recyclerView = view.findViewById(R.id.recycler_view);
        initEmptyView(inflater, recyclerView, this);
        hideEmptyView();
    }

    /**
     * The manager is an application-wide instance; the saved state is not consulted.
     */
    private void initHelper(Bundle savedInstanceState) {
        guestBookHelper = GuestBookManager.getInstance(application);
    }


    /**
     * The whole chain is rebuilt when any piece is missing, such as on the first call or after a
     * view rebuild when the new RecyclerView has no adapter. That chain is layout manager, item
     * adapter, header/footer wrapper, header and listeners. Otherwise only the template list is
     * swapped in and fully redrawn. Listeners are attached only in the rebuild branch, so a
     * RecyclerView never gets the scroll helper twice.
     */
    private void setupAdapter() {
        if (guestBookAdapter == null || headerFooterAdapter == null || recyclerView.getAdapter() == null) {
            layoutManager = new StrangerGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
            layoutManager.setAutoMeasureEnabled(false);
            recyclerView.setLayoutManager(layoutManager);

            GuestBookManager guestBookManager = GuestBookManager.getInstance(application);
            guestBookAdapter = new GuestBookItemAdapter(application);
            guestBookAdapter.setBookItems(guestBookManager.getTemplates());
            headerFooterAdapter = new HeaderFooterAdapter(guestBookAdapter);
            recyclerView.setAdapter(headerFooterAdapter);
            LoadMoreHelper.addHeaderView(recyclerView, headerView);
            setItemListeners();
        } else {
            guestBookAdapter.setBookItems(guestBookHelper.getTemplates());
            guestBookAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The click handler casts the item data to TemplatePreview, so the adapter must hand over that
     * type. Long clicks are ignored.
     */
    private void setItemListeners() {
        guestBookAdapter.setListener(new com.jalrolix.mocha.ui.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object data) {
                TemplatePreview item = (TemplatePreview) data;
                voteItem(item);
            }

            @Override
            public void onItemLongClick(View view, int position, Object data) {
            }
        });

        recyclerView.addOnScrollListener(application.createRecyclerScrollHelper(null));
    }

    /**
     * The cast of the host to GuestBookActivity is not wrapped, so a different host fails there.
     * The listener cast is caught, logged and rethrown as a new ClassCastException that names the
     * host.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (GuestBookActivity) activity;
        application = (ApplicationController) this.activity.getApplicationContext();
        resources = application.getResources();
        needsReload = true;
        try {
            listener = (GuestBookUpdateListener) activity;
        } catch (ClassCastException e) {
            // The hosting activity does not implement our listener interface
            Logger.exception(TAG, "ClassCastException", e);
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recycle_view, container, false);
        initHelper(savedInstanceState);
        setupToolbar(inflater);
        setupViews(view, container, inflater);
        loadGuestBook();
        return view;
    }

    private void setupToolbar(LayoutInflater inflater) {
        activity.setCustomViewToolBar(inflater.inflate(R.layout.ab_detail_no_action, null));
        View toolbar = activity.getToolbar();

        titleText = toolbar.findViewById(R.id.ab_title);
        titleText.setText(resources.getString(R.string.guest_book_title));

        View backButton = toolbar.findViewById(R.id.ab_back_btn);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Cancels the template request, tagged "getTemplates", that loadGuestBook starts. Clearing the
     * listener makes a later save callback skip the host notification through its null check.
     */
    @Override
    public void onDetach() {
        guestBookHelper.cancelRequest("getTemplates");
        super.onDetach();
        listener = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_back_btn:
                activity.onBackPressed();
                break;
        }
    }

    @Override
    public void onRetryClick() {
    }

    /**
     * Called by the manager when loadTemplates succeeds; it renders the list the same way the
     * cached branch of loadGuestBook does.
     */
    @Override
    public void onSuccess() {
        hideEmptyView();
        headerLabel.setText(resources.getString(R.string.guest_book_header_listtemp));
        setupAdapter();
    }

    /**
     * The error code is ignored; every failure shows the same message in the empty view.
     */
    @Override
    public void onError(int code) {
        showEmptyMessage(resources.getString(R.string.request_send_error));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Implemented by the host activity, which receives the newly saved book and a reload flag that
     * this fragment always sets to true.
     */
    public interface GuestBookUpdateListener {
        void onRequestSent(MemoryTemplate book, boolean reload);
    }
}
