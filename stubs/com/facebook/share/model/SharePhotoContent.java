// Stand-in for the Facebook SDK, which is not rebuilt: nothing is sent to Facebook; logins and shares answer cancelled, Graph requests answer with an error.
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

public final class SharePhotoContent extends ShareContent {
    private final List<SharePhoto> photos;

    private SharePhotoContent(Builder builder) {
        super(builder.shareHashtag);
        this.photos = new ArrayList<>(builder.photos);
    }

    public static final class Builder {
        private final List<SharePhoto> photos = new ArrayList<>();
        private ShareHashtag shareHashtag;

        public Builder addPhoto(SharePhoto photo) {
            if (photo != null) photos.add(photo);
            return this;
        }

        public Builder setPhotos(List<SharePhoto> photos) {
            this.photos.clear();
            if (photos != null) {
                for (SharePhoto photo : photos) addPhoto(photo);
            }
            return this;
        }

        public Builder setShareHashtag(ShareHashtag shareHashtag) {
            this.shareHashtag = shareHashtag;
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent(this);
        }
    }
}
