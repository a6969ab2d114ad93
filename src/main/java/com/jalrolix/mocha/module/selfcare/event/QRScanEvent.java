/*
 * Event carrying scanned QR text; the same string goes to the RechargeCodeEvent constructor and is
 * also kept here for getContent and toString.
 */
package com.jalrolix.mocha.module.selfcare.event;

import java.io.Serializable;

public class QRScanEvent extends RechargeCodeEvent implements Serializable {
    private String content;

    public QRScanEvent(String content) {
        super(content);
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "SCQRScanEvent{" +
                "content='" + content + '\'' +
                '}';
    }
}
