/*
 * ViewPager adapter that shows one zoomable PhotoView per ImageProfile. Loading is delegated to
 * the profile image manager that the application returns from getCallBusiness. The isLocal flag
 * chooses how each page is displayed: displayImageProfile with a false flag when set,
 * displayFriendImageProfile otherwise. Taps inside or outside the photo go to one optional
 * callback. The item position is not overridden, so the PagerAdapter default applies and existing
 * pages stay as they are after setItems.
 */
package com.jalrolix.mocha.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import app.chat.ProfileImageManager;
import app.image.glide.LegacyImageLoader;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ImageProfile;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.ui.photoview.PhotoView;
import com.jalrolix.mocha.ui.photoview.PhotoViewAttacher;

import java.util.ArrayList;

public class MediaPagerAdapter extends PagerAdapter {
    private ArrayList<ImageProfile> items;
    private ApplicationController application;
    private LegacyImageLoader imageCache;
    private boolean isLocal;
    private ProfileImageManager photoDisplayer;

    public MediaPagerAdapter(ApplicationController application, ArrayList<ImageProfile> item) {
        super();
        this.application = application;
        this.imageCache = application.getAppComponent().getDownloadManager();
        DomainManager.getInstance(application).getImageDomain();
        this.items = item;
        // This manager draws every page in instantiateItem.
        this.photoDisplayer = this.application.getCallBusiness();
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        PhotoView photoView = new PhotoView(container.getContext());
        ImageProfile imageProfile = items.get(position);

        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // The flag is read per page at creation, so setLocal must precede page building to affect
        // a page.
        if (isLocal) {
            this.photoDisplayer.displayImageProfile(photoView, imageProfile, false);
        } else {
            this.photoDisplayer.displayFriendImageProfile(photoView, imageProfile);
        }

        // tapCallback is looked up when the tap happens, so setting it after pages exist still
        // works.
        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onOutsidePhotoTap() {
                if (tapCallback != null) {
                    tapCallback.onTap();
                }
            }

            @Override
            public void onPhotoTap(View view, float x, float y) {
                if (tapCallback != null) {
                    tapCallback.onTap();
                }
            }
        });
        return photoView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key returned by instantiateItem is the view itself.
        return view == object;
    }

    private PhotoTapCallback tapCallback;

    public void setTapCallback(PhotoTapCallback tapCallback) {
        this.tapCallback = tapCallback;
    }

    public interface PhotoTapCallback {
        void onTap();
    }

    /**
     * Only swaps the reference. With the default item position, existing pages keep their old
     * content until they are recreated.
     */
    public void setItems(ArrayList<ImageProfile> items) {
        this.items = items;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }


}
