/*
 * Renders a received sticker or gift message. bind takes the gift path for gift-typed messages and
 * the sticker path for all others. The sticker path parses the collection server id from the
 * message content and looks up the item and its collection in StickerCollectionManager. From the
 * collection's state it then picks between a network image, a locally stored image or an animated
 * GIF, and decides whether to show a download or update note. The bound message is kept in a field
 * so a delayed GIF load can tell whether the holder has since been rebound.
 */
package com.jalrolix.mocha.holder.message;

import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.chat.StickerCollectionManager;
import app.media.model.message.MessageConstants;
import app.util.Logger;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.StickerCollection;
import com.jalrolix.mocha.database.model.StickerItem;
import com.jalrolix.mocha.helper.MessageHelper;
import com.jalrolix.mocha.helper.image.ImageLoader;

public class StickerHolder extends BaseMessageHolder {
    private static final String TAG = "x";
    private ChatMessage2 message;
    private StickerCollectionManager stickerManager;
    private pl.droidsonroids.gif.GifDrawable gifDrawable;

    private ImageView stickerImage;
    private TextView downloadNote;

    /**
     * -1 means no collection id was parsed; in showSticker it selects the plain
     * displayStickerImage branch with no note.
     */
    private int collectionId = -1;
    private int itemId = 0;

    public StickerHolder(ApplicationController app, boolean b) {
        super.compact = b;
        super.init(app);
        stickerManager = app.getStickerCollectionManager();
    }

    public StickerHolder(ApplicationController app) {
        super.init(app);
        stickerManager = app.getStickerCollectionManager();
    }

    /**
     * Gift stickers load straight from the message's image URL and never show the note. The media
     * download is requested again on each bind of a gift message.
     */
    private void showGiftSticker(ChatMessage2 message) {
        downloadNote.setVisibility(View.GONE);
        ImageLoader.getInstance(context).displaySticker(stickerImage, message.getImageUrl());
        stickerManager.downloadMessageMedia(message);
    }

