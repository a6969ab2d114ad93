/*
 * Holds one video's metadata, counters, playback flags and player log strings. Two static
 * converters move data across types: convertFeedContentToVideo builds a Video from a feed item,
 * and video2Movie builds a Film from a Video. Several getters work out a value instead of
 * returning the raw field: getCategoryId falls back to the nested category, getStartMediaUrl to
 * originalPath, getDurationMinutes parses the duration text, and the film group getters fall back
 * to 0. clone is shallow and equality uses only id, so a clone equals its source while sharing its
 * nested objects.
 */
package com.jalrolix.mocha.model.tab_video;

import android.text.TextUtils;

import app.home.model.IdFilterSource;
import app.home.model.film.Film;

import com.jalrolix.mocha.database.model.onmedia.FeedContent;

import com.jalrolix.mocha.ui.tabvideo.VideoListAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/**
 * A video or a movie episode as the video tab and the player use it. VideoApiImpl fills it from
 * the server, Film.toVideo from a movie, VideoDao stores it as Gson. The player writes the watch
 * log fields (state, time, lag, play, bandwidth, network) that VideoApiImpl.addVideoToHistory
 * sends. Two videos are the same when their ids match.
 */
public class Video implements Serializable, Cloneable, VideoListAdapter.Copyable, IdFilterSource {

    private String id;
    private String title;
    private String description;
    private String sourceName;
    private String duration;
    private String originalPath;
    private String originalPathId;
    private String link;
    private String sourceType;
    private String imagePath;
    private String image_path_small;
    private String image_path_thump;
    private String posterPath;
    private long totalLike;
    private long totalComment;
    private long totalShare;
    private long totalView;
    private boolean like;
    private boolean share;
    private int itemStatus;
    private String videoType;
    private String chapter;
    private String urlAds;
    private String urlAdsEnd;
    private String campaign;
    private int isPrivate;
    private String recommendType;
    private boolean live;
    /**
     * Null for a video outside a series; getFilmGroupIdInt and getTotalEpisodes then return 0.
     */
    private FilmGroup filmGroup;
    private Channel channel;
    /**
     * May be null; isHasListResolution reports a choice of quality only when there are at least
     * two entries.
     */
    private ArrayList<Resolution> listResolution;
    private ArrayList<AdSense> listAds;
    private int showAds;
    private String logo;
    private int logoPosition;
    private String queryRecommendation;
    private long startLiveTime;
    private long endLiveTime;
    private Category category;
    private long publishTime;
    private String lastId;
    private boolean save;
    private boolean watchLater;
    private boolean collapse;
    private boolean playing;
    private boolean pause;
    private boolean movie;
    private String imdb;
    private Map<String, String> info;
    private String categoryText;
    private String country;
    private String timeWatched;
    private boolean convertFromMovieWatched;
    private boolean decryptVideoPath5dMax;
    private String subTitleUrl;
    private int indexQuality;
    private String fromSource;
    /**
     * Kept as a float although the setter takes a double; it starts at 0, so a video never given a
     * ratio does not count as landscape.
     */
    private float aspectRatio;
    private String categoryId;
    private boolean fromOnMedia;
    private String startMediaUrl;
    /**
     * These log fields are single strings that are stored and returned whole; nothing here splits
     * or appends to them.
     */
    private String stateLog;
    private String timeLog;
    private String lagArr;
    private String playArr;
    private String bandwidthArr;
    private String networkArr;
    private String errorDes;
    private String adsInfo;
    private String surfaceName;
    private boolean codecNeedsSetOutputSurfaceWorkaround;
    private int volume;
    private boolean subtitleFilm;
    private boolean narrativeFilm;

