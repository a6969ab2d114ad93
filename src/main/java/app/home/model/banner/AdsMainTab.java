/*
 * Gson target for one campaign entry of a main tab, holding its texts, button labels, SMS details
 * and a display window. Callers read the fields through getters, decide visibility with isActive
 * and choose the SMS path with isSms. titleButton and campId can only be seen through toString.
 */
package app.home.model.banner;

import app.util.ListUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AdsMainTab implements Serializable {
    @SerializedName("smsCodes")
    private String smsCodes;
    @SerializedName("smsCommand")
    private String smsCommand;
    /**
     * The JSON key isSMS is an integer flag. isSms treats only the value 1 as true, so 0, 2 or a
     * missing key all read as false.
     */
    @SerializedName("isSMS")
    private int smsFlag;
    /**
     * The window bounds are compared directly with System.currentTimeMillis, so they are epoch
     * milliseconds. A missing key leaves 0.
     */
    @SerializedName("lStartTime")
    private long startTime;
    @SerializedName("lEndTime")
    private long endTime;
    @SerializedName("command")
    private String command;
    @SerializedName("confirmString")
    private String confirmString;
    @SerializedName("titleButton")
    private String titleButton;
    @SerializedName("content")
    private String content;
    @SerializedName("title")
    private String title;
    @SerializedName("campId")
    private int campId;
    @SerializedName("tab_type")
    private String tabType;
    @SerializedName("btnOk")
    private String btnOk;
    @SerializedName("btnCancel")
    private String btnCancel;
    @SerializedName("btnConfirmOk")
    private String btnConfirmOk;
    @SerializedName("btnConfirmCancel")
    private String btnConfirmCancel;
    @SerializedName("tab_id")
    private String tabId;

    public String getBtnCancel() {
        return btnCancel;
    }

    public String getBtnConfirmCancel() {
        return btnConfirmCancel;
    }

    public String getBtnConfirmOk() {
        return btnConfirmOk;
    }

    public String getBtnOk() {
        return btnOk;
    }

    public String getCommand() {
        return command;
    }

    public String getConfirmString() {
        return confirmString;
    }

    public String getContent() {
        return content;
    }

    public String getSmsCodes() {
        return smsCodes;
    }

    public String getSmsCommand() {
        return smsCommand;
    }

    public String getTabId() {
        return tabId;
    }

    public String getTabType() {
        return tabType;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Active only when content passes ListUtils.isNotEmpty and the current time lies inside the
     * inclusive window. Example: with start 1000 and end 2000 the result is true at 2000 and false
     * at 2001. If lEndTime is absent, endTime stays 0 and the entry is never active.
     */
    public boolean isActive() {
        long currentTime = System.currentTimeMillis();
        return ListUtils.isNotEmpty(getContent()) && startTime <= currentTime && currentTime <= endTime;
    }

    public boolean isSms() {
        return smsFlag == 1;
    }

    /**
     * Leaves out the tab id, tab type, window and button fields, so logs alone won't show them.
     */
    @Override
    public String toString() {
        return "AdsMainTab{" +
                "smsCodes='" + smsCodes + '\'' +
                ", smsCommand='" + smsCommand + '\'' +
                ", isSMS=" + smsFlag +
                ", command='" + command + '\'' +
                ", confirmString='" + confirmString + '\'' +
                ", titleButton='" + titleButton + '\'' +
                ", content='" + content + '\'' +
                ", title='" + title + '\'' +
                ", campId=" + campId +
                '}';
    }
}
