// Stand-in for the shrunk Facebook link-share helper (l.c(activity, url) shares url on Facebook);
// Facebook is not rebuilt, so it hands the link to the Facebook share dialog stand-in, which answers cancelled.
package c.f.b.b.c;

import android.app.Activity;
import android.net.Uri;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

public class l {

    private l() {
    }

    public static void c(Activity activity, String url) {
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(url))
                .build();
        new ShareDialog(activity).show(content);
    }
}
