/*
 * Response wrapper for a subscriber's personal profile. A single "result" object holds name,
 * contact, birth date, gender, job, carrier, status, ids and two image names. None of the fields
 * carry Gson annotations, so the JSON keys must equal the Java field names exactly, including odd
 * spellings such as phoneCarrer. Missing string fields stay null.
 */
package com.jalrolix.mocha.module.selfcare.network.restpaser;

import java.io.Serializable;

public class UserInformationResponse extends AbsResultData implements Serializable {
    public Result getResult() {
        return result;
    }

    /**
     * Parsed from the "result" key by field name. It is null when the server sends no profile
     * object, so check it before reading profile fields.
     */
    private Result result;

    public void setResult(Result result) {
        this.result = result;
    }

    /**
     * Static nested and Serializable, so a parsed profile can be passed on or stored without the
     * enclosing response.
     */
    public static class Result implements Serializable {
        /**
         * Gson can use this no-argument constructor to create the object, and each field then
         * stays at its default until a matching key is read.
         */
        public Result() {

        }

        public String getAddress() {
            return address;
        }

        public String getBirthDate() {
            return birthDate;
        }

        public String getEmailAddress() {
            return emailAddress;
        }

        public String getFullName() {
            return fullName;
        }

        public String getGender() {
            return gender;
        }

        public String getImageNameNo1() {
            return imageNameNo1;
        }

        public String getImageNameNo2() {
            return imageNameNo2;
        }

        public String getJob() {
            return job;
        }

        public String getPhoneCarrer() {
            return phoneCarrer;
        }

        public String getStatus() {
            return status;
        }

        /**
         * subId is a primitive long, so a missing "subId" reads as 0 rather than null.
         */
        public long getSubId() {
            return subId;
        }

        public String getSubMsisdn() {
            return subMsisdn;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setBirthDate(String birthDate) {
            this.birthDate = birthDate;
        }

        public void setEmailAddress(String emailAddress) {
            this.emailAddress = emailAddress;
        }

        public void setFullName(String fullName) {
            this.fullName = fullName;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public void setImageNameNo1(String imageNameNo1) {
            this.imageNameNo1 = imageNameNo1;
        }

        public void setImageNameNo2(String imageNameNo2) {
            this.imageNameNo2 = imageNameNo2;
        }

        public void setJob(String job) {
            this.job = job;
        }

        public void setPhoneCarrer(String phoneCarrer) {
            this.phoneCarrer = phoneCarrer;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setSubId(long subId) {
            this.subId = subId;
        }

        public void setSubMsisdn(String subMsisdn) {
            this.subMsisdn = subMsisdn;
        }

        /**
         * The strings are kept exactly as the server sends them. birthDate, for example, is not
         * parsed into a date type here.
         */
        private String address;
        private String birthDate;
        private String emailAddress;
        private String fullName;
        private String gender;
        private String imageNameNo1;
        private String imageNameNo2;
        private String job;
        private String phoneCarrer;
        private String status;
        private long subId;
        private String subMsisdn;
    }
}
