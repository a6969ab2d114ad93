/*
 * Shows one friend's guest books and, when the friend has none, an invite prompt. onCreateView
 * reads the friend's number and name, builds the toolbar and views, then calls loadData. loadData
 * either asks the shared GuestBookManager for the friend's books, which come back through
 * loadListener into drawDataAfterRequest, or redraws the list it already holds. Tapping a book
 * loads its detail, makes it the manager's current book and tells the host through FriendListener.
 * The host must be a GuestBookActivity that implements FriendListener, or onAttach throws.
 */
package app.guestbook.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.home.BaseEmptyFragment;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.GuestBookActivity;
import com.jalrolix.mocha.adapter.guestbook.GuestBookMixedAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.memorytemplate.MemoryTemplate;
import com.jalrolix.mocha.helper.api.GuestBookManager;
import com.jalrolix.mocha.helper.api.InviteFriendHelper;
import com.jalrolix.mocha.ui.EllipsisTextView;
import com.jalrolix.mocha.ui.ItemClickListener;
import com.jalrolix.mocha.ui.recyclerview.headerfooter.HeaderFooterAdapter;
import com.jalrolix.mocha.ui.recyclerview.headerfooter.StrangerGridLayoutManager;
import com.jalrolix.mocha.ui.view.load_more.LoadMoreHelper;

import java.util.ArrayList;

