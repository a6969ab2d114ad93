/*
 * Keeps the one shared-listening session this client can be in and moves it through invite, join,
 * play, leave and reset. The session is a partner number or stranger session id, a room username,
 * a group talk id, a confide partner, a playing session id, the current media and a joined flag.
 * Room actions go out through the XMPP manager as music messages, leave notices and ping/pong
 * packets. Stranger music and confide rooms are listed, posted, accepted, cancelled and deleted
 * over signed HTTP calls, and the results reach the static observer lists. initManagers must run
 * before the media store, the media lookup or the pending-message table is used, and only one
 * response timeout is armed at a time.
 */
package app.chat;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import api.callback.BaseApi;
import app.game.iq.http.HttpCallback;
import app.game.iq.http.HttpRequest;
import app.media.model.message.MessageConstants;
import app.database.dao.MediaDao;
import app.database.dao.MediaDao;
import app.listener.ItemViewListener;
import app.listener.PlayerListener;
import app.util.Logger;
import app.xmpp.XmppManager;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.FriendModel;
import com.jalrolix.mocha.database.model.MediaItem;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.database.model.UserInfo2;
import com.jalrolix.mocha.database.model.message.NoticeMessage;
import com.jalrolix.mocha.helper.AppConstants;
import com.jalrolix.mocha.helper.ContactPrefixHelper;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.helper.LogUploader;
import com.jalrolix.mocha.helper.LuckyWheelHelper;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.helper.PopupManager;
import com.jalrolix.mocha.helper.ResultCode;
import com.jalrolix.mocha.helper.StrangerFilterManager;
import com.jalrolix.mocha.helper.TextHelper;
import com.jalrolix.mocha.helper.TimeUtils;
import com.jalrolix.mocha.helper.VolleyHelper;
import com.jalrolix.mocha.helper.api.SecurityHelper;
import com.jalrolix.mocha.helper.bplus.GroupAction;
import com.jalrolix.mocha.helper.bplus.MessageCountDownManager;
import com.jalrolix.mocha.helper.bplus.MessageIdGenerator;
import com.jalrolix.mocha.module.keeng.widget.floatingView.MusicFloatingView;
import com.jalrolix.mocha.restful.StringRequest;
import com.jalrolix.mocha.ui.dialog.ConfirmDialog;
import com.jalrolix.mocha.ui.dialog.ValueCallback3;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.MusicRoomMessage;
import org.jivesoftware.smack.packet.Presence;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 *  MusicRoomManager - Quản lý phòng nghe nhạc chung
 *
 *  Chức năng gồm:
 *    - Mời, chấp nhận, rời phòng nghe nhạc
 *    - Quản lý playlist, media hiện tại
 *    - Quản lý phòng người lạ (tâm sự + nghe nhạc), danh sách phòng, sticky banner
 *    - Observer cho MusicMessageObserver & StrangerListObserver
 *    - Timer ping/pong, timeout chờ phản hồi
 *    - Cache media, top video
 */
public class MusicRoomManager extends BaseApi implements PlayerListener {

    /**
     * Used both as the log tag and as the Volley request tag for the cancel, accept, delete and
     * post stranger requests, so these share one cancellation group.
     */
    private static final String TAG = "z";

    /**
     * Both observer lists are static, so every instance notifies the same listeners on the
     * caller's thread. A list must not change while one of the notify loops below is iterating it,
     * because the for-each would then throw ConcurrentModificationException.
     */
    private static ArrayList<MusicMessageObserver> messageObservers = new ArrayList<>();
    private static ArrayList<StrangerListObserver> strangerListObservers = new ArrayList<>();

    /**
     * Holds either a real partner number, for a 1-1 room, or a stranger room session id, which
     * updateStrangerFromGroup stores and playStrangerRoom passes in. Many checks treat it only as
     * present or empty.
     */
    private String partnerMsisdn;
    /**
     * Non-empty only while a confide session runs, from startMusicSession until a reset or
     * onRoomLeft. hasConfidePartner and checkJoinRoom branch on it.
     */
    private String confidePartnerId;
    /**
     * Thread and XMPP room name of the current 1-1 room. findOrCreateThread, the leave packet and
     * sendMusicAction's recipient address all read it, so leave paths use it before
     * resetSessionMusic clears it.
     */
    private String roomUsername;
    /**
     * Room name set by joinRoom when entering a group playlist room or a single shared song. It is
     * compared against group thread names and playlist rooms, despite its name.
     */
    private String strangerTalkId;
    /**
     * Session id of the single song last joined through startSingleMedia. playRoomMedia ignores a
     * second invite carrying the same id, so a repeated invite does not restart playback.
     */
    private String playingSessionId;
    private String roomStatus;
    /**
     * Set by startPlaylist and cleared when onRoomLoaded reports a non-zero room state. While it
     * is set, a second playlist offer for the same room is suppressed.
     */
    private boolean playbackPending;

    /**
     * Playlist of the last room passed to onRoomLoaded. onInviteTimeout reuses it when it offers a
     * playlist room again.
     */
    private ArrayList<MediaModel> playlist;
    private MediaModel currentMedia;

    /**
     * Read only by setConfideRooms, to pick which of the two room lists a caller replaces.
     */
    private boolean isConfide = false;
    /**
     * True once the user is actually in the room rather than only inviting or waiting. isInRoom,
     * isTalkRoom, isConfideRoom and leaveRoom's invite-cancel branch all depend on it.
     */
    private boolean roomJoined = false;
    private boolean closedByUser = false;

    /**
     * List loads replace these references, while addStrangerRoom, removeStrangerRoom,
     * acceptStranger and load-more change them in place. A caller holding a list from a getter may
     * therefore keep a stale list after a first-page load.
     */
    private ArrayList<MediaItem> strangerMusicRooms = new ArrayList<>();
    private ArrayList<MediaItem> strangerMusicNewsRooms = new ArrayList<>();
    private ArrayList<FriendModel> stickyBanners = new ArrayList<>();
    private ArrayList<FriendModel> stickyBannersNews = new ArrayList<>();
    /**
     * Starts at -1 and takes the groupId of each successful list response. It is sent in the list
     * URL and inside the accept, post and delete signatures.
     */
    private int filterGroupId = -1;
    private ArrayList<MediaItem> confideRooms = new ArrayList<>();
    private ArrayList<MediaItem> confideNewsRooms = new ArrayList<>();
    /**
     * Session id of the confide topic the user last posted, set only by postConfideStranger.
     * onSessionEnded compares against it, and clearConfideSession or a successful cancel clears
     * it.
     */
    private String confideSessionId = null;

    /**
     * -1 means no wait is running. A positive value is the time the user's own stranger music room
     * was posted, and isStrangerRoom tests for exactly that. isRoomActive drops the partner once
     * TimeUtils.isExpired reports this time as past.
     */
    private long strangerStartTime = -1;

    /**
     * Each Timer runs its task on its own background thread. After cancel a Timer cannot be
     * scheduled again, so the start methods always build a new one.
     */
    private Timer pongTimer;
    private TimerTask pongTask;
    /**
     * Counts pong alarms since the last available pong. sendPong resets it to 0, and onPongAlarm
     * ends the session once it passes 4.
     */
    private int pongFailCount;
    private Timer pingTimer;
    private TimerTask pingTask;
    /**
     * Counts pings sent since the last reset through resetPingFailures. onPingAlarm gives up once
     * it passes 4.
     */
    private int pingFailCount;

    /**
     * Only the setter and isFloatingShown touch this flag, and isRoomActive treats a shown
     * floating view as an active room.
     */
    private boolean floatingViewShown = false;
    private boolean playingAlbum = false;
    private boolean groupChanged = false;
    private boolean groupLeft = false;

    /**
     * Keyed by each message's getPacketID() value. addPendingMessage fills it; responses and timeouts empty
     * it.
     */
    private ConcurrentHashMap<String, MusicRoomMessage> pendingMessages;
    /**
     * Only one timeout exists at a time. startResponseTimer cancels any earlier one, so only the
     * latest packet id gets a timeout callback.
     */
    private CountDownTimer responseTimer;

    /**
     * Song id of the last single-song room entered through startSingleMedia.
     */
    private String currentSongId;
    /**
     * Group id returned by the last successful post of a stranger music or confide room.
     * requestCancelStranger sends and signs this field, not filterGroupId.
     */
    private int groupId = -1;

    /**
     * Banner URL from the last successful list response, set to an empty string when the response
     * has no banner key.
     */
    private String strangerBanner;
    /**
     * In-memory copy of the hot-video list. loadTopVideos refills it from the saved response when
     * it is empty or null.
     */
    private ArrayList<MediaModel> topVideos = new ArrayList<>();

    private StrangerManager strangerManager;
    /**
     * Both fields receive the same MediaDao.getInstance result in initManagers. Until then they
     * are null, and saveMediaList, clearMediaStore and getMediaById would fail.
     */
    private MediaDao mediaStore;
    private MediaDao mediaRepository;
    /**
     * Created lazily by initMediaCache and filled only by getMediaById from repository hits.
     */
    private ConcurrentHashMap<String, MediaModel> mediaCache;

    private ApplicationController application;
    private UserInfo2 accountInfo;
    private SharedPreferences prefs;

    Resources resources;

    /** Khởi tạo MusicRoomManager — lấy resources, prefs */
    public MusicRoomManager(ApplicationController application) {
        // The base class is set up first, because searchVideos calls its get,
        // getReengAccountBusiness and domain helpers.
        super(application);
        this.application = application;
        this.resources = application.getResources();
        long startTime = System.currentTimeMillis();
        // Mode 0 is Context.MODE_PRIVATE. Several methods re-read these preferences when the field
        // is null, so they work even if this lookup is skipped.
        prefs = this.application.getSharedPreferences("com.jalrolix.reeng.app", 0);
        confideSessionId = null;
        stopPingPong();
        // Logs how many milliseconds the preferences lookup took.
        Logger.d(TAG, "[] pref take: " + (System.currentTimeMillis() - startTime));
    }

    /** Dừng timer ping chu kỳ */
    private void stopPingTimer() {
        // Only the current Timer is cancelled. The field keeps the dead Timer until startPingTimer
        // replaces it.
        if (pingTimer != null) {
            pingTimer.cancel();
        }
    }

    /** Dừng timer pong chu kỳ */
    private void stopPongTimer() {
        if (pongTimer != null) {
            pongTimer.cancel();
        }
    }

    /** Cập nhật groupId filter cho stranger list */
    private void updateGroupFilter(int groupId) {
        // Called only from list responses that carry a groupId, so a response without one leaves
        // the previous filter in place.
        Logger.d(TAG, "updateGroupFilter: " + groupId);
        this.filterGroupId = groupId;
    }

