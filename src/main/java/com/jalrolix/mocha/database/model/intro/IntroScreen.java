/*
 * Holds one intro screen as Gson parses it from JSON: a title, two buttons that each have a label
 * and a deep link, and the ordered list of slides. Each SerializedName key must match the JSON key
 * exactly, because a key that does not match leaves its field null.
 */
package com.jalrolix.mocha.database.model.intro;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class IntroScreen {

    @SerializedName("title")
    private String title;

    @SerializedName("labelBtn")
    private String labelBtn;

    @SerializedName("deeplinkBtn")
    private String deeplinkBtn;

    @SerializedName("labelBtnNext")
    private String labelBtnNext;

    @SerializedName("deeplinkBtnNext")
    private String deeplinkBtnNext;

    /**
     * Stays null when the JSON has no "intro" key, so getIntro can return null.
     */
    @SerializedName("intro")
    private ArrayList<IntroSlide> intro;

    public String getDeeplinkBtn() {
        return deeplinkBtn;
    }

    public String getDeeplinkBtnNext() {
        return deeplinkBtnNext;
    }

    public ArrayList<IntroSlide> getIntro() {
        return intro;
    }

    public String getLabelBtn() {
        return labelBtn;
    }

    public String getLabelBtnNext() {
        return labelBtnNext;
    }

    public String getTitle() {
        return title;
    }

    public void setIntro(ArrayList<IntroSlide> intro) {
        this.intro = intro;
    }

    public void setLabelBtn(String labelBtn) {
        this.labelBtn = labelBtn;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
