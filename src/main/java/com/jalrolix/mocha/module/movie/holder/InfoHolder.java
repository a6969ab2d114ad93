/*
 * Shows one labelled info row of a film: a name and a LinkTextView body taken from a map at the
 * bound position of the list. Only the first entry of that map is used. The body collapses to a
 * read-more at 150 characters, and links in it open through the deep link handler or ListUtils
 * depending on their type.
 */
package com.jalrolix.mocha.module.movie.holder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import app.util.ListUtils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.helper.DeeplinkHandler;
import com.jalrolix.mocha.ui.tabvideo.VideoAdapter;
import com.jalrolix.mocha.ui.view.LinkTextView;

import java.util.ArrayList;
import java.util.Map;

public class InfoHolder extends VideoAdapter.VideoViewHolder implements LinkTextView.OnReadMoreListener, LinkTextView.OnLinkListener {

    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_info)
    LinkTextView tvInfo;

    /**
     * Keep the last bound entry so expandContent can render the body again.
     */
    private String title;
    private String content;

    private BaseSlidingFragmentActivity activity;

    public InfoHolder(BaseSlidingFragmentActivity activity, LayoutInflater inflater, ViewGroup parent) {
        super(inflater.inflate(R.layout.item_film_info, parent, false));
        tvInfo.setOnReadMoreListener(this);
        tvInfo.setOnLinkListener(this);

        // Read-more threshold for the body text.
        tvInfo.setLengthReadMore(150);
        tvInfo.setColorReadMore(com.prisator.R.color.white);
        this.activity=activity;
    }

    @Override
    public void bind(ArrayList<Object> rootItems, int position) {
        // The base bind runs first; an item that is not a Map leaves the previous name and body on
        // screen.
        super.bind(rootItems, position);
        Object object = rootItems.get(position);
        // only the first entry of the map is shown
        if (object instanceof Map) {
            for (Map.Entry<String, String> entry : ((Map<String, String>)object).entrySet()) {
                title = entry.getKey();
                content = entry.getValue();
                tvName.setText(title);
                tvInfo.setTextContent(content, false);
                break;
            }
        }

    }

    @Override
    public void expandContent() {
        if (tvInfo == null) return;
        tvInfo.setTextContent(content, false);
    }

    @Override
    public void onLinkClicked(String text, int type) {
        if (type == 4) {
            DeeplinkHandler.getInstance().openUrl(activity, text);
        } else if (type == 3) {
            ListUtils.openLink(activity, text);
        }

    }
}
