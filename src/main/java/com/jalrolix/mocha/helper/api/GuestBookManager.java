/*
 * Keeps the guest-book state and talks to the book backend. It loads backgrounds, stickers, music,
 * templates, books, assigned pages and votes, and it saves books, pages, page assignments, status
 * changes and votes. getInstance creates one shared instance, which computes page dimensions from
 * the screen once. The instance keeps the last loaded lists and the book and page being edited,
 * and screens read these through the getters. Each Volley call checks connectivity, signs a string
 * built from the user id, its arguments, the user secret and a timestamp with SecurityHelper.sign,
 * queues the request under a tag that cancelRequest can cancel, and reports through a callback.
 * Edits come back through updateCurrentPage and updateBookInList, which patch the cached book,
 * page and list entries in place.
 */
package com.jalrolix.mocha.helper.api;

import android.content.Intent;
import android.content.res.Resources;

import androidx.annotation.NonNull;

import com.android.volley.AuthFailureError;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.activity.GuestBookActivity;
import com.jalrolix.mocha.activity.GuestBookEditorActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.memorytemplate.BackgroundInfo;
import com.jalrolix.mocha.database.model.memorytemplate.GuestBookVote;
import com.jalrolix.mocha.database.model.memorytemplate.MemoryTemplate;
import com.jalrolix.mocha.database.model.memorytemplate.ObjectCollection;
import com.jalrolix.mocha.database.model.memorytemplate.Page;
import com.jalrolix.mocha.database.model.memorytemplate.Song;
import com.jalrolix.mocha.database.model.memorytemplate.TemplateCollection;
import com.jalrolix.mocha.database.model.memorytemplate.TemplatePreview;
import com.jalrolix.mocha.helper.AppConstants;
import com.jalrolix.mocha.helper.DeviceUtils;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.helper.FileProviderHelper;
import com.jalrolix.mocha.helper.TimeUtils;
import com.jalrolix.mocha.helper.VolleyHelper;
import com.jalrolix.mocha.restful.StringRequest;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

import app.chat.SessionManager;
import app.util.Logger;

/**
 * Only getInstance is synchronized; every other field read and write on the shared instance
 * happens without a lock, so callers should touch this state from one thread.
 */
public class GuestBookManager {
    private static final String TAG = "c";
    /**
     * Created lazily by getInstance; nothing in this class ever resets it to null.
     */
    private static GuestBookManager instance;
    /**
     * Source of resources, the user session, the network check, the domain lookup and the request
     * queue for every call below.
     */
    private ApplicationController context;
    private Resources resources;

    /**
     * The page handed to the editor. It is set by openPageEditor and updateCurrentPage and stays
     * null until one of them runs.
     */
    private Page currentPage;
    /**
     * The book being viewed or edited. setCurrentBook sets it, and saveBookInfo and
     * updateCurrentPage change its fields in place.
     */
    private MemoryTemplate currentBook;

    /**
     * Default item edge in pixels, used as the base value that scaleByRatio scales.
     */
    private int itemSize;
    /**
     * pageWidth, halfPageWidth, contentHeight and halfContentHeight are all fixed in the
     * constructor and never recomputed.
     */
    private int pageWidth;
    private int halfPageWidth;
    private int minSize;

    private int contentHeight;
    private int halfContentHeight;

    // list data
    private ArrayList<ObjectCollection> stickers = new ArrayList<>();
    /**
     * votes and otherVotes stay null until loadVotes succeeds with bestIn equal to 1. Id 0 fills
     * votes, any other id fills otherVotes, and getVotes chooses between them.
     */
    private ArrayList<GuestBookVote> votes;
    private ArrayList<GuestBookVote> otherVotes;
    /**
     * backgrounds, stickers and musics start as empty lists. Each is replaced as a whole by its
     * load method, so a failed load keeps the previous contents.
     */
    private ArrayList<BackgroundInfo> backgrounds = new ArrayList<>();
    private ArrayList<Song> musics = new ArrayList<>();
    /**
     * Null until loadTemplates succeeds, and getTemplates does not replace null.
     */
    private ArrayList<TemplatePreview> templates;
    /**
     * books is filled only by loadBooks with isDefault true, and pagesAssigned only by
     * loadMyPagesAssigned. Both are null before that, and their getters return null as is.
     */
    private ArrayList<MemoryTemplate> books = null;
    private ArrayList<Page> pagesAssigned = null;
    /**
     * bookEditing changes only through setBookEditing. pageEditing is also forced to true by
     * updateCurrentPage and is never cleared here except through setPageEditing.
     */
    private boolean bookEditing = false;
    private boolean pageEditing = false;

    /**
     * Gets a text message, not a code. The message is the server's desc when the response has one,
     * otherwise the localized request_send_error text. That same text is used when offline or when
     * the transport fails.
     */
    public interface SaveCallback {
        void onSuccess(String message);
        void onError(String message);
    }

    /**
     * The error code is -2 when no network is available and -1 for a transport error, a response
     * that cannot be parsed or a response without a code. Any other value is the server's own
     * non-200 code.
     */
    public interface ResultCallback {
        void onSuccess();
        void onError(int code);
    }

    /**
     * Same shape and codes as ResultCallback. It is used by loaders that store their result in a
     * field, not by passing it to the callback.
     */
    public interface EmptyResultCallback {
        void onSuccess();
        void onError(int code);
    }

    public interface BookListCallback {
        void onSuccess(ArrayList<MemoryTemplate> books);
        void onError(int code);
    }

    /**
     * Receives the freshly parsed list whether or not loadVotes also caches it.
     */
    public interface VoteListCallback {
        void onSuccess(ArrayList<GuestBookVote> votes);
        void onError(int code);
    }

    /**
     * total comes from vote_total and hasVote from is_vote, and each is 0 when the field is
     * missing.
     */
    public interface VoteDetailCallback {
        void onSuccess(int total, int hasVote);
        void onError(int code);
    }

    /**
     * Receives the whole response object deserialized as a TemplateCollection, not a sub-field.
     */
    public interface TemplateDetailCallback {
        void onSuccess(TemplateCollection template);
        void onError(int code);
    }

    /**
     * Called with success only when the loaded book has at least one page.
     */
    public interface BookDetailCallback {
        void onSuccess(MemoryTemplate memoryTemplate);
        void onError(int code);
    }

    /**
     * Synchronized so that two threads making the first call at the same time still create just
     * one instance. The app argument matters only on that first call and is ignored afterwards.
     */
    public static synchronized GuestBookManager getInstance(ApplicationController app) {
        if (instance == null) {
            instance = new GuestBookManager(app);
        }
        return instance;
    }

