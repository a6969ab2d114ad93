/*
 * Holds one category's VIP registration offer as plain fields with getter and setter pairs, plus
 * two derived booleans. isSMS turns a raw int flag into a boolean, and isDeeplink reads the
 * presence of a link string. The class is Serializable, so every field, including the counters and
 * times, travels with the object when it is serialized or passed between components.
 */
package com.jalrolix.mocha.model.tab_video;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A "register VIP" offer of a video category: the dialog texts, how it is accepted (fake MO
 * command, SMS or deep link) and the local counters that decide when it is shown again.
 */
public class AdsRegisterVip implements Serializable {
    private String categoryId;
    private String title;
    private String content;
    private String confirmString;
    private String command;
    /**
     * Raw int flag; isSMS reads only the exact value 1 as true, so 0, 2 or any other number means
     * false.
     */
    private int isSMS;
    private String smsCommand;
    private String smsCodes;
    private String titleButton;
    private int numberShowDialog;
    private String deeplink;
    private int countClick;
    private int countTimeShow;
    /**
     * dateLastClick and timeFirstShow are plain longs that are stored and returned as given, with
     * no unit conversion in this class.
     */
    private long dateLastClick;
    private long timeFirstShow;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getConfirmString() {
        return confirmString;
    }

    public void setConfirmString(String confirmString) {
        this.confirmString = confirmString;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public boolean isSMS() {
        return isSMS == 1;
    }

    /**
     * Stores the int unchanged; passing 1 is the only way to make isSMS return true.
     */
    public void setSMS(int isSMS) {
        this.isSMS = isSMS;
    }

    /**
     * There is no separate deep link flag; a null or empty deeplink string, such as "" from the
     * server, counts as having no deep link.
     */
    public boolean isDeeplink() {
        return !TextUtils.isEmpty(deeplink);
    }

    public String getSmsCommand() {
        return smsCommand;
    }

    public void setSmsCommand(String smsCommand) {
        this.smsCommand = smsCommand;
    }

    public String getSmsCodes() {
        return smsCodes;
    }

    public void setSmsCodes(String smsCodes) {
        this.smsCodes = smsCodes;
    }

    public String getTitleButton() {
        return titleButton;
    }

    public void setTitleButton(String titleButton) {
        this.titleButton = titleButton;
    }

    public int getNumberShowDialog() {
        return numberShowDialog;
    }

    public void setNumberShowDialog(int numberShowDialog) {
        this.numberShowDialog = numberShowDialog;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    public int getCountClick() {
        return countClick;
    }

    public void setCountClick(int countClick) {
        this.countClick = countClick;
    }

    public int getCountTimeShow() {
        return countTimeShow;
    }

    public void setCountTimeShow(int countTimeShow) {
        this.countTimeShow = countTimeShow;
    }

    public long getDateLastClick() {
        return dateLastClick;
    }

    public void setDateLastClick(long dateLastClick) {
        this.dateLastClick = dateLastClick;
    }

    public long getTimeFirstShow() {
        return timeFirstShow;
    }

    public void setTimeFirstShow(long timeFirstShow) {
        this.timeFirstShow = timeFirstShow;
    }
}
