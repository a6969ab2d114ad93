/*
 * Static helpers for the chat screens that keep no mutable state of their own and act only on the
 * messages, threads, views and intents passed in. The long-press menu is built by checking the
 * message type, direction, status and thread type against private predicates for recall, SMS, pin,
 * forward and blocked forward. Reply previews resolve the sender's display name through the
 * account, the contacts, the thread manager and the stranger list, and load thumbnails locally
 * before falling back to the server. Share intents are turned into unsent message objects, and
 * link previews are fetched asynchronously and written back through the thread manager. Images are
 * resized, rotated by their EXIF orientation and saved as JPEG, and the same sampling helper
 * serves the decode paths.
 */
package com.jalrolix.mocha.helper;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.media.model.message.MessageConstants;
import app.util.Logger;
import app.chat.AppSettings;
import app.listener.FeedItemListener;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.lumitel.superapp.R;
import com.plattysoft.leonids.ParticleSystem;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.activity.VideoMochaActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.MenuItem;
import com.jalrolix.mocha.database.model.StrangerInfo;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.database.model.message.ReplyMessage;
import com.jalrolix.mocha.database.model.onmedia.FeedContent;
import com.jalrolix.mocha.helper.security.DigestHelper;
import com.jalrolix.mocha.restful.WSOnMedia;
import com.jalrolix.mocha.ui.EllipsisTextView;
import com.jalrolix.mocha.ui.imageview.roundedimageview.RoundedImageView;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Helper methods for chat messages: menus, reply views, shared content and image resizing.
 */
public class MessageHelper {
    private static final String TAG = "MessageHelper";

    // Constants
    private static final String FILE_URI_PREFIX = "file://";
    /**
     * Appended by ensureImageExtension when a name lacks a known image extension, and used as the
     * suffix of generated names such as image_mocha_<millis>.jpg in both resize methods.
     */
    private static final String JPG_EXTENSION = ".jpg";
    /**
     * Prefix of the names the resize methods generate when they write into a separate folder with
     * no file name supplied.
     */
    private static final String IMAGE_PREFIX = "image_mocha_";

    /**
     * Decides whether the recall item is offered. Restore-type messages are excluded first, so an
     * already recalled message can never be recalled again.
     */
    private static boolean canRecallMessage(ChatMessage2 message, int threadType) {
        if (message.getMessageType() == MessageConstants.MessageType.restore) {
            return false;
        }
        // Thread types 2, 3 and 4, and chat mode 2, rule out recall whatever the message type or
        // status.
        if (threadType == 2
                || threadType == 3
                || threadType == 4
                || message.getChatMode() == 2) {
            return false;
        }
        MessageConstants.MessageType type = message.getMessageType();
        // Three conditions must all hold: the message was sent by this user, it is one of the
        // eight listed types, and its status is 1, 2, 3 or 8. For example, a sent image with
        // status 6 is not offered recall.
        return message.getDirection() == MessageConstants.MessageDirection.send &&
                (type == MessageConstants.MessageType.text || type == MessageConstants.MessageType.shareContact ||
                        type == MessageConstants.MessageType.voiceSticker ||
                        type == MessageConstants.MessageType.shareLocation ||
                        type == MessageConstants.MessageType.image ||
                        type == MessageConstants.MessageType.shareVideo ||
                        type == MessageConstants.MessageType.voicemail ||
                        type == MessageConstants.MessageType.file) &&
                (message.getStatus() == 1 ||
                        message.getStatus() == 3 ||
                        message.getStatus() == 8 ||
                        message.getStatus() == 2);
    }

    /**
     * Decides whether a sent message can be resent as SMS. Each early return removes one case:
     * restore messages, stranger threads and chat mode 2.
     */
    private static boolean canSendAsSms(ChatMessage2 message, ThreadModel thread,
                                        int threadType) {
        if (message.getMessageType() == MessageConstants.MessageType.restore) {
            return false;
        }
        if (thread.isStranger()) {
            return false;
        }
        if (message.getChatMode() == 2) {
            return false;
        }
        // Only thread type 0 qualifies, and only for text or voice sticker messages with status 1,
        // 2, 3 or 6. Every other thread type falls through to false.
        if (threadType == 0) {
            MessageConstants.MessageType type = message.getMessageType();
            boolean canSendAsSMS = (type == MessageConstants.MessageType.text ||
                    type == MessageConstants.MessageType.voiceSticker);
            if (canSendAsSMS)
                canSendAsSMS = (message.getStatus() == 3 ||
                        message.getStatus() == 1 ||
                        message.getStatus() == 6 ||
                        message.getStatus() == 2);
            return canSendAsSMS;
        }
        return false;

    }

    /**
     * The result depends only on the message type and the thread type: text messages in thread
     * type 1 can be pinned, and nothing else can.
     */
    private static boolean canPinMessage(ChatMessage2 message, ThreadModel thread, int threadType) {
        return (message.getMessageType() == MessageConstants.MessageType.text) &&
                threadType == 1;
    }

