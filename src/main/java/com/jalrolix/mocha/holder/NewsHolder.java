/*
 * Shows one hot-news entry, with its title, category and 16:9 image, and reports taps on the
 * holder_parent view to the click listener. bind stores the model, fills the views, then sets the
 * click listener again; the listener reads news when tapped.
 */
package com.jalrolix.mocha.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.NewsHotAdapter;
import com.jalrolix.mocha.database.model.onmedia.NewsHotModel;
import com.jalrolix.mocha.ui.image.ImageLoader2;

public class NewsHolder extends ClickableViewHolder {

    private NewsHotModel news;
    private Context context;
    private View holderParent;
    private ImageView imageView;
    private TextView titleText;
    private TextView categoryText;
    private NewsHotAdapter.OnNewsHotClickListener listener;

    public NewsHolder(View itemView, Context context, NewsHotAdapter.OnNewsHotClickListener listener) {
        super(itemView);
        this.context = context;
        this.listener = listener;
        holderParent = itemView.findViewById(R.id.holder_parent);
        imageView = itemView.findViewById(R.id.imvImage);
        titleText = itemView.findViewById(R.id.tvTitle);
        categoryText = itemView.findViewById(R.id.tvCategory);
    }

    private void bindData() {
        titleText.setText(news.getTitle());
        categoryText.setText(news.getCategory());
        // The image is loaded through ImageLoader2 using the context given to the constructor.
        ImageLoader2.loadImage(context, news.getImage169(), imageView);
    }

    private void setupClick() {
        // If holder_parent is missing from the inflated layout, no tap is wired and the row does
        // not respond.
        if (holderParent != null) {
            holderParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onNewsHotClicked(news);
                }
            });
        }
    }

    @Override
    public void bind(Object data) {
        news = (NewsHotModel) data;
        bindData();
        setupClick();
    }
}
