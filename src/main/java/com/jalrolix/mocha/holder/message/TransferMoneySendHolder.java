/*
 * Renders a sent money-transfer message as a line of content and amount, plus a transfer time.
 * bindData records the message mode and fills the base elements. It then either shows the
 * restored-message notice, or builds the amount line, parses the transfer time from the file path
 * and applies the mode-dependent colour and SMS notice.
 */
package com.jalrolix.mocha.holder.message;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.listener.StatusChangedListener;
import app.media.model.message.MessageConstants;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.helper.MessageHelper;
import com.jalrolix.mocha.helper.TimeUtils;

public class TransferMoneySendHolder extends BaseMessageHolder {

  private String TAG = TransferMoneySendHolder.class.getSimpleName();

  /**
   * Cached in bindData before updateTextColor reads it.
   */
  private int messageMode;
  private ChatMessage2 message;
  private TextView rakeText, timeText;

  public TransferMoneySendHolder(Context context, StatusChangedListener statusChagneListener) {
    setContext(context);
  }


  private void updateTextColor() {
    // Mode 2 uses white text and shows the SMS notice only when the status row is visible and the
    // extra content is non-empty. Every other mode uses the send text colour and does not touch
    // the notice.
    if (messageMode == 2) {
      rakeText.setTextColor(ContextCompat.getColor(context, com.prisator.R.color.white));
      String smsNOte = message.getExtraContent();
      Logger.info(TAG, "smsNOte = "+smsNOte);
      if (isStatusVisible() && smsNOte != null && smsNOte.length() > 0) {
        Logger.info(TAG, "setSMSmessage show text status "+message);
        smsNotice.setVisibility(View.VISIBLE);
        smsNotice.setText(message.getExtraContent());
      } else {
        Logger.info(TAG, "setSMSmessage invi text status "+message);
        smsNotice.setVisibility(View.GONE);
      }
    } else {
      Logger.info(TAG, "setSMSmessage mode ip -ip "+message);
      rakeText.setTextColor(ContextCompat.getColor(context, R.color.text_message_send));
    }
  }

  @Override
  public void createView(ViewGroup parent, View convertView, int position, LayoutInflater layoutInflater) {
    View view = layoutInflater.inflate(R.layout.holder_transfer_money_send, parent, false);
    initBaseHolder(view);
    rakeText = (TextView) view.findViewById(R.id.message_text_content);
    timeText = (TextView) view.findViewById(R.id.time_stransfer_money_txt);
    view.setTag(this);
    setConvertView(view);
  }

  @Override
  public void bindData(Object item) {
    Resources resources = context.getResources();
    message = (ChatMessage2) item;
    messageMode = message.getMessageMode();
    setBaseElements(item);
    rakeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 7));
    timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 2));
    // Restored messages hide the time and skip the colour update, so they keep the time colour set
    // here.
    if (message.getMessageType() == MessageConstants.MessageType.restore) {
      rakeText.setText(resources.getString(R.string.message_restored));
      rakeText.setTextColor(ContextCompat.getColor(context, R.color.text_message_time));
      timeText.setVisibility(View.GONE);
    } else {
      // Content and amount are joined with one space; for example, content "Sent" and amount 5000
      // give "Sent 5000".
      String value = message.getContent() + " " + message.getAmount();
      rakeText.setText(value);
      try {
        // The file path must hold the time as decimal text. Null or non-numeric text raises
        // NumberFormatException, which hides the time row.
        long time = Long.parseLong(message.getFilePath());
        String stringTime = TimeUtils.formatDateTime(time);
        timeText.setVisibility(View.VISIBLE);
        String timeValue = String.format(resources.getString(R.string.time_transfer_money), stringTime);
        timeText.setText(timeValue);
      } catch (NumberFormatException e) {
        Logger.error(TAG, "Exception", e);
        timeText.setVisibility(View.GONE);
      }
      updateTextColor();
    }

  }

}
