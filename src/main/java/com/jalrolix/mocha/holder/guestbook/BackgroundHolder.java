/*
 * Shows one guest book page as a grid cell: a preview image with the page owner's name under it.
 * The constructor sizes the cell once from the screen's short side. bind fills the cell for each
 * page and loads the preview from a file URL, with a progress indicator visible until the load
 * succeeds or fails.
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
import com.jalrolix.mocha.database.model.memorytemplate.Page;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.helper.image.ImageLoader;
import com.jalrolix.mocha.holder.ClickableViewHolder;
import com.jalrolix.mocha.ui.ProgressLoading;
import com.jalrolix.mocha.ui.imageload.ImageLoadHelper;

public class BackgroundHolder extends ClickableViewHolder {

    private Context context;
    private Page page;

    private ImageView image;
    private TextView nameText;
    private ProgressLoading progressLoading;

    private ApplicationController appController;
    private int width;

    public BackgroundHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        appController = (ApplicationController) context.getApplicationContext();
        context.getResources();

        image = itemView.findViewById(R.id.background_item);
        nameText = itemView.findViewById(R.id.background_item_name);
        progressLoading = itemView.findViewById(R.id.progress_loading_img);

        // Cell width is a third of the short side; integer division drops any remainder, so 1081
        // px gives 360.
        width = appController.getScreenShortSide();
        // The name text gets the same width as the image so the label lines up under it.
        nameText.getLayoutParams().width = width / 3;

        ViewGroup.LayoutParams itemParams = image.getLayoutParams();
        //noinspection SuspiciousNameCombination
        itemParams.width = width / 3;
        // Height is 1.6802 times the width, truncated: a 1080 px short side gives width 360 and
        // height 604.872, stored as 604.
        itemParams.height = (int) (itemParams.width * 1.6802f);
    }

    @Override
    public void bind(Object item) {
        page = (Page) item;
        nameText.setText(page.getOwnerName());

        // The page's preview path is turned into a full file URL before loading.
        String imageUrl = DomainManager.getInstance(context).getFileUrlWithPath(page.getPreview());
        ImageLoader.getInstance(context).displayImageWithListener(image, imageUrl, new ImageLoadHelper.ImageLoadCallback() {
            @Override
            public void onLoadStart() {
                // The spinner shows from the start of the load, and both the failure and the
                // success callback hide it again.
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
