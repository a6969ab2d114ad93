/*
 * Holds the credentials and profile fields a user enters, and turns them into JSON request bodies:
 * a short one for login and a fuller one for registration. Fields are filled through the
 * two-argument constructor or the setters before either method is called, and both methods read
 * whatever is set at that moment. Both return the JSON as a string, or null when building it
 * throws.
 */
package com.jalrolix.mocha.module.selfcare.model;

import app.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class SCAccount {
    private static final String TAG = "SCAccount";

    private String accessTokenFacebook;
    private String email;
    private String fullName;
    private String nrcOrPassport;
    private SCSecretQuestion secretQuestion;
    private String userName;
    private String passWord;
    private String phoneNumber;

    /**
     * Builds the login body from token, username, password and phone number only; a null field
     * leaves its key out, since JSONObject.put drops null values.
     */
    public String accountLoginToString() {
        JSONObject json = new JSONObject();
        try {
            json.put("facebookAccessToken", accessTokenFacebook);
            json.put("username", userName);
            json.put("password", passWord);
            json.put("phoneNumber", phoneNumber);
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the registration body with every profile field; the secret question, when set, is
     * nested as an object holding its answer and questionId.
     */
    public String accountRegisterToString() {
        JSONObject json = new JSONObject();
        try {
            json.put("email", email);
            json.put("username", userName);
            json.put("password", passWord);
            json.put("fullName", fullName);
            json.put("phoneNumber", phoneNumber);
            json.put("nrcOrPassport", nrcOrPassport);
            json.put("facebookAccessToken", accessTokenFacebook);
            if (secretQuestion != null) {
                JSONObject jSecrectQuestio = new JSONObject();
                jSecrectQuestio.put("answer", secretQuestion.getAnswer());
                jSecrectQuestio.put("questionId", secretQuestion.getQuestionId());
                json.put("secretQuestionRequest", jSecrectQuestio);
            } else {
                // Putting null removes the key, so the body has no secretQuestionRequest entry
                // rather than a JSON null.
                json.put("secretQuestionRequest", null);
            }
            // the request body holds the password and token, so it is not logged
            Logger.d(TAG, "accountRegisterToString");
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getAccessTokenFacebook() {
        return accessTokenFacebook;
    }

    public String getEmail() {
        return email;
    }

    public String getFullName() {
        return fullName;
    }

    public String getNrcOrPassport() {
        return nrcOrPassport;
    }

    public String getPassWord() {
        return passWord;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public SCSecretQuestion getSecretQuestion() {
        return secretQuestion;
    }

    public String getUserName() {
        return userName;
    }

    public void setAccessTokenFacebook(String accessTokenFacebook) {
        this.accessTokenFacebook = accessTokenFacebook;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setNrcOrPassport(String nrcOrPassport) {
        this.nrcOrPassport = nrcOrPassport;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setSecretQuestion(SCSecretQuestion scSecretQuestion) {
        this.secretQuestion = scSecretQuestion;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Fills just the fields login needs; the rest stay null until set.
     */
    public SCAccount(String userName, String passWord) {
        this.userName = userName;
        this.passWord = passWord;
    }

    /**
     * Leaves every field null; setters must fill it before a body is built.
     */
    public SCAccount() {
    }
}
