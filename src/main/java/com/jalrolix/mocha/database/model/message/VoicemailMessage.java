/*
 * Creates an outgoing voicemail message for a thread with status 7, enabled state 1 and the
 * current time. It stores the file name, media path and duration as given.
 */
package com.jalrolix.mocha.database.model.message;

import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.ThreadModel;

import app.media.model.message.MessageConstants;

import java.util.Date;

public class VoicemailMessage extends ChatMessage2 {

    public VoicemailMessage(ThreadModel threadModel, String mContactId, String mRawNumber, String fileName, int duration, String mediaPath) {
        super(threadModel.getThreadType(), MessageConstants.MessageType.voicemail);
        setContactId(mContactId);
        setRawNumber(mRawNumber);
        setThreadId(threadModel.getThreadId());
        setFileName(fileName);
        // The duration goes straight into the media-duration field with no unit conversion or
        // range check.
        setMediaDuration(duration);
        setMediaPath(mediaPath);
        setEnabledState(1);
        setStatus(7);
        setMessageType(MessageConstants.MessageType.voicemail);
        setDirection(MessageConstants.MessageDirection.send);
        setTime(new Date().getTime());
    }
}
