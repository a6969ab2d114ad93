/*
 * Binds a received money-transfer message as one text line built from the message content and
 * thumbnail, plus a transfer time parsed from the file path. Restored messages instead show the
 * restored text in the time color, with the time row hidden. inflateView captures the text view's
 * original colors so that every later non-restored bind can put them back after a restored one has
 * recolored the view.
 */
package com.jalrolix.mocha.holder.message;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.listener.FeedItemListener;
import app.listener.StatusChangedListener;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.helper.MessageHelper;
import com.jalrolix.mocha.helper.TimeUtils;
import app.media.model.message.MessageConstants;

public class TransferMoneyReceivedHolder extends BaseMessageHolder {
    private ChatMessage2 message;
    private TextView messageText;
    /**
     * Log tag taken from the class name.
     */
    private String tag = TransferMoneyReceivedHolder.class.getSimpleName();
    private TextView transferTimeText;
    private ColorStateList defaultTextColors;

    public TransferMoneyReceivedHolder(Context context,StatusChangedListener StatusChangedListener, boolean showingHistory) {
        this.compact = showingHistory;
        setContext(context);
    }

    @Override
    public void inflateView(ViewGroup parent, View convertView, int viewType, LayoutInflater layoutInflater) {
        View view = layoutInflater.inflate(R.layout.holder_transfer_money_received, parent, false);
        initViews(view);
        messageText = (TextView) view.findViewById(R.id.message_text_content);
        // Saved once per inflate so later binds can reset the text color.
        defaultTextColors = messageText.getTextColors();
        transferTimeText = (TextView) view.findViewById(R.id.time_stransfer_money_txt);
        view.setTag(this);
        attachHolder(view);
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void bindData(Object item) {
        message = (ChatMessage2) item;
        Resources res = context.getResources();

        Logger.debug(tag, "" + message);
        bindBaseData(item);

        // The body uses size level 7 and the time line uses level 2.
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                MessageHelper.getTextSizeForLevel(context, 7));
        transferTimeText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                MessageHelper.getTextSizeForLevel(context, 2));

        final FeedItemListener feedListener = getListener();
        if (message.getMessageType() == MessageConstants.MessageType.restore) {
            messageText.setText(res.getString(R.string.message_restored));
            messageText.setTextColor(ContextCompat.getColor(context, R.color.text_message_time));
            transferTimeText.setVisibility(View.GONE);
        } else {
            messageText.setTextColor(defaultTextColors);
            // Content and thumbnail are joined with one space, e.g. "A" and "B" give "A B".
            String text = message.getContent() + " " + message.getThumbnail();
            messageText.setText(text);
            try {
                // The file path is parsed as a long time value and formatted by TimeUtils. A null
                // or non-numeric path throws NumberFormatException, which is logged and hides the
                // time row.
                long mTime = Long.parseLong(message.getFilePath());
                String time = TimeUtils.formatDateTime(mTime);
                transferTimeText.setVisibility(View.VISIBLE);
                transferTimeText.setText(String.format(res.getString(R.string.time_transfer_money), time));
            } catch (NumberFormatException e) {
                Logger.exception(tag, "Exception", e);
                transferTimeText.setVisibility(View.GONE);
            }
        }

        // Only in compact mode does a tap report the message as swiped, using the listener
        // captured at bind time.
        if (compact) {
            messageText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    feedListener.onItemSwiped(message);
                }
            });
        }
    }
}
