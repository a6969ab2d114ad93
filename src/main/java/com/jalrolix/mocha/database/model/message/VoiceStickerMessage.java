/*
 * Builds an outgoing voice sticker message in a thread, stamped with the current time in
 * milliseconds, status 6 and direction send.
 */
package com.jalrolix.mocha.database.model.message;

import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.ThreadModel;

import app.media.model.message.MessageConstants;

import java.util.Date;

public class VoiceStickerMessage extends ChatMessage2 {

    public VoiceStickerMessage(ThreadModel threadModel, String sender, String receiver, int stickItemId, int duration) {
        super(threadModel.getThreadType(), MessageConstants.MessageType.voiceSticker);
        setSender(sender);
        setReceiver(receiver);
        setThreadId(threadModel.getThreadId());
        // The sticker item id is stored as text in the image field, so item 42 becomes "42".
        setImage(String.valueOf(stickItemId));
        setDuration(duration);
        setVideoId(1);
        setStatus(6);
        setType(MessageConstants.MessageType.voiceSticker);
        setDirection(MessageConstants.MessageDirection.send);
        setTime(new Date().getTime());
        // The message explicitly starts out unread.
        setRead(false);
    }
}
