/*
 * Shows guest book pages in a ViewPager. For each position a new GuestBookPreviewHolder builds the
 * layout, binds the Page there and returns its root view, which also serves as the page key.
 * Because getItemPosition reports every page as gone, notifyDataSetChanged makes the pager destroy
 * and re-create all live pages, so changes to the pages list show up.
 */
package com.jalrolix.mocha.adapter.guestbook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import app.util.Logger;

import com.jalrolix.mocha.database.model.memorytemplate.Page;
import com.jalrolix.mocha.holder.guestbook.GuestBookPreviewHolder;

import java.util.ArrayList;

public class GuestBookPagerAdapter extends PagerAdapter {
    private static final String logTag = "b";
    private Context context;

    private ArrayList<Page> pages;
    private LayoutInflater inflater;

    public GuestBookPagerAdapter(Context context, ArrayList<Page> pages) {
        this.context = context;
        this.pages = pages;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    // Always rebuild pages when the data set changes
    @Override
    public int getItemPosition(@NonNull Object object) {
        // e.g. after a page is removed, pages at later positions are built again rather than
        // shifted into place.
        return POSITION_NONE;
    }


    @Override
    public int getCount() {
        if (pages == null) {
            return 0;
        }
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        Logger.d(logTag, "instantiateItem");
        // Each page gets its own new holder; no views are reused between pages.
        GuestBookPreviewHolder previewHolder = new GuestBookPreviewHolder(context);
        previewHolder.createView(container, null, position, inflater);
        previewHolder.bind(pages.get(position));
        View v = previewHolder.getRootView();
        container.addView(v);
        // The root view is returned as the key, matching the identity check in isViewFromObject
        // and the cast in destroyItem.
        return v;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);

    }
}
