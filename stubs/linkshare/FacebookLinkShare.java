// Stand-in for the shrunk Facebook link-share helper (FacebookLinkShare.share(activity, url) shares url on
// Facebook; the first commit names it only by shrunk names, so this name says what it does);
// Facebook is not rebuilt, so it hands the link to the Facebook share dialog stand-in, which answers cancelled.
package linkshare;

import android.app.Activity;
import android.net.Uri;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

public class FacebookLinkShare {

    private FacebookLinkShare() {
    }

    public static void share(Activity activity, String url) {
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(url))
                .build();
        new ShareDialog(activity).show(content);
    }
}
