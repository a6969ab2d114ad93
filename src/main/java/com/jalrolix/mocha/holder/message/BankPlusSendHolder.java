/*
 * Shows a sent BankPlus pay or claim message in a chat row. The constructor keeps the
 * application's resources, and initHolder inflates the layout and caches its views. setElement
 * then stores the message, binds the shared base elements and fills in the description, payment
 * note and amount. initHolder must run before setElement, because the binding writes into the
 * views that initHolder looks up.
 */
package com.jalrolix.mocha.holder.message;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.helper.MessageHelper;
import com.jalrolix.mocha.helper.ParseUtils;
import com.jalrolix.mocha.ui.EmoTextViewListChat;

public class BankPlusSendHolder extends BaseMessageHolder {
	private EmoTextViewListChat contentView;
	private TextView amountView;
	private TextView contentSendView;
	private View logoView;
	private Button agreeButton;
	private ChatMessage2 message;
	private ApplicationController app;
	private Resources resources;

	public BankPlusSendHolder(Context c) {
		setContext(c);
		// The given context must be the ApplicationController itself, or this cast throws
		// ClassCastException.
		app = (ApplicationController) c;
		resources = app.getResources();
	}

	@Override
	public void initHolder(ViewGroup parent, View convertView, final int position, final LayoutInflater inflater) {
		convertView = inflater.inflate(R.layout.holder_bankplus_send, parent, false);
		initBaseHolder(convertView);
		contentView = convertView.findViewById(R.id.message_text_content);
		amountView = convertView.findViewById(R.id.tvw_amount_money);
		contentSendView = convertView.findViewById(R.id.tvw_content_send_money);
		agreeButton = convertView.findViewById(R.id.btn_agree_bankplus);
		logoView = convertView.findViewById(R.id.view_logo_bplus);
		convertView.setTag(this);
		setConvertView(convertView);
	}

	@Override
	public void setElement(Object entry) {
		message = (ChatMessage2) entry;
		setBaseElements(entry);
		bindContent();
	}

	private void bindContent() {
		contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 5));
		contentSendView.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 4));
		amountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 9));
		// The agree button is hidden for every message this holder shows.
		agreeButton.setVisibility(View.GONE);
		String description;
		// The literal comes first so a null subtype is safe: null, or any value other than "pay",
		// takes the claim text and hides the logo.
		if ("pay".equals(message.getSubType())) {
			description = resources.getString(R.string.bplus_holder_pay_send);
			logoView.setVisibility(View.VISIBLE);
		} else {
			description = resources.getString(R.string.bplus_holder_claim_send);
			logoView.setVisibility(View.GONE);
		}
		// The message's own text wins; the subtype description is used only when the content is
		// null or empty.
		if (TextUtils.isEmpty(message.getContent())) {
			contentView.setText(description);
		} else {
			contentView.setText(message.getContent());
		}
		contentSendView.setText(String.format(resources.getString(R.string.bplus_holder_desc), message.getPaymentContent()));
		amountView.setText(ParseUtils.formatMoney(message.getExtraValue()));
	}
}
