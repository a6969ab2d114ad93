/*
 * Renders a received chat message that carries a greeting text and a pair of stickers. bindData
 * casts the item to ChatMessage2 and gets the sticker list, which is parsed from the message's
 * file path once and then cached on the message. It looks each sticker up in the shared
 * StickerCollectionManager and draws either the stored file or a GIF from the parsed item's image
 * URL. The sticker images and the two preview labels all get click handlers that pass a
 * StickerItem to the FeedItemListener's onVideoOpened. createView must run before bindData,
 * because bindData and the handlers use the views it finds.
 */
package com.jalrolix.mocha.holder.message;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.chat.StickerCollectionManager;
import app.listener.FeedItemListener;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.StickerItem;
import com.jalrolix.mocha.helper.MessageHelper;
import com.jalrolix.mocha.helper.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GreetingStickerReceivedHolder extends BaseMessageHolder {
  private static final String TAG = "n";
  private TextView messageText;
  private ImageView sticker1, sticker2;
  private TextView preview1, preview2;
  private LinearLayout stickerLayout;
  private ChatMessage2 message;
  /**
   * item1 and item2 are the entries parsed from the message. stickerModel1 and stickerModel2 are
   * the manager's stored copies for the same collection and item ids, and are null when the
   * manager has none.
   */
  private StickerItem item1, item2;
  private List<StickerItem> stickerList;
  private StickerItem stickerModel1, stickerModel2;
  /**
   * The starting values of -1 and 0 are overwritten only when a two-sticker list is bound.
   */
  private int collectionId1 = -1;
  private int itemId1 = 0;
  private int collectionId2 = -1;
  private int itemId2 = 0;
  private StickerCollectionManager stickerManager;

  /**
   * Sets compact from isAvatarGroup; the other constructor does not touch compact.
   */
  public GreetingStickerReceivedHolder(ApplicationController app, FeedItemListener threadMessageListener,
                                       boolean isAvatarGroup) {
    compact = isAvatarGroup;
    setContext(app);
    setMessageInteractionListener(threadMessageListener);
    stickerManager = app.getStickerCollectionManager();
    stickerList = new ArrayList<>();
  }

  /**
   * Re-attached on every bind. The listeners read the fields at click time, so they act on
   * whichever message was bound last. A click does nothing unless both the stored model and the
   * parsed item exist. Empty image or secondary URLs on the stored model are filled from the
   * parsed item before it is handed on, so the stored object itself is changed.
   */
  private void setStickerClickListeners() {
    sticker1.setOnClickListener(new View.OnClickListener() {

    @Override
    public void onClick (View v){
      if (stickerModel1 != null && item1 != null) {
        if (TextUtils.isEmpty(stickerModel1.getImageUrl())) {
          stickerModel1.setImageUrl(item1.getImageUrl());
        }
        if (TextUtils.isEmpty(stickerModel1.getSecondaryUrl())) {
          stickerModel1.setSecondaryUrl(item1.getSecondaryUrl());
        }
        getMessageInteractionListener().onVideoOpened(stickerModel1);
      }
    }
  });

    sticker2.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick (View v){
        if (stickerModel2 != null && item2 != null) {
          if (TextUtils.isEmpty(stickerModel2.getImageUrl())) {
            stickerModel2.setImageUrl(item2.getImageUrl());
          }
          if (TextUtils.isEmpty(stickerModel2.getSecondaryUrl())) {
            stickerModel2.setSecondaryUrl(item2.getSecondaryUrl());
          }
          getMessageInteractionListener().onVideoOpened(stickerModel2);
        }
      }
    });
  }

  /**
   * A preview tap uses the stored model only when it is downloaded. Otherwise it falls back to the
   * parsed item, so the tap still works when the manager has no copy.
   */
  private void setPreviewClickListeners() {
    preview1.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View view){
        if (stickerModel1 != null && stickerModel1.isDownloaded()) {
          getMessageInteractionListener().onVideoOpened(stickerModel1);
        } else if (item1 != null) {
          getMessageInteractionListener().onVideoOpened(item1);
        }
      }
    });

    preview2.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View view){
        if (stickerModel2 != null && stickerModel2.isDownloaded()) {
          getMessageInteractionListener().onVideoOpened(stickerModel2);
        } else if (item2 != null) {
          getMessageInteractionListener().onVideoOpened(item2);
        }
      }
    });
  }

  /**
   * Parsing runs only when the message has no cached list, so later binds of the same message
   * reuse the first result. If parsing throws, stickerList stays null and nothing is cached. The
   * next bind then tries again, and bindData shows no stickers.
   */
  private void loadStickerList() {
// parse message to get sticker information
    if (message.getStickerList() == null) {
      Logger.info(TAG, "parce list");
      stickerList = null;
      try {
        stickerList = stickerManager.parseStickers(message.getFilePath());
        message.setStickerList((ArrayList<StickerItem>) stickerList);
      } catch (Exception ex) {
        Logger.error(TAG, "Exception", ex);
      }
    } else {
      Logger.info(TAG, "da co trong memory");
      stickerList = message.getStickerList();
    }
  }

  @Override
  public void createView(ViewGroup parent, View convertView, int position, LayoutInflater layoutInflater) {
    View view = layoutInflater.inflate(R.layout.holder_greeting_sticker_received, parent, false);
    initBaseHolder(view);
    messageText = (TextView) view.findViewById(R.id.message_text_content);
    sticker1 = (ImageView) view.findViewById(R.id.img_sticker_item_1);
    sticker2 = (ImageView) view.findViewById(R.id.img_sticker_item_2);
    preview1 = (TextView) view.findViewById(R.id.txt_touch_to_preview_1);
    preview2 = (TextView) view.findViewById(R.id.txt_touch_to_preview_2);
    stickerLayout = (LinearLayout) view.findViewById(R.id.layout_send_sticker);
    view.setTag(this);
    setConvertView(view);
  }

  @Override
  public void bindData(Object item) {
    message = (ChatMessage2) item;
    setBaseElements(item);
    loadStickerList();
    messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 5));
    preview1.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 4));
    preview2.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 4));
    // Everything from the previous bind is cleared first. This keeps a recycled view from showing
    // or reacting to old stickers when this message has no valid list.
    item1 = null;
    item2 = null;
    stickerModel1 = null;
    stickerModel2 = null;
    sticker1.setImageDrawable(null);
    sticker2.setImageDrawable(null);
    stickerLayout.setVisibility(View.GONE);
    if (stickerList != null) {
      // Only a list of exactly two is drawn. An empty list, or one with one or three stickers,
      // leaves the sticker row hidden and shows just the text.
      if (stickerList.size() == 2) {
        item1 = stickerList.get(0);
        collectionId1 = item1.getCollectionId();
        itemId1 = item1.getItemId();
        Logger.info(TAG, "collectionId1: " + collectionId1 + " itemId1: " + itemId1);
        stickerModel1 = stickerManager.getStickerInCollection(collectionId1, itemId1);
        // A sticker the manager does not know is registered from the parsed item. stickerModel1
        // still stays null for this bind, so the image loads from the item's URL and sticker
        // clicks do nothing until a later bind finds the sticker.
        if (stickerModel1 == null) {
          stickerManager.addSticker(item1);
        }
        item2 = stickerList.get(1);
        collectionId2 = item2.getCollectionId();
        itemId2 = item2.getItemId();
        Logger.info(TAG, "collectionId2: " + collectionId2 + " itemId2: " + itemId2);
        stickerModel2 = stickerManager.getStickerInCollection(collectionId2, itemId2);
        if (stickerModel2 == null) {
          stickerManager.addSticker(item2);
        }
        stickerLayout.setVisibility(View.VISIBLE);
        // A downloaded stored copy is drawn from its local file; otherwise the GIF is fetched from
        // the parsed item's image URL.
        if (stickerModel1 != null && stickerModel1.isDownloaded()) {
          ImageLoader.getInstance(context).displayFileImage(sticker1, stickerModel1);
        } else {
          ImageLoader.getInstance(context).displayGifSticker(sticker1, item1.getImageUrl());
        }
        if (stickerModel2 != null && stickerModel2.isDownloaded()) {
          ImageLoader.getInstance(context).displayFileImage(sticker2, stickerModel2);
        } else {
          ImageLoader.getInstance(context).displayGifSticker(sticker2, item2.getImageUrl());
        }
      }
    }
    messageText.setText(message.getContent());
    setStickerClickListeners();
    setPreviewClickListeners();
  }

  public GreetingStickerReceivedHolder(ApplicationController app, FeedItemListener threadMessageListener) {
    setContext(app);
    setMessageInteractionListener(threadMessageListener);
    stickerManager = app.getStickerCollectionManager();
    stickerList = new ArrayList<>();
  }
}
