/*
 * Binds a received shared-location message into a row with a text line and a map thumbnail.
 * inflateView looks up the two views and tags the row with this holder. bindData then fills the
 * text from the message content at size level 4 and asks the image loader for the map thumbnail.
 */
package com.jalrolix.mocha.holder.message;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.helper.MessageHelper;
import com.jalrolix.mocha.helper.image.ImageLoader;
import com.jalrolix.mocha.ui.imageview.SelectableRoundedImageView;
import app.listener.FeedItemListener;

public class ShareLocationReceivedHolder extends BaseMessageHolder
{
    private ChatMessage2 message;
    private TextView contentText;
    private SelectableRoundedImageView thumbnail;

    public ShareLocationReceivedHolder(ApplicationController app, FeedItemListener listener)
    {
        setContext(app);
    }

    /**
     * showingHistory is stored as compact, and setContext keeps the application as the context for
     * text sizes and image loading.
     */
    public ShareLocationReceivedHolder(ApplicationController app, FeedItemListener listener, boolean showingHistory)
    {
        this.compact = showingHistory;
        setContext(app);
    }

    @Override
    public void inflateView(ViewGroup parent, View convertView, int viewType, LayoutInflater layoutInflater) {
        View contentView = layoutInflater.inflate(R.layout.holder_share_location_received, parent, false);
        initViews(contentView);
        contentText = (TextView) contentView.findViewById(R.id.message_text_content);
        thumbnail = (SelectableRoundedImageView) contentView.findViewById(R.id.message_share_location_thumbnail);
        contentView.setTag(this);
        attachHolder(contentView);
    }

    @Override
    public void bindData(Object item) {
        message = (ChatMessage2) item;
        bindBaseData(item);
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                MessageHelper.getTextSizeForLevel(context, 4));

        contentText.setText(message.getContent());
        // The loader receives only the image view, so the thumbnail does not depend on the message
        // being bound.
        ImageLoader.getInstance(context).displayMapThumbnail(thumbnail);
    }
}
