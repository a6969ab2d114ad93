/*
 * Shows the pages of the guest book that GuestBookManager holds as its current book in a
 * RecyclerView, and carries out the edits a user starts from the toolbar menu, from confirmation
 * dialogs or from a page row. The host must be a GuestBookActivity that also implements
 * GuestBookListener, because onAttach casts it and onCreateView uses it to build the toolbar
 * before the book is loaded. Menu picks and dialog confirmations both arrive in onViewItemSelected
 * as integer tags. The switch there dispatches to adding or deleting pages, deleting, reporting or
 * changing the state of the book, exporting previews, or host callbacks. Each server request shows
 * a loading dialog; on success it changes the shared book object and redraws the adapter.
 */
package app.guestbook.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.LoginSession;
import app.home.BaseEmptyFragment;
import app.listener.ItemViewListener;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.ChooseContactActivity;
import com.jalrolix.mocha.activity.ContactDetailActivity;
import com.jalrolix.mocha.activity.GuestBookActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.adapter.guestbook.GuestBookPageEditAdapter;
import com.jalrolix.mocha.database.model.ContactEntity;
import com.jalrolix.mocha.database.model.MenuItem;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.memorytemplate.BackgroundInfo;
import com.jalrolix.mocha.database.model.memorytemplate.CommonInfo;
import com.jalrolix.mocha.database.model.memorytemplate.MemoryTemplate;
import com.jalrolix.mocha.database.model.memorytemplate.Page;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.helper.PopupManager;
import com.jalrolix.mocha.helper.api.GuestBookManager;
import com.jalrolix.mocha.helper.image.ImageLoader;
import com.jalrolix.mocha.helper.image.ImageManager;
import com.jalrolix.mocha.holder.guestbook.GuestBookPageEditHolder;
import com.jalrolix.mocha.ui.EllipsisTextView;
import com.jalrolix.mocha.ui.DividerItemDecoration2;
import com.jalrolix.mocha.ui.ItemClickListener;

import java.util.ArrayList;

