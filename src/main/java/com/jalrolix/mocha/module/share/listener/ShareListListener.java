/*
 * Callbacks for the share-target list load: started, then finished with the built list.
 */
package com.jalrolix.mocha.module.share.listener;

import com.jalrolix.mocha.module.search.model.ContactProvisional;

import java.util.ArrayList;

public interface ShareListListener {

    void onLoadFinished(ArrayList<ContactProvisional> shareContents);

    void onLoadStarted();
}
