/*
 * Keeps the app's server base addresses in one lazily created singleton. The constructor loads
 * each address from shared preferences and falls back to built-in defaults; getters join those
 * bases with relative paths that come from preferences or from a key-to-path map read out of
 * cached JSON files. updateDomainFromSubscription parses a server reply and passes new addresses
 * to the setters, which update the field and persist the raw value, and it asks the XMPP manager
 * to reconfigure when the message or on-media address changed. Static helpers build web view
 * intents and turn loose link text into a Uri for navigation. All fields are plain, unsynchronized
 * state shared by every caller of getInstance.
 */
package com.jalrolix.mocha.helper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.activity.WebViewNewActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.api.SecurityHelper;
import com.jalrolix.mocha.helper.cache.UrlCache;
import app.util.ListUtils;
import app.util.Logger;
import app.xmpp.XmppManager;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Only getInstance creates an instance, because the constructor is private; the static web view
 * helpers need no instance at all.
 */
public class DomainManager {
    private static final String TAG = "w0";
    private Context context;
    private static DomainManager instance;
    private String fullDomainFile; // File domain http
    private String fullDomainOnMedia; // Full domain on media
    private String fullDomainImage; // Full domain image gốc http
    /**
     * Stored and returned without any scheme; its built-in default is in host:port form.
     */
    private String domainMessage; // tin nhắn
    /**
     * These fields, and the ones down to domainKmusicSearch, hold the stored string unchanged;
     * their getDefaultDomain fallbacks already include a scheme and sometimes a port.
     */
    private String domainFileV1; // File domain http
    private String domainImageV1; // Full domain image gốc http
    private String domainOnMediaV1; // Full domain on media v1
    private String domainGenOtp; // Domain gen otp
    private String serviceKeeng; // service keeng
    private String mediaKeeng; // media keeng
    private String imageKeeng; // image Keeng
    private String domainMcVideo; // Domain mochavideo
    private String domainKmusic; // Domain keeng music
    private String domainKmovies; // Domain keeng movies
    private String domainNetnews; // Domain netnews
    private String domainTiin;
    private String domainKmusicSearch; // Domain search keeng music
    /**
     * Maps UrlKey names to relative paths filled by initUrlMap; a value can be null when reading
     * it from the JSON failed, and getUrlForKey reloads the map whenever it is empty.
     */
    private HashMap<String, String> urlMap = new HashMap<>();
    private UrlCache cacheStore;
    private SharedPreferences prefs;
    /**
     * Created once in the constructor; every setter calls apply right after its put, so each key
     * is persisted asynchronously on its own.
     */
    private SharedPreferences.Editor prefsEditor;

    /**
     * Open webview payment full screen
     *
     * @param application - Application Controller
     * @param activity    - BaseSlidingFragmentActivity
     * @param url         - Payment url
     */
    public static void openWebViewFullscreen(ApplicationController application,
                                             BaseSlidingFragmentActivity activity, String url) {
        // With no usable activity the call returns silently; only an empty url produces a visible
        // error.
        if (application == null || activity == null || activity.isFinishing()) return;
        if (TextUtils.isEmpty(url)) {
            activity.showErrorRes(R.string.e601_error_but_undefined);
            return;
        }

        // The url travels under the "data" extra, and three boolean extras request full screen,
        // confirm-on-back and payment mode.
        Intent intent = new Intent(application, WebViewNewActivity.class);
        intent.putExtra("data", url);
        intent.putExtra("webview_fullscreen", true);
        intent.putExtra("webview_confirm_back", true);
        intent.putExtra("webview_payment", true);
        activity.startActivityOptional(intent, true);
    }

    /**
     * Open webview payment
     *
     * @param application - Application Controller
     * @param activity    - BaseSlidingFragmentActivity
     * @param url         - Payment url
     */
    public static void openPaymentWebView(ApplicationController application,
                                          BaseSlidingFragmentActivity activity, String url) {
        // The "1" passed in the user-agent append position is the only argument that differs from
        // openWebView.
        String userAgentAppend = "1";
        ListUtils.startWebView(application, activity, url, "", "", "", userAgentAppend,
                "", "");
    }

