/*
 * Renders a received gift message in one of two states, chosen by the message status. With status
 * 0 it shows an open button and a line built from a string resource and the sender's name. With
 * any other status it shows the message content, the formatted amount and a reply row. bindData
 * stores the message, fills the base elements and applies the state, then attaches the open and
 * reply handlers, which report the bound message to the FeedItemListener.
 */
package com.jalrolix.mocha.holder.message;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.listener.FeedItemListener;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.helper.ParseUtils;
import com.jalrolix.mocha.ui.imageview.LixiImageView;
import com.jalrolix.mocha.ui.roundview.RoundTextView;

public class LixiReceivedHolder extends BaseMessageHolder {

  private final static String TAG = "m";
  private LixiImageView lixiBackground;
  private TextView contentText, amountText;
  private RoundTextView openButton, replyButton;
  private ApplicationController app;
  private Resources resources;
  private ChatMessage2 message;
  private View replyView;


  public LixiReceivedHolder(Context context, FeedItemListener feedItemListener) {

    setContext(context);
    setMessageInteractionListener(feedItemListener);
    // The context passed in must be the ApplicationController itself; any other Context fails here
    // with ClassCastException.
    app = (ApplicationController) context;
    resources = app.getResources();
  }




  /**
   * Status 0 is the unopened state: the reply row and amount are hidden and the open button is
   * shown.
   */
  private void bindLixiState() {
    if (message.getStatus() == 0) {
      replyView.setVisibility(View.GONE);
      openButton.setVisibility(View.VISIBLE);
      amountText.setVisibility(View.GONE);
      ThreadModel thread = app.getThreadManager().findThreadById(message.getThreadId());
      if (thread != null) {
        String name;
        // Thread type 1 uses the sender: the saved contact's name if the number is in contacts,
        // otherwise the raw sender number. Any other type uses the thread's own name. The chosen
        // name fills the placeholder of the resource string.
        if (thread.getThreadType() == 1) {
          Contact c = app.getContactBusiness().getContactByNumber(message.getSender());
          name = ParseUtils.formatDisplayName(c != null ? c.getName() : message.getSender());
        } else {
          name = ParseUtils.formatDisplayName(thread.getThreadName());
        }
        String content = String.format(resources.getString(R.string.text_receive_gift_lixi_holder), name);
        contentText.setText(ParseUtils.toStyledText(content));
        contentText.setVisibility(View.VISIBLE);
      } else {
        Logger.warn(TAG, "threadMessage null");
        contentText.setVisibility(View.GONE);
      }
    } else {
      replyView.setVisibility(View.VISIBLE);
      openButton.setVisibility(View.GONE);
      amountText.setVisibility(View.VISIBLE);
      contentText.setText(message.getContent());
      // The amount is formatted first and then inserted into the currency resource string.
      String amount = ParseUtils.formatMoney(message.getAmount());
      amountText.setText(String.format(resources.getString(R.string.unit_vnd), amount));
      // In the opened state a tap anywhere on the bubble reports the message through onItemMoved,
      // just as the open button does.
      getContentView().setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          if (getMessageInteractionListener() != null) {
            getMessageInteractionListener().onItemMoved(message);
          }
        }
      });
    }
  }

  private void setClickListeners() {
    openButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (getMessageInteractionListener() != null) {
          getMessageInteractionListener().onItemMoved(message);
        }
      }
    });
    replyButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (getMessageInteractionListener() != null) {
          getMessageInteractionListener().onItemOpened(message);
        }
      }
    });
  }

  @Override
  public void createView(ViewGroup parent, View convertView, int position, LayoutInflater layoutInflater) {
    View view = layoutInflater.inflate(R.layout.holder_gift_lixi_received, parent, false);
    lixiBackground = (LixiImageView) view.findViewById(R.id.img_bg_holder);
    contentText = (TextView) view.findViewById(R.id.tvw_content_send_lixi);
    amountText = (TextView) view.findViewById(R.id.tvw_holder_amount_money);
    openButton = (RoundTextView) view.findViewById(R.id.tvw_open_gift_lixi);
    replyView = view.findViewById(R.id.view_reply_lixi);
    replyButton = (RoundTextView) view.findViewById(R.id.tvw_reply_lixi);

    initBaseHolder(view);
    view.setTag(this);
    setConvertView(view);
  }

  @Override
  public void bindData(Object item) {
    message = (ChatMessage2) item;
    setBaseElements(item);
    bindLixiState();
    setClickListeners();
  }
}
