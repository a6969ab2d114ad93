/*
 * Shared account name and type for the contacts sync account, plus the MIME types of the chat and
 * call data rows.
 */
package com.jalrolix.mocha.util.contactintergation;

public class ContactsConstants {
    public static String ACCOUNT_TYPE = "com.jalrolix.mocha.app";
    public static String ACCOUNT_NAME = "Mocha";
    public static String MIME_TYPE_CHAT = "vnd.android.cursor.item/vnd.com.viettel.mocha.chat";
    public static String MIME_TYPE_CALL = "vnd.android.cursor.item/vnd.com.viettel.mocha.call";
}
