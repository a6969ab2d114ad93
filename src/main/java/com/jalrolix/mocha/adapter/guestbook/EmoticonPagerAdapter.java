/*
 * Pages a set of emoticon collections, one page per ObjectCollection, each page a three-column
 * GridView driven by its own EmoticonAdapter. All pages share one selection listener, so a tap on
 * any page reaches the same callback. The indicator list supplies one icon per page to an
 * icon-style page indicator, looked up by the same position as the page. Page views are built on
 * demand in instantiateItem and removed in destroyItem, with the view itself serving as the page
 * key.
 */
package com.jalrolix.mocha.adapter.guestbook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.memorytemplate.ImageObject;
import com.jalrolix.mocha.database.model.memorytemplate.ObjectCollection;
import com.jalrolix.mocha.ui.viewpagerindicator.IconIndicator;
import com.jalrolix.mocha.ui.viewpagerindicator.IconIndicatorProvider;

import java.util.ArrayList;

public class EmoticonPagerAdapter extends PagerAdapter implements IconIndicatorProvider {

    private Context context;

    /**
     * One entry per page; null gives a pager with no pages.
     */
    private ArrayList<ObjectCollection> emoticonPages;
    private EmoticonAdapter.EmoticonSelectListener listener;

    /**
     * Indexed in step with emoticonPages, so it needs an entry at every position the indicator
     * asks for.
     */
    private ArrayList<IconIndicator> indicatorIcons;

    public EmoticonPagerAdapter(Context context, ArrayList<ObjectCollection> emoticonPages, ArrayList<IconIndicator> indicatorIcons, EmoticonAdapter.EmoticonSelectListener listener) {
        this.context = context;
        this.emoticonPages = emoticonPages;
        this.indicatorIcons = indicatorIcons;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        if (emoticonPages == null) {
            return 0;
        }
        return emoticonPages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity check is enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Pages carry no text titles; they are labelled by the icons from getIconIndicator.
        return null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent because the view is attached explicitly with addView further
        // down.
        View gridLayout = inflater.inflate(R.layout.emoticons_grid, null);
        LinearLayout llEmoticonGrid = (LinearLayout) gridLayout.findViewById(R.id.layout_emoticon_grid);
        GridView emoticonGrid = (GridView) gridLayout.findViewById(R.id.emoticons_grid);
        // The column count is fixed in code at three.
        emoticonGrid.setNumColumns(3);
        ArrayList<ImageObject> emoticons = emoticonPages.get(position).getObjectsInfo();
        llEmoticonGrid.setVisibility(View.VISIBLE);

        // The scroll helper comes from the application object, so the cast needs an application
        // context whose class is ApplicationController.
        emoticonGrid.setOnScrollListener(((ApplicationController) context.getApplicationContext()).createListScrollHelper(null));

        // Each page gets a fresh adapter over that collection's objects, and the shared listener
        // is passed down to every cell.
        EmoticonAdapter emoticonAdapter = new EmoticonAdapter(context, emoticons, listener);
        emoticonGrid.setAdapter(emoticonAdapter);
        container.addView(gridLayout);
        return gridLayout;
    }

    @Override
    public IconIndicator getIconIndicator(int position) {
        Logger.d("SelectEmoPagerAdapter", "getIconIndicator: " + position);
        // Position maps straight into indicatorIcons, e.g. page 2 gets indicatorIcons.get(2).
        return indicatorIcons.get(position);
    }
}
