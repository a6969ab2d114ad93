/*
 * Renders one call-history row. bind casts the item to CallHistory and runs bindAvatarAndName,
 * then bindDetails. They must run in that order because bindAvatarAndName writes the
 * videoAvailable and videoOffset fields that bindDetails reads. setMaxWidth should be called
 * before bind, since the name width cap is computed from maxWidth, which is otherwise 0. Taps on
 * the call and video icons go back to the adapter's listener with the bound CallHistory.
 */
package com.jalrolix.mocha.holder.callhistory;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.chat.AvatarManager;
import app.chat.ContactManager;
import app.util.ListUtils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.ContactHistoryAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ContactEntity;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.StrangerInfo;
import com.jalrolix.mocha.database.model.callhistory.CallHistory;
import com.jalrolix.mocha.helper.TimeUtils;
import com.jalrolix.mocha.holder.ClickableViewHolder;
import com.jalrolix.mocha.ui.imageview.roundedimageview.RoundedImageView;

public class CallHistoryHolder extends ClickableViewHolder implements View.OnClickListener{
    private ImageView statusIcon, callIcon, videoIcon;
    private RoundedImageView avatar;
    private TextView avatarText, nameText, typeText, timeText, countText;
    private Context context;
    private ContactHistoryAdapter.ItemActionListener listener;
    private CallHistory callItem;
    /**
     * Recomputed by bindAvatarAndName on every bind, so the false default only holds before the
     * first bind.
     */
    private boolean videoAvailable = false;
    /**
     * Pixel cap for the name text when neither the count label nor the video icon takes space; it
     * stays 0 until setMaxWidth is called.
     */
    private int maxWidth;
    private int videoOffset = 0;

    public CallHistoryHolder(View itemView, Context context, ContactHistoryAdapter.ItemActionListener listener) {
        super(itemView);
        this.context = context;
        this.listener = listener;
        Resources res = context.getResources();
        avatar = (RoundedImageView) itemView.findViewById(R.id.holder_call_history_avatar);
        avatarText = (TextView) itemView.findViewById(R.id.holder_call_history_avatar_text);
        nameText = (TextView) itemView.findViewById(R.id.holder_call_history_name);
        typeText = (TextView) itemView.findViewById(R.id.holder_call_history_type);
        countText = (TextView) itemView.findViewById(R.id.holder_call_history_count);
        timeText = (TextView) itemView.findViewById(R.id.holder_call_history_time);
        statusIcon = (ImageView) itemView.findViewById(R.id.holder_call_history_status);

        videoIcon = (ImageView) itemView.findViewById(R.id.holder_call_history_action_video);
        callIcon = (ImageView) itemView.findViewById(R.id.holder_call_history_action_call);
    }

    /**
     * Falls back through three sources: a saved contact, then a stranger-manager entity, then the
     * raw number with its StrangerInfo. Saved contacts use their own video flag. Stranger entities
     * always disable video. Unknown numbers get video only when their info is non-null and marked
     * as a friend.
     */
    private void bindAvatarAndName() {
        ApplicationController app = (ApplicationController) context.getApplicationContext();
        ContactManager contactBusiness = app.getContactBusiness();
        AvatarManager avatarManager = app.getCacheManager();

        int sizeAvatar = (int) app.getResources().getDimension(R.dimen.avatar_small_size);
        // Loaded here rather than in bindDetails, which relies on this value.
        videoOffset = (int) app.getResources().getDimension(R.dimen.call_div_video);
        Contact contact = contactBusiness.getContact(callItem.getFriend());
        if (contact != null) {
            avatarManager.setRoomAvatar(avatar, avatarText, contact, sizeAvatar);
            nameText.setText(contact.getDisplayName());
            videoAvailable = contact.isVideoAvailable();
        } else {
            ContactEntity contactAdd = app.getStrangerManager().getContactEntity(callItem.getFriend());
            if (contactAdd != null) {
                // An entity with an empty name shows the formatted number, while the last branch
                // shows the number unformatted.
                if (TextUtils.isEmpty(contactAdd.getName())) {
                    nameText.setText(ListUtils.formatNumber(callItem.getFriend()));
                } else {
                    nameText.setText(contactAdd.getName());
                }
                avatarManager.setSuggestionAvatar(avatar, avatarText, contactAdd, contactAdd.getAvatar(), null, null, sizeAvatar);
                videoAvailable = false;
            } else {
                nameText.setText(callItem.getFriend());
                StrangerInfo info = app.getContactBusiness().getStrangerInfo(callItem.getFriend());
                avatarManager.setUnknownNumberAvatar(avatar, avatarText, info, callItem.getFriend(), sizeAvatar);
                videoAvailable = info != null && info.isFriend();
            }
        }
    }

