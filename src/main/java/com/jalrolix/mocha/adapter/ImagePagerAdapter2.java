/*
 * ViewPager adapter that shows a list of images or videos as partial-width pages with selection,
 * send and play controls. instantiateItem builds a holder through the factory, wires its buttons
 * and loads the image; the page's root view is both added to the container and returned as its
 * key. Selection state lives on the shared ImageInfo objects, and each selection change calls
 * notifyDataSetChanged, which with POSITION_NONE rebuilds every page.
 */
package com.jalrolix.mocha.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.image.ImageInfo;
import com.jalrolix.mocha.helper.image.ImageLoader;
import com.jalrolix.mocha.holder.ImageVideoHolderFactory;
import com.jalrolix.mocha.ui.chatviews.MediaPreviewView;

import app.util.Logger;

import java.util.ArrayList;

public class ImagePagerAdapter2 extends PagerAdapter {

    private static final String TAG = ImagePagerAdapter2.class.getSimpleName();
    private ArrayList<ImageInfo> items;
    private Activity activity;
    private MediaPreviewView.PreviewListener listener;
    private LayoutInflater inflater;

    public ImagePagerAdapter2(Activity activity, ArrayList<ImageInfo> items, MediaPreviewView.PreviewListener listener) {
        this.activity = activity;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Pages take 40% of the pager width in landscape and 75% otherwise, so neighbouring pages stay
     * partly visible.
     */
    @Override
    public float getPageWidth(int position) {
        Logger.debug(TAG, "getPageWidth : " + position);
        int orientation = activity.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return 0.4f;
        }
        return 0.75f;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        Logger.debug(TAG, "instantiateItem position = " + position);
        // Inflater is created for the first page and reused for later ones.
        if(inflater == null){
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        final ImageInfo info = items.get(position);
        ImageVideoHolderFactory.ImageVideoBaseHolder holder = ImageVideoHolderFactory.create(activity, inflater, container, info);
        bindItemListeners(holder, info);

        String path = info.getImagePath();
        // An empty or null path skips image loading; hasDetails is passed through to the loader.
        if (!TextUtils.isEmpty(path)) {
            ImageLoader.getInstance(activity).displayImage(path, holder.videoContent, info.hasDetails());
        }

        container.addView(holder.itemView);
        return holder.itemView;
    }

    private void bindItemListeners(final ImageVideoHolderFactory.ImageVideoBaseHolder holder, final ImageInfo info) {
        holder.videoContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug(TAG, "imageContent onClick");
                // Tapping the selected item clears it; tapping another clears every item first, so
                // after the tap only this item is selected.
                boolean isChecked = info.isSelected();
                if (isChecked)
                    info.setSelected(false);
                else {
                    for (ImageInfo item : items)
                        item.setSelected(false);
                    info.setSelected(true);
                }
                notifyDataSetChanged();
            }
        });

        holder.sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Send and mask are hidden before the callback; items with details go to onDetail,
                // others send only their image path.
                holder.sendButton.setVisibility(View.GONE);
                holder.maskLayout.setVisibility(View.GONE);
                if (info.hasDetails()) {
                    listener.onDetail(info);
                } else {
                    listener.onSend(info.getImagePath());
                }
            }
        });

        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {

                    }
                };
                // Playback gets the application context cast to ApplicationController, so the
                // activity's application must be that class.
                holder.playVideo(completionListener, (ApplicationController) activity.getApplicationContext());
            }
        });
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is reported as changed, so notifyDataSetChanged destroys and re-creates all
        // pages, refreshing their selection views.
        return POSITION_NONE;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Logger.info(TAG, "destroyItem position = " + position);
        // The cast requires the holder's root view to be a RelativeLayout.
        container.removeView((RelativeLayout) object);
    }
}
