/*
 * Creates an outgoing file message for a thread with the current time, status 7 and enabled state
 * 1. The two constructors differ only in how the size is obtained: one asks FileProviderHelper
 * using the file name and also stores that name, the other takes a size directly and stores no
 * file name.
 */
package com.jalrolix.mocha.database.model.message;

import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.helper.FileProviderHelper;

import app.media.model.message.MessageConstants;

import java.util.Date;

public class FileMessage extends ChatMessage2 {

    public FileMessage(ThreadModel threadModel, String mContactId, String mRawNumber, String fileName, String id, String filePath) {
        super(threadModel.getThreadType(), MessageConstants.MessageType.file);
        setContactId(mContactId);
        setRawNumber(mRawNumber);
        setThreadId(threadModel.getThreadId());
        setMediaPath(filePath);
        setFileName(fileName);
        // The size comes from FileProviderHelper, given only the file name, not filePath.
        setSize(FileProviderHelper.getFileSize(fileName));
        setStatus(7);
        setDirection(MessageConstants.MessageDirection.send);
        setTime(new Date().getTime());
        setEnabledState(1);
        setMessageType(MessageConstants.MessageType.file);
        setFileId(id);
    }

    public FileMessage(ThreadModel threadModel, String mContactId, String mRawNumber, long fileSize, String id, String filePath) {
        super(threadModel.getThreadType(), MessageConstants.MessageType.file);
        setContactId(mContactId);
        setRawNumber(mRawNumber);
        setThreadId(threadModel.getThreadId());
        setMediaPath(filePath);
        // The cast to int wraps any size above 2147483647 into a negative value.
        setSize((int) fileSize);
        setStatus(7);
        setDirection(MessageConstants.MessageDirection.send);
        setTime(new Date().getTime());
        setEnabledState(1);
        setMessageType(MessageConstants.MessageType.file);
        setFileId(id);
    }
}
