/*
 * Holds a video channel's identity, display texts, follow state and counts.
 * convertFromChannelOnMedia builds an independent copy field by field, while clone relies on
 * Object.clone. equals and hashCode look only at id, so a copy made either way matches its source
 * in lists and sets. Several int fields act as flags, and hasFilmGroup turns one of them into a
 * boolean.
 */
package com.jalrolix.mocha.model.tab_video;

import android.text.TextUtils;

import com.jalrolix.mocha.ui.tabvideo.VideoListAdapter;

import java.io.Serializable;

/**
 * A video channel: the tab-video parsers fill it from the server, and feeds carry it inside
 * FeedContent. Two channels are the same when their ids match.
 */
public class Channel implements Serializable, Cloneable, VideoListAdapter.Copyable {

    /**
     * A single constant whose VALUE is 0; no code in this class converts between the typeChannel
     * int and this enum.
     */
    public enum TypeChanel {
        TYPE_DEFAULT(0);

        public final int VALUE;

        TypeChanel(int value) {
            VALUE = value;
        }
    }

    private String id;
    private String name;
    private String url;
    private String urlImage;
    private String urlImageCover;
    private String description;
    private boolean follow;
    private boolean myChannel;
    private boolean haveNewVideo;
    private String packageAndroid;
    private int numFollow;
    private int numVideo;
    private int typeChannel;
    /**
     * isOfficial and hasFilmGroup are stored as ints; hasFilmGroup() reads only the value 1 as
     * true.
     */
    private int isOfficial;
    private int hasFilmGroup;
    private long lastPublishVideo;
    private String textTotalPoint;
    private String createdDate;

    /**
     * Copies the channel a feed item carries into a new tab-video channel; null stays null.
     */
    public static Channel convertFromChannelOnMedia(Channel source) {
        // Each field is assigned from the source, so a field added to the class has to be added
        // here too or it is lost in the copy. The result equals the source by id but is a separate
        // object, so a setter called on one leaves the other unchanged.
        if (source == null) return null;
        Channel channel = new Channel();
        channel.id = source.id;
        channel.name = source.name;
        channel.url = source.url;
        channel.urlImage = source.urlImage;
        channel.urlImageCover = source.urlImageCover;
        channel.description = source.description;
        channel.follow = source.follow;
        channel.myChannel = source.myChannel;
        channel.haveNewVideo = source.haveNewVideo;
        channel.packageAndroid = source.packageAndroid;
        channel.numFollow = source.numFollow;
        channel.numVideo = source.numVideo;
        channel.typeChannel = source.typeChannel;
        channel.isOfficial = source.isOfficial;
        channel.hasFilmGroup = source.hasFilmGroup;
        channel.lastPublishVideo = source.lastPublishVideo;
        channel.textTotalPoint = source.textTotalPoint;
        channel.createdDate = source.createdDate;
        return channel;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrlImage() {
        return urlImage;
    }

    public void setUrlImage(String urlImage) {
        this.urlImage = urlImage;
    }

    /**
     * Reads the same urlImage field as getUrlImage, so the avatar and image url can never differ.
     */
    public String getAvatarUrl() {
        return urlImage;
    }

    public String getUrlImageCover() {
        return urlImageCover;
    }

    public void setUrlImageCover(String urlImageCover) {
        this.urlImageCover = urlImageCover;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public boolean isMyChannel() {
        return myChannel;
    }

    public void setMyChannel(boolean myChannel) {
        this.myChannel = myChannel;
    }

    public boolean isHaveNewVideo() {
        return haveNewVideo;
    }

    public void setHaveNewVideo(boolean haveNewVideo) {
        this.haveNewVideo = haveNewVideo;
    }

    public String getPackageAndroid() {
        return packageAndroid;
    }

    public void setPackageAndroid(String packageAndroid) {
        this.packageAndroid = packageAndroid;
    }

    public int getNumFollow() {
        return numFollow;
    }

    public void setNumFollow(int numFollow) {
        this.numFollow = numFollow;
    }

    public int getNumVideo() {
        return numVideo;
    }

    public void setNumVideo(int numVideo) {
        this.numVideo = numVideo;
    }

    public void setTypeChannel(int typeChannel) {
        this.typeChannel = typeChannel;
    }

    public void setIsOfficial(int isOfficial) {
        this.isOfficial = isOfficial;
    }

    /**
     * Any value other than exactly 1, such as 0 or 2, returns false.
     */
    public boolean hasFilmGroup() {
        return hasFilmGroup == 1;
    }

    public void setHasFilmGroup(int hasFilmGroup) {
        this.hasFilmGroup = hasFilmGroup;
    }

    public long getLastPublishVideo() {
        return lastPublishVideo;
    }

    public void setLastPublishVideo(long lastPublishVideo) {
        this.lastPublishVideo = lastPublishVideo;
    }

    public String getTextTotalPoint() {
        return textTotalPoint;
    }

    public void setTextTotalPoint(String textTotalPoint) {
        this.textTotalPoint = textTotalPoint;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    /**
     * A shallow copy: lists and nested objects are shared with this channel.
     */
    @Override
    public Channel clone() {
        try {
            // Channel implements Cloneable, so super.clone never throws here; the AssertionError
            // only turns the checked exception into an unchecked one.
            return (Channel) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Channel)) return false;
        // A null id never matches, so a channel without an id equals only itself, and two id-less
        // channels are unequal even though both hash to 0; because of instanceof, a subclass
        // instance with the same id also counts as equal.
        return id != null && TextUtils.equals(id, ((Channel) o).id);
    }

    @Override
    public int hashCode() {
        // Kept consistent with equals: equal ids give equal hashes, and a null id gives 0.
        return id != null ? id.hashCode() : 0;
    }
}
