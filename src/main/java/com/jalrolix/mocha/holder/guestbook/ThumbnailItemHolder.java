/*
 * Shows one template preview image in a grid cell the size of ThumbnailHolder's, but with no
 * caption, because the name view is hidden on every bind. The image is loaded from the preview
 * path turned into a URL, with a progress indicator shown from the start until success or failure.
 */
package com.jalrolix.mocha.holder.guestbook;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.GlideException;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.memorytemplate.TemplatePreview;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.helper.image.ImageLoader;
import com.jalrolix.mocha.holder.ClickableViewHolder;
import com.jalrolix.mocha.ui.ProgressLoading;
import com.jalrolix.mocha.ui.imageload.ImageLoadHelper;

public class ThumbnailItemHolder extends ClickableViewHolder {

    private Context context;

    private ImageView image;
    private TextView nameText;
    private ProgressLoading progressLoading;
    private TemplatePreview item;

    private ApplicationController appController;
    private int width;

    public ThumbnailItemHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        appController = (ApplicationController) context.getApplicationContext();
        context.getResources();

        image = itemView.findViewById(R.id.background_item);
        nameText = itemView.findViewById(R.id.background_item_name);
        progressLoading = itemView.findViewById(R.id.progress_loading_img);

        // Only the image is sized; the name view keeps its layout width, since it is hidden
        // anyway.
        width = appController.getScreenShortSide();

        ViewGroup.LayoutParams itemParams = image.getLayoutParams();
        //noinspection SuspiciousNameCombination
        itemParams.width = width / 3;
        // With a 1440 px short side the width is 480, and the height 480 × 1.6802 = 806.496 is
        // stored as 806.
        itemParams.height = (int) (itemParams.width * 1.6802f);
    }

    @Override
    public void bind(Object item) {
        this.item = (TemplatePreview) item;
        // Hidden on every bind, so no caption appears even in a recycled cell.
        nameText.setVisibility(View.GONE);

        String imageUrl = DomainManager.getInstance(context).getFileUrlWithPath(this.item.getPreview());
        ImageLoader.getInstance(context).displayImageWithListener(image, imageUrl, new ImageLoadHelper.ImageLoadCallback() {
            @Override
            public void onLoadStart() {
                // Visible while loading; both failure and success hide it.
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
}
