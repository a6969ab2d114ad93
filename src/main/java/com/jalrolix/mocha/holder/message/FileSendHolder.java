/*
 * Binds a sent-file message to a chat row. initHolder inflates the row, finds its views and
 * prepares a progress animator aimed at the first donut view. setElement fills that row from a
 * ChatMessage2 each time the row is reused: it registers the row view under the message id, picks
 * an icon from the file extension, and shows or hides the loading overlay. That choice depends on
 * the file URL, the status and the message's own animation flags. The flags live on the message
 * rather than the holder, so a recycled row resumes from the message's state. initHolder must run
 * before setElement, because setElement uses the views that initHolder assigns.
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
import android.widget.TextView;

import app.listener.StatusChangedListener;
import app.util.Logger;

import com.bumptech.glide.Glide;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.helper.FileProviderHelper;
import com.jalrolix.mocha.helper.MessageHelper;
import com.jalrolix.mocha.helper.bplus.ViewRegistry;
import com.jalrolix.mocha.ui.DonutProgress;
import com.jalrolix.mocha.ui.imageview.roundedimageview.RoundedImageView;
import com.jalrolix.mocha.ui.textview.MiddleMultilineTextView;

public class FileSendHolder extends BaseMessageHolder {
    private static final String TAG = "e0";
    /**
     * Inflated once per holder and aimed at firstProgress. setElement starts it at most once per
     * message, because the message's animation-started flag is set just before start.
     */
    private AnimatorSet progressAnimator;
    private ChatMessage2 message;
    private RoundedImageView fileImage;
    private DonutProgress firstProgress, secondProgress;
    private View loadingView;
    private TextView fileSize;
    private MiddleMultilineTextView fileName;

    public FileSendHolder(Context context, StatusChangedListener listener) {
        setContext(context);
        ApplicationController app = (ApplicationController) context;
    }

    private void updateFileIcon() {
        // The String switch matches exactly and is case-sensitive. An upper-case extension such as
        // "PDF", or any extension not listed, falls through to the generic icon.
        String ext = FileProviderHelper.getExtension(message.getFileName());
        switch (ext) {
            case "pdf":
                Glide.with(context).load(R.drawable.ic_file_pdf).into(fileImage);
                break;
            case "ppt":
            case "pptx":
                Glide.with(context).load(R.drawable.ic_file_ppt).into(fileImage);
                break;
            case "xls":
            case "xlsx":
                Glide.with(context).load(R.drawable.ic_file_xls).into(fileImage);
                break;
            case "doc":
            case "docx":
                Glide.with(context).load(R.drawable.ic_file_doc).into(fileImage);
                break;
            case "txt":
                Glide.with(context).load(R.drawable.ic_file_txt).into(fileImage);
                break;
            case "psd":
                Glide.with(context).load(R.drawable.ic_file_psd).into(fileImage);
                break;
            case "zip":
                Glide.with(context).load(R.drawable.ic_file_zip).into(fileImage);
                break;
            case "rar":
                Glide.with(context).load(R.drawable.ic_file_rar).into(fileImage);
                break;
            case "mp3":
            case "wav":
                Glide.with(context).load(R.drawable.ic_file_mp3).into(fileImage);
                break;
            default:
                Glide.with(context).load(R.drawable.ic_file_other).into(fileImage);
                break;
        }
    }

    @Override
    public void initHolder(ViewGroup parent, View convertView, int type, LayoutInflater inflater) {
        // The convertView argument is ignored and a new layout is inflated, so every call builds a
        // fresh row.
        convertView = inflater.inflate(R.layout.holder_file_send, parent, false);
        initBaseView(convertView);
        fileImage = convertView.findViewById(R.id.message_detail_file_item_content);
        loadingView = convertView.findViewById(R.id.message_detail_file_loading);
        fileName = convertView.findViewById(R.id.message_file_name);
        fileSize = convertView.findViewById(R.id.message_file_size);
        firstProgress = convertView.findViewById(R.id.progress_bar_first);
        secondProgress = convertView.findViewById(R.id.progress_bar_second);
        // The cast requires the animator resource to be a set; any other root animator type throws
        // ClassCastException here.
        progressAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.progress_anim_first);
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.setTarget(firstProgress);
        // Tagging the view with this holder lets code that reuses the view get the holder back
        // from the tag.
        convertView.setTag(this);
        setConvertView(convertView);
    }

    @Override
    public void setElement(Object object) {
        message = (ChatMessage2) object;
        setBaseElements(object);
        // Sizes are applied as raw pixels (COMPLEX_UNIT_PX) on every bind, so a reused row always
        // takes the size MessageHelper returns at bind time.
        fileName.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSize(context, 5));
        fileSize.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSize(context, 3));

        Logger.debug(TAG, TAG + "-" + message.getId() + " " + message.getStatus());
        // Only ids above zero are registered, so a message with id 0 or below never gets its view
        // into ViewRegistry. The registry handler is created lazily the first time a registered
        // message finds it missing.
        if (message.getId() > 0) {
            ViewRegistry.register(message.getId(), getConvertView());
            if (ViewRegistry.getHandler() == null) {
                ViewRegistry.initHandler();
            }
        }
        updateFileIcon();

        // states 6 and 7: file still being sent
        if (TextUtils.isEmpty(message.getFileUrl()) && (message.getStatus() == 6 || message.getStatus() == 7)) {
            // While an animation is playing, this branch leaves the overlay and progress views
            // exactly as they are.
            if (!message.isPlayingAnimation()) {
                loadingView.setVisibility(View.VISIBLE);

                // On the first bind the animator starts and the flag is set. On later binds, such
                // as after scroll recycling, progress jumps straight to 30 so the animation is not
                // replayed from zero.
                if (!message.isAnimationStarted()) {
                    message.setAnimationStarted(true);
                    progressAnimator.start();
                } else {
                    firstProgress.setProgress(30);
                }
                firstProgress.setVisibility(View.VISIBLE);
                secondProgress.setVisibility(View.GONE);
            }
        } else {
            Logger.info(TAG, "isPlaying: " + message.isPlayingAnimation());
            if (!message.isPlayingAnimation()) {
                // Hiding the overlay here clears any loading state left on a recycled row by a
                // previous message.
                loadingView.setVisibility(View.GONE);
            } else {
                loadingView.setVisibility(View.VISIBLE);
                firstProgress.setVisibility(View.VISIBLE);
            }
        }
        fileName.setText(message.getFileName());
        // The size comes from message.getSize() and is formatted by FileProviderHelper on every
        // bind.
        fileSize.setText(FileProviderHelper.formatFileSize(message.getSize()));
    }
}
