/*
 * Clears a square bitmap, clips it to a circle and picks 1 to 4 cells. The count is the smallest
 * of the image count, the member count and 4. Each cell is filled with one image, scaled from a
 * source rectangle that centerCrop computes to match the cell's aspect ratio.
 */
package com.jalrolix.mocha.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;

/**
 * Builds a group's round avatar from its members' pictures: one fills the circle, two share it in
 * halves, three or more fill its quarters, split by a gap.
 */
public class GroupAvatarHelper {

    /**
     * Draws into the given bitmap when it is of the right size, or into a new one.
     */
    public static Bitmap createGroupAvatar(Bitmap reuse, int size, ArrayList<Bitmap> images, int memberCount, float gapRatio) {
        // Returns null for a non-positive size or when no images are given.
        if (size <= 0 || images == null || images.isEmpty()) return null;
        // The given bitmap is reused only if it is mutable and exactly size by size, because a
        // Canvas can draw only into a mutable bitmap.
        Bitmap result = reuse != null && reuse.getWidth() == size && reuse.getHeight() == size && reuse.isMutable()
                ? reuse : Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // Clears the old pixels so that a reused bitmap does not show through the gaps or through
        // cells with no image.
        canvas.drawColor(0, android.graphics.PorterDuff.Mode.CLEAR);
        Path circle = new Path();
        circle.addCircle(size / 2f, size / 2f, size / 2f, Path.Direction.CW);
        canvas.clipPath(circle);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // For example, 6 images with memberCount 2 give 2 cells, and a memberCount of 0 or less
        // counts as 1.
        int count = Math.min(Math.min(images.size(), Math.max(memberCount, 1)), 4);
        // The gap is a quarter of size*gapRatio on each side of the centre line. With size 100 and
        // ratio 0.08 it is 2, so cells end at 48 and start at 52.
        float gap = size * gapRatio / 4;
        float half = size / 2f;
        RectF[] cells;
        if (count == 1) {
            cells = new RectF[]{new RectF(0, 0, size, size)};
        } else if (count == 2) {
            cells = new RectF[]{new RectF(0, 0, half - gap, size), new RectF(half + gap, 0, size, size)};
        } else if (count == 3) {
            cells = new RectF[]{new RectF(0, 0, half - gap, size), new RectF(half + gap, 0, size, half - gap),
                    new RectF(half + gap, half + gap, size, size)};
        } else {
            cells = new RectF[]{new RectF(0, 0, half - gap, half - gap), new RectF(half + gap, 0, size, half - gap),
                    new RectF(0, half + gap, half - gap, size), new RectF(half + gap, half + gap, size, size)};
        }
        for (int i = 0; i < cells.length; i++) {
            Bitmap image = images.get(i);
            // A null image leaves its cell transparent.
            if (image == null) continue;
            canvas.drawBitmap(image, centerCrop(image, cells[i]), cells[i], paint);
        }
        return result;
    }

    private static Rect centerCrop(Bitmap image, RectF cell) {
        float cellRatio = cell.width() / cell.height();
        int w = image.getWidth();
        int h = image.getHeight();
        // When the image is wider than the cell, its width is cropped. A 200x100 image in a 48x100
        // cell has ratio 0.48, so cropW is 48 and left is 76, taking columns 76..124.
        if ((float) w / h > cellRatio) {
            int cropW = Math.round(h * cellRatio);
            int left = (w - cropW) / 2;
            return new Rect(left, 0, left + cropW, h);
        }
        // Otherwise the height is cropped around the centre in the same way.
        int cropH = Math.round(w / cellRatio);
        int top = (h - cropH) / 2;
        return new Rect(0, top, w, top + cropH);
    }
}