    /**
     * Open webview
     *
     * @param application - Application Controller
     * @param activity    - BaseSlidingFragmentActivity
     * @param url         - Web url
     */
    public static void openWebView(ApplicationController application,
                                   BaseSlidingFragmentActivity activity, String url) {
        // Same call as openPaymentWebView, but every optional argument is an empty string.
        ListUtils.startWebView(application, activity, url, "", "", "", "",
                "", "");
    }

    /**
     * Open webview sponsor
     *
     * @param application   - Application Controller
     * @param activity      - BaseSlidingFragmentActivity
     * @param url           - Sponsor url
     * @param sponsorUserId - sponsor user id
     * @param sponsorTime   - sponsor time out
     * @param sponsorPrice  - sponsor price
     */
    public static void openSponsorWebView(ApplicationController application,
                                          BaseSlidingFragmentActivity activity, String url, String sponsorUserId,
                                          int sponsorTime,
                                          int sponsorPrice) {
        // All four sponsor values must be present and positive; for example sponsorTime 0 shows
        // the generic error instead of opening the page.
        if (application == null || activity == null || activity.isFinishing()) return;
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(sponsorUserId) || sponsorTime <= 0 || sponsorPrice <= 0) {
            activity.showErrorRes(R.string.e601_error_but_undefined);
            return;
        }

