// Stand-in for the Facebook SDK, which is not rebuilt: nothing is sent to Facebook; logins and shares answer cancelled, Graph requests answer with an error.
package com.facebook.share.model;

public class ShareHashtag {
    private final String hashtag;

    private ShareHashtag(String hashtag) {
        this.hashtag = hashtag;
    }

    public static class Builder {
        private String hashtag;

        public Builder setHashtag(String hashtag) {
            this.hashtag = hashtag;
            return this;
        }

        public ShareHashtag build() {
            return new ShareHashtag(hashtag);
        }
    }
}
