/*
 * Shows profile and cover images in ImageViews using Glide and an ImageLoader wrapper. It also
 * keeps an in-memory list of uploaded profile images that mirrors ImageProfileDao. init() must run
 * before most calls, because it opens the DAO, builds the three RequestOptions sets and loads the
 * list and the current profile. Images of type 1 are covers and use coverOptions; all others use
 * defaultOptions, often with a square size. When a profile has no existing local file, the image
 * is downloaded as a bitmap, shown through the main-thread handler, optionally saved as a JPEG
 * under the root ".Profile" folder, and its path written back through updateImageProfile.
 */
package app.chat;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import app.database.dao.ImageProfileDao;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestOptions;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ImageProfile;
import com.jalrolix.mocha.helper.AppConstants;
import com.jalrolix.mocha.helper.image.ImageManager;
import com.jalrolix.mocha.ui.ProgressLoading;
import com.jalrolix.mocha.ui.glide.ImageLoader;

import app.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class ProfileImageManager {
	private final static String TAG = "t";
	private ApplicationController application;
	/**
	 * Newest entries come first because inserts go to index 0. loadAllImageProfile and
	 * deleteAllImageProfile replace the whole list, while getImageProfiles returns this same
	 * object, so callers see and change the live list.
	 */
	private ArrayList<ImageProfile> imageProfiles = new ArrayList<ImageProfile>();
	/**
	 * Bitmap callbacks post setImageBitmap through this handler so the view is always updated on
	 * the main looper, whatever thread the callback runs on.
	 */
	private Handler mainHandler;
	/**
	 * Defaults to 20 unless init reads the "imageprofile.max.size" setting.
	 */
	private int maxSize = 20;
	/**
	 * All three option sets stay null until init calls initOptions, so any display method that
	 * clones or applies them needs init to have run first.
	 */
	private RequestOptions defaultOptions;
	private RequestOptions avatarOptions;
	private RequestOptions coverOptions;
	/**
	 * Loaded from the store; getCurrentProfile substitutes a fresh cover-type object when this is
	 * null.
	 */
	private ImageProfile currentProfile;
	// database manage
	private ImageProfileDao store;

	public ProfileImageManager(ApplicationController application) {
		this.application = application;
		Logger.info(TAG, "ImageProfileBusiness");
		mainHandler = new Handler(Looper.getMainLooper());
	}

	/**
	 * time is used both in the saved file name and as the profile's stored time; size is the
	 * square override for non-cover images. A cover with an empty URL leaves the view untouched,
	 * but a profile image with an empty URL gets the default asset. The cover path saves before
	 * showing the image, the profile path shows first and then saves, and only the profile path
	 * sets a placeholder when loading starts.
	 */
	private void displayAndSaveImageProfile(final ImageProfile imageProfile, final ImageView view, final long time, final boolean isSaveDB, final int size) {
		if (imageProfile == null) {
			return;
		}
		// type 1 is the cover image
		if (imageProfile.getType() == 1) {
			Logger.info(TAG, "displayAndSaveImageProfile isSaveDB=" + isSaveDB + "; IMAGE_COVER=" + imageProfile.getImageUrl());
			if (!TextUtils.isEmpty(imageProfile.getImageUrl())) {
				new ImageLoader(new ImageLoader.ImageLoadCallback() {
					@Override
					public void onBitmapLoaded(Bitmap bitmap) {
						if (bitmap != null) {
							if (isSaveDB) {
								saveImageToFile(imageProfile, bitmap, time);
							}
							mainHandler.post(new Runnable() {
								@Override
								public void run() {
									view.setImageBitmap(bitmap);
								}
							});
						}
					}
					@Override
					public void onLoadingStart() {}
					@Override
					public void onLoadFailed(String message, GlideException exception) {}
				}).load(imageProfile.getImageUrl(), coverOptions);
			}
		} else {
			if(TextUtils.isEmpty(imageProfile.getImageUrl())) {
				displayDefaultImage(view);
			} else {
				Logger.info(TAG, "displayAndSaveImageProfile isSaveDB=" + isSaveDB + "; IMAGE_PROFILE=" + imageProfile.getImageUrl());
				// Cloned so that override() does not change the shared defaultOptions used by
				// other calls.
				RequestOptions requestOptions = defaultOptions.clone().override(size, size);
				new ImageLoader(new ImageLoader.ImageLoadCallback() {
					@Override
					public void onLoadingStart() {
						view.setImageResource(R.drawable.ic_images_default);
					}

					@Override
					public void onBitmapLoaded(Bitmap bitmap) {
						if (bitmap != null) {
							mainHandler.post(new Runnable() {
								@Override
								public void run() {
									view.setImageBitmap(bitmap);
								}
							});
							if(isSaveDB) {
								saveImageToFile(imageProfile, bitmap, time);
							}
						}
					}

					@Override
					public void onLoadFailed(String message, GlideException exception) {}
				}).load(imageProfile.getImageUrl(), requestOptions);
			}
		}
	}

	/**
	 * A profile image with id 7 and time 1000 is saved as ".Profile/image_mocha__7_1000.jpg". A
	 * cover's file name uses only the time. The local path and time are always set on the object,
	 * but updateImageProfile may still skip the database when the profile is not uploaded or the
	 * list is over maxSize.
	 */
	private void saveImageToFile(ImageProfile imageProfile, Bitmap bitmap, long time) {
		File fDirectory = new File(AppConstants.StoragePaths.rootPath + "/.Profile");
		// create if not exist
		if (!fDirectory.exists()) {
			fDirectory.mkdirs();
		}
		String path;
		if (imageProfile.getType() == 1) {
			path = AppConstants.StoragePaths.rootPath + "/.Profile/image_cover_" + time + ".jpg";
		} else {
			path = AppConstants.StoragePaths.rootPath + "/.Profile/image_mocha__" + imageProfile.getId() + "_" + time + ".jpg";
		}
		ImageManager.getInstance(application).saveBitmap(bitmap, path,
				Bitmap.CompressFormat.JPEG);
		imageProfile.setImagePathLocal(path);
		imageProfile.setTime(time);
		updateImageProfile(imageProfile);
	}

	/**
	 * Avatar and cover requests bypass the disk cache and center-crop. Default requests cache the
	 * decoded resource on disk and do not crop. All three keep the memory cache and disable
	 * animation.
	 */
	private void initOptions() {
		defaultOptions = new RequestOptions()
				.placeholder(R.color.bg_onmedia_content_item)
				.error(R.color.bg_onmedia_content_item)
				.dontAnimate()
				.dontTransform()
				.diskCacheStrategy(DiskCacheStrategy.RESOURCE)
				.format(DecodeFormat.DEFAULT).skipMemoryCache(false);

		avatarOptions = new RequestOptions()
				.placeholder(R.color.avatar_default)
				.error(R.color.avatar_default)
				.dontAnimate()
				.dontTransform()
				.centerCrop()
				.diskCacheStrategy(DiskCacheStrategy.NONE)
				.format(DecodeFormat.DEFAULT)
				.skipMemoryCache(false);
		coverOptions = new RequestOptions()
				.placeholder(R.color.bg_onmedia_content_item)
				.error(R.color.bg_onmedia_content_item)
				.dontAnimate()
				.dontTransform()
				.centerCrop()
				.diskCacheStrategy(DiskCacheStrategy.NONE)
				.format(DecodeFormat.DEFAULT)
				.skipMemoryCache(false);
	}

	public void setMaxSize(int maxSize) {
		this.maxSize = maxSize;
	}

	public void updateImageProfile(ImageProfile imageProfile) {
		// Skips null or not-uploaded profiles, and skips everything once the list holds more than
		// maxSize entries.
		if (imageProfile == null || !imageProfile.isUploaded() || imageProfiles.size() > maxSize) {
			return;
		}

		Logger.info(TAG, "updateImageProfile");
		store.update(imageProfile);
		// The database row is updated even if no list entry has a matching id; in that case the
		// list is left unchanged.
		for (int i = 0; i < imageProfiles.size(); i++) {
			if (imageProfile.getId() == imageProfiles.get(i).getId()) {
				imageProfiles.set(i, imageProfile);
				break;
			}
		}
	}

	public void deleteAllImageProfile() {
		store.deleteAll();
		Logger.info(TAG, "deleteAllImageProfile");
		// A new list object is created, so a list obtained earlier from getImageProfiles keeps its
		// old entries.
		imageProfiles = new ArrayList<ImageProfile>();
	}

	public void deleteImageProfile(ImageProfile imageProfile, int position) {
		Logger.info(TAG, "deleteImageProfile");
		try {
			// position must point at this same profile. An out-of-range index throws here, which
			// skips deleting the file, but the caught exception still lets store.delete run.
			imageProfiles.remove(position);
			// delete file
			if (!TextUtils.isEmpty(imageProfile.getImagePathLocal())) {
				File file = new File(imageProfile.getImagePathLocal());
				if (file.exists()) {
					Logger.info(TAG, "deleteImageProfile path=" + imageProfile.getImagePathLocal());
					file.delete();
				}
			}
		} catch (Exception e) {
			Logger.error(TAG, "delete file exception", e);
		}
		store.delete(imageProfile);
	}

	/**
	 * An empty URL is reported to the listener as a failure with a null exception and never
	 * reaches the loader.
	 */
	public void displayImageUrlWithCallback(ImageView imageView, String urlStr, ImageLoader.ImageLoadStateCallback imageLoaderListener) {
		if(TextUtils.isEmpty(urlStr)) {
			if (imageLoaderListener != null) {
				imageLoaderListener.onLoadFailed(null);
			}
		} else {
			new ImageLoader(imageView, imageLoaderListener).loadInto(urlStr, avatarOptions);
		}
	}

	public void displayDefaultImage(ImageView imageView) {
		// Loads a bundled asset through an android_asset file URI, so no network is involved.
		Glide.with(application).load("file:///android_asset/profile/img_profile_default.png").apply(defaultOptions).into(imageView);
	}

	public void displayImageProfile(final ImageView imageView, final ImageProfile imageProfile, final boolean isSaveDB) {
		if (imageProfile == null) {
			displayDefaultImage(imageView);
			Logger.info(TAG, "displayImageProfile imageProfile null");
			return;
		}
		Resources resources = imageView.getContext().getResources();
		// Caps the size at 600 pixels: a 1080-pixel-wide screen gives 600, while a 480-pixel
		// screen gives 480.
		int size = resources.getDisplayMetrics().widthPixels > 600 ? 600 : resources.getDisplayMetrics().widthPixels;
		String path = imageProfile.getImagePathLocal();
		Logger.debug(TAG, "displayImageProfile: imagePath: " + path);
		final long time = (new Date()).getTime();
		// An existing local file is loaded from a file URI. A missing file or an empty path falls
		// back to downloading, and saving only happens when isSaveDB is true.
		if (!TextUtils.isEmpty(path)) {
			File avatarFile = new File(path);
			if (avatarFile.exists()) {
				String imagePath = "file://" + path;
				Logger.debug(TAG, "displayImageProfile--- avatarFile.exists=" + avatarFile.getPath());
				if(imageProfile.getType() == 1) {
					Logger.info(TAG, "displayImageProfile IMAGE_COVER=" + imagePath);
					Glide.with(application).load(imagePath).apply(coverOptions).into(imageView);
				} else {
					RequestOptions requestOptions = defaultOptions.clone().override(size, size);
					Glide.with(application).load(imagePath).apply(requestOptions).into(imageView);
				}
			} else {
				Logger.debug(TAG, "displayImageProfile file not found id=" + imageProfile.getId() + " ; url=" + imageProfile.getImagePathLocal());
				displayAndSaveImageProfile(imageProfile, imageView, time, isSaveDB, size);
			}
		} else {
			Logger.debug(TAG, "displayImageProfile--- path empty");
			displayAndSaveImageProfile(imageProfile, imageView, time, isSaveDB, size);
		}
	}

	public void displayResizedImage(ImageView imageView, final String imageUrl, int width, int height) {
		RequestOptions requestOptions = defaultOptions.clone().override(width, height);
		Glide.with(application).load(imageUrl).apply(requestOptions).into(imageView);
	}

	/**
	 * A null profile or empty URL shows the default asset. For profile images that are not big,
	 * the alt text is used as a thumbnail URL, falling back to the full URL. The size is a third
	 * of the screen width, capped at 300: 1080 becomes 360 and then 300, while 720 gives 240.
	 */
	public void displayImageProfileOrThumb(final ImageView imageView, final ImageProfile image, boolean isBigImage) {
		if (image == null || TextUtils.isEmpty(image.getImageUrl())) {
			displayDefaultImage(imageView);
			Logger.info(TAG, "displayImageProfile imageProfile null");
			return;
		}
		if (image.getType() == 1) {
			Glide.with(application).load(image.getImageUrl()).apply(coverOptions).into(imageView);
		} else {
			if(!isBigImage) {
				String urlStr = image.getAltText();
				if(TextUtils.isEmpty(urlStr)) {
					urlStr = image.getImageUrl();
				}
				int size = imageView.getContext().getResources().getDisplayMetrics().widthPixels/3;
				int maxSize = 300;
				size = size < maxSize ? size : maxSize;
				RequestOptions requestOptions = defaultOptions.clone().override(size, size);
				Glide.with(application).load(urlStr).apply(requestOptions).into(imageView);
			} else {
				String urlStr = image.getImageUrl();
				Glide.with(application).load(urlStr).apply(defaultOptions).into(imageView);
			}
		}
	}

	/**
	 * Shows the alt-text thumbnail first, then replaces it with the full image once the thumbnail
	 * succeeds. If the thumbnail fails or is missing, the full image is loaded straight through
	 * Glide instead.
	 */
	public void displayFriendImageProfile(final ImageView imageView, final ImageProfile image) {
		if (image == null || TextUtils.isEmpty(image.getImageUrl())) {
			displayDefaultImage(imageView);
			Logger.info(TAG, "displayImageProfile imageProfile null");
			return;
		}
		if (image.getType() == 1) {
			Glide.with(application).load(image.getImageUrl()).apply(coverOptions).into(imageView);
		} else {
			String urlThumb = image.getAltText();
			Logger.debug(TAG, "displayImageProfileFriendWithThumb: urlThumb" + urlThumb + " image: " + image.toString());
			if (!TextUtils.isEmpty(urlThumb)) {
				new ImageLoader(imageView, new ImageLoader.ImageLoadStateCallback() {
					@Override
					public void onLoadingStart() {}
					@Override
					public void onLoadFailed(GlideException e) {
						// Handler() with no arguments binds to the calling thread's looper; the
						// post defers the next load until this callback has returned.
						new Handler().post(() -> loadCachedImage(imageView, image));
					}
					@Override
					public void onLoadSuccess() {
						new Handler().post(() -> loadBigImageAsync(imageView, image));
					}
				}).loadInto(urlThumb, defaultOptions);
			} else {
				new Handler().post(() -> loadCachedImage(imageView, image));
			}
		}
	}

	private void loadBigImageAsync(ImageView imageView, ImageProfile image) {
		loadBigImage(imageView, image, false);
	}

	private void loadCachedImage(ImageView imageView, ImageProfile image) {
		loadBigImage(imageView, image, true);
	}

	/**
	 * When isCached is true, Glide loads straight into the view with its own placeholder and error
	 * colour. Otherwise the bitmap is set only on success, so a thumbnail already shown stays in
	 * place if the full image fails.
	 */
	private void loadBigImage(ImageView imageView, ImageProfile imageProfile, boolean isCached) {
		String imageUrl = imageProfile.getImageUrl();
		Logger.debug(TAG, "loadImageBigSize: url: " + imageUrl + " imageProfile: " + imageProfile.toString());
		if(isCached) {
			Glide.with(application).load(imageUrl).apply(defaultOptions).into(imageView);
		} else {
			new ImageLoader(new ImageLoader.ImageLoadCallback() {
				@Override
				public void onBitmapLoaded(Bitmap bitmap) {
					if(bitmap != null && mainHandler != null) {
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								imageView.setImageBitmap(bitmap);
							}
						});
					}
				}

				@Override
				public void onLoadingStart() {}

				@Override
				public void onLoadFailed(String url, GlideException e) { }
			}).load(imageUrl, defaultOptions);
		}
	}

	public void displayImageWithProgress(final ImageView imageView, final String imageUrl,
										 final ProgressLoading progressBar, final int width, int height) {
		// The progress bar is shown when loading starts and hidden on either success or failure.
		new ImageLoader(imageView, new ImageLoader.ImageLoadStateCallback() {
			@Override
			public void onLoadingStart() {
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadFailed(GlideException e) {
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onLoadSuccess() {
				progressBar.setVisibility(View.GONE);
			}
		}).loadInto(imageUrl, defaultOptions);
	}

	public int getImageProfileCount() {
		return imageProfiles.size();
	}

	/**
	 * Never returns null; the fallback cover-type object is neither stored nor kept in the field.
	 */
	public ImageProfile getCurrentProfile() {
		ImageProfile profile = currentProfile;
		if(profile == null) {
			profile = new ImageProfile();
			profile.setType(1);
		}
		return profile;
	}

	public ArrayList<ImageProfile> getImageProfiles() {
		return imageProfiles;
	}

	public int getMaxSize() {
		return maxSize;
	}

	/**
	 * Throws until init() has loaded the stored profile images.
	 */
	public void checkReady() {
		if (store == null) {
			throw new IllegalStateException("image profiles not loaded");
		}
	}

	/**
	 * init database manager, get all image profile
	 */
	public void init() {
		store = ImageProfileDao.getInstance(application);
		initOptions();
		loadAllImageProfile();
		String maxsize = application.getSettingBusiness().getString("imageprofile.max.size");
		if(!TextUtils.isEmpty(maxsize))
			maxSize = Integer.valueOf(maxsize);
	}

	public void insertImageProfile(ImageProfile imageProfile) {
		// if upload fail return
		if (imageProfile == null || !imageProfile.isUploaded() || imageProfiles.size() >= maxSize) {
			return;
		}
		Logger.info(TAG, "insertImageProfile");
		store.insert(imageProfile);
		// Insert to first image profiles
		imageProfiles.add(0, imageProfile);
	}

	/**
	 * insert list image at the front of the cached list and store it in reversed order
	 */
	public void insertListImageProfile(ArrayList<ImageProfile> imageProfiles) {
		Logger.info(TAG, "insertListImageProfile");
		this.imageProfiles.addAll(0, imageProfiles);
		Collections.reverse(imageProfiles);
		store.insertList(imageProfiles);
	}

	/**
	 * An id of 0 marks a profile not yet stored, so it is inserted; any other id is updated. The
	 * field is then re-read from the store rather than taken from the argument.
	 */
	public void saveCurrentProfile(ImageProfile imageProfile) {
		if(imageProfile == null)
			return;
		if(imageProfile.getId() == 0)
			store.insert(imageProfile);
		else store.update(imageProfile);
		currentProfile = store.getCurrentProfile();
	}

	/**
	 * load all image saved in db
	 */
	public void loadAllImageProfile() {
		Logger.info(TAG, "loadAllImageProfile");
		imageProfiles = store.getAll();
		currentProfile = store.getCurrentProfile();
	}

	/**
	 * A degree of 3 or less returns the index unchanged. A degree of 5 maps 0 to 2 and 3 to 0. A
	 * degree of 4 maps 1 to 3, 2 to -1 and 3 to 0. Any other degree above 3 returns -1.
	 */
	public int computeRotatedIndex(int degree, int imageIndex) {
		if (degree > 3) {
			if (degree == 5) {
				if (imageIndex < 3) {
					return imageIndex + 2;
				} else {
					return imageIndex - 3;
				}
			} else if (degree == 4) {
				if (imageIndex < 2) {
					return imageIndex + 2;
				} else {
					return imageIndex - 3;
				}
			}
			return -1;
		} else {
			return imageIndex;
		}
	}
}