    /**
     * Sizes are taken once from the current configuration, so later screen or resource changes are
     * not reflected.
     */
    private GuestBookManager(ApplicationController context) {
        this.context = context;
        resources = context.getResources();
        itemSize = resources.getDimensionPixelOffset(R.dimen.guest_book_item_default);
        // Uses the screen's long side, so the height does not depend on the orientation at
        // creation time. Example: a long side of 1920, a status bar of 72 and an action bar
        // dimension of 168 give 1680.
        contentHeight = context.getScreenLongSide() - context.getStatusBarHeight() - resources.getDimensionPixelOffset(R.dimen.action_bar_height);
        // Float multiply, then truncation. Continuing the example, 1680 * 0.5952F = 999.936, which
        // becomes 999.
        pageWidth = (int) (contentHeight * 0.5952F);
        // Integer halves round down. Continuing the example, halfPageWidth is 999 / 2 = 499 and
        // halfContentHeight is 1680 / 2 = 840.
        halfPageWidth = pageWidth / 2;
        halfContentHeight = contentHeight / 2;
        minSize = resources.getDimensionPixelOffset(R.dimen.guest_min_size);
        Logger.debug(TAG, "pageWidth: " + pageWidth + "***" + contentHeight);
    }

    /**
     * Builds "01_" + user jid + "_" + current millis. Two calls for the same user within one
     * millisecond produce the same id.
     */
    private String buildBookId(String msisdn) {
        return "01_" + msisdn + "_" + TimeUtils.getCurrentTimeMillis();
    }

    public int getHalfContentHeight() {
        return halfContentHeight;
    }

    public int getHalfPageWidth() {
        return halfPageWidth;
    }

    /**
     * Never returns null. A missing key, a null array or an empty array each give an empty list.
     * If the key holds something other than an array, getAsJsonArray throws ClassCastException,
     * and the callers' catch blocks turn that into onError(-1).
     */
    private ArrayList<BackgroundInfo> parseBackgrounds(JsonObject jo) throws JsonSyntaxException {
        ArrayList<BackgroundInfo> list = new ArrayList<>();
        String keyList = "lst_bg";
        if (jo.has(keyList)) {
            JsonArray arr = jo.getAsJsonArray(keyList);
            if (arr != null && arr.size() > 0) {
                int size = arr.size();
                Gson gson = new Gson();
                for (int i = 0; i < size; i++) {
                    JsonElement object = arr.get(i);
                    BackgroundInfo item = gson.fromJson(object, BackgroundInfo.class);
                    list.add(item);
                }
            }
        }
        return list;
    }

    /**
     * Works like parseBackgrounds but reads the lstVote key into GuestBookVote items, in server
     * order.
     */
    private ArrayList<GuestBookVote> parseVotes(JsonObject jo) throws JsonSyntaxException {
        ArrayList<GuestBookVote> list = new ArrayList<>();
        String keyList = "lstVote";
        if (jo.has(keyList)) {
            JsonArray arr = jo.getAsJsonArray(keyList);
            if (arr != null && arr.size() > 0) {
                int size = arr.size();
                Gson gson = new Gson();
                for (int i = 0; i < size; i++) {
                    JsonElement object = arr.get(i);
                    GuestBookVote item = gson.fromJson(object, GuestBookVote.class);
                    list.add(item);
                }
            }
        }
        return list;
    }

    /**
     * Works like parseBackgrounds but reads lst_result as an array of MemoryTemplate.
     * loadBookDetail reads the same key as a single object instead.
     */
    private ArrayList<MemoryTemplate> parseBooks(JsonObject jo) throws JsonSyntaxException {
        ArrayList<MemoryTemplate> list = new ArrayList<>();
        String keyList = "lst_result";
        if (jo.has(keyList)) {
            JsonArray arr = jo.getAsJsonArray(keyList);
            if (arr != null && arr.size() > 0) {
                int size = arr.size();
                Gson gson = new Gson();
                for (int i = 0; i < size; i++) {
                    JsonElement object = arr.get(i);
                    MemoryTemplate item = gson.fromJson(object, MemoryTemplate.class);
                    list.add(item);
                }
            }
        }
        return list;
    }

    /**
     * Works like parseBackgrounds but reads lst_sticker into ObjectCollection items.
     */
    private ArrayList<ObjectCollection> parseStickers(JsonObject jo) throws JsonSyntaxException {
        ArrayList<ObjectCollection> list = new ArrayList<>();
        String keyList = "lst_sticker";
        if (jo.has(keyList)) {
            JsonArray arr = jo.getAsJsonArray(keyList);
            if (arr != null && arr.size() > 0) {
                int size = arr.size();
                Gson gson = new Gson();
                for (int i = 0; i < size; i++) {
                    JsonElement object = arr.get(i);
                    ObjectCollection item = gson.fromJson(object, ObjectCollection.class);
                    list.add(item);
                }
            }
        }
        return list;
    }

    /**
     * Works like parseBackgrounds but reads lst_song into Song items.
     */
    private ArrayList<Song> parseMusics(JsonObject jo) throws JsonSyntaxException {
        ArrayList<Song> list = new ArrayList<>();
        String keyList = "lst_song";
        if (jo.has(keyList)) {
            JsonArray arr = jo.getAsJsonArray(keyList);
            if (arr != null && arr.size() > 0) {
                int size = arr.size();
                Gson gson = new Gson();
                for (int i = 0; i < size; i++) {
                    JsonElement object = arr.get(i);
                    Song item = gson.fromJson(object, Song.class);
                    list.add(item);
                }
            }
        }
        return list;
    }

    /**
     * Takes the array itself rather than a parent object, so the caller checks for the key. A null
     * or empty array yields an empty list.
     */
    private ArrayList<Page> parsePages(JsonArray arr) throws JsonSyntaxException {
        ArrayList<Page> list = new ArrayList<>();
        if (arr != null && arr.size() > 0) {
            int size = arr.size();
            Gson gson = new Gson();
            for (int i = 0; i < size; i++) {
                JsonElement jo1 = arr.get(i);
                Page item = gson.fromJson(jo1, Page.class);
                list.add(item);
            }
        }

        return list;
    }

    /**
     * Works like parseBackgrounds but reads lst_template into TemplatePreview items.
     */
    private ArrayList<TemplatePreview> parseTemplates(JsonObject jo) throws JsonSyntaxException {
        ArrayList<TemplatePreview> list = new ArrayList<>();
        String keyList = "lst_template";
        if (jo.has(keyList)) {
            JsonArray arr = jo.getAsJsonArray(keyList);
            if (arr != null && arr.size() > 0) {
                int size = arr.size();
                Gson gson = new Gson();
                for (int i = 0; i < size; i++) {
                    JsonElement object = arr.get(i);
                    TemplatePreview item = gson.fromJson(object, TemplatePreview.class);
                    list.add(item);
                }
            }
        }
        return list;
    }

