/*
 * Describes one element placed on a page. A text element uses font, style flags, content and
 * color, and an image element uses a path; both carry a position, size and rotation as floats.
 * Gson fills the fields after the no-argument constructor runs. So type defaults to "text" and
 * fontName to "Roboto-Regular" when the JSON leaves them out. Bold, italic and underline are ints,
 * kept in the form the JSON sends them.
 */
package com.jalrolix.mocha.database.model.memorytemplate;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ObjectInfo implements Serializable {

    /**
     * Defaults to "text", so an entry with no type key reads as text to any code that checks this
     * field.
     */
    @SerializedName("type")
    private String type = "text";

    @SerializedName("img")
    private String image;

    /**
     * Default used when the JSON has no font_name key; setFontName can replace it, including with
     * null.
     */
    @SerializedName("font_name")
    private String fontName = "Roboto-Regular";

    @SerializedName("italic")
    private int italic;

    @SerializedName("underline")
    private int underline;

    @SerializedName("content")
    private String content;

    @SerializedName("bold")
    private int bold;

    @SerializedName("text_color")
    private String textColor;

    @SerializedName("x")
    private float x;

    @SerializedName("y")
    private float y;

    @SerializedName("width")
    private float width;

    @SerializedName("height")
    private float height;

    @SerializedName("rotation")
    private float rotation;

    public ObjectInfo() {
        //NO CODE HERE
    }

    public float getHeight() {
        return height;
    }

    public String getImage() {
        return image;
    }

    public float getRotation() {
        return rotation;
    }

    /**
     * A missing content is replaced by "" and stored, so callers get an empty string instead of
     * null.
     */
    public String getContent() {
        if (content == null) {
            content = "";
        }
        return content;
    }

    public int getBold() {
        return bold;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getFontName() {
        return fontName;
    }

    public int getItalic() {
        return italic;
    }

    public int getUnderline() {
        return underline;
    }

    public String getType() {
        return type;
    }

    public float getWidth() {
        return width;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setBold(int bold) {
        this.bold = bold;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public void setItalic(int italic) {
        this.italic = italic;
    }

    public void setUnderline(int underline) {
        this.underline = underline;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setPosition(int position) {
        // Intentionally does nothing.
    }
}
