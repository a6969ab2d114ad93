/*
 * Combines header/footer binding and replace callbacks with a click on an item at a given
 * position.
 */
package com.jalrolix.mocha.module.category.listener;

import app.listener.HeaderFooterBinder;
import app.listener.ReplaceListener;

public interface TabMovieCallback extends HeaderFooterBinder, ReplaceListener {

    void onItemClicked(Object object, int position);

}
