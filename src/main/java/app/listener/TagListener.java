/*
 * Tag state changes, and a ThreadModel rated with a hash int.
 */
package app.listener;

import com.jalrolix.mocha.database.model.ThreadModel;

public interface TagListener {
    void onTagChanged(String tag, boolean state);

    void onItemRated(ThreadModel item, int hash);
}