public class GuestBookFragment extends BaseEmptyFragment
        implements BaseEmptyFragment.EmptyRetryListener, GuestBookPageEditHolder.PageEditListener,
        ItemViewListener, View.OnClickListener {
    private static final String TAG = GuestBookMainFragment.class.getSimpleName();
    private Resources resources;
    /**
     * Host activity, cast in onAttach; every dialog, toast, error message and navigation call in
     * this fragment goes through it.
     */
    private GuestBookActivity activity;
    private ApplicationController application;
    private RecyclerView recyclerView;
    private GuestBookPageEditAdapter adapter;
    /**
     * Host callbacks, set in onAttach and reset to null in onDetach; addPage's success callback
     * checks it for null before use.
     */
    private GuestBookListener listener;
    /* Data */
    private MemoryTemplate guestBook;
    /**
     * Id saved under "book_id" in onSaveInstanceState; loadGuestBook restores it but replaces it
     * with the current book's id whenever a current book exists.
     */
    private String bookId;
    private GuestBookManager guestBookManager;
    /* Views */
    private EllipsisTextView titleView;
    private ImageView moreButton;
    /**
     * Export task currently tracked; a new export and onDestroyView both cancel the previous one
     * before dropping the reference.
     */
    private SaveImagesTask imageSaveTask;

    /**
     * Page whose assignee is being picked in ChooseContactActivity; onActivityResult writes the
     * chosen number into it.
     */
    private Page pendingPage;

    /**
     * Callbacks the host activity must implement; onAttach throws ClassCastException otherwise.
     */
    public interface GuestBookListener {
        void onPageStatusChanged(Page page);
        void onInfo();
        void onInviteSent();
    }

    /**
     * Passes an empty argument bundle, since the book is read from GuestBookManager rather than
     * from arguments.
     */
    public static GuestBookFragment newInstance(){
        GuestBookFragment fragment = new GuestBookFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onRetryClick() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recycle_view, container, false);
        // Order matters here: setupToolbar creates titleView, which loadGuestBook writes the title
        // into, and initViews finds recyclerView and sets up the empty view that loadGuestBook
        // either hides or fills with an error.
        setupToolbar(inflater);
        initViews(view, container, inflater);
        loadGuestBook(savedInstanceState);
        setupEmptyView();
        return view;
    }

    private void setupEmptyView() {
    }

    /**
     * Uses the manager's current book rather than looking up the restored id, so after recreation
     * the list shows whatever book the manager holds.
     */
    private void loadGuestBook(Bundle savedInstanceState) {
        activity.setBannerType(0);
        if (savedInstanceState != null) {
            bookId = savedInstanceState.getString("book_id");
        }
        guestBookManager = GuestBookManager.getInstance(application);
        guestBook = guestBookManager.getCurrentBook();
        // With no current book the list is never set up, so adapter stays null and only the error
        // message is visible.
        if (guestBook != null) {
            titleView.setText(guestBook.getName());
            bookId = guestBook.getId();
            setupList();
        } else {
            showEmptyMessage(resources.getString(R.string.request_send_error));
        }
    }

    private void setupList() {
        hideEmptyView();
        setupRecycler();
    }

    private void initViews(View view, ViewGroup container, LayoutInflater inflater) {
        // Init empty view with retry
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // Registers this fragment as the retry listener for the empty view.
        initEmptyView(inflater, recyclerView, this);
        hideEmptyView();
    }

    private void setupRecycler() {
        recyclerView.setLayoutManager(new LinearLayoutManager(application));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration2(application, LinearLayoutManager.VERTICAL));
        // The fragment is passed as the PageEditListener, so row actions arrive in onDelete,
        // onEdit, onAddAssigned, onViewAssigned and the other holder callbacks.
        adapter = new GuestBookPageEditAdapter(application, guestBook.getPages(), this);
        recyclerView.setAdapter(adapter);
        setupAdapterListeners();
    }

    private void setupAdapterListeners() {
        // A row tap hands its Page to the host through onPageStatusChanged; long presses are
        // ignored.
        adapter.setListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object data) {
                listener.onPageStatusChanged((Page) data);
            }

            @Override
            public void onItemLongClick(View view, int position, Object data) {
            }
        });
        recyclerView.addOnScrollListener(application.createRecyclerScrollHelper(null));
    }

    /**
     * Inflates ab_detail as the activity's toolbar view, hides the search and agree controls,
     * shows the more button, and routes back and more through onClick.
     */
    private void setupToolbar(LayoutInflater inflater) {
        activity.setCustomViewToolBar(inflater.inflate(R.layout.ab_detail, null));
        View actionBar = activity.getToolbar();
        titleView = (EllipsisTextView) actionBar.findViewById(R.id.ab_title);
        ImageView backButton = (ImageView) actionBar.findViewById(R.id.ab_back_btn);
        ImageView searchButton = (ImageView) actionBar.findViewById(R.id.ab_search_btn);
        TextView agreeText = (TextView) actionBar.findViewById(R.id.ab_agree_text);
        moreButton = (ImageView) actionBar.findViewById(R.id.ab_more_btn);

        searchButton.setVisibility(View.GONE);
        agreeText.setVisibility(View.GONE);
        moreButton.setVisibility(View.VISIBLE);
        moreButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

    }



    /**
     * Single entry for menu popup picks, whose tags come from buildMenuItems, and for the alert
     * dialogs from confirmDeletePage and confirmDeleteBook, which are given this fragment, the
     * object and tag 136 or 137. Tag 615 only opens the book delete dialog; the actual delete runs
     * on tag 137 with the book as data.
     */
    @Override
    public void onViewItemSelected(View view, Object data, int tag) {
        switch (tag) {
            case 608:
                addPage();
                break;
            case 615:
                this.confirmDeleteBook(guestBook);
                break;
            case 136:
                this.deletePage((Page) data);
                break;
            case 137:
                this.deleteBook((MemoryTemplate) data);
                break;
            case 6011:
                listener.onInviteSent();
                break;
            case 6010:
                this.saveImagesToGallery();
                break;
            case 609:
                listener.onInfo();
                break;
            case 612:
                // Tag 612 sends state 1 and 613 sends state 5; updateBookState sets the book
                // public only for state 1.
                updateBookState(1);
                break;
            case 613:
                updateBookState(5);
                break;
            case 614:
                reportBook();
                break;
        }
    }

    /**
     * Builds the next page from the last page: same name and memory id, page number one past the
     * last, and position equal to the current count. For example, with pages numbered 1 to 3 at
     * positions 0 to 2, the new page gets number 4 and position 3, and its preview is the last
     * page's background path.
     */
    private void addPage() {
        ArrayList<Page> pages = guestBook.getPages();
        // A missing or empty list is an error because the last page is needed as the template.
        if (pages == null || pages.isEmpty()) {
            activity.showErrorRes(R.string.request_send_error);
            return;
        }
        // Caps a book at 50 pages; the same limit is formatted into the alert text.
        if (pages.size() >= 50) {
            String msg = String.format(resources.getString(R.string.guest_book_alert_max_pages),
                    50);
            activity.showMessageOnUi(msg, Toast.LENGTH_LONG);
            return;
        }
        Page lastPage = pages.get(pages.size() - 1);
        String preview = lastPage.getBackgroundInfo() != null ?
                lastPage.getBackgroundInfo().getPath() : null;
        Page newPage = new Page();
        newPage.setName(lastPage.getName());
        newPage.setPreview(preview);

        newPage.setMemoryId(lastPage.getMemoryId());
        newPage.setPageNumber(lastPage.getPageNumber() + 1);
        newPage.setPosition(pages.size());
        // New CommonInfo and BackgroundInfo objects are built from the last page's, so the new
        // page does not hold the same instances.
        newPage.setCommonInfo(new CommonInfo(lastPage.getCommonInfo()));
        newPage.setBackgroundInfo(new BackgroundInfo(lastPage.getBackgroundInfo()));
        activity.showLoadingDialogRes(null, R.string.waiting);
        guestBookManager.savePage(newPage, new GuestBookManager.SaveCallback() {
            @Override
            public void onSuccess(String msg) {
                activity.dismissLoadingDialog();
                // The page is added to the local list only after the server accepts it, so a
                // failed save leaves the list unchanged.
                guestBook.getPages().add(newPage);
                refreshPages();
                if (listener != null) listener.onPageStatusChanged(newPage);
            }

            @Override
            public void onError(String msg) {
                activity.dismissLoadingDialog();
                activity.showMessageOnUi(msg, Toast.LENGTH_LONG);
            }
        });
    }

    /**
     * Gives the adapter the current page list, redraws every row, and runs setupAdapterListeners
     * again.
     */
    private void refreshPages() {
        adapter.setPages(guestBook.getPages());
        adapter.notifyDataSetChanged();
        setupAdapterListeners();
    }

    /**
     * Sends processBook with the book id, page 0, code 3 and a last argument of 0; deletePage uses
     * the same code 3 with a page number and a last argument of 1.
     */
    private void deleteBook(MemoryTemplate book) {
        activity.showLoadingDialogRes(null, R.string.waiting);
        guestBookManager.processBook(
                book.getId(), 0,
                3,
                0, new GuestBookManager.SaveCallback() {
                    @Override
                    public void onSuccess(String msg) {
                        // On success, removes the matching book from the manager's cached list,
                        // comparing ids. The loop breaks right after the remove, so the for-each
                        // never goes on over the changed list.
                        if (guestBookManager.getBooks() != null) {
                            for (MemoryTemplate b : guestBookManager.getBooks()) {
                                if (b.getId() != null && b.getId().equals(book.getId())) {
                                    boolean delete = guestBookManager.getBooks().remove(b);
                                    Logger.info(TAG, "handleDeleteBook: " + delete);
                                    break;
                                }
                            }
                        }
                        activity.dismissLoadingDialog();
                        activity.showMessageOnUi(msg, Toast.LENGTH_LONG);
                        // Leaves the screen, since the book it showed is gone.
                        activity.onBackPressed();
                    }

                    @Override
                    public void onError(String msg) {
                        activity.dismissLoadingDialog();
                        activity.showMessageOnUi(msg, Toast.LENGTH_LONG);
                    }
                });
    }

    /**
     * The page is removed locally only in the success callback, and only when the book and its
     * page list still exist.
     */
    private void deletePage(Page page) {
        activity.showLoadingDialogRes(null, R.string.waiting);
        guestBookManager.processBook(page.getMemoryId(), page.getPageNumber(),
                3,
                1, new GuestBookManager.SaveCallback() {
                    @Override
                    public void onSuccess(String msg) {
                        activity.dismissLoadingDialog();
                        activity.showMessageOnUi(msg, Toast.LENGTH_LONG);
                        if (guestBook != null && guestBook.getPages() != null) {
                            // After the removal, positions are renumbered from 0 so they stay
                            // contiguous. For example, deleting position 1 of 0, 1, 2 moves the
                            // former position 2 to 1. Page numbers are left unchanged.
                            guestBook.getPages().remove(page);
                            int i = 0;
                            for (Page p : guestBook.getPages()) {
                                p.setPosition(i);
                                i++;
                            }
                            refreshPages();
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        activity.dismissLoadingDialog();
                        activity.showMessageOnUi(msg, Toast.LENGTH_LONG);
                    }
                });
    }

    /**
     * With no book or page list it shows an error and starts nothing; otherwise any earlier task
     * is cancelled, so only the newest export is tracked.
     */
    private void saveImagesToGallery() {
        if (guestBook == null || guestBook.getPages() == null) {
            activity.showErrorRes(R.string.request_send_error);
            return;
        }
        if (imageSaveTask != null) {
            imageSaveTask.cancel(true);
            imageSaveTask = null;
        }
        imageSaveTask = new SaveImagesTask();
        imageSaveTask.execute();
    }

    /**
     * Runs the export off the UI thread. onPreExecute shows the loading dialog, doInBackground
     * saves each preview image, and onPostExecute dismisses the dialog.
     */
    private class SaveImagesTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            //happen on ui thread
            activity.showLoadingDialogRes(null, R.string.waiting);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            //happen at background thread
            for (Page page : guestBook.getPages()) {
                // Pages without a preview are skipped. Preview paths are turned into full URLs by
                // DomainManager, and each bitmap is loaded synchronously because this already runs
                // on a worker thread.
                if (!TextUtils.isEmpty(page.getPreview())) {
                    String imagePath = DomainManager.getInstance(application).getFileUrlWithPath(page.getPreview());
                    Bitmap bitmap = ImageLoader.getInstance(application).loadBitmapSync(imagePath);
                    if (bitmap != null) {
                        // Each file is named from the current time in milliseconds, with a memory_
                        // prefix and a .jpg suffix.
                        String fileNameSave = "memory_" + System.currentTimeMillis() + ".jpg";
                        ImageManager.saveDownloadedSticker(
                                activity,
                                fileNameSave,
                                bitmap,
                                application);
                        // Recycles the bitmap right after saving, so its pixel memory is freed
                        // before the next page's image is loaded.
                        bitmap.recycle();
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void s) {
            super.onPostExecute(s);
            //happen on ui thread
            activity.dismissLoadingDialog();
        }
    }

    /**
     * Sends the given state for the whole book, page 0. On success, isPublic is set locally to 1
     * when the state is 1 and to 0 for any other state; a failure only shows the message.
     */
    private void updateBookState(int state) {
        activity.showLoadingDialogRes(null, R.string.waiting);
        guestBookManager.processBook(guestBook.getId(), 0, state, 0,
                new GuestBookManager.SaveCallback() {
                    @Override
                    public void onSuccess(String msg) {
                        activity.dismissLoadingDialog();
                        activity.showMessageOnUi(msg, Toast.LENGTH_LONG);
                        if (state == 1) {
                            guestBook.setIsPublic(1);
                        } else {
                            guestBook.setIsPublic(0);
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        activity.dismissLoadingDialog();
                        activity.showMessageOnUi(msg, Toast.LENGTH_LONG);
                    }
                });
    }

    /**
     * Sends code 4 for the whole book, page 0; no local data changes either way, and only the
     * returned message is shown.
     */
    private void reportBook() {
        activity.showLoadingDialogRes(null, R.string.waiting);
        guestBookManager.processBook(guestBook.getId(), 0,
                4, 0,
                new GuestBookManager.SaveCallback() {
                    @Override
                    public void onSuccess(String msg) {
                        activity.dismissLoadingDialog();
                        activity.showMessageOnUi(msg, Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onError(String msg) {
                        activity.dismissLoadingDialog();
                        activity.showMessageOnUi(msg, Toast.LENGTH_LONG);
                    }
                });
    }

    /**
     * Shows the confirm dialog with the book and tag 137, so deleteBook runs only after the user
     * confirms.
     */
    private void confirmDeleteBook(MemoryTemplate book) {
        String title = resources.getString(R.string.guest_book_title_delete);
        String ok = resources.getString(R.string.ok);
        String cancel = resources.getString(R.string.cancel);
        String content = resources.getString(R.string.guest_book_confirm_delete_book);
        PopupManager.getInstance().showAlertDialog(
                activity, title, content, ok, cancel, this,
                book, 137
        );
    }

    /**
     * Offers deletion only when the book has more than one page; otherwise it shows the last-page
     * alert and deletes nothing.
     */
    private void confirmDeletePage(Page page) {
        if (guestBook.getPages() != null && guestBook.getPages().size() > 1) {
            String title = resources.getString(R.string.guest_book_title_delete);
            String ok = resources.getString(R.string.ok);
            String cancel = resources.getString(R.string.cancel);
            String content = resources.getString(R.string.guest_book_confirm_delete_page);
            PopupManager.getInstance().showAlertDialog(
                    activity, title, content, ok, cancel, this,
                    page, 136
            );
        } else {
            activity.showErrorRes(R.string.guest_book_alert_delete_last_page);
        }
    }

    /**
     * Opens the menu anchored on the toolbar's more button, with this fragment receiving the picks
     * in onViewItemSelected.
     */
    private void showMoreMenu() {
        PopupManager.getInstance().showMenuPopup(moreButton, this, buildMenuItems());
    }

    /**
     * Each item carries the tag onViewItemSelected switches on: 608 create, 6011 preview, 6010
     * export, 609 info, 615 delete. They are added in the order create, preview, export, delete,
     * info, so delete appears above info.
     */
    public ArrayList<MenuItem> buildMenuItems() {
        MenuItem create = new MenuItem(resources.getString(R.string.guest_book_menu_create),
                -1,
                null,
                608);
        MenuItem preview = new MenuItem(resources.getString(R.string.guest_book_menu_preview),
                -1,
                null,
                6011);
        MenuItem export = new MenuItem(resources.getString(R.string.guest_book_menu_export),
                -1,
                null,
                6010);
        MenuItem info = new MenuItem(resources.getString(R.string.guest_book_menu_info),
                -1,
                null,
                609);
        MenuItem delete = new MenuItem(resources.getString(R.string.guest_book_menu_delete),
                -1,
                null,
                615);

        ArrayList<MenuItem> menuList = new ArrayList<>();
        menuList.add(create);
        menuList.add(preview);
        menuList.add(export);
        menuList.add(delete);
        menuList.add(info);
        return menuList;
    }

    /**
     * Caches the activity, the application and its resources, which onCreateView needs before any
     * view exists; if the host does not implement GuestBookListener, it logs and rethrows a
     * ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (GuestBookActivity) activity;
        application = (ApplicationController) activity.getApplicationContext();
        resources = application.getResources();
        try {
            listener = (GuestBookListener) activity;
        } catch (ClassCastException e) {
            Logger.error(TAG, "ClassCastException", e);
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Stores bookId before calling super, so the id is in the bundle that loadGuestBook later
     * reads.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("book_id", bookId);
        super.onSaveInstanceState(outState);
    }



    /**
     * Closes any open menu popup when the fragment stops.
     */
    @Override
    public void onStop() {
        PopupManager.getInstance().dismissMenuPopup();
        super.onStop();
    }

    /**
     * Deletion from a row always goes through confirmDeletePage, so both the single-page check and
     * the dialog apply.
     */
    @Override
    public void onDelete(Page page) {
        confirmDeletePage(page);
    }

    @Override
    public void onEdit(Page page) {
        listener.onPageStatusChanged(page);
    }

    @Override
    public void onShare(Page page) {
    }

    /**
     * Keeps the page in pendingPage and opens the contact chooser with request code 37, passing
     * the page's memory id and page number; onActivityResult matches the same code 37.
     */
    @Override
    public void onAddAssigned(Page page) {
        String bookId = page.getMemoryId();
        int pageId = page.getPageNumber();
        pendingPage = page;
        Intent intent = new Intent(activity, ChooseContactActivity.class);
        intent.putExtra("action_type", 37);
        intent.putExtra("guest_book_id", bookId);
        intent.putExtra("guest_book_page_id", pageId);
        startActivityForResult(intent, 37);
    }

    /**
     * Opens the user's own profile when the assigned number equals the session's user JID.
     * Otherwise, a saved contact with a number id gets type 1 and number_id; a known stranger gets
     * type 3 with name, phone and avatar; any other number gets type 1 with the raw number.
     */
    @Override
    public void onViewAssigned(Page page) {
        String number = page.getAssigned();
        LoginSession session = application.getAccountBusinessSafe();
        if (number != null && number.equals(session.getUserJid())) {
            NavigationHelper.openMyProfile(activity);
        } else {
            Intent intent = new Intent(activity, ContactDetailActivity.class);
            Bundle bundle = new Bundle();
            Contact entry = application.getContactBusiness().getContactFromNumber(number);
            if (entry != null && entry.getNumberId() != null) {
                bundle.putInt("CONTACT_DETAIL_TYPE", 1);
                bundle.putString("number_id", entry.getNumberId());
            } else {
                ContactEntity contactEntity = application.getStrangerManager().getStrangerFromNumber(number);
                if (contactEntity != null) {
                    bundle.putInt("CONTACT_DETAIL_TYPE", 3);
                    bundle.putString("name", contactEntity.getName());
                    bundle.putString("STRANGER_PHONE_NUMBER", contactEntity.getPhoneNumber());
                    bundle.putString("lc_avatar", contactEntity.getAvatar());
                } else {
                    bundle.putInt("CONTACT_DETAIL_TYPE", 1);
                    bundle.putString("number", number);
                }
            }
            intent.putExtras(bundle);
            activity.startActivityOptional(intent, true);
        }
    }

    /**
     * Resets the activity's for-result and visibility flags first. Then, only for request 37 with
     * non-null data, it writes the returned contact number into pendingPage and redraws the
     * adapter if one exists.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        activity.setActivityForResultFlag(false);
        activity.setAppVisible(false);
        Logger.info(TAG, "onActivityResult: " + requestCode + " -- " + resultCode);
        switch (requestCode) {
            case 37:
                if (data != null) {
                    String number = data.getStringExtra("contact_number");
                    if (pendingPage != null) {
                        pendingPage.setAssigned(number);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
        }
    }

    /**
     * Routes the toolbar buttons wired in setupToolbar: back goes to the activity's back handling,
     * and more opens the menu popup.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_back_btn:
                activity.onBackPressed();
                break;
            case R.id.ab_more_btn:
                showMoreMenu();
                break;
        }
    }

    /**
     * Opens the guide page in a web view through DomainManager.
     */
    @Override
    public void onGuide() {
        DomainManager.getInstance(application);
        DomainManager.openPaymentWebView(application, activity, "http://help.example/hdlb.html");
    }
    /**
     * Cancels a running export so it stops being tracked once the view is destroyed.
     */
    @Override
    public void onDestroyView() {
        if (imageSaveTask != null) {
            imageSaveTask.cancel(true);
            imageSaveTask = null;
        }
        super.onDestroyView();
    }

    /**
     * When the manager reports that a page was being edited, the flag is cleared and the list is
     * refreshed so edits made elsewhere show up.
     */
    @Override
    public void onResume() {
        if (guestBookManager.isPageEditing()) {
            guestBookManager.setPageEditing(false);
            refreshPages();
        }
        super.onResume();
    }
}
