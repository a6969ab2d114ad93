/*
 * Renders a sent text message in one of five forms: a restored-message notice, an image taken from
 * the content, an alternate text, emoticon text with tags, or emoticon text with a link preview
 * card. The card's data is JSON stored in the message's file path. When that path is empty, the
 * message is handed to MessageHelper to fetch link metadata instead. bindData picks the form and
 * gives the text view a long-press handler that reports onItemPreviewed, plus the status listener.
 * It also sets a tap handler that reports onItemSwiped.
 */
package com.jalrolix.mocha.holder.message;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.listener.FeedItemListener;
import app.listener.StatusChangedListener;
import app.media.model.message.MessageConstants;
import app.util.Logger;

import com.google.gson.Gson;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.onmedia.FeedContent;
import com.jalrolix.mocha.helper.MessageHelper;
import com.jalrolix.mocha.helper.image.ImageLoader;
import com.jalrolix.mocha.ui.imageview.AspectImageView;
import com.jalrolix.mocha.ui.textview.EmoTagTextViewListChat;

public class TextSendHolder extends BaseMessageHolder {
  private String TAG = TextSendHolder.class.getSimpleName();
  private ChatMessage2 message;
  /**
   * Preview image size in pixels, fixed at construction.
   */
  private int previewWidth, previewHeight;
  private ApplicationController app;
  private StatusChangedListener statusListener;
  private View previewView;
  private EmoTagTextViewListChat contentText;
  private TextView previewTitle, previewDesc, previewSite;
  private ImageView fileImage;
  private AspectImageView previewImage;

  public TextSendHolder(Context context, StatusChangedListener statusChagneListener) {
    this.statusListener = statusChagneListener;
    setContext(context);
    // The context must be the ApplicationController; any other Context throws ClassCastException
    // here.
    app = (ApplicationController) context;
    Resources res = app.getResources();
    previewWidth = res.getDimensionPixelOffset(R.dimen.width_button_send_gift);
    // The height keeps a 1.77:1 ratio. A width of 300 px gives 300 / 1.77 = 169.49, rounded to
    // 169.
    previewHeight = Math.round(previewWidth / 1.77f);
  }

