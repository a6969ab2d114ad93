package com.jalrolix.mocha.helper.media;

import java.io.Serializable;

/**
 * A video on its way out of a chat: its source file, where the prepared file goes, its size,
 * length and thumbnail, and the message and thread it belongs to.
 */
public class MediaListener implements Serializable {
    private String filePath;
    private String outputDir;
    private int duration;
    private int size;
    private String thumbnailPath;
    private String fileName;
    private String packetId;
    private int messageId;
    private int threadId;
    private int threadType;
    private long fileSize;
    private int mediaState;

    public MediaListener() {
    }

    public MediaListener(String filePath, String outputDir, int duration, int size, String thumbnailPath) {
        this.filePath = filePath;
        this.outputDir = outputDir;
        this.duration = duration;
        this.size = size;
        this.thumbnailPath = thumbnailPath;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setOutputDir(String outputDir) {
        this.outputDir = outputDir;
    }

    public int getDuration() {
        return duration;
    }

    public int getSize() {
        return size;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getPacketId() {
        return packetId;
    }

    public void setPacketId(String packetId) {
        this.packetId = packetId;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public int getThreadId() {
        return threadId;
    }

    public void setThreadId(int threadId) {
        this.threadId = threadId;
    }

    public int getThreadType() {
        return threadType;
    }

    public void setThreadType(int threadType) {
        this.threadType = threadType;
    }

    /** Size in bytes of the file being sent (resends take it from the stored message). */
    public long getFileSize() {
        return fileSize > 0 ? fileSize : size;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
        this.size = (int) Math.min(fileSize, Integer.MAX_VALUE);
    }

    /** Upload/transcode state of the media, as stored on the message (ChatMessage2.getMediaState). */
    public int getMediaState() {
        return mediaState;
    }

    public void setMediaState(int mediaState) {
        this.mediaState = mediaState;
    }

    public void setOutputFolder(String outputFolder) {
        this.outputDir = outputFolder;
    }
}
