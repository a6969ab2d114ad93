/*
 * Lets an object hand back a Fragment that stands for itself.
 */
package com.jalrolix.mocha.ui.tabvideo.subscribeChannel.topmoneyupload;

import androidx.fragment.app.Fragment;

public interface FragmentProvider {
    Fragment asFragment();
}
