/*
 * Shows the signed-in account's user name and a square QR code that encodes a fixed profile URL
 * prefix followed by the account's JID number. onCreate must inflate the layout before any
 * findViewById call. encode then renders the code as a bitmap two thirds of the screen width on
 * each side. If encoding fails it returns null, and the image view keeps whatever the layout gives
 * it.
 */
package com.jalrolix.mocha.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lumitel.superapp.R;

import app.util.Logger;

import com.jalrolix.mocha.app.ApplicationController;

/**
 * Shows the user's own QR code: a link to their profile that another user's scanner opens.
 */
public class MyQRCodeActivity extends BaseSlidingFragmentActivity {
    private static final String TAG = MyQRCodeActivity.class.getSimpleName();
    private static final String PROFILE_LINK = "https://app.example/user/";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_qr_code);
        applyStatusBarTheme(true);
        ApplicationController app = (ApplicationController) getApplication();
        findViewById(R.id.ab_back_btn).setOnClickListener(v -> onBackPressed());
        ((TextView) findViewById(R.id.tvMyQrName)).setText(app.getAccountBusinessSafe().getUserName());
        ImageView qrView = findViewById(R.id.ivMyQrCode);
        // The side is two thirds of the screen width in pixels, using integer division: a
        // 1080-pixel-wide screen gives 1080 * 2 / 3 = 720, so the bitmap is 720 by 720.
        int size = getResources().getDisplayMetrics().widthPixels * 2 / 3;
        Bitmap qr = encode(PROFILE_LINK + app.getAccountBusinessSafe().getJidNumber(), size);
        if (qr != null) qrView.setImageBitmap(qr);
        onStringSignal(TAG);
    }

    private static Bitmap encode(String content, int size) {
        try {
            // Width and height are both size, so the loops below read a size-by-size area of the
            // matrix, one cell per pixel.
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    // Index y * size + x lays the rows out one after another, which is the
                    // row-major order createBitmap reads with a row stride equal to the width.
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
        } catch (WriterException | IllegalArgumentException e) {
            // Both a writer failure and an illegal argument are logged here and turned into null,
            // which onCreate checks before setting the image.
            Logger.error(TAG, "encode", e);
            return null;
        }
    }
}
