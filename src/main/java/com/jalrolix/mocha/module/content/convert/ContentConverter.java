/*
 * Static converters that copy fields from a home-tab Content into the model types other screens
 * use (channel, film, music, news, gallery article and video), plus a JSON string that describes
 * an item. Each method reads only its argument and builds a new object, so no state is shared and
 * the calls can be made in any order. Fields that a method does not copy stay at the defaults of
 * the target type. Because the class extends KeengModelConverter, the inherited static helpers can
 * also be reached through this class.
 */
package com.jalrolix.mocha.module.content.convert;

import android.text.TextUtils;

import api.callback.ConfigService;

import app.home.model.film.Film;

import com.jalrolix.mocha.model.tab_video.Channel;
import com.jalrolix.mocha.model.tab_video.Video;
import com.jalrolix.mocha.module.tabhome.model.Content;
import com.jalrolix.mocha.module.newsdetail.model.NewsItem;
import com.jalrolix.mocha.module.keeng.model.AllModel;
import com.jalrolix.mocha.module.keeng.utils.KeengModelConverter;
import com.jalrolix.mocha.module.keeng.utils.TimeUtils;
import com.jalrolix.mocha.module.tiin.model.TiinArticle;

import org.json.JSONObject;

public class ContentConverter extends KeengModelConverter {

    //get Channel
    public static Channel toChannel(Content content) {
        // Only the id, name and URL are copied; every other Channel field keeps the value set by
        // its constructor.
        Channel channel = new Channel();
        channel.setId(content.getContentId());
        channel.setName(content.getName());
        channel.setUrl(content.getUrl());
        return channel;
    }

    //get value: tab_type, content_type, content_id, position, link
    public static String toJsonString(Content contentItem, ConfigService.ContentType contentType) {
        // The tab_type is fixed to the home tab, and the caller supplies only the content type.
        // The "position" key takes the item's display type, not a list index. Any exception while
        // building the JSON is printed and turns into an empty string, so callers must treat "" as
        // a failed conversion rather than expect an exception.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("tab_type", ConfigService.TabType.TAB_HOME.VALUE);
            jsonObject.put("content_type", contentType.VALUE);
            jsonObject.put("content_id", contentItem.getContentId());
            jsonObject.put("position", contentItem.getDisplayType());
            jsonObject.put("link", contentItem.getUrl());
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static Film toContentItem(Content content) {
        // The single content image fills both the poster path and the image path of the Film.
        Film contentItem = new Film();
        contentItem.setId(content.getContentId());
        contentItem.setName(content.getName());
        contentItem.setLink(content.getUrl());
        contentItem.setPosterPath(content.getImage());
        contentItem.setImagePath(content.getImage());
        return contentItem;
    }

    public static AllModel toAllModel(Content content) {
        // The long form of the content id and the int form of the item type are used here,
        // matching what AllModel takes.
        AllModel item = new AllModel();
        item.setId(content.getContentIdLong());
        item.setName(content.getName());
        item.setUrl(content.getUrl());
        item.setType(content.getItemTypeInt());
        item.setImagePath(content.getImage());
        return item;
    }

    public static NewsItem toHomeModel(Content item) {
        NewsItem homeModel = new NewsItem();
        homeModel.setId(item.getContentIdInt());
        homeModel.setCid(item.getCid());
        homeModel.setPid(item.getPid());
        homeModel.setTimeStamp(item.getTimeStamp());
        homeModel.setTitle(item.getName());
        homeModel.setDescription(item.getDescription());
        homeModel.setUrl(item.getUrl());
        homeModel.setBody(item.getBody());
        homeModel.setType(item.getItemTypeInt());
        // A non-empty main image fills both image fields. Otherwise the first entry of the image
        // list is used for both, and if that list is null or empty both fields stay unset. For
        // example, an image of "" with a list [a, b] sets image and image169 to a.
        if (TextUtils.isEmpty(item.getImage())) {
            if (item.getListImage() != null && item.getListImage().size() != 0) {
                homeModel.setImage(item.getListImage().get(0));
                homeModel.setImage169(item.getListImage().get(0));
            }
        } else {
            homeModel.setImage(item.getImage());
            homeModel.setImage169(item.getImage());
        }
        return homeModel;
    }

    public static TiinArticle toGalleryItem(Content item) {
        // This is the same field mapping as toHomeModel, written into TiinArticle's setters: cid
        // goes to like count, pid to parent id, the timestamp to unix time and the description to
        // shapo. The image fallback is also the same.
        TiinArticle homeModel = new TiinArticle();
        homeModel.setArticleId(item.getContentIdInt());
        homeModel.setLikeCount(item.getCid());
        homeModel.setParentId(item.getPid());
        homeModel.setUnixTime(item.getTimeStamp());
        homeModel.setTitle(item.getName());
        homeModel.setShapo(item.getDescription());
        homeModel.setUrl(item.getUrl());
        homeModel.setBody(item.getBody());
        homeModel.setType(item.getItemTypeInt());
        if (TextUtils.isEmpty(item.getImage())) {
            if (item.getListImage() != null && item.getListImage().size() != 0) {
                homeModel.setImage(item.getListImage().get(0));
                homeModel.setImage169(item.getListImage().get(0));
            }
        } else {
            homeModel.setImage(item.getImage());
            homeModel.setImage169(item.getImage());
        }
        return homeModel;
    }

    public static Video toVideo(Content content) {
        Video video = new Video();
        video.setId(content.getContentId());
        video.setTitle(content.getName());
        video.setLink(content.getUrl());
        video.setImagePath(content.getImage());
        video.setPublishTime(content.getPublishedTime());
        video.setTotalView(content.getTotalView());
        // A positive number of seconds is formatted by TimeUtils.getDurationString. A value of
        // zero or below falls back to the raw duration string already held by the content, so a
        // missing seconds count does not blank the duration.
        int duration = content.getDurationSeconds();
        if (duration > 0) {
            video.setDuration(TimeUtils.getDurationString(duration));
        } else {
            video.setDuration(content.getDuration());
        }
        // The nested channel is built from the flat channel fields on the content. String.valueOf
        // turns the channel id into the string id that Channel stores.
        Channel channel = new Channel();
        channel.setId(String.valueOf(content.getChannelId()));
        channel.setUrlImage(content.getChannelAvatar());
        channel.setName(content.getChannelTitle());
        video.setChannel(channel);
        return video;
    }

}
