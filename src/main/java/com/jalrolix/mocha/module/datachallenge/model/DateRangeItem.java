package com.jalrolix.mocha.module.datachallenge.model;

/**
 * One entry of a period spinner: its label and the start and end of the period in milliseconds.
 */
public class DateRangeItem {
    private String title;
    private long startTime;
    private long endTime;

    public String getLabel() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    @Override
    public String toString() {
        return title;
    }
}
