/*
 * Shows a background choice as an image cell sized like the other grid holders but slightly
 * narrower, because a margin is taken off the screen's short side before it is split into thirds.
 * bind loads the background's path as the image, with a progress indicator shown while the load
 * runs.
 */
package com.jalrolix.mocha.holder.guestbook;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.GlideException;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.memorytemplate.BackgroundInfo;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.helper.image.ImageLoader;
import com.jalrolix.mocha.holder.ClickableViewHolder;
import com.jalrolix.mocha.ui.ProgressLoading;
import com.jalrolix.mocha.ui.imageload.ImageLoadHelper;

public class BannerHolder extends ClickableViewHolder {

    private Context context;
    private BackgroundInfo item;

    private ImageView image;
    private ProgressLoading progressLoading;

    private Resources resources;
    private ApplicationController appController;
    private int width;

    public BannerHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        appController = (ApplicationController) context.getApplicationContext();
        resources = context.getResources();

        image = itemView.findViewById(R.id.background_item);
        progressLoading = itemView.findViewById(R.id.progress_loading_img);

        width = appController.getScreenShortSide();
        // Example: with a 1080 px short side and a 60 px margin, 1020 remains; a third is 340, and
        // the height 340 × 1.6802 = 571.268 is stored as 571.
        width -= resources.getDimensionPixelSize(R.dimen.margin_more_content_23);

        ViewGroup.LayoutParams params = image.getLayoutParams();
        params.width = width / 3;
        params.height = (int) (params.width * 1.6802f);
    }

    @Override
    public void bind(Object item) {
        this.item = (BackgroundInfo) item;
        // The image source is the background's path, not a preview field as in the page holders.
        String imageUrl = DomainManager.getInstance(context).getFileUrlWithPath(this.item.getPath());
        ImageLoader.getInstance(context).displayImageWithListener(image, imageUrl, new ImageLoadHelper.ImageLoadCallback() {
            @Override
            public void onLoadStart() {
                // Visible while loading; both outcomes hide it again.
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
