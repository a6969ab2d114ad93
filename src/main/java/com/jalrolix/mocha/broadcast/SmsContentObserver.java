/*
 * Content observer with no handler and no overridden callbacks.
 */
package com.jalrolix.mocha.broadcast;

import android.database.ContentObserver;

public class SmsContentObserver extends ContentObserver {
    protected SmsContentObserver() {
        super(null);
    }
}
