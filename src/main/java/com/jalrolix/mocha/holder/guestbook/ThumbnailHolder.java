/*
 * Shows one memory template as a grid cell with its preview image and its name, sized like
 * BackgroundHolder: a third of the screen's short side wide, and 1.6802 times that tall. bind logs
 * and shows the template name, then loads its preview from a file URL, with a progress indicator
 * up until the load succeeds or fails.
 */
package com.jalrolix.mocha.holder.guestbook;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.Logger;

import com.bumptech.glide.load.engine.GlideException;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.memorytemplate.MemoryTemplate;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.helper.image.ImageLoader;
import com.jalrolix.mocha.holder.ClickableViewHolder;
import com.jalrolix.mocha.ui.ProgressLoading;
import com.jalrolix.mocha.ui.imageload.ImageLoadHelper;

public class ThumbnailHolder extends ClickableViewHolder {

    private static final String TAG = "com.jalrolix.mocha.holder.x.d";

    private Context context;

    private ImageView image;
    private TextView nameText;
    private ProgressLoading progressLoading;
    private MemoryTemplate item;

    private ApplicationController appController;
    private int width;

    public ThumbnailHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        appController = (ApplicationController) context.getApplicationContext();
        context.getResources();

        image = itemView.findViewById(R.id.background_item);
        nameText = itemView.findViewById(R.id.background_item_name);
        progressLoading = itemView.findViewById(R.id.progress_loading_img);

        width = appController.getScreenShortSide();
        // The name text gets the image's width so the label sits in the same column.
        nameText.getLayoutParams().width = width / 3;

        ViewGroup.LayoutParams itemParams = image.getLayoutParams();
        //noinspection SuspiciousNameCombination
        itemParams.width = width / 3;
        // With a 720 px short side the width is 240, and the height 240 × 1.6802 = 403.248 is
        // stored as 403.
        itemParams.height = (int) (itemParams.width * 1.6802f);
    }

    @Override
    public void bind(Object item) {
        this.item = (MemoryTemplate) item;
        // Logs the template name under this class's TAG on every bind.
        Logger.log(TAG, "setElement: " + this.item.getName());
        nameText.setText(this.item.getName());

        // The preview path is turned into a full file URL before loading.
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
