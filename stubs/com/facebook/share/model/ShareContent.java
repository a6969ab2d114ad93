// Stand-in for the Facebook SDK, which is not rebuilt: nothing is sent to Facebook; logins and shares answer cancelled, Graph requests answer with an error.
package com.facebook.share.model;

public abstract class ShareContent {
    private final ShareHashtag shareHashtag;

    protected ShareContent(ShareHashtag shareHashtag) {
        this.shareHashtag = shareHashtag;
    }
}
