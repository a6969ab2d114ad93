/*
 * Draws a received BankPlus message bubble in a chat list. createView inflates the layout once and
 * caches its child views, and bind then fills them for each message it is given. bind stores the
 * message first, sets the shared base elements, and then calls bindContent and setListeners, which
 * both read that stored message. bindContent chooses the default text and which of the logo and
 * the agree button to show from the message subtype. It also fills in the description and the
 * amount. Tapping the agree button passes the current message to the listener's onItemTranslated.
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
import app.listener.FeedItemListener;
import com.jalrolix.mocha.ui.EmoTextViewListChat;

public class BankPlusReceivedHolder extends BaseMessageHolder {
    private Resources resources;
    private TextView descriptionText, amountText;
    private EmoTextViewListChat contentText;
    private Button agreeButton;
    private View logoView;
    private ChatMessage2 message;
    private ApplicationController application;

    public BankPlusReceivedHolder(Context context) {
        super();
        attachContext(context);
        // The cast needs the given context to be the ApplicationController instance itself, or
        // construction throws ClassCastException.
        application = (ApplicationController) context;
        resources = application.getResources();
    }

    public BankPlusReceivedHolder(Context context, boolean isOfficer) {
        super();
        attachContext(context);
        application = (ApplicationController) context;
        resources = application.getResources();
    }

    private void bindContent() {
        // Sizes are recomputed on every bind from levels 5, 4, 9 and 4. The unit is
        // COMPLEX_UNIT_PX, so MessageHelper's value is applied as raw pixels.
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 5));
        descriptionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 4));
        amountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 9));
        agreeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 4));

        //noi dung bplus
        String text;
        // The constant comes first in the comparison, so a null subtype falls to the else branch
        // instead of throwing.
        if ("pay".equals(message.getSubType())) {
            text = resources.getString(R.string.bplus_holder_pay_received);
            // Each branch sets both visibilities because a reused view may still hold the state
            // from another subtype.
            logoView.setVisibility(View.VISIBLE);
            agreeButton.setVisibility(View.GONE);
        } else {
            text = resources.getString(R.string.bplus_holder_claim_received);
            logoView.setVisibility(View.GONE);
            agreeButton.setVisibility(View.VISIBLE);
        }
        // Message content replaces the default subtype string whenever it is non-empty; null or
        // empty content shows the default.
        if (TextUtils.isEmpty(message.getContent())) {
            contentText.setText(text);
        } else {
            contentText.setText(message.getContent());
        }

        //mo ta bplus
        descriptionText.setText(String.format(resources.getString(R.string.bplus_holder_desc), message.getDescription()));

        //so tien bplus
        amountText.setText(ParseUtils.formatAmount(message.getExtraValue()));
    }

    private void setListeners() {
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at click time, and the null check leaves the click doing
                // nothing when no listener is set.
                FeedItemListener listener = getListener();
                if (listener != null)
                    listener.onItemTranslated(message);
            }
        });
    }

    @Override
    public void createView(ViewGroup parent, View convertView, int viewType, LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.holder_bankplus_received, parent, false);
        initHolderView(v);
        contentText = (EmoTextViewListChat) v.findViewById(R.id.message_text_content);
        amountText = (TextView) v.findViewById(R.id.tvw_amount_money);
        descriptionText = (TextView) v.findViewById(R.id.tvw_content_send_money);
        agreeButton = (Button) v.findViewById(R.id.btn_agree_bankplus);
        logoView = v.findViewById(R.id.view_logo_bplus);
        // The tag lets the list recover this holder from a recycled view.
        v.setTag(this);
        setConvertView(v);
    }

    @Override
    public void bind(Object item) {
        // The message must be stored before bindContent and setListeners run, since both read this
        // field.
        message = (ChatMessage2) item;
        setBaseElements(item);
        bindContent();
        setListeners();
    }
}