    private void showSticker(ChatMessage2 message) {
        try {
            // The message content holds the collection server id as decimal text. Non-numeric
            // content is logged and resets the ids to their defaults.
            collectionId = Integer.valueOf(message.getContent());
            // The item id is narrowed to int by the cast before it is used for lookups and image
            // loading.
            itemId = (int) message.getStickerItemId();
            Logger.info(TAG, "collectionid: " + collectionId + " itemid: " + itemId);
        } catch (NumberFormatException ex) {
            Logger.error(TAG, "Exception", ex);
            collectionId = -1;
            itemId = 0;
        }

        // This branch is reached after a parse failure, or when the content is literally -1. After
        // a parse failure the ids are -1 and 0.
        if (collectionId == -1) {
            ImageLoader.getInstance(context).displayStickerImage(stickerImage, collectionId, itemId);
            downloadNote.setVisibility(View.GONE);
        } else {
            final StickerItem sticker = stickerManager.getStickerInCollection(collectionId, itemId);
            StickerCollection collection = stickerManager.getCollectionByServerId(collectionId);
            // When there is no collection, or its state is anything other than 0, the note is
            // hidden. The network image is used only when the item itself is not known locally;
            // otherwise the stored image is shown.
            if (collection == null || collection.getCollectionState() != 0) {
                downloadNote.setVisibility(View.GONE);
                if (sticker == null) {
                    ImageLoader.getInstance(context).displayStickerFromNetwork(stickerImage, collectionId, itemId);
                } else {
                    ImageLoader.getInstance(context).displayStickerImage(stickerImage, collectionId, itemId);
                }
            } else {
                //Sticker item not exist
                if (sticker == null) {
                    //show thum if is ko dowload or du
                    ImageLoader.getInstance(context)
                            .displayStickerFromNetwork(stickerImage, collectionId, itemId);
                    // A default collection never shows the note, even when this item is missing
                    // locally.
                    if (collection.isDefault() == 1) {
                        downloadNote.setVisibility(View.GONE);
                    } else {
                        // If the collection is downloaded but lacks this item, the note appears
                        // only when an update is pending, and it then offers touch_to_update. If
                        // the collection is not downloaded, the note offers download_sticker.
                        if (collection.isDownloaded()) {
                            if (collection.isUpdateCollection()) {
                                downloadNote.setVisibility(View.VISIBLE);
                                downloadNote.setText(
                                        context
                                                .getResources()
                                                .getString(R.string.touch_to_update));
                            } else {
                                downloadNote.setVisibility(View.GONE);
                            }
                        } else {
                            downloadNote.setVisibility(View.VISIBLE);
                            downloadNote.setText(
                                    context.getResources().getString(R.string.download_sticker));
                        }
                    }
                } else {
                    // When the item is known locally and the collection is default or downloaded,
                    // the sticker is shown directly, as a GIF only when its type is exactly "gif".
                    // Otherwise the stored image is shown together with the download note.
                    if (collection.isDefault() == 1 || collection.isDownloaded()) {
                        downloadNote.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(sticker.getType())
                                && sticker.getType().equals("gif")) {
                            showGifSticker(sticker);
                        } else {
                            ImageLoader.getInstance(context)
                                    .displayStickerImage(stickerImage, collectionId, itemId);
                        }

                    } else {
                        ImageLoader.getInstance(context)
                                .displayStickerImage(stickerImage, collectionId, itemId);
                        downloadNote.setVisibility(View.VISIBLE);
                        downloadNote.setText(
                                context.getResources().getString(R.string.download_sticker));
                    }
                }
            }
        }
    }

    /**
     * The static image is shown first so the row is never blank. If the item has a local image
     * path, an animated GIF replaces it 200 ms later through a Handler on the calling thread's
     * looper.
     */
    private void showGifSticker(final StickerItem sticker) {
        ImageLoader.getInstance(context)
                .displayStickerImage(stickerImage, collectionId, itemId);
        if (TextUtils.isEmpty(sticker.getImagePath())) {
            return;
        }
        // The message bound at this moment is captured. If the holder has been rebound by the time
        // the runnable runs, the comparison with the field fails and the GIF is not placed on the
        // wrong row.
        final ChatMessage2 boundMessage = message;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (boundMessage != message) {
                    return;
                }
                try {
                    gifDrawable = new pl.droidsonroids.gif.GifDrawableBuilder().from(sticker.getImagePath()).build();
                    stickerImage.setImageDrawable(gifDrawable);
                    // A loop count of 0 makes the GIF repeat endlessly. Any failure to build it
                    // from the file is logged, and the static image stays in place.
                    gifDrawable.setLoopCount(0);
                } catch (Exception e) {
                    Logger.error(TAG, "Exception", e);
                }
            }
        }, 200);
    }


    @Override
    public void inflateView(ViewGroup parent, View convertView, int viewType, LayoutInflater inflater) {
        // The convertView parameter is replaced by a freshly inflated received-sticker layout.
        // setTag lets the adapter find this holder from that view later.
        convertView = inflater.inflate(R.layout.holder_voice_sticker_received, parent, false);
        setupView(convertView);

        stickerImage = convertView.findViewById(R.id.message_detail_file_item_content);
        downloadNote = convertView.findViewById(R.id.note_download);

        convertView.setTag(this);
        attachView(convertView);
    }

    @Override
    public void bind(Object message) {
        this.message = (ChatMessage2) message;
        bindCommon(message);
        // The note's size is set in pixels to MessageHelper's level-4 text size, and this is
        // reapplied on every bind.
        downloadNote.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 4));

        if (this.message.getMessageType() == MessageConstants.MessageType.gift) {
            showGiftSticker(this.message);
        } else {
            showSticker(this.message);
        }

    }

}