  /**
   * Called only from the plain-text branch of bindData, which has already hidden the preview card.
   */
  private void bindPreviewUrl(final FeedItemListener listener) {
    if (TextUtils.isEmpty(message.getFilePath())) {
      // With no stored JSON the card stays hidden for this bind, and MessageHelper is given the
      // message to fetch metadata for.
      MessageHelper.fetchUrlMetaData(message, app);
    } else {
      Logger.debug(TAG, "filepath: " + message.getFilePath());
      FeedContent content = null;
      // Malformed JSON is printed and leaves content null, so the card stays hidden.
      try {
        content = new Gson().fromJson(message.getFilePath(), FeedContent.class);
      } catch (IllegalStateException e) {
        e.printStackTrace();
      } catch (Exception e) {
        e.printStackTrace();
      }
      if (content != null) {
        // The image URL decides the whole card. Without it, the title, description and site are
        // not shown even if they are present.
        if (TextUtils.isEmpty(content.getImageUrl())) {
          previewView.setVisibility(View.GONE);
        } else {
          previewView.setVisibility(View.VISIBLE);
          previewImage.setVisibility(View.VISIBLE);
          ImageLoader.getInstance(app).displayMediaBackground(previewImage, content.getImageUrl(), previewWidth, previewHeight);
          if (!TextUtils.isEmpty(content.getItemName())) {
            previewTitle.setVisibility(View.VISIBLE);
            previewTitle.setText(content.getItemName());
          } else {
            previewTitle.setVisibility(View.GONE);
          }

          if (!TextUtils.isEmpty(content.getDescription())) {
            previewDesc.setVisibility(View.VISIBLE);
            previewDesc.setText(content.getDescription());
          } else {
            previewDesc.setVisibility(View.GONE);
          }

          if (!TextUtils.isEmpty(content.getSite())) {
            previewSite.setVisibility(View.VISIBLE);
            previewSite.setText(content.getSite());
          } else {
            previewSite.setVisibility(View.GONE);
          }

          // The URL is captured here so the tap handler reports the link from this bind.
          final String url = content.getUrl();
          previewView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              if (listener != null) {
                listener.onTextChanged2(message, url);
              }
            }
          });

        }
      }
    }
  }

  @Override
  public void createView(ViewGroup parent, View convertView, int position, LayoutInflater layoutInflater) {
    View view = layoutInflater.inflate(R.layout.holder_text_send, parent, false);
    initBaseHolder(view);
    contentText = (EmoTagTextViewListChat) view.findViewById(R.id.message_text_content);
    fileImage = (ImageView) view.findViewById(R.id.message_detail_file_item_content);
    previewView = view.findViewById(R.id.view_preview_url);
    previewTitle = (TextView) view.findViewById(R.id.tvw_title_preview_url);
    previewDesc = (TextView) view.findViewById(R.id.tvw_desc_preview_url);
    previewSite = (TextView) view.findViewById(R.id.tvw_site_preview_url);
    previewImage = (AspectImageView) view.findViewById(R.id.img_thumb_preview_url);

    view.setTag(this);
    setConvertView(view);
  }

  @Override
  public void bindData(Object item) {
    message = (ChatMessage2) item;
    setBaseElements(item);
    contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 5));
    previewTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 4));
    previewDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 3));
    previewSite.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 3));
    // Reset first so a recycled row does not keep the previous message's preview; only
    // bindPreviewUrl turns it back on.
    previewView.setVisibility(View.GONE);

    // Captured once; both handlers skip the call when no listener is set.
    final FeedItemListener listener = getMessageInteractionListener();

    View.OnLongClickListener onLongClick = new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        if (listener != null)
          listener.onItemPreviewed(message);
        // Returning true consumes the long press.
        return true;
      }
    };

    // A restored message ignores its content and shows the fixed restored string in the time
    // colour.
    if (message.getMessageType() == MessageConstants.MessageType.restore) {
      contentText.setVisibility(View.VISIBLE);
      fileImage.setVisibility(View.GONE);
      contentText.setNormalText(getContext().getResources().getString(R.string.message_restored), statusListener, onLongClick);
      contentText.setTextColor(ContextCompat.getColor(context, R.color.text_message_time));
    } else {
      updateTextAndColor();

      // Mode 2 messages never take the image form, even when flagged as image text.
      if (message.getMessageMode() != 2 && message.isImageText() && canShowImage()) {
        contentText.setVisibility(View.GONE);
        fileImage.setVisibility(View.VISIBLE);
        ImageLoader.getInstance(context).displayUriImage(fileImage, message.getContent());
      } else if (message.isShowAlternateContent() && !TextUtils.isEmpty(message.getAlternateContent())) {
        contentText.setVisibility(View.VISIBLE);
        fileImage.setVisibility(View.GONE);
        contentText.setEmoticon(message.getAlternateContent(), message.getId(), statusListener, onLongClick, message);
      } else {

        contentText.setVisibility(View.VISIBLE);
        fileImage.setVisibility(View.GONE);

        // A non-empty tag list uses a separate renderer that also takes the onClickTag handler.
        if (message.getTagList() != null && !message.getTagList().isEmpty()) {
          contentText.setEmoticonWithTag(app, message.getContent(), message.getId(), message, message.getTagList(), onClickTag, statusListener, onLongClick);
        } else {
          contentText.setEmoticon(message.getContent(), message.getId(), statusListener, onLongClick, message);
        }

        bindPreviewUrl(listener);
      }
    }

    contentText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (listener != null) {
          listener.onItemSwiped(message);
        }
      }
    });

  }

  /**
   * Both modes set the same text colour. Mode 2 also shows the SMS notice, but only when the
   * status row is visible and the extra content is non-empty; otherwise the notice is hidden.
   */
  private void updateTextAndColor() {
    if (message.getMessageMode() == 2) {
      contentText.setTextColor(ContextCompat.getColor(context, R.color.text_color_bubble_send));
      String smsNOte = message.getExtraContent();
      if (isStatusVisible() && smsNOte != null && smsNOte.length() > 0) {
        smsNotice.setVisibility(View.VISIBLE);
        smsNotice.setText(message.getExtraContent());
      } else {
        smsNotice.setVisibility(View.GONE);
      }
    } else {
      contentText.setTextColor(ContextCompat.getColor(context, R.color.text_color_bubble_send));
    }
  }
}
