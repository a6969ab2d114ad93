package com.jalrolix.mocha.helper;

import android.graphics.Bitmap;

public class ImageSettings {

    public static class Decode {
        /** Resized photos keep full colour. */
        public static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;
    }
}
