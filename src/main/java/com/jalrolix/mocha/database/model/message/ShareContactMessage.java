/*
 * Creates an outgoing shared-contact message for a thread. It stores the contact string as the
 * message content and the media path as given, stamped with the current time, status 7 and enabled
 * state 1.
 */
package com.jalrolix.mocha.database.model.message;

import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.ThreadModel;

import app.media.model.message.MessageConstants;

import java.util.Date;

public class ShareContactMessage extends ChatMessage2 {

    public ShareContactMessage(ThreadModel threadModel, String mContactId, String mRawNumber, String contact, String mediaPath) {
        super(threadModel.getThreadType(), MessageConstants.MessageType.shareContact);
        setContactId(mContactId);
        setRawNumber(mRawNumber);
        setThreadId(threadModel.getThreadId());
        setContent(contact);
        setEnabledState(1);
        setStatus(7);
        setMessageType(MessageConstants.MessageType.shareContact);
        setDirection(MessageConstants.MessageDirection.send);
        setTime(new Date().getTime());
        setMediaPath(mediaPath);
    }

}