    /**
     * The video a feed item links to; it keeps the feed's counters and channel.
     */
    public static Video convertFeedContentToVideo(FeedContent content) {
        // A null feed item gives an empty Video rather than null, so callers can use the result at
        // once; its id is null, so it equals no other video.
        Video video = new Video();
        if (content == null) return video;
        video.setId(content.getItemId());
        video.setTitle(content.getItemName());
        video.setDescription(content.getDescription());
        video.setLink(content.getLink());
        video.setImagePath(content.getImageUrl());
        video.setPosterPath(content.getPosterUrl());
        video.setOriginalPath(content.getMediaUrl());
        video.setChannel(content.getChannel());
        video.setTotalLike(content.getCountLike());
        video.setTotalComment(content.getCountComment());
        video.setTotalShare(content.getCountShare());
        video.setTotalView(content.getCountView());
        video.setPublishTime(content.getStamp());
        // A fixed 16:9 ratio is set: 16.0 / 9.0 is about 1.778 as a float, so isVideoLandscape is
        // true for every video built here.
        video.setAspectRatio(16.0 / 9.0);
        // Assigned directly because the field has no setter; isFromOnMedia reads it back.
        video.fromOnMedia = true;
        return video;
    }

    /**
     * The movie record of a movie episode, as the movie share menu takes it.
     */
    public static Film video2Movie(Video video) {
        // There is no null check, so a null video throws NullPointerException at the first getter.
        Film film = new Film();
        film.setId(video.getId());
        film.setName(video.getTitle());
        film.setDescription(video.getDescription());
        film.setLink(video.getLink());
        film.setImagePath(video.getImagePath());
        film.setPosterPath(video.getPosterPath());
        film.setChapter(video.getChapter());
        // The counts are narrowed from long to int, so values above 2147483647 wrap: 2147483648
        // becomes -2147483648.
        film.setTotalLike((int) video.getTotalLike());
        film.setTotalShare((int) video.getTotalShare());
        film.setTotalComment((int) video.getTotalComment());
        film.setViewCount((int) video.getTotalView());
        film.setLike(video.isLike());
        // Only the group id carries over, and a video without a film group leaves the film's group
        // id unset.
        if (video.getFilmGroup() != null) film.setGroupId(video.getFilmGroup().getGroupId());
        return film;
    }

