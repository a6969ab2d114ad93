/*
 * Builds and reads STOMP frames. compile writes the command, the headers in map order, an empty
 * line, the payload and a NUL; parse cuts at the first NUL, splits the head from the body at the
 * first empty line in LF or CRLF form, then reads the command and headers.
 */
package com.jalrolix.mocha.module.gameLive.socket.stomp.dto;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One STOMP frame: a command line, "name:value" header lines, an empty line, the body and a NUL.
 */
public class StompMessage {
    private final String command;
    private final Map<String, String> headers;
    private final String payload;

    public StompMessage(String command, Map<String, String> headers, String payload) {
        this.command = command;
        // A null map becomes an empty one, so compile then writes only the command line and the
        // empty line.
        this.headers = headers != null ? headers : new LinkedHashMap<>();
        this.payload = payload;
    }

    public static StompMessage parse(String frame) {
        // Text after the first NUL is dropped, so only the first frame in a text is read.
        int end = frame.indexOf('\0');
        if (end >= 0) frame = frame.substring(0, end);
        int bodyStart = frame.indexOf("\n\n");
        int separatorLength = 2;
        int crlfStart = frame.indexOf("\n\r\n");
        // The CRLF separator wins when it comes first: "MESSAGE\r\nx:1\r\n\r\nhi" has no "\n\n",
        // so the body starts three characters past "\n\r\n" and is "hi".
        if (crlfStart >= 0 && (bodyStart < 0 || crlfStart < bodyStart)) {
            bodyStart = crlfStart;
            separatorLength = 3;
        }
        String head = bodyStart >= 0 ? frame.substring(0, bodyStart) : frame;
        String body = bodyStart >= 0 ? frame.substring(bodyStart + separatorLength) : "";
        // Removing "\r" makes CRLF header lines parse the same as LF ones.
        String[] lines = head.replace("\r", "").split("\n");
        int first = 0;
        while (first < lines.length && lines[first].isEmpty()) first++;
        String command = first < lines.length ? lines[first] : "";
        Map<String, String> headers = new LinkedHashMap<>();
        for (int i = first + 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            // Lines with no colon, or a colon first, are skipped; for a repeated header the first
            // value wins ("a:1" then "a:2" give a=1), and "x:1:2" gives x="1:2".
            if (colon > 0 && !headers.containsKey(lines[i].substring(0, colon))) {
                headers.put(lines[i].substring(0, colon), lines[i].substring(colon + 1));
            }
        }
        return new StompMessage(command, headers, body);
    }

    public String compile() {
        StringBuilder builder = new StringBuilder(command).append('\n');
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.append(header.getKey()).append(':').append(header.getValue()).append('\n');
        }
        builder.append('\n');
        // A null payload writes nothing between the empty line and the NUL.
        if (payload != null) builder.append(payload);
        return builder.append('\0').toString();
    }

    public String getCommand() {
        return command;
    }

    public String findHeader(String name) {
        return headers.get(name);
    }

    public String getPayload() {
        return payload;
    }
}
