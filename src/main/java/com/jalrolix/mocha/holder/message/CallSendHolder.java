/*
 * Renders a call record sent by the user as a chat bubble. The call type picks the icon and a base
 * label, and the call state picks the shown text and whether the duration appears. The message
 * type, together with the callBackHidden flag, decides the call-back label. setElement binds the
 * shared base elements and these views, then wires a click to onItemTagged and a long click to
 * onItemPreviewed on the bubble border. The flag has to come from the two-argument constructor,
 * since initHolder reads it as soon as the layout is inflated.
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
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.helper.MessageHelper;
import app.media.model.message.MessageConstants;
import app.util.Logger;

public class CallSendHolder extends BaseMessageHolder {
	private static final String TAG = "d0";
	private ChatMessage2 message;
	private TextView stateView;
	private TextView callBackView, durationView;
	private ImageView callStateIcon;
	private View borderView;
	/**
	 * Only the two-argument constructor sets this; the one-argument form leaves it false, so the
	 * call-back label shows by default.
	 */
	boolean callBackHidden = false;

	public CallSendHolder(Context c) {
		setContext(c);
	}

	@Override
	public void initHolder(ViewGroup parent, View convertView, final int position, final LayoutInflater inflater) {
		convertView = inflater.inflate(R.layout.holder_call_send, parent, false);
		initBaseHolder(convertView);
		borderView = convertView.findViewById(R.id.message_received_border_bgr);
		stateView = convertView.findViewById(R.id.message_text_content);
		callStateIcon = convertView.findViewById(R.id.message_call_state);
		callBackView = convertView.findViewById(R.id.message_call_back);
		durationView = convertView.findViewById(R.id.tvw_message_call_duration);
		callBackView.setVisibility(callBackHidden ? View.GONE : View.VISIBLE);
		convertView.setTag(this);
		setConvertView(convertView);
	}

	@Override
	public void setElement(Object entry) {
		message = (ChatMessage2) entry;
		setBaseElements(entry);
		bindCallState();
		// The listeners read the message field when they fire, so after a rebind they act on the
		// newly bound message. Returning true consumes the long press, so the click handler does
		// not also run.
		borderView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override public boolean onLongClick(View v) {
				getMessageInteractionListener().onItemPreviewed(message);
				return true;
			}
		});
		borderView.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				getMessageInteractionListener().onItemTagged(message);
			}
		});
	}

	private void bindCallState() {
		stateView.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 5));
		callBackView.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 4));
		durationView.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 4));
		// callState holds the label for the call type; it is shown for state 2 and for any state
		// the chain below does not handle.
		String callState = "";
		// Type 2 takes the call-out icon and label, 3 takes the video ones, and every other value
		// takes the data ones.
		if (message.getCallType() == 2) {
			callStateIcon.setImageResource(R.drawable.ic_bubble_callout);
			callState = context.getResources().getString(R.string.caller_call_out_state_call);
		} else if (message.getCallType() == 3) {
			callStateIcon.setImageResource(R.drawable.ic_bubble_callvideo);
			callState = context.getResources().getString(R.string.caller_call_video_state_call);
		} else {
			callStateIcon.setImageResource(R.drawable.ic_bubble_calldata);
			callState = context.getResources().getString(R.string.caller_call_state_call);
		}
		if (message.getCallState() == 3L) {
			stateView.setTextColor(ContextCompat.getColor(context, R.color.text_color_bubble_send));
			stateView.setText(context.getResources().getString(R.string.caller_call_state_miss));
			durationView.setVisibility(View.GONE);
		} else {
			stateView.setTextColor(ContextCompat.getColor(context, R.color.text_color_bubble_send));
			if (message.getCallState() == 2L) {
				stateView.setText(callState);
				// The visible duration text comes from the message content; the numeric duration
				// only decides whether it shows, so 0 hides it.
				if (message.getDuration() == 0) {
					durationView.setVisibility(View.GONE);
				} else {
					durationView.setVisibility(View.VISIBLE);
					durationView.setText(message.getContent());
				}
			} else if (message.getCallState() == 5L) {
				stateView.setText(context.getResources().getString(R.string.caller_call_state_busy));
				durationView.setVisibility(View.GONE);
			} else if (message.getCallState() == 4L) {
				stateView.setText(context.getResources().getString(R.string.caller_call_state_cancelled));
				durationView.setVisibility(View.GONE);
			} else if (message.getCallState() == 6L) {
				// State 6 takes the fail string for call type 2 and the reject string for every
				// other type.
				if (message.getCallType() == 2) {
					stateView.setText(context.getResources().getString(R.string.caller_call_state_fail));
				} else {
					stateView.setText(context.getResources().getString(R.string.caller_call_state_reject));
				}
				durationView.setVisibility(View.GONE);
			} else {
				// An unknown state is logged and falls back to the call-type label with no
				// duration; for example, state 7 on a type 3 call shows the video label.
				Logger.error(TAG, "sai type: " + message.getCallState());
				stateView.setText(callState);
				durationView.setVisibility(View.GONE);
			}
		}
		// talk_stranger messages never show the call-back label, whatever the flag says.
		if (message.getMessageType() == MessageConstants.MessageType.talk_stranger) {
			callBackView.setVisibility(View.GONE);
		} else {
			callBackView.setVisibility(callBackHidden ? View.GONE : View.VISIBLE);
			callBackView.setText(context.getResources().getString(R.string.holder_call_back));
		}
	}

	public CallSendHolder(Context c, boolean callBackHidden) {
		setContext(c);
		this.callBackHidden = callBackHidden;
	}
}
