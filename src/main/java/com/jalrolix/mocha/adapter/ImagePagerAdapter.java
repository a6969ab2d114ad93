/*
 * ViewPager adapter that shows one zoomable PhotoView per image URL string and loads each one with
 * Glide, using a default drawable as both placeholder and error image. Unless setLocal(true) was
 * called, each URL is treated as relative and prefixed with the image domain. Taps inside or
 * outside the photo go to one optional callback. Because getItemPosition returns POSITION_NONE,
 * notifyDataSetChanged after setImages rebuilds every page.
 */
package com.jalrolix.mocha.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.ui.photoview.PhotoView;
import com.jalrolix.mocha.ui.photoview.PhotoViewAttacher;

import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter {
	private ArrayList<String> imageUrls;
	private Context context;
	/**
	 * Defaults to false, so paths are joined to the image domain unless the caller marks them
	 * local.
	 */
	private boolean isLocal;

	public ImagePagerAdapter(Context context, ArrayList<String> uri) {
		super();
		this.context = context;
		this.imageUrls = uri;
	}

	@Override
	public View instantiateItem(ViewGroup container, int position) {
		PhotoView photoView = new PhotoView(container.getContext());
		String url = imageUrls.get(position);
		container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		RequestOptions options = new RequestOptions()
				.placeholder(R.drawable.ic_images_default)
				.error(R.drawable.ic_images_default);
		// For example, a path "x.jpg" becomes the image domain followed by "x.jpg". The flag is
		// read when each page is created, so setLocal must come before pages are built.
		if(! isLocal){
			 url = DomainManager.getInstance(context).getImageDomain() + url;
		}
		Glide.with(context)
				.load(url)
				.apply(options)
				.into(photoView);

		// tapCallback is read at tap time, so it can be set or changed after pages exist.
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
		return imageUrls.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the PhotoView itself as the page key, so identity comparison is
		// enough here.
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		// Reporting every page as gone makes the pager recreate all pages on each data change.
		return POSITION_NONE;
	}

	private PhotoTapCallback tapCallback;

	public void setTapCallback(PhotoTapCallback tapCallback) {
		this.tapCallback = tapCallback;
	}

	public interface PhotoTapCallback {
		void onTap();
	}

	/**
	 * Does not notify; call notifyDataSetChanged afterwards.
	 */
	public void setImages(ArrayList<String> images){
		this.imageUrls = images;
	}

	public void setLocal(boolean local) {
		isLocal = local;
	}
}
