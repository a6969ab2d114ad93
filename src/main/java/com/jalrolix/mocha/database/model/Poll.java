/*
 * Holds one poll: title, creator, the option list, the ids the user voted for, and integer flags
 * and times. Each stored value has one setter and one or two alias getters that read the same
 * field, so getName, getOwner, getChoiceType and the rest always agree with the main getters. The
 * two lists are kept by reference: getters hand out the live lists and setters store the list they
 * are given.
 */
package com.jalrolix.mocha.database.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A poll of a group chat as PollManager parses and stores it. close 1 means closed, pin 1 pinned;
 * choice 1 allows one option.
 */
public class Poll implements Serializable {
    private String id;
    private String title;
    private String creator;
    /**
     * Defaults to 1, unlike the other int fields, so a poll needs no setChoice call to get that
     * value.
     */
    private int choice = 1;
    private int anonymous;
    private int enableAddVote;
    private long createdAt;
    private long expireAt;
    private ArrayList<String> selectedIds = new ArrayList<>();
    /**
     * pin and close start at -1 rather than 0 and keep it until their setters write them.
     */
    private int pin = -1;
    private int close = -1;
    private ArrayList<PollOption> options = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return title;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getOwner() {
        return creator;
    }

    public int getChoice() {
        return choice;
    }

    public void setChoice(int choice) {
        this.choice = choice;
    }

    public int getChoiceType() {
        return choice;
    }

    public int getAnonymous() {
        return anonymous;
    }

    public void setAnonymous(int anonymous) {
        this.anonymous = anonymous;
    }

    public int getAnonymousFlag() {
        return anonymous;
    }

    public void setEnableAddVote(int enableAddVote) {
        this.enableAddVote = enableAddVote;
    }

    public int getAllowAddOption() {
        return enableAddVote;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public long getCreatedTime() {
        return createdAt;
    }

    public long getExpireAt() {
        return expireAt;
    }

    public void setExpireAt(long expireAt) {
        this.expireAt = expireAt;
    }

    public long getExpireTime() {
        return expireAt;
    }

    public ArrayList<String> getSelectedIds() {
        return selectedIds;
    }

    /**
     * The given list itself is stored, so later changes by the caller show here.
     */
    public void setSelectedIds(ArrayList<String> selectedIds) {
        this.selectedIds = selectedIds;
    }

    public ArrayList<String> getVotedOptionIds() {
        return selectedIds;
    }

    public int getPin() {
        return pin;
    }

    public void setPin(int pin) {
        this.pin = pin;
    }

    public int getPinStatus() {
        return pin;
    }

    public int getClose() {
        return close;
    }

    public void setClose(int close) {
        this.close = close;
    }

    public int getCloseStatus() {
        return close;
    }

    /**
     * getStatus, like getCloseStatus, returns the close flag and not a separate status.
     */
    public int getStatus() {
        return close;
    }

    public ArrayList<PollOption> getOptions() {
        return options;
    }

    public void setOptions(ArrayList<PollOption> options) {
        this.options = options;
    }

    public void addOption(PollOption option) {
        options.add(option);
    }

    /**
     * Appends after the existing options in the order given; a null list makes ArrayList.addAll
     * throw NullPointerException.
     */
    public void addOptions(ArrayList<PollOption> newOptions) {
        options.addAll(newOptions);
    }
}
