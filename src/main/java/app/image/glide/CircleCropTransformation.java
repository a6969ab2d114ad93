/*
 * A Glide bitmap transformation that cuts the largest centered square out of the source and paints
 * it as an anti-aliased circle on a pooled ARGB_8888 bitmap of that side, ignoring the requested
 * output size.
 */
package app.image.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class CircleCropTransformation extends BitmapTransformation {
    /**
     * The context argument is not stored or used.
     */
    public CircleCropTransformation(Context context) {
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return circleCrop(pool, toTransform);
    }

    private static Bitmap circleCrop(BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        // Example: a 300x200 source gives diameter 200, x = 50 and y = 0, so the middle 200x200
        // square is kept.
        final int diameter = Math.min(source.getWidth(), source.getHeight());
        final int x = (source.getWidth() - diameter) / 2;
        final int y = (source.getHeight() - diameter) / 2;

        final Bitmap toTransform = Bitmap.createBitmap(source, x, y, diameter, diameter);
        final Bitmap result = pool.get(diameter, diameter, Bitmap.Config.ARGB_8888);

        final Canvas canvas = new Canvas(result);
        final Paint paint = new Paint();
        // With CLAMP, the square shader sits at the canvas origin, so a circle centered at
        // (radius, radius) covers it exactly.
        paint.setShader(new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        final float radius = diameter / 2f;
        canvas.drawCircle(radius, radius, radius, paint);

        return result;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Every instance writes the same constant key, so all circle crops share Glide's disk
        // cache entries whatever constructor argument was passed.
        messageDigest.update("app.image.glide.CircleCropTransformation".getBytes(Key.CHARSET));
    }
}