    /** Thêm/cập nhật stranger room vào list (loại trùng rồi thêm đầu) */
    private void addStrangerRoom(MediaItem mediaItem, boolean isConfide) {
        // Moves a room to the front and drops the first older entry with the same msisdn. For
        // example, with [A(111), B(222)] and a new B'(222), B is removed and the list becomes [B',
        // A]. An entry with a null msisdn never matches, and an empty list just receives the item.
        ArrayList<MediaItem> list = isConfide ? confideRooms : strangerMusicRooms;
        if (!list.isEmpty()) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                MediaItem item = list.get(i);
                if (item.getMsisdn() != null && item.getMsisdn().equals(mediaItem.getMsisdn())) {
                    list.remove(i);
                    // Breaking right after remove keeps the index loop from skipping or
                    // overrunning elements. Only the first duplicate is dropped.
                    break;
                }
            }
            list.add(0, mediaItem);
        } else {
            list.add(mediaItem);
        }
    }

    /** Parse top videos JSON → ArrayList of MediaModel */
    private ArrayList<MediaModel> parseTopVideos(String response) {
        // Returns null on any failure, including malformed JSON, and an empty list when the
        // "lstVideo" key is missing. loadTopVideos relies on that null to tell a bad response from
        // an empty one.
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray jsonArray = jsonObject.optJSONArray("lstVideo");
            ArrayList<MediaModel> list = new ArrayList<>();
            if (jsonArray != null && jsonArray.length() > 0) {
                int size = jsonArray.length();
                for (int i = 0; i < size; i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    MediaModel item = new MediaModel();
                    // Every parsed video gets type 3, the same value parseSearchVideos gives.
                    item.setType(3);
                    item.setId(object.optString("id"));
                    item.setName(object.optString("name"));
                    item.setUrl(object.optString("link"));
                    item.setImage(object.optString("image"));
                    list.add(item);
                }
            }
            return list;
        } catch (Exception ex) {
            Logger.e(TAG, ex);
            return null;
        }
    }

    /** Tạo URL cho getListStranger (GET + query params) */
    private String buildStrangerListUrl(String lastId, boolean isConfide) {
        // Requires accountInfo to be set. Every caller refreshes it from the account business just
        // before calling. The raw security string and the formatted URL carry the same values in a
        // fixed order, with one constant "-1" slot. For the first page lastId is "-1". Location is
        // encoded for the URL but enters the signature raw.
        StrangerFilterManager stgManager = StrangerFilterManager.getInstance(application);
        long timestamp = TimeUtils.getCurrentTime();
        String encodedMsisdn = SecurityHelper.encode(accountInfo.getMsisdn());
        String countryCode = accountInfo.getCountryCode();
        String secretKey = accountInfo.getSecretKey();
        String groupIdStr = String.valueOf(getFilterGroupId());
        String sex = String.valueOf(stgManager.getSex());
        String location = stgManager.getLocation();
        String ageMin = String.valueOf(stgManager.getAgeMinValue());
        String ageMax = String.valueOf(stgManager.getAgeMaxValue());
        // VIP state is sent as 1 or 0, and the same integer goes into both the signature and the
        // URL.
        int isVip = application.getAccountBusinessSafe().isVip() ? 1 : 0;
        String msisdn = accountInfo.getMsisdn();
        String currentOperator = application.getAccountBusinessSafe().getCurrentOperator();
        // The concatenation order is what the signature covers. Reordering it, or using a
        // different timestamp than the one formatted into the URL, would make the signature differ
        // from the sent values.
        String rawStr = msisdn + countryCode + groupIdStr + sex + "-1" + lastId
                + location + ageMin + ageMax + isVip + currentOperator + secretKey + timestamp;
        String encodedSecurity = SecurityHelper.encode(SecurityHelper.createSecurity(application, rawStr, secretKey));
        // The template is chosen by mode, and the 13 format arguments must line up with its
        // placeholders in this order.
        String finalUrl = String.format(isConfide ?
                        DomainManager.getInstance(application).getFileUrl(AppConstants.UrlKey.GET_STRANGER_CONFIDE)
                        : DomainManager.getInstance(application).getFileUrl(AppConstants.UrlKey.GET_STRANGER_MUSIC),
                encodedMsisdn, countryCode, groupIdStr, sex, "-1", lastId, SecurityHelper.encode(location), ageMin, ageMax,
                String.valueOf(isVip), String.valueOf(timestamp), encodedSecurity,
                application.getAccountBusinessSafe().getCurrentOperator());
        Logger.d(TAG, "getUrlGetListStrangerMusic: " + finalUrl);
        return finalUrl;
    }

    /** Parse search videos response → ArrayList of MediaModel */
    private ArrayList<MediaModel> parseSearchVideos(String response) {
        // Never returns null: a parse failure logs and yields an empty list. Unlike
        // parseTopVideos, it reads "result", takes the playable URL from "original_path" and the
        // image from "image_path".
        ArrayList<MediaModel> list;
        try {
            list = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(response);
            JSONArray jsonArray = jsonObject.optJSONArray("result");
            if (jsonArray != null && jsonArray.length() > 0) {
                int size = jsonArray.length();
                for (int i = 0; i < size; i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    MediaModel item = new MediaModel();
                    item.setType(3);
                    item.setId(object.optString("id"));
                    item.setName(object.optString("name"));
                    item.setUrl(object.optString("link"));
                    item.setMedia_url(object.optString("original_path"));
                    item.setImage(object.optString("image_path"));
                    list.add(item);
                }
            }
        } catch (Exception ex) {
            Logger.e(TAG, ex);
            list = new ArrayList<>();
        }
        return list;
    }

    /** Huỷ tin nhắn invite share nhạc còn pending → đổi thành "not_send" */
    private void cancelInviteShare(String packetId) {
        // Runs when an invite's response timer ends. Only a message still held in memory is
        // touched. It must be an invite-share message or carry subtype 7, and it is then marked
        // with status code 3, subtype 2 and the not-sent text.
        ChatManager threadMessageBusiness = application.getThreadManager();
        ChatMessage2 chatMessage = threadMessageBusiness.findInMemoryMessage(packetId);
        if (chatMessage != null) {
            if (chatMessage.getContentType() == MessageConstants.MessageType.inviteShareMusic
                    || chatMessage.getSubtype() == 7) {
                // The countdown is removed before the status changes, so the countdown manager
                // stops tracking this message.
                MessageCountDownManager.getInstance(application).removeCountDownMessage(chatMessage);
                chatMessage.setStatusCode(3);
                chatMessage.setBody(application.getResources().getString(R.string.invite_share_music_not_send));
                chatMessage.setPreview(application.getResources().getString(R.string.invite_share_music_not_send));
                chatMessage.setSubtype(2);
                // The badge and the stored message are both updated, so the thread list and the
                // database show the same not-sent text.
                threadMessageBusiness.notifyBadgeCount(chatMessage.getMessageId());
                threadMessageBusiness.updateMessage(chatMessage);
            }
        }
    }

    /** Parse sticky banners từ JSON response */
    private ArrayList<FriendModel> parseStickyBanners(JSONObject json) throws JSONException {
        // A missing "listStickyBanner" key gives an empty list. A key present with a non-array
        // value throws JSONException to the caller, which then reports the whole load as failed.
        ArrayList<FriendModel> list = new ArrayList<>();
        if (json.has("listStickyBanner")) {
            JSONArray listBanner = json.getJSONArray("listStickyBanner");
            Logger.d(TAG, "listStickyBanner" + listBanner.toString());
            int size1 = listBanner.length();
            if (size1 > 0) {
                for (int i = 0; i < size1; i++) {
                    JSONObject object1 = listBanner.getJSONObject(i);
                    FriendModel friendModel = new FriendModel();
                    friendModel.parse(object1);
                    list.add(friendModel);
                }
            }
        }
        return list;
    }

    /** Parse stranger rooms từ JSON response */
    private ArrayList<MediaItem> parseStrangerRooms(JSONObject json, boolean isConfide) throws JSONException {
        // Same shape as the banner parser. Each room is built by MediaItem.loadFromJson with the
        // mode flag, so confide and music rooms parse differently.
        ArrayList<MediaItem> list = new ArrayList<>();
        if (json.has("listRoom")) {
            JSONArray listRoom = json.getJSONArray("listRoom");
            int size2 = listRoom.length();
            if (size2 > 0) {
                for (int i = 0; i < size2; i++) {
                    JSONObject object2 = listRoom.getJSONObject(i);
                    MediaItem mediaItem = new MediaItem();
                    mediaItem.loadFromJson(object2, isConfide);
                    list.add(mediaItem);
                }
            }
        }
        return list;
    }

    /**
     * Vào phòng nhạc và bắt đầu playlist.
     * Reset state, play từ vị trí 0.
     */
    private void startPlaylist(String roomId, ArrayList<MediaModel> playlist) {
        // joinRoom runs first: it leaves any 1-1 room or cancels a waiting stranger room, clears
        // the session ids and makes roomId the talk id. Only then is the new room marked joined
        // and pending. Pending stays set until onRoomLoaded sees a non-zero room state.
        joinRoom(roomId, null);
        this.roomJoined = true;
        this.playbackPending = true;
        this.playingSessionId = null;
        // With no player available the room state is still switched, but nothing starts playing.
        if (application.getMusicPlayer() != null) {
            application.getMusicPlayer().setPlaylist(playlist, 0);
            application.getMusicPlayer().setRepeatMode(0);
            application.getMusicPlayer().setPosition(0);
        }
    }

    /**
     * Vào phòng đơn (1 bài nhạc).
     * Đặt media hiện tại, gửi tin nhắn vào thread.
     */
    private void startSingleMedia(ThreadModel thread, ChatMessage2 chatMessage) {
        // Returns before any state changes when the message has no usable media.
        MediaModel mediaModel = chatMessage.toMediaModel(this);
        if (mediaModel == null) return;
        String playingSessionId = chatMessage.getTalkId();
        // The message's talk id becomes the playing session, so a later playRoomMedia with the
        // same talk id is ignored.
        joinRoom(thread.getRoomUsername(), playingSessionId);
        this.roomJoined = true;
        this.playbackPending = false;
        this.currentSongId = chatMessage.getSongId();
        setCurrentMediaModel(mediaModel);
        if (application.getMusicPlayer() != null) {
            application.getMusicPlayer().setCurrentMedia(mediaModel);
            application.getMusicPlayer().setFloatingShown(false);
        }
        // The message is sent with mode 3 and not the thread's own mode.
        application.getThreadManager().sendNewMessage(application, thread, chatMessage, 3);
    }

    /** Gửi thông báo rời phòng nhạc vào thread */
    private ChatMessage2 leaveMusicRoom(ChatManager threadMessageBusiness, String msisdn) {
        // Builds a leave notice on the thread of the current roomUsername. It must run before
        // resetSessionMusic clears that name, which is the order leaveRoom keeps. The second
        // setSubtype call, 4, is the value the message keeps.
        Resources res = application.getResources();
        ThreadModel threadMessage = threadMessageBusiness.findOrCreateThread(roomUsername);
        ChatMessage2 chatMessage = new ChatMessage2();
        chatMessage.setPacketId(MessageIdGenerator.getInstance().newPacketId());
        chatMessage.setSender(msisdn);
        chatMessage.setReceiver(roomUsername);
        chatMessage.setThreadId(threadMessage.getThreadId());
        chatMessage.setReadState(1);
        chatMessage.setChatMode(1);
        chatMessage.setSubtype(7);
        chatMessage.setDirection(MessageConstants.MessageDirection.send);
        chatMessage.setMessageState(1);
        chatMessage.setTime(new Date().getTime());
        chatMessage.setSubtype(4);
        chatMessage.setContentType(MessageConstants.MessageType.notification);
        chatMessage.setPreview(GroupAction.leaveMusic.name());
        chatMessage.setSeqNumber(-2L);
        chatMessage.setMediaModel(currentMedia);
        chatMessage.setBody(res.getString(R.string.left_music_room_you));
        // handleSendMessage with 0 stores and sends the notice through the thread manager. The
        // returned message is used by no caller in this class.
        threadMessageBusiness.handleSendMessage(threadMessage, 0, chatMessage);
        return chatMessage;
    }

    /**
     * Chấp nhận confide stranger.
     * Tạo thread từ MediaItem.
     */
    private ThreadModel acceptStrangerConfide(MediaItem mediaItem) {
        // Unlike the music path, accepting a confide room only builds the thread for the room. No
        // acceptance message is sent and no playback starts here.
        Logger.d(TAG, "processAcceptStrangerConfide: " + mediaItem.toString());
        return application.getStrangerManager().getThreadFromContactWithSource(mediaItem, "talk_stranger");
    }

    /** Copy thông tin người nhận và trạng thái phòng từ item vào mediaItem */
    private void copyRoomInfo(MediaItem mediaItem, MediaItem item) {
        // The first argument is the one updated and the second the source. updateRoomInfo passes
        // the listed room first and the freshly parsed presence room second.
        mediaItem.setAcceptorName(item.getAcceptorName());
        mediaItem.setAcceptorMsisdn(item.getAcceptorMsisdn());
        mediaItem.setAcceptorAvatar(item.getAcceptorAvatar());
        mediaItem.setAcceptorGender(item.getAcceptorGender());
        mediaItem.setAcceptorBirthday(item.getAcceptorBirthday());
        mediaItem.setState(item.getState());
    }

    /** Gửi tin nhắn thông báo vào thread phòng nhạc */
    private void sendNotification(ChatManager threadMessageBusiness, ThreadModel thread, String mesage) {
        // The notice carries the current media and a packet id generated with no action. It goes
        // out in the thread's own mode, and its sequence number -2 matches leaveMusicRoom's
        // notice.
        String myMsisdn = application.getAccountBusinessSafe().getMsisdn();
        ChatMessage2 chatMessage = new NoticeMessage(thread, roomUsername, myMsisdn);
        chatMessage.setPacketId(MessageIdGenerator.getInstance().generateId(thread.getThreadMode(), null));
        chatMessage.setSubtype(4);
        chatMessage.setContentType(MessageConstants.MessageType.notification);
        chatMessage.setSeqNumber(-2L);
        chatMessage.setMediaModel(currentMedia);
        chatMessage.setBody(mesage);
        threadMessageBusiness.sendNewMessage(application, thread, chatMessage, thread.getThreadMode());
    }

    /** Chấp nhận stranger request phòng nhạc */
    private ThreadModel acceptedStrangerMusic(MediaItem mediaItem) {
        // Order matters here: the thread is found first, the acceptance message goes out on it,
        // and the stranger wait is cleared before playback starts. The stranger's name is the
        // four-digit-prefix mapping when one exists, otherwise the raw msisdn. playStrangerRoom
        // then stores the session id as partnerMsisdn and this name as roomUsername.
        Logger.d(TAG, "processAcceptedStrangerMusic: " + mediaItem.toString());
        this.strangerManager = application.getStrangerManager();
        ThreadModel threadMessage = strangerManager.getThreadFromContact(mediaItem);
        sendStrangerAccepted(application.getThreadManager(), threadMessage, mediaItem);
        strangerStartTime = -1;
        String strangerMsisdn = mediaItem.getMsisdn();
        String prefixName = ContactPrefixHelper.getInstance(application).mapFourDigitPrefix(strangerMsisdn);
        String strangerName = prefixName != null ? prefixName : strangerMsisdn;
        playStrangerRoom(mediaItem.getSessionId(), strangerName, mediaItem.getMedia());
        return threadMessage;
    }

    /** Đăng ký observer cho music messages */
    public static void addMessageObserver(MusicMessageObserver observer) {
        // Adding an observer already present, by equals, does nothing, so repeated registration
        // never causes double callbacks.
        if (!messageObservers.contains(observer)) {
            messageObservers.add(observer);
        }
    }

    /** Đăng ký observer cho stranger list events */
    public static void addStrangerListObserver(StrangerListObserver observer) {
        if (!strangerListObservers.contains(observer)) {
            strangerListObservers.add(observer);
        }
    }

    /** Hiển thị dialog xác nhận trước khi vào phòng nhạc có playlist */
    private void playPlaylistWithConfirm(ThreadModel thread, ArrayList<MediaModel> playlist) {
        // With no playlist there is nothing to offer. If the user had joined a group room, that
        // session is reset and the player released.
        if (playlist == null || playlist.isEmpty()) {
            if (strangerTalkId != null && roomJoined) {
                resetSession();
            }
            return;
        }
        // When room invites are blocked in the app settings, the offer is dropped silently.
        boolean blocked = AppSettings.getInstance(application).isRoomInvitesBlocked();
        if (blocked) {
            return;
        }
        String talkId = strangerTalkId;
        // A playlist already started for this same room is waiting for its load, so offering it
        // again would open a second dialog.
        if (talkId != null && talkId.equals(thread.getRoomUsername()) && playbackPending) {
            return;
        }
        Resources res = application.getResources();
        // A running 1-1 room or a waiting stranger room would be left by joining, so the user
        // confirms first. Otherwise the playlist starts at once.
        if (isSoloRoom()) {//phong 1-1
            String username = application.getThreadManager().getContactName(roomUsername);
            String message = String.format(res.getString(R.string.confirm_music_solo_in_room_playlist),
                    username, thread.getMembersText());
            showPlaylistDialog(thread, playlist, message);
        } else if (isStrangerRoom()) {
            String message = String.format(res.getString(R.string.confirm_music_stranger_in_room_playlist),
                    thread.getMembersText());
            showPlaylistDialog(thread, playlist, message);
        } else {
            startPlaylist(thread.getRoomUsername(), playlist);
        }
    }

    /** Kiểm tra có ít nhất 3 phòng mới hơn phòng đầu tiên của danh sách hiện tại */
    private boolean hasNewerRooms(ArrayList<MediaItem> newList, boolean isConfide) {
        // Counts how many leading entries of newList are newer than the first room already shown,
        // stopping at the first one that is not. For example, with a head created at 1000 and new
        // times 1300, 1200, 1100, 900 the count is 3, which is true. With 1300, 900, 1200 the
        // count is 1, which is false. An empty current list is always true, and an empty or null
        // newList is false.
        ArrayList<MediaItem> currentList = isConfide ? confideRooms : strangerMusicRooms;
        if (newList != null && !newList.isEmpty()) {
            if (currentList != null && !currentList.isEmpty()) {
                long latestTime = currentList.get(0).getCreatedTime();
                int newCount = 0;
                for (MediaItem item : newList) {
                    if (item.getCreatedTime() > latestTime) {
                        newCount++;
                    } else {
                        break;
                    }
                }
                return newCount >= 3;
            } else {
                return true;
            }
        }
        return false;
    }

    /** Xoá observer music messages */
    public static void removeMessageObserver(MusicMessageObserver observer) {
        // contains followed by remove is a plain removal by equals, and removing an absent
        // observer does nothing.
        if (messageObservers.contains(observer)) {
            messageObservers.remove(observer);
        }
    }

    /** Xoá observer stranger list */
    public static void removeStrangerListObserver(StrangerListObserver observer) {
        if (strangerListObservers.contains(observer)) {
            strangerListObservers.remove(observer);
        }
    }

    /** Hiển thị dialog xác nhận vào playlist */
    private void showPlaylistDialog(ThreadModel thread, ArrayList<MediaModel> playlist, String message) {
        // The local roomUsername is taken from the thread and shadows the field, so the dialog
        // joins the room it was shown for even if the field changes while it is open.
        String roomUsername = thread.getRoomUsername();
        boolean shown = PopupManager.getInstance().showConfirmDialogIfNeeded(null, message, playlist, new ValueCallback3<Object>() {
            @Override
            public void onValue(Object result) {
                try {
                    // The result is whatever the popup returns. If it is not a MediaModel list,
                    // the cast fails, the error is logged and no room is joined.
                    ArrayList<MediaModel> selectedList = (ArrayList<MediaModel>) result;
                    startPlaylist(roomUsername, selectedList);
                } catch (Exception ex) {
                    Logger.e(TAG, "Exception", ex);
                }
            }
        });
        // When the popup manager decides no dialog is needed, the playlist starts directly with
        // the original list.
        if (!shown) {
            startPlaylist(roomUsername, playlist);
        }
    }

    /** Hiển thị dialog xác nhận vào phòng một bài */
    private void showMediaDialog(ThreadModel thread, ChatMessage2 chatMessage, String message) {
        // Same flow as showPlaylistDialog but for a single song. A wrong result type is logged and
        // nothing is joined.
        boolean shown = PopupManager.getInstance().showConfirmDialogIfNeeded(null, message, chatMessage, new ValueCallback3<Object>() {
            @Override
            public void onValue(Object result) {
                try {
                    ChatMessage2 selectedMessage = (ChatMessage2) result;
                    startSingleMedia(thread, selectedMessage);
                } catch (Exception ex) {
                    Logger.e(TAG, "Exception", ex);
                }
            }
        });
        if (!shown) {
            startSingleMedia(thread, chatMessage);
        }
    }

    /** Rời phòng hiện tại (phòng 1-1 hoặc huỷ phòng người lạ) */
    private void cancelCurrentRoom() {
        // A 1-1 room is left with a visible notice, and a waiting stranger room is cancelled on
        // the server using partnerMsisdn, which then holds the session id. Its result is ignored
        // and the music endpoint is always used. With neither state set, nothing happens.
        if (isSoloRoom()) {
            leaveRoom(true);
        } else if (isStrangerRoom()) {
            requestCancelStranger(getPartnerMsisdn(), new ActionResultListener() {
                @Override
                public void onError(int errorCode) {
                    // no op
                }

                @Override
                public void onSuccess() {
                    // no op
                }
            }, false);
        }
    }

    /** Lưu thông tin phòng người lạ vừa tạo */
    private void updateStrangerFromGroup(MediaItem mediaItem) {
        // The room's session id goes into partnerMsisdn and the start time becomes now, which
        // makes isStrangerRoom true. The room counts as active in isRoomActive until
        // TimeUtils.isExpired reports that time as past.
        partnerMsisdn = mediaItem.getSessionId();
        currentMedia = mediaItem.getMedia();
        strangerStartTime = TimeUtils.getCurrentTime();
        roomJoined = false;
        closedByUser = false;
    }

    /** Tạo JSON string từ MediaModel */
    private String buildMediaJson(MediaModel mediaModel) {
        // Returns null when JSON building fails. The keys here, including "mediaurl" and the two
        // crbt fields, are what postStrangerMusic sends and signs as songInfo.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", mediaModel.getId());
            jsonObject.put("name", mediaModel.getName());
            jsonObject.put("singer", mediaModel.getSinger());
            jsonObject.put("image", mediaModel.getImage());
            jsonObject.put("url", mediaModel.getUrl());
            jsonObject.put("mediaurl", mediaModel.getMedia_url());
            jsonObject.put("crbt_code", mediaModel.getCrbtCode());
            jsonObject.put("crbt_price", mediaModel.getCrbtPrice());
            return jsonObject.toString();
        } catch (Exception ex) {
            Logger.e(TAG, ex);
            return null;
        }
    }

    /** Notify observers message changed */
    private static void notifyMessageChanged(MusicRoomMessage message) {
        // Signals that a pending change-song message got its response from the partner.
        if (messageObservers != null && !messageObservers.isEmpty()) {
            for (MusicMessageObserver observer : messageObservers) {
                observer.onMessageChanged(message);
            }
        }
    }

    /** Notify observers message updated event */
    private static void notifyMessageUpdated(MusicRoomMessage message) {
        // Signals that a pending change-song message timed out without a response.
        // startResponseTimer calls this.
        if (messageObservers != null && !messageObservers.isEmpty()) {
            for (MusicMessageObserver observer : messageObservers) {
                observer.onMessageUpdated(message);
            }
        }
    }

    /** Reset stranger rooms và báo lỗi cho observers */
    private void resetStrangerRooms(int state) {
        // Only the music room list and the sticky banners are replaced. The confide lists stay
        // untouched. The state code, for example -2 for no network or the server's code, reaches
        // observers through onFilterChanged, not onError.
        this.strangerMusicRooms = new ArrayList<>();
        this.stickyBanners = new ArrayList<>();
        if (strangerListObservers != null && !strangerListObservers.isEmpty()) {
            for (StrangerListObserver observer : strangerListObservers) {
                observer.onFilterChanged(state);
            }
        }
    }

    /** Notify observers load more rooms */
    private static void notifyLoadMore(ArrayList<MediaItem> allRooms, ArrayList<MediaItem> newRooms, boolean isConfide) {
        // Confide pages go to onLoadMoreRooms and music pages to onMoreRoomsLoaded. Both receive
        // the whole list after appending and then only the new page.
        if (strangerListObservers != null && !strangerListObservers.isEmpty()) {
            if (isConfide) {
                for (StrangerListObserver observer : strangerListObservers) {
                    observer.onLoadMoreRooms(allRooms, newRooms);
                    Logger.d(TAG, "notify display load More: " + TimeUtils.getCurrentTime());
                }
            } else {
                for (StrangerListObserver observer : strangerListObservers) {
                    observer.onMoreRoomsLoaded(allRooms, newRooms);
                    Logger.d(TAG, "notify display load More: " + TimeUtils.getCurrentTime());
                }
            }
        }
    }

    /** Notify observers list updated */
    private static void notifyListUpdated(boolean isUpdated) {
        // isUpdated is true only when a check-news load found at least three rooms newer than the
        // current head. Every failure of a check-news load reports false.
        if (strangerListObservers != null && !strangerListObservers.isEmpty()) {
            for (StrangerListObserver observer : strangerListObservers) {
                observer.onListUpdated(isUpdated);
            }
        }
    }

    /** Notify observers confide rooms loaded */
    private static void notifyRoomsLoaded(ArrayList<MediaItem> rooms, ArrayList<FriendModel> banners) {
        // loadStrangerList sends the confide first page here and the music first page to
        // notifyNewsLoaded, even though neither is a check-news result.
        if (strangerListObservers != null && !strangerListObservers.isEmpty()) {
            for (StrangerListObserver observer : strangerListObservers) {
                observer.onNewRoomsLoaded(rooms, banners);
            }
        }
    }

    /** Notify observers rooms changed */
    private static void notifyRoomsChanged() {
        if (strangerListObservers != null && !strangerListObservers.isEmpty()) {
            for (StrangerListObserver observer : strangerListObservers) {
                observer.onRoomsChanged();
            }
        }
    }

    /** Notify observers music rooms loaded */
    private static void notifyNewsLoaded(ArrayList<MediaItem> rooms, ArrayList<FriendModel> banners) {
        if (strangerListObservers != null && !strangerListObservers.isEmpty()) {
            for (StrangerListObserver observer : strangerListObservers) {
                observer.onNewsRoomsLoaded(rooms, banners);
            }
        }
    }

    /** Notify observers stranger reset */
    public static void notifyStrangerReset() {
        // Public so other code can ask observers to reset. Within this class only onSessionEnded
        // triggers it.
        if (strangerListObservers != null && !strangerListObservers.isEmpty()) {
            for (StrangerListObserver observer : strangerListObservers) {
                observer.onReset();
            }
        }
    }

    /** Notify observers error */
    private static void notifyError(int errorCode) {
        if (strangerListObservers != null && !strangerListObservers.isEmpty()) {
            for (StrangerListObserver observer : strangerListObservers) {
                observer.onError(errorCode);
            }
        }
    }

    /** Notify observers loading started */
    private static void notifyLoading() {
        if (strangerListObservers != null && !strangerListObservers.isEmpty()) {
            for (StrangerListObserver observer : strangerListObservers) {
                observer.onLoading();
            }
        }
    }

    /** Lấy groupId hiện tại cho stranger list */
    private int getFilterGroupId() {
        return filterGroupId;
    }

    /** Xử lý ping alarm - nếu fail count > 4 thì onPingFailed, ngược lại gửi ping */
    private void onPingAlarm() {
        // Called on the ping Timer thread every 30 s. With no pongs arriving, ticks at 0, 30, 60,
        // 90 and 120 s send pings and raise the count to 5, and the tick at 150 s finds 5 > 4 and
        // calls onPingFailed. resetPingFailures puts the count back to 0.
        Logger.d(TAG, "onReceivePingAlarm: count fail: > " + pingFailCount);
        if (pingFailCount > 4) {
            onPingFailed();
        } else {
            application.getXmppManager().sendMusicAction(roomUsername, partnerMsisdn, null, Message.SubType.music_ping);
            pingFailCount++;
        }
    }

    /** Khởi động timer ping định kỳ mỗi 30s */
    private void startPingTimer() {
        Logger.d(TAG, "startTimerPingMusic");
        // Any earlier ping Timer is cancelled first, so two ping loops never run at once, and the
        // fail count restarts at 0.
        stopPingTimer();
        pingFailCount = 0;
        pingTimer = new Timer();
        pingTask = new TimerTask() {
            @Override
            public void run() {
                Logger.d(TAG, "TimerTaskPingMusic: ");
                onPingAlarm();
            }
        };
        // A delay of 0 sends the first ping immediately, then every 30,000 ms.
        pingTimer.schedule(pingTask, 0L, 30000L);
    }

    /** Xử lý pong alarm - tăng fail count, nếu > 4 thì onPingFailed */
    private void onPongAlarm() {
        // The count rises before the check. Without any available pong, ticks at 0, 30, 60 and 90
        // s raise it to 4, and the tick at 120 s reaches 5 and ends the session.
        pongFailCount++;
        Logger.d(TAG, "onReceivePongAlarm: count fail: > " + pongFailCount);
        if (pongFailCount > 4) {
            onPingFailed();
        }
    }

    /** Xoá pending message by packetId */
    public MusicRoomMessage removePendingMessage(String packetId) {
        // Returns null when the table is null or empty, or the id is unknown. A found entry is
        // removed, so a response and a timeout cannot both handle the same message.
        if (pendingMessages != null && !pendingMessages.isEmpty()) {
            MusicRoomMessage message = pendingMessages.get(packetId);
            if (message != null) {
                pendingMessages.remove(packetId);
            }
            return message;
        }
        return null;
    }

    /** Phòng của partner hiện tại được cập nhật → dừng ping/pong, xoá phòng hiện tại */
    public void onRoomUpdated(String roomId, ThreadModel roomInfo) {
        // Only acts when a 1-1 room is set and the update names the current partner. Timers stop
        // and the partner and media are cleared, while roomUsername and roomJoined are kept.
        if (!TextUtils.isEmpty(partnerMsisdn) && !TextUtils.isEmpty(roomUsername) && partnerMsisdn.equals(roomId)) {
            stopPingPong();
            clearCurrentRoom();
        }
    }

    /** Mở thread nhóm: reset số tin chưa đọc, tiếp tục playlist của phòng */
    public void onInviteTimeout(String roomId) {
        // Finds the group thread by name, clears its unread count and saves the banner time. A
        // playlist room that is not pending gets its playlist offered again. The current group
        // talk room, when not pending, is reset and the player released instead.
        if (!TextUtils.isEmpty(roomId)) {
            ThreadModel thread = application.getThreadManager().findGroupThreadByName(roomId);
            if (thread == null) {
                return;
            }
            thread.setUnreadCount(0);
            application.getThreadManager().saveBannerTime();
            // The playlist offered is the one stored by the last onRoomLoaded call.
            if (GroupMusicHelper.getInstance(application).isPlaylistRoom(roomId) && !playbackPending) {
                playPlaylistWithConfirm(thread, playlist);
            } else if (roomId.equals(strangerTalkId) && !playbackPending) {
                resetSessionMusic();
                application.getMusicPlayer().releasePlayer();
            }
        }
    }

    /** Lấy sticky banners của stranger news */
    public ArrayList<FriendModel> getStickyBannersNews() {
        return stickyBannersNews;
    }

    /** Reset ping fail count */
    public void resetPingFailures(String roomId, String reason) {
        // Both arguments are ignored, and any call resets the count.
        pingFailCount = 0;
    }

    /** Dừng timer ping/pong */
    public void stopPingPong() {
        // Both Timers are cancelled, but their fail counts are kept until the matching start
        // method resets them.
        Logger.i(TAG, "stopPingPong");
        stopPingTimer();
        stopPongTimer();
    }

    /** Lấy confide news rooms list */
    public ArrayList<MediaItem> getConfideNewsRooms() {
        return confideNewsRooms;
    }

    /**
     * Nhận tin nhắn music: nếu là chat thì gửi response,
     * cập nhật trạng thái player và media hiện tại.
     */
    public void onMessageSent(MusicRoomMessage message, String roomId, MediaModel mediaModel) {
        // Chat-type messages are acknowledged back to the room with their action and packet id.
        // The other side's pending entry is keyed by that id, see onActionResponse.
        if (message.getType() == Message.Type.chat) {
            application.getXmppManager().sendMusicActionResponse(roomId, message.getAction(), message.getPacketID(), partnerMsisdn);
        }
        // The paused flag copies the playing state at the moment of receipt: playing gives true,
        // otherwise false.
        if (application.getMusicPlayer().isPlaying()) {
            application.getMusicPlayer().setPausedFlag(true);
        } else {
            application.getMusicPlayer().setPausedFlag(false);
        }
        // The new media is pushed to the player and logged as listened together through
        // setCurrentMedia.
        setCurrentMedia(mediaModel);
    }

    /** Lấy stranger music news rooms */
    public ArrayList<MediaItem> getStrangerNewsRooms() {
        return strangerMusicNewsRooms;
    }

    /** Dừng ping/pong và xoá phòng hiện tại */
    public void onSessionReset(ChatMessage2 chatMessage) {
        // The message argument is not read. The reset is the same as onRoomUpdated's matched case,
        // with no partner check.
        stopPingPong();
        clearCurrentRoom();
    }

    /** Lấy sticky banners của stranger list */
    public ArrayList<FriendModel> getStickyBanners() {
        return stickyBanners;
    }

    /** Nhận phản hồi action từ partner → huỷ timer chờ và notify */
    public void onActionResponse(MusicRoomMessage message, String roomId, ThreadModel roomInfo) {
        if (roomId != null && roomId.equals(roomUsername)) {
            // Responses from any room other than the current one are ignored. The pending entry is
            // looked up by the response's getResponseId() value, which must match the getPacketID() value the message
            // was stored under in addPendingMessage.
            MusicRoomMessage pendingMessage = removePendingMessage(message.getResponseId());
            // The timeout is cancelled only when a pending entry matched. An unrelated response
            // leaves the running timer alone.
            if (pendingMessage != null) {
                notifyMessageChanged(pendingMessage);
                cancelResponseTimer();
                Logger.i(TAG, "message action response " + pendingMessage.toString());
            }
        }
    }

    /** Huỷ response timer (nếu có pending) */
    public void cancelResponseTimer() {
        // After cancel, onFinish never runs, so the timeout handling for that packet is skipped.
        // Setting the field to null makes a second call a no-op.
        if (responseTimer != null) {
            responseTimer.cancel();
            responseTimer = null;
        }
    }

    /** Lấy confide rooms list */
    public ArrayList<MediaItem> getConfideRooms() {
        return confideRooms;
    }

    /** Partner đang được mời đã vào phòng → đánh dấu đã join */
    public void onRoomLeft(String roomId) {
        // Acts only while the named partner is still not joined. The first call marks the room
        // joined, ends the stranger wait, clears the confide partner and pushes the current media,
        // and any later call for the same room does nothing.
        if (roomId != null && roomId.equals(partnerMsisdn) && !roomJoined) {
            roomJoined = true;
            strangerStartTime = -1;
            confidePartnerId = null;
            updateCurrentMedia();
            application.getMusicPlayer().setPausedFlag(false);
        }
    }

    /** Lấy stranger banner URL */
    public String getStrangerBanner() {
        return strangerBanner;
    }

    /**
     * Callback khi ping failed (không nhận được pong).
     * Gửi notify "unavailable music room", xoá phòng hiện tại.
     */
    public void onPingFailed() {
        // Needs both a partner and a room. The unavailable notice is posted only when the thread
        // is not ready to show. Then timers stop and the partner and media are cleared, while
        // roomUsername stays.
        if (!TextUtils.isEmpty(partnerMsisdn) && !TextUtils.isEmpty(roomUsername)) {
            ChatManager threadMessageBusiness = application.getThreadManager();
            ThreadModel threadMessage = threadMessageBusiness.findOrCreateThread(roomUsername);
            if (!threadMessage.isReadyToShow()) {
                String content = String.format(application.getResources().getString(R.string.unavaiable_music_room),
                        threadMessageBusiness.getContactName(roomUsername));
                sendNotification(threadMessageBusiness, threadMessage, content);
            }
            stopPingPong();
            clearCurrentRoom();
        }
    }

    /** Lấy stranger rooms list */
    public ArrayList<MediaItem> getStrangerRooms() {
        return strangerMusicRooms;
    }

    /** Xoá stranger room khỏi list theo msisdn (bỏ qua phòng có state 10) */
    public void removeStrangerRoom(String msisdn, boolean isConfide) {
        // Rooms in state 10 are skipped; acceptStranger sets 10 on a room once it is accepted.
        // Only the first matching msisdn is removed.
        ArrayList<MediaItem> list = isConfide ? confideRooms : strangerMusicRooms;
        if (list != null && !list.isEmpty()) {
            for (MediaItem item : list) {
                if (item.getState() == 10) {
                    continue;
                }
                if (item.getMsisdn() != null) {
                    if (item.getMsisdn().equals(msisdn)) {
                        list.remove(item);
                        // The break right after remove is required. Continuing the for-each after
                        // a removal would throw ConcurrentModificationException.
                        break;
                    }
                }
            }
        }
    }

    /** Khởi tạo các manager (dao, repository, xmpp listener) */
    public void initManagers() {
        // Must run before saveMediaList, clearMediaStore and getMediaById, which use the DAO
        // without a null check. A fresh pending table replaces any entries added earlier.
        mediaStore = MediaDao.getInstance(application);
        mediaRepository = MediaDao.getInstance(application);
        // From here on this instance is registered as a listener on the XMPP manager.
        XmppManager.addListener(this);
        pendingMessages = new ConcurrentHashMap<>();
    }

    /** Lưu thời gian chênh lệch giữa tin nhắn nhận được và thời gian máy */
    public void saveReceiveTimeDifference(MusicRoomMessage message) {
        // Stores the server time minus the local time. For example, a message stamped 1,000,500
        // received at local 1,000,000 stores 500, and getReceiveTimeDifference then returns local
        // now plus 500.
        if (prefs == null) {
            prefs = application.getSharedPreferences("com.jalrolix.reeng.app", 0);
        }
        long difference = message.getTime() - TimeUtils.getCurrentTime();
        prefs.edit().putLong("pref_receive_music_difference_time", difference).apply();
    }

    /** Khởi tạo media cache nếu chưa có */
    public synchronized void initMediaCache() {
        // synchronized so two threads calling getMediaById at once cannot create two maps and lose
        // the entries put into one of them.
        if (mediaCache == null) {
            mediaCache = new ConcurrentHashMap<>();
        }
    }

    /** Lưu thread ID gửi lời mời nghe nhạc gần nhất */
    public void saveSendThreadId(int code) {
        // -1 means no invite is waiting. restoreSendingMusic skips on -1, and leaveRoom and
        // cancelSendMusic write it.
        if (prefs == null) {
            prefs = application.getSharedPreferences("com.jalrolix.reeng.app", 0);
        }
        prefs.edit().putInt("pref_send_music_last_thread_id", code).apply();
    }

    @Override
    public void onPlay() {
        // The play callback from PlayerListener only logs and changes no state.
        Logger.d(TAG, "onXMPPDisconnected reset room");
    }

    /** Lưu danh sách media vào database */
    public void saveMediaList(ArrayList<MediaModel> mediaList) {
        // Uses the DAO set in initManagers. getMediaById keeps serving cached models regardless of
        // what is stored here.
        mediaStore.insertMedia(mediaList);
    }

    /** Gửi tin nhắn đã chấp nhận phòng nhạc người lạ */
    public void sendStrangerAccepted(ChatManager threadMessageBusiness, ThreadModel threadMessage, MediaItem mediaItem) {
        // Builds an acceptance notice addressed to the stranger, with the stranger room's session
        // id as partner and its media attached. body uses the raw display name and preview the
        // formatted one.
        Resources res = application.getResources();
        String myNumber = application.getAccountBusinessSafe().getMsisdn();
        ChatMessage2 chatMessage = new NoticeMessage(threadMessage, myNumber, mediaItem.getMsisdn());
        MessageIdGenerator idGenerator = MessageIdGenerator.getInstance();
        int threadMode = threadMessage.getThreadMode();
        Message.SubType action = Message.SubType.music_stranger_accept;
        chatMessage.setPacketId(idGenerator.generateId(threadMode, action));
        chatMessage.setContentType(MessageConstants.MessageType.inviteShareMusic);
        chatMessage.setDirection(MessageConstants.MessageDirection.send);
        chatMessage.setSubtype(7);
        chatMessage.setSeqNumber(-2L);
        chatMessage.setMediaModel(mediaItem.getMedia());
        chatMessage.setPartnerMsisdn(mediaItem.getSessionId());
        // The time left is zeroed before the countdown is removed, then set to 1 for the stored
        // message.
        chatMessage.setTimeLeft(0);
        MessageCountDownManager.getInstance(application).removeCountDownMessage(chatMessage);
        chatMessage.setStatusCode(1);
        String receiveMessage = String.format(res.getString(R.string.stranger_music_acceptor_accepted),
                mediaItem.getDisplayName());
        String preview = String.format(res.getString(R.string.stranger_music_acceptor_accepted),
                TextHelper.formatName(mediaItem.getDisplayName()));
        chatMessage.setBody(receiveMessage);
        chatMessage.setPreview(preview);
        chatMessage.setTimeLeft(1);
        // The XMPP music message and the badge update only happen when the thread manager accepted
        // the local message.
        if (threadMessageBusiness.handleSendMessage(threadMessage, 0, chatMessage)) {
            threadMessageBusiness.notifyBadgeCount(chatMessage.getMessageId());
            application.getXmppManager().sendMusicMessage(chatMessage, mediaItem, threadMessage, action);
        }
    }

    /**
     * Khôi phục lời mời nghe nhạc đang chờ khi mở lại app.
     * Nếu quá 119s thì huỷ lời mời.
     */
    public void restoreSendingMusic() {
        // Rebuilds a still-running invite after a restart from the thread id saved by
        // saveSendThreadId. For example, an invite stamped T checked at T+30,000 ms has 30,000 ≤
        // 119,000, so it gets 89,000 ms left and its countdown back. The session fields are
        // restored only when no other room is active.
        if (prefs == null) {
            prefs = application.getSharedPreferences("com.jalrolix.reeng.app", 0);
        }
        int lastSendID = prefs.getInt("pref_send_music_last_thread_id", -1);
        if (lastSendID != -1) {
            ChatManager threadMessageBusiness = application.getThreadManager();
            ThreadModel threadMessage = threadMessageBusiness.findThreadById(lastSendID);
            if (threadMessage != null) {
                ChatMessage2 chatMessage = threadMessageBusiness.findSentMusicInvite(threadMessage);
                // Only an invite in status 4, the value every invite-cancel path here checks, is
                // restored or expired.
                if (chatMessage != null && chatMessage.getStatus() == 4) {
                    MediaModel mediaModel = chatMessage.toMediaModel(this);
                    long timeCount = TimeUtils.getCurrentTime() - chatMessage.getTimestamp();
                    if (mediaModel != null && timeCount <= 119000L) {
                        chatMessage.setTimeLeft(119000 - (int) timeCount);
                        MessageCountDownManager.getInstance(application).addCountDownMessage(chatMessage);
                        if (!isRoomActive()) {
                            partnerMsisdn = chatMessage.getPartnerMsisdn();
                            roomUsername = chatMessage.getRoomUsername();
                            currentMedia = mediaModel;
                            roomJoined = false;
                            closedByUser = false;
                        }
                    } else {
                        // An invite older than 119,000 ms, or one without media, is updated by the
                        // thread manager and leaves the countdown. A leftover partner is then
                        // reset.
                        threadMessageBusiness.updateInviteMusicStatus(chatMessage);
                        MessageCountDownManager.getInstance(application).removeCountDownMessage(chatMessage);
                        if (!TextUtils.isEmpty(partnerMsisdn)) {
                            resetSessionMusic();
                        }
                    }
                    // Runs in both branches, so the stored message always gets the new time left
                    // or the new status.
                    threadMessageBusiness.updateMessage(chatMessage);
                }
            }
        }
    }

    /** Cập nhật thông tin phòng người lạ từ presence music_info / confide_accepted */
    public void updateRoomInfo(Presence presence, Presence.SubType type) {
        // Only music_info and confide_accepted presences with non-empty content are handled, and
        // content without an "info" object is ignored. Rooms match by creation time, and only the
        // first match in each list is updated.
        String content = presence.getContent();
        if (TextUtils.isEmpty(content)) {
            return;
        }
        if (type == Presence.SubType.music_info || type == Presence.SubType.confide_accepted) {
            boolean isConfide = type == Presence.SubType.confide_accepted;
            try {
                MediaItem mediaItem = new MediaItem();
                JSONObject json = new JSONObject(content);
                if (json.has("info")) {
                    // Both the check-news list and the shown list are updated. Only a change to
                    // the shown list notifies observers, because that is the list on screen.
                    ArrayList<MediaItem> newsList = isConfide ? this.confideNewsRooms : strangerMusicNewsRooms;
                    ArrayList<MediaItem> list = isConfide ? confideRooms : strangerMusicRooms;
                    mediaItem.loadFromJson(json.getJSONObject("info"), isConfide);
                    if (newsList != null) {
                        for (MediaItem item : newsList) {
                            if (item.getCreatedTime() == mediaItem.getCreatedTime()) {
                                copyRoomInfo(item, mediaItem);
                                break;
                            }
                        }
                    }
                    if (list != null) {
                        for (MediaItem item : list) {
                            if (item.getCreatedTime() == mediaItem.getCreatedTime()) {
                                copyRoomInfo(item, mediaItem);
                                notifyRoomsChanged();
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // A malformed presence is only logged, and the lists keep what they had.
                Logger.w(TAG, "Exception", e);
            }
        }
    }

    /** Gửi lại lời mời nghe nhạc tới người lạ */
    public void sendStrangerReinvite(ChatManager threadMessageBusiness, ThreadModel threadMessage, MediaItem mediaItem) {
        // Same build-and-send steps as sendStrangerAccepted, but with the reinvite action and the
        // invite text. No status code or time left is set.
        Resources res = application.getResources();
        String myNumber = application.getAccountBusinessSafe().getMsisdn();
        ChatMessage2 chatMessage = new NoticeMessage(threadMessage, myNumber, mediaItem.getMsisdn());
        MessageIdGenerator idGenerator = MessageIdGenerator.getInstance();
        int threadMode = threadMessage.getThreadMode();
        Message.SubType action = Message.SubType.music_stranger_reinvite;
        chatMessage.setPacketId(idGenerator.generateId(threadMode, action));
        chatMessage.setContentType(MessageConstants.MessageType.inviteShareMusic);
        chatMessage.setDirection(MessageConstants.MessageDirection.send);
        chatMessage.setSubtype(7);
        chatMessage.setSeqNumber(-2L);
        chatMessage.setMediaModel(mediaItem.getMedia());
        chatMessage.setPartnerMsisdn(chatMessage.getPartnerMsisdn());
        String receiveMessage = String.format(res.getString(R.string.invite_share_music_send),
                mediaItem.getDisplayName());
        String preview = String.format(res.getString(R.string.invite_share_music_send),
                TextHelper.formatName(mediaItem.getDisplayName()));
        chatMessage.setBody(receiveMessage);
        chatMessage.setPreview(preview);
        // As in the accepted case, the XMPP send and badge update only follow a successful local
        // send.
        if (threadMessageBusiness.handleSendMessage(threadMessage, 0, chatMessage)) {
            threadMessageBusiness.notifyBadgeCount(chatMessage.getMessageId());
            application.getXmppManager().sendMusicMessage(chatMessage, mediaItem, threadMessage, action);
        }
    }

    /** Cập nhật thông tin thread nhóm từ presence */
    public void onGroupInfoChanged(Presence presence) {
        // The group name is the local part of the sender JID, the text before '@' with spaces
        // trimmed. For example, "abc@host/res" gives "abc". Presences for unknown groups are
        // ignored.
        String from = presence.getFrom().split("@")[0].trim();
        String value = presence.getGroupName();
        ThreadModel threadMessage = application.getThreadManager().findGroupThreadByName(from);
        if (threadMessage != null) {
            application.getThreadManager().updateGroupName(threadMessage, value);
            application.getThreadManager().notifyThreadChanged(from, false);
        }
    }

    /** Kiểm tra media cache đã khởi tạo chưa */
    public boolean isMediaCacheReady() {
        // False until initMediaCache or the first getMediaById call.
        return mediaCache != null;
    }

    /** Cập nhật unread mark của thread nhóm từ presence */
    public void onRoomStatusChanged(Presence presence) {
        // Same JID handling as onGroupInfoChanged. Only the unread mark and a thread-changed
        // notice are updated.
        String from = presence.getFrom().split("@")[0].trim();
        int unreadMark = presence.getUnread();
        ThreadModel threadMessage = application.getThreadManager().findGroupThreadByName(from);
        if (threadMessage != null) {
            threadMessage.setUnreadMark(unreadMark);
            application.getThreadManager().notifyThreadChanged(from, false);
        }
    }

    /** Check xem đang trong phòng nhạc hay playing on media */
    public boolean isRoomActive() {
        // Checks in order: media playback, floating view, group talk, confide partner, then a
        // partner. The last case has a side effect: when TimeUtils.isExpired reports the stranger
        // start time as past, the wait and the partner are cleared and false is returned.
        if (application.getMusicPlayer().isPlayingOnMedia()) {
            return true;
        }
        if (isFloatingShown()) {
            return true;
        }
        if (isTalkingStranger()) {
            return true;
        }
        if (hasConfidePartner()) {
            return true;
        }
        if (TextUtils.isEmpty(partnerMsisdn)) {
            return false;
        }
        if (TimeUtils.isExpired(strangerStartTime)) {
            strangerStartTime = -1;
            partnerMsisdn = null;
            return false;
        }
        return true;
    }

    /** Xử lý khi thread phòng nhạc được load */
    public void onRoomLoaded(ThreadModel roomInfo) {
        // The room's media list and status are kept first, so playPlaylistWithConfirm and
        // getRoomStatus see them. State 0 offers the playlist. Any other state ends the pending
        // flag and resets a joined session that was still pending.
        playlist = roomInfo.getMediaList();
        roomStatus = roomInfo.getRoomStatus();
        if (roomInfo.getState() == 0) {
            playPlaylistWithConfirm(roomInfo, playlist);
        } else {
            if (isPlaybackPending() && roomJoined) {
                resetSession();
            }
            playbackPending = false;
        }
    }

    /** Thêm message vào danh sách chờ phản hồi */
    public void addPendingMessage(MusicRoomMessage message) {
        // An entry with the same packet id replaces the earlier one. That is how a retry in
        // showTimeoutChangeSong re-arms the same message.
        if (pendingMessages == null) {
            pendingMessages = new ConcurrentHashMap<>();
        }
        pendingMessages.put(message.getPacketID(), message);
    }

    /** Kiểm tra đang có partner tâm sự */
    public boolean hasConfidePartner() {
        return !TextUtils.isEmpty(confidePartnerId);
    }

    /** Huỷ tin invite share music còn pending trong conversation */
    public void cancelSendMusic(ThreadModel threadMessage) {
        // Only threads in mode 0 are handled, and only an invite still in status 4 is cancelled.
        if (threadMessage.getThreadMode() != 0) {
            return;
        }
        ChatManager threadMessageBusiness = application.getThreadManager();
        Resources res = application.getResources();
        ChatMessage2 chatMessage = application.getThreadManager().findSentMusicInvite(threadMessage);
        if (chatMessage != null && chatMessage.getStatus() == 4) {
            // The saved thread id is cleared first, so restoreSendingMusic will not revive this
            // invite after a restart.
            saveSendThreadId(-1);
            chatMessage.setTimeLeft(0);
            MessageCountDownManager.getInstance(application).removeCountDownMessage(chatMessage);
            chatMessage.setStatusCode(2);
            chatMessage.setBody(String.format(res.getString(R.string.invite_share_music_canceled),
                    res.getString(R.string.you)));
            chatMessage.setPreview(String.format(res.getString(R.string.invite_share_music_canceled),
                    TextHelper.formatName(res.getString(R.string.you))));
            threadMessageBusiness.notifyBadgeCount(chatMessage.getMessageId());
            threadMessageBusiness.updateMessage(chatMessage);
            // The leave packet reads roomUsername and partnerMsisdn, so it must go out before
            // resetSessionMusic clears them.
            application.getXmppManager().sendMusicLeave(roomUsername, partnerMsisdn, threadMessage);
            resetSessionMusic();
        }
    }

    /** Kiểm tra đang ở trong phòng nhóm (talkId) */
    public boolean isTalkingStranger() {
        return !TextUtils.isEmpty(strangerTalkId);
    }

    /** Play room media (invite để join) */
    public void playRoomMedia(ThreadModel thread, ChatMessage2 chatMessage) {
        // A song invite needs both media and a talk id. It is dropped when invites are blocked or
        // when this talk id is already the playing session.
        MediaModel mediaModel = chatMessage.toMediaModel(this);
        String playingSessionId = chatMessage.getTalkId();
        if (mediaModel == null || TextUtils.isEmpty(playingSessionId)) {
            return;
        }
        boolean blocked = AppSettings.getInstance(application).isRoomInvitesBlocked();
        if (blocked) {
            return;
        }
        if (this.playingSessionId != null && this.playingSessionId.equals(playingSessionId)) {
            Logger.d(TAG, "playRoomMusic: cung sessionId");
            return;
        }
        Resources res = application.getResources();
        // Leaving a 1-1 room or a waiting stranger room needs confirmation. Otherwise the song
        // starts directly.
        if (isSoloRoom()) {//phong 1-1
            String username = application.getThreadManager().getContactName(roomUsername);
            String message = String.format(res.getString(R.string.confirm_music_solo_in_room),
                    username, thread.getMembersText());
            showMediaDialog(thread, chatMessage, message);
        } else if (isStrangerRoom()) {
            String message = String.format(res.getString(R.string.confirm_music_stranger_in_room),
                    thread.getMembersText());
            showMediaDialog(thread, chatMessage, message);
        } else {
            startSingleMedia(thread, chatMessage);
        }
    }

    /**
     * Offers the user to remove a room they posted: on OK the post is cancelled on the server, and
     * once that succeeds onRemoved lets the screen refresh its list.
     */
    public void removeStrangerRoom(final BaseSlidingFragmentActivity activity, long roomId, String message,
                                   final boolean isConfide, final RoomRemovedListener onRemoved) {
        // The room id, as a string, is what the server receives as the session id.
        ConfirmDialog dialog = new ConfirmDialog(activity, true);
        dialog.setTitleText(null);
        dialog.setMessage(message);
        dialog.setNegativeText(resources.getString(R.string.cancel));
        dialog.setPositiveText(resources.getString(R.string.ok));
        dialog.setPositiveCallback(data -> requestCancelStranger(String.valueOf(roomId), new ActionResultListener() {
            @Override
            public void onError(int errorCode) {
                // getErrorMessage gets a null name, so code 205 shows the generic message.
                activity.showMessageOnUi(getErrorMessage(errorCode, null, isConfide), 1);
            }

            @Override
            public void onSuccess() {
                onRemoved.onRemoved();
            }
        }, isConfide));
        dialog.show();
    }

    /** Gửi request huỷ stranger (confide hoặc music mode) */
    public void requestCancelStranger(final String sessionId, final ActionResultListener listener, boolean isConfide) {
        // The account is read again on every call, and an offline or unregistered user gets
        // onError(-1) without a request.
        accountInfo = application.getAccountBusinessSafe().getUserInfo();
        if (!NetworkUtils.isNetworkAvailable(application) || accountInfo == null || !accountInfo.isRegistered()) {
            listener.onError(-1);
            return;
        }
        String url = isConfide ? DomainManager.getInstance(application).getFileUrl(AppConstants.UrlKey.CANCEL_STRANGER_CONFIDE) :
                DomainManager.getInstance(application).getFileUrl(AppConstants.UrlKey.CANCEL_STRANGER_MUSIC);
        Response.Listener<String> successListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.i(TAG, "response: " + response);
                // The body is decrypted with the user's secret key before JSON parsing. An
                // exception in parsing reports the code read so far, which is -1 if no JSON was
                // read.
                String decryptResponse = SecurityHelper.decrypt(response, accountInfo.getSecretKey());
                Logger.d(TAG, "decryptResponse: " + decryptResponse);
                int code = -1;
                try {
                    JSONObject json = new JSONObject(decryptResponse);
                    code = json.optInt("code", -1);
                    // Codes 200 and 100 both count as removed. The confide session and the partner
                    // wait are cleared, and the user's own posted room is dropped from the chosen
                    // list.
                    if (code == 200 || code == 100) {
                        clearConfideSession();
                        clearRoomId();
                        removeStrangerRoom(accountInfo.getMsisdn(), isConfide);
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    } else {
                        if (listener != null) {
                            listener.onError(code);
                        }
                    }
                } catch (Exception e) {
                    Logger.e(TAG, "Exception", e);
                    if (listener != null) {
                        listener.onError(code);
                    }
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.e(TAG, "VolleyError", error);
                if (listener != null) {
                    listener.onError(-1);
                }
            }
        };

        StringRequest postReq = new StringRequest(Request.Method.POST, url, successListener, errorListener) {

            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this when it builds the POST body. The same currentTime must be
                // both signed and sent as timestamp, and the signed order msisdn, sessionId,
                // countryCode, groupId, secret key, time must not change. groupId comes from the
                // last post, not from the list filter.
                long currentTime = TimeUtils.getCurrentTime();
                String msisdn = accountInfo.getMsisdn();
                String sessionIdStr = sessionId;
                String countryCode = accountInfo.getCountryCode();
                int groupId = MusicRoomManager.this.groupId;
                String secretKey = accountInfo.getSecretKey();
                String rawStrSecurity = msisdn + sessionIdStr + countryCode + groupId + secretKey + currentTime;
                String security = SecurityHelper.createSecurity(application, rawStrSecurity, accountInfo.getSecretKey());

                Map<String, String> params = new HashMap<>();
                params.put("poster", accountInfo.getMsisdn());
                params.put("sessionId", sessionId);
                params.put("countryCode", accountInfo.getCountryCode());
                params.put("groupId", String.valueOf(MusicRoomManager.this.groupId));
                params.put("timestamp", String.valueOf(currentTime));
                params.put("security", security);

                Logger.i(TAG, "param: " + params.toString());
                return params;
            }
        };
        VolleyHelper.getInstance(application).addRequest(postReq, TAG, false);
    }

    /** Kiểm tra đang ở phòng 1-1 (đã có partner và room username) */
    public boolean isSoloRoom() {
        // Needs both a partner and a room username. A waiting stranger room sets only the partner,
        // so it does not count here.
        if (!TextUtils.isEmpty(partnerMsisdn)) {
            return !TextUtils.isEmpty(roomUsername);
        }
        return false;
    }

    /** Xoá phiên phòng của msisdn, reset nếu đang ở phòng đó */
    public void removeRoomSession(String msisdn, boolean isConfide) {
        // The contact's version is reset to 0 and the room is dropped from the group music helper.
        // A confide room also gets a thread-changed notice. The session is reset only when msisdn
        // is the current group talk id.
        Contact phoneNumber = application.getContactBusiness().getContact(msisdn);
        if (phoneNumber != null) {
            phoneNumber.setVersion(0);
            application.getContactBusiness().updateContact(phoneNumber);
        }
        GroupMusicHelper.getInstance(application).removeRoom(msisdn);
        if (isConfide) {
            application.getThreadManager().notifyThreadChanged(msisdn, true);
        }
        if (isTalkingStranger() && strangerTalkId.equals(msisdn)) {
            strangerTalkId = null;
            resetSession();
        }
    }

    /** Bind current media model + cập nhật player */
    public void setCurrentMedia(MediaModel current) {
        // Unlike setCurrentMediaModel, this also pushes the media to the player, hides its
        // floating state and logs the listen.
        currentMedia = current;
        updateCurrentMedia();
    }

    /** Kiểm tra có confide session đang tồn tại */
    public boolean hasConfideSession() {
        return !TextUtils.isEmpty(confideSessionId);
    }

    /**
     * Gán thông tin của mình vào phòng, tạo thread và gửi lại lời mời.
     * Trigger listener khi xong.
     */
    public void createConfideRoom(MediaItem mediaItem, RoomCreatedListener listener) {
        // Requires accountInfo to be set by an earlier request method, because the user's own
        // details become the acceptor. The room is moved to state 15, a reinvite is sent on its
        // thread, and the listener gets that thread before the method returns.
        mediaItem.setState(15);
        mediaItem.setAcceptorMsisdn(accountInfo.getMsisdn());
        mediaItem.setAcceptorName(accountInfo.getName());
        mediaItem.setAcceptorAvatar(accountInfo.getAvatar());
        mediaItem.setAcceptorBirthday(accountInfo.getBirthday());
        mediaItem.setAcceptorGender(accountInfo.getGender());

        this.strangerManager = application.getStrangerManager();
        ThreadModel threadMessage = strangerManager.getThreadFromContact(mediaItem);
        sendStrangerReinvite(application.getThreadManager(), threadMessage, mediaItem);
        strangerStartTime = -1;
        listener.onCreated(threadMessage);
    }

    /** Kiểm tra người dùng đã đóng */
    public boolean isClosedByUser() {
        return closedByUser;
    }

    /**
     * Chấp nhận stranger request (confide hoặc music).
     * Gọi API accept → update state + notify.
     */
    public void acceptStranger(final MediaItem mediaItem, final StrangerRequestListener listener, boolean isConfide) {
        // Offline or unregistered gives -2 here, while a Volley error gives -1. The other failure
        // codes come from the server.
        accountInfo = application.getAccountBusinessSafe().getUserInfo();
        if (!NetworkUtils.isNetworkAvailable(application) || accountInfo == null || !accountInfo.isRegistered()) {
            listener.onFailed(-2, mediaItem.getDisplayName(), isConfide);
            return;
        }
        String url = isConfide ? DomainManager.getInstance(application).getFileUrl(AppConstants.UrlKey.ACCEPT_STRANGER_CONFIDE) :
                DomainManager.getInstance(application).getFileUrl(AppConstants.UrlKey.ACCEPT_STRANGER_MUSIC);
        Response.Listener<String> successListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.i(TAG, "response: " + response);
                String decryptResponse = SecurityHelper.decrypt(response, accountInfo.getSecretKey());
                Logger.d(TAG, "acceptRoomStranger decryptResponse: " + decryptResponse);
                int code = -1;
                try {
                    JSONObject json = new JSONObject(decryptResponse);
                    code = json.optInt("code", -1);
                    // On 200 the room takes the returned session id, state 10 and the user as
                    // acceptor. A music room then starts playback, and a confide room only opens
                    // its thread.
                    if (code == 200) {
                        mediaItem.setSessionId(json.optString("sessionId"));
                        mediaItem.setState(10);
                        mediaItem.setAcceptorMsisdn(accountInfo.getMsisdn());
                        mediaItem.setAcceptorName(accountInfo.getName());
                        mediaItem.setAcceptorAvatar(accountInfo.getAvatar());
                        ThreadModel threadMessage;
                        if (isConfide) {
                            threadMessage = acceptStrangerConfide(mediaItem);
                        } else {
                            threadMessage = acceptedStrangerMusic(mediaItem);
                        }
                        listener.onAccepted(threadMessage, mediaItem, isConfide);
                        // Each mode reports a different mission number to LuckyWheelHelper.
                        if (!isConfide) {
                            LuckyWheelHelper.getInstance(application).doMission(0);
                        } else {
                            LuckyWheelHelper.getInstance(application).doMission(28);
                        }
                    } else {
                        // Codes 100 and 0 drop the room from the music list. Code 205 copies the
                        // actual acceptor from "roomInfo" into the room, so the caller can show
                        // who already took it.
                        if (code == 100 || code == 0) {
                            strangerMusicRooms.remove(mediaItem);
                        } else if (code == 205) {
                            JSONObject roomInfoJson = json.optJSONObject("roomInfo");
                            if (roomInfoJson != null) {
                                MediaItem mediaItemNew = new MediaItem();
                                mediaItemNew.loadFromJson(roomInfoJson, isConfide);
                                mediaItem.setSessionId(json.optString("sessionId"));
                                mediaItem.setState(10);
                                mediaItem.setAcceptorMsisdn(mediaItemNew.getAcceptorMsisdn());
                                mediaItem.setAcceptorName(mediaItemNew.getAcceptorName());
                                mediaItem.setAcceptorAvatar(mediaItemNew.getAcceptorAvatar());
                                mediaItem.setRoomSession(mediaItemNew.getRoomSession());
                                mediaItem.setAcceptorBirthday(mediaItemNew.getAcceptorBirthday());
                            }
                        }
                        // Every non-200 response ends here with the server code, after the list or
                        // room updates above.
                        listener.onFailed(code, mediaItem.getDisplayName(), isConfide);
                    }
                } catch (Exception e) {
                    Logger.e(TAG, "JSONException:", e);
                    listener.onFailed(code, mediaItem.getDisplayName(), isConfide);
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.e(TAG, "VolleyError", error);
                listener.onFailed(-1, mediaItem.getDisplayName(), isConfide);
            }
        };
        StringRequest postReq = new StringRequest(Request.Method.POST, url, successListener, errorListener) {

            @Override
            public Map<String, String> getParams() throws AuthFailureError {

                long currentTime = TimeUtils.getCurrentTime();
                // The signed order is msisdn, posterInfo, sessionId, countryCode, groupId, secret
                // key, time, and groupId here is the list filter. The same posterInfo string and
                // time are sent as parameters.
                String posterInfo = buildPosterInfo(accountInfo);
                int groupId = getFilterGroupId();
                String msisdn = accountInfo.getMsisdn();
                String sessionIdStr = mediaItem.getSessionId();
                String countryCode = accountInfo.getCountryCode();
                String secretKey = accountInfo.getSecretKey();
                String rawStrSecurity = msisdn + posterInfo + sessionIdStr + countryCode + groupId + secretKey + currentTime;
                String security = SecurityHelper.createSecurity(application, rawStrSecurity, accountInfo.getSecretKey());

                Map<String, String> params = new HashMap<>();
                params.put("acceptorInfo", posterInfo);
                params.put("sessionId", mediaItem.getSessionId());
                params.put("countryCode", accountInfo.getCountryCode());
                params.put("groupId", String.valueOf(groupId));
                params.put("timestamp", String.valueOf(currentTime));
                params.put("security", security);

                Logger.i(TAG, "params: " + params.toString());
                return params;
            }
        };
        VolleyHelper.getInstance(application).addRequest(postReq, TAG, false);
    }

    /** Khi confide session bị kết thúc → xoá session, notify reset */
    public void onSessionEnded(String sessionId) {
        // Only the session this user posted matches. Other session ids are ignored.
        if (confideSessionId != null && confideSessionId.equals(sessionId)) {
            clearConfideSession();
            notifyStrangerReset();
        }
    }

    /** Reset toàn bộ session music và dừng phát */
    public void resetSession() {
        // Shorthand for clearing the session ids and releasing the player. The timers and
        // closedByUser are left as they are.
        Logger.d(TAG, "reset session");
        resetSessionMusic();
        application.getMusicPlayer().releasePlayer();
    }

    /** Kiểm tra phòng đã join chưa */
    public boolean isJoined() {
        return roomJoined;
    }

    public void clearConfideSession() {
        confideSessionId = null;
    }

    /** Xoá lịch sử phòng người lạ trên server */
    public void deleteStrangerHistory(final ActionResultListener listener, boolean isConfide) {
        // Here the check is the logged-in flag, not registration, and the response is parsed as
        // plain JSON without decryption.
        if (!NetworkUtils.isNetworkAvailable(application) || !application.getAccountBusinessSafe().isLoggedIn()) {
            listener.onError(-1);
            return;
        }
        accountInfo = application.getAccountBusinessSafe().getUserInfo();
        String url = DomainManager.getInstance(application).getFileUrl(AppConstants.UrlKey.DELETE_STRANGER_HISTORY);
        Response.Listener<String> successListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.d(TAG, "response: " + response);
                int code = -1;
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.has("code")) {
                        code = json.getInt("code");
                    }
                    if (code == 200) {
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    } else {
                        if (listener != null) {
                            listener.onError(code);
                        }
                    }

                } catch (Exception e) {
                    Logger.e(TAG, "Exception", e);
                    if (listener != null) {
                        listener.onError(code);
                    }
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.e(TAG, "VolleyError", error);
                if (listener != null) {
                    listener.onError(-1);
                }
            }
        };

        StringRequest postReq = new StringRequest(Request.Method.POST, url, successListener, errorListener) {

            @Override
            public Map<String, String> getParams() throws AuthFailureError {

                long currentTime = TimeUtils.getCurrentTime();
                int groupId;
                // A confide delete signs and sends group -1. A music delete uses the current list
                // filter.
                if (isConfide) {
                    groupId = -1;
                } else {
                    groupId = getFilterGroupId();
                }
                String msisdn = accountInfo.getMsisdn();
                String countryCode = accountInfo.getCountryCode();
                String secretKey = accountInfo.getSecretKey();
                String rawStr = msisdn + countryCode + groupId + secretKey + currentTime;
                String security = SecurityHelper.createSecurity(application, rawStr, accountInfo.getSecretKey());

                Map<String, String> params = new HashMap<>();
                params.put("posterMsisdn", accountInfo.getMsisdn());
                params.put("countryCode", accountInfo.getCountryCode());
                params.put("groupId", String.valueOf(groupId));
                params.put("timestamp", String.valueOf(currentTime));
                params.put("security", security);

                Logger.d(TAG, "params: " + params.toString());
                return params;
            }
        };
        VolleyHelper.getInstance(application).addRequest(postReq, TAG, false);
    }

    /** Kiểm tra floating view đã shown chưa */
    public boolean isFloatingShown() {
        return floatingViewShown;
    }

    /**
     * Reset toàn bộ session music: clear ID, state flags.
     */
    public void resetSessionMusic() {
        // Clears every session id, the stranger wait, the media and the joined flag. Timers,
        // closedByUser, playbackPending and the floating flag stay, so callers that must stop
        // pings call stopPingPong themselves, as leaveRoom does.
        Logger.d(TAG, "resetSessionMusic");
        setPartnerMsisdn(null);
        setRoomUsername(null);
        setConfidePartnerId(null);
        setTalkId(null);
        setPlayingSession(null);
        strangerStartTime = -1;
        currentMedia = null;
        roomJoined = false;
    }

    /** Đóng nhạc từ notification */
    public void onCloseMusicClick() {
        // leaveRoom already resets and releases the player. The extra reset then also clears the
        // floating flag and stops the floating service.
        Logger.i(TAG, "onCloseMusic click quit in notify");
        closedByUser = false;
        leaveRoom(true);
        application.getMusicPlayer().setPausedFlag(false);
        resetSessionMusic();
        setFloatingShown(false);
        MusicFloatingView.stopFloatingService(application);
    }

    /** Kiểm tra có playback pending (chưa play) */
    public boolean isPlaybackPending() {
        return playbackPending;
    }

    /** Xoá partner, thời gian chờ và media hiện tại */
    public void clearCurrentRoom() {
        // Keeps roomUsername and roomJoined, unlike resetSessionMusic.
        setPartnerMsisdn(null);
        strangerStartTime = -1;
        currentMedia = null;
    }

    /** Kiểm tra đã join phòng có room username này */
    public boolean isInRoom(String roomId) {
        // True only for the current 1-1 room after joining, not while the invite is still pending.
        return roomUsername != null && roomUsername.equals(roomId) && roomJoined;
    }

    /** Xoá partner và thời gian chờ */
    public void clearRoomId() {
        // Used after a successful cancel. Media and room name stay.
        setPartnerMsisdn(null);
        strangerStartTime = -1;
    }

    /** Kiểm tra có phải bạn đang chat confide không */
    public boolean isConfideRoom(String partnerId) {
        // Confide partner match that also requires the room to be joined.
        return confidePartnerId != null && confidePartnerId.equals(partnerId) && roomJoined;
    }

    /** Reset confide room lists */
    public void resetRoomLists() {
        // New empty lists replace the old ones, so any list an observer still holds is not
        // cleared.
        this.confideRooms = new ArrayList<>();
        this.strangerMusicRooms = new ArrayList<>();
    }

    /** Rời phòng hiện tại và bắt đầu session phòng mới */
    public void joinRoom(String currentRoomId, String playingSessionId) {
        // cancelCurrentRoom must run before the fields are cleared, because it decides between
        // leaving and cancelling from those same fields. The given room becomes the talk id and
        // the session id the playing session.
        cancelCurrentRoom();
        strangerStartTime = -1;
        partnerMsisdn = null;
        roomUsername = null;
        confidePartnerId = null;
        application.getMusicPlayer().setPausedFlag(false);
        closedByUser = false;
        setTalkId(currentRoomId);
        setPlayingSession(playingSessionId);
    }

    /** Kiểm tra đã join phòng hiện tại */
    public boolean isTalkRoom(String partnerId) {
        return strangerTalkId != null && strangerTalkId.equals(partnerId) && roomJoined;
    }

    /** Gửi music action đổi bài qua XMPP */
    public void sendMusicAction(MediaModel song) {
        // The packet id is a hash of type and subtype. The message goes to the room at its fixed
        // resource with the partner as session. A null song sends only the change action.
        MusicRoomMessage message = new MusicRoomMessage();
        message.setNoReceipt(true);
        message.setType(Message.Type.chat);
        // The packet id is derived from getType() and getSubType(), so these two setters must run
        // first.
        message.setSubType(Message.SubType.music_action);
        // The packet id is derived from getType() and getSubType(), so the two setters above must run first.
        // Otherwise the hash would be taken over unset values.
        message.setPacketID(MessageIdGenerator.getInstance().generateHash(message.getType().toString(), message.getSubType().toString()));
        message.setTo(roomUsername + "@reeng/reeng");
        message.setSession(partnerMsisdn);
        MusicRoomMessage.Action change = MusicRoomMessage.Action.change;
        message.setAction(change);
        if (song != null) {
            message.setSongId(song.getId());
            message.setSongName(song.getName());
            message.setSinger(song.getSinger());
            message.setSongUrl(song.getUrl());
            message.setMediaUrl(song.getMedia_url());
            message.setImage(song.getImage());
            message.setCrbtCode(song.getCrbtCode());
            message.setCrbtPrice(song.getCrbtPrice());
        }
        // The entry is stored and the 30 s timer started before sending, so even a very fast
        // response finds its pending entry.
        addPendingMessage(message);
        startResponseTimer(change, message.getPacketID(), 30000);
        application.getXmppManager().sendXmppPacket(message);
    }

    /** Đăng tâm sự người lạ (gọi API post confide) */
    public void postConfideStranger(String topic, final StrangerResultListener listener) {
        // Same offline and registration check as postStrangerMusic. Offline gives -2, a Volley
        // error -1.
        accountInfo = application.getAccountBusinessSafe().getUserInfo();
        if (!NetworkUtils.isNetworkAvailable(application) || accountInfo == null || !accountInfo.isRegistered()) {
            listener.onError(-2);
            return;
        }
        String url = DomainManager.getInstance(application).getFileUrl(AppConstants.UrlKey.POST_STRANGER_CONFIDE);
        Response.Listener<String> successListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.i(TAG, "response: " + response);
                String decryptResponse = SecurityHelper.decrypt(response, accountInfo.getSecretKey());
                Logger.d(TAG, "decryptResponse: " + decryptResponse);
                int code = -1;
                try {
                    JSONObject json = new JSONObject(decryptResponse);
                    code = json.optInt("code", -1);

                    if (code == 200) {
                        // The new room is built locally from the user's details with type 3 and
                        // state 5. The returned session id also becomes confideSessionId, and the
                        // returned groupId overwrites the groupId field.
                        MediaItem mediaItem = new MediaItem();
                        mediaItem.setType(3);
                        mediaItem.setPosterMsisdn(accountInfo.getMsisdn());
                        mediaItem.setPosterName(accountInfo.getName());
                        mediaItem.setPosterGender(accountInfo.getGender());
                        mediaItem.setPosterAvatar(accountInfo.getAvatar());
                        mediaItem.setSessionFlag(0);
                        mediaItem.setState(5);
                        if (json.has("sessionId")) {
                            String sessionId = json.getString("sessionId");
                            mediaItem.setSessionId(sessionId);
                            confideSessionId = sessionId;
                        }
                        if (json.has("groupId")) {
                            groupId = json.getInt("groupId");
                        }
                        if (json.has("roomId")) {
                            mediaItem.setRoomId(json.getLong("roomId"));
                        }
                        mediaItem.setStatus(topic);
                        // The own topic goes to the front of the confide list, and the listener
                        // receives that whole list.
                        addStrangerRoom(mediaItem, true);
                        listener.onLoaded(confideRooms, true);
                    } else {
                        listener.onError(code);
                    }
                } catch (Exception e) {
                    Logger.e(TAG, "JSONException:", e);
                    listener.onError(code);
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.e(TAG, "VolleyError", error);
                listener.onError(-1);
            }
        };

        StringRequest postReq = new StringRequest(Request.Method.POST, url, successListener, errorListener) {

            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                long currentTime = TimeUtils.getCurrentTime();
                String posterInfo = buildPosterInfo(accountInfo);
                int groupId = getFilterGroupId();
                String msisdn = accountInfo.getMsisdn();
                String statusStr = topic;
                String countryCode = accountInfo.getCountryCode();
                String secretKey = accountInfo.getSecretKey();
                // The signed order is msisdn, posterInfo, topic, countryCode, groupId, secret key,
                // time. The topic is sent as "status".
                String rawStrSecurity = msisdn + posterInfo + statusStr + countryCode + groupId + secretKey + currentTime;
                String security = SecurityHelper.createSecurity(application, rawStrSecurity, accountInfo.getSecretKey());

                Map<String, String> params = new HashMap<>();
                params.put("posterInfo", posterInfo);
                params.put("status", topic);
                params.put("countryCode", accountInfo.getCountryCode());
                params.put("groupId", String.valueOf(groupId));
                params.put("timestamp", String.valueOf(currentTime));
                params.put("security", security);

                Logger.i(TAG, "param: " + params.toString());
                return params;
            }
        };
        VolleyHelper.getInstance(application).addRequest(postReq, TAG, false);
    }

    /** Kiểm tra đang chờ người lạ vào phòng */
    public boolean isStrangerRoom() {
        // Positive only between posting one's own stranger music room and its end or acceptance.
        // Every path that clears the wait sets -1.
        return strangerStartTime > 0L;
    }

    /** Kiểm tra kết nối & gửi action đổi bài */
    public boolean checkAndSendMusic(BaseSlidingFragmentActivity activity, MediaModel song, ChatMessage2 chatMessage) {
        // Without a room username the room is treated as gone. Sending needs both a network and a
        // connected XMPP session, otherwise an error is shown and false is returned.
        XmppManager xmppManager = application.getXmppManager();
        if (TextUtils.isEmpty(getRoomUsername())) {
            activity.showErrorRes(R.string.music_room_no_longer_exist);
            return false;
        }
        if (NetworkUtils.isNetworkAvailable(activity) && xmppManager.isConnected()) {
            sendMusicAction(song);
            return true;
        }
        activity.showErrorRes(R.string.no_connectivity_not_feature);
        return false;
    }

    /** Tạo phòng nghe nhạc người lạ (gọi API post stranger music) */
    public void postStrangerMusic(final MediaModel mediaModel, final StrangerResultListener listener) {
        // Same checks as postConfideStranger. Success also starts the stranger wait through
        // updateStrangerFromGroup.
        accountInfo = application.getAccountBusinessSafe().getUserInfo();
        if (!NetworkUtils.isNetworkAvailable(application) || accountInfo == null || !accountInfo.isRegistered()) {
            listener.onError(-2);
            return;
        }
        String url = DomainManager.getInstance(application).getFileUrl(AppConstants.UrlKey.POST_STRANGER_MUSIC);
        Response.Listener<String> successListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.i(TAG, "response: " + response);
                String decryptResponse = SecurityHelper.decrypt(response, accountInfo.getSecretKey());
                Logger.d(TAG, "decryptResponse: " + decryptResponse);
                int code = -1;
                try {
                    JSONObject json = new JSONObject(decryptResponse);
                    code = json.optInt("code", -1);

                    // The local room gets type 1 and state 5, keeps the chosen song, goes to the
                    // front of the music list and becomes the current waiting session before the
                    // listener is called.
                    if (code == 200) {
                        MediaItem mediaItem = new MediaItem();
                        mediaItem.setType(1);
                        mediaItem.setPosterMsisdn(accountInfo.getMsisdn());
                        mediaItem.setPosterName(accountInfo.getName());
                        mediaItem.setPosterGender(accountInfo.getGender());
                        mediaItem.setPosterAvatar(accountInfo.getAvatar());
                        mediaItem.setSessionFlag(0);
                        mediaItem.setState(5);
                        if (json.has("sessionId")) {
                            mediaItem.setSessionId(json.getString("sessionId"));
                        }
                        if (json.has("groupId")) {
                            groupId = json.getInt("groupId");
                        }
                        if (json.has("roomId")) {
                            mediaItem.setRoomId(json.getLong("roomId"));
                        }
                        mediaItem.setMedia(mediaModel);
                        addStrangerRoom(mediaItem, false);
                        updateStrangerFromGroup(mediaItem);
                        listener.onLoaded(strangerMusicRooms, false);
                        LuckyWheelHelper.getInstance(application).doMission(0);
                    } else {
                        listener.onError(code);
                    }
                } catch (Exception e) {
                    Logger.e(TAG, "JSONException:", e);
                    listener.onError(code);
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.e(TAG, "VolleyError", error);
                listener.onError(-1);
            }
        };

        StringRequest postReq = new StringRequest(Request.Method.POST, url, successListener, errorListener) {

            @Override
            public Map<String, String> getParams() throws AuthFailureError {

                long currentTime = TimeUtils.getCurrentTime();
                String posterInfo = buildPosterInfo(accountInfo);
                // The song JSON is built once and then both signed and sent. The signed order is
                // msisdn, posterInfo, songInfo, countryCode, groupId, secret key, time.
                String songInfo = MusicRoomManager.this.buildMediaJson(mediaModel);
                int groupId = getFilterGroupId();
                String msisdn = accountInfo.getMsisdn();
                String countryCode = accountInfo.getCountryCode();
                String secretKey = accountInfo.getSecretKey();
                String rawStrSecurity = msisdn + posterInfo + songInfo + countryCode + groupId + secretKey + currentTime;
                String security = SecurityHelper.createSecurity(application, rawStrSecurity, accountInfo.getSecretKey());

                Map<String, String> params = new HashMap<>();
                params.put("posterInfo", posterInfo);
                params.put("songInfo", songInfo);
                params.put("countryCode", accountInfo.getCountryCode());
                params.put("groupId", String.valueOf(groupId));
                params.put("timestamp", String.valueOf(currentTime));
                params.put("security", security);

                Logger.i(TAG, "param: " + params.toString());
                return params;
            }
        };
        VolleyHelper.getInstance(application).addRequest(postReq, TAG, false);
    }

    /** Set confide partner ID */
    public void setConfidePartnerId(String confideId) {
        confidePartnerId = confideId;
    }

    /**
     * Load stranger list trang đầu (lastId -1).
     * checkNews: chỉ kiểm tra có phòng mới; resetOnError: reset list khi lỗi.
     */
    public void loadStrangerList(boolean checkNews, boolean isLoadMore, boolean resetOnError, boolean isConfide) {
        // Check-news and full loads use separate tags, so a background check cannot cancel a shown
        // load. Within one tag, only the newest request stays queued.
        String tag = checkNews
                ? (isConfide ? "TAG_CONFIDE_STRANGER_CHECK_NEWS" : "TAG_MUSIC_STRANGER_CHECK_NEWS")
                : (isConfide ? "TAG_CONFIDE_STRANGER_LIST" : "TAG_MUSIC_STRANGER_LIST");
        VolleyHelper.getInstance(application).cancelPendingRequests(tag);
        accountInfo = application.getAccountBusinessSafe().getUserInfo();
        // A user blocked from stranger features is handled like an offline user, with code -2.
        if (!NetworkUtils.isNetworkAvailable(application) || accountInfo == null
                || !accountInfo.isRegistered() || application.getAccountBusinessSafe().isBlockedStranger()) {
            if (resetOnError) {
                resetStrangerRooms(-2);
            } else {
                notifyError(-2);
            }
            return;
        }
        // A check-news load runs silently, so observers only get onLoading for a visible load.
        if (!checkNews) {
            notifyLoading();
        }
        final long requestStart = System.currentTimeMillis();
        // The first page always asks with lastId "-1".
        String url = buildStrangerListUrl("-1", isConfide);
        Response.Listener<String> successListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                long requestDuration = System.currentTimeMillis() - requestStart;
                String decryptResponse = SecurityHelper.decrypt(response, accountInfo.getSecretKey());
                Logger.d(TAG, "decryptResponse: " + decryptResponse);
                int errorCode = -1;
                try {
                    JSONObject json = new JSONObject(decryptResponse);
                    errorCode = json.optInt("code", -1);
                    String eventName = isConfide ? "STRANGER_GET_LIST_STRAGER_TALK" : "STRANGER_GET_LIST_STRAGER_MUSIC";
                    // Each response logs its event name with duration, start time and code.
                    LogUploader.getInstance(application).addLog(eventName, String.valueOf(requestDuration),
                            String.valueOf(requestStart), String.valueOf(errorCode));
                    if (errorCode == 200) {
                        if (json.has("groupId")) {
                            int groupId = json.getInt("groupId");
                            Logger.d(TAG, "filterGroupId: " + groupId);
                            MusicRoomManager.this.updateGroupFilter(groupId);
                        }
                        if (json.has("banner")) {
                            strangerBanner = json.getString("banner");
                        } else {
                            strangerBanner = "";
                        }
                        Logger.d(TAG, "strangerMusicBannerUrl: " + strangerBanner);
                        ArrayList<MediaItem> newRooms = MusicRoomManager.this.parseStrangerRooms(json, isConfide);
                        ArrayList<FriendModel> newBanners = MusicRoomManager.this.parseStickyBanners(json);
                        // A check-news result is stored apart in the news lists and banners and
                        // replaces the shown list only when at least three newer rooms came in. A
                        // full load replaces the shown list and banners of its mode.
                        if (checkNews) {
                            if (MusicRoomManager.this.hasNewerRooms(newRooms, isConfide)) {
                                if (isConfide) {
                                    confideNewsRooms = newRooms;
                                } else {
                                    strangerMusicNewsRooms = newRooms;
                                }
                                stickyBannersNews = newBanners;
                                MusicRoomManager.notifyListUpdated(true);
                            } else {
                                MusicRoomManager.notifyListUpdated(false);
                            }
                        } else {
                            if (isConfide) {
                                confideRooms = newRooms;
                            } else {
                                strangerMusicRooms = newRooms;
                            }
                            stickyBanners = newBanners;
                            if (isConfide) {
                                notifyRoomsLoaded(newRooms, newBanners);
                            } else {
                                notifyNewsLoaded(newRooms, newBanners);
                            }
                        }
                    } else {
                        // Failures never touch the lists in check-news mode. A full load either
                        // resets the music list, when resetOnError is set, or only reports the
                        // code.
                        if (checkNews) {
                            MusicRoomManager.notifyListUpdated(false);
                        } else {
                            if (resetOnError) {
                                MusicRoomManager.this.resetStrangerRooms(errorCode);
                            } else {
                                MusicRoomManager.notifyError(errorCode);
                            }
                        }
                    }
                } catch (Exception e) {
                    Logger.e(TAG, "Exception", e);
                    if (checkNews) {
                        MusicRoomManager.notifyListUpdated(false);
                    } else {
                        if (resetOnError) {
                            MusicRoomManager.this.resetStrangerRooms(errorCode);
                        } else {
                            MusicRoomManager.notifyError(errorCode);
                        }
                    }
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.e(TAG, "VolleyError", error);
                long requestDuration = System.currentTimeMillis() - requestStart;
                String eventName = isConfide ? "STRANGER_GET_LIST_STRAGER_TALK" : "STRANGER_GET_LIST_STRAGER_MUSIC";
                LogUploader.getInstance(application).addLog(eventName, String.valueOf(requestDuration),
                        String.valueOf(requestStart), ResultCode.ERROR_TIMEOUT.getCode());
                // Network errors report -1 through the same three routes as server errors.
                if (checkNews) {
                    MusicRoomManager.notifyListUpdated(false);
                } else {
                    if (resetOnError) {
                        MusicRoomManager.this.resetStrangerRooms(-1);
                    } else {
                        MusicRoomManager.notifyError(-1);
                    }
                }

            }
        };
        StringRequest postReq = new StringRequest(Request.Method.GET, url, successListener, errorListener);
        VolleyHelper.getInstance(application).addRequest(postReq, tag, false);
    }

    /** Set partner msisdn */
    public void setPartnerMsisdn(String partner) {
        partnerMsisdn = partner;
    }

    /** Load more stranger rooms (phân trang theo lastId) */
    public void loadMoreStrangers(final long lastTime, final boolean isConfide) {
        // The tag is shared with the first-page load of the same mode, so a load-more cancels an
        // unfinished first page and the reverse.
        String tag;
        if (isConfide) {
            tag = "TAG_CONFIDE_STRANGER_LIST";
        } else {
            tag = "TAG_MUSIC_STRANGER_LIST";
        }
        VolleyHelper.getInstance(application).cancelPendingRequests(tag);
        accountInfo = application.getAccountBusinessSafe().getUserInfo();
        // -1 marks that there is no last item to page from, which is reported as -2 like being
        // offline.
        if (lastTime == -1L || !NetworkUtils.isNetworkAvailable(application)
                || accountInfo == null || !accountInfo.isRegistered()) {
            notifyError(-2);
            return;
        }
        String url = buildStrangerListUrl(String.valueOf(lastTime), isConfide);
        final long requestStart = System.currentTimeMillis();
        Response.Listener<String> successListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                long requestDuration = System.currentTimeMillis() - requestStart;
                String decryptResponse = SecurityHelper.decrypt(response, accountInfo.getSecretKey());
                Logger.d(TAG, "decryptResponse: " + decryptResponse);
                int errorCode = -1;
                try {
                    JSONObject json = new JSONObject(decryptResponse);
                    errorCode = json.optInt("code", -1);
                    String eventName = isConfide ? "STRANGER_GET_LIST_STRAGER_TALK" : "STRANGER_GET_LIST_STRAGER_MUSIC";
                    LogUploader.getInstance(application).addLog(
                            eventName,
                            String.valueOf(requestDuration),
                            String.valueOf(requestStart),
                            String.valueOf(errorCode));

                    if (errorCode == 200) {
                        if (json.has("groupId")) {
                            int groupId = json.getInt("groupId");
                            MusicRoomManager.this.updateGroupFilter(groupId);
                        }

                        if (json.has("banner")) {
                            strangerBanner = json.getString("banner");
                        } else {
                            strangerBanner = "";
                        }

                        // New rooms are appended in place, so references held by observers see
                        // them too. An empty page still notifies, with an empty new list.
                        ArrayList<MediaItem> moreList = MusicRoomManager.this.parseStrangerRooms(json, isConfide);
                        if (!moreList.isEmpty()) {
                            if (isConfide) {
                                confideRooms.addAll(moreList);
                            } else {
                                strangerMusicRooms.addAll(moreList);
                            }
                        }
                        MusicRoomManager.notifyLoadMore(isConfide ? confideRooms : strangerMusicRooms, moreList, isConfide);
                    } else {
                        MusicRoomManager.notifyError(errorCode);
                    }
                } catch (Exception e) {
                    Logger.e(TAG, "Exception", e);
                    MusicRoomManager.notifyError(errorCode);
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.e(TAG, "VolleyError", error);

                long requestDuration = System.currentTimeMillis() - requestStart;
                String eventName = isConfide ? "STRANGER_GET_LIST_STRAGER_TALK" : "STRANGER_GET_LIST_STRAGER_MUSIC";
                LogUploader.getInstance(application).addLog(eventName, String.valueOf(requestDuration),
                        String.valueOf(requestStart), ResultCode.ERROR_TIMEOUT.getCode());

                MusicRoomManager.notifyError(-1);
            }
        };
        StringRequest postReq = new StringRequest(Request.Method.GET, url, successListener, errorListener);
        VolleyHelper.getInstance(application).addRequest(postReq, tag, false);
    }

    /** Set room username */
    public void setRoomUsername(String roomId) {
        roomUsername = roomId;
    }

    /** Build poster info JSON (msisdn, name, avatar, birthday, status, gender, location, operator) */
    public String buildPosterInfo(UserInfo2 userInfo) {
        // Returns null for a user who is not registered or has no secret key, and when JSON
        // building fails. The name falls back to the msisdn, empty avatar, birthday and status are
        // left out, and a null operator is sent as an empty string.
        String posterInfo = null;
        if (userInfo != null && userInfo.isRegistered() && !TextUtils.isEmpty(userInfo.getSecretKey())) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("msisdn", userInfo.getMsisdn());
                String name = userInfo.getName();
                if (TextUtils.isEmpty(name)) {
                    name = userInfo.getMsisdn();
                }
                jsonObject.put("name", name);
                if (!TextUtils.isEmpty(userInfo.getAvatar())) {
                    jsonObject.put("lastChangeAvatar", userInfo.getAvatar());
                }
                if (!TextUtils.isEmpty(userInfo.getBirthday())) {
                    jsonObject.put("birthdayStr", userInfo.getBirthday());
                }
                if (!TextUtils.isEmpty(userInfo.getStatus())) {
                    jsonObject.put("status", userInfo.getStatus());
                }
                jsonObject.put("gender", userInfo.getGender());
                jsonObject.put("hideStrangleHistory", 0);
                jsonObject.put("locationId", application.getAccountBusinessSafe().getLocationId());
                String currentOperator = application.getAccountBusinessSafe().getCurrentOperator();
                if (currentOperator == null) currentOperator = "";
                jsonObject.put("currOperator", currentOperator);
                posterInfo = jsonObject.toString();
            } catch (Exception ex) {
                Logger.e(TAG, ex);
                return null;
            }
        }
        return posterInfo;
    }

    /** Set talk ID */
    public void setTalkId(String talkId) {
        strangerTalkId = talkId;
    }

    /** Xoá media model khỏi DB */
    public void clearMediaStore() {
        // Only the database is emptied. Models already in mediaCache stay, so getMediaById can
        // still return them.
        mediaStore.deleteAllMedia();
    }

    /** Set playing session ID */
    public void setPlayingSession(String sessionId) {
        playingSessionId = sessionId;
    }

    /** Lấy confide session ID hiện tại */
    public String getConfideSessionId() {
        return confideSessionId;
    }

    /** Set current media model */
    public void setCurrentMediaModel(MediaModel current) {
        currentMedia = current;
    }

    /** Lấy current song ID */
    public String getCurrentSongId() {
        return currentSongId;
    }

    /** Set stranger start time (để check timeout) */
    public void setStrangerStartTime(long time) {
        strangerStartTime = time;
    }

    /** Get confidePartnerId */
    public String getConfidePartnerId() {
        return confidePartnerId;
    }

    /** Set closedByUser flag */
    public void setClosedByUser(boolean flag) {
        closedByUser = flag;
    }

    /** Get partner ID */
    public String getPartnerMsisdn() {
        return partnerMsisdn;
    }

    /** Set floating view shown state */
    public void setFloatingShown(boolean shown) {
        floatingViewShown = shown;
    }

    /** Get current room username */
    public String getRoomUsername() {
        return roomUsername;
    }

    /** Set confide flag (stranger confide mode) */
    public void setConfide(boolean status) {
        isConfide = status;
    }

    /** Get current talk ID */
    public String getTalkId() {
        return strangerTalkId;
    }

    /** Set sticky banners list */
    public void setStickyBanners(ArrayList<FriendModel> banners) {
        stickyBanners = banners;
    }

    /** Get current media model */
    public MediaModel getCurrentMedia() {
        return currentMedia;
    }

    /** Set confide/music rooms list */
    public void setConfideRooms(ArrayList<MediaItem> rooms) {
        // Which list is replaced depends on the flag from setConfide, not on the rooms passed in.
        if (isConfide) {
            confideRooms = rooms;
        } else {
            strangerMusicRooms = rooms;
        }
    }

    /** Thời gian hiện tại đã cộng chênh lệch đã lưu (mặc định 1ms) */
    public long getReceiveTimeDifference() {
        // With nothing saved the offset defaults to 1 ms.
        if (prefs == null) {
            prefs = application.getSharedPreferences("com.jalrolix.reeng.app", 0);
        }
        long receiveDiffTime = prefs.getLong("pref_receive_music_difference_time", 1L);
        return TimeUtils.getCurrentTime() + receiveDiffTime;
    }

    /**
     * Hiển thị confirm dialog trước khi thực hiện action.
     * Nếu room active thì show confirm, khác thì call callback liền.
     */
    public void confirmBeforeAction(BaseSlidingFragmentActivity activity, ValueCallback3<Object> callback, Object data) {
        // A confirm is shown only when a room is active and a message could be built: a waiting
        // stranger room, or a room with a username. An active confide, group or floating session
        // without a room username runs the callback directly.
        boolean needConfirm = isRoomActive();
        String confirmMsg = null;
        if (needConfirm) {
            String roomId = getRoomUsername();
            ChatManager threadMessageBusiness = application.getThreadManager();
            if (isStrangerRoom()) {
                confirmMsg = String.format(resources.getString(R.string.warning_quit_music_and_play_onmedia),
                        resources.getString(R.string.stranger));
            } else {
                if (!TextUtils.isEmpty(roomId)) {
                    String userName = threadMessageBusiness.getContactName(roomId);
                    confirmMsg = String.format(resources.getString(R.string.warning_quit_music_and_play_onmedia), userName);
                }
            }
        }

        if (TextUtils.isEmpty(confirmMsg)) {
            callback.onValue(data);
        } else {
            ConfirmDialog dialog = new ConfirmDialog(activity, true);
            dialog.setTitleText(null);
            dialog.setMessage(confirmMsg);
            dialog.setData(data);
            dialog.setNegativeText(resources.getString(R.string.cancel));
            dialog.setPositiveText(resources.getString(R.string.ok));
            dialog.setPositiveCallback(callback);
            dialog.show();
        }
    }

    /** Get room status */
    public String getRoomStatus() {
        return roomStatus;
    }

    /**
     * Kiểm tra có được nhận lời mời vào phòng không.
     * Nếu đang ở phòng khác → hỏi người dùng xác nhận.
     */
    public void checkJoinRoom(BaseSlidingFragmentActivity activity, int inviteType, String from, String nameFrom, InviteResponseListener listener) {
        // The user's own number as inviter is refused with an error and no callback. With no
        // active room the invite is allowed.
        if (application.getAccountBusinessSafe().getMsisdn().equals(from)) {
            activity.showErrorRes(R.string.invite_not_send_me);
            return;
        }
        if (!isRoomActive()) {
            listener.onAllowed();
        } else if (isTalkingStranger()) {
            resetSession();
            listener.onAllowed();
        } else if (hasConfidePartner()) {
            if (inviteType == 1 && confidePartnerId.equals(from)) {
                listener.onDenied();
            } else {
                resetSession();
                listener.onAllowed();
            }
        } else {
            String roomId = getRoomUsername();
            // An invite from the current room is refused once joined. While still waiting, only a
            // toast is shown, and neither callback runs.
            if (!TextUtils.isEmpty(roomId) && roomId.equals(from)) {
                if (isJoined()) {
                    listener.onDenied();
                } else {
                    activity.showMessageOnUi(String.format(resources.getString(R.string.already_waiting_accept_music),
                            application.getThreadManager().getContactName(roomId)), Toast.LENGTH_LONG);
                }
            } else if (TextUtils.isEmpty(roomId) && !isStrangerRoom()) {
                resetSession();
                listener.onAllowed();
            } else {
                // The confirm text depends on whether a room username exists and on the invite
                // type, where 3 and 5 have their own texts. Only OK resets and allows, and
                // cancelling calls neither callback.
                String message;
                if (!TextUtils.isEmpty(roomId)) {
                    String userName = application.getThreadManager().getContactName(roomId);
                    if (inviteType == 3) {
                        message = String.format(resources.getString(R.string.confirm_music_solo_in_room_playlist),
                                userName, nameFrom);
                    } else if (inviteType == 5) {
                        message = String.format(resources.getString(R.string.stranger_music_warning_create_when_already_join), userName);
                    } else {
                        message = String.format(resources.getString(R.string.warning_accept_when_already_join),
                                userName, nameFrom);
                    }
                } else {
                    if (inviteType == 3) {
                        message = String.format(resources.getString(R.string.confirm_music_stranger_in_room_playlist),
                                nameFrom);
                    } else {
                        message = String.format(resources.getString(R.string.confirm_music_stranger_in_room), nameFrom);
                    }
                }
                ItemViewListener itemViewListener = new ItemViewListener() {
                    @Override
                    public void onViewItemSelected(View view, Object entry, int menuId) {
                        resetSession();
                        listener.onAllowed();
                    }
                };
                PopupManager.getInstance().showAlertDialog(activity, "", message,
                        resources.getString(R.string.ok), resources.getString(R.string.cancel), itemViewListener, -1, 1);
            }
        }
    }

    /** Lấy link phát của video (gọi API detail video) */
    public void getDetailVideo(VideoDetailListener listener, MediaModel video) {
        // The video id and the encoded msisdn fill the detail URL template. Each new request
        // cancels the last unfinished one.
        if (!NetworkUtils.isNetworkAvailable(application) || !application.getAccountBusinessSafe().isLoggedIn()) {
            listener.onError(-1, "");
            return;
        }
        VolleyHelper.getInstance(application).cancelPendingRequests("TAG_GET_DETAIL_WATCH_VIDEO");
        final String url = String.format(DomainManager.getInstance(application).getFileUrl(AppConstants.UrlKey.GET_DETAIL_VIDEO),
                video.getId(), SecurityHelper.encode(application.getAccountBusinessSafe().getMsisdn()));
        Logger.i(TAG, "url getDetailWatchVideo: " + url);

        Response.Listener<String> successListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.d(TAG, "response: " + response);
                try {
                    JSONObject json = new JSONObject(response);
                    int code = -1;
                    if (json.has("code")) {
                        code = json.getInt("code");
                    }
                    // The playable URL is written into the given video. An empty "result" counts
                    // as error 0 even with code 200.
                    if (code == 200) {
                        if (listener != null && video != null) {
                            video.setMedia_url(json.optString("result"));
                            if (!TextUtils.isEmpty(video.getMedia_url())) {
                                listener.onSuccess(video);
                            } else {
                                listener.onError(0, "");
                            }
                        }
                    } else {
                        if (listener != null) {
                            listener.onError(code, "");
                        }
                    }
                } catch (Exception e) {
                    Logger.e(TAG, "Exception", e);
                    if (listener != null) {
                        listener.onError(0, "");
                    }

                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.e(TAG, "VolleyError", error);
                if (listener != null) {
                    listener.onError(0, "");
                }
            }
        };

        StringRequest postReq = new StringRequest(Request.Method.GET, url, successListener, errorListener);
        VolleyHelper.getInstance(application).addRequest(postReq, "TAG_GET_DETAIL_WATCH_VIDEO", false);
    }

    /** Bắt đầu phòng nghe nhạc với người lạ → cập nhật state, bắt đầu ping */
    public void playStrangerRoom(String from, String name, MediaModel song) {
        // setRoomState marks the room not joined, and the next line then marks it joined, so a
        // stranger room is playing at once. The ping loop starts last.
        setRoomState(from, name, song);
        roomJoined = true;
        updateCurrentMedia();
        strangerStartTime = -1;
        application.getMusicPlayer().setPausedFlag(false);
        startPingTimer();
    }

    /** Hiển thị confirm dialog với nội dung cho trước */
    public void showConfirmDialog(BaseSlidingFragmentActivity activity, String from, final String message, boolean isConfide, ConfirmCallback callback) {
        final ConfirmDialog dialog = new ConfirmDialog(activity, true);
        dialog.setTitleText(null);
        dialog.setMessage(message);
        dialog.setNegativeText(resources.getString(R.string.cancel));
        dialog.setPositiveText(resources.getString(R.string.ok));
        // OK resets the current session before the caller's action runs. Cancel leaves everything
        // as it is.
        dialog.setPositiveCallback(new ValueCallback3<Object>() {
            @Override
            public void onValue(Object result) {
                resetSession();
                callback.onConfirm();
            }
        });
        dialog.show();
    }

    /** Set room state (partner, room username, media) khi vào phòng */
    public void setRoomState(String partnerId, String roomUsername, MediaModel media) {
        // Sets the partner, room and media of a new 1-1 room and clears the group, confide and
        // playing-session ids. The room counts as joined only once onRoomLeft or playStrangerRoom
        // marks it.
        this.partnerMsisdn = partnerId;
        this.roomUsername = roomUsername;
        this.currentMedia = media;
        strangerStartTime = -1;
        confidePartnerId = null;
        strangerTalkId = null;
        playingSessionId = null;
        roomJoined = false;
        closedByUser = false;
    }

    /** Hiển thị dialog hết thời gian chờ đổi bài, cho phép gửi lại */
    public void showTimeoutChangeSong(final MusicRoomMessage message, BaseSlidingFragmentActivity activity, FragmentManager fragmentManager) {
        // The dialog is only offered while still joined to an active room.
        if (isRoomActive() && isJoined()) {
            Resources res = activity.getResources();
            String closeBtn = res.getString(R.string.close);
            String retryBtn = res.getString(R.string.retry);
            String note = res.getString(R.string.note_title);
            String musicName = message.getSongName();
            if (musicName == null) musicName = "";
            String content = String.format(res.getString(R.string.timeout_change_song), musicName);
            ItemViewListener listener = new ItemViewListener() {
                @Override
                public void onViewItemSelected(View v, Object entry, int menuId) {
                    Logger.d(TAG, "showDialogTimeoutChangeSong click: " + menuId);
                    // The room can end while the dialog is open, so the check runs again before a
                    // retry. Only the id passed as the dialog's last argument, which is the retry
                    // button, resends.
                    if (isRoomActive() && isJoined()) {
                        MusicRoomMessage itemMessage = (MusicRoomMessage) entry;
                        if (itemMessage != null && menuId == 183) {
                            // A retry resends the same message object with the same getPacketID() key. Its
                            // response therefore matches the re-added pending entry, and it gets a
                            // fresh 30 s timeout.
                            addPendingMessage(itemMessage);
                            startResponseTimer(MusicRoomMessage.Action.change, itemMessage.getPacketID(), 30000);
                            application.getXmppManager().sendXmppPacket(itemMessage);
                        }
                    }
                }
            };
            PopupManager.getInstance().showAlertDialog(
                    activity,
                    note,
                    content,
                    retryBtn,
                    closeBtn,
                    listener,
                    message,
                    183
            );
        }
    }

    /** Tìm kiếm video */
    public void searchVideos(final VideoListListener listener, String keywords) {
        // Offline or logged out gives onError(-1) without a request.
        if (!NetworkUtils.isNetworkAvailable(application) || !application.getAccountBusinessSafe().isLoggedIn()) {
            if (listener != null) {
                listener.onError(-1, "");
            }
            return;
        }
        String timeStamp = String.valueOf(System.currentTimeMillis());
        String domain = getDomainMochaVideo();
        get(domain, "/onMediaBackendBiz/onmedia/video/search/v1");
        String domainParam = BaseApi.convertDomainToDomainParam(domain);
        // The signed string is msisdn, domain parameter, keywords, the literal "200", secret key
        // and timestamp. That timestamp must be the one sent as a parameter.
        String rawQuerry = getReengAccountBusiness().getMsisdn()
                + domainParam
                + keywords + "200" + getReengAccountBusiness().getSecretKey() + timeStamp;
        String security = SecurityHelper.createSecurity(super.application, rawQuerry, getReengAccountBusiness().getSecretKey());
        HttpRequest.RequestBuilder endPoint = get(domain, "/onMediaBackendBiz/onmedia/video/search/v1");
        endPoint.addParam("msisdn", getReengAccountBusiness().getMsisdn());
        endPoint.addParam("domain", domainParam);
        endPoint.addParam("limit", "20");
        endPoint.addParam("q", keywords);
        endPoint.addParam("video_type", "");
        endPoint.addParam("cateId", "");
        endPoint.addParam("url", "");
        endPoint.addParam("lastIdStr", "");
        endPoint.addParam("source", "SEARCH");
        endPoint.addParam("offset", "0");
        endPoint.addParam("timestamp", timeStamp);
        endPoint.addParam("languageCode", getReengAccountBusiness().getLanguageCode());
        endPoint.addParam("countryCode", getReengAccountBusiness().getCountryCode());
        endPoint.addParam("security", security);
        endPoint.addParam("clientType", "Android");
        endPoint.addParam("revision", AppConstants.REVISION);
        endPoint.addParam("networkType", NetworkUtils.getNetworkType(super.application));
        endPoint.addParam("vip", getReengAccountBusiness().isVip() ? "VIP" : "NOVIP");
        endPoint.setCallback(new HttpCallback() {
            @Override
            public void onFailure(String err) {
                super.onFailure(err);
                if (listener != null) {
                    listener.onError(0, "");
                }
            }

            @Override
            public void onSuccess(String response) throws Exception {
                Logger.d(TAG, "response: " + response);
                if (listener != null) {
                    try {
                        ArrayList<MediaModel> result = parseSearchVideos(response);
                        listener.onSuccess(result);
                    } catch (Exception e) {
                        Logger.e(TAG, "Exception", e);
                        listener.onError(0, "");
                    }
                }
            }
        });
        // The callback runs when build2 completes. A parse failure in onSuccess still yields an
        // empty list rather than an error.
        endPoint.build2();
    }

    /**
     * Rời phòng (huỷ lời mời đang chờ hoặc gửi tin rời phòng, dừng timer, clear state).
     */
    public void leaveRoom(boolean isShowNotify) {
        // The saved invite thread id is cleared first in every case. Without a partner or room the
        // timers stop and the session resets, with no notice or leave packet.
        saveSendThreadId(-1);
        if (TextUtils.isEmpty(partnerMsisdn) || TextUtils.isEmpty(roomUsername)) {
            stopPingPong();
            resetSessionMusic();
            application.getMusicPlayer().releasePlayer();
            return;
        }
        ChatManager threadMessageBusiness = application.getThreadManager();
        ThreadModel threadMessage = threadMessageBusiness.findThreadByGroupId(roomUsername);
        boolean alreadySendCancel = false;
        // A room not yet joined still has a pending invite, which is cancelled with the "canceled
        // by you" text instead of a leave notice.
        if (!roomJoined && !TextUtils.isEmpty(roomUsername)) {
            Resources res = application.getResources();
            if (threadMessage != null) {
                ChatMessage2 chatMessage = threadMessageBusiness.findSentMusicInvite(threadMessage);
                if (chatMessage != null && chatMessage.getStatus() == 4) {
                    chatMessage.setTimeLeft(0);
                    MessageCountDownManager.getInstance(application).removeCountDownMessage(chatMessage);
                    chatMessage.setStatusCode(2);
                    chatMessage.setBody(String.format(res.getString(R.string.invite_share_music_canceled),
                            res.getString(R.string.you)));
                    chatMessage.setPreview(String.format(res.getString(R.string.invite_share_music_canceled),
                            TextHelper.formatName(res.getString(R.string.you))));
                    threadMessageBusiness.notifyBadgeCount(chatMessage.getMessageId());
                    threadMessageBusiness.updateMessage(chatMessage);
                    alreadySendCancel = true;
                }
            }
        }
        String stringMsisdn = application.getAccountBusinessSafe().getMsisdn();
        // đã huỷ lời mời thì không cần gửi tin rời phòng
        if (!alreadySendCancel && isShowNotify) {
            leaveMusicRoom(threadMessageBusiness, stringMsisdn);
        }
        // The leave packet is sent before resetSessionMusic, which would otherwise clear the room
        // and partner it needs.
        stopPingPong();
        application.getXmppManager().sendMusicLeave(roomUsername, partnerMsisdn, threadMessage);
        resetSessionMusic();
        application.getMusicPlayer().releasePlayer();
    }

    /** Vào phòng tâm sự với partner, phát media của tin nhắn */
    public void startMusicSession(String confidePartner, ChatMessage2 chatMessage) {
        // Switches to a confide session with this partner and plays the message's media. All 1-1,
        // group and playing-session ids are cleared.
        closedByUser = false;
        setConfidePartnerId(confidePartner);
        setCurrentMediaModel(chatMessage.toMediaModel(this));
        roomJoined = true;
        updateCurrentMedia();
        strangerStartTime = -1;
        partnerMsisdn = null;
        roomUsername = null;
        strangerTalkId = null;
        playingSessionId = null;
        application.getMusicPlayer().setPausedFlag(false);
    }

    /** Lấy danh sách media từ DB */
    public ArrayList<MediaModel> getMediaStoreList() {
        // Returns an empty list when initManagers has not yet run, instead of failing.
        return mediaStore == null ? new ArrayList<MediaModel>() : mediaStore.getAllMedia();
    }

    /**
     * Callback khi nhạc phát timeout.
     * Gửi thông báo vào phòng 1-1 (nếu có), dừng session.
     */
    public void onPlayTimeout() {
        // Only a 1-1 room posts the timeout notice and stops the ping timers. Confide and group
        // sessions are just reset and released.
        if (!hasConfidePartner() && !isTalkingStranger()) {
            if (!TextUtils.isEmpty(partnerMsisdn) && !TextUtils.isEmpty(roomUsername)) {
                ChatManager threadMessageBusiness = application.getThreadManager();
                String str = application.getResources().getString(R.string.play_music_time_out);
                sendNotification(threadMessageBusiness, threadMessageBusiness.findOrCreateThread(roomUsername), str);
            }
            stopPingPong();
            resetSessionMusic();
            application.getMusicPlayer().releasePlayer();
        } else {
            resetSessionMusic();
            application.getMusicPlayer().releasePlayer();
        }
    }

    /** Cập nhật current media cho player */
    public void updateCurrentMedia() {
        // Does nothing when there is no media or player. Otherwise the player gets the media, its
        // floating state is hidden and the listen is logged.
        if (currentMedia != null && application.getMusicPlayer() != null) {
            application.getMusicPlayer().setCurrentMedia(currentMedia);
            application.getMusicPlayer().setFloatingShown(false);
            application.getKeengUserBusiness().logListenTogether(currentMedia);
        }
    }

    /**
     * Load top videos: đọc cache từ prefs, sau đó gọi API và lưu lại.
     */
    public void loadTopVideos(final VideoListListener listener, int i) {
        // The saved response is parsed only when memory holds nothing. A bad saved string leaves
        // topVideos null, which this same check handles next time.
        if (topVideos == null || topVideos.isEmpty()) {
            String listVideo = prefs.getString("PREF_LIST_TOP_VIDEO", "");
            if (!TextUtils.isEmpty(listVideo)) {
                topVideos = parseTopVideos(listVideo);
            }
        }
        if (!NetworkUtils.isNetworkAvailable(application) || !application.getAccountBusinessSafe().isLoggedIn()) {
            listener.onError(-1, "");
            return;
        }
        // Each call cancels the previous unfinished request with this tag.
        VolleyHelper.getInstance(application).cancelPendingRequests("TAG_GET_LIST_WATCH_VIDEO");
        accountInfo = application.getAccountBusinessSafe().getUserInfo();
        final String url = DomainManager.getInstance(application).getFileUrl(AppConstants.UrlKey.GET_LIST_VIDEO_HOT);
        Logger.i(TAG, "url getListWatchVideo: " + url);
        Response.Listener<String> successListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.d(TAG, "response: " + response);
                try {
                    JSONObject json = new JSONObject(response);
                    int code = -1;
                    if (json.has("code")) {
                        code = json.getInt("code");
                    }
                    if (code == 200) {
                        if (listener != null) {
                            ArrayList<MediaModel> result = parseTopVideos(response);
                            // The raw response is saved only when it parsed, so the saved copy
                            // always parses on the next launch.
                            if (!isNull(result)) {
                                prefs.edit().putString("PREF_LIST_TOP_VIDEO", response).apply();
                                topVideos = result;
                                listener.onSuccess(result);
                            } else if (!isNull(listener)) {
                                listener.onError(0, "");
                            }
                        }
                    } else {
                        if (listener != null) {
                            listener.onError(code, "");
                        }
                    }
                } catch (Exception e) {
                    Logger.e(TAG, "Exception", e);
                    if (listener != null) {
                        listener.onError(0, "");
                    }

                }

            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.e(TAG, "VolleyError", error);
                if (listener != null) {
                    listener.onError(0, "");
                }
            }
        };

        StringRequest postReq = new StringRequest(Request.Method.GET, url, successListener, errorListener);
        VolleyHelper.getInstance(application).addRequest(postReq, "TAG_GET_LIST_WATCH_VIDEO", false);
    }

    /** Lấy media by ID từ cache (đọc repository nếu chưa có) */
    public MediaModel getMediaById(String idMedia) {
        // Never returns null. Cache hits come first, then repository hits, which get cached. An
        // unknown id gets a new MediaModel that is not cached, so the next call asks the
        // repository again.
        initMediaCache();
        MediaModel item = mediaCache.get(idMedia);
        if (item != null) {
            return item;
        }
        item = mediaRepository.findById(idMedia);
        if (item != null) {
            mediaCache.put(idMedia, item);
            return item;
        }
        item = new MediaModel(idMedia);
        return item;
    }

    /** Khởi động timer pong định kỳ mỗi 30s */
    public void startTimerPongMusic() {
        // Same pattern as startPingTimer: the old Timer is cancelled, the count reset and the
        // first alarm fires at once.
        Logger.d(TAG, "startTimerPongMusic");
        stopPongTimer();
        pongFailCount = 0;
        pongTimer = new Timer();
        pongTask = new TimerTask() {
            @Override
            public void run() {
                Logger.d(TAG, "TimerTaskPongMusic: ");
                onPongAlarm();
            }
        };
        pongTimer.schedule(pongTask, 0L, 30000L);
    }

    /** Lấy thông báo lỗi theo mã lỗi */
    public String getErrorMessage(int code, String nameFrom, boolean isConfide) {
        // Maps the codes used by the stranger calls to texts, with -2 for offline. Code 205 names
        // who accepted when a name is given, with separate confide and music texts. Any other
        // code, including -1, gets the generic text.
        String errorMessage;
        Resources res = application.getResources();
        switch (code) {
            case -2:
                errorMessage = res.getString(R.string.error_internet_disconnect);
                break;
            case 0:
                errorMessage = res.getString(R.string.e0_error_stranger_music_cancel);
                break;
            case 401:
                errorMessage = res.getString(R.string.e401_unauthorized);
                break;
            case 100:
                errorMessage = res.getString(R.string.e100_error_stranger_music_not_found);
                break;
            case 101:
                errorMessage = res.getString(R.string.e101_error_stranger_music_no_permission);
                break;
            case 205:
                if (nameFrom == null) {
                    errorMessage = res.getString(R.string.e601_error_but_undefined);
                } else {
                    if (isConfide) {
                        errorMessage = String.format(res.getString(R.string.e205_error_stranger_confider_accepted), nameFrom);
                    } else {
                        errorMessage = String.format(res.getString(R.string.e205_error_stranger_music_accepted), nameFrom);
                    }
                }
                break;
            case 206:
                errorMessage = res.getString(R.string.e206_error_stranger_music_time_out);
                break;
            default:
                errorMessage = res.getString(R.string.e601_error_but_undefined);
                break;
        }
        return errorMessage;
    }

    /** Gửi pong, reset fail count khi partner available */
    public void sendPong(String groupId, String fromJid, MusicRoomMessage.Status status) {
        // Always replies. Only an available status restarts the pong fail count, so other statuses
        // keep counting toward onPongAlarm's limit.
        application.getXmppManager().sendMusicAction(groupId, fromJid, status, Message.SubType.music_pong);
        if (status == MusicRoomMessage.Status.available) {
            pongFailCount = 0;
        }
    }

    /** Bắt đầu timer chờ phản hồi cho action đổi bài / mời */
    public void startResponseTimer(final MusicRoomMessage.Action actionType, final String packetId, int duration) {
        // A CountDownTimer posts its callbacks through a Handler, so this must be called on a
        // thread with a Looper. With the interval equal to the duration only onFinish matters. A
        // change action times out its pending entry, an invite marks the invite not sent, and
        // other actions do nothing.
        cancelResponseTimer();
        Logger.i(TAG, "startTimerReceiveResponse");
        responseTimer = new CountDownTimer(duration, duration) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                Logger.i(TAG, "End timer ============================> " + packetId);
                if (actionType == MusicRoomMessage.Action.change) {
                    MusicRoomMessage pendingMessage = removePendingMessage(packetId);
                    if (pendingMessage != null) {
                        notifyMessageUpdated(pendingMessage);
                    }
                } else if (actionType == MusicRoomMessage.Action.invite) {
                    cancelInviteShare(packetId);
                }
            }
        };
        responseTimer.start();
    }

    /**
     * Listening on one's own (the Keeng player): no 1-1, stranger, group or confide session.
     */
    public boolean isPlayingAlone() {
        // A waiting stranger room also sets partnerMsisdn, so posting one counts as not alone.
        return TextUtils.isEmpty(partnerMsisdn) && !isTalkingStranger() && !hasConfidePartner();
    }

    /**
     * In a group thread's playlist room.
     */
    public boolean isInGroupChat() {
        // A group talk id that the helper does not know as a playlist room is not a group chat.
        return isTalkingStranger() && GroupMusicHelper.getInstance(application).isPlaylistRoom(strangerTalkId);
    }

    public int getGroupId() {
        // Returns the id of the group thread named by the current talk id, or -1 when there is no
        // such thread.
        ThreadModel thread = application.getThreadManager().findGroupThreadByName(strangerTalkId);
        return thread == null ? -1 : thread.getThreadId();
    }

    public boolean isPlayingPlaylist() {
        // True only after joining a group playlist room.
        return roomJoined && isInGroupChat();
    }

    /**
     * The song of a session could not be loaded: the session is left. Listening alone goes on.
     */
    public void onLoadFail() {
        // leaveRoom(true) also posts a leave notice when a 1-1 room was set.
        if (!isPlayingAlone()) {
            leaveRoom(true);
        }
    }

    public void setLastCallSession(String callSession) {
        // Writes through the prefs field without the null check the other pref methods have. The
        // constructor sets it.
        prefs.edit().putString("pref_last_call_session", callSession).apply();
    }

    public void setPlayingAlbum(boolean playingAlbum) {
        this.playingAlbum = playingAlbum;
    }

    public void setGroupChanged(boolean groupChanged) {
        this.groupChanged = groupChanged;
    }

    public void setGroupLeft(boolean groupLeft) {
        this.groupLeft = groupLeft;
    }

    /**
     * On logout: the music session and the account read by the stranger requests go.
     */
    public void clearUser() {
        // accountInfo is null afterwards, and buildStrangerListUrl and createConfideRoom read it
        // directly. The request methods read it again from the account before their own use.
        resetSessionMusic();
        accountInfo = null;
    }

    public void setRoomJoined(String roomId, boolean joined) {
        // Only the current group talk room can change its joined flag, and other ids are ignored.
        if (roomId != null && roomId.equals(strangerTalkId)) {
            roomJoined = joined;
        }
    }

    private boolean isNull(Object result) {
        return result == null;
    }

    /**
     * This player callback and onStop2 have no work to do in this class.
     */
    @Override
    public void onPause2() {

    }

    @Override
    public void onStop2() {

    }

    /**
     * Interface cho music message events
     */
    public interface MusicMessageObserver {
        /**
         * Called when the partner acknowledged a pending message, once its entry is removed.
         */
        void onMessageChanged(MusicRoomMessage message);

        /**
         * Called when a pending change-song message got no response within its timeout.
         */
        void onMessageUpdated(MusicRoomMessage message);
    }

    /**
     * Interface cho stranger list events
     */
    public interface StrangerListObserver {
        /**
         * Receives the first page of confide rooms. Music first pages arrive through
         * onNewsRoomsLoaded.
         */
        void onNewRoomsLoaded(ArrayList<MediaItem> rooms, ArrayList<FriendModel> banners);

        /**
         * Music load-more result: the whole list after appending, then the new page alone.
         */
        void onMoreRoomsLoaded(ArrayList<MediaItem> allRooms, ArrayList<MediaItem> newRooms);

        /**
         * true means a check-news load found at least three newer rooms waiting in the news lists.
         */
        void onListUpdated(boolean hasMore);

        void onLoading();

        /**
         * Receives -2 for offline or blocked, -1 for network errors, or the server's code.
         */
        void onError(int errorCode);

        void onNewsRoomsLoaded(ArrayList<MediaItem> rooms, ArrayList<FriendModel> banners);

        void onReset();

        void onRoomsChanged();

        /**
         * resetStrangerRooms passes its state code, for example -2 or a server code, here rather
         * than a group id.
         */
        void onFilterChanged(int filterGroupId);

        /**
         * Confide load-more result with the same arguments as onMoreRoomsLoaded.
         */
        void onLoadMoreRooms(ArrayList<MediaItem> rooms, ArrayList<MediaItem> newRooms);
    }

    /**
     * Kết quả kiểm tra lời mời vào phòng
     */
    public interface InviteResponseListener {
        /**
         * checkJoinRoom calls at most one of these, and neither when the user cancels the dialog
         * or an invite from the current room is still waiting.
         */
        void onAllowed();

        void onDenied();
    }

    /**
     * Callback khi ấn nút confirm trong dialog
     */
    public interface ConfirmCallback {
        void onConfirm();
    }

    /**
     * Callback khi action thành công hoặc fail
     */
    public interface ActionResultListener {
        void onError(int errorCode);

        /**
         * Called after the server reports success. For a cancel, codes 200 and 100 both count.
         */
        void onSuccess();
    }

    /**
     * Callback khi tạo thread phòng
     */
    public interface RoomRemovedListener {
        void onRemoved();
    }

    public interface RoomCreatedListener {
        /**
         * Called synchronously by createConfideRoom after the reinvite was handed to the thread
         * manager.
         */
        void onCreated(ThreadModel thread);
    }

    /**
     * Callback khi đăng phòng người lạ
     */
    public interface StrangerResultListener {
        /**
         * Receives the whole list of the posted mode, with the new room at the front.
         */
        void onLoaded(ArrayList<MediaItem> rooms, boolean isConfide);

        void onError(int errorCode);
    }

    /**
     * Callback khi chấp nhận phòng người lạ
     */
    public interface StrangerRequestListener {
        /**
         * errorCode -2 means offline or unregistered, -1 a network error, any other value the
         * server's code. name is the room's display name for getErrorMessage.
         */
        void onFailed(int errorCode, String name, boolean isConfide);

        /**
         * room is the item passed in, now carrying its session id, state 10 and acceptor.
         */
        void onAccepted(ThreadModel thread, MediaItem room, boolean isConfide);
    }

    /**
     * Callback khi lấy list video
     */
    public interface VideoListListener {
        /**
         * The video calls report -1 for offline or logged out and 0 for a failed request or parse.
         * Other codes come from the server.
         */
        void onError(int errorCode, String message);

        void onSuccess(ArrayList<MediaModel> videos);
    }

    /**
     * Callback khi lấy video detail
     */
    public interface VideoDetailListener {
        void onError(int errorCode, String message);

        /**
         * The video comes with its playable media URL already set.
         */
        void onSuccess(MediaModel video);
    }

}
