package com.jalrolix.mocha.module.newdetails.view;

import com.jalrolix.mocha.module.tiin.wiget.UrlMovementMethod;

/**
 * Link handling for article text: a tap on a link is handed to onLinkClick with its URL instead
 * of opening it.
 */
public abstract class NewsLinkMovementMethod extends UrlMovementMethod {

    public abstract void onLinkClick(String url);

    @Override
    public void onUrlClick(String title, String url) {
        onLinkClick(url);
    }
}
