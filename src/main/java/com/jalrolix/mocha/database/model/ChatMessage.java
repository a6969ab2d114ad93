/*
 * Holds one chat message's identifiers, sender, time, status, thread and reaction as plain fields
 * filled through setters. Equality and hashing look only at sender and status, so two messages
 * with different ids but the same non-null sender and the same status count as equal. toString
 * writes every field on its own line for logging.
 */
package com.jalrolix.mocha.database.model;

import java.io.Serializable;

public class ChatMessage implements Serializable {
    /**
     * The class's simple name, written as the first token of toString output.
     */
    private static final String logTag = ChatMessage.class.getSimpleName();
    private long id;
    private long messageId;
    private String packetId;
    private String sender;
    private long time;
    private int status;
    private int threadId;
    private int reaction;

    public long getId() {
        return id;
    }

    public long getMessageId() {
        return messageId;
    }

    public String getPacketId() {
        return packetId;
    }

    public int getReaction() {
        return reaction;
    }

    public String getSender() {
        return sender;
    }

    public int getStatus() {
        return status;
    }

    public int getThreadId() {
        return threadId;
    }

    public long getTime() {
        return time;
    }

    /**
     * Only the exact ChatMessage class can match, so subclasses never do; after that check, status
     * and sender text are compared. If either sender is null the result is false, so a message
     * without a sender matches nothing.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        Class<?> objClass = obj.getClass();
        if (ChatMessage.class != objClass) {
            return false;
        }
        ChatMessage objChatMessage = (ChatMessage) obj;

        String objSender = objChatMessage.getSender();
        int objStatus = objChatMessage.getStatus();
        return objStatus == status && objSender != null && sender != null && objSender.equals(sender);
    }

    /**
     * Adds 31, the sender's hash (0 when sender is null) and status, the same two fields equals
     * compares, so equal messages always hash alike. Example: a null sender with status 2 gives 31
     * + 0 + 2 = 33.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = prime + ((sender == null) ? 0 : sender.hashCode());
        result = result + status;
        return result;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public void setPacketId(String packetId) {
        this.packetId = packetId;
    }

    public void setReaction(int reaction) {
        this.reaction = reaction;
    }

    public void setSender(String number) {
        this.sender = number;
    }

    public void setStatus(int i) {
        this.status = i;
    }

    public void setThreadId(int threadId) {
        this.threadId = threadId;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Output starts with the class name, and null fields print as "null".
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(logTag);
        builder.append(" id: ").append(id).append("\n");
        builder.append(" message_id: ").append(messageId).append("\n");
        builder.append(" sender: ").append(sender).append("\n");
        builder.append(" time: ").append(time).append("\n");
        builder.append(" status: ").append(status).append("\n");
        builder.append(" packetId: ").append(packetId).append("\n");
        builder.append(" threadId: ").append(threadId).append("\n");
        builder.append(" reaction: ").append(reaction).append("\n");

        return builder.toString();
    }
}
