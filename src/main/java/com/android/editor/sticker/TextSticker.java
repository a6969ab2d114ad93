/*
 * Renders a String through a StaticLayout inside a box of base width by base height, and fits the
 * font size to that box. Style setters update their field and the shared TextPaint together.
 * resizeText searches for a size, may shorten the text with an ellipsis, and rebuilds the layout
 * that draw reads. The layout field stays null until resizeText or resizeTextToBox runs, so one of
 * them must come before the first draw, and updateBounds must follow any change to the base size.
 */
package com.android.editor.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.android.editor.sticker.textutils.TextStyleProvider;

public class TextSticker extends Sticker {

  private int baseWidth;
  private int baseHeight;
  private String text;
  private String fontFamily;
  private Layout.Alignment alignment;
  private int bold = 0;
  private int italic = 0;
  private int underline = 0;
  private int textColor;
  private float lineSpacingMultiplier = 1.0f;
  private float lineSpacingExtra = 0.0f;
  private float maxTextSize;
  private float currentTextSize;
  private TextPaint textPaint;
  private StaticLayout layout;
  private Rect bounds;
  private Rect textBounds;

  public TextSticker(Context context) {
    this(context,
      context.getResources().getDimensionPixelSize(DimenResources.text_box_width),
      context.getResources().getDimensionPixelSize(DimenResources.text_box_height));
  }

  public TextSticker(Context context, int width, int height) {
    super(context);

    fontFamily = "Roboto";
    textColor = Color.BLACK;
    alignment = Layout.Alignment.ALIGN_NORMAL;
    baseWidth = width;
    baseHeight = height;
    // New text stickers start locked; Sticker only exposes this flag through isLocked.
    locked = true;
    // Lower bound of the fit search; resizeText never picks a size below this.
    currentTextSize = 1f;
    // Upper bound of the fit search: 240 multiplied by the display's scaledDensity, for example
    // 480 px at a density of 2.
    maxTextSize = toScaledPixels(240);
    matrix = new Matrix();
    textPaint = new TextPaint();
    textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
    textPaint.setTextSize(maxTextSize);
    textPaint.setTypeface(TextStyleProvider.getInstance(context).getStyledTypeface(fontFamily, bold, italic));
    bounds = new Rect(0, 0, getBaseWidth(), getBaseHeight());
    textBounds = new Rect(0, 0, getBaseWidth(), getBaseHeight());
  }

  @Override
  public void setBaseWidth(int width) {
    this.baseWidth = width;
  }

  @Override
  public void setBaseHeight(int height) {
    this.baseHeight = height;
  }

  public String getText() {
    return text;
  }

  public int getBold() {
    return this.bold;
  }

  public int getTextColor() {
    return this.textColor;
  }

  public String getFontFamily() {
    return this.fontFamily;
  }

  public int getItalic() {
    return this.italic;
  }

  public int getUnderline() {
    return this.underline;
  }

  public void resizeTextToBox() {
    int textHeight = textBounds.height();
    int width = textBounds.width();
    resizeText(width, textHeight);
  }

  /**
   * Grows the size one pixel at a time from currentTextSize until the laid-out text is at least as
   * tall as the box or maxTextSize is reached, then steps back one. Starting from 1 with a 100 px
   * box, if size 41 first reaches 100 px, the result is 40. The step back is clamped so it never
   * goes below currentTextSize.
   */
  public void resizeText(int width, int height) {
    long start = System.currentTimeMillis();
    String sizeMsg = "resizeText - width/height: " + width + " - " + height;
    final CharSequence text = getText();
    float newTextSize = currentTextSize;

    // Null or empty text, a box with no width or height, or a non-positive maximum skips the
    // search and uses the maximum size.
    if (text == null || text.length() <= 0 || height <= 0 || width <= 0 || maxTextSize <= 0) {
      newTextSize = maxTextSize;
    } else {
      int textHeight = measureTextHeight(text, width, newTextSize);
      while (textHeight < height && newTextSize < maxTextSize) {
        newTextSize = Math.min(newTextSize + 1, maxTextSize);
        textHeight = measureTextHeight(text, width, newTextSize);
      }
      newTextSize = Math.max(newTextSize - 1, currentTextSize);

      // Text is cut only when even the smallest size overflows. The line just before the one at
      // the box's bottom edge is then shortened one character at a time until it fits in the width
      // together with the ellipsis.
      if (newTextSize == currentTextSize && textHeight > height) {
        // Measures on a copy so this branch leaves the shared paint's size unchanged.
        final TextPaint textPaint = new TextPaint(this.textPaint);
        textPaint.setTextSize(newTextSize);
        final StaticLayout layout = new StaticLayout(text, textPaint, width, alignment, lineSpacingMultiplier, lineSpacingExtra, false);

        if(layout.getLineCount() > 0) {
          int lastLine = layout.getLineForVertical(height) - 1;
          if(lastLine >= 0) {
            int lineStart = layout.getLineStart(lastLine);
            int end = layout.getLineEnd(lastLine);
            float lineWidth = layout.getLineWidth(lastLine);
            float ellipseWidth = textPaint.measureText("\u2026");

            // Shorten the last visible line until it fits together with the ellipsis.
            while (width < lineWidth + ellipseWidth && end > lineStart) {
              lineWidth = textPaint.measureText(text.subSequence(lineStart, --end).toString());
            }
            // Replaces the stored text, so the part that was cut off is gone for later calls.
            setText(text.subSequence(0, end) + "\u2026");
          }
        }
      }
    }
    // measureTextHeight left the shared paint at the last probed size, which can be one step above
    // the chosen size; this line sets the chosen size back.
    textPaint.setTextSize(newTextSize);

    String msg = "resizeText take: " + (System.currentTimeMillis() - start);
    // Built from this.text, which the ellipsis branch may have just replaced.
    layout = new StaticLayout(this.text, textPaint, width, alignment, lineSpacingMultiplier, lineSpacingExtra, true);
  }

