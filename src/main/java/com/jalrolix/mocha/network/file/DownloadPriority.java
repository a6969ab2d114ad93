/*
 * Priority levels; their declaration order sets the ordinals that request comparison uses.
 */
package com.jalrolix.mocha.network.file;

public enum DownloadPriority {
    LOW, NORMAL, HIGH, IMMEDIATE
}
