/*
 * Carries the registration form values from UmoneyRegisterFragment to UmoneyApi.register.
 * serviceCode and gender are ints that the API turns into decimal text; the fragment sets
 * serviceCode to 1, and gender to 1 for male or 0 otherwise. birthday is expected as ddMMyyyy text
 * and paperType as one of the four document codes the fragment maps its spinner positions to.
 */
package com.jalrolix.mocha.module.umoney.request;

import com.jalrolix.mocha.module.umoney.model.RequestMeta;

import java.io.Serializable;

public class UmoneyRegisterRequest implements Serializable {
    private int serviceCode;
    private String name;
    private int gender;
    private String birthday;
    private String paperType;
    private String paperNum;
    private String transDesc;

    public String getBirthday() {
        return birthday;
    }

    public int getGender() {
        return gender;
    }

    public String getName() {
        return name;
    }

    public String getPaperNum() {
        return paperNum;
    }

    public String getPaperType() {
        return paperType;
    }

    public int getServiceCode() {
        return serviceCode;
    }

    public String getTransDesc() {
        return transDesc;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPaperNum(String paperNum) {
        this.paperNum = paperNum;
    }

    public void setPaperType(String paperType) {
        this.paperType = paperType;
    }

    public void setServiceCode(int serviceCode) {
        this.serviceCode = serviceCode;
    }

    public void validateMeta(RequestMeta data) {
        if (data == null) {
            return;
        }
        try {
            data.getTimestamp();
        } catch (Exception e) {
            return;
        }
    }
}
