/*
 * Builds message and packet ids from a random five-character prefix chosen once per instance, a
 * counter and the current time, optionally led by type and subtype tags. Since there is one
 * instance, ids from one process share the prefix and differ by counter and time.
 */
package com.jalrolix.mocha.helper.bplus;

import org.jivesoftware.smack.packet.Message;

import java.util.Random;
import java.util.concurrent.atomic.AtomicLong;

public class MessageIdGenerator {
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";
    private static MessageIdGenerator instance;
    private final String prefix;
    private final AtomicLong counter = new AtomicLong();

    private MessageIdGenerator() {
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        // Five characters from 36 give 36^5 = 60,466,176 possible prefixes.
        for (int i = 0; i < 5; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        prefix = sb.toString();
    }

    public static synchronized MessageIdGenerator getInstance() {
        if (instance == null) {
            instance = new MessageIdGenerator();
        }
        return instance;
    }

    public String newPacketId() {
        // The atomic counter keeps ids distinct across threads even within one millisecond; prefix
        // "ab3xy", count 7 and time 1000 give "ab3xy-7-1000".
        return prefix + "-" + counter.incrementAndGet() + "-" + System.currentTimeMillis();
    }

    public String generate(String type, String subType) {
        StringBuilder sb = new StringBuilder();
        // A null part is skipped together with its underscore: type "1" and a null subType give
        // "1_" followed by the packet id.
        if (type != null) {
            sb.append(type).append('_');
        }
        if (subType != null) {
            sb.append(subType).append('_');
        }
        return sb.append(newPacketId()).toString();
    }

    public String generate(int threadType, String subType) {
        return generate(String.valueOf(threadType), subType);
    }

    public String generateId(String type, String subType) {
        return generate(type, subType);
    }

    public String generateId(int threadMode, Message.SubType action) {
        return generate(String.valueOf(threadMode), action == null ? null : action.toString());
    }

    public String generatePacketId(int threadType, String subType) {
        return generate(threadType, subType);
    }

    public String generateHash(String type, String subType) {
        String id = newPacketId();
        // The hex hashCode of the tagged id is put before the packet id; a null type or subType is
        // joined as the text "null".
        return Integer.toHexString((type + "|" + subType + "|" + id).hashCode()) + "-" + id;
    }
}
