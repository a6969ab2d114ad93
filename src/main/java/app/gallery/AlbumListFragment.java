/*
 * Shows one album's images in a three-column grid inside an AlbumViewActivity and opens a tapped
 * image through FeedItemHelper. The album name, owner number and image list arrive as arguments
 * built by newInstance. When the owner number matches the signed-in account, onCreate and every
 * onResume take the list from the application's call business instead of the arguments. onAttach
 * must run first, because it sets the activity, application and helper that all later steps read.
 * onCreateView builds the grid, then the toolbar title, then calls refreshAdapter, and an OK
 * result for request code 1 replaces the list.
 */
package app.gallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.listener.TagMarker;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.AlbumViewActivity;
import com.jalrolix.mocha.adapter.AlbumImageAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ImageProfile;
import com.jalrolix.mocha.helper.FeedItemHelper;
import com.jalrolix.mocha.helper.ListenerHub;
import com.jalrolix.mocha.ui.ItemClickListener;

import java.util.ArrayList;

public class AlbumListFragment extends Fragment {

    private static final String TAG = AlbumListFragment.class.getSimpleName();
    /**
     * Created lazily in onResume and cleared in onDetach, so a fragment attached again gets a new
     * Handler.
     */
    private Handler handler;
    private View rootView;
    private AlbumViewActivity activity;
    private ArrayList<ImageProfile> images;
    private ApplicationController application;
    private RecyclerView recyclerView;
    private FeedItemHelper albumHelper;
    private AlbumImageAdapter adapter;
    private String albumName;
    private String msisdn;
    private TagMarker imageListener;

    TextView titleView;

    /**
     * Needs titleView and adapter, so it only works after setupTitle and setupRecyclerView have
     * run. A null or empty list closes the whole activity rather than showing an empty grid, and
     * this also happens on a configuration change.
     */
    private void refreshAdapter() {
        titleView.setText(albumName);
        if (images == null || images.isEmpty()) {
            activity.finish();
            return;
        }
        adapter.setImages(images);
        adapter.notifyDataSetChanged();
    }

    private void setupRecyclerView() {
        recyclerView = rootView.findViewById(R.id.recycler_view);

        // Three columns; the application is used as the layout manager's context.
        GridLayoutManager layoutManager = new GridLayoutManager(application,3);
        recyclerView.setLayoutManager(layoutManager);
        // Compares the account's number to the album's number. A null msisdn here yields false, so
        // the viewer is then treated as not the owner.
        boolean isOwner = application.getAccountBusinessSafe().getMsisdn().equals(msisdn);
        // The adapter starts with whatever list onCreate loaded; refreshAdapter and onResume later
        // replace it through setImages.
        adapter = new AlbumImageAdapter(images, (ApplicationController) activity.getApplication(),isOwner);
        recyclerView.setAdapter(adapter);
        adapter.setListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object object) {
                openImage(position);
            }

            @Override
            public void onItemLongClick(View view, int position, Object object) {

            }
        });
    }

    public AlbumListFragment(){}
    /**
     * The keys "name", "msisdn" and "list_image" must match the ones read back in onCreate. The
     * list is stored as a Serializable.
     */
    public static AlbumListFragment newInstance(String albumName, String msisdn, ArrayList<ImageProfile> images){
        AlbumListFragment albumListFragment = new AlbumListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("name",albumName);
        bundle.putString("msisdn",msisdn);
        bundle.putSerializable("list_image",images);
        albumListFragment.setArguments(bundle);
        return albumListFragment;
    }

    /**
     * An anonymous TagMarker with no members. The same instance must be used in onResume and
     * onPause so that adding and removing the cover listener refer to one object.
     */
    private void initImageListener() {
        imageListener = new TagMarker() {
        };
    }

    private void setupTitle() {
        titleView = (TextView) activity.getToolbarView()
                .findViewById(R.id.ab_title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(albumName);
    }

    /**
     * For the owner the list passed is null; for other users the local list is passed. position is
     * the adapter position of the tapped cell, and nothing happens when the list is null or empty.
     */
    private void openImage(int position){
        if (images == null || images.isEmpty()) {
            return;
        }
        if(msisdn.equals(application.getAccountBusinessSafe().getMsisdn())) {
            albumHelper.openFeedImages(albumName, msisdn, null, position, "profile_album", -1);
        }else {
            albumHelper.openFeedImages(albumName, msisdn,images, position, "profile_album", -1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug(TAG, "Flag 1" + resultCode);
        // Only an OK result with request code 1 is handled. The new list comes from the "data"
        // Serializable extra and replaces the field, so later refreshes use it.
        if(resultCode == Activity.RESULT_OK){
            Logger.debug(TAG, "Flag 2");
            if(requestCode == 1){
                Logger.debug(TAG, "Flag 3");
                ArrayList<ImageProfile> imageProfiles = (ArrayList<ImageProfile>) data.getSerializableExtra("data");
                images = imageProfiles;

                if (adapter == null) {
                    refreshAdapter();
                } else {
                    adapter.setImages(imageProfiles);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws if the host activity is not an AlbumViewActivity.
        activity = (AlbumViewActivity) getActivity();
        albumHelper = new FeedItemHelper(activity);
        application = (ApplicationController) activity.getApplication();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.debug(TAG, "onConfigurationChanged");
        refreshAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            albumName = b.getString("name");
            msisdn = b.getString("msisdn");
            // The null check keeps a missing "msisdn" argument from failing here. The owner's list
            // is read live from the call business, so the argument list is only used for other
            // users.
            if (msisdn != null && msisdn.equals(application.getAccountBusinessSafe().getMsisdn())) {
                images = application.getCallBusiness().getImageProfiles();
            } else {
                images = (ArrayList<ImageProfile>) b.getSerializable("list_image");
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_recycle_view, container, false);
        setupRecyclerView();
        setupTitle();
        initImageListener();
        refreshAdapter();
        return rootView;
    }
    @Override
    public void onDetach() {
        super.onDetach();
        handler = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.debug(TAG, "onPause");
        ListenerHub.getInstance().removeCoverListener(imageListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (handler == null) {
            handler = new Handler();
        }
        // Registered on every resume and removed in onPause, so the listener is active only while
        // the fragment is resumed.
        ListenerHub.getInstance().addCoverListener(imageListener);
        // Reloading on each resume lets the owner's grid show changes made elsewhere while this
        // fragment was paused.
        if (msisdn.equals(application.getAccountBusinessSafe().getMsisdn())) {
            images = application.getCallBusiness().getImageProfiles();
            if (adapter == null) {
                refreshAdapter();
            } else {
                adapter.setImages(images);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
