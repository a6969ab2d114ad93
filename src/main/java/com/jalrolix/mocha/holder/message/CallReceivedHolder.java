/*
 * Draws a received call-log entry in a chat list. The call type picks the bubble icon and base
 * label. The call state then picks the label text, its colour, and whether a duration is shown. A
 * call-back link appears unless the message is a stranger talk or its sender is known to the
 * stranger manager, and hideCallback can also hide it. The application reference comes from the
 * overridden attachContext, so every constructor gets it there. bind fills the views and then
 * wires a long click on the border to onItemPreviewed and a plain click to onItemTagged.
 */
package com.jalrolix.mocha.holder.message;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.helper.MessageHelper;
import app.media.model.message.MessageConstants;
import app.util.Logger;

/**
 * show call-log, callreceived only
 */
public class CallReceivedHolder extends BaseMessageHolder {
    private static final String TAG = "h";
    private TextView contentText, callbackText, durationText;
    private ImageView callStateIcon;
    private ApplicationController application;
    private ChatMessage2 message;
    private View borderView;
    /**
     * Read both in createView and in bindContent, so a value set through setHideCallback applies
     * from the next createView or bind.
     */
    boolean hideCallback = false;

    public CallReceivedHolder(ApplicationController app, boolean messageHistory) {
        super();
        // compact is inherited from the base holder and is set here from the messageHistory flag.
        this.compact = messageHistory;
        this.application = app;
        // The overridden attachContext reassigns application from app.getApplicationContext(),
        // after the assignment just above.
        attachContext(app);
    }

    public CallReceivedHolder(Context context) {
        super();
        // Only the overridden attachContext sets application here; bindContent needs it for the
        // stranger lookup.
        attachContext(context);
    }

    private void bindContent() {
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 5));
        callbackText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 4));
        durationText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 4));

        String content;
        // Type 3 uses its own label and icon. Type 2 and every other type share one label and
        // differ only in icon.
        if (message.getCallType() == 2) {
            callStateIcon.setImageResource(R.drawable.ic_bubble_callout);
            content = context.getResources().getString(R.string.callee_call_state_call);
        } else if (message.getCallType() == 3) {
            callStateIcon.setImageResource(R.drawable.ic_bubble_callvideo);
            content = context.getResources().getString(R.string.callee_call_video_state_call);
        } else {
            callStateIcon.setImageResource(R.drawable.ic_bubble_calldata);
            content = context.getResources().getString(R.string.callee_call_state_call);
        }
        // Every state branch sets the text colour as well as the text, so a reused view never
        // keeps red from an earlier message. Only state 1 shows the duration row, and its text is
        // the message content.
        if (message.getCallState() == 3L) {
            contentText.setTextColor(ContextCompat.getColor(context, R.color.text_red));
            contentText.setText(context.getResources().getString(R.string.callee_call_state_miss));
            durationText.setVisibility(View.GONE);
        } else if (message.getCallState() == 1L) {
            contentText.setTextColor(ContextCompat.getColor(context, R.color.text_color_bubble_received));
            contentText.setText(content);
            durationText.setVisibility(View.VISIBLE);
            durationText.setText(message.getContent());
        } else if (message.getCallState() == 5L) {
            contentText.setTextColor(ContextCompat.getColor(context, R.color.text_color_bubble_received));
            contentText.setText(context.getResources().getString(R.string.call_state_busy));
            durationText.setVisibility(View.GONE);
        } else if (message.getCallState() == 4L) {
            contentText.setTextColor(ContextCompat.getColor(context, R.color.text_color_bubble_received));
            contentText.setText(context.getResources().getString(R.string.call_state_miss_call));
            durationText.setVisibility(View.GONE);
        } else if (message.getCallState() == 6L) {
            contentText.setTextColor(ContextCompat.getColor(context, R.color.text_red));
            contentText.setText(context.getResources().getString(R.string.callee_call_state_reject));
            durationText.setVisibility(View.GONE);
        } else {
            contentText.setTextColor(ContextCompat.getColor(context, R.color.text_color_bubble_received));
            Logger.error(TAG, "sai type: " + message.getCallState());
            contentText.setText(content);
            durationText.setVisibility(View.GONE);
        }
        // Both stranger checks hide the link. Otherwise hideCallback decides, and the text is set
        // again on every bind.
        if (message.getMessageType() == MessageConstants.MessageType.talk_stranger) {
            callbackText.setVisibility(View.GONE);
        } else if (application.getStrangerManager().find(message.getSender()) != null) {
            callbackText.setVisibility(View.GONE);
        } else {
            callbackText.setVisibility(hideCallback ? View.GONE : View.VISIBLE);
            callbackText.setText(context.getResources().getString(R.string.holder_call_back));
        }
    }

    @Override
    public void createView(ViewGroup viewGroup, final View convertView, int position, final LayoutInflater layoutInflater) {
        View view = layoutInflater.inflate(R.layout.holder_call_received, viewGroup, false);
        initHolderView(view);
        borderView = view.findViewById(R.id.message_received_border_bgr);
        contentText = (TextView) view.findViewById(R.id.message_text_content);
        callStateIcon = (ImageView) view.findViewById(R.id.message_call_state);
        callbackText = (TextView) view.findViewById(R.id.message_call_back);
        durationText = (TextView) view.findViewById(R.id.tvw_message_call_duration);
        // This gives the starting visibility only; bindContent sets it again for each message.
        callbackText.setVisibility(hideCallback ? View.GONE : View.VISIBLE);
        view.setTag(this);
        setConvertView(view);
    }

    public void setHideCallback(boolean hideCallback) {
        this.hideCallback = hideCallback;
    }

    @Override
    public void attachContext(Context context) {
        this.context = context;
        // getApplicationContext() must return the ApplicationController, or this cast throws.
        application = (ApplicationController) context.getApplicationContext();
    }

    @Override
    public void bind(Object t) {
        message = (ChatMessage2) t;
        setBaseElements(t);
        bindContent();
        // LongClick
        borderView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                getListener().onItemPreviewed(message);
                return true;
            }
        });
        borderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getListener().onItemTagged(message);
            }
        });
    }
}
