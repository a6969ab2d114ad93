/*
 * Renders a received file message as a file-type icon, the file name, a formatted size, and a
 * control that depends on the download state. bindData first picks the icon from the file name's
 * extension. It then maps the message's media state to one of three UI states: a progress overlay,
 * nothing shown, or a download button. Clicking download forwards the message to the feed
 * listener's onFollowChanged with true. createView must run before bindData so the cached views
 * exist.
 */
package com.jalrolix.mocha.holder.message;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.listener.StatusChangedListener;
import app.util.Logger;

import com.bumptech.glide.Glide;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.helper.FileProviderHelper;
import com.jalrolix.mocha.helper.MessageHelper;
import com.jalrolix.mocha.ui.ProgressLoading;
import com.jalrolix.mocha.ui.imageview.roundedimageview.RoundedImageView;
import com.jalrolix.mocha.ui.roundview.RoundRelativeLayout;
import com.jalrolix.mocha.ui.textview.MiddleMultilineTextView;

public class FileReceivedHolder extends BaseMessageHolder {
    private static final String TAG = FileReceivedHolder.class.getSimpleName();
    private RoundedImageView thumbnail;
    private MiddleMultilineTextView nameView;
    private TextView sizeView;
    private ImageButton downloadButton;
    private RoundRelativeLayout progressContainer;
    private ProgressLoading progressBar;
    private ChatMessage2 message;

    public FileReceivedHolder(Context context, StatusChangedListener callback, ThreadModel thread) {
        initHolder(context);
        // The passed context itself must be an ApplicationController; any other Context type
        // throws ClassCastException here.
        ApplicationController mApplication = (ApplicationController) context;
    }

    public FileReceivedHolder(Context context, StatusChangedListener callback, boolean sendMode) {
        // Stores sendMode in the inherited compact flag.
        this.compact = sendMode;
        initHolder(context);
    }

    @Override
    public void createView(ViewGroup parent, View convertView, int type, LayoutInflater
            layoutInflater) {
        convertView = layoutInflater.inflate(R.layout.holder_file_received, parent, false);
        setRootView(convertView);
        thumbnail = convertView.findViewById(R.id.message_detail_file_item_content);
        progressContainer =  convertView.findViewById(R.id.message_detail_file_loading);
        progressBar =  convertView.findViewById(R.id.message_detail_file_loading_progress);
        nameView = convertView.findViewById(R.id.message_file_name);
        sizeView = convertView.findViewById(R.id.message_file_size);
        downloadButton = convertView.findViewById(R.id.message_file_download);
        convertView.setTag(this);
        setItemView(convertView);
    }


    @Override
    public void bindData(Object item) {
        message = (ChatMessage2) item;
        bindCommon(item);

        // The name uses size level 5 and the size text uses level 3, both applied as raw pixels.
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 5));
        sizeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 3));

        Logger.info(TAG, "setElemnts: " + message.getMediaState());
        // The icon depends only on the file name, so it is loaded before and independently of the
        // state branches below.
        loadFileIcon();
        // Media state 6 shows the progress container and bar with the loading background and hides
        // the download button.
        if (message.getMediaState() == 6) {
            downloadButton.setVisibility(View.GONE);
            progressContainer.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            progressContainer.setBackgroundColorAndPress(
                    ContextCompat.getColor(context, R.color.bg_color_loading_holder), 0);
        } else if (message.getMediaState() != 5 &&
                !TextUtils.isEmpty(message.getMediaUrl())) {
            progressContainer.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            downloadButton.setVisibility(View.GONE);
        } else {
            progressContainer.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            downloadButton.setVisibility(View.VISIBLE);
        }
        nameView.setText(message.getFileName());
        sizeView.setText(FileProviderHelper.formatSize(message.getSize()));

        // Replaced on every bind; it reads the holder's message field at click time.
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFeedListener().onFollowChanged(message, true);
            }
        });
    }

    /**
     * Matching is on the exact extension string, so comparisons are case-sensitive and "PDF" lands
     * in the default case. getExtension must not return null, because switching on a null String
     * throws NullPointerException. Each case loads a drawable resource into the thumbnail through
     * Glide.
     */
    private void loadFileIcon() {
        switch (FileProviderHelper.getExtension(message.getFileName())) {
            case "txt":
                Glide.with(context).load(R.drawable.ic_file_txt)
                        .into(thumbnail);
                break;
            case "ppt":
            case "pptx":
                Glide.with(context).load(R.drawable.ic_file_ppt)
                        .into(thumbnail);
                break;
            case "mp3":
            case "wav":
                Glide.with(context).load(R.drawable.ic_file_mp3)
                        .into(thumbnail);
                break;
            case "pdf":
                Glide.with(context).load(R.drawable.ic_file_pdf)
                        .into(thumbnail);
                break;
            case "xls":
            case "xlsx":
                Glide.with(context).load(R.drawable.ic_file_xls)
                        .into(thumbnail);
                break;
            case "zip":
                Glide.with(context).load(R.drawable.ic_file_zip)
                        .into(thumbnail);
                break;
            case "rar":
                Glide.with(context).load(R.drawable.ic_file_rar)
                        .into(thumbnail);
                break;
            case "doc":
            case "docx":
                Glide.with(context).load(R.drawable.ic_file_doc)
                        .into(thumbnail);
                break;
            case "psd":
                Glide.with(context).load(R.drawable.ic_file_psd)
                        .into(thumbnail);
                break;
            // Any extension not listed above, including an empty one, gets the generic file icon.
            default:
                Glide.with(context).load(R.drawable.ic_file_other)
                        .into(thumbnail);
                break;
        }
    }
}