    /**
     * The id the seen-videos cache keys on.
     */
    @Override
    public String getIdFilter() {
        return id;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(double aspectRatio) {
        this.aspectRatio = (float) aspectRatio;
    }

    public boolean isVideoLandscape() {
        // The test is strictly greater than 1, so a square 1.0 and the default 0 are not
        // landscape, while 16:9 (about 1.778) is.
        return aspectRatio > 1f;
    }

    public String getCategoryId() {
        // A non-empty categoryId wins; when it is null or empty, the nested category's id is used;
        // with neither, the empty or null categoryId itself is returned.
        if (TextUtils.isEmpty(categoryId) && category != null) return category.getId();
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getChannelName() {
        // Gives "" rather than null when there is no channel, but a channel whose name is null
        // still yields null.
        return channel != null ? channel.getName() : "";
    }

    public int getFilmGroupIdInt() {
        try {
            // "42" gives 42; a non-numeric id such as "abc", or a null id, makes Integer.parseInt
            // throw NumberFormatException, which yields 0.
            return filmGroup != null ? Integer.parseInt(filmGroup.getGroupId()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public long getTotalEpisodes() {
        return filmGroup != null ? filmGroup.getTotalEpisodes() : 0;
    }

    /**
     * The duration text is either plain seconds or a "h:mm:ss" / "mm:ss" clock.
     */
    public int getDurationMinutes() {
        if (TextUtils.isEmpty(duration)) return 0;
        try {
            int seconds = 0;
            // Each colon-separated part multiplies the running total by 60 before adding, but only
            // when the text has a colon. "125" gives 125 s, so 2 minutes; "05:30" gives 330 s, so
            // 5; "1:02:03" goes 1, then 62, then 3723 s, so 62 minutes.
            for (String part : duration.trim().split(":")) {
                seconds = (duration.contains(":") ? seconds * 60 : seconds) + Integer.parseInt(part.trim());
            }
            // Integer division drops the remaining seconds, so 119 s gives 1 minute.
            return seconds / 60;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean isHasListResolution() {
        // True only with two or more entries; a null list, an empty list or a single resolution
        // all give false.
        return listResolution != null && listResolution.size() > 1;
    }

    public boolean isFromOnMedia() {
        return fromOnMedia;
    }

    public boolean isSubtitleFilm() {
        return subtitleFilm;
    }

    public boolean isNarrativeFilm() {
        return narrativeFilm;
    }

    public String getStartMediaUrl() {
        // A null or empty startMediaUrl falls back to originalPath, so setting "" brings the
        // fallback back.
        return TextUtils.isEmpty(startMediaUrl) ? originalPath : startMediaUrl;
    }

    public void setStartMediaUrl(String startMediaUrl) {
        this.startMediaUrl = startMediaUrl;
    }

    public String getStateLog() {
        return stateLog;
    }

    public void setStateLog(String stateLog) {
        this.stateLog = stateLog;
    }

    public String getTimeLog() {
        return timeLog;
    }

    public void setTimeLog(String timeLog) {
        this.timeLog = timeLog;
    }

    public String getLagArr() {
        return lagArr;
    }

    public String getPlayArr() {
        return playArr;
    }

    public String getBandwidthArr() {
        return bandwidthArr;
    }

    public String getNetworkArr() {
        return networkArr;
    }

    public String getErrorDes() {
        return errorDes;
    }

    public void setErrorDes(String errorDes) {
        this.errorDes = errorDes;
    }

    public String getAdsInfo() {
        return adsInfo;
    }

    public String getSurfaceName() {
        return surfaceName;
    }

    public void setSurfaceName(String surfaceName) {
        this.surfaceName = surfaceName;
    }

    public boolean isCodecNeedsSetOutputSurfaceWorkaround() {
        return codecNeedsSetOutputSurfaceWorkaround;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public void setOriginalPathId(String originalPathId) {
        this.originalPathId = originalPathId;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImage_path_small() {
        return image_path_small;
    }

    public void setImage_path_small(String image_path_small) {
        this.image_path_small = image_path_small;
    }

    public void setImage_path_thump(String image_path_thump) {
        this.image_path_thump = image_path_thump;
    }

    public String getPosterPath() {
        return posterPath;
    }

    public void setPosterPath(String posterPath) {
        this.posterPath = posterPath;
    }

    public long getTotalLike() {
        return totalLike;
    }

    public void setTotalLike(long totalLike) {
        this.totalLike = totalLike;
    }

    public long getTotalComment() {
        return totalComment;
    }

    public void setTotalComment(long totalComment) {
        this.totalComment = totalComment;
    }

    public long getTotalShare() {
        return totalShare;
    }

    public void setTotalShare(long totalShare) {
        this.totalShare = totalShare;
    }

    public long getTotalView() {
        return totalView;
    }

    public void setTotalView(long totalView) {
        this.totalView = totalView;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public boolean isShare() {
        return share;
    }

    public void setShare(boolean share) {
        this.share = share;
    }

    public void setItemStatus(int itemStatus) {
        this.itemStatus = itemStatus;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public String getChapter() {
        return chapter;
    }

    public void setChapter(String chapter) {
        this.chapter = chapter;
    }

    public String getUrlAds() {
        return urlAds;
    }

    public void setUrlAds(String urlAds) {
        this.urlAds = urlAds;
    }

    public String getUrlAdsEnd() {
        return urlAdsEnd;
    }

    public void setUrlAdsEnd(String urlAdsEnd) {
        this.urlAdsEnd = urlAdsEnd;
    }

    public String getCampaign() {
        return campaign;
    }

    public void setCampaign(String campaign) {
        this.campaign = campaign;
    }

    public int getIsPrivate() {
        return isPrivate;
    }

    public void setIsPrivate(int isPrivate) {
        this.isPrivate = isPrivate;
    }

    public String getRecommendType() {
        return recommendType;
    }

    public void setRecommendType(String recommendType) {
        this.recommendType = recommendType;
    }

    public boolean isLive() {
        return live;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public FilmGroup getFilmGroup() {
        return filmGroup;
    }

    public void setFilmGroup(FilmGroup filmGroup) {
        this.filmGroup = filmGroup;
    }

    public Channel getChannel() {
        return channel;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    public ArrayList<Resolution> getListResolution() {
        return listResolution;
    }

    public void setListResolution(ArrayList<Resolution> listResolution) {
        this.listResolution = listResolution;
    }

    public void setListAds(ArrayList<AdSense> listAds) {
        this.listAds = listAds;
    }

    public void setShowAds(int showAds) {
        this.showAds = showAds;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setLogoPosition(int logoPosition) {
        this.logoPosition = logoPosition;
    }

    public String getQueryRecommendation() {
        return queryRecommendation;
    }

    public void setQueryRecommendation(String queryRecommendation) {
        this.queryRecommendation = queryRecommendation;
    }

    public void setStartLiveTime(long startLiveTime) {
        this.startLiveTime = startLiveTime;
    }

    public void setEndLiveTime(long endLiveTime) {
        this.endLiveTime = endLiveTime;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public String getLastId() {
        return lastId;
    }

    public void setLastId(String lastId) {
        this.lastId = lastId;
    }

    public boolean isSave() {
        return save;
    }

    public void setSave(boolean save) {
        this.save = save;
    }

    public boolean isWatchLater() {
        return watchLater;
    }

    public void setWatchLater(boolean watchLater) {
        this.watchLater = watchLater;
    }

    public boolean isCollapse() {
        return collapse;
    }

    public void setCollapse(boolean collapse) {
        this.collapse = collapse;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public void setPause(boolean pause) {
        this.pause = pause;
    }

    public boolean isMovie() {
        return movie;
    }

    public void setMovie(boolean movie) {
        this.movie = movie;
    }

    public String getImdb() {
        return imdb;
    }

    public void setImdb(String imdb) {
        this.imdb = imdb;
    }

    public void setInfo(Map<String, String> info) {
        this.info = info;
    }

    public void setCategoryText(String categoryText) {
        this.categoryText = categoryText;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setTimeWatched(String timeWatched) {
        this.timeWatched = timeWatched;
    }

    public void setConvertFromMovieWatched(boolean convertFromMovieWatched) {
        this.convertFromMovieWatched = convertFromMovieWatched;
    }

    public void setDecryptVideoPath5dMax(boolean decryptVideoPath5dMax) {
        this.decryptVideoPath5dMax = decryptVideoPath5dMax;
    }

    public String getSubTitleUrl() {
        return subTitleUrl;
    }

    public void setSubTitleUrl(String subTitleUrl) {
        this.subTitleUrl = subTitleUrl;
    }

    public int getIndexQuality() {
        return indexQuality;
    }

    public void setIndexQuality(int indexQuality) {
        this.indexQuality = indexQuality;
    }

    public String getFromSource() {
        return fromSource;
    }

    public void setFromSource(String fromSource) {
        this.fromSource = fromSource;
    }
    /**
     * A shallow copy: lists and nested objects are shared with this video.
     */
    @Override
    public Video clone() {
        // Video implements Cloneable, so super.clone never throws. The clone keeps the same id, so
        // it equals this video and hashes the same. Replacing a list on the clone through a setter
        // leaves the original alone, but changing the contents of a shared list affects both.
        try {
            return (Video) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Video)) return false;
        // A null id never matches, so a video without an id equals only itself, and two id-less
        // videos are unequal even though both hash to 0; because of instanceof, subclass instances
        // with the same id count as equal.
        return id != null && TextUtils.equals(id, ((Video) o).id);
    }

    @Override
    public int hashCode() {
        // Kept consistent with equals: the same id gives the same hash, and a null id gives 0.
        return id != null ? id.hashCode() : 0;
    }
}
