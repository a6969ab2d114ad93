// Stand-in for the Facebook SDK, which is not rebuilt: nothing is sent to Facebook; logins and shares answer cancelled, Graph requests answer with an error.
package com.facebook.share.model;

import android.graphics.Bitmap;

public final class SharePhoto {
    private final Bitmap bitmap;

    private SharePhoto(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static final class Builder {
        private Bitmap bitmap;

        public Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public SharePhoto build() {
            return new SharePhoto(bitmap);
        }
    }
}