        // Carries the sponsor id, timeout and amount as extras next to the url and the sponsor
        // flag.
        Intent intent = new Intent(application, WebViewNewActivity.class);
        intent.putExtra("data", url);
        intent.putExtra("webview_sponsor", true);
        intent.putExtra("sponsor_id", sponsorUserId);
        intent.putExtra("sponsor_time_out", sponsorTime);
        intent.putExtra("sponsor_amount", sponsorPrice);
        activity.startActivityOptional(intent, true);
    }

    private DomainManager(Context context) {
        // Keeps the application context, so the long-lived singleton does not hold on to the
        // caller's activity.
        this.context = context.getApplicationContext();
        // The preferences come from ApplicationController and must be set before initDomain and
        // initKeengDomain below, because both read from them.
        prefs = ApplicationController.getInstance().getSharedPreferences2();
        new Thread(this::initUrlMap);
        // The editor is created from the same preferences; the setters and setDomains write
        // through it.
        prefsEditor = prefs.edit();
        // Loads all the general domains first and then the three service, media and image bases.
        initDomain();
        initKeengDomain();
    }

    /**
     * xử lý khi chuyển từ object qua url
     *
     * @param activity
     * @param url
     */
    public static void openUrl(BaseSlidingFragmentActivity activity, String url) {
        if (activity == null || activity.isFinishing()) return;
        if (TextUtils.isEmpty(url)) activity.showErrorRes(R.string.e601_error_but_undefined);
        else {
            // The link is passed through ListUtils.prepareLink first; parseUri can return null,
            // and that null is passed to NavigationHelper as is.
            url = ListUtils.prepareLink(url);
            // getInstance(activity) creates the singleton on first use from the activity's
            // application context.
            NavigationHelper.openUri(activity, getInstance(activity).parseUri(url));
        }
    }

    private String normalizeUrl(String sUrl) {
        try {
            URL url = new URL(sUrl);
            return url.toString();
        } catch (MalformedURLException ex) {
            Logger.error(TAG, "MalformedURLException", ex);
            return null;
        }
    }

    public Uri parseUri(String url) {
        try {
            // The prefix test is case sensitive, so "HTTPS:..." does not match here and takes the
            // normalizeUrl path instead.
            if (url.startsWith("http:") || url.startsWith("https:") || url.startsWith("mocha:")) {
                return Uri.parse(url);
            } else {
                // không phải dạng uri : http, https, mocha, ....
                String urlNormal = normalizeUrl(url);
                if (!TextUtils.isEmpty(urlNormal)) {
                    return Uri.parse(urlNormal);
                } else {
                    return Uri.parse("http://" + url);
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
        }
        // Reached only when an exception was caught, for instance when url is null and startsWith
        // throws.
        return null;
    }

    /**
     * Fills every general domain from preferences; a stored value always wins, and isShowBuySub
     * only decides which default getDefaultDomain supplies.
     */
    private void initDomain() {
        boolean isShowBuySub = false;
        // If the application or its account object is missing, isShowBuySub stays false and the
        // non-subscription defaults are used.
        if (ApplicationController.getInstance() != null
                && ApplicationController.getInstance().getAccountBusinessSafe() != null) isShowBuySub = ApplicationController.getInstance().getAccountBusinessSafe().isShowBuySub();
        // Domain default for mocha
        fullDomainFile = "http://" + prefs.getString("pref_domain_file", "portal.example");
        fullDomainOnMedia = "http://" + prefs.getString("pref_domain_on_media", "portal.example");
        fullDomainImage = "http://" + prefs.getString("pref_domain_image", "images.example");
        domainMessage = prefs.getString("pref_domain_message", "203.0.113.1:5223");
        // getDefaultDomain runs for every key even when a stored value exists, because the
        // fallback argument is evaluated before getString.
        domainGenOtp = prefs.getString("pref_domain_gen_otp", getDefaultDomain("OTP", isShowBuySub));
        domainFileV1 = prefs.getString("pref_domain_file_v1", this.getDefaultDomain("FILE", isShowBuySub));
        domainImageV1 = prefs.getString("pref_domain_image_v1", this.getDefaultDomain("IMAGE", isShowBuySub));
        domainOnMediaV1 = prefs.getString("pref_domain_on_media_v1", this.getDefaultDomain("ON_MEDIA", isShowBuySub));
        domainMcVideo = prefs.getString("pref_domain_mcvideo", this.getDefaultDomain("MC_VIDEO", isShowBuySub));
        domainKmusic = prefs.getString("pref_domain_kmusic", this.getDefaultDomain("KMUSIC", isShowBuySub));
        domainKmusicSearch = prefs.getString("pref_domain_kmusic_search", this.getDefaultDomain("KMUSIC_SEARCH", isShowBuySub));
        domainKmovies = prefs.getString("pref_domain_kmovies", this.getDefaultDomain("KMOVIES", isShowBuySub));
        domainNetnews = prefs.getString("pref_domain_netnews", this.getDefaultDomain("NETNEWS", isShowBuySub));
        domainTiin = prefs.getString("pref_domain_tiin", this.getDefaultDomain("TIIN", isShowBuySub));
        Logger.debug(TAG, "initDomain\n" +
                "fullDomainFile: " + fullDomainFile + "\n" +
                "fullDomainOnMedia: " + fullDomainOnMedia + "\n" +
                "fullDomainImage: " + fullDomainImage + "\n" +
                "fullDomainMsg: " + domainMessage + "\n" +
                "--------------------\n" +
                "fullDomainGenOtp: " + domainGenOtp + "\n" +
                "domainFileV1: " + domainFileV1 + "\n" +
                "domainImageV1: " + domainImageV1 + "\n" +
                "domainOnMediaV1: " + domainOnMediaV1 + "\n" +
                "domainMochaVideo: " + domainMcVideo + "\n" +
                "domainKeengMusic: " + domainKmusic + "\n" +
                "domainKeengMusicSearch: " + domainKmusicSearch + "\n" +
                "domainKeengMovies: " + domainKmovies + "\n" +
                "domainNetnews: " + domainNetnews + "\n" +
                "domainTiin: " + domainTiin);
    }

    // region Keeng domains
    private void initKeengDomain() {
        serviceKeeng = "http://" + prefs.getString("domain.service.keeng_v2", "api.example:8080");
        mediaKeeng = "http://" + prefs.getString("domain.media2.keeng_v2", "stream.example:8081");
        imageKeeng = "http://" + prefs.getString("domain.image.keeng_v2", "thumbs.example");
        Logger.debug(TAG, "initDomainKeeng\n" +
                "fullDomainServiceKeeng: " + serviceKeeng + "\n" +
                "fullDomainMediaKeeng: " + mediaKeeng + "\n" +
                "fullDomainImageKeeng: " + imageKeeng);
    }
    // endregion

    private void initUrlMap() {
        // Reads each file named by SecurityHelper.getUrlFiles through UrlCache, parses it as a
        // JSON object and copies every top-level key into urlMap; a later file overrides a
        // duplicate key from an earlier one.
        long timeStart = System.currentTimeMillis();
        cacheStore = UrlCache.getInstance();
        int countFile = SecurityHelper.getUrlFiles().length;
        // A fresh map replaces the old one, so any entries loaded before are dropped even if every
        // file then fails.
        urlMap = new HashMap<>();
        for (int index = 0; index < countFile; index++) {
            // A file that cannot be read or parsed is logged and skipped, and the entries already
            // copied from it and from earlier files stay.
            try {
                String contentJson = cacheStore.readFile(SecurityHelper.getUrlFiles()[index]);
                JSONObject jsonObject = new JSONObject(contentJson);
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String currentKey = iterator.next();
                    String content = null;
                    // If reading the value fails, the finally block still stores the key, with a
                    // null value.
                    try {
                        content = jsonObject.getString(currentKey);
                    } catch (Exception ex) {
                        Logger.error(TAG, "Exception", ex);
                    } finally {
                        Logger.verbose(TAG, currentKey + " - " + content);
                        urlMap.put(currentKey, content);
                    }
                }
            } catch (Exception ex) {
                Logger.error(TAG, "Exception", ex);
            }
        }
        // Logs the elapsed milliseconds of the whole load.
        Logger.debug(TAG, "[perform] initHashMapUrl take: " + (System.currentTimeMillis() - timeStart));
    }

    /**
     * The first call fixes the instance; later calls ignore their context argument.
     */
    public synchronized static DomainManager getInstance(Context context) {
        if (instance == null) instance = new DomainManager(context);
        return instance;
    }

    // region getters
    public String getUrlForKey(AppConstants.UrlKey key) {
        // Loads on demand; if every file failed the map stays empty and each call reads the files
        // again. A key missing from the map returns null.
        if (urlMap.isEmpty()) initUrlMap();
        return urlMap.get(key.name());
    }

    /**
     * A preference stored under the enum constant's name overrides the built-in path; keys without
     * a case get "" and no preference lookup.
     */
    public String getServicePath(AppConstants.ServiceEndpoint key) {
        String defaultValue = "";
        String path;
        switch (key) {
            case SERVICE_GET_SONG:
                path = prefs.getString(key.name(), "/KeengWSRestful/ws/common/getSong");
                break;
            case SERVICE_GET_TOP_SONG:
                path = prefs.getString(key.name(), "/KeengWSRestful/ws/internal/mocha/getSongMocha");
                break;
            case SERVICE_GET_ALBUM:
                path = prefs.getString(key.name(), "/KeengWSRestful/ws/common/getAlbum");
                break;
            case SERVICE_GET_SONG_UPLOAD:
                path = prefs.getString(key.name(), "/KeengWSRestful/ws/internal/mocha/getSongUpload");
                break;
            case MEDIA2_SEARCH_SUGGESTION:
                path = prefs.getString(key.name(), "/solr/mbartists/select/");
                break;
            case MEDIA_UPLOAD_SONG:
                // This default is a complete url, which is why getKeengServiceUrl and
                // getKeengMediaUrl return it without a base.
                path = prefs.getString(key.name(), "http://ingest.example:8089/uploadv4.php");
                break;
            default:
                path = defaultValue;
                break;
        }

        return path;
    }

    public String getUrlForKey(AppConstants.ServiceEndpoint key) {
        String path = getServicePath(key);
        if (TextUtils.isEmpty(serviceKeeng)) initDomain();
        return serviceKeeng + path;
    }

    // The upload endpoint is already a full url
    public String getKeengServiceUrl(AppConstants.ServiceEndpoint key) {
        String path = getServicePath(key);
        // The upload key is returned before any base is added, so its complete url is not prefixed
        // with a host.
        if (key == AppConstants.ServiceEndpoint.MEDIA_UPLOAD_SONG) {
            return path;
        }
        // Refills the bases from preferences when the service base is empty before joining it with
        // the path.
        if (TextUtils.isEmpty(serviceKeeng)) initKeengDomain();
        return serviceKeeng + path;
    }

    // The upload endpoint is already a full url
    public String getKeengMediaUrl(AppConstants.ServiceEndpoint key) {
        String path = getServicePath(key);
        if (key == AppConstants.ServiceEndpoint.MEDIA_UPLOAD_SONG) {
            return path;
        }
        if (TextUtils.isEmpty(mediaKeeng)) initKeengDomain();
        return mediaKeeng + path;
    }

    public String getFullDomainFile() {
        return fullDomainFile;
    }

    public String getFullDomainImage() {
        return fullDomainImage;
    }

    public String getFileDomain() {
        // An empty field makes initDomain reload every general domain from preferences, not only
        // this one; the same refill pattern is repeated in the getters below.
        if (TextUtils.isEmpty(domainFileV1)) initDomain();
        return domainFileV1;
    }

    /**
     * Unlike most getters this one does no refill; getOtpUrl performs the refill itself.
     */
    public String getOtpDomain() {
        return domainGenOtp;
    }

    public String getImageDomain() {
        if (TextUtils.isEmpty(domainImageV1)) initDomain();
        return domainImageV1;
    }

    public String getOnMediaDomainV1() {
        if (TextUtils.isEmpty(domainOnMediaV1)) initDomain();
        return domainOnMediaV1;
    }

    /**
     * Ham lay domain on media
     */
    public String getOnMediaDomain() {
        return fullDomainOnMedia;
    }

    public String getMessageDomain() {
        if (TextUtils.isEmpty(domainMessage)) initDomain();
        // Every occurrence of one fixed host substring is swapped for another in the returned copy
        // only; the stored field and the preference keep the original text.
        if (domainMessage.contains("203.0.113.2"))
            return domainMessage.replace("203.0.113.2", "203.0.113.3");
        else return domainMessage;
    }

    /**
     * Same result as getMessageDomain, built with identical logic.
     */
    public String getMessageDomainAlt() {
        if (TextUtils.isEmpty(domainMessage)) initDomain();
        if (domainMessage.contains("203.0.113.2"))
            return domainMessage.replace("203.0.113.2", "203.0.113.3");
        else return domainMessage;
    }

    public String getMcVideoDomain() {
        if (TextUtils.isEmpty(domainMcVideo)) initDomain();
        return domainMcVideo;
    }

    public String getNetnewsDomain() {
        if (TextUtils.isEmpty(domainNetnews)) initDomain();
        return domainNetnews;
    }

    public String getTiinDomain() {
        if (TextUtils.isEmpty(domainTiin)) initDomain();
        return domainTiin;
    }

    public String getKmovies_domain() {
        if (TextUtils.isEmpty(domainKmovies)) initDomain();
        return domainKmovies;
    }

    public String getKmusicDomain() {
        if (TextUtils.isEmpty(domainKmusic)) initDomain();
        return domainKmusic;
    }

    public String getKmusicSearchDomain() {
        if (TextUtils.isEmpty(domainKmusicSearch)) initDomain();
        return domainKmusicSearch;
    }

    // get keeng domains
    public String getMediaKeengDomain() {
        if (TextUtils.isEmpty(mediaKeeng)) initKeengDomain();
        return mediaKeeng;
    }

    public String getServiceKeengDomain() {
        if (TextUtils.isEmpty(serviceKeeng)) initKeengDomain();
        return serviceKeeng;
    }

    public String getKeengImageDomain() {
        if (TextUtils.isEmpty(imageKeeng)) initKeengDomain();
        return imageKeeng;
    }

    public String getKeengImageUrl() {
        // Returns the same value as getKeengImageDomain.
        if (TextUtils.isEmpty(imageKeeng)) initKeengDomain();
        return imageKeeng;
    }

    public String getKeengThumbUrl() {
        return getFileDomain() + "/api/keeng_thumb/";
    }
    // endregion

    // region setters
    public boolean setFileDomainV1(String url) {
        // Null, empty and unchanged values are ignored and return false; a new value is stored as
        // given, with no scheme added, and true is returned.
        if (!TextUtils.isEmpty(url) && !url.equals(domainFileV1)) {
            domainFileV1 = url;
            if (prefsEditor != null) {
                prefsEditor.putString("pref_domain_file_v1", url).apply();
            }
            return true;
        }
        return false;
    }

    public boolean setOnMediaDomainV1(String url) {
        if (!TextUtils.isEmpty(url) && !url.equals(domainOnMediaV1)) {
            domainOnMediaV1 = url;
            if (prefsEditor != null) {
                prefsEditor.putString("pref_domain_on_media_v1", url).apply();
            }
            return true;
        }
        return false;
    }

    public boolean setImageDomainV1(String url) {
        if (!TextUtils.isEmpty(url) && !url.equals(domainImageV1)) {
            domainImageV1 = url;
            if (prefsEditor != null) {
                prefsEditor.putString("pref_domain_image_v1", url).apply();
            }
            return true;
        }
        return false;
    }

    /**
     * Same contract as setFileDomainV1; the key written matches the one initDomain reads, so the
     * value is used again after restart.
     */
    public boolean setMcVideoDomain(String url) {
        if (!TextUtils.isEmpty(url) && !url.equals(domainMcVideo)) {
            domainMcVideo = url;
            if (prefsEditor != null) {
                prefsEditor.putString("pref_domain_mcvideo", url).apply();
            }
            return true;
        }
        return false;
    }

    public boolean setKmoviesDomain(String url) {
        if (!TextUtils.isEmpty(url) && !url.equals(domainKmovies)) {
            domainKmovies = url;
            if (prefsEditor != null) {
                prefsEditor.putString("pref_domain_kmovies", url).apply();
            }
            return true;
        }
        return false;
    }

    public boolean setKmusicDomain(String url) {
        if (!TextUtils.isEmpty(url) && !url.equals(domainKmusic)) {
            domainKmusic = url;
            if (prefsEditor != null) {
                prefsEditor.putString("pref_domain_kmusic", url).apply();
            }
            return true;
        }
        return false;
    }

    public boolean setNetnewsDomain(String url) {
        if (!TextUtils.isEmpty(url) && !url.equals(domainNetnews)) {
            domainNetnews = url;
            if (prefsEditor != null) {
                prefsEditor.putString("pref_domain_netnews", url).apply();
            }
            return true;
        }
        return false;
    }

    public boolean setKmusicSearchDomain(String url) {
        if (!TextUtils.isEmpty(url) && !url.equals(domainKmusicSearch)) {
            domainKmusicSearch = url;
            if (prefsEditor != null) {
                prefsEditor.putString("pref_domain_kmusic_search", url).apply();
            }
            return true;
        }
        return false;
    }

    /**
     * Same contract as the other single-domain setters, keyed by "pref_domain_tiin".
     */
    public boolean setTiinDomain(String domain) {
        if (!TextUtils.isEmpty(domain) && !domain.equals(domainTiin)) {
            domainTiin = domain;
            if (prefsEditor != null) {
                prefsEditor.putString("pref_domain_tiin", domain).apply();
            }
            return true;
        }
        return false;
    }

    /**
     * Setters keeng domains
     *
     * @param keengServiceUrl
     * @param keengMediaUrl
     * @param keengImageUrl
     */
    public void setKeengDomains(String keengServiceUrl, String keengMediaUrl, String keengImageUrl) {
        if (!TextUtils.isEmpty(keengServiceUrl)) {
            String fullUrl = "http://" + keengServiceUrl;
            if (!fullUrl.equals(serviceKeeng)) {
                serviceKeeng = fullUrl;
                prefsEditor.putString("domain.service.keeng_v2", keengServiceUrl).apply();
            }
        }
        if (!TextUtils.isEmpty(keengMediaUrl)) {
            String fullUrl = "http://" + keengMediaUrl;
            if (!fullUrl.equals(mediaKeeng)) {
                mediaKeeng = fullUrl;
                prefsEditor.putString("domain.media2.keeng_v2", keengMediaUrl).apply();
            }
        }
        if (!TextUtils.isEmpty(keengImageUrl)) {
            String fullUrl = "http://" + keengImageUrl;
            if (!fullUrl.equals(imageKeeng)) {
                imageKeeng = fullUrl;
                prefsEditor.putString("domain.image.keeng_v2", keengImageUrl).apply();
            }
        }
    }

    /**
     * Setters mocha domains
     *
     * @param fileUrl
     * @param msgUrl
     * @param onMediaUrl
     * @param imageUrl
     * @param publicRSAKey
     * @return true if the message or on media domain changed
     */
    public boolean setDomains(String fileUrl, String msgUrl, String onMediaUrl, String imageUrl, String publicRSAKey) {
        boolean isChange = false;
        // The key is saved only when non-empty; updateDomainFromSubscription passes "", so that
        // path never writes it.
        if (!TextUtils.isEmpty(publicRSAKey)) {
            prefsEditor.putString("PREF_PUBLIC_RSA_KEY", publicRSAKey).apply();
        }

        if (!TextUtils.isEmpty(fileUrl)) {
            String fullUrl = "http://" + fileUrl;
            // A file or image change updates the field and preference but leaves isChange false;
            // only the message and on-media domains set it.
            if (!fullUrl.equals(fullDomainFile)) {
                fullDomainFile = fullUrl;
                prefsEditor.putString("pref_domain_file", fileUrl).apply();
            }
        }

        // The message domain is compared and stored raw, with no scheme added.
        if (!TextUtils.isEmpty(msgUrl) && !msgUrl.equals(domainMessage)) {
            isChange = true;
            domainMessage = msgUrl;
            prefsEditor.putString("pref_domain_message", msgUrl).apply();
        }

        if (!TextUtils.isEmpty(onMediaUrl)) {
            String fullUrl = "http://" + onMediaUrl;
            // Comparing against the prefixed field means an on-media host equal to the current one
            // neither sets isChange nor writes the preference again.
            if (!fullUrl.equals(fullDomainOnMedia)) {
                isChange = true;
                fullDomainOnMedia = fullUrl;
                prefsEditor.putString("pref_domain_on_media", onMediaUrl).apply();
            }
        }

        if (!TextUtils.isEmpty(imageUrl)) {
            String fullUrl = "http://" + imageUrl;
            if (!fullUrl.equals(fullDomainImage)) {
                fullDomainImage = fullUrl;
                prefsEditor.putString("pref_domain_image", imageUrl).apply();
            }
        }

        return isChange;
    }

    public String getFileUrl(AppConstants.UrlKey key) {
        // A key absent from the map makes this the file domain followed by the text "null",
        // because the null path is joined as a string.
        String logicUrl = getUrlForKey(key);
        return getFileDomain() + logicUrl;
    }

    /**
     * Ham lay url image theo url key
     *
     * @param key
     */
    public String getImageUrl(AppConstants.UrlKey key) {
        String logicUrl = getUrlForKey(key);
        // Same join as getFileUrl, but on the image domain, which initDomain refills when empty.
        return getImageDomain() + logicUrl;
    }

    public String getOtpUrl(AppConstants.UrlKey key) {
        String logicUrl = getUrlForKey(key);
        // The OTP domain is refilled here because getOtpDomain does not do it.
        if (TextUtils.isEmpty(domainGenOtp)) initDomain();
        return domainGenOtp + logicUrl;
    }

    public void updateDomainFromSubscription(String result) {
        try {
            // Saves ssl (-1 when absent) and sml (true only when the value is exactly 1) before
            // looking at any domains; a reply without "subscription_package" updates only those
            // two.
            JSONObject jsMain = new JSONObject(result);
            int ssl = jsMain.optInt("ssl", -1);
            // Relies on the application context being the ApplicationController.
            ApplicationController app = (ApplicationController) context.getApplicationContext();
            app.getAccountBusinessSafe().setSsl(ssl); // save value ssl

            // luu lai trang thai service mua sml timshare
            int smlInt = jsMain.optInt("sml", 0);
            app.getAccountBusinessSafe().setSml(smlInt == 1);

            if (jsMain.has("subscription_package")) {
                JSONArray subsArray = jsMain.getJSONArray("subscription_package");
                if (subsArray != null && subsArray.length() > 0) {
                    Logger.info(TAG, "updateDomain from detectSubscription ----------");
                    Logger.verbose(TAG, "detectSubscription: " + result);
                    // Only the first package in the array is used; any further entries are
                    // ignored.
                    JSONObject whObj = subsArray.getJSONObject(0);
                    if (whObj != null) {
                        // optString with a null fallback yields null for a missing key, and every
                        // setter ignores null, so a reply can update any subset of domains.
                        boolean isChanged = setDomains(whObj.optString("domain_file", null),
                                whObj.optString("domain_msg", null),
                                whObj.optString("domain_on_media", null),
                                whObj.optString("domain_img", null),
                                "");
                        // update domain keeng
                        setKeengDomains(whObj.optString("kservice", null),
                                whObj.optString("kmedia", null),
                                whObj.optString("kimage", null));
                        // The return values of these setters are discarded, so changes to these
                        // domains never trigger the XMPP reconfigure below.
                        setFileDomainV1(whObj.optString("domain_file_v1", null));
                        setImageDomainV1(whObj.optString("domain_img_v1", null));
                        setOnMediaDomainV1(whObj.optString("domain_on_media_v1", null));
                        setMcVideoDomain(whObj.optString("domain_mcvideo", null));
                        setKmusicDomain(whObj.optString("domain_kmusic", null));
                        setKmusicSearchDomain(whObj.optString("domain_kmusic_search", null));
                        setKmoviesDomain(whObj.optString("domain_kmovies", null));
                        setNetnewsDomain(whObj.optString("domain_netnews", null));
                        setTiinDomain(whObj.optString("domain_tiin", null));

                        // Only a changed message or on-media domain, reported by setDomains,
                        // reconfigures the XMPP connection.
                        if (isChanged) {
                            XmppManager xmppManager = app.getXmppManager();
                            if (xmppManager != null) {
                                xmppManager.changeConfig();
                            }
                        }
                    }
                } else {
                    Logger.debug(TAG, "subsArray: notfound");
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "detecteSubscription", e);
        }
    }

    /**
     * Adds the encrypted msisdn and the type "android" to a video link so the server gets both as
     * query parameters.
     */
    public Uri buildVideoUri(ApplicationController application, String originUrl) {
        Logger.verbose(TAG, "watch video originUrl: " + originUrl);
        // Returns null for an empty url and the plain parsed url when the account has no msisdn.
        if (TextUtils.isEmpty(originUrl)) return null;
        String msisdn = application.getAccountBusinessSafe().getMsisdn();
        StringBuilder stringBuilder = new StringBuilder(originUrl);
        Uri videoUri = Uri.parse(originUrl);
        if (TextUtils.isEmpty(msisdn)) return videoUri;

        if (TextUtils.isEmpty(videoUri.getQuery())) {
            stringBuilder.append("?mocha_msisdn=");
            stringBuilder.append(SecurityHelper.encrypt(msisdn));
            stringBuilder.append("&");
            stringBuilder.append("mocha_type=");
            stringBuilder.append("android");
            Logger.verbose(TAG, "watch video after ?:" + stringBuilder.toString());
            videoUri = Uri.parse(stringBuilder.toString());
        } else {
            String paramsMsisdn = videoUri.getQueryParameter("mocha_msisdn");
            String paramsType = videoUri.getQueryParameter("mocha_type");
            // Parameters are appended with "&" only when both are absent; if either one is already
            // present the url is returned unchanged.
            if (TextUtils.isEmpty(paramsMsisdn) && TextUtils.isEmpty(paramsType)) {
                stringBuilder.append("&mocha_msisdn=");
                stringBuilder.append(SecurityHelper.encrypt(msisdn));
                stringBuilder.append("&");
                stringBuilder.append("mocha_type=");
                stringBuilder.append("android");
                Logger.verbose(TAG, "watch video after &:" + stringBuilder.toString());
                videoUri = Uri.parse(stringBuilder.toString());
            }
        }
        return videoUri;
    }

    public String getFileUrlWithPath(String path) {
        // Returns null for a null or empty path.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // For example "img/a.jpg" becomes the file domain plus "/img/a.jpg"; a path that already
        // starts with "/" gives two slashes.
        return getFileDomain() + "/" + path;
    }

    /**
     * Supplies initDomain's fallbacks: isShowBuySub picks between two host sets, KMUSIC_SEARCH
     * ignores the flag, and a null or unknown key gives "".
     */
    public String getDefaultDomain(String key, boolean isShowBuySub) {
        if (key == null) return "";
        switch (key) {
            case "TIIN":
                return isShowBuySub ? "http://media.example:8088" : "http://portal.example";
            case "NETNEWS":
                return isShowBuySub ? "http://media.example:8088" : "http://portal.example";
            case "KMOVIES":
                return isShowBuySub ? "http://media.example:8088" : "http://portal.example";
            case "KMUSIC":
                return isShowBuySub ? "http://media.example:8088" : "http://portal.example";
            case "KMUSIC_SEARCH":
                return "http://search.example:80";
            case "MC_VIDEO":
                return isShowBuySub ? "http://media.example:8088" : "http://portal.example";
            case "IMAGE":
                return isShowBuySub ? "http://images.example:80" : "http://portal.example";
            case "FILE":
                return isShowBuySub ? "http://files.example:8088" : "http://portal.example";
            case "ON_MEDIA":
                return isShowBuySub ? "http://media.example:8088" : "http://portal.example";
            case "OTP":
                return isShowBuySub ? "http://files.example:8088" : "http://portal.example";
            default:
                return "";
        }
    }
}
