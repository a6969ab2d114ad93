/*
 * Detects message spam in a chat room and locks chatting after a burst. checkSpam first catches an
 * exact repeat of the last text or voice sticker, then keeps up to five recent messages and
 * escalates a lock when a sixth arrives close to the oldest. Lock state, start and duration are
 * persisted as JSON in SharedPreferences and restored when the singleton is built;
 * getRemainingLockTime counts the lock down and clears its timing when it expires.
 */
package com.jalrolix.mocha.helper.bplus;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.text.format.DateUtils;

import app.chat.ChatManager;
import app.util.Logger;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.helper.TextHelper;
import com.jalrolix.mocha.helper.TimeUtils;

import java.util.LinkedList;

import org.json.JSONObject;

public class SpamRoomChatLocker {


    private static SpamRoomChatLocker instance;

    private ApplicationController app;

    private final String TAG = SpamRoomChatLocker.class.getSimpleName();

    private final static String PREF_LOCK_SPAM_ROOM_CHAT = "PREF_LOCK_SPAM_ROOM_CHAT";

    private SharedPreferences preferences;

    /**
     * Newest message at the front, oldest at the back; never holds more than five entries.
     */
    private LinkedList<ChatMessage2> recentMessages;

    /**
     * 0 until the first lock, then 1 (one minute) or 2 (five minutes); persisted, and not reset
     * when a lock expires.
     */
    private int lockState = 0;

    private long lockTimeStart = 0;

    private long lockTime = 0;

    /**
     * Each pair is updated only by its own message type, so text A, a sticker, then text A again
     * still counts as a duplicate.
     */
    private String lastText = "";

    private int lastStickerId = -1;
    private int lastStickerTime = -1;

    private SpamRoomChatLocker(ApplicationController app) {
        this.app = app;
        app.getResources();
        this.preferences = app.getSharedPreferences("com.jalrolix.reeng.app",
                Context.MODE_PRIVATE);

        recentMessages = new LinkedList<>();

        this.loadState();
    }

    public static synchronized SpamRoomChatLocker getInstance(ApplicationController app) {
        if (instance == null) {
            instance = new SpamRoomChatLocker(app);
        }
        return instance;
    }

    /**
     * Sends a fixed spam warning into the official thread as a text message from the current
     * user's JID.
     */
    private void sendSpamWarning() {
        "HT".equals(app.getAccountBusinessSafe().getCountryCode());
        final ChatManager chatManager = app.getThreadManager();
        ThreadModel officialThread = chatManager.getOfficialThread();
        String userJid = app.getAccountBusinessSafe().getUserJid();
        ChatMessage2 msg = chatManager.createTextMessage(
                officialThread.getThreadId()
                , officialThread.getDraftText()
                , userJid,
                "Hệ thống cho rằng bạn đang có dấu hiệu spam tin nhắn khi tham gia room nhạc. Tài khoản của bạn có thể bị cấm nhắn tin trong room nhạc nếu tiếp tục vi phạm.\n\nTham khảo thêm tại http://service.example/provision.html. Nếu bạn có khiếu nại hoặc phản hồi, vui lòng liên hệ support@service.example");
        chatManager.sendNewMessage(app, officialThread, msg, 2);
    }

    private void loadState() {
        try {

            String data = preferences.getString(PREF_LOCK_SPAM_ROOM_CHAT, "");

            if (!TextUtils.isEmpty(data)) {
                JSONObject jsonObject = new JSONObject(data);

                if (jsonObject.has("lockState")) {
                    lockState = jsonObject.getInt("lockState");
                }

                if (jsonObject.has("lockTimeStart")) {
                    lockTimeStart = jsonObject.getLong("lockTimeStart");
                }

                if (jsonObject.has("lockTime")) {
                    lockTime = jsonObject.getLong("lockTime");
                }

            }

        } catch (Exception e) {
            Logger.error(TAG, "JSONException", e);
        }

    }

