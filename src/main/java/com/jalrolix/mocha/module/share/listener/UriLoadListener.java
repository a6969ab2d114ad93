/*
 * Callbacks for a URI batch load: a start signal, then the URIs.
 */
package com.jalrolix.mocha.module.share.listener;

import android.net.Uri;

import java.util.ArrayList;

public interface UriLoadListener {
    void onLoadStart();

    void onUrisLoaded(ArrayList<Uri> cacheUris);
}
