/*
 * Enumerates three log interval constants, LogStreaming, log5s and log30s, with no fields or
 * behaviour.
 */
package com.jalrolix.mocha.helper;

public enum LogInterval {
    LogStreaming,
    log5s,
    log30s
}
