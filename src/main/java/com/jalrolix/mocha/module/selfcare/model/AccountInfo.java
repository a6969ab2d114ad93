package com.jalrolix.mocha.module.selfcare.model;

import com.jalrolix.mocha.module.telecom.model.DataPackageInfo;

import java.util.ArrayList;

/**
 * The account row of the My Viettel page: user name, number, whether the number is on the
 * carrier's network and the balances (data packages) it holds.
 */
public class AccountInfo {
    private String userName;
    private String phoneNumber;
    private boolean viettel;
    private ArrayList<DataPackageInfo> balances;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public boolean isViettel() {
        return viettel;
    }

    public void setViettel(boolean viettel) {
        this.viettel = viettel;
    }

    public ArrayList<DataPackageInfo> getBalances() {
        return balances;
    }

    public void setBalances(ArrayList<DataPackageInfo> balances) {
        this.balances = balances;
    }
}
