// Stand-in for the Facebook SDK, which is not rebuilt: nothing is sent to Facebook; logins and shares answer cancelled, Graph requests answer with an error.
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent extends ShareContent {
    private final Uri contentUrl;
    private final String quote;

    private ShareLinkContent(Builder builder) {
        super(builder.shareHashtag);
        this.contentUrl = builder.contentUrl;
        this.quote = builder.quote;
    }

    public static final class Builder {
        private Uri contentUrl;
        private String quote;
        private ShareHashtag shareHashtag;

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public Builder setQuote(String quote) {
            this.quote = quote;
            return this;
        }

        public Builder setShareHashtag(ShareHashtag shareHashtag) {
            this.shareHashtag = shareHashtag;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