    // type: 0 new book, 1 page, 2 book info
    private void sendSaveRequest(String info, String id, int type, SaveCallback listener) {
        // Shared POST used by saveNewBook, savePage and saveBookInfo. info is the JSON text and id
        // is the book id. When offline, the listener gets the fallback text right away and nothing
        // is queued.
        if (!DeviceUtils.isNetworkAvailable(context)) {
            listener.onError(resources.getString(R.string.request_send_error));
            return;
        }
        // The URL has no placeholders here: all arguments travel as form fields built in
        // getParams.
        String url = DomainManager.getInstance(context).getFileUrl(AppConstants.UrlKey.BOOK_SAVE);
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, url,
                response -> {
                    Logger.info(TAG, "requestSave response: " + response);
                    String desc = resources.getString(R.string.request_send_error);
                    // code starts at -1, so a response without a code field counts as a failure.
                    // desc starts as the localized fallback text.
                    int code = -1;
                    try {
                        JsonParser parser = new JsonParser();
                        JsonElement el = parser.parse(response);
                        JsonObject jo = el.getAsJsonObject();
                        if (jo.has("code")) {
                            code = jo.get("code").getAsInt();
                        }
                        if (jo.has("desc")) {
                            desc = jo.get("desc").getAsString();
                        }
                        // Only 200 counts as success. Any other code passes the server's desc, or
                        // the fallback, to onError.
                        if (code == 200) {
                            listener.onSuccess(desc);
                        } else {
                            listener.onError(desc);
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, "Exception:", e);
                        listener.onError(desc);
                    }
                },
                error -> {
                    Logger.warn(TAG, "onErrorResponse" + error.toString());
                    listener.onError(resources.getString(R.string.request_send_error));
                }) {
            // Volley asks for these params when it builds the request body. The timestamp and
            // signature are therefore taken when the request is sent, not when sendSaveRequest is
            // called.
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                SessionManager user = context.getAccountBusinessSafe();
                long ts = TimeUtils.getCurrentTimeMillis();
                HashMap<String, String> map = new HashMap<>();
                map.put("msisdn", user.getUserJid());
                map.put("id_memory", id);
                map.put("type", String.valueOf(type));
                map.put("json_string", info);
                map.put("timestamp", String.valueOf(ts));
                // The concatenation order defines the signed string, and type is appended as
                // decimal text. Example: jid "A", id "B", type 2, info "{}", secret "S" and ts 5
                // give "AB2{}S5". Reordering these parts changes the security value sent.
                String raw = user.getUserJid() + id + type + info + user.getUserSecret() + ts;
                String md5 = SecurityHelper.sign(context, raw, user.getUserSecret());
                map.put("security", md5);
                return map;
            }
        };
        // All three save paths share the tag "saveDetail", so cancelRequest("saveDetail") drops
        // any pending save of any type.
        VolleyHelper.getInstance(context).addRequest(stringRequest, "saveDetail", false);
    }

    /**
     * Cancels every pending Volley request queued with this exact tag. The tags used here are
     * fixed strings except for the per-call tag built in loadVotes.
     */
    public void cancelRequest(String tag) {
        VolleyHelper.getInstance(context).cancelPendingRequests(tag);
    }

    public ArrayList<TemplatePreview> getTemplates() {
        return templates;
    }

    public int getPageWidth() {
        return pageWidth;
    }

    /**
     * Returns the live cached list, not a copy, so changes made by the caller alter the cache. The
     * null check only matters if the field was set to null elsewhere, because the load methods
     * always store a list.
     */
    public ArrayList<BackgroundInfo> getBackgrounds() {
        if (backgrounds == null) {
            backgrounds = new ArrayList<>();
        }
        return backgrounds;
    }

    public ArrayList<ObjectCollection> getStickers() {
        if (stickers == null) {
            stickers = new ArrayList<>();
        }
        return stickers;
    }

    public ArrayList<Song> getMusics() {
        if (musics == null) {
            musics = new ArrayList<>();
        }
        return musics;
    }

    /**
     * Type 1 returns otherVotes and any other value returns votes. Either may still be null if
     * loadVotes has not cached it.
     */
    public ArrayList<GuestBookVote> getVotes(int type) {
        if (type == 1) {
            return otherVotes;
        }
        return votes;
    }

    public ArrayList<MemoryTemplate> getBooks() {
        return books;
    }

    public ArrayList<Page> getPagesAssigned() {
        return pagesAssigned;
    }

    public int getItemSize() {
        return itemSize;
    }

    public int getContentHeight() {
        return contentHeight;
    }

    public int getMinSize() {
        return minSize;
    }

    public boolean isBookEditing() {
        return bookEditing;
    }

    public boolean isPageEditing() {
        return pageEditing;
    }

    public void setBookEditing(boolean bookEditing) {
        this.bookEditing = bookEditing;
    }

    public void setPageEditing(boolean pageEditing) {
        this.pageEditing = pageEditing;
    }

    public Page getCurrentPage() {
        return currentPage;
    }

    public MemoryTemplate getCurrentBook() {
        return currentBook;
    }

    /**
     * Numbers the pages 0, 1, 2 and so on in list order, overwriting earlier positions.
     * updateCurrentPage later treats position 0 as the first page. book must not be null, since
     * getPages is called on it directly.
     */
    public void setCurrentBook(MemoryTemplate book) {
        this.currentBook = book;
        if (currentBook.getPages() != null) {
            int count = 0;
            for (Page item: currentBook.getPages()) {
                item.setPosition(count);
                count++;
            }
        }
    }

    /**
     * Returns true for a missing book, a null page list or an empty page list.
     */
    public boolean isPagesEmpty() {
        if (currentBook == null) {
            return true;
        }
        if (currentBook.getPages() == null) {
            return true;
        }
        if (currentBook.getPages().isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * Integer math, multiplying before dividing. Example: itemSize 120, current 3 and futur 2 give
     * 240 / 3 = 80. current must not be 0, or an ArithmeticException is thrown.
     */
    public int scaleByRatio(int current, int futur) {
        return itemSize * futur / current;
    }

    /**
     * The page is not put into the Intent. It is kept in currentPage, where the started screen can
     * read it through getCurrentPage.
     */
    public void openPageEditor(BaseSlidingFragmentActivity activity, Page page) {
        currentPage = page;
        Intent intent = new Intent(activity, GuestBookEditorActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Uses the same fragment type 1 as openGuestBookList but also passes the contact number and
     * name as extras.
     */
    public void openGuestBookFragment(BaseSlidingFragmentActivity activity, String number, String name) {
        Intent intent = new Intent(activity, GuestBookActivity.class);
        intent.putExtra("main_fragment_type", 1);
        intent.putExtra("main_fragment_number", number);
        intent.putExtra("main_fragment_name", name);
        activity.startActivity(intent);
    }

    public void openGuestBookList(BaseSlidingFragmentActivity activity) {
        Intent intent = new Intent(activity, GuestBookActivity.class);
        intent.putExtra("main_fragment_type", 1);
        activity.startActivity(intent);
    }

    /**
     * Opens the same activity with fragment type 2 and no other extras.
     */
    public void openGuestBookHistory(BaseSlidingFragmentActivity activity) {
        Intent intent = new Intent(activity, GuestBookActivity.class);
        intent.putExtra("main_fragment_type", 2);
        activity.startActivity(intent);
    }

    public void assignPage(String idMemory, int idPage, String friend, ResultCallback listener) {
        // When offline, onError(-2) is called synchronously, before any request exists.
        if (!DeviceUtils.isNetworkAvailable(context)) {
            listener.onError(-2);
            return;
        }
        String url = DomainManager.getInstance(context).getFileUrl(AppConstants.UrlKey.BOOK_ASSIGN_PAGE);
        StringRequest request = new StringRequest(com.android.volley.Request.Method.POST, url,
                response -> {
                    Logger.info(TAG, "requestAssignFriend response: " + response);
                    int code = -1;
                    try {
                        JsonParser parser = new JsonParser();
                        JsonElement el = parser.parse(response);
                        JsonObject jo = el.getAsJsonObject();
                        if (jo.has("code")) {
                            code = jo.get("code").getAsInt();
                        }
                        // Only 200 succeeds, and other server codes are passed through unchanged.
                        if (code == 200) {
                            listener.onSuccess();
                        } else {
                            listener.onError(code);
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, "Exception:", e);
                        listener.onError(-1);
                    }
                },
                error -> {
                    Logger.warn(TAG, "onErrorResponse" + error.toString());
                    listener.onError(-1);
                }) {
            // The signing rule matches sendSaveRequest, with idPage appended as decimal text. A
            // null friend becomes the text "null" both in the assigned field and in the signed
            // string.
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                SessionManager user = context.getAccountBusinessSafe();
                long ts = TimeUtils.getCurrentTimeMillis();
                HashMap<String, String> map = new HashMap<>();
                map.put("msisdn", user.getUserJid());
                map.put("id_memory", idMemory);
                map.put("id_page", String.valueOf(idPage));
                map.put("assigned", String.valueOf(friend));
                map.put("timestamp", String.valueOf(ts));
                String raw = user.getUserJid() + idMemory + idPage + friend + user.getUserSecret() + ts;
                String md5 = SecurityHelper.sign(context, raw, user.getUserSecret());
                map.put("security", md5);
                Logger.debug(TAG, "requestAssignFriend: " + map.toString());
                return map;
            }
        };
        // Queued under the tag "assign".
        VolleyHelper.getInstance(context).addRequest(request, "assign", false);
    }

    public void loadBackgrounds(EmptyResultCallback listener) {
        // The session is read before the network check, and the GET URL is built here rather than
        // in getParams.
        SessionManager user = context.getAccountBusinessSafe();
        if (!DeviceUtils.isNetworkAvailable(context)) {
            listener.onError(-2);
            return;
        }
        String msisdn = SecurityHelper.encode(user.getUserJid());
        long ts = TimeUtils.getCurrentTimeMillis();
        // Signs jid + secret + timestamp, then passes the result through SecurityHelper.encode so
        // it can sit in the URL. msisdn is encoded the same way.
        String md5 = SecurityHelper.encode(SecurityHelper.sign(context, user.getUserJid() + user.getUserSecret() + ts, user.getUserSecret()));
        String url = DomainManager.getInstance(context).getFileUrl(AppConstants.UrlKey.BOOK_GET_BACKGROUND);
        // The three values fill the URL template's format specifiers in order: msisdn, timestamp,
        // signature.
        url = String.format(url, msisdn, String.valueOf(ts), md5);
        StringRequest request = new StringRequest(com.android.volley.Request.Method.GET, url,
                response -> {
                    Logger.info(TAG, "requestBackgrounds response: " + response);
                    int code = -1;
                    try {
                        JsonParser parser = new JsonParser();
                        JsonElement el = parser.parse(response);
                        JsonObject jo = el.getAsJsonObject();
                        if (jo.has("code")) {
                            code = jo.get("code").getAsInt();
                        }
                        // On 200 the cache is replaced by the parsed list, which may be empty, and
                        // only then is the listener told. Any failure leaves the old list in
                        // place.
                        if (code == 200) {
                            backgrounds = parseBackgrounds(jo);
                            listener.onSuccess();
                        } else {
                            listener.onError(code);
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, "Exception:", e);
                        listener.onError(-1);
                    }
                },
                error -> {
                    Logger.warn(TAG, "onErrorResponse" + error.toString());
                    listener.onError(-1);
                });
        VolleyHelper.getInstance(context).addRequest(request, "getBackgrounds", false);
    }

    /**
     * Same flow as loadBackgrounds, using the stickers endpoint, the stickers field and the tag
     * "getStickers".
     */
    public void loadStickers(EmptyResultCallback listener) {
        SessionManager user = context.getAccountBusinessSafe();
        if (!DeviceUtils.isNetworkAvailable(context)) {
            listener.onError(-2);
            return;
        }
        String msisdn = SecurityHelper.encode(user.getUserJid());
        long ts = TimeUtils.getCurrentTimeMillis();
        String md5 = SecurityHelper.encode(SecurityHelper.sign(context, user.getUserJid() + user.getUserSecret() + ts, user.getUserSecret()));
        String url = DomainManager.getInstance(context).getFileUrl(AppConstants.UrlKey.BOOK_GET_STICKERS);
        url = String.format(url, msisdn, String.valueOf(ts), md5);
        StringRequest request = new StringRequest(com.android.volley.Request.Method.GET, url,
                response -> {
                    Logger.info(TAG, "requestEmoCollection response: " + response);
                    int code = -1;
                    try {
                        JsonParser parser = new JsonParser();
                        JsonElement el = parser.parse(response);
                        JsonObject jo = el.getAsJsonObject();
                        if (jo.has("code")) {
                            code = jo.get("code").getAsInt();
                        }
                        if (code == 200) {
                            stickers = parseStickers(jo);
                            listener.onSuccess();
                        } else {
                            listener.onError(code);
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, "Exception:", e);
                        listener.onError(-1);
                    }
                },
                error -> {
                    Logger.warn(TAG, "onErrorResponse" + error.toString());
                    listener.onError(-1);
                });
        VolleyHelper.getInstance(context).addRequest(request, "getStickers", false);
    }

    public void loadBookDetail(String id, BookDetailCallback listener) {
        SessionManager user = context.getAccountBusinessSafe();
        if (!DeviceUtils.isNetworkAvailable(context)) {
            listener.onError(-2);
            return;
        }
        String msisdn = SecurityHelper.encode(user.getUserJid());
        long ts = TimeUtils.getCurrentTimeMillis();
        // The book id is part of the signed string and is also encoded into the URL, placed
        // between msisdn and the timestamp.
        String raw = user.getUserJid() + id + user.getUserSecret() + ts;
        String md5 = SecurityHelper.encode(SecurityHelper.sign(context, raw, user.getUserSecret()));
        String url = DomainManager.getInstance(context).getFileUrl(AppConstants.UrlKey.BOOK_GET_BOOK_DETAIL);
        url = String.format(url, msisdn, SecurityHelper.encode(id), String.valueOf(ts), md5);
        StringRequest request = new StringRequest(com.android.volley.Request.Method.GET, url,
                response -> {
                    Logger.info(TAG, "requestGetBookDetail response: " + response);
                    int code = -1;
                    try {
                        JsonParser parser = new JsonParser();
                        JsonElement el = parser.parse(response);
                        JsonObject jo = el.getAsJsonObject();
                        if (jo.has("code")) {
                            code = jo.get("code").getAsInt();
                        }
                        // lst_result is read as a single object here. If it arrives as an array,
                        // getAsJsonObject throws and the listener gets -1.
                        if (code == 200 && jo.has("lst_result")) {
                            JsonObject obj = jo.getAsJsonObject("lst_result");
                            MemoryTemplate book = new Gson().fromJson(obj, MemoryTemplate.class);
                            // A book with a null or empty page list is rejected. A 200 response in
                            // that state therefore reaches onError with code 200.
                            if (book.getPages() != null && !book.getPages().isEmpty()) {
                                // The loaded book is handed to the caller only and is not stored
                                // in currentBook.
                                listener.onSuccess(book);
                                return;
                            }
                        }
                        listener.onError(code);
                    } catch (Exception e) {
                        Logger.error(TAG, "Exception:", e);
                        listener.onError(-1);
                    }
                },
                error -> {
                    Logger.warn(TAG, "onErrorResponse" + error.toString());
                    listener.onError(-1);
                });
        VolleyHelper.getInstance(context).addRequest(request, "getBookDetail", false);
    }

    public void loadBooks(String page, boolean isDefault, BookListCallback listener) {
        SessionManager user = context.getAccountBusinessSafe();
        if (!DeviceUtils.isNetworkAvailable(context)) {
            listener.onError(-2);
            return;
        }
        long ts = TimeUtils.getCurrentTimeMillis();
        // The page argument is a string. It is signed between jid and secret, then encoded into
        // the URL after msisdn.
        String raw = user.getUserJid() + page + user.getUserSecret() + ts;
        String md5 = SecurityHelper.encode(SecurityHelper.sign(context, raw, user.getUserSecret()));
        String url = DomainManager.getInstance(context).getFileUrl(AppConstants.UrlKey.BOOK_GET_LIST_BOOK);
        url = String.format(url, SecurityHelper.encode(user.getUserJid()), SecurityHelper.encode(page), String.valueOf(ts), md5);
        StringRequest request = new StringRequest(com.android.volley.Request.Method.GET, url,
                response -> {
                    Logger.info(TAG, "requestGetListBooks response: " + response);
                    int code = -1;
                    try {
                        JsonParser parser = new JsonParser();
                        JsonElement el = parser.parse(response);
                        JsonObject jo = el.getAsJsonObject();
                        if (jo.has("code")) {
                            code = jo.get("code").getAsInt();
                        }
                        if (code == 200) {
                            ArrayList<MemoryTemplate> list = parseBooks(jo);
                            // Only the default request replaces the books cache. The listener gets
                            // the parsed list in every success case.
                            if (isDefault) {
                                books = list;
                            }
                            listener.onSuccess(list);
                        } else {
                            listener.onError(code);
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, "Exception:", e);
                        listener.onError(-1);
                    }
                },
                error -> {
                    Logger.warn(TAG, "onErrorResponse" + error.toString());
                    listener.onError(-1);
                });
        VolleyHelper.getInstance(context).addRequest(request, "getBooks", false);
    }

    public void loadMyPagesAssigned(EmptyResultCallback listener) {
        SessionManager user = context.getAccountBusinessSafe();
        if (!DeviceUtils.isNetworkAvailable(context)) {
            listener.onError(-2);
            return;
        }
        String msisdn = SecurityHelper.encode(user.getUserJid());
        long ts = TimeUtils.getCurrentTimeMillis();
        String md5 = SecurityHelper.encode(SecurityHelper.sign(context, user.getUserJid() + user.getUserSecret() + ts, user.getUserSecret()));
        String url = DomainManager.getInstance(context).getFileUrl(AppConstants.UrlKey.BOOK_GET_PAGES_ASSIGNED);
        url = String.format(url, msisdn, String.valueOf(ts), md5);
        StringRequest request = new StringRequest(com.android.volley.Request.Method.GET, url,
                response -> {
                    Logger.info(TAG, "requestGetMyPagesAssigned response: " + response);
                    int code = -1;
                    try {
                        JsonParser parser = new JsonParser();
                        JsonElement el = parser.parse(response);
                        JsonObject jo = el.getAsJsonObject();
                        if (jo.has("code")) {
                            code = jo.get("code").getAsInt();
                        }
                        if (code == 200) {
                            // A 200 response without lst_result stores an empty list, so
                            // pagesAssigned is non-null after any successful load.
                            if (jo.has("lst_result")) {
                                JsonArray arr = jo.getAsJsonArray("lst_result");
                                pagesAssigned = parsePages(arr);
                            } else {
                                pagesAssigned = new ArrayList<>();
                            }
                            listener.onSuccess();
                        } else {
                            listener.onError(code);
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, "Exception:", e);
                        listener.onError(-1);
                    }
                },
                error -> {
                    Logger.warn(TAG, "onErrorResponse" + error.toString());
                    listener.onError(-1);
                });
        VolleyHelper.getInstance(context).addRequest(request, "getPagesAssign", false);
    }

    public void loadVotes(int id, int bestIn, VoteListCallback listener) {
        // The tag joins id and bestIn as decimal text. Example: id 12 and bestIn 1 give
        // "requestListVotes121", so each id and bestIn pair has its own tag.
        String tag = "requestListVotes" + id + bestIn;
        // The earlier request with the same tag is cancelled before the network check, so an
        // offline call still drops it.
        cancelRequest(tag);
        SessionManager user = context.getAccountBusinessSafe();
        if (!DeviceUtils.isNetworkAvailable(context)) {
            listener.onError(-2);
            return;
        }
        String msisdn = SecurityHelper.encode(user.getUserJid());
        long ts = TimeUtils.getCurrentTimeMillis();
        // id and bestIn are signed as decimal text between jid and secret, and the URL takes
        // msisdn, id, bestIn, timestamp and signature in that order.
        String raw = user.getUserJid() + id + bestIn + user.getUserSecret() + ts;
        String md5 = SecurityHelper.encode(SecurityHelper.sign(context, raw, user.getUserSecret()));
        String url = DomainManager.getInstance(context).getFileUrl(AppConstants.UrlKey.BOOK_VOTE_GET_LIST);
        url = String.format(url, msisdn, String.valueOf(id), String.valueOf(bestIn), String.valueOf(ts), md5);
        StringRequest request = new StringRequest(com.android.volley.Request.Method.GET, url,
                response -> {
                    Logger.info(TAG, "requestListVotes response: " + response);
                    int code = -1;
                    try {
                        JsonParser parser = new JsonParser();
                        JsonElement el = parser.parse(response);
                        JsonObject jo = el.getAsJsonObject();
                        if (jo.has("code")) {
                            code = jo.get("code").getAsInt();
                        }
                        if (code == 200) {
                            ArrayList<GuestBookVote> list = parseVotes(jo);
                            // Only bestIn 1 is cached. Results for other bestIn values go to the
                            // listener alone.
                            if (bestIn == 1) {
                                if (id == 0) {
                                    votes = list;
                                } else {
                                    otherVotes = list;
                                }
                            }
                            listener.onSuccess(list);
                        } else {
                            listener.onError(code);
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, "Exception:", e);
                        listener.onError(-1);
                    }
                },
                error -> {
                    Logger.warn(TAG, "onErrorResponse" + error.toString());
                    listener.onError(-1);
                });
        VolleyHelper.getInstance(context).addRequest(request, tag, false);
    }

    /**
     * Same flow as loadBackgrounds, using the music endpoint, the musics field and the tag
     * "getMusics".
     */
    public void loadMusics(EmptyResultCallback listener) {
        SessionManager user = context.getAccountBusinessSafe();
        if (!DeviceUtils.isNetworkAvailable(context)) {
            listener.onError(-2);
            return;
        }
        long ts = TimeUtils.getCurrentTimeMillis();
        String md5 = SecurityHelper.encode(SecurityHelper.sign(context, user.getUserJid() + user.getUserSecret() + ts, user.getUserSecret()));
        String url = DomainManager.getInstance(context).getFileUrl(AppConstants.UrlKey.BOOK_GET_MUSIC);
        url = String.format(url, SecurityHelper.encode(user.getUserJid()), String.valueOf(ts), md5);
        StringRequest request = new StringRequest(com.android.volley.Request.Method.GET, url,
                response -> {
                    Logger.info(TAG, "requestMusics response: " + response);
                    int code = -1;
                    try {
                        JsonParser parser = new JsonParser();
                        JsonElement el = parser.parse(response);
                        JsonObject jo = el.getAsJsonObject();
                        if (jo.has("code")) {
                            code = jo.get("code").getAsInt();
                        }
                        if (code == 200) {
                            musics = parseMusics(jo);
                            listener.onSuccess();
                        } else {
                            listener.onError(code);
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, "Exception:", e);
                        listener.onError(-1);
                    }
                },
                error -> {
                    Logger.warn(TAG, "onErrorResponse" + error.toString());
                    listener.onError(-1);
                });
        VolleyHelper.getInstance(context).addRequest(request, "getMusics", false);
    }

    /**
     * A POST shaped like sendSaveRequest, but the form carries the page, status and type as
     * separate fields instead of JSON, and there is no cache update on success.
     */
    public void processBook(String id, int page, int status, int type, SaveCallback listener) {
        if (!DeviceUtils.isNetworkAvailable(context)) {
            listener.onError(resources.getString(R.string.request_send_error));
            return;
        }
        String url = DomainManager.getInstance(context).getFileUrl(AppConstants.UrlKey.BOOK_PROCESS_BOOK);
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, url,
                response -> {
                    Logger.info(TAG, "requestProcess response: " + response);
                    String desc = resources.getString(R.string.request_send_error);
                    int code = -1;
                    try {
                        JsonParser parser = new JsonParser();
                        JsonElement el = parser.parse(response);
                        JsonObject jo = el.getAsJsonObject();
                        if (jo.has("code")) {
                            code = jo.get("code").getAsInt();
                        }
                        if (jo.has("desc")) {
                            desc = jo.get("desc").getAsString();
                        }
                        if (code == 200) {
                            listener.onSuccess(desc);
                        } else {
                            listener.onError(desc);
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, "Exception:", e);
                        listener.onError(desc);
                    }
                },
                error -> {
                    Logger.warn(TAG, "onErrorResponse" + error.toString());
                    listener.onError(resources.getString(R.string.request_send_error));
                }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                SessionManager user = context.getAccountBusinessSafe();
                long ts = TimeUtils.getCurrentTimeMillis();
                HashMap<String, String> map = new HashMap<>();
                map.put("msisdn", user.getUserJid());
                map.put("id_memory", id);
                map.put("id_page", String.valueOf(page));
                map.put("status", String.valueOf(status));
                map.put("type", String.valueOf(type));
                map.put("timestamp", String.valueOf(ts));
                // Signed order: jid, id, page, status, type, secret, timestamp, with each int
                // appended as decimal text.
                String raw = user.getUserJid() + id + page + status + type + user.getUserSecret() + ts;
                String md5 = SecurityHelper.sign(context, raw, user.getUserSecret());
                map.put("security", md5);
                return map;
            }
        };
        // Queued under the tag "process", separate from "saveDetail".
        VolleyHelper.getInstance(context).addRequest(stringRequest, "process", false);
    }

    public void saveBookInfo(String id, int status, String name, String category, Song song, int type, @NonNull SaveCallback listener) {
        SessionManager user = context.getAccountBusinessSafe();
        // Builds a minimal book holding only the header fields. The type argument goes into
        // isPublic, while the save request type is fixed at 2.
        MemoryTemplate book = new MemoryTemplate();
        book.setName(name);
        book.setCategory(category);
        book.setId(id);
        book.setOwner(user.getUserJid());
        // An empty page list rather than null, so Gson writes "pages": [] instead of leaving the
        // field out, as Gson drops null fields by default.
        book.setPages(new ArrayList<>());
        book.setSong(song);
        book.setIsPublic(type);
        book.setStatus(status);

        String json = new Gson().toJson(book);
        Logger.debug(TAG, "requestSaveBookInfo info: " + json);
        sendSaveRequest(json, id, 2, new SaveCallback() {
            @Override
            public void onSuccess(String message) {
                // After the server accepts the change, the same values are copied into currentBook
                // when one is set. The cached books list is not touched here.
                if (currentBook != null) {
                    currentBook.setStatus(status);
                    currentBook.setName(name);
                    currentBook.setCategory(category);
                    currentBook.setIsPublic(type);
                    currentBook.setSong(song);
                }
                listener.onSuccess(message);
            }

            @Override
            public void onError(String message) {
                listener.onError(message);
            }
        });
    }

    /**
     * Sends the whole book, pages included, with save type 0 under the book's own id.
     */
    public void saveNewBook(MemoryTemplate book, SaveCallback listener) {
        String json = new Gson().toJson(book);
        Logger.debug(TAG, "requestSaveNewBook info: " + json);
        sendSaveRequest(json, book.getId(), 0, listener);
    }

    public void savePage(Page page, SaveCallback listener) {
        // Wraps the single page in an otherwise default MemoryTemplate. The page's memoryId, not
        // currentBook, decides which book the save targets.
        ArrayList<Page> pages = new ArrayList<>();
        pages.add(page);
        MemoryTemplate book = new MemoryTemplate();
        book.setPages(pages);
        String json = new Gson().toJson(book);
        Logger.debug(TAG, "requestSavePage info: " + json);
        sendSaveRequest(json, page.getMemoryId(), 1, listener);
    }

    public void loadTemplateDetail(int id, TemplateDetailCallback listener) {
        SessionManager user = context.getAccountBusinessSafe();
        if (!DeviceUtils.isNetworkAvailable(context)) {
            listener.onError(-2);
            return;
        }
        String msisdn = SecurityHelper.encode(user.getUserJid());
        long ts = TimeUtils.getCurrentTimeMillis();
        // The template id is signed as decimal text and is placed in the URL after msisdn.
        String raw = user.getUserJid() + id + user.getUserSecret() + ts;
        String md5 = SecurityHelper.encode(SecurityHelper.sign(context, raw, user.getUserSecret()));
        String url = DomainManager.getInstance(context).getFileUrl(AppConstants.UrlKey.BOOK_GET_TEMPLATE_DETAIL);
        url = String.format(url, msisdn, String.valueOf(id), String.valueOf(ts), md5);
        StringRequest request = new StringRequest(com.android.volley.Request.Method.GET, url,
                response -> {
                    Logger.info(TAG, "requestTemplateDetail response: " + response);
                    int code = -1;
                    try {
                        JsonParser parser = new JsonParser();
                        JsonElement el = parser.parse(response);
                        JsonObject jo = el.getAsJsonObject();
                        if (jo.has("code")) {
                            code = jo.get("code").getAsInt();
                        }
                        if (code == 200) {
                            // Deserializes the whole response object, so TemplateCollection fields
                            // are read from the top level next to code.
                            TemplateCollection coll = new Gson().fromJson(jo, TemplateCollection.class);
                            listener.onSuccess(coll);
                        } else {
                            listener.onError(code);
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, "Exception:", e);
                        listener.onError(-1);
                    }
                },
                error -> {
                    Logger.warn(TAG, "onErrorResponse" + error.toString());
                    listener.onError(-1);
                });
        // Uses the tag "getTemplates", the same as loadTemplates, so cancelRequest("getTemplates")
        // cancels both kinds.
        VolleyHelper.getInstance(context).addRequest(request, "getTemplates", false);
    }

    public void loadTemplates(EmptyResultCallback listener) {
        SessionManager user = context.getAccountBusinessSafe();
        if (!DeviceUtils.isNetworkAvailable(context)) {
            listener.onError(-2);
            return;
        }
        String msisdn = SecurityHelper.encode(user.getUserJid());
        long ts = TimeUtils.getCurrentTimeMillis();
        String md5 = SecurityHelper.encode(SecurityHelper.sign(context, user.getUserJid() + user.getUserSecret() + ts, user.getUserSecret()));
        String url = DomainManager.getInstance(context).getFileUrl(AppConstants.UrlKey.BOOK_GET_TEMPLATES);
        url = String.format(url, msisdn, String.valueOf(ts), md5);
        StringRequest request = new StringRequest(com.android.volley.Request.Method.GET, url,
                response -> {
                    Logger.info(TAG, "requestTemplates response: " + response);
                    int code = -1;
                    try {
                        JsonParser parser = new JsonParser();
                        JsonElement el = parser.parse(response);
                        JsonObject jo = el.getAsJsonObject();
                        if (jo.has("code")) {
                            code = jo.get("code").getAsInt();
                        }
                        if (code == 200) {
                            // Replaces the templates cache on 200. On failure, a previous list or
                            // null stays.
                            templates = parseTemplates(jo);
                            listener.onSuccess();
                        } else {
                            listener.onError(code);
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, "Exception:", e);
                        listener.onError(-1);
                    }
                },
                error -> {
                    Logger.warn(TAG, "onErrorResponse" + error.toString());
                    listener.onError(-1);
                });
        VolleyHelper.getInstance(context).addRequest(request, "getTemplates", false);
    }

    /**
     * Blocks the calling thread until the upload ends. It returns the server link on success and
     * null on any failure. A success response without a link returns an empty string.
     */
    public String uploadImage(File file) {
        Logger.debug(TAG, "requestUploadFile: " + file.getName() + " *** " + file.getPath());
        Request request;
        Response response;
        String path = null;

        try {
            SessionManager storage = context.getAccountBusinessSafe();
            // Uses getImageUrl rather than getFileUrl. No connectivity check is made first, so an
            // offline call ends in the catch block and returns null.
            String url = DomainManager.getInstance(context).getImageUrl(AppConstants.UrlKey.BOOK_UPLOAD_IMAGE);
            MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
            multipartBuilder.setType(MultipartBody.FORM);

            multipartBuilder.addFormDataPart("msisdn", storage.getUserJid());
            multipartBuilder.addFormDataPart("type", "image");
            multipartBuilder.addFormDataPart("token",  storage.getUserSecret());

            // The part's media type comes from FileProviderHelper.getMimeType for this file, and
            // the part keeps the file's own name.
            multipartBuilder.addFormDataPart("uploadfile", file.getName(),
                    RequestBody.create(MediaType.parse(FileProviderHelper.getMimeType(file)), file));

            RequestBody requestBody = multipartBuilder.build();
            request = new Request.Builder().url(url).post(requestBody).build();
            // A new OkHttpClient is built for each upload.
            OkHttpClient client = new OkHttpClient();
            // FirebasePerfOkHttpClient.execute runs the call synchronously and adds performance
            // tracing around it.
            response = FirebasePerfOkHttpClient.execute(client.newCall(request));
            int code = response.code();
            String body = response.body().string();
            Logger.debug(TAG, "responseCode: " + code + " - " + body);
            // Both 200 and 206 are accepted. The link is used only when errorCode is 0, and a
            // missing errorCode counts as -1.
            if (code == 206 || code == HttpURLConnection.HTTP_OK) {
                JSONObject jsonObj = new JSONObject(body);
                int errorCode = jsonObj.optInt("errorCode", -1);
                if (errorCode == 0) {
                    path = jsonObj.optString("link", "");
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
        }
        return path;
    }

    /**
     * A POST with only the book id, signed as jid + id + secret + timestamp. The server's code is
     * passed straight through to the listener.
     */
    public void voteBook(String id, ResultCallback listener) {
        if (!DeviceUtils.isNetworkAvailable(context)) {
            listener.onError(-2);
            return;
        }
        String url = DomainManager.getInstance(context).getFileUrl(AppConstants.UrlKey.BOOK_VOTE);
        StringRequest request = new StringRequest(com.android.volley.Request.Method.POST, url,
                response -> {
                    Logger.info(TAG, "requestVoteBook response: " + response);
                    int code = -1;
                    try {
                        JsonParser parser = new JsonParser();
                        JsonElement el = parser.parse(response);
                        JsonObject jo = el.getAsJsonObject();
                        if (jo.has("code")) {
                            code = jo.get("code").getAsInt();
                        }
                        if (code == 200) {
                            listener.onSuccess();
                        } else {
                            listener.onError(code);
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, "Exception:", e);
                        listener.onError(-1);
                    }
                },
                error -> {
                    Logger.warn(TAG, "onErrorResponse" + error.toString());
                    listener.onError(-1);
                }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                SessionManager user = context.getAccountBusinessSafe();
                long ts = TimeUtils.getCurrentTimeMillis();
                HashMap<String, String> map = new HashMap<>();
                map.put("msisdn", user.getUserJid());
                map.put("id_memory", id);
                map.put("timestamp", String.valueOf(ts));
                String raw = user.getUserJid() + id + user.getUserSecret() + ts;
                String md5 = SecurityHelper.sign(context, raw, user.getUserSecret());
                map.put("security", md5);
                return map;
            }
        };
        // Queued under the tag "vote".
        VolleyHelper.getInstance(context).addRequest(request, "vote", false);
    }

    /**
     * Fetches the vote total and whether this user has voted for one book, as a GET signed over
     * jid + id + secret + timestamp.
     */
    public void loadVoteDetail(String id, VoteDetailCallback listener) {
        SessionManager user = context.getAccountBusinessSafe();
        if (!DeviceUtils.isNetworkAvailable(context)) {
            listener.onError(-2);
            return;
        }
        String msisdn = SecurityHelper.encode(user.getUserJid());
        long ts = TimeUtils.getCurrentTimeMillis();
        String raw = user.getUserJid() + id + user.getUserSecret() + ts;
        String md5 = SecurityHelper.encode(SecurityHelper.sign(context, raw, user.getUserSecret()));
        String url = DomainManager.getInstance(context).getFileUrl(AppConstants.UrlKey.BOOK_VOTE_GET_DETAIL);
        // As in loadBookDetail, the id goes into the URL encoded with SecurityHelper.encode.
        url = String.format(url, msisdn, SecurityHelper.encode(id), String.valueOf(ts), md5);
        StringRequest request = new StringRequest(com.android.volley.Request.Method.GET, url,
                response -> {
                    Logger.info(TAG, "requestVoteDetail response: " + response);
                    int code = -1;
                    try {
                        JsonParser parser = new JsonParser();
                        JsonElement el = parser.parse(response);
                        JsonObject jo = el.getAsJsonObject();
                        if (jo.has("code")) {
                            code = jo.get("code").getAsInt();
                        }
                        if (code == 200) {
                            // Both values default to 0, so a 200 response without data, or with
                            // fields missing, still succeeds with zeros.
                            int vote = 0;
                            int isVote = 0;
                            if (jo.has("data")) {
                                JsonObject data = jo.getAsJsonObject("data");
                                if (data.has("vote_total")) {
                                    vote = data.get("vote_total").getAsInt();
                                }
                                if (data.has("is_vote")) {
                                    isVote = data.get("is_vote").getAsInt();
                                }
                            }
                            listener.onSuccess(vote, isVote);
                        } else {
                            listener.onError(code);
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, "Exception:", e);
                        listener.onError(-1);
                    }
                },
                error -> {
                    Logger.warn(TAG, "onErrorResponse" + error.toString());
                    listener.onError(-1);
                });
        VolleyHelper.getInstance(context).addRequest(request, "getVoteDetail", false);
    }

    public void updateCurrentPage(Page page) {
        Logger.debug(TAG, "setCurrentPageEditor ownerName: " + page.getOwnerName());
        // The editor's page is replaced and pageEditing is set, even when the page belongs to no
        // loaded book.
        currentPage = page;
        pageEditing = true;
        // The book is patched only when its id matches the page's memoryId. A null book id skips
        // this block entirely.
        if (currentBook != null && currentBook.getId() != null && currentBook.getId().equals(page.getMemoryId())) {
            if (currentBook.getPages() != null) {
                int count = currentBook.getPages().size();
                for (int i = 0; i < count; i++) {
                    Page temp = currentBook.getPages().get(i);
                    // Pages are matched by pageNumber, not by position or object identity, and
                    // only the first match is replaced.
                    if (temp.getPageNumber() == page.getPageNumber()) {
                        currentBook.getPages().set(i, page);
                        break;
                    }
                }
            }
            // A page at position 0, the first page under setCurrentBook's numbering, also updates
            // the book's preview and the matching entry in the books list.
            if (page.getPosition() == 0) {
                currentBook.setPreview(page.getPreview());
                updateBookInList(currentBook, true);
            }
        }
        // Assigned pages are patched independently of currentBook. A match needs both the same
        // memoryId and the same pageNumber, and only the first match is replaced.
        if (pagesAssigned != null) {
            int count = pagesAssigned.size();
            for (int i = 0; i < count; i++) {
                if (pagesAssigned.get(i).getMemoryId() != null
                        && pagesAssigned.get(i).getMemoryId().equals(page.getMemoryId())
                        && pagesAssigned.get(i).getPageNumber() == page.getPageNumber()) {
                    pagesAssigned.set(i, page);
                    break;
                }
            }
        }
    }

    /**
     * Copies the name and category onto the first cached book with the same id, and copies the
     * preview only when isForPreview is set. If books is null, nothing happens.
     */
    public void updateBookInList(MemoryTemplate book, boolean isForPreview) {
        if (books != null) {
            for (MemoryTemplate item: books) {
                if (item.getId() != null && item.getId().equals(book.getId())) {
                    item.setCategory(book.getCategory());
                    item.setName(book.getName());
                    if (isForPreview) {
                        item.setPreview(book.getPreview());
                    }
                    break;
                }
            }
        }
    }

    /**
     * Builds a new book in memory from a template collection and does not send it. saveNewBook is
     * the method that posts a whole book with save type 0.
     */
    public MemoryTemplate createBookFromTemplate(TemplateCollection coll) {
        SessionManager user = context.getAccountBusinessSafe();
        // The new id comes from buildBookId, and every template page is given this id as its
        // memoryId.
        String id = buildBookId(user.getUserJid());
        // The default name comes from formatting a string resource with the user's name.
        String name = String.format(resources.getString(R.string.guest_book_default_name), user.getUserName());
        int count = 1;
        // The template pages are changed in place and numbered from 1. Example: three pages get
        // numbers 1, 2 and 3, while setCurrentBook would later give them positions 0, 1 and 2.
        for (Page page : coll.getTemplates()) {
            page.setMemoryId(id);
            page.setPageNumber(count);
            count++;
        }
        MemoryTemplate book = new MemoryTemplate();
        book.setName(name);
        book.setCategory("");
        book.setId(id);
        // New books start with isPublic 1, received 0 and an empty category.
        book.setIsPublic(1);
        book.setReceived(0);
        book.setOwner(user.getUserJid());
        book.setPages(coll.getTemplates());
        book.setSong(coll.getSong());
        return book;
    }
}
