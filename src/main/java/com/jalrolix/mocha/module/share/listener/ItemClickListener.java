/*
 * Callback for a tapped contact, passed with a type code.
 */
package com.jalrolix.mocha.module.share.listener;

import com.jalrolix.mocha.module.search.model.ContactProvisional;

public interface ItemClickListener {
    void onItemClick(ContactProvisional contact, int type);
}