public class GuestBookFriendFragment extends BaseEmptyFragment implements
        View.OnClickListener, BaseEmptyFragment.EmptyRetryListener {

    private static final String TAG = GuestBookFriendFragment.class.getSimpleName();

    private Resources resources;
    private ApplicationController appController;
    private GuestBookManager bookManager;

    private GuestBookActivity activity;
    private FriendListener listener;

    private RecyclerView recyclerView;
    private EllipsisTextView titleView;

    private StrangerGridLayoutManager layoutManager;
    private GuestBookMixedAdapter adapter;
    private HeaderFooterAdapter headerFooterAdapter;
    /**
     * Stays null until the first load result arrives; loadData treats null as "never loaded" and
     * anything else, even an empty list, as data that can be redrawn without a request.
     */
    private ArrayList<Object> items = null;

    /**
     * True only when the last result had no books; showOrHideHeaderFooter uses it to choose
     * whether the invite view is shown.
     */
    private boolean isEmpty;
    /**
     * Inflated from the footer layout, but showOrHideHeaderFooter attaches it to the list as a
     * header.
     */
    private View footerView;
    private Button inviteButton;
    private TextView headerLabel;

    /**
     * Both come from the "main_fragment_number" and "main_fragment_name" keys, which newInstance,
     * readArguments and onSaveInstanceState must all use in the same way.
     */
    private String friendName, friendNumber;

    /**
     * A null list and an empty list give the same result, so an error passed in from
     * loadListener.onError draws the same invite view as a friend with no books.
     */
    private void drawDataAfterRequest(ArrayList<MemoryTemplate> books) {
        Logger.debug(TAG, "drawDataAfterRequest");
        ArrayList<Object> booksData = new ArrayList<>();
        //process data
        if (books == null || books.isEmpty()) {
            //no books -> show invite view
            isEmpty = true;
        } else {
            isEmpty = false;
            booksData.addAll(books);
        }

        // Removes the loading view that loadData showed before the request.
        hideEmptyView();
        // The new list replaces the field, so a later loadData can redraw it without another
        // request.
        items = booksData;
        setupAdapter();
        showOrHideHeaderFooter();
    }

    private void initViews(View view, ViewGroup container, LayoutInflater inflater) {
        // Inflated with the container for layout params but not attached; LoadMoreHelper adds it
        // to the list later only when needed.
        footerView = inflater.inflate(R.layout.footer_guest_book_main, container, false);
        headerLabel = footerView.findViewById(R.id.footer_guest_book_invite_label);
        inviteButton = footerView.findViewById(R.id.footer_guest_book_invite_button);
        recyclerView = view.findViewById(R.id.recycler_view);
        //set up empty view
        initEmptyView(inflater, recyclerView, this);
        //listeners
        inviteButton.setOnClickListener(this);
        hideEmptyView();
    }

    /**
     * Shows a waiting dialog and fetches the full book by id. On success the book becomes the
     * manager's current book before the host is notified, so the host can read it. The listener
     * can be null after onDetach, so it is checked first.
     */
    private void sendBookRequest(MemoryTemplate book) {
        activity.showLoadingDialogRes(null, R.string.waiting);
        bookManager.loadBookDetail(book.getId(), new GuestBookManager.BookDetailCallback() {
            @Override
            public void onSuccess(MemoryTemplate book) {
                bookManager.setCurrentBook(book);
                if (listener != null) {
                    listener.onInviteSent();
                }
                activity.dismissLoadingDialog();
            }

            @Override
            public void onError(int errorCode) {
                activity.dismissLoadingDialog();
                activity.showErrorRes(R.string.request_send_error);
            }
        });
    }

    private void readArguments(Bundle savedInstanceState) {
        // The manager must be set here, before loadData and the click handlers use it. A saved
        // state is read first, so the friend shown after recreation is the one saved, not the one
        // in the original arguments.
        bookManager = GuestBookManager.getInstance(appController);
        if (savedInstanceState != null) {
            friendNumber = savedInstanceState.getString("main_fragment_number");
            friendName = savedInstanceState.getString("main_fragment_name");
        } else if (getArguments() != null) {
            friendNumber = getArguments().getString("main_fragment_number");
            friendName = getArguments().getString("main_fragment_name");
        }
    }

    private void loadData() {
        activity.setBannerType(3);

        Logger.debug(TAG, "getDataAndDrawDetail");
        // On the first view, fetch from the server. When the view is rebuilt and the fragment
        // still holds its items, draw them again straight away.
        if (items == null) {
            showLoading();
            bookManager.loadBooks(friendNumber, false, loadListener);
        } else {
            hideEmptyView();
            isEmpty = items.isEmpty();
            setupAdapter();
            showOrHideHeaderFooter();
        }
    }

    private void inviteFriend() {
        ArrayList<String> numbers = new ArrayList<>();
        numbers.add(friendNumber);
        String campaignId = "12";
        // The friend's number goes in as a single-item list. On success the screen shows a
        // confirmation and then closes itself through the back action.
        InviteFriendHelper.getInstance().requestDeepLinkCampaign(appController, activity, numbers, campaignId,
                new InviteFriendHelper.DeepLinkCallback() {
                    @Override
                    public void onSuccess() {
                        activity.showErrorRes(R.string.request_send_success);
                        activity.onBackPressed();
                    }

                    @Override
                    public void onError(int code) {
                        // Error code -2 selects the disconnect message. Any other code shows the
                        // generic send-failure text.
                        String message = code == -2 ? resources.getString(R.string.request_internet_disconnect)
                                : resources.getString(R.string.request_send_error);
                        activity.showMessageOnUi(message, 1);
                    }
                });
    }

    /**
     * Stores the friend's number and name in the arguments so that readArguments can find them
     * when the view is created.
     */
    public static GuestBookFriendFragment newInstance(String number, String name) {
        GuestBookFriendFragment fragment = new GuestBookFriendFragment();
        Bundle args = new Bundle();
        args.putString("main_fragment_number", number);
        args.putString("main_fragment_name", name);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Both outcomes go through drawDataAfterRequest. A failed request passes null, which shows the
     * empty, invite-only state.
     */
    private GuestBookManager.BookListCallback loadListener = new GuestBookManager.BookListCallback() {
        @Override
        public void onSuccess(ArrayList<MemoryTemplate> books) {
            drawDataAfterRequest(books);
        }

        @Override
        public void onError(int errorCode) {
            drawDataAfterRequest(null);
        }
    };

    private void setupAdapter() {
        // The adapter is reused only while the current RecyclerView still has one. A newly
        // inflated view has no adapter, so it gets a new layout manager, new adapters and new
        // listeners.
        if (adapter != null && headerFooterAdapter != null && recyclerView.getAdapter() != null) {
            adapter.setItems(items);
            headerFooterAdapter.notifyDataSetChanged();
        } else {
            layoutManager = new StrangerGridLayoutManager(3, 1);
            layoutManager.setAutoMeasureEnabled(false);
            adapter = new GuestBookMixedAdapter(appController, items);
            headerFooterAdapter = new HeaderFooterAdapter(adapter);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(headerFooterAdapter);
            // Listeners are attached only when adapters are created, so redrawing the same view
            // does not add another scroll listener.
            setupListeners();
        }
    }

    private void setupListeners() {
        adapter.setListener(new ItemClickListener() {
            @Override
            public void onItemLongClick(View view, int position, Object entry) {

            }

            @Override
            public void onItemClick(View view, int position, Object entry) {
                // Only MemoryTemplate entries start a detail request. Clicks on any other entry
                // type are ignored.
                if (entry instanceof MemoryTemplate) {
                    sendBookRequest((MemoryTemplate) entry);
                }
            }
        });
        recyclerView.addOnScrollListener(appController.createRecyclerScrollHelper(null));
    }

    private void initToolbar(LayoutInflater inflater) {
        // The bar is inflated without a parent and installed as the activity's custom toolbar
        // view. Its children are then found through activity.getToolbar().
        View actionBarView = inflater.inflate(R.layout.ab_guestbook_main, null);
        activity.setCustomViewToolBar(actionBarView);
        View toolbarView = activity.getToolbar();
        titleView = (EllipsisTextView) toolbarView.findViewById(R.id.ab_title);
        ImageView addActionView = (ImageView) toolbarView.findViewById(R.id.ab_add_action);
        ImageView backBtn = toolbarView.findViewById(R.id.ab_back_btn);
        // The add action is hidden on this screen. Only the back button gets a click handler.
        addActionView.setVisibility(View.GONE);
        backBtn.setOnClickListener(this);
        String title = String.format(resources.getString(R.string.guest_book_friend_title), friendName);
        titleView.setText(title);
    }

    private void showOrHideHeaderFooter() {
        Logger.debug(TAG, "showOrHideHeaderFooter: " + isEmpty);
        // The empty state fills the friend's name into the header label, changes the button text,
        // then shows the footer view as the list header.
        if (isEmpty) {
            String labelText = String.format(
                    resources.getString(R.string.guest_book_header_main_friend), friendName);
            headerLabel.setText(labelText);
            inviteButton.setText(resources.getString(R.string.guest_book_remind));
            LoadMoreHelper.addHeader(recyclerView, footerView);
        } else {
            LoadMoreHelper.removeHeader(recyclerView);
        }
        // Refreshes the wrapper so the header is added or removed on screen.
        headerFooterAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Activity activity) {
        Logger.debug(TAG, "onAttach");
        super.onAttach(activity);
        // This cast sits outside the try, so a host that is not a GuestBookActivity throws a
        // ClassCastException without the custom message.
        this.activity = (GuestBookActivity) activity;
        appController = (ApplicationController) activity.getApplicationContext();
        resources = appController.getResources();

        try {
            listener = (FriendListener) activity;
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
        readArguments(savedInstanceState);
        initToolbar(inflater);
        initViews(rootView, container, inflater);
        loadData();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        Logger.debug(TAG, "onDestroyView");
        // Asks the manager to cancel the pending "getBooks" request before this view is torn down.
        bookManager.cancelRequest("getBooks");
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        Logger.debug(TAG, "onDetach");
        super.onDetach();
        // Cleared so that late detail callbacks, which null-check it, do not reach a detached
        // host.
        listener = null;
    }

    @Override
    public void onResume() {
        Logger.debug(TAG, "onResume");
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the same keys that readArguments prefers on recreation.
        outState.putString("main_fragment_number", friendNumber);
        outState.putString("main_fragment_name", friendName);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        // The invite button starts the deep-link invite, and the toolbar back button behaves like
        // the system back action.
        switch (v.getId()) {
            case R.id.footer_guest_book_invite_button:
                inviteFriend();
                break;
            case R.id.ab_back_btn:
                activity.onBackPressed();
                break;
            default:
                break;
        }
    }

    public interface FriendListener {
        void onInviteSent();
    }
}
