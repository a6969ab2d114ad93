/*
 * Builds an outgoing money-transfer chat message in a thread, stamped with the current time in
 * milliseconds, status 6 and direction send.
 */
package com.jalrolix.mocha.database.model.message;

import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.ThreadModel;

import app.media.model.message.MessageConstants;

import java.util.Date;

public class TransferMoneyMessage extends ChatMessage2 {
    public TransferMoneyMessage(ThreadModel threadModel, String sender, String receiver, String text, String amount, String currency) {
        super(threadModel.getThreadType(), MessageConstants.MessageType.transferMoney);
        setSender(sender);
        setReceiver(receiver);
        setThreadId(threadModel.getThreadId());
        // The note goes into the reserve message field, the amount into the file path field and
        // the currency into the duration field, so code that reads this message must look for them
        // there.
        setReserveMsg(text);
        setFilePath(amount);
        setDuration(currency);
        setVideoId(1);
        setStatus(6);
        setType(MessageConstants.MessageType.transferMoney);
        setDirection(MessageConstants.MessageDirection.send);
        setTime(new Date().getTime());
    }
}
