/*
 * Search callbacks: opening, submitting, keyword edits, clearing, and picking a ThreadModel
 * contact.
 */
package app.listener;

import com.jalrolix.mocha.database.model.ThreadModel;

public interface SearchListener {
    void onSearchOpened();

    void onSearchSubmitted(String query);

    void onKeywordChanged(String query);

    void onSearchCleared();

    void onContactSelected(ThreadModel thread);
}
