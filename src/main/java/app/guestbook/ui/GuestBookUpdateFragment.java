/*
 * Edits the settings of the guest book that GuestBookManager currently holds: its name, class,
 * song and public flag. When the view is created it fills the form from that book. If there is no
 * such book, it shows an error and leaves after a second. The song picker loads the song list
 * through the manager on first use and hands the choice back through onItemSelected. Pressing
 * update compares the form with the held book and either saves through the manager and goes back,
 * or goes straight back when hasDataChanged finds no change.
 */
package app.guestbook.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.GuestBookActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.memorytemplate.MemoryTemplate;
import com.jalrolix.mocha.database.model.memorytemplate.Song;
import com.jalrolix.mocha.helper.UiUtils;
import com.jalrolix.mocha.helper.api.GuestBookManager;
import com.jalrolix.mocha.ui.EllipsisTextView;
import com.jalrolix.mocha.ui.guestbook.GuestBookListDialog;

public class GuestBookUpdateFragment extends Fragment implements View.OnClickListener, GuestBookListDialog.ListDialogCallback {
    private static final String TAG = GuestBookMainFragment.class.getSimpleName();
    private ApplicationController appController;
    private Resources resources;
    /**
     * Bound to the looper of the thread that constructs the fragment; used only for the delayed
     * back press when no book is held.
     */
    private Handler handler = new Handler();
    private GuestBookActivity activity;
    private EditText nameInput;
    private EditText classInput;
    private TextView musicLabel;
    private View musicLayout;
    private View privateLayout;
    private ImageView privateCheckbox;
    private Button updateButton;
    /**
     * Song chosen for the book. It starts as the book's own song in bindGuestBook, is replaced by
     * onItemSelected, and is the value submitUpdate sends.
     */
    private Song music;
    private GuestBookManager guestBookHelper;

    private EllipsisTextView titleView;

    /**
     * Id of the edited book, written to the saved state. After a restore it is replaced by the
     * held book's id whenever the manager still has a current book.
     */
    private String bookId;
    private MemoryTemplate guestBook;

    public GuestBookUpdateFragment() {
        // Required empty public constructor
    }

    /**
     * Replaces the activity toolbar with a title-and-back layout. It needs activity and resources,
     * which are set in onAttach, so it may only run after attach.
     */
    private void setupToolbar(LayoutInflater layoutInflater) {
        activity.setCustomViewToolBar(layoutInflater.inflate(R.layout.ab_detail_no_action, null));
        View toolBarView = activity.getToolbar();
        titleView = toolBarView.findViewById(R.id.ab_title);
        titleView.setText(resources.getString(R.string.guest_book_setting_title));
        ImageView backButton = toolBarView.findViewById(R.id.ab_back_btn);
        backButton.setOnClickListener(this);
    }

    /**
     * Only looks up views in the inflated layout; container and inflater are not used.
     */
    private void findViews(View view, ViewGroup container, LayoutInflater inflater) {
        nameInput = view.findViewById(R.id.guest_book_update_name);
        classInput = view.findViewById(R.id.guest_book_update_class);
        musicLabel = view.findViewById(R.id.guest_book_update_music_song);
        musicLayout = view.findViewById(R.id.guest_book_update_music);
        privateLayout = view.findViewById(R.id.guest_book_update_private);
        privateCheckbox = (ImageView) view.findViewById(R.id.guest_book_update_private_checkbox);
        updateButton = view.findViewById(R.id.guest_book_update_button);
    }

