/*
 * Shows a three-column grid of images for an ImageBrowserActivity, with a placeholder image when
 * the grid is empty. The fragment passes itself to its ImageViewerAdapter as the ItemDropListener.
 * A drop reported by the adapter is forwarded to the listener given through setImageListener,
 * after which the grid is redrawn and the empty state is updated. onAttach stores the activity and
 * onCreateView reads the application context from it, so attachment must come before the view is
 * built.
 */
package app.gallery;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.listener.ItemDropListener;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.ImageBrowserActivity;
import com.jalrolix.mocha.adapter.feedback.ImageSpacingDecoration;
import com.jalrolix.mocha.adapter.imagebrowser.ImageViewerAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.image.ImageAlbum;
import com.jalrolix.mocha.helper.image.ImageInfo;

public class ImageDirectoryFragment extends Fragment implements ItemDropListener {

    private static String TAG = ImageDirectoryFragment.class.getSimpleName();

    private ItemDropListener listener;
    private ImageBrowserActivity activity;
    private RecyclerView recyclerView;
    private ImageViewerAdapter directoryAdapter;
    private ImageView emptyImage;

    private ApplicationController controller;

    /**
     * Depends on directoryAdapter and emptyImage from setupRecyclerView. A count of 0 shows the
     * placeholder; any other count hides it.
     */
    private void updateEmptyState() {
        if (directoryAdapter.getItemCount() == 0) {
            emptyImage.setVisibility(View.VISIBLE);
        } else {
            emptyImage.setVisibility(View.GONE);
        }
    }

    private void setupRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.recyclerview_directory);
        GridLayoutManager layoutManager = new GridLayoutManager(controller, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new ImageSpacingDecoration(10, false, 3));

        // Passing this as the listener routes the adapter's drop events back through
        // onItemDropping.
        directoryAdapter = new ImageViewerAdapter(activity, this);
        recyclerView.setAdapter(directoryAdapter);

        emptyImage = view.findViewById(R.id.imgNoMedia);
    }

    @Override
    public void onItemDropping(ImageAlbum imageAlbum, ImageInfo imageInfo, int pos) {
        // The album passed on is the activity's current album, not the imageAlbum argument. With
        // no listener set, only the redraw and empty-state update happen.
        if (listener != null) listener.onItemDropping(activity.getCurrentAlbum(), imageInfo, pos);
        if (directoryAdapter != null) directoryAdapter.notifyDataSetChanged();
        updateEmptyState();
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        // The cast throws if the host is not an ImageBrowserActivity.
        this.activity = (ImageBrowserActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(TAG, "onCreate ImageViewerFragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_directory_viewer, container, false);
        controller = (ApplicationController) activity.getApplicationContext();
        setupRecyclerView(view);
        updateEmptyState();
        return view;
    }

    /**
     * May be called with null; onItemDropping checks for it before forwarding.
     */
    public void setImageListener(ItemDropListener listener) {
        this.listener = listener;
    }
}
