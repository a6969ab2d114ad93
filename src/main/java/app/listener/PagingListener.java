/*
 * Paged loading of Contact lists: load start, page change, a loaded page and failure.
 */
package app.listener;

import com.jalrolix.mocha.database.model.Contact;

import java.util.ArrayList;

public interface PagingListener {
    void onLoadStarted();

    void onPageChanged(int index);

    void onPageLoaded(ArrayList<Contact> items);

    void onLoadFailed();
}
