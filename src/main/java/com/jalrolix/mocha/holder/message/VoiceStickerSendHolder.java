/*
 * Renders a sent sticker message, identified by a collection id in the extra content and an item
 * id on the message. bindData first cancels any GIF start still pending from the previous bind,
 * then picks the image source. If the manager has no such sticker, the image loads from the
 * network. If the collection is downloaded and the sticker's type is gif, it plays as an animated
 * GIF from the sticker's file. Every other case shows the stored sticker image. The handler and
 * runnable fields carry the pending GIF start from one bind to the next.
 */
package com.jalrolix.mocha.holder.message;

import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.chat.StickerCollectionManager;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.StickerCollection;
import com.jalrolix.mocha.database.model.StickerItem;
import com.jalrolix.mocha.helper.image.ImageLoader;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifDrawableBuilder;

public class VoiceStickerSendHolder extends BaseMessageHolder {
  private static final String TAG = "n0";
  private ImageView stickerImage;
  private ChatMessage2 message;
  private ApplicationController app;
  private int collectionId = -1;
  private int itemId = 0;
  private StickerCollectionManager stickerManager;
  /**
   * These hold the delayed GIF start so the next bind can cancel it before it replaces a recycled
   * view's image.
   */
  private GifDrawable gifDrawable;
  private Handler gifHandler;
  private Runnable gifRunnable;

  public VoiceStickerSendHolder(ApplicationController app) {
    setContext(app);
    this.app = app;
  }

  @Override
  public void createView(ViewGroup parent, View convertView, int position, LayoutInflater layoutInflater) {
    View view = layoutInflater.inflate(R.layout.holder_voice_sticker_send, parent, false);
    initBaseHolder(view);
    stickerImage = (ImageView) view.findViewById(R.id.message_detail_file_item_content);
    view.setTag(this);
    setConvertView(view);
  }

  private void playGifSticker(final StickerItem sticker) {
    // The still sticker is shown right away; without a local file path no animation follows.
    ImageLoader.getInstance(context).displayStickerImage(stickerImage, collectionId, itemId);
    if (TextUtils.isEmpty(sticker.getFilePath())) {
      return;
    }
    // The Handler uses the calling thread's looper, so the runnable runs on the thread that bound
    // the view.
    Handler handler = new Handler();
    Runnable r = new Runnable() {
      @Override
      public void run() {
        try {
          Logger.info(TAG, "Play gif");
          gifDrawable = new GifDrawableBuilder().from(sticker.getFilePath()).build();
          stickerImage.setImageDrawable(gifDrawable);
          // A loop count of 0 makes the GIF repeat without end.
          gifDrawable.setLoopCount(0);
        } catch (IOException e) {
          Logger.error(TAG, "Exception", e);
        }
      }
    };
    // The GIF replaces the still image 200 ms after binding.
    handler.postDelayed(r, 200);
    gifHandler = handler;
    gifRunnable = r;
  }

  @Override
  public void bindData(Object item) {
// bind data
    message = (ChatMessage2) item;
    setBaseElements(item);
    // Cancelling first keeps a GIF meant for the previous message from appearing in this reused
    // view.
    if (gifHandler != null) {
      gifHandler.removeCallbacks(gifRunnable);
    }
    try {
      // The extra content holds the collection id as decimal text. Null or non-numeric text is
      // logged and resets the ids to their defaults.
      collectionId = Integer.valueOf(message.getExtraContent());
      itemId = (int) message.getStickerItemId();
    } catch (NumberFormatException ex) {
      Logger.error(TAG, "Exception", ex);
      collectionId = -1;
      itemId = 0;
    }
    // An id of -1 means no usable collection, so the loader is asked for the sticker with the
    // default ids and the manager is not consulted.
    if (collectionId == -1) {
      ImageLoader.getInstance(context).displayStickerImage(stickerImage, collectionId, itemId);
    } else {
      stickerManager = app.getStickerCollectionManager();
      StickerItem sticker = stickerManager.getStickerInCollection(collectionId, itemId);
      StickerCollection collection = stickerManager.getCollectionByServerId(collectionId);
      if (sticker == null) {
// sticker chua duoc add vao DB -> tai tu network
        ImageLoader.getInstance(context).displayStickerFromNetwork(stickerImage, collectionId, itemId);
      } else if (collection != null && collection.isDownloaded()) {
        // Only the gif type starts animation; any other type in a downloaded collection is shown
        // as a still image.
        if (!TextUtils.isEmpty(sticker.getType()) && sticker.getType().equals("gif")) {
          playGifSticker(sticker);
        } else {
          ImageLoader.getInstance(context).displayStickerImage(stickerImage, collectionId, itemId);
        }
      } else {
        // Reached when the collection is unknown or not downloaded.
        ImageLoader.getInstance(context).displayStickerImage(stickerImage, collectionId, itemId);
      }
    }
  }
}
