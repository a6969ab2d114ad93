package com.jalrolix.mocha.ui;

/**
 * A sheet that a popup shown over it can close once the popup has done its job.
 */
public interface SheetCloseable {
    void close();
}
