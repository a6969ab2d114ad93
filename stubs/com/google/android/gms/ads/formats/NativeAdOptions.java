// Stand-in for Google Mobile Ads (play-services-ads), which is not rebuilt: no ad is ever loaded or shown.
package com.google.android.gms.ads.formats;

public final class NativeAdOptions {
    private final boolean requestMultipleImages;

    private NativeAdOptions(boolean requestMultipleImages) {
        this.requestMultipleImages = requestMultipleImages;
    }

    public static final class Builder {
        private boolean requestMultipleImages;

        public Builder setRequestMultipleImages(boolean requestMultipleImages) {
            this.requestMultipleImages = requestMultipleImages;
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions(requestMultipleImages);
        }
    }
}
