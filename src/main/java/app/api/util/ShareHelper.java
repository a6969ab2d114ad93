/*
 * Builds shareable web links for news items and articles and sends content out through the app's
 * share dialogs, the Facebook sharing helper or the system share chooser. Every public method
 * first checks its inputs and does nothing when the activity is null or the text or list is empty.
 * shareFeed and shareFeedMedia pull the link out of a feed's content and hand it to
 * shareLinkAsPost and shareLink respectively, while shareRemoteImageToFacebook downloads a bitmap
 * in the background before posting it.
 */
package app.api.util;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.core.content.FileProvider;

import app.media.model.message.MessageConstants;
import app.util.ListUtils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia;
import com.jalrolix.mocha.helper.OnMediaHelper;
import com.jalrolix.mocha.helper.facebook.FacebookShareHelper;
import com.jalrolix.mocha.module.newsdetail.model.NewsItem;
import com.jalrolix.mocha.module.share.ShareContentBusiness;
import com.jalrolix.mocha.module.share.listener.BitmapLoadListener;
import com.jalrolix.mocha.module.share.search.LoadBitmapTask;
import com.jalrolix.mocha.module.tiin.model.TiinArticle;

import java.io.File;
import java.util.ArrayList;

public class ShareHelper {

    /**
     * Returns an empty string for a null item or an empty link, otherwise an absolute link without
     * the "?alias=app" marker.
     */
    public static String buildNewsUrl(NewsItem item) {
        String link = "";
        if (item != null && !TextUtils.isEmpty(item.getLink())) {
            // A link that mentions the news host or a scheme anywhere is used as is; a relative
            // one such as "abc/1.html" gets the news host prepended, giving the host URL followed
            // by "/abc/1.html".
            link = item.getLink().contains("news.example") || item.getLink().contains("http:")
                    || item.getLink().contains("https:")
                    ? item.getLink()
                    : "http://news.example/" + item.getLink();

            // String.replace removes every occurrence, so "x/a.html?alias=app" becomes "x/a.html".
            link = link.contains("?alias=app") ? link.replace("?alias=app", "") : link;
        }
        return link;
    }

    /**
     * Follows the same steps as buildNewsUrl, including the empty result for a null article or
     * empty URL, but the host that keeps a URL unchanged is the articles host.
     */
    public static String buildArticleUrl(TiinArticle article) {
        String link = "";
        if (article != null && !TextUtils.isEmpty(article.getUrl())) {
            // A URL containing the articles host, "http:" or "https:" is kept. Anything else gets
            // the news host prepended.
            link = article.getUrl().contains("articles.example") || article.getUrl().contains("http:")
                    || article.getUrl().contains("https:")
                    ? article.getUrl()
                    : "http://news.example/" + article.getUrl();

            link = link.contains("?alias=app") ? link.replace("?alias=app", "") : link;
        }
        return link;
    }

    /**
     * A finishing activity gets nothing, so no dialog opens over a closing screen; otherwise the
     * business object is built for the raw object with source type 1.
     */
    public static void shareObject(BaseSlidingFragmentActivity activity, Object object) {
        if (activity != null && !activity.isFinishing() && object != null) {
            ShareContentBusiness business = new ShareContentBusiness(activity, object);
            business.setSourceType(1);
            business.showShareDialog();
        }
    }

    public static void shareFeed(BaseSlidingFragmentActivity activity, FeedModelOnMedia feedModel) {
        // The link itself may still be empty, in which case shareLinkAsPost ignores it.
        if (activity != null && feedModel != null && feedModel.getFeedContent() != null) {
            shareLinkAsPost(activity, feedModel.getFeedContent().getLink());
        }
    }

    /**
     * Wraps the URL in a single text ChatMessage2 whose content is the bare URL and whose body
     * starts with a newline, then opens the share-messages dialog with source type 5.
     */
    public static void shareLinkAsPost(BaseSlidingFragmentActivity activity, String url) {
        if (activity != null && !TextUtils.isEmpty(url)) {
            ChatMessage2 chatMessage = new ChatMessage2();
            chatMessage.setContent(url);
            chatMessage.setBody("\n".concat(url));
            chatMessage.setType(MessageConstants.MessageType.text);
            ArrayList<ChatMessage2> listMessages = new ArrayList<>();
            listMessages.add(chatMessage);
            ShareContentBusiness business = new ShareContentBusiness(activity, listMessages, true);
            business.setSourceType(5);
            business.showShareMessagesDialog();
        }
    }