    /**
     * Worked example for the name width: maxWidth 300, a count label measuring 40 px and
     * videoOffset 48. With video the cap is 300 - 40 = 260. Without video it is 300 - 40 + 48 =
     * 308, because the hidden icon frees its width.
     */
    private void bindDetails() {
        Resources res = context.getResources();
        typeText.setText(ListUtils.getCallTypeString(res, callItem.getCallOut()));
        statusIcon.setImageResource(ListUtils.getCallStatusIcon(callItem.getCallDirection(), callItem.getCallState()));
        // State 3 tints the status icon, time and type red, and every other state uses
        // text_last_message. Both branches set all three views, so a recycled row never keeps the
        // previous row's colours.
        if (callItem.getCallState() == 3) {
            statusIcon.setColorFilter(ContextCompat.getColor(context, com.prisator.R.color.red));
            timeText.setTextColor(ContextCompat.getColor(context, com.prisator.R.color.red));
            typeText.setTextColor(ContextCompat.getColor(context, com.prisator.R.color.red));
        } else {
            statusIcon.setColorFilter(ContextCompat.getColor(context, R.color.text_last_message));
            timeText.setTextColor(ContextCompat.getColor(context, R.color.text_last_message));
            typeText.setTextColor(ContextCompat.getColor(context, R.color.text_last_message));
        }
        if (videoAvailable) {
            videoIcon.setVisibility(View.VISIBLE);
        } else {
            videoIcon.setVisibility(View.GONE);
        }
        int width = 0;
        // Counts of 0 or 1 hide the label and leave width at 0.
        if (callItem.getCount() > 1) {
            countText.setVisibility(View.VISIBLE);
            countText.setText(String.format("(%d)", callItem.getCount()));
            // A zero spec is UNSPECIFIED, so the label reports its natural width right away,
            // before layout, for the width calculation below.
            countText.measure(0,0);
            width = countText.getMeasuredWidth();
        } else {
            countText.setVisibility(View.GONE);
        }
        if(videoAvailable){
            nameText.setMaxWidth(maxWidth - width);
        } else {
            nameText.setMaxWidth(maxWidth - width + videoOffset);
        }

        timeText.setText(TimeUtils.formatCallTime(callItem.getCallTime(), context.getResources()));
    }

    @Override
    public void bind(Object item) {
        // The cast throws ClassCastException for anything that is not a CallHistory.
        callItem = (CallHistory) item;
        bindAvatarAndName();
        bindDetails();

        callIcon.setOnClickListener(this);
        videoIcon.setOnClickListener(this);
    }

    /**
     * Only bindDetails reads this value, so it takes effect on the next bind.
     */
    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    /**
     * The call icon is reported through onItemLongSelected and the video icon through
     * onItemSelected. Other view ids and a null listener are ignored.
     */
    @Override
    public void onClick(View view) {
        if (listener != null) {
            if (view.getId() == R.id.holder_call_history_action_call) {
                listener.onItemLongSelected(callItem);
            } else if (view.getId() == R.id.holder_call_history_action_video) {
                listener.onItemSelected(callItem);
            }
        }
    }
}
