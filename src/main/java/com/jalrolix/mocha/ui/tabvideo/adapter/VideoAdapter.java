/*
 * Shows an untyped item list in a grid, building each row as a VideoDetailHolder from the
 * holder_grid_video layout, and passes the holder's three DragListener callbacks on to the
 * HeaderFooterBinder given through setDetailListener. The listener field is read when a callback
 * fires, not when a holder is created, so it can be set or replaced after the holders exist.
 */
package com.jalrolix.mocha.ui.tabvideo.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.listener.DragListener;
import app.listener.HeaderFooterBinder;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.holder.content.VideoDetailHolder;

import java.util.ArrayList;

/**
 * Grid of video cards. A tap on a card goes to onBindFooter, its option button to onBindHeader
 * and its channel avatar to onBindEmpty of the detail listener.
 */
public class VideoAdapter extends BaseRecyclerAdapter<BaseRecyclerAdapter.BaseViewHolder, Object> {

    /**
     * May stay null; each forwarding callback checks it and drops the event when it is unset.
     */
    private HeaderFooterBinder detailListener;

    public VideoAdapter(Activity activity) {
        super(activity);
    }

    public void setDetailListener(HeaderFooterBinder detailListener) {
        this.detailListener = detailListener;
    }

    public void updateItems(ArrayList<Object> items) {
        setItems(items);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is never read, so every row gets the same holder type. onDragStart maps to
        // onBindHeader, onDragEnd to onBindFooter and onDragMove to onBindEmpty.
        return new VideoDetailHolder(inflater.inflate(R.layout.holder_grid_video, parent, false), activity,
                new DragListener() {
                    @Override
                    public void onDragStart(Object data, int index) {
                        if (detailListener != null) detailListener.onBindHeader(data, index);
                    }

                    @Override
                    public void onDragEnd(Object data, int index) {
                        if (detailListener != null) detailListener.onBindFooter(data, index);
                    }

                    @Override
                    public void onDragMove(Object data, int index) {
                        if (detailListener != null) detailListener.onBindEmpty(data, index);
                    }
                });
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        holder.bind(getItem(position), position);
    }
}
