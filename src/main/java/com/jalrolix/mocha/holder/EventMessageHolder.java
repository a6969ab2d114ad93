/*
 * Builds the status line under a chat message: a name plus a delivered or seen label with a short
 * time. The constructor keeps the application, the resources and a type code. createView inflates
 * the row and finds its two text views. bind uses the type code to choose how the name is looked
 * up, then formats the time text. createView must run before bind, because bind writes into the
 * views that createView finds.
 */
package com.jalrolix.mocha.holder;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.helper.TimeUtils;

public class EventMessageHolder extends BaseHolder {

    private ApplicationController app;
    private Resources resources;
    private int type;

    private TextView nameText;
    private TextView timeText;
    private EventMessageHolder self;

    public EventMessageHolder(Context mContext, int type) {
        this.app = (ApplicationController) mContext.getApplicationContext();
        this.resources = mContext.getResources();
        this.type = type;
        self = this;
    }

    private void bindMessage(ChatMessage2 message) {
        String messName;
        // Type 1 asks the thread manager for a sender name; every other type resolves a contact
        // name from sentJid instead.
        if (type == 1) {
            messName = app.getThreadManager().getSenderName(message.getSender());
        } else {
            String sentJid = "";
            if (type == 4) {
                // Only the part before '@' of the sender is looked up
                if (!TextUtils.isEmpty(message.getSender())) {
                    // For example, "12345@host" gives "12345". An empty or null sender skips the
                    // split, and an empty string is looked up.
                    String[] messages = message.getSender().split("@");
                    sentJid = messages[0];
                }
            } else {
                sentJid = message.getSender();
            }
            messName = app.getThreadManager().getContactName(sentJid);
        }

        nameText.setText(messName);
        // Status 3 selects the delivered label; any other status falls back to the seen label.
        // Either label is followed by the message time in short format.
        if (message.getStatus() == 3) {
            timeText.setText(resources.getString(R.string.delivered) + " " + TimeUtils.formatShortTime(message.getTime()));
        } else {
            timeText.setText(resources.getString(R.string.seen) + " " + TimeUtils.formatShortTime(message.getTime()));
        }
    }

    @Override
    public void createView(ViewGroup parent, View convertView, int position, LayoutInflater inflater) {
        convertView = inflater.inflate(R.layout.holder_event_message, parent, false);
        self.nameText = (TextView) convertView.findViewById(R.id.event_message_name);
        self.timeText = (TextView) convertView.findViewById(R.id.event_message_time);
        convertView.setTag(self);
        attachView(convertView);
    }

    @Override
    public void bind(Object data) {
        bindMessage((ChatMessage2) data);
    }
}