  /**
   * Changes the shared paint's text size as a side effect; resizeText relies on setting the final
   * size afterwards.
   */
  private int measureTextHeight(CharSequence source, int width, float textSize) {
    textPaint.setTextSize(textSize);
    StaticLayout layout = new StaticLayout(source, textPaint, width, alignment, lineSpacingMultiplier, lineSpacingExtra, true);
    return layout.getHeight();
  }

  private float toScaledPixels(float dp) {
    float sp = getContext().getResources().getDisplayMetrics().scaledDensity;
    return dp * sp;
  }

  public void setText(String text) {
    this.text = text;
  }

  public void setBold(int bold) {
    this.bold = bold;
    this.textPaint.setTypeface(TextStyleProvider.getInstance(context).getStyledTypeface(fontFamily, bold, italic));
  }

  public void setTextColor(int textColor) {
    this.textColor = textColor;
    this.textPaint.setColor(textColor);
  }

  public void setFontFamily(String fontFamily) {
    this.fontFamily = fontFamily;
    this.textPaint.setTypeface(TextStyleProvider.getInstance(context).getStyledTypeface(fontFamily, bold, italic));
  }

  public void setItalic(int italic) {
    this.italic = italic;
    this.textPaint.setTypeface(TextStyleProvider.getInstance(context).getStyledTypeface(fontFamily, bold, italic));
  }

  public void setTextStyle(String fontFamily, int textColor, int bold, int italic, int underline) {
    this.fontFamily = fontFamily;
    this.textColor = textColor;
    this.bold = bold;
    this.italic = italic;
    this.underline = underline;

    this.textPaint.setTypeface(TextStyleProvider.getInstance(context).getStyledTypeface(fontFamily, bold, italic));
    // setFlags replaces every flag, so anti-aliasing is set again in both cases; underline is on
    // only for the value 1.
    this.textPaint.setFlags(underline == 1 ? Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG : Paint.ANTI_ALIAS_FLAG);
    this.textPaint.setColor(textColor);
  }

  public void setUnderline(int underline) {
    this.underline = underline;
    this.textPaint.setFlags(underline == 1 ? Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG : Paint.ANTI_ALIAS_FLAG);
  }

  @Override
  public void updateBounds() {
    // The base-size setters do not touch these rects, so this call must follow them before
    // resizeTextToBox or draw.
    bounds.set(0, 0, getBaseWidth(), getBaseHeight());
    textBounds.set(0, 0, getBaseWidth(), getBaseHeight());
  }

  @Override
  public void draw(Canvas canvas) {
    canvas.save();
    canvas.concat(matrix);
    canvas.restore();

    canvas.save();
    canvas.concat(matrix);
    // Centers the layout vertically in textBounds using integer math: a 200 px box and a 120 px
    // layout put the text top at textBounds.top + 40.
    canvas.translate(textBounds.left, textBounds.top + textBounds.height() / 2 - layout.getHeight() / 2);
    layout.draw(canvas);
    canvas.restore();
  }

  @Override
  public int getBaseHeight() {
    return baseHeight;
  }

  @Override
  public int getBaseWidth() {
    return baseWidth;
  }

  @Override
  public void resetMatrix() {
    super.resetMatrix();
  }
}
