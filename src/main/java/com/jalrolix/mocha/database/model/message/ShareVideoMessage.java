/*
 * Builds an outgoing shared-video chat message in a thread. The thread supplies the thread type
 * and id, and the arguments fill in the sender, receiver, duration, size, image, played size,
 * upload id and file path. The direction is send, the time is the moment of creation in epoch
 * milliseconds, and the status is 7.
 */
package com.jalrolix.mocha.database.model.message;

import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.ThreadModel;

import app.media.model.message.MessageConstants;

import java.util.Date;

public class ShareVideoMessage extends ChatMessage2 {
    public ShareVideoMessage(ThreadModel threadModel, String sender, String receiver, String duration, int size, String image, int sizePlayed, String idFileUpload, String filePath) {
        super(threadModel.getThreadType(), MessageConstants.MessageType.shareVideo);
        setSender(sender);
        setReceiver(receiver);
        setThreadId(threadModel.getThreadId());
        setDuration(duration);
        setSize(size);
        setImage(image);
        setSizePlayed(sizePlayed);
        setVideoId(1);
        setStatus(7);
        setType(MessageConstants.MessageType.shareVideo);
        setDirection(MessageConstants.MessageDirection.send);
        setTime(new Date().getTime());
        setFilePath(filePath);
        setIdFileUpload(idFileUpload);
    }
}
