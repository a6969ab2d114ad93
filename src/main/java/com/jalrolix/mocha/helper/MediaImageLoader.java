/*
 * Loads chat message thumbnails and other images into ImageViews through Glide, always with the
 * application controller as the Glide context. loadMessageImage picks one of three sources, judged
 * by the message's local path, status and direction: a bundled default drawable, a remote copy at
 * the file domain plus the server path, or a local file. loadImageFromUrl is a plain load with
 * ic_keeng as the fallback. One shared instance comes from getInstance.
 */
package com.jalrolix.mocha.helper;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import app.media.model.message.MessageConstants;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ChatMessage2;

import java.io.File;

public class MediaImageLoader {
    private static final String logTag = "q";
    public static MediaImageLoader instance;
    private ApplicationController controller;

    public MediaImageLoader(ApplicationController controller) {
        this.controller = controller;
    }

    /**
     * The first call creates the shared instance and later calls return it, ignoring their
     * argument.
     */
    public static synchronized MediaImageLoader getInstance(ApplicationController controller) {
        if (instance == null) {
            instance = new MediaImageLoader(controller);
        }
        return instance;
    }

    /**
     * Hiển thịng hình ảnh với width và height được chỉ địn
     */
    public void loadMessageImage(ImageView imgCover, ChatMessage2 message, int width, int height) {
        // With a null view or message nothing is loaded and the view keeps whatever it showed
        // before.
        if (imgCover == null || message == null) return;

        Logger.info(logTag, "width: " + width + " height: " + height);

        boolean isVideo = message.getMessageType() == MessageConstants.MessageType.shareVideo;
        // A zero width or height gives no size to override, so only the type's default drawable is
        // shown; for example width 0 and height 200 shows ic_images_default for an image.
        if (width == 0 || height == 0) {
            Glide.with(controller).load(isVideo ? R.drawable.ic_videos_default : R.drawable.ic_images_default).into(imgCover);
            return;
        }

        // These options are used only by the local-file load at the end; video messages get
        // ic_videos_default as placeholder and error, all other types ic_images_default.
        RequestOptions options = new RequestOptions()
                .placeholder(isVideo ? R.drawable.ic_videos_default : R.drawable.ic_images_default)
                .error(!isVideo ? R.drawable.ic_images_default : R.drawable.ic_videos_default)
                .override(width, height)
                .fitCenter();

        // Taken when there is no local path, or when a received message has a status other than 4
        // or 8; a sent message with a local path always skips it, as does a received one with
        // status 4 and a path.
        if (TextUtils.isEmpty(message.getFilePath())
                || (message.getStatus() != 4
                && message.getStatus() != 8
                && message.getDirection() != MessageConstants.MessageDirection.send)) {
            // Inside this branch, only a sent image with no local path but a server path goes to
            // the network; every other case sets the default drawable directly, without Glide.
            if (message.getMessageType() == MessageConstants.MessageType.image
                    && message.getDirection() == MessageConstants.MessageDirection.send) {
                if (TextUtils.isEmpty(message.getFilePath())
                        && !TextUtils.isEmpty(message.getServerPath())) {
                    // The URL is the file domain and the server path joined with no separator
                    // added.
                    String path = DomainManager.getInstance(controller).getFileDomain() + message.getServerPath();

                    // RESOURCE caches the decoded and resized result rather than the original
                    // download.
                    RequestOptions optionsImage = new RequestOptions()
                            .placeholder(R.drawable.ic_images_default)
                            .error(R.drawable.ic_images_default)
                            .override(width, height)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .fitCenter();

                    Glide.with(controller).load(path).apply(optionsImage).into(imgCover);
                    return;
                }
            }
            //loai message khac
            if (isVideo) {
                imgCover.setImageResource(R.drawable.ic_videos_default);
            } else {
                imgCover.setImageResource(R.drawable.ic_images_default);
            }
            return;
        }

        // path stays empty when neither local form exists and there is no server path, and that
        // empty string then reaches the final load.
        String path = "";
        if (!TextUtils.isEmpty(message.getFilePath())) { //load anh tu thu muc luu anh
            File checkFile = new File(message.getFilePath());
            if (checkFile.exists()) {
                path = message.getFilePath();
            } else {
                checkFile = new File("file://" + message.getFilePath());
                if (checkFile.exists()) {
                    path = "file://" + message.getFilePath();
                } else {
                    // When neither local form exists, the server copy is used instead, if there is
                    // one.
                    if (!TextUtils.isEmpty(message.getServerPath())) {
                        String url = DomainManager.getInstance(controller).getFileDomain()
                                + message.getServerPath();

                        RequestOptions optionsImage = new RequestOptions()
                                .placeholder(R.drawable.ic_images_default)
                                .error(R.drawable.ic_images_default)
                                .override(width, height)
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                .fitCenter();
                        Glide.with(controller).load(url)
                                .apply(optionsImage).into(imgCover);
                        return;
                    }
                }
            }
        }

        // asBitmap decodes the source into a single Bitmap, and the options give it the target
        // size and defaults.
        RequestBuilder<Bitmap> thumbnailBuilder = Glide.with(controller).asBitmap();
        thumbnailBuilder.load(Uri.fromFile(new File(path)));
        thumbnailBuilder.apply(options).into(imgCover);
    }

    /**
     * Hiển thịng hình ảnh với url được chỉ địn
     */
    public void loadImageFromUrl(ImageView imgCover, String imgPath) {
        // There is no null check; ic_keeng is both placeholder and error, so a failed load shows
        // it.
        RequestOptions optionsImage = new RequestOptions()
                .placeholder(R.drawable.ic_keeng)
                .error(R.drawable.ic_keeng);
        Glide.with(controller).load(imgPath)
                .apply(optionsImage).into(imgCover);
    }
}
