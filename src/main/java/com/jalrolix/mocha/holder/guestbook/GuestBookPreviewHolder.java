/*
 * Shows one guest book page's preview image in a holder that builds its own view through
 * createView, unlike the other holders in this package, which receive a ready item view.
 * createView inflates the layout and keeps its views, so it must run before bind, because bind's
 * image load writes to them. bind stores the page and starts the load, with a progress indicator
 * shown until the load ends.
 */
package com.jalrolix.mocha.holder.guestbook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.util.Logger;

import com.android.editor.sticker.utils.PreviewImageView;
import com.bumptech.glide.load.engine.GlideException;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.database.model.memorytemplate.Page;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.helper.image.ImageLoader;
import com.jalrolix.mocha.holder.BaseHolder;
import com.jalrolix.mocha.ui.ProgressLoading;
import com.jalrolix.mocha.ui.imageload.ImageLoadHelper;

public class GuestBookPreviewHolder extends BaseHolder {
    private static final String TAG = "g";
    private Context context;
    private PreviewImageView previewImage;
    private ProgressLoading progressLoading;

    private Page page;

    /**
     * No view exists yet; previewImage and progressLoading stay null until createView runs.
     */
    public GuestBookPreviewHolder(Context context) {
        this.context = context;
    }

    private void loadPreview() {
        // Logs a fixed message on every load.
        Logger.log(TAG, "drawHolderDetail");
        String imageUrl = DomainManager.getInstance(context).getFileUrlWithPath(page.getPreview());
        ImageLoader.getInstance(context).displayImageWithListener(previewImage, imageUrl, new ImageLoadHelper.ImageLoadCallback() {
            @Override
            public void onLoadStart() {
                progressLoading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadFailed(GlideException e) {
                progressLoading.setVisibility(View.GONE);
            }

            @Override
            public void onLoadSuccess() {
                progressLoading.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public void createView(ViewGroup parent, View convertView, int position, LayoutInflater inflater) {
        // A new view is inflated on every call; the convertView argument is overwritten, not
        // reused.
        convertView = inflater.inflate(R.layout.holder_guest_book_preview, parent, false);
        previewImage = convertView.findViewById(R.id.holder_guest_book_preview_image);
        progressLoading = convertView.findViewById(R.id.progress_loading_img);
        // Tagging the view with this holder lets callers get the holder back from the view.
        convertView.setTag(this);
        attachView(convertView);
    }

    @Override
    public void bind(Object item) {
        page = (Page) item;
        loadPreview();
    }
}
