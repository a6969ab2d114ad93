/*
 * Callbacks for chosen share targets with a title, and for completion.
 */
package com.jalrolix.mocha.module.share.listener;

import com.jalrolix.mocha.module.search.model.ContactProvisional;

import java.util.ArrayList;

public interface ShareSelectListener {
    void onShareSelected(String title, ArrayList<ContactProvisional> contacts);

    void onFinished();
}