    private void saveState() {

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("lockState", lockState);
            jsonObject.put("lockTimeStart", lockTimeStart);
            jsonObject.put("lockTime", lockTime);
            String data = jsonObject.toString();
            preferences.edit().putString(PREF_LOCK_SPAM_ROOM_CHAT, data).apply();
        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
            // On failure the stored value is blanked, which loadState reads as no saved state,
            // keeping its defaults.
            preferences.edit().putString(PREF_LOCK_SPAM_ROOM_CHAT, "").apply();
        }

    }

    /**
     * True when the timestamps lie at most 10000 apart in either order: 1000 and 11000 match, 1000
     * and 11001 do not.
     */
    private boolean isWithinDuplicateWindow(ChatMessage2 messageNewest, ChatMessage2 messageEarliest) {
        long now = messageNewest.getTimestamp();
        long compareTime = messageEarliest.getTimestamp();
        long timeThreshold = 10000;

        return Math.abs(now - compareTime) <= timeThreshold;
    }

    /**
     * Returns -1 when the message is not spam, 3 for a duplicate text, 4 for a duplicate sticker,
     * otherwise the new lock state (1 or 2).
     */
    public int checkSpam(ThreadModel thread, ChatMessage2 messageNew) {
        int spamType = -1;
        switch (messageNew.getType()) {
            case text: {
                // A duplicate returns 3 before reaching recentMessages, so repeats don't count
                // toward the burst lock.
                if (lastText.equals(messageNew.getText())) {
                    spamType = 3;
                    Logger.info(TAG, "spam text duplicate");
                } else {
                    lastText = messageNew.getText();
                }
                break;
            }
            case voiceSticker:
                int stickerId = TextHelper.parseInt(messageNew.getContent(), -1);
                int stickerTime = (int) messageNew.getStickerTime();
                if (stickerId == lastStickerId && stickerTime == lastStickerTime) {
                    spamType = 4;
                    Logger.info(TAG, "spam sticker duplicate");
                } else {
                    lastStickerId = stickerId;
                    lastStickerTime = stickerTime;
                }
                break;
            default:
                break;
        }
        if (spamType != -1) {
            return spamType;
        }

        // Example: messages at 0, 2000, 4000, 6000 and 8000 fill the list; a sixth at 9000 is 9000
        // from the oldest, within 10000, so a lock starts; at 12000 instead, the oldest is dropped
        // and the new one added.
        if (recentMessages.size() >= 5) {

            ChatMessage2 messageEarliest = recentMessages.getLast();
            if (isWithinDuplicateWindow(messageNew, messageEarliest)) {

                // The first burst moves to state 1; any later burst moves to or stays at state 2.
                if (lockState == 1) {
                    lockState = 2;
                    lockTime = getLockDuration(lockState);
                } else if (lockState == 2) {
                    lockState = 2;
                    lockTime = getLockDuration(lockState);
                } else {
                    lockState = 1;
                    lockTime = getLockDuration(lockState);
                }
                sendSpamWarning();
                // The lock is timed from the triggering message, and the cleared history makes
                // counting start afresh.
                lockTimeStart = messageNew.getTimestamp();
                saveState();
                recentMessages.clear();
                spamType = lockState;
            } else {
                recentMessages.pollLast();
                recentMessages.addFirst(messageNew);
            }

        } else {
            recentMessages.addFirst(messageNew);
        }

        return spamType;
    }

    public long getRemainingLockTime() {
        if (lockState != 1 && lockState != 2) {
            return 0;
        }
        if (lockTime == 0) {
            return 0;
        }
        // Example: lockTime 60000, started at 1000, now 31000 gives distance 30000, so 30000
        // remains.
        long distance = Math.abs(TimeUtils.now() - lockTimeStart);
        if (distance < lockTime) {
            return lockTime - distance;
        }
        // Zeroing and saving makes later calls return 0 early, while lockState keeps its level for
        // the next escalation.
        lockTimeStart = 0;
        lockTime = 0;
        saveState();
        return 0;
    }

    /**
     * 1 and 4 give one minute, 2 gives five minutes, and any other state gives 0.
     */
    public long getLockDuration(int lockState) {
        long lockTime = 0;
        if (lockState == 1) {
            lockTime = DateUtils.MINUTE_IN_MILLIS;
        } else if (lockState == 2) {
            lockTime = DateUtils.MINUTE_IN_MILLIS * 5;
        } else if (lockState == 4) {
            lockTime = DateUtils.MINUTE_IN_MILLIS;
        }
        return lockTime;
    }

}
