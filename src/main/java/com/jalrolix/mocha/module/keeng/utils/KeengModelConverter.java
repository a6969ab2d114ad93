/*
 * Converts Keeng API models and search results into the models other screens use: MediaModel for
 * the player, Video, Film, PlayListModel and Topic. It also post-processes AllModel lists in
 * place, setting their source and giving runs of same-singer items without an image path rotating
 * pictures from each item's image list. Every method is static and keeps no state between calls.
 */
package com.jalrolix.mocha.module.keeng.utils;

import android.text.TextUtils;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.model.tab_video.Video;
import com.jalrolix.mocha.module.newsdetail.model.NewsItem;
import com.jalrolix.mocha.module.keeng.model.AllModel;
import com.jalrolix.mocha.module.keeng.model.PlayListModel;
import com.jalrolix.mocha.module.keeng.model.SearchModel;
import com.jalrolix.mocha.module.keeng.model.Topic;
import com.jalrolix.mocha.module.keeng.model.UserInfo;
import com.jalrolix.mocha.module.tiin.model.TiinArticle;

import app.home.model.film.Film;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class KeengModelConverter {

    // Consecutive singer items (type 1) without an image path cycle through the singer's image list
    public static void setSourceAndImages(List<AllModel> mList, int source) {
        if (mList != null && !mList.isEmpty()) {
            // singerId and imgIndex carry over between items. Example: three type-1 items by
            // singer 7 with empty image paths and list [a, b] get a, then b (index 1), then a
            // again (index 2 wraps to 0).
            long singerId = 0;
            int imgIndex = -1;
            List<String> listImg = null;
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i) == null) {
                    continue;
                }
                AllModel model = mList.get(i);
                model.setSource(source);
                // A non-type-1 item breaks the run: the state is reset and the item's singer id is
                // not recorded.
                if (model.getType() != 1) {
                    singerId = 0;
                    imgIndex = -1;
                    continue;
                }
                if (TextUtils.isEmpty(model.getImagePath())) {
                    listImg = model.getListImage();
                    if (listImg.isEmpty()) {
                        imgIndex = -1;
                    } else if (singerId == model.getSinger_id()) {
                        imgIndex++;
                        if (imgIndex >= listImg.size()) {
                            imgIndex = 0;
                        }
                        model.setImage(listImg.get(imgIndex));
                        model.setImage310(listImg.get(imgIndex));
                    } else {
                        model.setImage(listImg.get(0));
                        model.setImage310(listImg.get(0));
                        imgIndex = 0;
                    }
                } else {
                    // An item with its own image path resets the index but still records its
                    // singer at the next step, so a following same-singer item increments -1 to 0
                    // and gets the first image.
                    imgIndex = -1;
                }
                singerId = model.getSinger_id();
            }
        }
    }

    /**
     * Removes in place every null item and every item whose type differs from the requested one,
     * and sets the source on the items that remain.
     */
    public static void filterByType(List<AllModel> mList, int source, int type) {
        if (mList != null && !mList.isEmpty()) {
            //remove het nhung item khong phai type = mong muon
            for (int i = mList.size() - 1; i >= 0; i--) {
                if (mList.get(i) != null && mList.get(i).getType() == type) {
                    mList.get(i).setSource(source);
                    continue;
                }
                mList.remove(i);
            }

            //danh lai index
            if (type == 1) {
                long singerId = 0;
                int imgIndex = -1;
                List<String> listImg;
                AllModel model;

                for (int i = 0; i < mList.size(); i++) {
                    model = mList.get(i);
                    if (TextUtils.isEmpty(model.getImagePath())) {
                        listImg = model.getListImage();
                        if (listImg.isEmpty()) {
                            imgIndex = -1;
                        } else if (singerId == model.getSinger_id()) {
                            imgIndex++;
                            if (imgIndex >= listImg.size()) {
                                imgIndex = 0;
                            }
                            model.setImage(listImg.get(imgIndex));
                            model.setImage310(listImg.get(imgIndex));
                        } else {
                            model.setImage(listImg.get(0));
                            model.setImage310(listImg.get(0));
                            imgIndex = 0;
                        }
                    } else {
                        imgIndex = -1;
                    }
                    singerId = model.getSinger_id();
                }
            }
        }
    }

    public static MediaModel toMediaModel(AllModel mKeengModel) {
        MediaModel mMedia = new MediaModel();
        String url = mKeengModel.getMediaUrl();
        // If the media URL has a query string, it is rebuilt on the kmusic domain's play endpoint,
        // keeping only the text after the first "?". For example, "x/y?id=5" becomes domain +
        // "/api/keeng/play?id=5", and "a?b?c" keeps only "b". A null URL throws inside split, is
        // caught, and stays null.
        try {
            String[] split = url.split("\\?");
            if (split.length > 1) {
                String kmusicDomain = DomainManager.getInstance(ApplicationController.getInstance().getApplicationContext()).getKmusicDomain();
                url = kmusicDomain + "/api/keeng/play?" + split[1];
            }
        } catch (Exception e) {
            //khong sao, giu nguyen url
        }
        mMedia.setMedia_url(url);
        mMedia.setType(1);
        mMedia.setImage(mKeengModel.getImage());
        // Numeric ids are turned into strings by concatenation, e.g. 42 becomes "42".
        mMedia.setId(mKeengModel.getId() + "");
        mMedia.setSinger(mKeengModel.getSinger());
        mMedia.setName(mKeengModel.getName());
        mMedia.setUrl(mKeengModel.getUrl());
        mMedia.setListened(mKeengModel.getListened());
        mMedia.setLyricUrl(mKeengModel.getLyricUrl());
        mMedia.setLyric(mKeengModel.getLyric());
        mMedia.setImage310(mKeengModel.getImage310());
        mMedia.setMonopoly(mKeengModel.getDocQuyen());
        mMedia.setFromSource(1);
        mMedia.setIdentify(mKeengModel.getIdentify());
        return mMedia;
    }

    public static Video toVideo(AllModel model) {
        Video video = new Video();
        video.setLink(model.getUrl());
        video.setTitle(model.getName());
        video.setImagePath(model.getImage());
        video.setOriginalPath(model.getMediaUrl());
        video.setId(model.getId() + "");
        video.setTotalLike(model.getTotal_like());
        video.setTotalComment(model.getTotalComment());
        video.setTotalShare(model.getTotal_share());
        video.setIsPrivate(0);
        return video;
    }

    public static Video netnewsToVideo(NewsItem model) {
        String link = model.getLink();
        // contains, not startsWith, decides: any link holding the base anywhere is kept as is, and
        // a relative path "abc" becomes base + "abc". The link must be non-null.
        if (!link.contains("http://news-portal.example/")) {
            link = "http://news-portal.example/" + link;
        }
        Video video = new Video();
        video.setLink(link);
        video.setTitle(model.getTitle());
        video.setImagePath(model.getImagePath());
        video.setOriginalPath(model.getOriginalPath());
        video.setId(model.getId() + "");
        video.setTotalLike(model.getTotalLike());
        video.setTotalComment(model.getTotalComment());
        video.setIsPrivate(0);
        return video;
    }

    public static Video tiinToVideo(TiinArticle model) {
        String link = model.getUrl();
        // Same prefixing rule as netnewsToVideo, applied to the article URL.
        if (!link.contains("http://article-site.example/")) {
            link = "http://article-site.example/" + link;
        }
        Video video = new Video();
        video.setLink(link);
        video.setTitle(model.getTitle());
        video.setImagePath(model.getImage());
        video.setOriginalPath(model.getMediaUrl());
        video.setId(model.getArticleId() + "");
        video.setTotalLike(model.getLikeCount());
        video.setTotalComment(model.getCommentCount());
        video.setIsPrivate(0);
        return video;
    }

    public static AllModel searchToAllModel(SearchModel model, String domainImage) {
        AllModel media = new AllModel();
        // A null model gives an empty AllModel rather than null; the image is domainImage joined
        // directly to the raw path, and the source is fixed at 2.
        if (model != null) {
            media.setId(model.getIdInt());
            media.setName(model.getFullName());
            media.setSinger(model.getFullSinger());
            media.setType(model.getType());
            media.setImage(domainImage + model.getImage());
            media.setListened(model.getListened());
            media.setSource(2);
        }
        return media;
    }

    public static Film searchToFilm(SearchModel model) {
        Film film = new Film();
        if (model != null) {
            // Uses getId and getName, where the other search converters use getIdInt and
            // getFullName.
            film.setId(model.getId());
            film.setName(model.getName());
            film.setImagePath(model.getImage());
            film.setPosterPath(model.getPosterPath());
            film.setTypeFilm(model.getTypeFilm());
            film.setDescription(model.getDescription());
        }
        return film;
    }

    public static PlayListModel toPlayList(AllModel model) {
        PlayListModel playListModel = new PlayListModel();
        // A null model gives an empty playlist rather than null.
        if (model != null) {
            playListModel.setId(model.getId());
            playListModel.setName(model.getName());
            playListModel.setType(model.getType());
            playListModel.setUrl(model.getUrl());
            playListModel.setUser(model.getUserInfo());
            playListModel.setFavorite(model.isFavorite());
        }
        return playListModel;
    }

    public static PlayListModel searchToPlayList(SearchModel model) {
        PlayListModel playlist = new PlayListModel();
        if (model != null) {
            playlist.setId(model.getIdInt());
            playlist.setName(model.getFullName());
            // The cover keeps the whole image string, while listAvatar gets its
            // semicolon-separated parts: "a.jpg;b.jpg" gives [a.jpg, b.jpg].
            playlist.setCover(model.getImage());
            playlist.setType(model.getType());
            playlist.setUser(new UserInfo(model.getFullSinger()));
            playlist.setListenNo(model.getListened());
            String img = model.getImage();
            if (!TextUtils.isEmpty(img)) {
                String[] mangAnh = img.split(";");
                // Splitting ";" alone drops trailing empty parts and yields length 0, so
                // listAvatar is left unset. Arrays.asList returns a fixed-size list.
                if (mangAnh.length > 0) {
                    playlist.setListAvatar(Arrays.asList(mangAnh));
                }
            }
            playlist.setSource(2);
        }
        return playlist;
    }

    public static Topic searchToTopic(SearchModel model, String domainImage) {
        Topic topic = new Topic();
        if (model != null) {
            topic.setName(model.getFullName());
            topic.setSingerId(model.getIdInt());
            // Reads the image field directly rather than through a getter, and stores the search
            // id as the singer id.
            topic.setImage(domainImage + model.image);
            topic.setType(model.getType());
            topic.setSource(2);
        }
        return topic;
    }

    // Takes up to 20 items starting at "from", wrapping around to the start of the list
    public static List<AllModel> takeTwentyFrom(int from, List<AllModel> listData) {
        // from is expected to be between 0 and the list size. With 25 items and from 10, items
        // 10–24 are taken, then 0–4. With 8 items and from 3, the result is the whole list
        // rotated: 3–7, then 0–2.
        List<AllModel> subList = new ArrayList<>();
        int remain = 0, size = 20;
        for (int i = from; i < listData.size() && remain < size; i++, remain++) {
            subList.add(listData.get(i));
        }

        if (remain < size) {
            for (int i = 0; i < from && remain < size; i++, remain++) {
                subList.add(listData.get(i));
            }
        }

        return subList;
    }
}
