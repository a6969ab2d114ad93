/*
 * Base type for items placed on an editing canvas. Subclasses supply an unscaled base size and the
 * drawing, and this class turns the shared Matrix into mapped corners, a center, a rotation and
 * hit tests. The matrix field is not created here, so a subclass must assign it before
 * getRotation, getMappedCorners, mapPoints or contains is called. The width, height and angle
 * fields are stored apart from the matrix and never change it.
 */
package com.android.editor.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.android.editor.sticker.utils.ColorUtils;

public abstract class Sticker {
  public abstract void setBaseWidth(int baseWidth);
  public abstract void setBaseHeight(int baseHeight);
  public abstract int getBaseWidth();
  public abstract int getBaseHeight();
  public abstract void draw(Canvas canvas);
  public abstract void updateBounds();

  protected Context context;
  protected Matrix matrix;
  protected boolean flipX;
  protected boolean flipY;
  protected boolean locked = false;
  private int width;
  private int height;
  private float angle = 0;
  /**
   * Scratch array shared by extractRotation and getMatrixValue. Each call overwrites all nine
   * values, so a result must be read before the next matrix query.
   */
  private float[] tmpValues = new float[9];

  public Sticker(Context context) {
    this.context = context;
  }

  public void setAngle(float angle) {
    this.angle = angle;
  }

  public void setSize(int width, int height) {
    this.width = width;
    this.height = height;
  }

  /**
   * Both the mapped corners and the query point are rotated back by the current rotation. This
   * makes the box axis-aligned, so a plain bounding-rectangle test is exact; for a sticker at 30
   * degrees, both are turned by -30 degrees before the test.
   */
  public boolean contains(float x, float y) {
    Matrix rotationMatrix = new Matrix();
    rotationMatrix.setRotate(-getRotation());

    float[] tmpPoints = new float[8];
    float[] localPoint = new float[2];

    rotationMatrix.mapPoints(tmpPoints, getMappedCorners());
    rotationMatrix.mapPoints(localPoint, new float[] {x, y});

    return ColorUtils.getBoundingRect(tmpPoints).contains(localPoint[0], localPoint[1]);
  }

  /**
   * Returns four x,y pairs, which unflipped are top-left, top-right, bottom-left and bottom-right.
   * A flip swaps the coordinates: with a base of 100x50 and only flipX set, the result is {100,0,
   * 0,0, 100,50, 0,50}.
   */
  public float[] getLocalCorners() {
    if (flipX) {
      if (flipY) return new float[] {getBaseWidth(), getBaseHeight(), 0, getBaseHeight(), getBaseWidth(), 0, 0, 0};
      else return new float[] {getBaseWidth(), 0, 0, 0, getBaseWidth(), getBaseHeight(), 0, getBaseHeight()};
    }
    if (flipY) return new float[] {0, getBaseHeight(), getBaseWidth(), getBaseHeight(), 0, 0, getBaseWidth(), 0};

    return new float[] {0, 0, getBaseWidth(), 0, 0, getBaseHeight(), getBaseWidth(), getBaseHeight()};
  }

  public PointF getCenter() {
    // Uses integer division, so a base width of 101 gives a center x of 50.
    return new PointF(getBaseWidth() / 2, getBaseHeight() / 2);
  }

  public Context getContext() {
    return context;
  }

  public float getRotation() {
    return extractRotation(matrix);
  }

  private float extractRotation(@NonNull Matrix matrix) {
    float[] values = tmpValues;
    matrix.getValues(values);
    float x = values[Matrix.MSCALE_X];
    float y = values[Matrix.MSKEW_X];
    // For a rotation t with uniform scale s, MSCALE_X is s·cos t and MSKEW_X is -s·sin t, so
    // negating atan2 recovers t in degrees. At 90 degrees the values are 0 and -s, atan2 gives
    // -90, and the result is 90.
    return (float) -(Math.atan2(y, x) * (180 / Math.PI));
  }

  private float getMatrixValue(@NonNull Matrix matrix, @IntRange(from = 0, to = 9) int valueIndex) {
    float[] values = tmpValues;
    matrix.getValues(values);
    return values[valueIndex];
  }
  
  public double getRotationRadians() {
    // Reads the same two entries as extractRotation and returns the angle in radians instead of
    // degrees.
    return -Math.atan2(getMatrixValue(matrix, Matrix.MSKEW_X), getMatrixValue(matrix, Matrix.MSCALE_X));
  }

  public float[] getMappedCorners() {
    float[] dst = new float[8];
    matrix.mapPoints(dst, getLocalCorners());
    return dst;
  }

  public PointF getMappedCenter() {
    final PointF localCenter = getCenter();
    final float[] dst = mapPoints(new float[] {localCenter.x, localCenter.y});
    return new PointF(dst[0], dst[1]);
  }

  public float[] mapPoints(float[] src) {
    final float[] dst = new float[src.length];
    matrix.mapPoints(dst, src);
    return dst;
  }

  public void onFlipHorizontal(int orientation) {
  }

  public void onFlipVertical(int orientation) {
  }

  public void resetMatrix() {
    matrix.reset();
  }

  public Matrix getMatrix() {
    return matrix;
  }

  public float getAngle() {
    return angle;
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  public boolean isLocked() {
    return locked;
  }
}
