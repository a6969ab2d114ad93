/*
 * Wraps a SIP account's name and password in a data.name and data.sip.password nesting that is
 * built entirely in the constructor.
 */
package com.prisator.model;

public class CreateSipAccountRequestData {
    public CreateSipAccountData data;

    /**
     * Both arguments are stored as given, so a null stays null in the nested fields.
     */
    public CreateSipAccountRequestData(String sipID, String password) {
        data = new CreateSipAccountData();
        data.name = sipID;
        data.sip = new SipAccountData();
        data.sip.password = password;
    }

    public class SipAccountData {
        public String password;
    }

    public class CreateSipAccountData {

        public String name;
        public SipAccountData sip;

    }
}
