/*
 * Creates an outgoing notice message for a thread with notice type 1, size 1, status 7 and the
 * current time. Unlike TextMessage or FileMessage, it uses the parent's no-argument constructor
 * and sets no message type.
 */
package com.jalrolix.mocha.database.model.message;

import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.ThreadModel;

import app.media.model.message.MessageConstants;

import java.util.Date;

public class NoticeMessage extends ChatMessage2 {

    public NoticeMessage(ThreadModel threadModel, String mContactId, String mRawNumber) {
        setContactId(mContactId);
        setRawNumber(mRawNumber);
        setThreadId(threadModel.getThreadId());
        setEnabledState(1);
        setNoticeType(1);
        setStatus(7);
        setDirection(MessageConstants.MessageDirection.send);
        setSize(1);
        setTime(new Date().getTime());
    }

}
