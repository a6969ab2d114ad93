/*
 * Each constant carries its code as text, and getCode and getValue both return it, e.g.
 * ERROR_TIMEOUT gives "408".
 */
package com.jalrolix.mocha.helper;

/** Result codes written to the KQI logs. */
public enum ResultCode {
    SUCCESS("200"),
    VIDEO_DETAIL_NULL("204"),
    UPLOAD_FILE_NOT_FOUND("404"),
    ERROR_TIMEOUT("408"),
    ERROR_EXCEPTION("500"),
    UPLOAD_FILE_FAIL("501");

    private final String code;

    ResultCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public String getValue() {
        return code;
    }
}
