/*
 * Keeps, in memory, groups of quick-reply keywords and actions for threads of type 2, keyed by the
 * thread's draft text, and keeps listeners told of their state. loadActionGroup fetches a group
 * through getActionDefault. That method first tries the content cached on the contact's avatar
 * record and otherwise sends a signed GET request. handleActionResponse then parses the JSON into
 * an ActionGroup and writes network results back to the cache. handleKeywordInput and selectAction
 * send a signed key request through sendActionKey, whose reply replaces the group's actions.
 * Message stanzas embedded in either reply are parsed on a background thread and handed to the
 * thread manager by message type.
 */
package app.chat;

import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.AvatarModel;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.database.model.action.ActionGroup;
import com.jalrolix.mocha.database.model.action.ActionItem;
import com.jalrolix.mocha.database.model.message.TextMessage;
import com.jalrolix.mocha.fragment.message.ThreadDetailFragment;
import com.jalrolix.mocha.helper.AppConstants.UrlKey;
import com.jalrolix.mocha.helper.TimeUtils;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.helper.VolleyHelper;
import com.jalrolix.mocha.helper.api.SecurityHelper;
import com.jalrolix.mocha.restful.StringRequest;
import app.util.Logger;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.packet.Message;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ActionManager {
    private static final String TAG = "b0";
    /**
     * Created lazily by getInstance, but the constructor is public, so other instances can still
     * be built directly.
     */
    private static ActionManager instance;
    private ApplicationController app;
    /**
     * Groups are appended without a duplicate check, so for a repeated key findActionGroup returns
     * the earliest one.
     */
    private ArrayList<ActionGroup> actionGroups = new ArrayList<>();
    /**
     * Keys whose default load ended in notifyError; a later successful parse of the same key
     * removes them again.
     */
    private HashSet<String> failedKeys = new HashSet<>();
    /**
     * Copy-on-write, so a listener can add or remove listeners from inside a callback without
     * breaking the iteration in notifyListeners or notifyError.
     */
    private CopyOnWriteArrayList<ActionListener> listeners = new CopyOnWriteArrayList<>();

    public ActionManager(ApplicationController app) {
        this.app = app;
    }

    /**
     * Loads the default group for key str; i is the thread id passed to onError on failure. The
     * Volley request is tagged with the key, so a second call for the same key cancels the first
     * pending request before issuing its own.
     */
    private void getActionDefault(final String str, final int i) {
        AvatarModel findAvatar = this.app.getContactDataManager().findAvatar(str);
        // The network path is taken both when no avatar record exists and when its content is
        // empty; without a record, the fetched result is not cached later.
        if (findAvatar == null || TextUtils.isEmpty(findAvatar.getContent())) {
            VolleyHelper.getInstance(this.app).cancelPendingRequests(str);
            SessionManager accountBusinessSafe = this.app.getAccountBusinessSafe();
            long currentTime = TimeUtils.getCurrentTime();
            // Request signature: jid + key + secret + timestamp
            String sb = accountBusinessSafe.getUserJid() +
                    str +
                    accountBusinessSafe.getUserSecret() +
                    currentTime;
            String sign = SecurityHelper.sign(this.app, sb, accountBusinessSafe.getUserSecret());
            // Format arguments are, in order, the encoded jid, the encoded key, the raw timestamp
            // and the encoded signature.
            String fullUrl = String.format(DomainManager.getInstance(this.app).getFileUrl(UrlKey.FEEDBACK_GET_DEFAULT_V2),
                    SecurityHelper.encode(accountBusinessSafe.getUserJid()), SecurityHelper.encode(str), String.valueOf(currentTime), SecurityHelper.encode(sign));
            StringRequest request = new StringRequest(Request.Method.GET, fullUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Logger.debug(ActionManager.TAG, "getActionDefault: " + response);
                    // true marks a network result, so handleActionResponse stores it on the avatar
                    // record for next time.
                    handleActionResponse(response, str, i, true);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Logger.error(ActionManager.TAG, "VolleyError", volleyError);
                    notifyError(str, i);
                }
            });
            VolleyHelper.getInstance(this.app).addRequest(request, str, false);
        } else {
            String content = findAvatar.getContent();
            Logger.debug(TAG, "getActionDefault in DB: " + content);
            // false, because this content already came from the record and should not be written
            // back.
            handleActionResponse(content, str, i, false);
        }
    }

    /**
     * The app argument is used only on the first call; later calls return the existing instance
     * unchanged.
     */
    public static synchronized ActionManager getInstance(ApplicationController app) {
        if (instance == null) {
            instance = new ActionManager(app);
        }
        return instance;
    }

    /**
     * Shared exit for every sendActionKey outcome other than a non-empty action list: it clears
     * the group's loading flag and sends onUpdated.
     */
    private void clearSending(String str) {
        ActionGroup findActionGroup = findActionGroup(str);
        if (findActionGroup != null) {
            findActionGroup.setLoading(false);
        }
        notifyListeners(false, -1);
    }

    /**
     * Stores str as an outgoing text message in the thread for key str2, creating the thread if
     * needed. Status 3 is set before the message is both saved and inserted into the thread.
     */
    private void saveActionMessage(String str, String str2) {
        ThreadModel threadModel = this.app.getThreadManager().getOrCreateThreadWithInfo(str2, "", "", 0);
        ChatMessage2 message = new TextMessage(threadModel, this.app.getAccountBusinessSafe().getUserJid(), str2, str);
        message.setStatus(3);
        this.app.getThreadManager().saveMessage(threadModel, message);
        this.app.getThreadManager().insertNewMessage(message, threadModel);
    }

    /**
     * Accepts a reply only when "code" is 200 and "data" is present; a missing code reads as -1.
     * For example, {"code":200,"data":{"keyword":["a"]}} yields a group for str2 with keywords [a]
     * and no actions. A parse exception reaches notifyError before the group is added, so no
     * partial group is kept.
     */
    private void handleActionResponse(String str, String str2, int i, boolean z) {
        try {
            JSONObject jSONObject = new JSONObject(str);
            if (jSONObject.optInt("code", -1) == 200 && jSONObject.has("data")) {
                JSONObject jSONObject2 = jSONObject.getJSONObject("data");
                ArrayList<String> keywords = parseKeywords(jSONObject2);
                ArrayList<ActionItem> actions = parseActions(jSONObject2.optJSONArray("actions"));
                // Stanza handling is started asynchronously here, so it may run after the group
                // below has been added and listeners notified.
                parseMessages(jSONObject2.optJSONArray("messages"));
                ActionGroup actionGroup = new ActionGroup(str2, keywords, actions);
                this.actionGroups.add(actionGroup);
                // Listeners are told before the key leaves failedKeys, so isKeyFailed still
                // returns true for it during these onUpdated calls.
                notifyListeners(false, -1);
                this.failedKeys.remove(str2);
                if (z) {
                    AvatarModel findAvatar = this.app.getContactDataManager().findAvatar(str2);
                    if (findAvatar != null) {
                        findAvatar.setContent(str);
                        this.app.getContactDataManager().updateAvatar(findAvatar);
                    }
                }
            } else {
                notifyError(str2, i);
            }
        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
            notifyError(str2, i);
        }
    }

    /**
     * A null or empty array gives an empty list. Elements that are not objects make getJSONObject
     * throw, and the caller's catch handles it.
     */
    private ArrayList<ActionItem> parseActions(JSONArray jSONArray) throws Exception {
        if (jSONArray == null || jSONArray.length() <= 0) {
            return new ArrayList<>();
        }
        ArrayList<ActionItem> arrayList = new ArrayList<>();
        int length = jSONArray.length();
        for (int i = 0; i < length; i++) {
            arrayList.add(new ActionItem(jSONArray.getJSONObject(i)));
        }
        return arrayList;
    }

    /**
     * Reads the "keyword" array of the data object; a missing or empty array gives an empty list,
     * not null.
     */
    private ArrayList<String> parseKeywords(JSONObject jSONObject) throws Exception {
        JSONArray optJSONArray = jSONObject.optJSONArray("keyword");
        if (optJSONArray == null || optJSONArray.length() <= 0) {
            return new ArrayList<>();
        }
        ArrayList<String> arrayList = new ArrayList<>();
        int length = optJSONArray.length();
        for (int i = 0; i < length; i++) {
            arrayList.add(optJSONArray.getString(i));
        }
        return arrayList;
    }

    /**
     * optString turns absent entries into empty strings instead of throwing. The task runs on the
     * shared thread pool, so this returns before any stanza has been handled.
     */
    private void parseMessages(JSONArray jSONArray) {
        if (jSONArray != null && jSONArray.length() != 0) {
            ArrayList arrayList = new ArrayList();
            for (int i = 0; i < jSONArray.length(); i++) {
                arrayList.add(jSONArray.optString(i));
            }
            new MessageParseTask(arrayList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        }
    }

    /**
     * Sends keyword str2 for group key str. z and i are passed through to notifyListeners on
     * success, so z true gives onLoading(i). All sends share one tag, so a new send cancels any
     * pending send, whatever its key.
     */
    private void sendActionKey(final String str, String str2, final boolean z, final int i) {
        VolleyHelper.getInstance(this.app).cancelPendingRequests("request_action");
        SessionManager accountBusinessSafe = this.app.getAccountBusinessSafe();
        long currentTime = TimeUtils.getCurrentTime();
        // Request signature: jid + key + keyword + secret + timestamp
        String sb = accountBusinessSafe.getUserJid() +
                str +
                str2 +
                accountBusinessSafe.getUserSecret() +
                currentTime;
        String sign = SecurityHelper.sign(this.app, sb, accountBusinessSafe.getUserSecret());
        // Format arguments are, in order, the encoded jid, key and keyword, then the raw timestamp
        // and the encoded signature.
        String fullUrl = String.format(DomainManager.getInstance(this.app).getFileUrl(UrlKey.FEEDBACK_SEND_KEY_V2), SecurityHelper.encode(accountBusinessSafe.getUserJid()), SecurityHelper.encode(str), SecurityHelper.encode(str2), String.valueOf(currentTime), SecurityHelper.encode(sign));
        StringRequest request = new StringRequest(Request.Method.GET, fullUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.debug(ActionManager.TAG, "sendActionKey: " + response);
                try {
                    JSONObject jSONObject = new JSONObject(response);
                    // A non-200 code or a missing data object falls through to the clearSending
                    // call after this block.
                    if (jSONObject.optInt("code", -1) == 200 && jSONObject.has("data")) {
                        JSONObject optJSONObject = jSONObject.optJSONObject("data");
                        ArrayList<ActionItem> parseActions = parseActions(optJSONObject.optJSONArray("actions"));
                        parseMessages(optJSONObject.optJSONArray("messages"));
                        // The group is looked up only when the reply arrives, so the actions go to
                        // the group currently stored under str.
                        ActionGroup actionGroup = findActionGroup(str);
                        if (actionGroup == null) {
                            Logger.warning(ActionManager.TAG, "why??????????");
                            clearSending(str);
                            return;
                        } else if (!parseActions.isEmpty()) {
                            // Trailing "more" entry after the returned actions
                            ActionItem moreItem = new ActionItem();
                            moreItem.setMore(true);
                            parseActions.add(moreItem);
                            actionGroup.setActions(parseActions);
                            actionGroup.setLoading(false);
                            notifyListeners(z, i);
                            return;
                        } else {
                            // An empty action list keeps the group's previous actions and only
                            // clears loading.
                            clearSending(str);
                            return;
                        }
                    }
                    clearSending(str);
                } catch (Exception e) {
                    Logger.error(ActionManager.TAG, "Exception", e);
                    clearSending(str);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.error(ActionManager.TAG, "VolleyError", volleyError);
                clearSending(str);
            }
        });
        VolleyHelper.getInstance(this.app).addRequest(request, "request_action", false);
    }

    /**
     * Ignores a listener already registered, so each one is called once per notification.
     */
    public void addListener(ActionListener listener) {
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    /**
     * Only threads of type 2 are handled, and only when no group exists yet for their draft text.
     * A call made while a load is still pending re-issues the request, cancelling the previous
     * one.
     */
    public void loadActionGroup(ThreadModel threadModel) {
        if (threadModel != null && threadModel.getThreadType() == 2) {
            String draftText = threadModel.getDraftText();
            if (findActionGroup(draftText) == null) {
                getActionDefault(draftText, threadModel.getThreadId());
            }
        }
    }

    public boolean handleKeywordInput(ThreadModel threadModel, String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        if (threadModel.getThreadType() == 2 && str.startsWith("@")) {
            String draftText = threadModel.getDraftText();
            ActionGroup findActionGroup = findActionGroup(draftText);
            if (findActionGroup != null) {
                String substring = str.substring(1);
                Logger.debug(TAG, "contentKey: " + substring);
                if (findActionGroup.containsKeyword(substring)) {
                    sendActionKey(threadModel.getDraftText(), substring, true, threadModel.getThreadId());
                    saveActionMessage(str, draftText);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A null or empty key always gives null. Otherwise keys are compared with exact,
     * case-sensitive equals.
     */
    public ActionGroup findActionGroup(String str) {
        if (this.actionGroups.isEmpty() || TextUtils.isEmpty(str)) {
            return null;
        }
        Iterator<ActionGroup> it = this.actionGroups.iterator();
        while (it.hasNext()) {
            ActionGroup next = it.next();
            if (str.equals(next.getKey())) {
                return next;
            }
        }
        return null;
    }

    /**
     * Marks the group and the chosen item as loading, then notifies, then saves the item's message
     * before sending its keyword. z is false, so a successful reply sends onUpdated rather than
     * onLoading. With no group for str, nothing happens except a log entry.
     */
    public void selectAction(String str, ActionItem actionItem, Fragment fragment) {
        ActionGroup findActionGroup = findActionGroup(str);
        if (findActionGroup != null) {
            findActionGroup.setLoading(true);
            actionItem.setLoading(true);
            if (fragment != null && (fragment instanceof ThreadDetailFragment)) {
                ((ThreadDetailFragment) fragment).scrollToLatestMessage();
            }
            notifyListeners(false, -1);
            saveActionMessage(actionItem.getMessage(), str);
            sendActionKey(str, actionItem.getKeyword(), false, -1);
            return;
        }
        Logger.warning(TAG, "why?");
    }

    /**
     * Same result as a contains check on failedKeys; empty or null keys are never reported as
     * failed.
     */
    public boolean isKeyFailed(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        if (!this.failedKeys.isEmpty()) {
            Iterator<String> it = this.failedKeys.iterator();
            while (it.hasNext()) {
                if (str.equals(it.next())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * z true sends onLoading(i) to every listener, and z false sends onUpdated.
     */
    public void notifyListeners(boolean z, int i) {
        CopyOnWriteArrayList<ActionListener> copyOnWriteArrayList = this.listeners;
        if (copyOnWriteArrayList != null && !copyOnWriteArrayList.isEmpty()) {
            Iterator<ActionListener> it = this.listeners.iterator();
            while (it.hasNext()) {
                ActionListener next = it.next();
                if (z) {
                    next.onLoading(i);
                } else {
                    next.onUpdated();
                }
            }
        }
    }

    /**
     * Records the key as failed even when no listener is registered; i is the thread id given to
     * onError.
     */
    public void notifyError(String str, int i) {
        this.failedKeys.add(str);
        CopyOnWriteArrayList<ActionListener> copyOnWriteArrayList = this.listeners;
        if (copyOnWriteArrayList != null && !copyOnWriteArrayList.isEmpty()) {
            Iterator<ActionListener> it = this.listeners.iterator();
            while (it.hasNext()) {
                it.next().onError(i);
            }
        }
    }

    public void removeListener(ActionListener listener) {
        if (this.listeners.contains(listener)) {
            this.listeners.remove(listener);
        }
    }

    // Parses message stanzas delivered with an action response and dispatches them by message type.
    private class MessageParseTask extends AsyncTask<String, Void, Void> {
        /**
         * Holds the raw stanza strings from a reply's messages array.
         */
        private ArrayList<String> keywords;

        public MessageParseTask(ArrayList<String> arrayList) {
            this.keywords = arrayList;
        }

        @Override
        protected Void doInBackground(String... strArr) {
            try {
                // Namespace processing is turned off, so attributes are read with the empty
                // namespace.
                XmlPullParser newPullParser = XmlPullParserFactory.newInstance().newPullParser();
                newPullParser.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces", false);
                // One parser is reused for every string by resetting its input. A single try wraps
                // the whole loop, so an exception stops the remaining strings too.
                Iterator it = keywords.iterator();
                while (it.hasNext()) {
                    String str = (String) it.next();
                    newPullParser.setInput(new StringReader(str));
                    Message message = null;
                    int eventType = newPullParser.getEventType();
                    // In XmlPullParser, 1 is END_DOCUMENT and 2 is START_TAG. If a string holds
                    // several message elements, only the last one parsed is kept.
                    while (eventType != 1) {
                        if (eventType == 2 && "message".equals(newPullParser.getName())) {
                            String attributeValue = newPullParser.getAttributeValue("", "subtype");
                            // The subtype attribute is passed both as a Message.SubType and as its
                            // raw string, along with the external attribute.
                            Message parsed = (Message) org.jivesoftware.smack.util.PacketParserUtils.parseMessage(newPullParser, Message.SubType.fromString(attributeValue), newPullParser.getAttributeValue("", "external"), attributeValue);
                            parsed.setNoReceipt(true);
                            message = parsed;
                        }
                        eventType = newPullParser.next();
                    }
                    // A stanza with no message element is skipped, and the stanzas after it are
                    // still processed.
                    if (message == null) {
                        continue;
                    }
                    Message.Type messageType = message.getType();
                    ChatManager threadManager = ActionManager.this.app.getThreadManager();
                    // Types other than these four are dropped without dispatch.
                    if (messageType == Message.Type.chat) {
                        threadManager.getHelper().processChatMessage(ActionManager.this.app, message);
                    } else if (messageType == Message.Type.groupchat) {
                        threadManager.getHelper().processGroupMessage(ActionManager.this.app, message);
                    } else if (messageType == Message.Type.offical) {
                        threadManager.handleIncomingMessage(ActionManager.this.app, message);
                    } else if (messageType == Message.Type.roomchat) {
                        threadManager.getHelper().processRoomMessage(ActionManager.this.app, message);
                    }
                }
            } catch (XmlPullParserException e) {
                Logger.error(ActionManager.TAG, "XmlPullParserException", e);
            } catch (Exception e) {
                Logger.error(ActionManager.TAG, "Exception", e);
            }

            return null;
        }
    }

    /**
     * onError and onLoading receive a thread id. onUpdated signals that groups or their loading
     * state changed.
     */
    public interface ActionListener {
        void onError(int i);

        void onLoading(int i);

        void onUpdated();
    }
}
