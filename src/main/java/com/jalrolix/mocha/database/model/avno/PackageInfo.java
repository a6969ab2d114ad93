/*
 * Describes one package, built either empty and filled by setters or through the four-argument
 * constructor for a simple card. Many getters are aliases: getName returns title, getDescription
 * and getContent return desc, getStatus and getActive return inUse, getIconUrl returns avatar,
 * getBackgroundType returns position, getNumbers returns listNumber, and getDeeplinks and
 * getActions return the same list.
 */
package com.jalrolix.mocha.database.model.avno;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An AVNO or call-out package. position picks one of nine backgrounds; type -1 marks the info
 * card.
 */
public class PackageInfo implements Serializable {
    private int id;
    private int type;
    private String title;
    private String desc;
    private String avatar;
    private int inUse;
    private String minute;
    private String number;
    private String price;
    /**
     * Stored as given; setMaxNumber does not compare it with the size of listNumber.
     */
    private int maxNumber;
    /**
     * Starts empty, while deeplinks and fakeMo start null, so only those two lists need a null
     * check before iterating.
     */
    private ArrayList<String> listNumber = new ArrayList<>();
    private int position;
    private String registerMessage;
    private ArrayList<AvnoAction> deeplinks;
    private ArrayList<DeeplinkButton> fakeMo;

    public PackageInfo() {
    }

    /**
     * Uses type as the id too, so a card built this way with type -1 also has id -1; setId can
     * change the id afterward.
     */
    public PackageInfo(int type, String title, String desc, int inUse) {
        this.type = type;
        this.id = type;
        this.title = title;
        this.desc = desc;
        this.inUse = inUse;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDescription() {
        return desc;
    }

    public String getContent() {
        return desc;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getIconUrl() {
        return avatar;
    }

    public void setInUse(int inUse) {
        this.inUse = inUse;
    }

    public int getStatus() {
        return inUse;
    }

    public int getActive() {
        return inUse;
    }

    public void setMinute(String minute) {
        this.minute = minute;
    }

    public String getMinutes() {
        return minute;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }

    public void setMaxNumber(int maxNumber) {
        this.maxNumber = maxNumber;
    }

    public void setListNumber(ArrayList<String> listNumber) {
        this.listNumber = listNumber;
    }

    public ArrayList<String> getNumbers() {
        return listNumber;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Returns position as set, with no clamping to the nine backgrounds: a position of 12 comes
     * back as 12.
     */
    public int getBackgroundType() {
        return position;
    }

    public String getRegisterMessage() {
        return registerMessage;
    }

    public void setDeeplinks(ArrayList<AvnoAction> deeplinks) {
        this.deeplinks = deeplinks;
    }

    public ArrayList<AvnoAction> getDeeplinks() {
        return deeplinks;
    }

    public ArrayList<AvnoAction> getActions() {
        return deeplinks;
    }

    public void setFakeMo(ArrayList<DeeplinkButton> fakeMo) {
        this.fakeMo = fakeMo;
    }

    public ArrayList<DeeplinkButton> getFakeMos() {
        return fakeMo;
    }
}
