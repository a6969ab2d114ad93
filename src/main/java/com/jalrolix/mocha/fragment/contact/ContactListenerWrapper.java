/*
 * Holds a ShareThreadFragment as a FeedItemHelper.OnActionListener, in a public final field that
 * the constructor sets once.
 */
package com.jalrolix.mocha.fragment.contact;

import com.jalrolix.mocha.helper.FeedItemHelper;

public final class ContactListenerWrapper implements FeedItemHelper.OnActionListener {
    public final ShareThreadFragment delegate;

    public ContactListenerWrapper(ShareThreadFragment delegate) {
        this.delegate = delegate;
    }
}
