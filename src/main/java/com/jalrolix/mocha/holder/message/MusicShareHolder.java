/*
 * Binds a shared-music message to a chat row. setElement stores the message and applies the base
 * bindings. bindMediaContent then fills the title, song name, singer, avatar and an action button
 * from the media model the message resolves. setClickListeners wires that button to the
 * interaction listener with both the message and the media. The media is kept in a field, so a
 * click reports the media from the latest bind. The two constructors differ only in whether
 * compact is set.
 */
package com.jalrolix.mocha.holder.message;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.listener.FeedItemListener;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.helper.MessageHelper;
import com.jalrolix.mocha.helper.TextHelper;

public class MusicShareHolder extends BaseMessageHolder {
    private static final String TAG = "f";
    private TextView titleText, nameText, singerText;
    private ImageView avatarImage;
    private ImageButton crbtButton;
    private ApplicationController controller;
    private MediaModel media;
    private ChatMessage2 message;

    public MusicShareHolder(ApplicationController app, FeedItemListener listener) {
        this.setContext(app);
        this.controller = app;
        this.setFeedItemListener(listener);
    }

    /**
     * Besides the context, controller and feed listener, this overload sets the inherited compact
     * flag; the other leaves compact at its inherited default.
     */
    public MusicShareHolder(ApplicationController app, FeedItemListener listener, boolean isCompact) {
        this.setContext(app);
        this.controller = app;
        this.compact = isCompact;
        this.setFeedItemListener(listener);
    }

    private void bindMediaContent(ChatMessage2 message) {
        // The title line is taken from the message's file name and passed through
        // TextHelper.formatText.
        String content = message.getFileName();
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSize(context, 5));
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSize(context, 5));
        singerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSize(context, 4));

        titleText.setText(TextHelper.formatText(content));
        // The media is resolved through the music room manager on every bind. A null result takes
        // the else branch, which blanks the row.
        media = message.getSongModel(controller.getMusicRoomManager());

        if (media != null) {
            String mediaName = media.getName();
            String singer = media.getSinger();
            String image = media.getImage();

            Logger.info(TAG, "mediaModel: " + media);
            // Empty values are set to "" explicitly so a reused row never keeps the previous
            // song's name or singer.
            if (!TextUtils.isEmpty(mediaName)) {
                nameText.setText(mediaName);
            } else {
                nameText.setText("");
            }

            if (!TextUtils.isEmpty(singer)) {
                singerText.setText(singer);
            } else {
                singerText.setText("");
            }
            controller.getCacheManager().setKeengAvatar(avatarImage, image);
            // A code of "0" always hides the button. Otherwise the button shows only when the
            // setting is enabled, the view mode is 0 and the code is non-empty. For example, an
            // empty code with the setting on still hides it.
            if ("0".equals(media.getCrbtCode())) {
                crbtButton.setVisibility(View.GONE);
            } else if (controller.getSettingBusiness().isCrbtEnabled()
                    && getViewMode() == 0 && !TextUtils.isEmpty(media.getCrbtCode())) {
                crbtButton.setVisibility(View.VISIBLE);
            } else {
                crbtButton.setVisibility(View.GONE);
            }
        } else {
            nameText.setText("");
            singerText.setText("");
            // An empty image string is still passed so the avatar view is reset rather than left
            // showing the previous row's picture.
            controller.getCacheManager().setKeengAvatar(avatarImage, "");
            crbtButton.setVisibility(View.GONE);
        }
    }

    private void setClickListeners() {
        // The listener is reassigned on every bind. The button is hidden whenever media is null,
        // so a visible button always has a media to report.
        crbtButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getMessageInteractionListener().onMediaClicked(message, media);
                    }
                }
        );
    }

    @Override
    public void initHolder(ViewGroup parent, View convertView, int type, LayoutInflater inflater) {
        convertView = inflater.inflate(R.layout.holder_action_music_received, parent, false);
        initBaseView(convertView);
        titleText = convertView.findViewById(R.id.message_share_share_music_send_title);
        nameText = convertView.findViewById(R.id.message_share_music_send_song_name);
        singerText = convertView.findViewById(R.id.message_share_music_send_song_singer);
        avatarImage = convertView.findViewById(R.id.message_share_music_send_avatar);
        crbtButton = convertView.findViewById(R.id.message_gift_crbt);
        convertView.setTag(this);
        setConvertView(convertView);
    }

    @Override
    public void setElement(Object object) {
        message = (ChatMessage2) object;
        setBaseElements(object);
        bindMediaContent(message);
        setClickListeners();
    }
}
