/*
 * Shows the user's own guest books and assigned pages as one mixed list: books, a blank template
 * acting as an "add" tile, a divider string, then pages. loadAndDrawData first draws whatever
 * GuestBookManager has cached and then calls requestBooksIfNeeded. After that the book-list
 * callback redraws through reloadData and, once per attach, chains a load of assigned pages that
 * redraws again. Toolbar and header clicks, the add tile, and page taps go to the host through
 * MainListener. A long press on a book opens a delete menu, then a confirmation, and then
 * deleteBook removes the book and redraws.
 */
package app.guestbook.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.home.BaseEmptyFragment;
import app.listener.ItemViewListener;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.ChooseContactActivity;
import com.jalrolix.mocha.activity.GuestBookActivity;
import com.jalrolix.mocha.adapter.guestbook.GuestBookMixedAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.MenuItem;
import com.jalrolix.mocha.database.model.memorytemplate.MemoryTemplate;
import com.jalrolix.mocha.database.model.memorytemplate.Page;
import com.jalrolix.mocha.helper.PopupManager;
import com.jalrolix.mocha.helper.api.GuestBookManager;
import com.jalrolix.mocha.ui.EllipsisTextView;
import com.jalrolix.mocha.ui.ItemClickListener;
import com.jalrolix.mocha.ui.recyclerview.headerfooter.HeaderFooterAdapter;
import com.jalrolix.mocha.ui.recyclerview.headerfooter.StrangerGridLayoutManager;
import com.jalrolix.mocha.ui.view.load_more.LoadMoreHelper;

import java.util.ArrayList;

