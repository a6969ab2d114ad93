package com.jalrolix.mocha.helper;

import android.graphics.Bitmap;

public class ImageConstants {

    public static class Bitmaps {
        /** Avatars are drawn with transparency. */
        public static final Bitmap.Config CONFIG = Bitmap.Config.ARGB_8888;
    }
}
