/*
 * Static helpers for the news module. They load the bundled category list from app assets, check
 * once per calendar day against a stored timestamp, log an article view to the server, and extract
 * an article type and id from a link. They also decorate titles with inline icon tokens, size
 * views to 16:9 of the screen width, and show a dialog for copying a link. The methods share no
 * state with each other.
 */
package com.jalrolix.mocha.module.news;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.Logger;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.TextHelper;
import com.jalrolix.mocha.module.newdetails.utils.NetNewsPreferences;
import com.jalrolix.mocha.module.newdetails.utils.NewsReadingState;
import com.jalrolix.mocha.module.newdetails.view.TextViewWithImages;
import com.jalrolix.mocha.module.tiin.model.TiinArticle;
import com.jalrolix.mocha.module.tiin.model.TiinCategory;
import com.jalrolix.mocha.module.tiin.model.TiinCategoryListResponse;
import com.jalrolix.mocha.restful.WSOnMedia;
import com.jalrolix.mocha.ui.dialog.ConfirmDialog;
import com.jalrolix.mocha.ui.dialog.ValueCallback2;
import com.jalrolix.mocha.ui.dialog.ValueCallback3;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewsUtils {
    private static final String TAG = NewsUtils.class.toString();

    /**
     * Reads the whole category asset into one string, using the stream's available size as the
     * buffer length. Returns an empty string when the context has no asset manager, and lets an
     * IOException, such as one for a missing asset, propagate to the caller.
     */
    private static String readCategoryJson(Context context) throws IOException {
        String jsonContent = "";
        if (context.getAssets() != null) {
            InputStream is = context.getAssets().open("data/CategoryTiin.json");

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            jsonContent = new String(buffer);
        }
        return jsonContent;
    }


    static String getTag() {
        return TAG;
    }

    /**
     * Compares the year and day-of-year of the stored TIME_CATEGORY timestamp with the current
     * time, in the default time zone. A missing timestamp defaults to 0, the epoch, so the first
     * call returns true. For example, stored day 364 of last year against day 2 now returns true
     * through the year check. Stored day 40 against day 40 of the same year returns false, and a
     * stored year later than now also returns false.
     */
    public static boolean isNewDay(Context context) {
        long timeLastGet = NetNewsPreferences.create(context).getLong("TIME_CATEGORY", 0);
        long timeNow = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeLastGet);
        int lastGetCategory = calendar.get(Calendar.DAY_OF_YEAR);
        int lastGetCategoryYear = calendar.get(Calendar.YEAR);
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeNow);
        int dayNow = calendar.get(Calendar.DAY_OF_YEAR);
        int yearNow = calendar.get(Calendar.YEAR);
        if (yearNow > lastGetCategoryYear) {
            return true;
        } else if (yearNow < lastGetCategoryYear) {
            return false;
        } else {
            if (dayNow > lastGetCategory) {
                return true;
            }
            return false;
        }
    }

    /**
     * Returns null for a null context, an empty asset, or any read or parse failure. Exceptions,
     * including the one from a null parse result, are logged and swallowed here rather than
     * thrown.
     */
    public static ArrayList<TiinCategory> parseCategories(Context context) {
        if (context == null) return null;
        try {
            String categories = NewsUtils.readCategoryJson(context);
            if (!TextUtils.isEmpty(categories)) {
                Gson gson = new Gson();
                TiinCategoryListResponse response = gson.fromJson(categories, TiinCategoryListResponse.class);
                return response.getData();
            }
        } catch (Exception e) {
            Logger.error(TAG, "getListCategoryTiin", e);
        }
        return null;
    }

    /**
     * Fires a Volley request that logs the article's URL together with the category currently held
     * by NewsReadingState. The response and any error are only logged, so the caller gets nothing
     * back. A null article throws before any request is made.
     */
    public static void logNewsView(TiinArticle article) {
        WSOnMedia wsOnMedia = new WSOnMedia(ApplicationController.getInstance());
        wsOnMedia.logClickLink(article.getUrl(), "MC_TIIN", NewsReadingState.getInstance().getCategory(), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Logger.info(getTag(), "callApiLogView response: " + s);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Logger.error(getTag(), "VolleyError", volleyError);
                    }
                }
        );
    }

    /**
     * Always returns a non-null article. The pattern needs at least one character before a ? or &,
     * followed by type=digits&id=digits in that order. For example, x?type=2&id=15 gives type 2
     * and id 15.
     */
    public static TiinArticle parseLink(String link) {
        TiinArticle article = new TiinArticle();
        // A digit run too large for an int makes parseInt throw. The catch logs it and returns the
        // article as it was first constructed.
        try {
            Pattern p = Pattern.compile(".+[\\?&]type=(?<type>[\\d]+)&id=(?<id>[\\d]+)", Pattern.MULTILINE | Pattern.DOTALL);
            Matcher m = p.matcher(link);
            int id = 0;
            int type = 0;
            if (m.find()) {
                type = Integer.parseInt(m.group(1));
                id = Integer.parseInt(m.group(2));
            }

            // Types 1 to 6 copy both id and type into the article. Any other value, including 0
            // when the link does not match, sets the id to 0 and does not set the type.
            switch (type) {
                case 1:
                    article.setArticleId(id);
                    article.setType(type);
                    break;
                case 2:
                    article.setArticleId(id);
                    article.setType(type);
                    break;
                case 3:
                    article.setArticleId(id);
                    article.setType(type);
                    break;
                case 4:
                    article.setArticleId(id);
                    article.setType(type);
                    break;
                case 5:
                    article.setArticleId(id);
                    article.setType(type);
                    break;
                case 6:
                    article.setArticleId(id);
                    article.setType(type);
                    break;
                default:
                    article.setArticleId(0);
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.error("LinkText", ex.toString());
        }
        return article;
    }

    /**
     * Only a TextViewWithImages is changed. Types 1, 2 and 4 turn its icon mode on and each
     * appends a different image token after the text, while any other type shows the text alone.
     * Other view kinds are left untouched unless the code throws, in which case the catch writes
     * plain text to any TextView.
     */
    public static void setTextWithType(View view, String str, int type) {
        if (view == null) return;
        try {
            if (view instanceof TextViewWithImages) {
                TextViewWithImages tv = (TextViewWithImages) view;
                if (type == 1) {
                    tv.setHaveIcon(true);
                    tv.setText(str + " [img src=ic_type_image/]");
                } else if (type == 2) {
                    tv.setHaveIcon(true);
                    tv.setText(str + " [img src=ic_v5_new_video/]");
                } else if (type == 4) {
                    tv.setHaveIcon(true);
                    tv.setText(str + " [img src=ic_live/]");
                } else {
                    tv.setHaveIcon(false);
                    tv.setText(str);
                }
                tv.setSelected(true);
            }
        } catch (Exception ex) {
            Logger.error(TAG, "Exception", ex);
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                textView.setSelected(true);
                textView.setText(str);
            }
        }
    }

    /**
     * Places the text between an opening and a closing icon token on a TextViewWithImages and
     * leaves other views as they are. On a failure it falls back to plain text, without logging.
     */
    public static void setTextWithIcons(View view, String str) {
        if (view == null) return;
        try {
            if (view instanceof TextViewWithImages) {
                TextViewWithImages tv = (TextViewWithImages) view;
                tv.setHaveIcon(true);
                tv.setText("[img src=ic_v5_open_new/] " + str + " [img src=ic_v5_close_new/]");
                tv.setSelected(true);
            }
        } catch (Exception exception) {
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                textView.setSelected(true);
                textView.setText(str);
            }
        }
    }

    /**
     * A hidden view is set to GONE, so it also gives up its layout space. A null view is ignored.
     */
    public static void setVisible(View view, boolean isVisible) {
        if (view != null) {
            if (isVisible) view.setVisibility(View.VISIBLE);
            else view.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the width to the full display width and the height to width*9/16, truncated by integer
     * division, so 1080 pixels wide gives a height of 607. The view must already have layout
     * params.
     */
    public static void setAspectRatio16x9(Activity activity, ViewGroup view) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        params.height = width * 9 / 16;
        view.setLayoutParams(params);
    }

    /**
     * Applies the same sizing as setAspectRatio16x9, but to an ImageView.
     */
    public static void setImageAspectRatio(Activity activity, ImageView view) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        params.height = width * 9 / 16;
        view.setLayoutParams(params);
    }

    /**
     * The dialog shows the link as its message. The positive button copies the link to the
     * clipboard through TextHelper and then closes the dialog, while the negative button only
     * closes it. Both callbacks capture the local dialog instance.
     */
    public static void showCopyLinkDialog(BaseSlidingFragmentActivity activity, String link) {
        ConfirmDialog dialog = new ConfirmDialog(activity, false);
        dialog.setTitleText("Link b\u00e0i g\u1ed1c");
        dialog.setMessage(link);
        dialog.setPositiveText("Sao ch\u00e9p link");
        dialog.setNegativeText("H\u1ee7y");
        dialog.setNegativeCallback(new ValueCallback2() {
            @Override
            public void onValue(Object o) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveCallback(new ValueCallback3<Object>() {
            @Override
            public void onValue(Object s) {
                TextHelper.copyToClipboard(activity, link);
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
