/*
 * Creates an outgoing image message for a thread, storing the source key name as the file name and
 * deriving the media path from it through MessageHelper.
 */
package com.jalrolix.mocha.database.model.message;

import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.helper.MessageHelper;

import app.media.model.message.MessageConstants;

import java.util.Date;

public class ImageMessage extends ChatMessage2 {

    public ImageMessage(ThreadModel threadModel, String mContactId, String mRawNumber, String keySourceName) {
        super(threadModel.getThreadType(), MessageConstants.MessageType.image);
        setContactId(mContactId);
        setRawNumber(mRawNumber);
        setThreadId(threadModel.getThreadId());
        setFileName(keySourceName);
        setStatus(7);
        setMessageType(MessageConstants.MessageType.image);
        setDirection(MessageConstants.MessageDirection.send);
        setTime(new Date().getTime());
        setEnabledState(1);
        // Must come after setFileName, because it reads the name back through getFileName to build
        // the media path.
        setMediaPath(MessageHelper.getMediaPath(getFileName()));
    }

}
