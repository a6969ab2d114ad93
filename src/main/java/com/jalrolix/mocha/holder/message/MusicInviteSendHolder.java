/*
 * Draws a sent music-invite bubble in a chat list. bind stores the message and then calls
 * updateButtons, bindSongInfo and setClickListeners in that order. updateButtons chooses which of
 * the three action layouts to show from the music state and the message status. For music state 4
 * it also starts or expires a countdown through MessageCountDownManager, which shares the
 * message's duration and countdown flag with this holder. bindSongInfo fills the title, song,
 * singer, avatar and gift button from the song model, and the click listeners later read the
 * stored message and media fields. Each of the five buttons forwards to a different listener
 * callback.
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

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.helper.MessageHelper;
import com.jalrolix.mocha.helper.ParseUtils;
import com.jalrolix.mocha.helper.StopWatch;
import com.jalrolix.mocha.helper.TimeUtils;
import com.jalrolix.mocha.helper.bplus.MessageCountDownManager;
import app.listener.FeedItemListener;
import app.util.Logger;

public class MusicInviteSendHolder extends BaseMessageHolder {
    private static final String TAG = "g0";

    private TextView titleText;
    private TextView songNameText;
    private TextView singerText;
    private TextView countDownText;
    private Button cancelButton, reinviteButton, tryPlayButton, reinviteFbButton;
    private ImageView avatarImage;
    private RelativeLayout reinviteLayout, userActionLayout, userActionGroupLayout;
    private ImageButton crbtButton;
    private ApplicationController application;
    private ChatMessage2 message;
    /**
     * Set by bindSongInfo and read by the gift button's click listener; it may be null when no
     * song model is found.
     */
    private MediaModel media;

    public MusicInviteSendHolder(ApplicationController app, FeedItemListener listener) {
        super();
        attachContext(app);
        application = app;
        setListener(listener);
    }

    private void updateButtons() {
        // Only messages with a positive id are registered, keyed by that id, so the countdown
        // manager can reach this holder.
        if (message.getId() > 0) {
            MessageCountDownManager.getInstance(application).registerHolder(this, message.getId());
        }
        // Music state 6 hides all three layouts, and states 5 and 7 do the same in the final else.
        // Any other state goes on to the status checks.
        if (message.getMusicState() == 6) {
            userActionLayout.setVisibility(View.GONE);
            reinviteLayout.setVisibility(View.GONE);
            userActionGroupLayout.setVisibility(View.GONE);
        } else if (message.getMusicState() != 5 && message.getMusicState() != 7) {
            // Status 7 shows the user-action layout with cancel disabled. State 4 enables cancel
            // again, so a reused view doesn't stay disabled.
            if (message.getStatus() == 7) {
                userActionGroupLayout.setVisibility(View.GONE);
                reinviteLayout.setVisibility(View.GONE);
                userActionLayout.setVisibility(View.VISIBLE);
                cancelButton.setEnabled(false);
            } else if (message.getStatus() == 2) {
                reinviteLayout.setVisibility(View.VISIBLE);
                userActionLayout.setVisibility(View.GONE);
                userActionGroupLayout.setVisibility(View.GONE);
                tryPlayButton.setVisibility(View.GONE);
            } else if (message.getStatus() == 1 ||
                    message.getStatus() == 3 ||
                    message.getStatus() == 8) {
                userActionGroupLayout.setVisibility(View.GONE);
                // For statuses 1, 3 and 8, the music state decides: 1 hides both layouts, 2 and 3
                // show reinvite, 4 shows the countdown actions, and any other state hides both.
                if (message.getMusicState() == 1) {
                    userActionLayout.setVisibility(View.GONE);
                    reinviteLayout.setVisibility(View.GONE);
                } else if (message.getMusicState() == 3
                        || message.getMusicState() == 2) {
                    reinviteLayout.setVisibility(View.VISIBLE);
                    userActionLayout.setVisibility(View.GONE);
                    tryPlayButton.setVisibility(View.GONE);
                } else if (message.getMusicState() == 4) {
                    reinviteLayout.setVisibility(View.GONE);
                    cancelButton.setEnabled(true);
                    userActionLayout.setVisibility(View.VISIBLE);

                    // Runs only when the message reports no countdown running, so rebinding
                    // doesn't restart a countdown already in progress.
                    if (!message.isCountDownRunning()) {
                        //start the count down if it is not running yet
                        long now = TimeUtils.getCurrentTime();
                        long timeExpire = message.getTime();
                        // diff is the time in milliseconds since the message time, checked against
                        // a 119000 ms window. For example, a message time of 1,000,000 and a now
                        // of 1,030,000 give a diff of 30,000.
                        long diff = now - timeExpire;
                        // Once the window has passed, the message moves to music state 3 with zero
                        // duration, is saved through the thread manager and leaves the countdown.
                        // A later bind then takes the state 2/3 branch and shows reinvite.
                        if (diff > 119000L) {
                            message.setMusicState(3);
                            message.setDuration(0);
                            application.getThreadManager().updateMessage(message);
                            //remove from count down
                            MessageCountDownManager.getInstance(application).removeCountDownMessage(message);

                        } else {
                            //set duration and add to count down manager to run count down
                            int duration = 119000 - (int) diff;
                            message.setDuration(duration);
                            MessageCountDownManager.getInstance(application).addCountDownMessage(message);
                        }
                        ((ApplicationController) getContext().getApplicationContext())
                                .getThreadManager().refreshMessage(message);
                    }
                    // Milliseconds are divided down to whole seconds by integer division, so
                    // 89,000 and 89,999 both show 89 seconds.
                    countDownText.setText(StopWatch.formatDuration(true, (message.getDuration()) / 1000));
                } else {
                    userActionLayout.setVisibility(View.GONE);
                    reinviteLayout.setVisibility(View.GONE);
                }
            } else {
                userActionLayout.setVisibility(View.GONE);
                reinviteLayout.setVisibility(View.GONE);
                userActionGroupLayout.setVisibility(View.GONE);
            }
        } else {
            userActionGroupLayout.setVisibility(View.GONE);
            reinviteLayout.setVisibility(View.GONE);
            userActionLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The parameter hides the field of the same name; bind passes that same field.
     */
    private void bindSongInfo(ChatMessage2 message) {
        countDownText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 4));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 5));
        songNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 5));
        singerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 4));
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 4));
        reinviteButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 4));
        tryPlayButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 4));
        reinviteFbButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 4));

        String content = message.getExtraContent();
        titleText.setText(ParseUtils
                .parseText(content));
        // The song model is looked up through the music room manager. A null result clears the
        // text, gives an empty avatar URL and hides the gift button.
        media = message.getSongModel(application
                .getMusicRoomManager());
        // This hides the countdown text on every bind, and bind calls this method after
        // updateButtons.
        countDownText.setVisibility(View.GONE);
        if (media != null) {
            Logger.debug(TAG, "drawHolder: " + media.toString());
            String name = media.getName();
            String singer = media.getSinger();
            String url = media.getImage();
            // Empty values set "" instead of leaving the field untouched, so a reused view doesn't
            // show the previous song.
            if (!TextUtils.isEmpty(name)) {
                songNameText.setText(name);
            } else {
                songNameText.setText("");
            }
            if (!TextUtils.isEmpty(singer)) {
                singerText.setText(singer);
            } else {
                singerText.setText("");
            }
            application.getCacheManager().
                    setKeengAvatar(avatarImage, url);
            // A code of "0" hides the button. Any other code shows it only when the setting is
            // enabled, the holder type is 0 and the code is non-empty, so a null code ends up
            // hidden.
            if ("0".equals(media.getCrbtCode())) {
                crbtButton.setVisibility(View.GONE);
            } else {
                if (application.getSettingBusiness().isCrbtEnabled()
                        && getHolderType() == 0) {
                    if (!TextUtils.isEmpty(media.getCrbtCode())) {
                        crbtButton.setVisibility(View.VISIBLE);
                    } else {
                        crbtButton.setVisibility(View.GONE);
                    }
                } else {
                    crbtButton.setVisibility(View.GONE);
                }
            }
        } else {
            songNameText.setText("");
            singerText.setText("");
            application.getCacheManager().
                    setKeengAvatar(avatarImage, "");
            crbtButton.setVisibility(View.GONE);
        }
    }

    private void setClickListeners() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message is removed from the countdown manager before the listener is told to
                // delete it.
                MessageCountDownManager.getInstance(application).removeCountDownMessage(message);
                getListener().onItemDeleted(message);
            }
        });
        tryPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getListener().onItemDownloaded(message);
            }
        });
        reinviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getListener().onItemUnfollowed(message);
            }
        });
        reinviteFbButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getListener().onItemRetry(message);
            }
        });
        crbtButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getListener().onMediaClicked(message, media);
            }
        });
    }

    @Override
    public void createView(final ViewGroup viewGroup, final View convertView, int position, final LayoutInflater layoutInflater) {
        View view = layoutInflater.inflate(R.layout.holder_invite_music_send, viewGroup, false);
        initHolderView(view);
        titleText = (TextView) view.findViewById(R.id.message_share_share_music_send_title);
        songNameText = (TextView) view.findViewById(R.id.message_share_music_send_song_name);
        singerText = (TextView) view.findViewById(R.id.message_share_music_send_song_singer);
        countDownText = (TextView) view.findViewById(R.id.count_down_time);
        cancelButton = (Button) view.findViewById(R.id.btn_cancel_music);
        reinviteButton = (Button) view.findViewById(R.id.btn_reinvite_music);
        tryPlayButton = (Button) view.findViewById(R.id.btn_try_play_music);
        reinviteFbButton = (Button) view.findViewById(R.id.btn_reinvite_via_fb);
        avatarImage = (ImageView) view.findViewById(R.id.message_share_music_send_avatar);
        reinviteLayout = (RelativeLayout) view.findViewById(R.id.layout_reinvite_music);
        userActionLayout = (RelativeLayout) view.findViewById(R.id.layout_user_action_music);
        userActionGroupLayout = (RelativeLayout) view.findViewById(R.id.layout_user_action_group_music);
        crbtButton = (ImageButton) view.findViewById(R.id.message_gift_crbt);
        view.setTag(this);
        setConvertView(view);
    }

    @Override
    public void bind(Object t) {
        // The message must be stored first, because updateButtons, bindSongInfo and the click
        // listeners all read this field.
        this.message = (ChatMessage2) t;
        setBaseElements(t);
        updateButtons();
        bindSongInfo(message);
        setClickListeners();
    }
}
