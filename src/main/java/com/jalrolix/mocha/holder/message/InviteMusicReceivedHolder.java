/*
 * Renders a received invitation to a group music session, showing a title taken from the file
 * name, the song name, the singer, a cover image and an accept button. bindData runs in a fixed
 * order: common binding, the action-layout reset, the music info (which also stores mediaModel),
 * then the accept listener. Only the group action layout can become visible, and only when the
 * message status is 0. The accept click hands the message and the current mediaModel to the feed
 * listener's onMediaLoaded.
 */
package com.jalrolix.mocha.holder.message;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.listener.FeedItemListener;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.helper.MessageHelper;
import com.jalrolix.mocha.helper.TextHelper;

public class InviteMusicReceivedHolder extends BaseMessageHolder{
    private static final String TAG = InviteMusicReceivedHolder.class.getSimpleName();
    private ApplicationController controller;
    private ChatMessage2 message;
    private TextView songNameView;
    private TextView singerView;
    private ImageView avatarView;
    private TextView countDownView;
    private TextView titleView;
    private Button acceptButton;
    private RelativeLayout reinviteLayout;
    private RelativeLayout userActionLayout;
    private RelativeLayout groupActionLayout;
    private ImageButton giftButton;
    /**
     * Reassigned by bindMusicInfo on every bind and may be null; the accept click passes whatever
     * value it holds at click time.
     */
    private MediaModel mediaModel;

    /**
     * compact keeps its default value with this constructor; the other constructor sets it from
     * isSendMode.
     */
    public InviteMusicReceivedHolder(ApplicationController applicationController, FeedItemListener listener) {
        initHolder(applicationController);
        this.controller = applicationController;
        setListener(listener);
    }

    public InviteMusicReceivedHolder(ApplicationController applicationController, FeedItemListener listener , boolean
            isSendMode) {
        initHolder(applicationController);
        this.controller = applicationController;
        compact = isSendMode;
        setListener(listener);
    }

    /**
     * Every optional layout is set explicitly on each bind because the view is reused. The gift
     * button, countdown, reinvite and per-user layouts are always hidden, and the group layout
     * depends only on status.
     */
    private void updateActionVisibility() {
        giftButton.setVisibility(View.GONE);
        countDownView.setVisibility(View.GONE);
        reinviteLayout.setVisibility(View.GONE);
        userActionLayout.setVisibility(View.GONE);
        if (message.getStatus() == 0){
            groupActionLayout.setVisibility(View.VISIBLE);
        }else {
            groupActionLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The parameter shadows the field, but bindData passes that same field, so both refer to one
     * object.
     */
    private void bindMusicInfo(ChatMessage2 message) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 5));
        songNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 5));
        singerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 4));
        acceptButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 4));
        String title =  message.getFileName();
        titleView.setText(TextHelper.formatText(title));
        // The media model is resolved through the music room manager. When it is null, the else
        // branch blanks both texts and still updates the avatar.
        mediaModel = message.getMediaModel(controller.getMusicRoomManager());
        if (mediaModel != null){
            String name = mediaModel.getName();
            String singer = mediaModel.getSinger();
            String imageUrl = mediaModel.getImage();
            Logger.debug(TAG,"mediaModel: "+mediaModel);
            // Empty values are written as "" rather than skipped, so a reused row never keeps the
            // previous song's name or singer.
            if (!TextUtils.isEmpty(name)) {
                songNameView.setText(name);
            } else {
                songNameView.setText("");
            }
            if (!TextUtils.isEmpty(singer)) {
                singerView.setText(singer);
            }else {
                singerView.setText("");
            }
            controller.getCacheManager().setKeengAvatar(avatarView, imageUrl);
        }else {
            songNameView.setText("");
            singerView.setText("");
            // The avatar call is made even with no model, so the avatar view is updated on every
            // bind.
            controller.getCacheManager().setKeengAvatar(avatarView, "");
        }
    }

    /**
     * The listener reads the mediaModel field at click time, so it sees the value from the latest
     * bindMusicInfo.
     */
    private void bindAcceptButton() {
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getFeedListener().onMediaLoaded(message,mediaModel);
            }
        });
    }

    @Override
    public void createView(ViewGroup parent, View convertView, int type, LayoutInflater layoutInflater) {
        convertView = layoutInflater.inflate(R.layout.holder_invite_music_received, parent, false);
        setRootView(convertView);
        countDownView = convertView.findViewById(R.id.count_down_time);
        titleView = convertView.findViewById(R.id.message_share_share_music_send_title);
        songNameView = convertView.findViewById(R.id.message_share_music_send_song_name);
        singerView = convertView.findViewById(R.id.message_share_music_send_song_singer);
        avatarView = convertView.findViewById(R.id.message_share_music_send_avatar);
        reinviteLayout = convertView.findViewById(R.id.layout_reinvite_music);
        userActionLayout = convertView.findViewById(R.id.layout_user_action_music);
        groupActionLayout = convertView.findViewById(R.id.layout_user_action_group_music);
        acceptButton = convertView.findViewById(R.id.btn_accept_group_music);
        giftButton = convertView.findViewById(R.id.message_gift_crbt);
        convertView.setTag(this);
        setItemView(convertView);
    }

    @Override
    public void bindData(Object item) {
        message = (ChatMessage2) item;
        bindCommon(item);
        updateActionVisibility();
        bindMusicInfo(message);
        bindAcceptButton();
    }
}