public class GuestBookMainFragment extends BaseEmptyFragment implements
        View.OnClickListener, BaseEmptyFragment.EmptyRetryListener, ItemViewListener {

    private static final String TAG = GuestBookMainFragment.class.getSimpleName();

    private Resources resources;
    private ApplicationController appController;
    private GuestBookManager bookManager;
    /**
     * Read from the account in onAttach. It is the number passed to loadBooks for the user's own
     * books.
     */
    private String userNumber;

    private GuestBookActivity activity;
    private MainListener listener;

    private RecyclerView recyclerView;
    private EllipsisTextView titleView;
    private ImageView addActionView;

    private StrangerGridLayoutManager layoutManager;
    private GuestBookMixedAdapter adapter;
    private HeaderFooterAdapter headerFooterAdapter;
    /**
     * Rebuilt as a new list on each load or reload. The adapter is given the current list through
     * setItems or its constructor.
     */
    private ArrayList<Object> items = null;

    /**
     * showHeader controls the add-page header and isEmpty controls the invite footer.
     * showOrHideHeaderFooter applies the two separately.
     */
    private boolean showHeader, isEmpty;
    private View headerView, footerView;
    private LinearLayout addPageView;

    /**
     * Set to true on every attach and cleared by the first requestBooksIfNeeded, so each attach
     * triggers one books fetch even when nothing is being edited.
     */
    private boolean needsFetch;
    /**
     * Set to true on every attach and cleared by removeDeleteListener, so the assigned-pages load
     * is chained after only the first books result of each attach.
     */
    private boolean needsRemoveListener;

    /**
     * Requires adapter and headerFooterAdapter to exist already; reloadData checks this, and
     * loadAndDrawData checks adapter, before calling.
     */
    private void refreshAdapter() {
        adapter.setItems(items);
        headerFooterAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the list from the manager's current caches. For example, two books and three pages
     * give [book, book, blank, divider, page, page, page], seven entries. Unlike loadAndDrawData
     * it does not look at isBookEditing, and it always enables the toolbar add action.
     */
    private void reloadData() {
        Logger.debug(TAG, "drawDataAfterRequest");
        ArrayList<Object> booksData = new ArrayList<>();
        ArrayList<MemoryTemplate> bookArray = bookManager.getBooks();
        ArrayList<Page> pageArray = bookManager.getPagesAssigned();
        //process data

        addActionView.setEnabled(true);
        //divide books and pages
        if (((bookArray == null || bookArray.isEmpty()) && (pageArray == null || pageArray.isEmpty()))) {
            //no books, no pages -> show add page header
            showHeader = true;
            isEmpty = false;
        } else if (bookArray == null || bookArray.isEmpty()) {
            //no books, pages -> add divider, pages
            showHeader = true;
            isEmpty = false;
            // The divider goes into the list as a plain String, next to the MemoryTemplate and
            // Page entries.
            booksData.add(resources.getString(R.string.guest_book_main_divider));
            booksData.addAll(pageArray);
        } else if (pageArray == null || pageArray.isEmpty()) {
            //books, no pages -> add books, add book
            showHeader = false;
            isEmpty = false;
            booksData.addAll(bookArray);
            // This new blank template is the "add" tile. onItemClick sends blank templates to
            // onAddClicked and onItemLongClick ignores them.
            booksData.add(new MemoryTemplate());
        } else {
            //books, pages -> add books, add book, divider, pages
            showHeader = false;
            isEmpty = false;
            booksData.addAll(bookArray);
            booksData.add(new MemoryTemplate());
            booksData.add(resources.getString(R.string.guest_book_main_divider));
            booksData.addAll(pageArray);
        }

        hideEmptyView();
        items = booksData;

        // A new view's RecyclerView has no adapter yet, so the adapters are built here. Otherwise
        // the existing adapter just gets the new items.
        if (adapter != null && headerFooterAdapter != null && recyclerView.getAdapter() != null) {
            refreshAdapter();
        } else {
            setupAdapter();
        }
        showOrHideHeaderFooter();
    }

    private void resizeAddPageView() {
        // The width is a third of the screen's short side minus one spacing. For example, 1080 and
        // 30 give 1080 / 3 - 30 = 330, and the height becomes (int)(330 * 1.6802) = 554.
        int shortSide = appController.getScreenShortSide();
        int spaceMedium = resources.getDimensionPixelSize(R.dimen.space_height_item_source);
        LinearLayout.LayoutParams params =
                (LinearLayout.LayoutParams) addPageView.getLayoutParams();
        params.width = shortSide / 3 - (spaceMedium);
        // keep the book's aspect ratio
        params.height = (int) (params.width * 1.6802F);
    }

    private void initHeaderFooterViews(View view, ViewGroup container, LayoutInflater inflater) {
        // Both views are inflated unattached. showOrHideHeaderFooter adds or removes them around
        // the list.
        headerView = inflater.inflate(R.layout.header_guest_book_main, container, false);
        footerView = inflater.inflate(R.layout.footer_guest_book_main, container, false);
        addPageView = headerView.findViewById(R.id.header_guest_book_main_add_page);
        recyclerView = view.findViewById(R.id.recycler_view);
        Button inviteButton = footerView.findViewById(R.id.footer_guest_book_invite_button);
        TextView headerText = footerView.findViewById(R.id.footer_guest_book_invite_label);
        //set up empty view
        initEmptyView(inflater, recyclerView, this);
        //listeners
        inviteButton.setOnClickListener(this);
        addPageView.setOnClickListener(this);
        //initial
        headerText.setText(resources.getString(R.string.guest_book_footer_main));
        hideEmptyView();
        // Must run after addPageView is found in the header; it changes that view's layout params
        // in place.
        resizeAddPageView();
    }

    /**
     * Loads the full book by id, closes the waiting dialog, and then hands it to the host with
     * toStranger set to false. On failure it only shows a send-error message.
     */
    private void requestAddFriend(MemoryTemplate book) {
        activity.showLoadingDialogRes(null, R.string.waiting);
        bookManager.loadBookDetail(book.getId(), new GuestBookManager.BookDetailCallback() {
            @Override
            public void onSuccess(MemoryTemplate book) {
                activity.dismissLoadingDialog();
                if (listener != null) {
                    listener.onRequestSent(book, false);
                }
            }

            @Override
            public void onError(int errorCode) {
                activity.dismissLoadingDialog();
                activity.showErrorRes(R.string.request_send_error);
            }
        });
    }

    private void initBookManager(Bundle savedInstanceState) {
        // Gets the shared manager before initToolbar and loadAndDrawData, both of which rely on it
        // being set.
        bookManager = GuestBookManager.getInstance(appController);
    }

    /**
     * Draws from the cache before any network call. The four cases match reloadData, and each sets
     * isEmpty to false.
     */
    private void loadAndDrawData() {
        activity.setBannerType(1);

        Logger.debug(TAG, "getDataAndDrawDetail");
        items = new ArrayList<>();
        ArrayList<MemoryTemplate> templates = bookManager.getBooks();
        ArrayList<Page> pages = bookManager.getPagesAssigned();
        if ((templates == null || templates.isEmpty()) && (pages == null || pages.isEmpty())) {
            //no books, no pages - no divider, show add page header
            showHeader = true;
            isEmpty = false;
        } else if (templates == null || templates.isEmpty()) {
            //no books, pages - add divider, pages
            showHeader = true;
            isEmpty = false;
            items.add(resources.getString(R.string.guest_book_main_divider));
            items.addAll(pages);
        } else if (pages == null || pages.isEmpty()) {
            //books, no pages - add books, add book
            showHeader = false;
            isEmpty = false;
            items.addAll(templates);
            items.add(new MemoryTemplate());
        } else {
            //books, pages - add books, add book, divider, pages
            showHeader = false;
            isEmpty = false;
            items.addAll(templates);
            items.add(new MemoryTemplate());
            items.add(resources.getString(R.string.guest_book_main_divider));
            items.addAll(pages);
        }

        // While a book is being edited the add-page header is held back. requestBooksIfNeeded then
        // clears the flag and refetches.
        if (bookManager.isBookEditing()) {
            showHeader = false;
        }

        // Only two null caches mean "never loaded" and show the loading view. Empty lists count as
        // loaded: an empty book list with null pages takes the first case above and is drawn with
        // the add-page header.
        if (templates == null && pages == null) {
            //no data-> load
            showLoading();
            addActionView.setEnabled(false);
        } else if (adapter != null && recyclerView.getAdapter() != null) {
            addActionView.setEnabled(true);
            hideEmptyView();
            refreshAdapter();
            showOrHideHeaderFooter();
        } else {
            addActionView.setEnabled(true);
            hideEmptyView();
            setupAdapter();
            showOrHideHeaderFooter();
        }
        // Runs after every draw, so cached data is shown first and a fetch, if one is needed,
        // updates it later.
        requestBooksIfNeeded();
    }


    private void openInviteContacts() {
        Intent intent = new Intent(activity, ChooseContactActivity.class);
        intent.putExtra("action_type", 36);
        intent.putExtra("deeplink_campaign", "12");
        activity.startActivityOptional(intent, true);
    }

    private void deleteBook(MemoryTemplate book) {
        activity.showLoadingDialogRes(null, R.string.waiting);
        // On success, the text in the callback is shown, the book is removed from the manager's
        // cached list when that list exists, and the list is rebuilt from the cache. On error,
        // only the text is shown.
        bookManager.processBook(book.getId(), 0, 3, 0, new GuestBookManager.SaveCallback() {
            @Override
            public void onSuccess(String url) {
                activity.dismissLoadingDialog();
                activity.showMessageOnUi(url, 1);
                if (bookManager.getBooks() != null) {
                    bookManager.getBooks().remove(book);
                }
                reloadData();
            }

            @Override
            public void onError(String url) {
                activity.dismissLoadingDialog();
                activity.showMessageOnUi(url, 1);
            }
        });
    }

    public static GuestBookMainFragment newInstance() {
        GuestBookMainFragment fragment = new GuestBookMainFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private void requestBooksIfNeeded() {
        // Both flags are cleared before the request starts, so another call before the result
        // arrives does not start a second fetch.
        if (bookManager.isBookEditing() || needsFetch) {
            needsFetch = false;
            bookManager.setBookEditing(false);
            bookManager.loadBooks(userNumber, true, loadListener);
        }
    }

    /**
     * The list passed in is not used. Both outcomes redraw from bookManager.getBooks() and then
     * may chain the pages load.
     */
    private GuestBookManager.BookListCallback loadListener = new GuestBookManager.BookListCallback() {
        @Override
        public void onSuccess(ArrayList<MemoryTemplate> templates) {
            reloadData();
            removeDeleteListener();
        }

        @Override
        public void onError(int errorCode) {
            reloadData();
            removeDeleteListener();
        }
    };

    /**
     * Runs at most once per attach, after the first books result, and redraws again through
     * deleteListener when the pages come back.
     */
    private void removeDeleteListener() {
        if (needsRemoveListener) {
            bookManager.loadMyPagesAssigned(deleteListener);
            needsRemoveListener = false;
        }
    }

    /**
     * Redraws from the cache whether the pages load succeeds or fails.
     */
    private GuestBookManager.EmptyResultCallback deleteListener = new GuestBookManager.EmptyResultCallback() {
        @Override
        public void onSuccess() {
            reloadData();
        }

        @Override
        public void onError(int errorCode) {
            reloadData();
        }
    };

    private void setupAdapter() {
        // Always builds new adapters and a new layout manager. setupListeners then adds another
        // scroll listener to the current RecyclerView.
        layoutManager = new StrangerGridLayoutManager(3, 1);
        layoutManager.setAutoMeasureEnabled(false);
        adapter = new GuestBookMixedAdapter(appController, items);
        headerFooterAdapter = new HeaderFooterAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(headerFooterAdapter);

        setupListeners();
    }

    private void setupListeners() {
        adapter.setListener(new ItemClickListener() {
            @Override
            public void onItemLongClick(View view, int position, Object entry) {

                Logger.debug(TAG, "onLongClick: " + position);
                // Only real books open the delete menu. The blank add tile and page entries ignore
                // long presses.
                if (entry instanceof MemoryTemplate) {
                    MemoryTemplate book = (MemoryTemplate) entry;
                    if (!book.isBlank()) {
                        showDeleteMenu(book);
                    }
                }
            }

            @Override
            public void onItemClick(View view, int position, Object entry) {
                if (entry instanceof MemoryTemplate) {
                    MemoryTemplate book = (MemoryTemplate) entry;
                    // The blank template is the add tile that reloadData and loadAndDrawData
                    // append after the books.
                    if (book.isBlank()) {
                        //add book clicked
                        listener.onAddClicked();
                    } else {
                        //book clicked, load book detail
                        requestAddFriend(book);
                    }
                } else if (entry instanceof Page) {
                    Page page = (Page) entry;
                    // The page's position is set to -2 before it is passed to the host.
                    page.setPosition(-2);
                    listener.onPageStatusChanged(page);
                }
            }
        });
        recyclerView.addOnScrollListener(appController.createRecyclerScrollHelper(null));
    }

    private void initToolbar(LayoutInflater inflater) {
        // The add action starts out disabled. loadAndDrawData and reloadData enable it once cached
        // or fetched data has been drawn.
        View actionBarView = inflater.inflate(R.layout.ab_guestbook_main, null);
        activity.setCustomViewToolBar(actionBarView);
        View toolbarView = activity.getToolbar();
        titleView = (EllipsisTextView) toolbarView.findViewById(R.id.ab_title);
        addActionView = (ImageView) toolbarView.findViewById(R.id.ab_add_action);
        titleView.setText(resources.getString(R.string.guest_book_title));
        ImageView backBtn = toolbarView.findViewById(R.id.ab_back_btn);
        addActionView.setVisibility(View.VISIBLE);
        addActionView.setImageResource(R.drawable.ic_add_vote);
        addActionView.setEnabled(false);
        backBtn.setOnClickListener(this);
        addActionView.setOnClickListener(this);
    }

    private void showDeleteMenu(MemoryTemplate book) {
        ArrayList<MenuItem> menuItems = new ArrayList<>();
        // 100: delete book menu action
        menuItems.add(new MenuItem(resources.getString(R.string.guest_book_menu_delete),
                -1, book, 100));
        if (!menuItems.isEmpty()) {
            // This fragment is the ItemViewListener, so the chosen item comes back to
            // onViewItemSelected with its menu id.
            PopupManager.getInstance().showMenuDialog(activity, null, menuItems, this);
        }
    }

    private void showOrHideHeaderFooter() {
        Logger.debug(TAG, "showOrHideHeaderFooter: " + showHeader + "----" + isEmpty);
        // The footer and header are handled separately, so both can be shown at once. The notify
        // call at the end updates the wrapper.
        if (isEmpty) {
            LoadMoreHelper.addFooter(recyclerView, footerView);
        } else {
            LoadMoreHelper.removeFooter(recyclerView);
        }
        if (showHeader) {
            LoadMoreHelper.addHeader(recyclerView, headerView);
        } else {
            LoadMoreHelper.removeHeader(recyclerView);
        }
        headerFooterAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Activity activity) {
        Logger.debug(TAG, "onAttach");
        super.onAttach(activity);
        this.activity = (GuestBookActivity) activity;
        appController = (ApplicationController) activity.getApplicationContext();
        resources = appController.getResources();
        // The number is read once per attach and used by every later loadBooks call.
        userNumber = appController.getAccountBusinessSafe().getUserNumber();
        // Reset on each attach so the fetch and pages chain run again when the fragment comes
        // back.
        needsFetch = true;
        needsRemoveListener = true;

        try {
            listener = (MainListener) activity;
        } catch (ClassCastException e) {
            Logger.error(TAG, "ClassCastException", e);
            throw new ClassCastException(activity.toString()
                    +" must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onRetryClick() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreateView");
        View rootView = inflater.inflate(R.layout.fragment_recycle_view, container, false);
        initBookManager(savedInstanceState);
        initToolbar(inflater);
        initHeaderFooterViews(rootView, container, inflater);
        loadAndDrawData();
        return rootView;
    }

    @Override
    public void onViewItemSelected(View view, Object entry, int menuId) {

        // 100: delete menu item, 137: delete confirmed
        if (menuId == 100) {
            String title = resources.getString(R.string.guest_book_title_delete);
            String message = resources.getString(R.string.guest_book_confirm_delete_book);
            PopupManager.getInstance().showAlertDialog(activity, title, message,
                    resources.getString(R.string.ok), resources.getString(R.string.cancel),
                    this, entry, 137);
        } else if (menuId == 137) {
            deleteBook((MemoryTemplate) entry);
        }
    }

    @Override
    public void onDestroyView() {
        Logger.debug(TAG, "onDestroyView");
        // Asks the manager to cancel both the books request and the chained pages request before
        // this view is torn down.
        bookManager.cancelRequest("getBooks");
        bookManager.cancelRequest("getPagesAssign");
        super.onDestroyView();

    }

    @Override
    public void onDetach() {
        Logger.debug(TAG, "onDetach");
        super.onDetach();
        listener = null;
    }

    @Override
    public void onResume() {
        Logger.debug(TAG, "onResume");
        // A pending page edit is consumed here: the flag is cleared and the list is redrawn from
        // the manager's cache, with no new request.
        if (bookManager.isPageEditing()) {
            bookManager.setPageEditing(false);
            reloadData();
        }
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        // The header add-page tile and the toolbar add action both go to onAddClicked, and the
        // footer button opens contact selection for an invite.
        switch (v.getId()) {
            case R.id.footer_guest_book_invite_button:
                openInviteContacts();
                break;
            case R.id.header_guest_book_main_add_page:
                listener.onAddClicked();
                break;
            case R.id.ab_add_action:
                listener.onAddClicked();
                break;
            case R.id.ab_back_btn:
                activity.onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * Implemented by the host activity. onRequestSent always gets toStranger set to false from
     * this fragment.
     */
    public interface MainListener {
        void onAddClicked();
        void onRequestSent(MemoryTemplate book, boolean toStranger);
        void onPageStatusChanged(Page page);
    }
}