    /**
     * Loads a reply thumbnail from the local file, and if Glide fails, loads it again from the
     * server. Both loads share the same placeholder, error drawable and override size.
     */
    private static void loadReplyThumb(ApplicationController context, final ReplyMessage reply, int minImageResize, int maxImageResize, final ImageView imageThumb) {
        Logger.info(TAG, "loadThumbReplyImage: " + reply.toString());
        String filePath = FILE_URI_PREFIX + reply.getFilePath();
        if (new File(reply.getFilePath()).exists()) {
            filePath = reply.getFilePath();
        } else if (new File(FILE_URI_PREFIX + reply.getFilePath()).exists()) {
            filePath = FILE_URI_PREFIX + reply.getFilePath();
        }


        final String file = filePath;

        // A custom target is used instead of into(imageView) so that onLoadFailed can be
        // overridden and start the server fallback. On success, the drawable is set on the view by
        // hand.
        Glide.with(context).load(Uri.fromFile(new File(file))).apply(new RequestOptions()
                .placeholder(R.drawable.ic_images_default)
                .error(R.drawable.ic_images_default)
                .override(minImageResize, maxImageResize)
                .fitCenter()).into(new com.bumptech.glide.request.target.SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource,
                                        @Nullable Transition<? super Drawable> transition) {
                imageThumb.setImageDrawable(resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable placeholder) {
                // The second request loads the image domain joined with the reply's server path
                // straight into the view. If that also fails, Glide's error drawable is shown.
                super.onLoadFailed(placeholder);
                Logger.info(TAG, "loadThumbReplyImage \u1ea3nh \u0111\u00e3 b\u1ecb x\u00f3a, load online");
                Glide.with(context).load(DomainManager.getInstance(context).getImageDomain() + reply.getServerPath()).apply(new RequestOptions()
                        .placeholder(R.drawable.ic_images_default)
                        .error(R.drawable.ic_images_default)
                        .override(minImageResize, maxImageResize)
                        .fitCenter()).into(imageThumb);
            }
        });
    }

    /**
     * Opens a local file with an external viewer. With no path it starts the download instead.
     * downloadOrOpenFile relies on this branch for sent messages that have no file yet.
     */
    private static void openDocument(ChatMessage2 chatMessage, BaseSlidingFragmentActivity activity, String filePath, boolean isImageFile, String fileName) {
        // An empty path means the file is not on the device. With storage permission, the cache
        // directory is created before the download starts. Without it, the permission is requested
        // with request code 17, and the caller must retry after it is granted.
        if (TextUtils.isEmpty(filePath)) {
            boolean hasPermissionInStorage1 = PermissionHelper.hasPermission(ApplicationController.getInstance(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasPermissionInStorage1) {
                ApplicationController.getInstance().createCacheDirectory();
                ApplicationController.getInstance().getMediaTransferManager().downloadChatFile(chatMessage);
            } else {
                PermissionHelper.requestPermission(activity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        17);
            }
        } else {
            try {
                // Paths shorter than three characters are treated as broken and shown as an
                // undefined error rather than passed to the viewer.
                if (filePath == null || filePath.length() < 3) {
                    Logger.error(TAG, "filePath error" + filePath);
                    activity.showErrorRes(R.string.e601_error_but_undefined);
                    return;
                }
                Intent openFileIntent = new Intent();
                // The file is wrapped as a FileProvider URI so that other apps can read it, and
                // the read grant flag below applies to that URI.
                Uri fileUri = FileProviderHelper.getUriFromFile((ApplicationController) activity.getApplicationContext(), new File(filePath));
                if (isImageFile) {
                    openFileIntent.setAction(android.content.Intent.ACTION_VIEW);
                    openFileIntent.setDataAndType(fileUri, "image/*");
                } else {
                    openFileIntent = new Intent(Intent.ACTION_VIEW);
                    // The MIME type is chosen from the extension of the displayed file name, not
                    // from the path. For example, "report.pdf" gives application/pdf, and any
                    // extension not listed falls back to text/plain.
                    String type = FileProviderHelper.getExtensionFromName(fileName);
                    if ("doc".equals(type)) {
                        openFileIntent.setDataAndType(fileUri, "application/msword");
                    } else if ("docx".equals(type)) {
                        openFileIntent.setDataAndType(fileUri, "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
                    } else if ("xls".equals(type)) {
                        openFileIntent.setDataAndType(fileUri, "application/vnd.ms-excel");
                    } else if ("xlsx".equals(type)) {
                        openFileIntent.setDataAndType(fileUri, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
                    } else if ("ppt".equals(type)) {
                        openFileIntent.setDataAndType(fileUri, "application/vnd.ms-powerpoint");
                    } else if ("pptx".equals(type)) {
                        openFileIntent.setDataAndType(fileUri, "application/vnd.openxmlformats-officedocument.presentationml.presentation");
                    } else if ("pdf".equals(type)) {
                        openFileIntent.setDataAndType(fileUri,
                                "application/pdf");
                    } else {
                        openFileIntent.setDataAndType(fileUri, "text/plain");
                    }
                }
                // From Nougat on, a content URI is only readable by the receiving app if the read
                // permission is granted on the intent.
                if (AndroidVersionUtils.isAtLeastNougat()) {
                    openFileIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                // FLAG_ACTIVITY_NO_HISTORY keeps the viewer out of the back stack once the user
                // leaves it.
                openFileIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                activity.startActivity(openFileIntent);
            } catch (Exception e) {
                // Any failure, such as no app being able to handle the intent, ends in the "not
                // supported" error rather than a crash.
                Logger.logException(TAG, "Exception", e);
                activity.showErrorRes(R.string.e666_not_support_function);
            }
        }
    }

    /**
     * Stores the image's height-to-width ratio on the message as a string with at most two
     * decimals. Only the image bounds are decoded, not the pixels.
     */
    public static void calculateImageRatio(ChatMessage2 chatMessage, String imagePath) {
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, decodeFile fills outWidth and outHeight without allocating
        // a bitmap.
        BitmapFactory.decodeFile(imagePath, bmOptions);
        int actualHeight = bmOptions.outHeight;
        int actualWidth = bmOptions.outWidth;
        try {
            ExifInterface ei = new ExifInterface(imagePath);
            int exif = ei.getAttributeInt(ei.TAG_ORIENTATION, ei.ORIENTATION_UNDEFINED);
            Logger.debug("EXIF", "Exif: " + exif);
            // ROTATE_90 and ROTATE_270 keep the decoded dimensions. ROTATE_180 and every other
            // orientation value swap them before the ratio is taken.
            if (exif == ExifInterface.ORIENTATION_ROTATE_90) {
                Logger.debug("EXIF", "Exif: " + exif);
            } else if (exif == ExifInterface.ORIENTATION_ROTATE_180) {
                Logger.debug("EXIF", "Exif: " + exif);
                int i = actualHeight;
                actualHeight = actualWidth;
                actualWidth = i;
            } else if (exif == ExifInterface.ORIENTATION_ROTATE_270) {
                Logger.debug("EXIF", "Exif: " + exif);
            } else {
                int i = actualHeight;
                actualHeight = actualWidth;
                actualWidth = i;
            }
            // For example, bounds of 4000 wide by 3000 high with orientation 1 are swapped to a
            // height of 4000 and a width of 3000, giving "1.33". Any comma from a locale-specific
            // decimal separator is turned into a dot, so the stored value always uses a dot.
            DecimalFormat df = new DecimalFormat("#.##");
            String ratio = df.format((float) actualHeight / (float) actualWidth);
            ratio = ratio.replace(",", ".");
            Logger.debug(TAG, " resize actualHeight = " + actualWidth + " , actualWidth = " + actualHeight + " ratio: " + ratio);
            chatMessage.setRatio(ratio);/*set ratio*/
        } catch (IOException e) {
            Logger.logException(TAG, "IOException", e);
            // If the EXIF data cannot be read, the ratio defaults to "1".
            chatMessage.setRatio(String.valueOf(1));/*set ratio*/
        }
    }

    /**
     * Plays a one-shot burst of reaction icons from the anchor view. The icon is scaled to a fixed
     * dimension first so that particles look the same size whatever the source resolution.
     */
    public static void showParticleEffect(BaseSlidingFragmentActivity activity, View anchorView, int reactionIcon) {
        int standardSize = activity.getResources().getDimensionPixelOffset(R.dimen.margin_more_content_15);
        // The cast requires the reaction resource to be a bitmap drawable. A vector or shape
        // drawable here would throw ClassCastException.
        Bitmap particleBitmap = ((BitmapDrawable) activity.getResources().getDrawable(
                reactionIcon)).getBitmap();
        Drawable smileyDrawable = new BitmapDrawable(
                activity.getResources(),
                Bitmap.createScaledBitmap(particleBitmap,
                        standardSize, standardSize, true));
        // The Leonids particle system is created with room for 20 particles, each living 500 ms,
        // using the scaled icon.
        ParticleSystem particleSystem = new ParticleSystem(activity, 20,
                smileyDrawable, 500);
        particleSystem.setSpeedRange(0.1f, 0.25f);
        // oneShot emits all 20 particles at once from the anchor, at speeds between 0.1 and 0.25.
        particleSystem.oneShot(anchorView, 20);
    }

    /**
     * Keeps only the digits, plus '+' when allowSpecialChar is true. For example, "+1 (555) 0100"
     * becomes "+15550100", or "15550100" without the flag.
     */
    private static String filterPhoneNumber(String input, boolean allowSpecialChar) {
        StringBuilder sBuilder = new StringBuilder(input);
        String ALLOW_CHARACTERS = "0123456789";
        if (allowSpecialChar) {
            ALLOW_CHARACTERS += "+";
        }
        // The loop walks from the end so that deleting a character never shifts the indices still
        // to be visited.
        for (int i = sBuilder.length() - 1; i >= 0; i--) {
            String str = sBuilder.substring(i, i + 1);
            if (!ALLOW_CHARACTERS.contains(str)) {
                sBuilder.deleteCharAt(i);
            }
        }
        return sBuilder.toString();
    }

    /**
     * Returns the decode sample size for BitmapFactory, based on the bounds in options. A
     * non-positive requested size, or an image already within the requested size, returns 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (reqWidth > 0 && reqHeight > 0 && (height > reqHeight || width > reqWidth)) {
            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // Choose the smallest ratio as inSampleSize value, this will guarantee
            // a final image with both dimensions larger than or equal to the
            // requested height and width.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;

            // This offers some additional logic in case the image has a strange
            // aspect ratio. For example, a panorama may have a much larger
            // width than height. In these cases the total pixels might still
            // end up being too large to fit into the memory

            final float totalPixels = width * height;

            // Anything more than 2x the requested pixels we'll sample down further
            final float totalReqPixelsCap = reqWidth * reqHeight * 2;

            // The sample size is raised until the sampled pixel count is at most twice the
            // requested area. For example, a 8000x1000 panorama at 1000x1000 starts at 1:
            // 8,000,000 is more than the 2,000,000 cap, and 8,000,000 / 4 is not, so the loop
            // stops at 2.
            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++;
            }
        }
        return inSampleSize;
    }

    /**
     * Open the file of a message with an intent view,
     * or download it if it is not available yet.
     *
     * @param chatMessage message need to open
     * @param activity    activity
     */
    public static void downloadOrOpenFile(ApplicationController context, BaseSlidingFragmentActivity activity,
                                          ChatMessage2 chatMessage) {
        // Sent messages and messages that already have a path go to openDocument, which itself
        // starts a download when the path is empty.
        if (chatMessage.getDirection() == MessageConstants.MessageDirection.send ||
                !TextUtils.isEmpty(chatMessage.getFilePath())) {
            openDocument(chatMessage, activity, chatMessage.getFilePath(), false, chatMessage.getFileName());
        } else if (chatMessage.getStatus() == 5 ||
                TextUtils.isEmpty(chatMessage.getFilePath())) {
            // Reached only when the message has no file path. The same permission gate as
            // openDocument applies: the download needs storage permission, otherwise request code
            // 17 is used.
            boolean hasPermissionInStorage = PermissionHelper.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasPermissionInStorage) {
                context.createCacheDirectory();
                context.getMediaTransferManager().downloadChatFile(chatMessage);
            } else {
                PermissionHelper.requestPermission(activity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        17);
            }
        } else {
            Logger.debug(TAG, "checkDownloadOrOpenFile: " + chatMessage.toString());
        }
    }

    /**
     * Open the video player for the message unless it is still loading.
     *
     * @param chatMessage message need to open
     * @param activity    activity
     */
    public static void openVideoMessage(ApplicationController context, BaseSlidingFragmentActivity activity,
                                        ChatMessage2 chatMessage) {
        // Status 6 only logs, so tapping a video that is still loading does nothing.
        if (chatMessage.getStatus() == 6) {
            Logger.debug(TAG, "checkDownloadOrOpenVideo: loading ");
        } else {
            // The player receives the thread id and the message id rather than a path, and is
            // expected to look the message up itself.
            Intent it = new Intent(activity,
                    VideoMochaActivity.class);
            it.putExtra("thread_id",
                    chatMessage.getThreadId());
            it.putExtra("id",
                    chatMessage.getId());
            activity.startActivity(it);
        }
    }

    /**
     * Get a thumbnail file for a local file. Images larger than 300KB are resized into the
     * thumbnail folder; other images go through FileProviderHelper; other files are returned as they are.
     *
     * @param imagePath     image need to change into thumb
     * @param fileNameThumb name of the thumbnail file
     * @return thumbnail file, or null if the file does not exist
     */
    public static File getThumbnailFile(String imagePath, String fileNameThumb, Context context) {
        // Returns null for an empty path or a file that does not exist. Files that are not images
        // are returned unchanged.
        if (TextUtils.isEmpty(imagePath))
            return null;
        File tFile = new File(imagePath);
        if (tFile.exists()) {
            boolean checkImage = MessageHelper.isImageFile(imagePath);
            if (checkImage) {
                // 307200 bytes is 300 × 1024. Larger images are resized into the ".cpthumbs"
                // folder, using the user's HD setting to pick the size limit.
                if (tFile.length() > 307200L) {
                    String thumbImage = MessageHelper.resizeAndSaveImage(imagePath, "/.cpthumbs",
                            fileNameThumb, AppSettings.getInstance(context).isHdImage());
                    // If the resize returns null, the code falls through to the FileProviderHelper
                    // thumbnail below instead of failing.
                    if (thumbImage != null) {
                        return new File(thumbImage);
                    }
                }

                // Smaller images, and images whose resize failed, get a thumbnail built by
                // FileProviderHelper at ROOT/.cpthumbs/<fileNameThumb>.
                String pathThumb = AppConstants.StoragePaths.ROOT + "/.cpthumbs";
                String outputFile = pathThumb + "/" + fileNameThumb;
                return FileProviderHelper.createThumbFile(imagePath, outputFile);
            } else {
                return tFile;
            }
        }
        return null;
    }

    public static void fetchUrlMetaData(ChatMessage2 message, ApplicationController activity) {
        // Runs only for text messages that are not already being fetched and whose preview state
        // is not -1. State -1 marks content already found to have no URL.
        if (message.getMessageType() == MessageConstants.MessageType.text
                && !message.isGettingMetaData() && message.getPreviewState() != -1) {
            String content = message.getContent();
            try {
                String checkingURL = content;
                String patternInput = "\\s+";
                // Words are split on any run of whitespace. For example, "see example.org now"
                // yields three words, and only a word that matches WEB_URL as a whole is tried.
                String[] wordInLine = checkingURL.split(patternInput);
                if (wordInLine.length > 0) {
                    for (String word : wordInLine) {
                        if (Patterns.WEB_URL.matcher(word).matches()) {
                            try {
                                URL url = new URL(word);
                                url.getHost();

                                // Only the first parseable URL is fetched. The return skips the
                                // "no URL" marking below, and requestMetaData writes the result
                                // later.
                                requestMetaData(word, message, activity);
                                return;
                            } catch (Exception e) {
                                Logger.logException(TAG, "Exception checkFirstUrlAndGetMetaData", e);
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                Logger.logException(TAG, "Exception", ex);
            }
            Logger.info(TAG, "content ko chua url");
            // Marking the preview state as -1 and saving the message makes the guard above skip
            // this message from now on.
            message.setPreviewState(-1);
            activity.getThreadManager().updateMessage(message);
        }
    }

    /**
     * Decodes quoted-printable bytes, where "=" followed by two hex digits stands for one byte and
     * every other byte is copied as it is. A null input returns null.
     */
    private static byte[] decodeQuotedPrintable(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        for (int i = 0; i < bytes.length; i++) {
            int b = bytes[i];
            if (b == '=') {
                try {
                    // For example, "=C3=A9" writes the two bytes 0xC3 and 0xA9. Character.digit
                    // reads each hex digit, and the high nibble is shifted left by four.
                    int u = Character.digit((char) bytes[++i], 16);
                    int l = Character.digit((char) bytes[++i], 16);
                    char c = (char) ((u << 4) + l);
                    buffer.write(c);
                } catch (Exception e) {
                    Logger.logException(TAG, "Exception", e);
                    return null;
                }
            } else {
                buffer.write(b);
            }
        }
        return buffer.toByteArray();
    }

    /**
     * Fills a reply preview from loose values and returns at once when the sender is empty. It
     * shows the reply icon instead of the left line, the reverse of setupReplyView.
     */
    public static void bindReplyPreview(ApplicationController context, View itemView, String sender, String replyContent, String replyImgId, String pathImgReply, ThreadModel threadMessage) {
        if (TextUtils.isEmpty(sender)) {
            return;
        }
        EllipsisTextView messageReplyContent =
                itemView.findViewById(R.id.message_reply_content);
        EllipsisTextView messageReplyName =
                itemView.findViewById(R.id.message_reply_name);
        View messageReplyLeftLine =
                itemView.findViewById(R.id.message_reply_left_line);
        ImageView messageReplyReplyIc =
                itemView.findViewById(R.id.message_reply_ic_reply);
        ImageView ivThumbReply = itemView.findViewById(R.id.ivThumbReply);
        ImageView ivMsgImage = itemView.findViewById(R.id.ivMsgImage);

        messageReplyLeftLine.setVisibility(View.GONE);
        messageReplyReplyIc.setVisibility(View.VISIBLE);

        // With an image path, the text shows the caption, or the generic "image message" string
        // when there is no caption, and both image views are shown.
        if (!TextUtils.isEmpty(pathImgReply)) {
            if (TextUtils.isEmpty(replyContent)) {
                messageReplyContent.setText(context.getResources().getString(R.string.image_message));
            } else {
                int hashCode = TextUtils.isEmpty(replyContent) ? messageReplyContent.getTextId() :
                        replyContent.hashCode();
                messageReplyContent.setEmoticon(context, replyContent, hashCode, replyContent);
            }

            ivMsgImage.setVisibility(View.VISIBLE);
            ivThumbReply.setVisibility(View.VISIBLE);

            String file = (!TextUtils.isEmpty(pathImgReply) && new File(FILE_URI_PREFIX + pathImgReply).exists()) ? FILE_URI_PREFIX + pathImgReply : pathImgReply;

            Glide.with(context).load(Uri.fromFile(new File(file))).apply(new RequestOptions()
                    .placeholder(R.drawable.ic_images_default)
                    .error(R.drawable.ic_images_default)
                    .fitCenter()).into(ivThumbReply);

        } else {
            // Without an image path, both image views are hidden and the content is set through
            // setEmoticon. The hash of the content is used as the text id, or the view's current
            // id when the content is empty.
            ivMsgImage.setVisibility(View.GONE);
            ivThumbReply.setVisibility(View.GONE);
            int hashCode = TextUtils.isEmpty(replyContent) ? messageReplyContent.getTextId() :
                    replyContent.hashCode();
            messageReplyContent.setEmoticon(context, replyContent, hashCode, replyContent);
        }

        // The name is resolved in order. The user's own number gives the account user name, a
        // saved contact gives the contact name, and thread type 0 asks the thread manager for a
        // friend name. Otherwise a stranger's stored name is used when it is not empty, and
        // failing all of these the raw sender number is shown.
        String repliedText = sender;
        if (sender.equals(context.getAccountBusinessSafe().getJidNumber())) {
            repliedText = context.getAccountBusinessSafe().getUserName();
        } else {
            Contact contact = context.getContactBusiness().getContactFromNumber(sender);
            if (contact != null) {
                repliedText = contact.getName();
            } else {
                if (threadMessage.getThreadType() == 0) {
                    repliedText = context.getThreadManager().getFriendName(sender);
                } else {
                    StrangerInfo stranger = context.getContactBusiness().getStrangerFromNumber(sender);
                    if (stranger != null && !TextUtils.isEmpty(stranger.getName()))
                        repliedText = stranger.getName();
                }
            }
        }
        messageReplyName.setText(repliedText);
    }

    /**
     * Binds a quoted-reply block inside a message bubble. It returns without touching the view
     * when the thread, the reply or its sender is missing, so views reused in a list may keep
     * older content in that case.
     */
    public static void setupReplyView(ApplicationController context, View itemReply,
                                      ReplyMessage reply,
                                      ThreadModel threadMessage,
                                      boolean isMySend, FeedItemListener feedItemListener) {
        if (threadMessage == null || null == reply || TextUtils.isEmpty(reply.getSender()))
            return;
        View root = itemReply;

        EllipsisTextView messageReplyContent =
                root.findViewById(R.id.message_reply_content);
        EllipsisTextView messageReplyName =
                root.findViewById(R.id.message_reply_name);
        View messageReplyLeftLine =
                root.findViewById(R.id.message_reply_left_line);
        ImageView messageReplyReplyIc =
                root.findViewById(R.id.message_reply_ic_reply);
        ImageView ivThumbReply = root.findViewById(R.id.ivThumbReply);
        ImageView ivMsgImage = root.findViewById(R.id.ivMsgImage);

        ivMsgImage.setVisibility(View.GONE);
        ivThumbReply.setVisibility(View.GONE);

        // getTextSizeForLevel returns pixels, as Resources.getDimension does, so the sizes are
        // applied with COMPLEX_UNIT_PX to avoid scaling them twice.
        float textSize = MessageHelper.getTextSizeForLevel(context, 3);
        messageReplyContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        float tvReplyNameSize = MessageHelper.getTextSizeForLevel(context, 4);
        messageReplyName.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvReplyNameSize);

        messageReplyLeftLine.setVisibility(View.VISIBLE);
        messageReplyReplyIc.setVisibility(View.GONE);

        // Tapping the reply toggles the content between a single ellipsized line and unlimited
        // lines. The state lives only in the view, so rebinding resets it to whatever the layout
        // sets.
        itemReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.info(TAG,
                        "onClick reply: line " +
                                messageReplyContent.getMaxLines());
                if (messageReplyContent.getMaxLines() == 1) {
                    messageReplyContent.setMaxLines(
                            Integer.MAX_VALUE);
                    messageReplyContent.setEllipsize(null);
                } else {
                    messageReplyContent.setMaxLines(1);
                    messageReplyContent.setEllipsize(
                            TextUtils.TruncateAt.END);
                }
            }
        });
        // The sender name is resolved in the same order as bindReplyPreview: the user's own
        // account, then a contact, then a friend name in thread type 0, then a non-empty stranger
        // name, otherwise the raw number.
        String nameRely = reply.getSender();
        // Check if the reply is from the current user
        if (nameRely.equals(context.getAccountBusinessSafe().getJidNumber())) {
            nameRely = context.getAccountBusinessSafe().getUserName();
        } else {
            Contact contact =
                    context.getContactBusiness().getContactFromNumber(reply.getSender());
            if (contact != null) {
                nameRely = contact.getName();
            } else {
                if (threadMessage.getThreadType() == 0) {
                    nameRely =
                            context.getThreadManager().getFriendName(reply.getSender());
                } else {
                    StrangerInfo stranger = context.getContactBusiness().getStrangerFromNumber(reply.getSender());
                    if (stranger != null && !TextUtils.isEmpty(stranger.getName()))
                        nameRely = stranger.getName();
                }
            }
        }
        messageReplyName.setText(nameRely);

        LinearLayout llReplyImage =
                root.findViewById(R.id.llReplyImage);
        LinearLayout llReplyText =
                root.findViewById(R.id.llReplyText);
        // Image replies switch to the image layout, while every other subtype uses the text layout
        // at the end of the method.
        if (reply.getSubType() == org.jivesoftware.smack.packet.Message.SubType.image) {
            llReplyImage.setVisibility(View.VISIBLE);
            llReplyText.setVisibility(View.GONE);

            EllipsisTextView tvReplyCaption =
                    root.findViewById(R.id.tvReplyCaption);
            RoundedImageView ivReplyImage =
                    root.findViewById(R.id.ivReplyImage);

            // The reply image is sized from the width and height dimensions. The height also caps
            // the collapsed caption.
            int minImageResize =
                    context.getResources().getDimensionPixelOffset(R.dimen.width_reply_image);
            int maxImageResize =
                    context.getResources().getDimensionPixelOffset(R.dimen.height_reply_image);
            if (TextUtils.isEmpty(reply.getBody())) {
                tvReplyCaption.setVisibility(View.GONE);
            } else {
                tvReplyCaption.setVisibility(View.VISIBLE);
                // The expanded flag is stored on the reply object rather than the view, so it
                // survives the list rebinding. Expanded allows 100 lines within 1000 px, and
                // collapsed allows 5 lines within the image height.
                if (reply.isExpanded()) {
                    tvReplyCaption.setMaxHeight(1000);
                    tvReplyCaption.setMaxLines(100);
                } else {
                    tvReplyCaption.setMaxHeight(maxImageResize);
                    tvReplyCaption.setMaxLines(5);
                }
                tvReplyCaption.setEmoticon(context, reply.getBody(),
                        reply.getBody().hashCode(), reply.getBody());
                // The caption's click handler flips the flag and refreshes the whole thread so
                // that the list rebinds with the new limits.
                tvReplyCaption.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (reply.isExpanded()) {
                            reply.setExpanded(false);
                        } else {
                            reply.setExpanded(true);
                        }
                        context.getThreadManager().refreshThread(threadMessage.getId());
                    }
                });
            }

            // A click on the image is passed to the listener with the reply object, and nothing
            // happens when no listener was given.
            ivReplyImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (feedItemListener != null) {
                        feedItemListener.onMenuItemSelected(reply);
                    }
                }
            });
            // Replies this user sent that still have a local path load from that path, with a
            // server fallback inside loadReplyThumb.
            if (isMySend && !TextUtils.isEmpty(reply.getFilePath())) {
                Logger.info(TAG, "m\u00ecnh \u0111i reply \u1ea3nh ng\u01b0\u1eddi kh\u00e1c");
                loadReplyThumb(context, reply, minImageResize, maxImageResize,
                        ivReplyImage);
            } else {
                // Otherwise the code looks for the image in the "Mocha Images" folder under the
                // storage root, named after the message id.
                String filePath =
                        new StringBuilder(
                                AppConstants.StoragePaths.ROOT).append(
                                "/Mocha Images").toString();// filePath */Mocha Images
                if (!TextUtils.isEmpty(reply.getMessageId())) {
                    // The id gets ".jpg" unless it already ends in a known image extension. For
                    // example, id "abc123" gives ROOT/Mocha Images/abc123.jpg.
                    filePath += "/" + MessageHelper.ensureImageExtension(reply.getMessageId()); //filepath */Mocha Images/filename.jpg
                    if (new File(filePath).exists()) {
                        Logger.info(TAG, "t\u1ed3n t\u1ea1i file filepath: " + filePath);
                        // When the file is found, the path is stored on the reply before loading,
                        // so later binds take the local path directly.
                        reply.setFilePath(filePath);
                        loadReplyThumb(context, reply, minImageResize, maxImageResize,
                                ivReplyImage);
                    } else {
                        Logger.info(TAG, "ko t\u00ecm \u0111\u01b0\u1ee3c file, load online");
                        // When no local copy exists, the image is loaded from the image domain
                        // joined with the server path, using the same sizing as the local load.
                        Glide.with(context).load(DomainManager.getInstance(context).getImageDomain() + reply.getServerPath()).apply(new RequestOptions()
                                .placeholder(R.drawable.ic_images_default)
                                .error(R.drawable.ic_images_default)
                                .override(minImageResize, maxImageResize)
                                .fitCenter()).into(ivReplyImage);
                    }
                } else {
                    Logger.info(TAG, "wtf ko c\u00f3 msgid");
                    // Without a message id there is nothing to look up, so the block falls back to
                    // the text layout.
                    llReplyText.setVisibility(View.VISIBLE);
                    llReplyImage.setVisibility(View.GONE);
                }
            }
        } else {
            llReplyText.setVisibility(View.VISIBLE);
            llReplyImage.setVisibility(View.GONE);

            // Text replies show the body through setEmoticon, using the body's hash code as the
            // text id.
            messageReplyContent.setEmoticon(context, reply.getBody(), reply.getBody().hashCode(), reply.getBody());
        }
    }

    /**
     * Gets the extension of a file name, like "png" or "jpg", in lower case.
     *
     * @param path file path.
     * @return Extension part of path.
     */
    public static String getFileExtension(String path) {
        String ext = "";
        try {
            // The loop scans from the end and builds the text after the last dot, then lowercases
            // it. For example, "Photo.JPG" gives "jpg", and a name with no dot, such as "README",
            // gives the whole name, "readme".
            int i = path.length() - 1;
            while (i >= 0) {
                if (path.charAt(i) == '.') {
                    return ext.toLowerCase();
                }
                ext = path.charAt(i) + ext;
                i--;
            }
            return ext.toLowerCase();
        } catch (Exception ex) {
            // A null path throws inside the try, and the catch returns the empty string.
            Logger.logException(TAG, "getFileType", ex);
            return ext.toLowerCase();
        }
    }

    /**
     * Build the context menu items for a message.
     * Includes actions like copy, delete, forward, reply, pin, etc.
     */
    public static ArrayList<MenuItem> buildMessageMenu(ApplicationController context,
                                                              ChatMessage2 chatMessage,
                                                              ThreadModel threadMessage,
                                                              String myNumber,
                                                              boolean isSMSLoVerToMytel,
                                                              boolean forceShowIcon) {
        // Items are appended in a fixed order, and that order is the order the list is returned
        // in. Each item carries a numeric action id that the caller acts on. When forceShowIcon is
        // false, the icon is -1.
        int threadType = threadMessage.getThreadType();
        Resources res = context.getResources();
        MessageConstants.MessageDirection direction = chatMessage.getDirection();

        ArrayList<MenuItem> items = new ArrayList<>();

        // The translate item is always created but added only when every nested check below
        // passes.
        MenuItem translate = new MenuItem(res.getString(R.string.menu_translate),
                forceShowIcon ? R.drawable.ic_translate_menu : -1, chatMessage, 148);
        // Translate option for received text messages
        if (!isSMSLoVerToMytel) {
            if (context.getAccountBusinessSafe().isTranslateEnabled()) {
                if (chatMessage.getMessageType() == MessageConstants.MessageType.text
                        && chatMessage.getDirection() == MessageConstants.MessageDirection.received
                        && (threadType == 0
                        || threadType == 1)) {
                    // Translation is offered when there is no translated content yet, or when the
                    // stored translated language is set and differs from myNumber. A message with
                    // translation disabled is still skipped.
                    if (TextUtils.isEmpty(chatMessage.getTranslatedContent())
                            || (!TextUtils.isEmpty(chatMessage.getTranslatedLanguage())
                            && !myNumber.equals(chatMessage.getTranslatedLanguage()))) {
                        if (!chatMessage.isTranslateDisabled()) {
                            items.add(translate);
                        }
                    }
                }
            }
        }

        // "View delivery details" (action id 117) is offered only for sent, non-restore messages
        // in thread types 1 or 4 with status 1, 3 or 8.
        if (direction == MessageConstants.MessageDirection.send) {
            if (!isSMSLoVerToMytel) {
                if (threadType == 1
                        || threadType == 4) {
                    if (chatMessage.getStatus() == 3
                            || chatMessage.getStatus() == 1
                            || chatMessage.getStatus() == 8) {
                        if (chatMessage.getMessageType() != MessageConstants.MessageType.restore) {
                            items.add(new MenuItem(res.getString(R.string.view_detail_deliver),
                                    forceShowIcon ? R.drawable.ic_seen_by_menu : -1, chatMessage, 117));
                        }
                    }
                }
            }
        }
        // Delete is the only item added for every message, so the returned list is never empty.
        items.add(new MenuItem(res.getString(R.string.delete),
                forceShowIcon ? R.drawable.ic_delete_menu : -1, chatMessage, 115));
        if (chatMessage.getMessageType() == MessageConstants.MessageType.text
                || chatMessage.getMessageType() == MessageConstants.MessageType.deep_link) {
            MenuItem copy = new MenuItem(res.getString(R.string.copy),
                    forceShowIcon ? R.drawable.ic_copy_menu : -1, chatMessage, 114);
            // Copy is offered for text and deep-link messages, except in a thread of type 1 with
            // an active state.
            if (!(threadType == 1
                    && threadMessage.hasActiveState()))
                items.add(copy);
        }
        // The normal forward item and the blocked one share a label but differ in icon and action
        // id. canForwardMessage is false whenever canBlockForward can be true, so at most one of
        // them is added.
        if (canForwardMessage(chatMessage, threadMessage, threadType)) {
            items.add(new MenuItem(res.getString(R.string.forward),
                    forceShowIcon ? R.drawable.ic_forward_menu : -1, chatMessage, 140));
        }else if (canBlockForward(chatMessage, threadMessage, threadType)) {
            items.add(new MenuItem(res.getString(R.string.forward),
                    forceShowIcon ? R.drawable.ic_block_forward_menu : -1, chatMessage, 250));
        }
        // Resending as SMS is limited to sent messages, and canSendAsSms adds its own thread and
        // status rules.
        if (!isSMSLoVerToMytel && direction == MessageConstants.MessageDirection.send
                && canSendAsSms(chatMessage, threadMessage, threadType)) {
            items.add(new MenuItem(res.getString(R.string.mocha_2_sms),
                    forceShowIcon ? R.drawable.ic_sms_out_menu : -1, chatMessage, 1021));
        }
        if (!isSMSLoVerToMytel && canRecallMessage(chatMessage, threadType)) {
            items.add(new MenuItem(res.getString(R.string.restore_msg),
                    forceShowIcon  ? R.drawable.ic_recall_menu : -1, chatMessage, 170));
        }
        if (!isSMSLoVerToMytel) {
            if (canPinMessage(chatMessage, threadMessage, threadType)) {
                items.add(new MenuItem(res.getString(R.string.pin_msg),
                        forceShowIcon ? R.drawable.ic_pin_menu : -1, chatMessage, 243));
            }
        }
        // Reply is offered for text and image messages in thread types 0 and 1.
        if ((chatMessage.getMessageType() == MessageConstants.MessageType.text
                || chatMessage.getMessageType() == MessageConstants.MessageType.image)
                && (!isSMSLoVerToMytel
                && (threadType == 1
                || threadType == 0))) {
            items.add(new MenuItem(res.getString(R.string.reply),
                    forceShowIcon ? R.drawable.ic_reply_menu : -1, chatMessage, 147));
        }

        // "Save as note" is offered for text messages outside thread types 3 and 4.
        if (chatMessage.getMessageType() == MessageConstants.MessageType.text
                && threadType != 3
                && threadType != 4) {
            items.add(new MenuItem(res.getString(R.string.note),
                    forceShowIcon ? R.drawable.ic_save_message_menu : -1, chatMessage, 616));
        }
        // Report is offered only when the thread's dhVtt value is 1 and reporting is enabled, and
        // then only for image or text messages.
        if (threadMessage.getDhVtt() == 1L && threadMessage.isReportEnabled()) {
            if (chatMessage.getMessageType() == MessageConstants.MessageType.image
                    || chatMessage.getMessageType() == MessageConstants.MessageType.text) {
                items.add(new MenuItem(res.getString(R.string.report_video),
                        forceShowIcon ? R.drawable.ic_report_dhvtt : -1, chatMessage, 643));
            }
        }
        return items;
    }

    /**
     * Build the report sub-menu items (spam, badword, cheat reports).
     */
    public static ArrayList<MenuItem> buildReportMenu(Context context, ChatMessage2 chatMessage) {
        // Always returns three items, with action ids 210, 211 and 212 and no icons.
        ArrayList<MenuItem> result = new ArrayList<>();
        Resources res = context.getResources();
        result.add(new MenuItem(res.getString(R.string.report_spam),
                -1, chatMessage, 210));
        result.add(new MenuItem(res.getString(R.string.report_badword),
                -1, chatMessage, 211));
        result.add(new MenuItem(res.getString(R.string.report_cheat),
                -1, chatMessage, 212));
        return result;
    }

    /**
     * Parse vCard data from an external share intent.
     * Extracts contact name and phone numbers from VCF content.
     *
     * @param intent  the share intent containing the VCF stream
     * @param context application context for content resolver access
     * @return list of ChatMessage2 objects representing shared contacts, or null if none are found
     */
    public static ArrayList<ChatMessage2> parseVCardContacts(Intent intent, Context context) {
        // Reads a vCard stream from the share intent. It keeps the last FN name and every TEL
        // number, then builds one shareContact message per number. Any exception, including a
        // missing extras bundle, is logged and gives null, and the stream is closed in the finally
        // block in every case.
        InputStream iStream = null;
        try {
            Uri uri = (Uri) intent.getExtras().get(Intent.EXTRA_STREAM);
            if (uri != null) {
                iStream = context.getContentResolver().openInputStream(uri);
                ArrayList<String> phoneArray = new ArrayList<>();
                String name = null;

                String line;
                String encoding = null;
                String charset = null;

                BufferedReader reader = new BufferedReader(new InputStreamReader(iStream, StandardCharsets.UTF_8));
                while ((line = reader.readLine()) != null) {
                    // Lines are split on ':' and only lines with exactly two parts are used. For
                    // example, "TEL;TYPE=CELL:+1 555-0100" splits into "TEL;TYPE=CELL" and "+1
                    // 555-0100", while a value that itself contains ':' is skipped.
                    String[] sepVcard = line.split(":");
                    if (sepVcard.length != 2) {
                        continue;
                    }
                    if (sepVcard[0].startsWith("FN")) {
                        // Parameters are read from "FN;CHARSET=UTF-8;ENCODING=QUOTED-PRINTABLE" by
                        // splitting on ';' and then on '='. The charset and encoding variables are
                        // declared outside the loop, so values seen on one FN line remain in
                        // effect for later FN lines.
                        String tags[] = sepVcard[0].split(";");
                        for (String tag : tags) {
                            String[] temp = tag.split("=");
                            if (temp.length == 2) {
                                if ("CHARSET".equals(temp[0])) {
                                    charset = temp[1];
                                } else if ("ENCODING".equals(temp[0])) {
                                    encoding = temp[1];
                                }
                            }
                        }
                        name = sepVcard[1];
                        if (encoding != null && "QUOTED-PRINTABLE".equalsIgnoreCase(encoding)) {
                            // A trailing '=' is a soft line break. It is removed and the next line
                            // is appended until a line does not end in '=', or the stream ends.
                            while (name.endsWith("=") && encoding != null) {
                                name = name.substring(0, name.length() - 1);
                                line = reader.readLine();
                                if (line == null) {
                                    break;
                                }
                                name += line;
                            }
                            // getBytes uses the platform default charset. That is enough here
                            // because quoted-printable text is plain ASCII.
                            byte[] tempName = name.getBytes();
                            byte[] nameDecodedBytes = decodeQuotedPrintable(tempName);
                            // If decoding fails or gives no bytes, the line is skipped, and name
                            // keeps the undecoded joined text.
                            if (nameDecodedBytes == null || nameDecodedBytes.length == 0) {
                                continue;
                            }
                            try {
                                // The decoded bytes are read with the CHARSET parameter when one
                                // was given, otherwise UTF-8. An unknown charset name is logged
                                // and name keeps its encoded form.
                                name = new String(nameDecodedBytes, charset != null ? charset : "UTF-8");
                                Logger.info(TAG, "name: " + name);
                            } catch (UnsupportedEncodingException e) {
                                Logger.logException(TAG, "UnsupportedEncodingException", e);
                            }
                        }
                    } else if (sepVcard[0].startsWith("TEL")) {
                        // Numbers are cleaned to digits and '+'. For example, "+1 555-0100"
                        // becomes "+15550100", and numbers that become empty are dropped.
                        String phone = filterPhoneNumber(sepVcard[1], true);
                        if (phone.length() > 0) {
                            phoneArray.add(phone);
                        }
                    }
                }
                // Every number becomes its own message, with the number as the file name and the
                // last FN name as content, or the number itself when no name was found.
                if (!phoneArray.isEmpty()) {
                    ArrayList<ChatMessage2> messagesToSend = new ArrayList<>();
                    for (String phone : phoneArray) {
                        ChatMessage2 newMessage = new ChatMessage2();
                        newMessage.setMessageType(MessageConstants.MessageType.shareContact);
                        newMessage.setFileName(phone);
                        if (name != null) {
                            newMessage.setContent(name);
                        } else {
                            newMessage.setContent(phone);
                        }
                        messagesToSend.add(newMessage);
                    }
                    return messagesToSend;
                }
                // A stream with no usable TEL lines returns null rather than an empty list.
                return null;
            }
        } catch (Exception ex) {
            Logger.logException(TAG, "Exception", ex);
        } finally {
            if (iStream != null) {
                try {
                    iStream.close();
                } catch (IOException e) {
                    Logger.logException(TAG, "IOException", e);
                }
            }
        }
        return null;
    }

    /**
     * Parse multiple images from a share intent.
     * Converts content URIs to file paths and builds ChatMessage2 items.
     *
     * @param intent  the share intent with multiple images
     * @param context application context for file path resolution
     * @return list of ChatMessage2 image messages, or null if extraction fails
     */
    public static ArrayList<ChatMessage2> parseMultipleImages(Intent intent, Context context) {
        // Each stream URI is resolved to a file path, and paths that come back empty are skipped.
        // When URIs were present but every path was empty, the result is an empty list, not null.
        ArrayList<Uri> resImages = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        if (resImages != null) {
            ArrayList<String> pathImage = new ArrayList<>();
            for (Uri contentUri : resImages) {
                String path = FileProviderHelper.getPathFromUri(context, contentUri);
                pathImage.add(path);
            }
            ArrayList<ChatMessage2> messagesToSend = new ArrayList<>();
            // pathImage holds one entry per URI, so it is non-empty whenever the intent carried at
            // least one URI.
            if (pathImage.size() > 0) {
                for (String imagePath : pathImage) {
                    if (!TextUtils.isEmpty(imagePath)) {
                        ChatMessage2 newMessage = new ChatMessage2();
                        newMessage.setFilePath(imagePath);
                        newMessage.setMessageType(MessageConstants.MessageType.image);
                        messagesToSend.add(newMessage);
                    }
                }
                return messagesToSend;
            }
        }
        return null;
    }

    /**
     * Parse a single image from a share intent.
     * Converts the content URI to a file path and builds a ChatMessage2 item.
     *
     * @param intent  the share intent with a single image
     * @param context application context for file path resolution
     * @return list with one ChatMessage2 image message, or null if extraction fails
     */
    public static ArrayList<ChatMessage2> parseSingleImage(Intent intent, Context context) {
        // Returns a one-element list only when the URI resolves to a non-empty path. Any other
        // case returns null.
        Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        Logger.debug(TAG, "imageUri: " + imageUri);
        if (imageUri != null) {
            String path = FileProviderHelper.getPathFromUri(context, imageUri);
            if (!TextUtils.isEmpty(path)) {
                ChatMessage2 newMessage = new ChatMessage2();
                newMessage.setFilePath(path);
                newMessage.setMessageType(MessageConstants.MessageType.image);
                ArrayList<ChatMessage2> messagesToSend = new ArrayList<>();
                messagesToSend.add(newMessage);
                return messagesToSend;
            }
        }
        return null;
    }

    /**
     * Parse shared text (EXTRA_TEXT) from an external share intent.
     * Handles URL + subject combination and builds a ChatMessage2 text message.
     *
     * @param intent  the share intent containing the text
     * @param context application context (unused)
     * @return list with one ChatMessage2 text message, or null if no text found
     */
    public static ArrayList<ChatMessage2> parseSharedText(Intent intent, Context context) {
        // Some senders put EXTRA_TEXT in as a CharSequence rather than a String, so the
        // CharSequence form is tried before giving up with null.
        String content = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (content == null) {
            if (intent.getCharSequenceExtra(Intent.EXTRA_TEXT) != null) {
                content = intent.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
            } else {
                return null;
            }
        }
        String subject = intent.getStringExtra(Intent.EXTRA_SUBJECT);
        if (!TextUtils.isEmpty(content)) {
            ArrayList<ChatMessage2> messagesToSend = new ArrayList<>();
            ChatMessage2 newMessage = new ChatMessage2();
            if ((content.startsWith("http://") || content.startsWith("https://"))
                    && subject != null && subject.length() != 0) {
                newMessage.setFilePath(content);
                content = subject + "\n" + content;
            }
            newMessage.setMessageType(MessageConstants.MessageType.text);
            newMessage.setContent(content);
            messagesToSend.add(newMessage);
            return messagesToSend;
        }
        return null;
    }

    /**
     * Ensure a file name has an image extension, defaulting to .jpg if no known image extension is found.
     *
     * @param fileName the original file name
     * @return the file name with a valid image extension
     */
    public static String ensureImageExtension(String fileName) {
        // For example, "abc.PNG" is returned unchanged, while "abc" and "abc.webp" both get ".jpg"
        // appended.
        if (isImageFile(fileName)) {
            return fileName;
        }
        return fileName + JPG_EXTENSION;
    }

    /**
     * Resize, rotate by the EXIF orientation and save an image as JPEG with quality 75.
     *
     * @param imagePath     input image path
     * @param folderSave    folder to save into, or empty to overwrite the input
     * @param fileNameThumb file name to use, or empty for a generated one
     * @param isHDImage     use the larger maximum size
     * @return path of the saved image, or null on failure
     */
    public static String resizeAndSaveImage(final String imagePath,
                                            final String folderSave, final String fileNameThumb, boolean isHDImage) {
        Bitmap bitmap, scaled;
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;
        // The first decode reads only the bounds. A file that cannot be decoded leaves
        // non-positive dimensions, which the check below turns into a null result.
        BitmapFactory.decodeFile(imagePath, bmOptions);
        int actualHeight = bmOptions.outHeight;
        int actualWidth = bmOptions.outWidth;
        Logger.debug(TAG, "actualHeight = " + actualHeight + " , actualWidth = " + actualWidth);
        float maxHeight = 0;
        float maxWidth = 0;
        // The longest capped side is 2048 px in HD mode and 1280 px otherwise.
        if (isHDImage) {
            maxHeight = 2048.0f;
            maxWidth = 2048.0f;
        } else {
            maxHeight = 1280.0f;
            maxWidth = 1280.0f;
        }
        int exif = 0;
        boolean isLandscape = false;
        try {
            ExifInterface ei = new ExifInterface(imagePath);
            exif = ei.getAttributeInt(ei.TAG_ORIENTATION, ei.ORIENTATION_UNDEFINED);
            // The width is capped when the EXIF orientation is 6 or 8, or when the width exceeds
            // the height. Otherwise the height is capped.
            if (exif != 6 && exif != 8 && actualWidth <= actualHeight) {
                isLandscape = false;
            } else {
                isLandscape = true;
                Logger.debug("EXIF", "Exif: " + exif);
                isLandscape = true;
            }
        } catch (IOException e) {
            // If the EXIF data cannot be read, exif stays 0 (so no rotation is applied) and the
            // height-capping rule is used.
            Logger.logException(TAG, "IOException", e);
        }
        if (actualWidth <= 0 || actualHeight <= 0) {
            return null;
        }
        // For example, 4000x3000 in non-HD mode caps the width to 1280, and the height becomes
        // 1280 / 1.333, which is 960. Images already smaller than the cap keep their size.
        float imageRatio = actualWidth / (float) actualHeight;
        if (isLandscape) {
            if (actualWidth >= maxWidth) {
                actualWidth = (int) maxWidth;
                actualHeight = (int) (actualWidth / imageRatio);
            }
        } else {
            if (actualHeight >= maxHeight) {
                actualHeight = (int) maxHeight;
                actualWidth = (int) (actualHeight * imageRatio);
            }
        }
        Logger.debug(TAG, " resize actualHeight = " + actualHeight + " , actualWidth = " + actualWidth + " isLandscape: " + isLandscape);
        // The sample size is computed against the target size. For 4000x3000 to 1280x960, both
        // rounded ratios are 3, and 12,000,000 / 9 stays below the cap of 2,457,600, so the decode
        // samples by 3.
        bmOptions.inSampleSize = MessageHelper.calculateInSampleSize(bmOptions, actualWidth, actualHeight);
        bmOptions.inJustDecodeBounds = false;
        bmOptions.inDither = false; // Disable Dithering mode
        bmOptions.inPurgeable = true; // Tell to gc that whether it needs free
        // memory, the Bitmap can be cleared
        bmOptions.inInputShareable = true; // Which kind of reference will be
        // used to recover the Bitmap data after
        // being clear, when it will be used in
        // the future
        bmOptions.inTempStorage = new byte[16 * 1024];
        try {
            // An OutOfMemoryError while decoding is caught and returns null instead of crashing. A
            // failed decode returns a null bitmap and is handled below.
            bitmap = BitmapFactory.decodeFile(imagePath, bmOptions);
        } catch (OutOfMemoryError exception) {
            Logger.logException(TAG, "OutOfMemoryError", exception);
            return null;
        }
        try {
            // The target canvas bitmap has exactly the capped size, using the app-wide bitmap
            // config.
            scaled = Bitmap.createBitmap(actualWidth, actualHeight,
                    ImageSettings.Decode.BITMAP_CONFIG);
        } catch (OutOfMemoryError exception) {
            Logger.logException(TAG, "OutOfMemoryError", exception);
            scaled = null;
        }
        // After a full decode, outWidth and outHeight hold the size of the decoded, sampled
        // bitmap, so these ratios map it onto the target size.
        float ratioX = actualWidth / (float) bmOptions.outWidth;
        float ratioY = actualHeight / (float) bmOptions.outHeight;
        float middleX = actualWidth / 2.0f;
        float middleY = actualHeight / 2.0f;
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);
        if (scaled == null || bitmap == null) {
            return null;
        }
        Canvas canvas = new Canvas(scaled);
        canvas.setMatrix(scaleMatrix);
        // The bitmap is drawn centered on the canvas, and the scale about the center then makes it
        // fill the canvas exactly.
        canvas.drawBitmap(bitmap, middleX - bitmap.getWidth() / 2,
                middleY - bitmap.getHeight() / 2, new Paint(
                        Paint.FILTER_BITMAP_FLAG));
        Logger.debug("EXIF", "Exif: " + exif);
        Matrix matrix = new Matrix();
        // EXIF values 6, 3 and 8 become 90, 180 and 270 degree rotations. Any other value leaves
        // the identity matrix.
        if (exif == 6) {
            matrix.postRotate(90);
            Logger.debug("EXIF", "Exif: " + exif);
        } else if (exif == 3) {
            matrix.postRotate(180);
            Logger.debug("EXIF", "Exif: " + exif);
        } else if (exif == 8) {
            matrix.postRotate(270);
            Logger.debug("EXIF", "Exif: " + exif);
        }
        // createBitmap with the rotation matrix returns a rotated copy, so for 90 and 270 degrees
        // the saved width and height are swapped.
        scaled = Bitmap.createBitmap(scaled, 0, 0, scaled.getWidth(), scaled.getHeight(), matrix, true);

        // By default the input file is overwritten. A new path is used only when a folder is given
        // and the input is not already inside it.
        String filePath = imagePath;
        if (!TextUtils.isEmpty(folderSave)) {
            String timestamp = System.currentTimeMillis() + "";
            String path = AppConstants.StoragePaths.ROOT + folderSave;
            if (!imagePath.startsWith(path)) {
                // For example, with folder "/.cpthumbs" and no thumbnail name, the output is
                // ROOT/.cpthumbs/image_mocha_<current millis>.jpg.
                filePath = path + "/" + ((TextUtils.isEmpty(fileNameThumb)) ? (IMAGE_PREFIX + timestamp + JPG_EXTENSION) : fileNameThumb);
            }
        }
        FileOutputStream out;
        try {
            out = new FileOutputStream(filePath);
            // The JPEG compression at quality 75 runs inside the log argument, so removing this
            // log line would also stop the file from being written.
            Logger.debug(TAG,
                    "scaled = "
                            + scaled.compress(Bitmap.CompressFormat.JPEG, 75,
                            out) + " height = " + scaled.getHeight()
                            + " width = " + scaled.getWidth());
            // Any write or close failure is logged and returns null. The stream is not closed when
            // compress itself throws.
            out.close();
            return filePath;
        } catch (Exception e) {
            Logger.logException(TAG, "ExceptionEnd", e);
            return null;
        }
    }

    /**
     * Variant of resizeAndSaveImage that reports the result through a callback.
     *
     * @param callback callback to receive the output path and formatted exif ratio (e.g. "1.33")
     */
    public static void resizeImageWithCallback(final String imagePath,
                                               final String folderSave,
                                               boolean isHDImage,
                                               final FileProviderHelper.ResizeCallback callback) {
        // Follows the same resize, rotate and save steps as resizeAndSaveImage. It reports through
        // the callback instead of a return value, always generates the output name, and also
        // passes along a display ratio.
        Bitmap bitmap, scaled;
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, bmOptions);
        int actualHeight = bmOptions.outHeight;
        int actualWidth = bmOptions.outWidth;
        Logger.debug(TAG, "actualHeight = " + actualHeight + " , actualWidth = " + actualWidth);
        float maxHeight = isHDImage ? 2048.0f : 1280.0f;
        float maxWidth = isHDImage ? 2048.0f : 1280.0f;

        int exif = 0;
        boolean isLandscape = false;
        float exifRatio = 1;
        try {
            ExifInterface ei = new ExifInterface(imagePath);
            exif = ei.getAttributeInt(ei.TAG_ORIENTATION, ei.ORIENTATION_UNDEFINED);
            if (exif != 6 && exif != 8 && actualWidth <= actualHeight) {
                isLandscape = false;
            } else {
                isLandscape = true;
                Logger.debug("EXIF", "Exif: " + exif);
                isLandscape = true;
            }
            // The ratio is width over height of the upright image. For example, a 4000x3000 file
            // with orientation 6 gives 3000 / 4000, so "0.75", while without rotation it gives
            // "1.33".
            exifRatio = (exif == 6 || exif == 8) ? (float) actualHeight / actualWidth : (float) actualWidth / actualHeight;
        } catch (IOException e) {
            Logger.logException(TAG, "IOException", e);
            exifRatio = 1;
        }
        if (actualWidth <= 0 || actualHeight <= 0) {
            // Every failure path calls onFailed and returns, so with a callback set, exactly one
            // of onFailed or onResized is called.
            if (callback != null) callback.onFailed();
            return;
        }
        float imageRatio = actualWidth / (float) actualHeight;
        if (isLandscape) {
            if (actualWidth >= maxWidth) {
                actualWidth = (int) maxWidth;
                actualHeight = (int) (actualWidth / imageRatio);
            }
        } else {
            if (actualHeight >= maxHeight) {
                actualHeight = (int) maxHeight;
                actualWidth = (int) (actualHeight * imageRatio);
            }
        }
        Logger.debug(TAG, " resize actualHeight = " + actualHeight + " , actualWidth = " + actualWidth + " isLandscape: " + isLandscape);
        bmOptions.inSampleSize = MessageHelper.calculateInSampleSize(bmOptions, actualWidth, actualHeight);
        bmOptions.inJustDecodeBounds = false;
        bmOptions.inDither = false;
        bmOptions.inPurgeable = true;
        bmOptions.inInputShareable = true;
        bmOptions.inTempStorage = new byte[16 * 1024];
        try {
            bitmap = BitmapFactory.decodeFile(imagePath, bmOptions);
        } catch (OutOfMemoryError exception) {
            Logger.logException(TAG, "OutOfMemoryError", exception);
            if (callback != null) callback.onFailed();
            return;
        }
        try {
            scaled = Bitmap.createBitmap(actualWidth, actualHeight, ImageSettings.Decode.BITMAP_CONFIG);
        } catch (OutOfMemoryError exception) {
            Logger.logException(TAG, "OutOfMemoryError", exception);
            scaled = null;
        }
        // Formatted with at most two decimals, and any comma from the locale is replaced by a dot.
        // This is the same formatting as calculateImageRatio.
        String exifRatioFormat = new DecimalFormat("#.##").format(exifRatio).replace(",", ".");
        float ratioX = actualWidth / (float) bmOptions.outWidth;
        float ratioY = actualHeight / (float) bmOptions.outHeight;
        float middleX = actualWidth / 2.0f;
        float middleY = actualHeight / 2.0f;
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);
        if (scaled != null && bitmap != null) {
            Canvas canvas = new Canvas(scaled);
            canvas.setMatrix(scaleMatrix);
            canvas.drawBitmap(bitmap, middleX - bitmap.getWidth() / 2,
                    middleY - bitmap.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));
        } else {
            if (callback != null) callback.onFailed();
            return;
        }
        Logger.debug("EXIF", "Exif: " + exif);
        Matrix matrix = new Matrix();
        if (exif == 6) {
            matrix.postRotate(90);
            Logger.debug("EXIF", "Exif: " + exif);
        } else if (exif == 3) {
            matrix.postRotate(180);
            Logger.debug("EXIF", "Exif: " + exif);
        } else if (exif == 8) {
            matrix.postRotate(270);
            Logger.debug("EXIF", "Exif: " + exif);
        }
        scaled = Bitmap.createBitmap(scaled, 0, 0, scaled.getWidth(), scaled.getHeight(), matrix, true);

        String filePath = imagePath;
        if (!TextUtils.isEmpty(folderSave)) {
            String timestamp = System.currentTimeMillis() + "";
            String path = AppConstants.StoragePaths.ROOT + folderSave;
            if (!imagePath.startsWith(path)) {
                // Unlike resizeAndSaveImage, no caller-supplied name is accepted here, so each
                // resize into a folder gets a fresh name based on the timestamp.
                filePath = path + "/" + (IMAGE_PREFIX + timestamp + JPG_EXTENSION);
            }
        }
        FileOutputStream out;
        try {
            out = new FileOutputStream(filePath);
            // As in resizeAndSaveImage, the compression happens inside this log call.
            Logger.debug(TAG, "scaled = " + scaled.compress(Bitmap.CompressFormat.JPEG, 75, out)
                    + " height = " + scaled.getHeight() + " width = " + scaled.getWidth());
            out.close();
            // onResized receives the saved path and the formatted ratio only after the stream has
            // closed without error.
            if (callback != null) callback.onResized(filePath, exifRatioFormat);
        } catch (Exception e) {
            Logger.logException(TAG, "ExceptionEnd", e);
            if (callback != null) callback.onFailed();
        }
    }

    /**
     * Decode and sample down a bitmap from a file input stream to the requested
     * width and height.
     * <p>
     * This method uses bitmap config RGB_565
     *
     * @return A bitmap sampled down from the original with the same aspect
     * ratio and dimensions that are equal to or greater than the
     * requested width and height
     */
    public static Bitmap decodeSampledStream(InputStream stream, int width) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The stream is read twice: once for the bounds and once for the pixels. The mark and
        // reset in between rewind it so the second decode starts from the beginning.
        options.inJustDecodeBounds = true;
        // Streams that cannot mark are wrapped in a BufferedInputStream. The mark limit of
        // Integer.MAX_VALUE keeps the whole bounds read rewindable.
        if (!stream.markSupported()) stream = new BufferedInputStream(stream);
        stream.mark(Integer.MAX_VALUE);
        BitmapFactory.decodeStream(stream, null, options);
        // RGB_565 uses two bytes per pixel, and the setting only takes effect on the second, full
        // decode.
        options.inPreferredConfig = Bitmap.Config.RGB_565; // alt 16bit
        try {
            stream.reset();
        } catch (Exception e) {
            Logger.logException(TAG, "Exception", e);
        }
        // Calculate inSampleSize
        options.inSampleSize = MessageHelper.calculateInSampleSize(options, width, width);
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeStream(stream, null, options);
    }

    /**
     * Where the image of a chat message is kept: the app's image folder, under its file name.
     */
    public static String getMediaPath(String fileName) {
        return AppConstants.StoragePaths.IMAGE_FOLDER + "/" + fileName;
    }

    public static float getTextSize(Context context, int level) {
        // Delegates to getTextSizeForLevel, so both give the same value.
        return getTextSizeForLevel(context, level);
    }

    /**
     * Get the message text size for a level, scaled by the user's text size setting.
     * Unknown levels use the level 3 dimension.
     */
    public static float getTextSizeForLevel(Context context, int level) {
        Resources res = context.getResources();
        float scale = 1.0f;
        // The text size setting scales every level: setting 1 gives 0.85 and setting 3 gives 1.2,
        // and any other value leaves 1.0. For example, a 40 px dimension becomes 34 px or 48 px.
        if (AppSettings.getInstance(context).getTextSize() == 1) {
            scale = 0.85f;
        } else if (AppSettings.getInstance(context).getTextSize() == 3) {
            scale = 1.2f;
        }

        float size;
        // Level numbers and dimension names do not line up one for one: level 1 reads level_0,
        // level 3 reads level_1_5 and level 9 reads level_6. Level 8 and every level not listed
        // use level_3.
        if (level == 1) {
            size = res.getDimension(R.dimen.mocha_text_size_level_0);
        } else if (level == 2) {
            size = res.getDimension(R.dimen.mocha_text_size_level_1);
        } else if (level == 3) {
            size = res.getDimension(R.dimen.mocha_text_size_level_1_5);
        } else if (level == 4) {
            size = res.getDimension(R.dimen.mocha_text_size_level_2);
        } else if (level == 5) {
            size = res.getDimension(R.dimen.mocha_text_size_level_2_5);
        } else if (level == 6) {
            size = res.getDimension(R.dimen.mocha_text_size_level_3);
        } else if (level == 7) {
            size = res.getDimension(R.dimen.mocha_text_size_level_4);
        } else if (level == 9) {
            size = res.getDimension(R.dimen.mocha_text_size_level_6);
        } else {
            size = res.getDimension(R.dimen.mocha_text_size_level_3);
        }
        return size * scale;
    }

    /**
     * <p>
     * Check whether the file name has an image extension (jpg, png, gif, jpeg).
     * </p>
     *
     * @param filename
     * @return boolean
     */
    public static boolean isImageFile(String filename) {
        // The extension comes from getFileExtension, so the check ignores case. "a.JPEG" is an
        // image, while "photo" with no dot gives the extension "photo" and is not.
        String ext = getFileExtension(filename);
        if (TextUtils.isEmpty(ext))
            return false;
        else return "jpg".equals(ext) || "png".equals(ext)
                || "gif".equals(ext) || "jpeg".equals(ext);
    }

    /**
     * Generate unique file name for exported/compressed files.
     * Uses a hash of the base name + unique key + extension to avoid collisions.
     *
     * @param originalName base file name (may include extension)
     * @param uniqueKey    optional unique key (defaults to current timestamp string)
     * @return unique file name in the format "hash_key.ext"
     */
    public static String buildUniqueFileName(String originalName, String uniqueKey) {
        // Splits at the last dot only. For example, "archive.tar.gz" with key "42" becomes
        // hash("archive.tar") + "_42.gz", and when no key is given the current time in
        // milliseconds is used as the key.
        if (!TextUtils.isEmpty(originalName)) {
            String namePart = originalName;
            String extension = "";
            int lastDotPosition = originalName.lastIndexOf(".");
            if (lastDotPosition != -1) {
                extension = originalName.substring(lastDotPosition);
                namePart = originalName.substring(0, lastDotPosition);
            }
            String timestamp = TextUtils.isEmpty(uniqueKey) ? String.valueOf(System.currentTimeMillis()) : uniqueKey;
            return DigestHelper.hash(namePart) + "_" + timestamp + extension;
        } else if (!TextUtils.isEmpty(uniqueKey)) {
            return uniqueKey;
        } else {
            return String.valueOf(System.currentTimeMillis());
        }
    }

    /**
     * Generate a timestamp-based file name with a hash of the base name.
     * Always uses current system time as the uniqueness factor.
     *
     * @param fileNameSample sample file name (used for the hash and extension detection)
     * @param content        unused
     * @return unique file name in the format "hash_timestamp.ext"
     */
    public static String generateTimestampFileName(String fileNameSample, String content) {
        // Splits at the last dot like buildUniqueFileName but always uses the current time. For
        // example, "clip.mp4" becomes hash("clip") + "_" + millis + ".mp4".
        String type = "";
        int i = fileNameSample.lastIndexOf(".");
        if (i != -1) {
            type = fileNameSample.substring(i);
            fileNameSample = fileNameSample.substring(0, i);
        }
        fileNameSample = DigestHelper.hash(fileNameSample) + "_" + System.currentTimeMillis() + type;
        return fileNameSample;
    }

    private static void requestMetaData(String url, final ChatMessage2 message, ApplicationController activity) {
        // The flag is set before the request is sent so that fetchUrlMetaData skips this message
        // while the request is in flight. Both the success and the error listeners clear it.
        message.setGettingMetaData(true);
        new WSOnMedia(activity).getMetaData(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.info(TAG, "getMetaDataFromServer: " + response);
                message.setGettingMetaData(false);
                try {
                    JSONObject parent = new JSONObject(response);
                    if (parent.has("code")) {
                        String code = parent.getString("code");
                        // The code field is parsed as an integer. A non-numeric value throws, and
                        // the outer catch logs it.
                        if (Integer.parseInt(code) == 200) {
                            if (parent.has("content")) {
                                String content = parent.getString("content");
                                Logger.info(TAG, "content: " + content);
                                FeedContent postContent =
                                        new Gson().fromJson(content, FeedContent.class);
                                if (postContent != null) {
                                    Logger.info(TAG, "feedcontent: ok");
                                    // The preview JSON is kept in the message's file path, then
                                    // the message is saved and the thread refreshed so the preview
                                    // is drawn.
                                    message.setFilePath(content);
                                    activity.getThreadManager().updateMessage(message);
                                    activity.getThreadManager().refreshThread(message.getThreadId());
                                }
                            }
                        } else if (parent.has("desc")) {
                            Logger.error(TAG, "Error " + parent.getString("desc"));
                        } else {
                            Logger.error(TAG, "Error 2");
                        }
                    } else {
                        Logger.error(TAG, "Error 1");
                    }
                } catch (Exception ex) {
                    Logger.logException(TAG, "getMetaDataFromServer parse error", ex);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.logException(TAG, "VolleyError", error);
                // A network error only clears the flag. The preview state is left as it was, so a
                // later fetchUrlMetaData call may request the URL again.
                message.setGettingMetaData(false);
            }
        }, false);
    }

    /**
     * Check whether the blocked forward item is shown: only in thread type 1 with an
     * active state, for messages that could otherwise be forwarded.
     *
     * @return if true the blocked forward item is shown
     */
    private static boolean canBlockForward(ChatMessage2 message, ThreadModel threadMessage, int threadType) {
        // Returns true only in thread type 1 with an active state, the same case in which
        // canForwardMessage returns false. The per-type rules after that match canForwardMessage.
        boolean isPrivateRoom = false;
        if (threadType == 1 && threadMessage != null) {
            isPrivateRoom = threadMessage.hasActiveState();
        }
        if (!isPrivateRoom) {
            return false;
        }
        MessageConstants.MessageType type = message.getMessageType();
        // A file needs a local path and a status other than 6 or 2. Image, voicemail, watch-video
        // and share-video messages need only the status check.
        if ((type == MessageConstants.MessageType.file) && !TextUtils.isEmpty(message.getFilePath()) && message.getStatus() != 6
                && message.getStatus() != 2) {
            return true;
        } else if ((type == MessageConstants.MessageType.image || type == MessageConstants.MessageType.voicemail
                || type == MessageConstants.MessageType.watch_video
                || type == MessageConstants.MessageType.shareVideo)) {
            return message.getStatus() != 6
                    && message.getStatus() != 2;
        }
        // Text, contact, voice sticker and location messages always qualify, and every other type
        // does not.
        return type == MessageConstants.MessageType.text || type == MessageConstants.MessageType.shareContact
                || type == MessageConstants.MessageType.voiceSticker
                || type == MessageConstants.MessageType.shareLocation;
    }

    private static boolean canForwardMessage(ChatMessage2 message, ThreadModel threadMessage, int threadType) {
        // Thread type 3 never allows forwarding. Thread type 1 with an active state goes to the
        // blocked forward item instead.
        if (threadType == 3) {
            return false;
        }
        if (threadType == 1
                && threadMessage.hasActiveState()) {
            return false;
        }
        MessageConstants.MessageType type = message.getMessageType();
        if (type == MessageConstants.MessageType.restore) {
            return false;
        }
        // Private chats in thread type 0 are excluded before any type check.
        if (threadType == 0
                && threadMessage.isPrivateChat()) {
            return false;
        }
        // The type and status rules match canBlockForward. For example, an image with status 6
        // cannot be forwarded, while a text message qualifies whatever its status.
        if ((type == MessageConstants.MessageType.file) && !TextUtils.isEmpty(message.getFilePath()) && message.getStatus() != 6
                && message.getStatus() != 2) {
            return true;
        } else if ((type == MessageConstants.MessageType.image || type == MessageConstants.MessageType.voicemail
                || type == MessageConstants.MessageType.watch_video
                || type == MessageConstants.MessageType.shareVideo)) {
            return message.getStatus() != 6 && message.getStatus() != 2;
        }
        return type == MessageConstants.MessageType.text || type == MessageConstants.MessageType.shareContact
                || type == MessageConstants.MessageType.voiceSticker
                || type == MessageConstants.MessageType.shareLocation;
    }
}