    public static void shareLinkToFacebook(BaseSlidingFragmentActivity activity, String url,
                                           String quote) {
        if (activity != null && !TextUtils.isEmpty(url)) {
            FacebookShareHelper helper = new FacebookShareHelper(activity);
            // The activity's callback manager receives the share result; the three nulls fill the
            // optional slots and the quote goes last.
            helper.shareLinkWithHashtag(activity, activity.getCallbackManager(), url, null, null, null, quote);
        }
    }

    public static void shareLinkToFacebookFeed(BaseSlidingFragmentActivity activity, String url,
                                               String caption) {
        if (activity != null && !TextUtils.isEmpty(url)) {
            FacebookShareHelper helper = new FacebookShareHelper(activity);
            // Uses shareLink rather than shareLinkWithHashtag and passes the caption in the last
            // slot.
            helper.shareLink(activity, activity.getCallbackManager(), url, null, null, null, caption);
        }
    }

    public static void shareImagesToFacebook(BaseSlidingFragmentActivity activity, ArrayList<Bitmap> listBm) {
        if (activity != null && !ListUtils.isEmpty(listBm)) {
            FacebookShareHelper helper = new FacebookShareHelper(activity);
            helper.sharePhotos(activity, activity.getCallbackManager(), listBm);
        }
    }

    public static void shareImageFile(BaseSlidingFragmentActivity activity, String imagePath,
                                      String titleShare) {
        if (activity != null && !TextUtils.isEmpty(imagePath)) {
            File file = new File(imagePath);
            // Only an existing regular file is shared; a missing path or a directory does nothing.
            if (file.isFile()) {
                // FileProvider throws IllegalArgumentException when the file lies outside the
                // paths configured for this authority.
                Uri uri = FileProvider.getUriForFile(activity, "com.lumitel.superapp.provider", file);

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                // The read grant lets the receiving app open the content URI, which it could not
                // otherwise read.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.setType("image/*");

                activity.startActivity(Intent.createChooser(shareIntent, titleShare));
            }
        }
    }

    public static void shareRemoteImageToFacebook(BaseSlidingFragmentActivity activity, final String url,
                                                  final String quote) {
        if (activity != null && !TextUtils.isEmpty(url)) {
            LoadBitmapTask task = new LoadBitmapTask(ApplicationController.getInstance(), url);
            task.setListener(new BitmapLoadListener() {
                @Override
                public void onLoadStart() {
                    if (activity != null) {
                        activity.showLoadingDialogRes("", R.string.processing);
                    }
                }

                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    // The result may arrive after the screen has closed; a finishing activity gets
                    // neither the dialog dismissal nor the share.
                    if (activity != null && !activity.isFinishing()) {
                        activity.dismissLoadingDialog();
                        if (bitmap == null) {
                            // A null bitmap shows a generic error instead of sharing.
                            activity.showErrorRes(R.string.e601_error_but_undefined);
                        } else {
                            FacebookShareHelper helper = new FacebookShareHelper(activity);
                            helper.sharePhoto(activity, activity.getCallbackManager(), bitmap, url, quote);
                        }
                    }
                }

                @Override
                public void onBitmapsLoaded(ArrayList<Bitmap> bitmaps) {

                }
            });
            // The thread-pool executor lets this load run alongside other AsyncTasks instead of
            // queueing behind them on the serial default executor.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public static void shareImageList(BaseSlidingFragmentActivity activity, ArrayList<Uri> listUri,
                                      String titleShare) {
        if (activity != null && !ListUtils.isEmpty(listUri)) {
            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, listUri);

            intent.setType("image/*");
            activity.startActivity(Intent.createChooser(intent, titleShare));
        }
    }

    public static void shareFeedMedia(BaseSlidingFragmentActivity activity, FeedModelOnMedia feed) {
        if (activity != null && feed != null && feed.getFeedContent() != null) {
            // Video feeds get the video share title, all others the generic share title.
            String titleShare = OnMediaHelper.isVideoMedia(feed)
                    ? activity.getResources().getString(R.string.title_share_video_other)
                    : activity.getResources().getString(R.string.share);

            shareLink(activity, feed.getFeedContent().getLink(), titleShare);
        }
    }

    public static void shareLink(BaseSlidingFragmentActivity activity, String link,
                                 String titleShare) {
        if (activity != null && !TextUtils.isEmpty(link)) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            if (URLUtil.isNetworkUrl(link)) {
                intent.setType("text/plain");
            } else {
                intent.setType("text/html");
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            intent.putExtra(Intent.EXTRA_TEXT, link);
            activity.startActivity(Intent.createChooser(intent, titleShare));
        }
    }
}
