/*
 * Draws a sent shared-contact message with its content text and the contact text, which is taken
 * from the extra content. Tapping either view calls the listener's onStatusChanged with that extra
 * content and the value 1.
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

public class ShareContactSendHolder extends BaseMessageHolder {

    private TextView contentText, contactText;

    private ChatMessage2 message;

    public ShareContactSendHolder(ApplicationController app) {
        super();
        // The context is attached here, and bind later uses it to compute text sizes.
        attachContext(app);
    }

    @Override
    public void createView(ViewGroup parent, View convertView, int viewType, LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.holder_share_contact_send, parent, false);
        initHolderView(v);
        contentText = (TextView) v.findViewById(R.id.message_text_content);
        contactText = (TextView) v.findViewById(R.id.tvw_contact_number);
        v.setTag(this);
        setConvertView(v);
    }

    @Override
    public void bind(Object item) {
        message = (ChatMessage2) item;
        setBaseElements(item);
        // Text sizes are recomputed on each bind at levels 5 and 4, applied as raw pixels.
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 5));
        contactText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 4));
        contentText.setText(message.getContent());
        contactText.setText(message.getExtraContent());
        // Both views get identical listeners, so a tap anywhere on the bubble's text sends the
        // same value.
        contactText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extra content is read at click time from the stored message, not from the
                // text shown in the view.
                getListener().onStatusChanged(message.getExtraContent(), 1);
            }
        });
        contentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getListener().onStatusChanged(message.getExtraContent(), 1);
            }
        });
    }
}
