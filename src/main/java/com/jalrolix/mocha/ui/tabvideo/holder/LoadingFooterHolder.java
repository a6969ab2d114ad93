/*
 * Supplies the list row shown while more items load: a view holder that only inflates the loading
 * footer layout into the parent without attaching it.
 */
package com.jalrolix.mocha.ui.tabvideo.holder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.ui.tabvideo.VideoListAdapter;

public class LoadingFooterHolder extends VideoListAdapter.ItemViewHolder {


    public LoadingFooterHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        super(layoutInflater.inflate(R.layout.item_onmedia_loading_footer, viewGroup, false));
    }

}
