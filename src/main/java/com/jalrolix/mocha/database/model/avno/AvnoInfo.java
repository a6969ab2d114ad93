/*
 * Collects the account state through setters and returns it through getters, several of which are
 * aliases. getTopUpStatus and getShowTopUp return the same topup value, getTransferStatus and
 * getShowTransferMoney the same transfer value, and getInfoList and getViewItems the same list.
 * The four lists start empty, so a response that sets none of them still yields empty lists,
 * unless a setter is given null.
 */
package com.jalrolix.mocha.database.model.avno;

import java.util.ArrayList;

/**
 * The account's AVNO state read from the info response: number, balance, packages and cards.
 */
public class AvnoInfo {
    private String balance;
    /**
     * Read back as getActiveStatus; the int comes back exactly as set, with no range check.
     */
    private int active;
    private String virtualNumber;
    private int topup;
    private int transfer;
    private String expireDate;
    /**
     * The list setters replace the whole list object rather than copying into it, so the caller's
     * list is shared with this instance.
     */
    private ArrayList<PackageInfo> packages = new ArrayList<>();
    private ArrayList<PackageInfo> packageHot = new ArrayList<>();
    private ArrayList<AvnoIntro> gifts = new ArrayList<>();
    private ArrayList<AvnoIntro> moreInfoAvno = new ArrayList<>();
    /**
     * Read back through getPackageTitle.
     */
    private String introPackage;
    private AvnoIntro intro;

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getBalance() {
        return balance;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public int getActiveStatus() {
        return active;
    }

    public void setVirtualNumber(String virtualNumber) {
        this.virtualNumber = virtualNumber;
    }

    public String getAvnoNumber() {
        return virtualNumber;
    }

    public void setTopup(int topup) {
        this.topup = topup;
    }

    public int getTopUpStatus() {
        return topup;
    }

    public int getShowTopUp() {
        return topup;
    }

    public void setTransfer(int transfer) {
        this.transfer = transfer;
    }

    public int getTransferStatus() {
        return transfer;
    }

    public int getShowTransferMoney() {
        return transfer;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setPackages(ArrayList<PackageInfo> packages) {
        this.packages = packages;
    }

    public ArrayList<PackageInfo> getPackages() {
        return packages;
    }

    public void setPackageHot(ArrayList<PackageInfo> packageHot) {
        this.packageHot = packageHot;
    }

    public ArrayList<PackageInfo> getPackagesHot() {
        return packageHot;
    }

    public void setGifts(ArrayList<AvnoIntro> gifts) {
        this.gifts = gifts;
    }

    public ArrayList<AvnoIntro> getGifts() {
        return gifts;
    }

    public void setMoreInfoAvno(ArrayList<AvnoIntro> moreInfoAvno) {
        this.moreInfoAvno = moreInfoAvno;
    }

    public ArrayList<AvnoIntro> getInfoList() {
        return moreInfoAvno;
    }

    public ArrayList<AvnoIntro> getViewItems() {
        return moreInfoAvno;
    }

    public void setIntroPackage(String introPackage) {
        this.introPackage = introPackage;
    }

    public String getPackageTitle() {
        return introPackage;
    }

    public void setIntro(AvnoIntro intro) {
        this.intro = intro;
    }

    public AvnoIntro getIntro() {
        return intro;
    }
}
