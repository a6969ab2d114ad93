/*
 * Shows a three-column grid of profile images and opens the image viewer at the tapped position.
 * The list, title and jid come from the saved state, or else from the intent extras set by
 * startWithImages; with no list, the images come from the call business data manager. When title
 * and jid are both empty the screen shows the current user's own images: the header shows the
 * my_image string, the adapter gets its last flag as true, and taps open the viewer with the
 * logged-in user's name and jid.
 */
package com.jalrolix.mocha.v5;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import app.chat.ProfileImageManager;
import app.chat.SessionManager;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.adapter.feedback.ImageSpacingDecoration;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ImageProfile;
import com.jalrolix.mocha.helper.FeedItemHelper;
import com.jalrolix.mocha.v5.adapter.ImageViewerAdapter;

import java.util.ArrayList;

public class ListImageProfileActivity extends BaseSlidingFragmentActivity {
    @BindView(R.id.recyclerViewListImage)
    RecyclerView recyclerView;
    @BindView(R.id.txtTitleToolbar)
    AppCompatTextView tvTitle;
    @BindView(R.id.icBackToolbar)
    AppCompatImageView icBack;

    String title = "";
    String jid = "";

    private FeedItemHelper imageHelper;

    private ArrayList<ImageProfile> imageProfiles;

    private ImageViewerAdapter adapter;

    private Unbinder unbinder;
    private ProfileImageManager dataManager;
    private SessionManager userManager;

    /**
     * Starts with no extras, so the screen falls back to the data manager's images and the current
     * user's own-profile mode.
     */
    public static void start(final BaseSlidingFragmentActivity from) {
        from.startActivity(new Intent(from, ListImageProfileActivity.class));
    }

    /**
     * The extra keys here must match those read in onCreate and written in onSaveInstanceState.
     */
    public static void startWithImages(final BaseSlidingFragmentActivity from, final ArrayList<ImageProfile> imageProfileArrayList, String title, String jid) {
        Intent intent = new Intent(from, ListImageProfileActivity.class);
        intent.putExtra("list_image_profile_key", imageProfileArrayList);
        intent.putExtra("title_key", title);
        intent.putExtra("jid_key", jid);
        from.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataManager = ApplicationController.getInstance().getCallBusiness();
        userManager = ApplicationController.getInstance().getAccountBusinessSafe();
        // The layout must be set before ButterKnife.bind, which looks up the three bound views in
        // it.
        setContentView(R.layout.fragment_list_image);
        unbinder = ButterKnife.bind(this);

        // Saved state takes priority over the intent, so a recreated activity keeps the list and
        // labels it showed.
        if (savedInstanceState != null) {
            imageProfiles = (ArrayList<ImageProfile>) savedInstanceState.getSerializable("list_image_profile_key");
            title = savedInstanceState.getString("title_key");
            jid = savedInstanceState.getString("jid_key");
        } else if (getIntent() != null) {
            imageProfiles = (ArrayList<ImageProfile>) getIntent().getSerializableExtra("list_image_profile_key");
            title = getIntent().getStringExtra("title_key");
            jid = getIntent().getStringExtra("jid_key");
        }

        // An empty list counts as no list, so a caller passing an empty list still sees the data
        // manager's images.
        if (imageProfiles == null || imageProfiles.isEmpty()) {
            imageProfiles = dataManager.getImageProfiles();
        }

        // The title is used if set, else the jid, else the my_image string; for example, an empty
        // title with jid abc shows abc.
        if (TextUtils.isEmpty(title)) {
            if (TextUtils.isEmpty(jid)) {
                tvTitle.setText(R.string.my_image);
            } else {
                tvTitle.setText(jid);
            }
        } else {
            tvTitle.setText(title);
        }

        icBack.setOnClickListener(this::onBackClicked);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new ImageSpacingDecoration(10, false, 3));
        // The last argument is true only in own-profile mode, when title and jid are both empty.
        adapter = new ImageViewerAdapter(imageProfiles, this, dataManager, TextUtils.isEmpty(title) && TextUtils.isEmpty(jid));
        adapter.setListener(this::openImageAt);
        recyclerView.setAdapter(adapter);

    }

    private void openImageAt(int pos) {
        // Created on the first tap and reused for later ones.
        if (imageHelper == null) {
            imageHelper = new FeedItemHelper(this);
        }
        // With a title or jid, the passed list and jid are opened. Otherwise the current user's name and
        // jid are used with a null list.
        if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(jid)) {
            imageHelper.openFeedImages(TextUtils.isEmpty(title) ? jid : title, jid, imageProfiles, pos, "profile_album", -1);
        } else {
            imageHelper.openFeedImages(userManager.getUser().getName(), userManager.getUserJid(), null, pos, "profile_album", -1);
        }
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the list from the intent rather than imageProfiles, so a list loaded from the
        // data manager is not saved and is fetched again after recreation.
        outState.putSerializable("list_image_profile_key", getIntent() != null ? getIntent().getSerializableExtra("list_image_profile_key") : null);
        outState.putString("title_key", title);
        outState.putString("jid_key", jid);
    }

    @Override
    protected void onDestroy() {
        // Clears the three bound view fields; the binding throws if it is unbound a second time.
        unbinder.unbind();
        unbinder = null;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the adapter's items each time the activity resumes, including right after
        // onCreate.
        if (adapter != null) {
            adapter.updateItems();
        }
    }
}
