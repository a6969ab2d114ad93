/*
 * Describes one media item and whether the user has picked it. It holds an image path plus
 * optional video details such as file size, duration, content URI, creation time and thumbnail.
 * Instances sort newest first by creation time, and equality is object identity.
 */
package com.jalrolix.mocha.helper.image;

import java.io.Serializable;

public class ImageInfo implements Comparable<ImageInfo>, Serializable {
    private String imagePath, thumbnailPath;
    private boolean selected;
    private long fileSize, dateCreate;
    private int durationInSecond, mediaType;
    private String videoContentUri;
    /**
     * True only when the six-argument constructor built the item, since that constructor fills
     * every detail field and no setter changes this flag.
     */
    private boolean hasDetails;
    private int selectedIndex = -1;
    private String resolution;

    /**
     * Sets the fields to their defaults explicitly; the other constructors leave the same defaults
     * apart from the fields they assign.
     */
    public ImageInfo() {
        selected = false;
        fileSize = 0;
        durationInSecond = 0;
        dateCreate = 0;
        hasDetails = false;
    }

    /**
     * Only the path is set. Size, duration and creation time stay 0, hasDetails stays false, and
     * selectedIndex stays -1.
     */
    public ImageInfo(String imagePath) {
        this.imagePath = imagePath;
    }

    public ImageInfo(String imagePath, String videoContentURI) {
        this.imagePath = imagePath;
        this.videoContentUri = videoContentURI;
    }

    /**
     * dateCreate is the only field compareTo reads, so this form is enough for items that are only
     * sorted.
     */
    public ImageInfo(String imagePath, long dateCreate) {
        this.imagePath = imagePath;
        this.dateCreate = dateCreate;
    }

    public ImageInfo(String imagePath, long fileSize, int durationInSecond,
                     String videoContentURI, long dateCreate, String thumbnailPath) {
        this.imagePath = imagePath;
        this.fileSize = fileSize;
        this.durationInSecond = durationInSecond;
        this.videoContentUri = videoContentURI;
        this.dateCreate = dateCreate;
        this.thumbnailPath = thumbnailPath;
        this.hasDetails = true;
    }

    /**
     * The value is in seconds, as stored by setDuration and the detailed constructor.
     */
    public int getDuration() {
        return durationInSecond;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getImagePath() {
        return this.imagePath;
    }

    public int getMediaType() {
        return mediaType;
    }

    /**
     * Delegates to Object, so two items with the same path are unequal unless they are the same
     * object; hashCode follows the same identity rule.
     */
    @Override
    public boolean equals(Object arg0) {
        return super.equals(arg0);
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public String getVideoContentUri() {
        return videoContentUri;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean hasDetails() {
        return hasDetails;
    }

    public void setDuration(int duration) {
        this.durationInSecond = duration;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    /**
     * The order in which the user picked this item, or -1 when it is not picked.
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * The resolution the user chose for a picked video.
     */
    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {
        // mediaType, thumbnailPath, selectedIndex, resolution and hasDetails are left out of this
        // text.
        return "ImageInfo{" +
                "imagePath='" + imagePath + '\'' +
                ", selected=" + selected +
                ", fileSize=" + fileSize +
                ", durationInSecond=" + durationInSecond +
                ", videoContentURI='" + videoContentUri + '\'' +
                ", dateCreate=" + dateCreate +
                '}';
    }

    @Override
    public int compareTo(ImageInfo another) {
        // The other item's date is compared with this one's, which reverses the natural order so
        // larger dateCreate values sort first. For this=200 and another=100,
        // Long.valueOf(100).compareTo(200) gives -1, so this item comes first.
        return Long.valueOf(another.dateCreate).compareTo(dateCreate);
    }

}
