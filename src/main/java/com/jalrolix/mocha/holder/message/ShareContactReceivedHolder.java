/*
 * Binds a received shared-contact message. It shows the message content and the contact's phone
 * number, and a tap on either one reports that number to the holder's listener with the value 1.
 * inflateView must run first to find both text views.
 */
package com.jalrolix.mocha.holder.message;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.helper.MessageHelper;

public class ShareContactReceivedHolder extends BaseMessageHolder {
    private ChatMessage2 message;
    private TextView contentText;
    private TextView contactNumber;

    public ShareContactReceivedHolder(ApplicationController app) {
        setContext(app);
    }

    public ShareContactReceivedHolder(ApplicationController app, boolean showingHistory) {
        this.compact = showingHistory;
        setContext(app);
    }

    @Override
    public void inflateView(ViewGroup parent, View convertView, int viewType, LayoutInflater layoutInflater) {
        View view = layoutInflater.inflate(R.layout.holder_share_contact_received, parent, false);
        initViews(view);
        contentText = (TextView) view.findViewById(R.id.message_text_content);
        contactNumber = (TextView) view.findViewById(R.id.tvw_contact_number);
        view.setTag(this);
        attachHolder(view);
    }

    @Override
    public void bindData(Object item) {
        message = (ChatMessage2) item;
        bindBaseData(item);
        // The content uses size level 5 and the number uses the smaller level 4.
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                MessageHelper.getTextSizeForLevel(context, 5));
        contactNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                MessageHelper.getTextSizeForLevel(context, 4));

        contentText.setText(message.getContent());
        contactNumber.setText(message.getPhoneNumber());
        // Both views send the same callback, so tapping the content or the number has the same
        // effect; the listener is fetched at click time, not at bind time.
        contactNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getListener().onStatusChanged(message.getPhoneNumber(), 1);
            }
        });
        contentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getListener().onStatusChanged(message.getPhoneNumber(), 1);
            }
        });
    }
}
