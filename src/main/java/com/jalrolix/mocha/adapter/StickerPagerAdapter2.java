/*
 * Splits a sticker list into pages of four for a ViewPager. Each page inflates a grid layout and
 * gets its own StickerAdapter over a copy of its four-item slice. The page count is computed once
 * in the constructor from the list size at that moment.
 */
package com.jalrolix.mocha.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.database.model.StickerItem;

import java.util.ArrayList;

public class StickerPagerAdapter2 extends PagerAdapter {

    static private final String TAG = "t0";
    private LayoutInflater inflater;
    private ArrayList<StickerItem> items;
    private int listSize = 0;
    private int pageCount = 0;
    private StickerAdapter gridAdapter;
    private Context context;
    private EmoticonBaseAdapter.EmoticonActionListener listener;
    public StickerPagerAdapter2(ArrayList<StickerItem> items, EmoticonBaseAdapter.EmoticonActionListener listener, Context context) {
        this.context = context;
        this.listener = listener;
        this.items = items;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        listSize = items.size();
        Logger.verbose(TAG, "ListSize" + listSize);
        // The page count is rounded up. For example, 10 stickers give ceil(2.5) = 3 pages and 0
        // stickers give 0.
        pageCount = (int) Math.ceil(listSize / 4.0);

    }

    @Override
    public void destroyItem(final ViewGroup viewGroup, final int position, final Object object) {
        // Remove the page's view
        viewGroup.removeView((LinearLayout) object);
    }

    @Override
    public int getCount() {
        if(items != null){
            return pageCount;
        }
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity check is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup containerView, int position) {
        Logger.verbose(TAG, "Position: " + position*4 + ", " + Math.min((position-1)*4 + 4, listSize));
        // With 10 stickers, page 2 takes subList(8, min(12, 10)) = items 8 and 9. The slice is
        // copied so the grid adapter does not hold a view backed by items.
        ArrayList<StickerItem> subList = new ArrayList<>(items.subList(position*4, Math.min(position*4 + 4, listSize)));
        View fragment = inflater.inflate(R.layout.fragment_page_sticker, containerView, false);
        GridView stickerView = fragment.findViewById(R.id.emoticons_grid);
        // The field is overwritten on every page creation, so it only refers to the most recently
        // instantiated page's adapter.
        gridAdapter = new StickerAdapter(context, listener, subList);
        stickerView.setAdapter(gridAdapter);
        containerView.addView(fragment);
        return fragment;
    }

}
