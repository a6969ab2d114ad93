/*
 * Draws a BannerMocha in one of two modes: an image banner, or a thread-style row with avatar,
 * banner label, title and description. bind picks the mode from isImage. Each mode sets the
 * visibility of the avatar area, the label and the banner image, so a recycled row that switches
 * mode shows nothing left over from the other mode.
 */
package com.jalrolix.mocha.holder;

import android.view.View;
import android.widget.TextView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.BannerMocha;
import com.jalrolix.mocha.helper.image.ImageLoader;
import com.jalrolix.mocha.ui.EllipsisTextView;
import com.jalrolix.mocha.ui.imageview.AspectImageView;
import com.jalrolix.mocha.ui.imageview.CircleImageView;

public class ThreadHolder extends ClickableViewHolder {

    private ApplicationController app;
    private BannerMocha banner;

    private View avatarLayout;
    private View bannerLabel;
    private CircleImageView threadAvatar;
    private TextView threadName;
    private EllipsisTextView lastContent;
    private AspectImageView bannerImage;

    public ThreadHolder(View itemView, ApplicationController app) {
        super(itemView);
        this.app = app;

        avatarLayout = itemView.findViewById(R.id.layout_thread_avatar);
        bannerLabel = itemView.findViewById(R.id.thread_banner_label);
        threadAvatar = (CircleImageView) itemView.findViewById(R.id.thread_avatar);
        threadName = (TextView) itemView.findViewById(R.id.thread_name);
        lastContent = (EllipsisTextView) itemView.findViewById(R.id.thread_last_content);
        bannerImage = (AspectImageView) itemView.findViewById(R.id.thread_banner_image);

    }

    private void bindThread() {
        avatarLayout.setVisibility(View.VISIBLE);
        bannerLabel.setVisibility(View.VISIBLE);
        bannerImage.setVisibility(View.GONE);

        threadName.setText(banner.getTitle());
        String desc = banner.getDesc();
        // The description goes to setEmoticon together with its hashCode, so getDesc must not
        // return null or the hashCode call throws.
        lastContent.setEmoticon(app, desc, desc.hashCode(), desc);
        // The icon is drawn through the cache manager's gray thread avatar method.
        app.getCacheManager().setGrayThreadAvatar(threadAvatar, banner.getIcon());
    }

    private void bindBanner() {
        avatarLayout.setVisibility(View.GONE);
        bannerLabel.setVisibility(View.GONE);
        bannerImage.setVisibility(View.VISIBLE);

        // The banner loads from its image URL, with banner_inbox_default as the placeholder
        // drawable.
        ImageLoader.getInstance(app).displayImageOrPlaceholder(banner.getImage(), bannerImage,
                R.drawable.banner_inbox_default);
    }


    /**
     * data must be a BannerMocha, or the cast throws.
     */
    @Override
    public void bind(Object data) {
        banner = (BannerMocha) data;
        if (banner.isImage()) {
            bindBanner();
        } else {
            bindThread();
        }
    }
}