    private void setupListeners() {
        updateButton.setOnClickListener(this);
        musicLayout.setOnClickListener(this);
        privateLayout.setOnClickListener(this);
        // Keeps the update button enabled only while the name field holds at least one character.
        // Whitespace counts as text here; the trimming happens later, in submitUpdate.
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(TextUtils.isEmpty(s)) {
                    updateButton.setEnabled(false);
                }else{
                    updateButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Passes banner type 0 to the activity for this screen. The saved book id is read first but is
     * overwritten by the manager's current book when one exists, and the form is filled only from
     * that current book.
     */
    private void loadGuestBook(Bundle savedInstanceState) {
        activity.setBannerType(0);
        if(savedInstanceState != null) {
            bookId = savedInstanceState.getString("book_id");
        }
        guestBookHelper = GuestBookManager.getInstance(appController);
        guestBook = guestBookHelper.getCurrentBook();
        if(guestBook != null) {
            bookId = guestBook.getId();
            bindGuestBook();
        }else{
            activity.showErrorRes(R.string.request_send_error);
            // With no book to edit, the error is shown at once and the back press is posted 1000
            // ms later rather than run immediately.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.onBackPressed();
                }
            }, 1000);
        }
    }

    /**
     * Copies the held book into the form. A missing song shows as an empty label, and any non-zero
     * public flag marks the checkbox selected, so 1 and 2 both select it.
     */
    private void bindGuestBook() {
        music = guestBook.getSong();
        if(music != null) {
            musicLabel.setText(music.getName());
        }else{
            musicLabel.setText("");
        }
        nameInput.setText(guestBook.getName());
        classInput.setText(guestBook.getCategory());
        if(guestBook.getIsPublic() == 0) {
            privateCheckbox.setSelected(false);
        }else{
            privateCheckbox.setSelected(true);
        }
    }

    /**
     * Sets an empty argument bundle; the book to edit comes from the manager, not from arguments.
     */
    public static GuestBookUpdateFragment newInstance() {
        GuestBookUpdateFragment fragment = new GuestBookUpdateFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Casts the host to GuestBookActivity, so attaching to any other activity throws
     * ClassCastException here.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (GuestBookActivity) activity;
        this.appController = (ApplicationController) activity.getApplicationContext();
        this.resources = appController.getResources();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_back_btn:
                activity.onBackPressed();
                break;
            case R.id.guest_book_update_music:
                showMusicPicker();
                break;
            case R.id.guest_book_update_private:
                // Only toggles the checkbox state. Nothing is saved until the update button is
                // pressed and submitUpdate reads this state.
                privateCheckbox.setSelected(!privateCheckbox.isSelected());
                break;
            case R.id.guest_book_update_button:
                submitUpdate();
                break;
        }
    }

    /**
     * Loads the song list through the manager only when its cached list is empty, behind a loading
     * dialog. Otherwise the list dialog opens at once with the cached list. Each choice comes back
     * through onItemSelected.
     */
    private void showMusicPicker() {
        if(guestBookHelper.getMusics().isEmpty()) {
            activity.showLoadingDialogRes(null, R.string.waiting);
            guestBookHelper.loadMusics(new GuestBookManager.EmptyResultCallback() {
                @Override
                public void onSuccess() {
                    activity.dismissLoadingDialog();
                    // Once the screen has gone there is no fragment manager to show the list in;
                    // the loaded songs stay for the next open.
                    if (isAdded()) {
                        GuestBookListDialog.newInstance(guestBookHelper.getMusics(), GuestBookUpdateFragment.this)
                                .show(getFragmentManager(), TAG);
                    }
                }

                @Override
                public void onError(int code) {
                    // On failure no list dialog opens; the next tap checks the cache again and
                    // retries if it is still empty.
                    activity.dismissLoadingDialog();
                    activity.showErrorRes(R.string.request_send_error);
                }
            });
        }else{
            GuestBookListDialog.newInstance(guestBookHelper.getMusics(), this).show(getFragmentManager(), TAG);
        }
    }

    /**
     * Called by the list dialog. It replaces the pending song and its label but saves nothing yet.
     */
    @Override
    public void onItemSelected(Song music) {
        Logger.debug(TAG, "onMusicSelected: "+music.toString());
        this.music = music;
        musicLabel.setText(music.getName());
    }

    /**
     * A selected checkbox becomes 1 and a cleared one 0, the same scale bindGuestBook reads from
     * getIsPublic. Name and class are trimmed before they are compared and sent.
     */
    private void submitUpdate() {
        String name = nameInput.getText().toString().trim();
        String className = classInput.getText().toString().trim();
        int privated = privateCheckbox.isSelected() ? 1 : 0;
        if(hasDataChanged(name, className, privated, music)) {
            activity.showLoadingDialogRes(null, R.string.waiting);
            // Sends the book's existing id and status together with the edited fields; both
            // callbacks close the loading dialog.
            guestBookHelper.saveBookInfo(guestBook.getId(), guestBook.getStatus(), name, className, music, privated,
                new GuestBookManager.SaveCallback() {
                @Override
                public void onSuccess(String message) {
                    activity.dismissLoadingDialog();
                    activity.showMessageOnUi(message, 1);
                    // After a successful save, the held book is passed to the manager's list
                    // update before the screen closes.
                    guestBookHelper.updateBookInList(guestBook, false);
                    activity.onBackPressed();
                }

                @Override
                public void onError(String message) {
                    activity.dismissLoadingDialog();
                    // On failure the message is shown and the form stays open with its edits, so
                    // the user can press update again.
                    activity.showMessageOnUi(message, 1);
                }
            });
        }else{
            Logger.debug(TAG, "handleUpdateInfo no data changed");
            activity.onBackPressed();
        }
    }

    /**
     * Returns false when no book is held, which makes submitUpdate just go back.
     */
    private boolean hasDataChanged(String name, String className, int privated, Song music) {
        if(guestBook == null) {
            return false;
        }
        // A null song counts as a change; otherwise the two songs are compared with Song.equals.
        if(music == null || !music.equals(guestBook.getSong())) {
            return true;
        }
        // Compares the 0 or 1 from the checkbox directly with the stored value, so a stored 2
        // always differs.
        if(privated != guestBook.getIsPublic()) {
            return true;
        }
        if(!TextUtils.isEmpty(name) || !TextUtils.isEmpty(guestBook.getName()) || !name.equals(guestBook.getName())) {
            return true;
        }

        if(!TextUtils.isEmpty(className) || !TextUtils.isEmpty(guestBook.getCategory())
                || !className.equals(guestBook.getCategory())) {
            return true;
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Views are found before loadGuestBook because bindGuestBook writes to them. The text
        // watcher is added after it, so filling the name field does not run the watcher, and the
        // button keeps its layout state until the first edit.
        View rootView = inflater.inflate(R.layout.fragment_guest_book_update_info, container, false);
        setupToolbar(inflater);
        findViews(rootView, container, inflater);
        loadGuestBook(savedInstanceState);
        setupListeners();
        UiUtils.setupHideKeyboardOnTouch(rootView, activity);
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves only the book id; the form contents are not stored here.
        outState.putString("book_id", bookId);
        super.onSaveInstanceState(outState);
    }
}
