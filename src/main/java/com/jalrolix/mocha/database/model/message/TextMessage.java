/*
 * Creates an outgoing text message for a thread with the given content and the current time. It
 * sets status 6, where the file, image, location, contact, lixi and voicemail constructors here
 * set 7.
 */
package com.jalrolix.mocha.database.model.message;

import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.ThreadModel;

import app.media.model.message.MessageConstants;

import java.util.Date;

public class TextMessage extends ChatMessage2 {

    public TextMessage(ThreadModel threadModel, String mContactId, String mRawNumber, String content) {
        super(threadModel.getThreadType(), MessageConstants.MessageType.text);
        setContactId(mContactId);
        setRawNumber(mRawNumber);
        setThreadId(threadModel.getThreadId());
        setContent(content);
        setEnabledState(1);
        setStatus(6);
        setMessageType(MessageConstants.MessageType.text);
        setDirection(MessageConstants.MessageDirection.send);
        setTime(new Date().getTime());
    }

}
