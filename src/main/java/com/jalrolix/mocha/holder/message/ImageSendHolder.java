/*
 * Binds a sent-image message to a chat row. It reuses the same loading-overlay and donut-progress
 * pattern as the file row, but keys "still sending" on an empty file id. It also shows an optional
 * emoticon caption and sizes the image from the message's aspect ratio before handing the final
 * size to loadImage. initHolder must run before setElement. The caption's long-click handler reads
 * the holder's message field when it fires, so it reports whichever message was bound most
 * recently.
 */
package com.jalrolix.mocha.holder.message;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import app.listener.StatusChangedListener;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.helper.MessageHelper;
import com.jalrolix.mocha.helper.bplus.ViewRegistry;
import com.jalrolix.mocha.ui.DonutProgress;
import com.jalrolix.mocha.ui.EmoTextViewListChat;
import com.jalrolix.mocha.ui.imageview.roundedimageview.RoundedImageView;

public class ImageSendHolder extends BaseMessageHolder {
    private static final String TAG = "f0";
    private AnimatorSet progressAnimator;
    private ChatMessage2 message;
    /**
     * The cast means the Context passed to the constructor must be the ApplicationController, or
     * construction throws ClassCastException.
     */
    private ApplicationController controller;
    private RoundedImageView imageView;
    private DonutProgress firstProgress, secondProgress;
    private View loadingView;
    private EmoTextViewListChat captionView;
    /**
     * Kept only so that it can be passed to the caption's emoticon rendering in setElement.
     */
    private StatusChangedListener listener;

    public ImageSendHolder(Context context, StatusChangedListener listener) {
        this.listener = listener;
        this.setContext(context);
        controller = (ApplicationController) context;
    }

    @Override
    public void initHolder(ViewGroup parent, View convertView, int type, LayoutInflater inflater) {
        // The passed convertView is ignored and every call inflates a new row.
        convertView = inflater.inflate(R.layout.holder_image_send, parent, false);
        initBaseView(convertView);
        imageView = convertView.findViewById(R.id.message_detail_file_item_content);
        loadingView = convertView.findViewById(R.id.message_detail_file_loading);
        captionView = convertView.findViewById(R.id.message_text_content);
        firstProgress = convertView.findViewById(R.id.progress_bar_first);
        secondProgress = convertView.findViewById(R.id.progress_bar_second);
        progressAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.progress_anim_first);
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.setTarget(firstProgress);
        convertView.setTag(this);
        setConvertView(convertView);
    }

    @Override
    public void setElement(Object object) {
        message = (ChatMessage2) object;

        // Built on every bind. Inside the handler, message refers to the holder field, so a long
        // click reports the message bound at click time. It returns false, so the long click is
        // not consumed.
        View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (getMessageInteractionListener() != null) {
                    getMessageInteractionListener().onItemPreviewed(message);
                }
                return false;
            }
        };

        setBaseElements(object);
        captionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSize(context, 5));

        Logger.debug(TAG, TAG + "-" + message.getId() + " " + message.getStatus());
        if (message.getId() > 0) {
            // Ids of zero or below skip registration. The registry handler is initialised lazily
            // on the first registration that finds it missing.
            ViewRegistry.register(message.getId(), getConvertView());
            if (ViewRegistry.getHandler() == null) {
                ViewRegistry.initHandler();
            }
        }

        imageView.setVisibility(View.VISIBLE);

        // The playing-animation check runs first, so a message mid-animation keeps its overlay
        // untouched even while it is still sending.
        if (message.isPlayingAnimation()) {
            Logger.info(TAG, "is playing animation, do nothing");
        } else if (TextUtils.isEmpty(message.getFileId()) && (message.getStatus() == 6 || message.getStatus() == 7)) {
            loadingView.setVisibility(View.VISIBLE);
            if (!message.isAnimationStarted()) {
                message.setAnimationStarted(true);
                progressAnimator.start();
            } else {
                // A rebind of a message whose animation already started shows a fixed 30 instead
                // of restarting the animator.
                firstProgress.setProgress(30);
            }
            firstProgress.setVisibility(View.VISIBLE);
            secondProgress.setVisibility(View.GONE);
        } else {
            loadingView.setVisibility(View.GONE);
        }

        // An empty caption hides the caption view, so a recycled row does not show the previous
        // message's text.
        if (TextUtils.isEmpty(message.getContent())) {
            captionView.setVisibility(View.GONE);
        } else {
            captionView.setVisibility(View.VISIBLE);
            captionView.setEmoticon(message.getContent(), message.getId(), listener, longClickListener, message);
        }

        Logger.info(TAG, "ratio: " + message.getRatio() + " id: " + message.getId());
        // With no ratio, the image is a square two thirds of the short screen side. For example, a
        // short side of 1080 gives 720 by 720; integer division truncates.
        if (TextUtils.isEmpty(message.getRatio())) {
            imageView.getLayoutParams().width = controller.getScreenShortSide() * 2 / 3;
            imageView.getLayoutParams().height = imageView.getLayoutParams().width;
        } else {
            // ratio is clamped to [0.5, 2]
            float ratio = Float.parseFloat(message.getRatio());
            // Wide images get a fixed width and a derived height. With a short side of 1080 and
            // ratio 1.5, the width is 720 and the height 480. A ratio of 3 is clamped to 2, giving
            // a height of 360.
            if (ratio >= 1) {
                if (ratio >= 2) ratio = 2;
                imageView.getLayoutParams().width = controller.getScreenShortSide() * 2 / 3;
                imageView.getLayoutParams().height = Math.round((float) imageView.getLayoutParams().width / ratio);
            } else {
                // Tall images get a fixed height of half the long side. With a long side of 1920
                // and ratio 0.75, that is 960 by 720. A ratio of 0.2 is clamped to 0.5, giving a
                // width of 480.
                if (ratio <= 0.5f) ratio = 0.5f;
                imageView.getLayoutParams().height = controller.getScreenLongSide() / 2;
                imageView.getLayoutParams().width = Math.round((float) imageView.getLayoutParams().height * ratio);
            }
        }
        // The layout params were changed in place, so requestLayout is needed for them to apply.
        // loadImage then receives the same final width and height.
        imageView.requestLayout();
        loadImage(message, imageView, imageView.getLayoutParams().width, imageView.getLayoutParams().height);
    }
}
