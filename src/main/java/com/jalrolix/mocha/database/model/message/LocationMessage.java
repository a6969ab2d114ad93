/*
 * Creates an outgoing shared-location message for a thread. It stores the caller's content, file
 * name and extra string unchanged and parses none of them, so their format is up to the caller.
 */
package com.jalrolix.mocha.database.model.message;

import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.ThreadModel;

import app.media.model.message.MessageConstants;

import java.util.Date;

public class LocationMessage extends ChatMessage2 {

    public LocationMessage(ThreadModel threadModel, String mContactId, String mRawNumber, String content, String fileName, String extra) {
        super(threadModel.getThreadType(), MessageConstants.MessageType.shareLocation);
        setContactId(mContactId);
        setRawNumber(mRawNumber);
        setThreadId(threadModel.getThreadId());
        setFileName(fileName);
        setExtraData(extra);
        setContent(content);
        setEnabledState(1);
        setStatus(7);
        setMessageType(MessageConstants.MessageType.shareLocation);
        setDirection(MessageConstants.MessageDirection.send);
        // Creation time in milliseconds since the epoch.
        setTime(new Date().getTime());
    }

}
