/*
 * Keeps an in-memory cache of stranger entities, as a list plus a map keyed by phone number,
 * loaded from StrangerDao. It decides whether a chat with a number becomes a normal thread or a
 * stranger thread. The thread entry points look up the existing thread and the address-book
 * contact, then refresh, convert or create the stranger entity through createOrUpdateStranger,
 * which writes to the DAO and the cache together. The social half loads paged relationship lists
 * over Volley, signs each request with the user secret, and keeps a list and next-page token per
 * relation type for load-more calls. init must run before any lookup or write, since it creates
 * the DAO and fills the cache.
 */
package app.chat;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ContactEntity;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.StrangerInfo;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.database.model.MediaItem;
import com.jalrolix.mocha.database.model.UserInfo2;
import com.jalrolix.mocha.database.model.socialfriend.SocialFriendInfo;
import com.jalrolix.mocha.helper.AppConstants;
import com.jalrolix.mocha.helper.ContactPrefixHelper;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.helper.TimeUtils;
import com.jalrolix.mocha.helper.VolleyHelper;
import com.jalrolix.mocha.helper.api.SecurityHelper;
import com.jalrolix.mocha.restful.StringRequest;
import app.database.dao.StrangerDao;
import app.util.ListUtils;
import app.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.MusicRoomMessage;
import org.json.JSONObject;

public class StrangerManager {
	private static final String TAG = StrangerManager.class.getSimpleName();
	/**
	 * Social list loads are queued under this tag rather than TAG.
	 */
	private static final String SOCIAL_REQUEST_TAG = "SOCIAL_REQUEST";
	/**
	 * Index of the cached strangers by phone number; insertStranger and loadStrangers keep it in
	 * step with the strangers list, and getStranger reads only this map.
	 */
	private HashMap<String, ContactEntity> strangerByNumber = new HashMap<>();

	private StrangerDao strangerDao;
	/**
	 * Null until init runs; getStranger treats null or empty as no strangers at all and returns
	 * null without consulting the map.
	 */
	private List<ContactEntity> strangers;

	/**
	 * Per-relation caches: relType 1 uses friendRequests and friendPage, 2 uses the pending pair,
	 * and 3 the suggested pair.
	 */
	private ArrayList<SocialFriendInfo> friendRequests = new ArrayList<>();
	private ArrayList<SocialFriendInfo> pendingRequests = new ArrayList<>();
	private ArrayList<SocialFriendInfo> suggestedRequests = new ArrayList<>();
	/**
	 * Next-page tokens returned by the server; getPageToken sends an empty string instead for a
	 * first load.
	 */
	private String friendPage = "";
	private String pendingPage = "";
	private String suggestedPage = "";

	private ApplicationController appController;
	/**
	 * Assigned by loadSocialRequests and cancelRequest before each request; buildRequestUrl and
	 * the cancel getParams read it afterwards, so they depend on that assignment having happened.
	 */
	private LoginSession userSession;

	/**
	 * Only keeps the application; no DAO or cache exists until init is called.
	 */
	public StrangerManager(ApplicationController app) {
		this.appController = app;
		app.getResources();
	}

	public void init() {

		// The DAO must exist before loadStrangers, which reads all rows from it.
		strangerDao = StrangerDao.getInstance(appController);
		loadStrangers();
	}

	/* ================= DATABASE ================= */

	public void loadStrangers() {
		strangers = strangerDao.getAllStrangers();

		// When two rows share a phone number, the later one in the list replaces the earlier one
		// in the map.
		for (ContactEntity stranger : strangers) {
			strangerByNumber.put(stranger.getPhoneNumber(), stranger);
		}
	}

	/**
	 * Returns the cached entity object itself, so callers that change it and then call
	 * updateStranger keep the cache and the database in step.
	 */
	public ContactEntity getStranger(String number) {
		if (TextUtils.isEmpty(number) || strangers == null || strangers.isEmpty()) {
			return null;
		}

		return strangerByNumber.get(number);
	}

	/**
	 * Writes the new entity to the DAO and adds it to both the list and the map, so later
	 * getStranger calls in the same session find it without a reload.
	 */
	private void insertStranger(ContactEntity stranger) {
		Logger.debug(TAG, "insertStrangerPhoneNumber" + stranger.getAppId());
		strangerDao.insertStranger(stranger);
		strangers.add(stranger);
		strangerByNumber.put(stranger.getPhoneNumber(), stranger);
	}

	/**
	 * Asks the server for the display names and avatar of a stranger and, on success, copies them
	 * into the cached entity. Returns silently when offline or when no valid user is signed in.
	 * The first parameter is the stranger's number: it is sent as the request's to value and later
	 * used as the cache key.
	 */
	private void fetchAnonymousInfo(final String myNumber, final String appId) {
		final UserInfo2 user = appController.getAccountBusinessSafe().getUser();
		if (!NetworkUtils.isConnected(appController) || user == null || !user.isValid()) {
			return;
		}
		String from = SecurityHelper.encode(user.getPhoneNumber());
		String to = SecurityHelper.encode(myNumber);
		String appID = SecurityHelper.encode(appId);
		long timestamp = TimeUtils.getCurrentTime();
		// The signature covers the user number, stranger number, app id, token and timestamp in
		// that order, keyed by the token; the same timestamp value is also placed in the URL.
		String security = SecurityHelper.encode(SecurityHelper.sign(appController,
				user.getPhoneNumber() + myNumber + appId + user.getToken() + timestamp, user.getToken()));
		// The URL template takes five positional values: from, to, app id, timestamp and
		// signature.
		String url = String.format(DomainManager.getInstance(appController)
				.getFileUrl(AppConstants.UrlKey.ANONYMOUS_DETAIL), from, to, appID, String.valueOf
				(timestamp), security);
		Logger.debug(TAG, "requestGetAnonymous url: " + url);
		StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						// The body is encrypted with the user secret and is parsed only after
						// decryption; a result that is not JSON lands in the catch below.
						String decrypt = SecurityHelper.decrypt(response, appController
								.getAccountBusinessSafe().getUserSecret());
						Logger.info(TAG, "onResponse: decrypt: " + decrypt);
						try {
							JSONObject jsonObject = new JSONObject(decrypt);
							int code = jsonObject.optInt("code", -1);
							// Nothing changes unless the code is 200 and both nicknames are
							// non-empty; the avatar may still be null and is written as it is.
							if (code == 200) {
								String toNickname = jsonObject.optString("to_nickname", null);
								String toLAvatar = jsonObject.optString("to_lavatar", null);
								String fromNickname = jsonObject.optString("from_nickname", null);

								if (!TextUtils.isEmpty(toNickname) && !TextUtils.isEmpty
										(fromNickname)) {
									// Only a stranger already in the cache is updated; changing
									// the cached object and then persisting it keeps memory and
									// the database consistent.
									ContactEntity contactEntity = getStranger(myNumber);
									if (contactEntity != null) {
										contactEntity.setOtherName(toNickname);
										contactEntity.setMyName(fromNickname);
										contactEntity.setOtherAvatar(toLAvatar);
										updateStranger(contactEntity);
									}
								}
							}

						} catch (Exception e) {
							Logger.error(TAG, "Exception", e);
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.error(TAG, "VolleyError", error);
			}
		});
		VolleyHelper.getInstance(appController).addRequest(stringRequest, TAG, false);
	}

	/**
	 * Persists only; the cache needs no change because callers pass the cached object they already
	 * modified.
	 */
	public void updateStranger(ContactEntity strangerPhoneNumber) {
		strangerDao.updateStranger(strangerPhoneNumber);
	}

	/**
	 * Uses the fixed source music_stranger through getOrCreateThread.
	 */
	public ThreadModel getThreadFromContact(MediaItem item) {
		return getThreadFromContactWithSource(item, "music_stranger");
	}

	/**
	 * Only the source makefriend is rewritten to another app id; any other source is used
	 * unchanged as the app id. No avatar is passed, so a stranger thread created here triggers
	 * fetchAnonymousInfo.
	 */
	public ThreadModel getThreadFromSource(String jid, String name, String source) {
		String appId = source;
		if ("makefriend".equals(source)) {
			appId = "keeng";
		} else if ("music_stranger".equals(source)) {
			appId = "music_stranger";
		}
		return getOrCreateStrangerThread(jid, name, null, appId, false);
	}

	/**
	 * Same source-to-app-id mapping as getThreadFromSource, but it passes the avatar, so the
	 * remote name lookup only runs when that avatar is empty.
	 */
	public ThreadModel getThreadFromSourceWithPage(String jid,String opName,
												   String avatar,String source){
		String appId = source;
		if ("makefriend".equals(source)) {
			appId = "keeng";
		} else if ("music_stranger".equals(source)) {
			appId = "music_stranger";
		}
		return getOrCreateStrangerThread(jid, opName, avatar, appId, false);
	}

	/**
	 * The media item's sender name becomes the own-side name, and its name and avatar become the
	 * other side's.
	 */
	public ThreadModel getThreadFromContactWithSource(MediaItem item, String source) {
		return getOrCreateThread(
				item.getFromName(),
				item.getPhoneNumber(),
				item.getName(),
				item.getAvatar(),
				source
		);
	}

	/**
	 * Resolves the thread for a number in three cases: an existing thread is refreshed or
	 * converted, a saved contact gets a normal thread, and anything else gets a new stranger
	 * thread. Unlike getOrCreateStrangerThread, it takes the own-side name from the caller,
	 * refreshes only entities that are missing or of type music_stranger, and never starts
	 * fetchAnonymousInfo.
	 */
	public ThreadModel getOrCreateThread(String myName, String number, String opName,
										 String avatar, String appId) {
		ChatManager threadMsgManager = appController.getThreadManager();
		ContactManager contactManager = appController.getContactBusiness();

		ThreadModel thread = threadMsgManager.findThreadByNumber(number);
		Contact friend = contactManager.getContact(number);

		if (thread != null) {
			if (thread.isStranger()) {
				// An existing stranger thread is refreshed in memory only; no updateThread call
				// follows on this branch.
				if (thread.getStrangerPhoneNumber() == null || thread.getStrangerPhoneNumber()
						.getStrangerType() == ContactEntity.StrangerType.music_stranger) {
					thread.setStrangerPhoneNumber(createOrUpdateStranger(number, myName, opName,
							avatar, appId, false));
				}
			} else if (friend == null && (thread.getAllMessages() == null
					|| thread.getAllMessages().isEmpty())) {
				// A normal thread becomes a stranger thread only when the number is not a saved
				// contact and the thread has no messages yet; the change is then saved with
				// updateThread.
				thread.setIsStranger(true);
				thread.setStrangerPhoneNumber(createOrUpdateStranger(number, myName, opName,
						avatar, appId, false));
				threadMsgManager.updateThread(thread);
			}
			return thread;
		}

		// A saved contact with no thread gets a normal thread, and no stranger entity is created.
		if (friend != null) {
			return threadMsgManager.findExistingOrCreateNewThread(number);
		}

		// The last argument here is always true, whereas getOrCreateStrangerThread forwards its
		// isMusic flag.
		return threadMsgManager.createStrangerThread(number,
				createOrUpdateStranger(number, myName, opName, avatar, appId, false), true);
	}

	/**
	 * Same three-way resolution as getOrCreateThread, with three differences. The own-side name is
	 * always the signed-in user's name. An empty app id falls back to mocha_stranger. Existing
	 * stranger threads are refreshed when their entity is missing or of type mocha_stranger.
	 */
	public ThreadModel getOrCreateStrangerThread(String number, String opName, String avatar,
												 String appId, boolean isMusic) {
		ChatManager threadMsgManager = appController.getThreadManager();
		ContactManager contactManager = appController.getContactBusiness();

		String userMsisdn = appController.getAccountBusinessSafe().getUserName();
		if (TextUtils.isEmpty(appId)) {
			appId = "mocha_stranger";
		}

		ThreadModel thread = threadMsgManager.findThreadByNumber(number);
		Contact friend = contactManager.getContact(number);

		if (thread != null) {
			if (thread.isStranger()) {
				if (thread.getStrangerPhoneNumber() == null || thread.getStrangerPhoneNumber()
						.getStrangerType() == ContactEntity.StrangerType.mocha_stranger) {
					ContactEntity config = createOrUpdateStranger
							(number, userMsisdn, opName, avatar, appId, false);
					thread.setStrangerPhoneNumber(config);
				}
			} else {
				// As in getOrCreateThread, conversion requires no saved contact and no messages,
				// and it is the only branch that persists the thread.
				if (friend == null && (thread.getAllMessages() == null
						|| thread.getAllMessages().isEmpty())) {
					thread.setIsStranger(true);
					ContactEntity config = createOrUpdateStranger(number, userMsisdn, opName,
							avatar, appId, false);
					thread.setStrangerPhoneNumber(config);
					threadMsgManager.updateThread(thread);
				}
			}
			return thread;
		}

		if (friend != null) {
			return threadMsgManager.findExistingOrCreateNewThread(number);
		}

		// The entity is created or updated before the thread, so createStrangerThread receives an
		// entity that is already stored.
		ContactEntity stranger = createOrUpdateStranger
				(number, userMsisdn, opName, avatar, appId, false);

		// Only a newly created stranger thread with no avatar asks the server for names; that
		// request completes later and updates the cached entity, not this thread directly.
		if (TextUtils.isEmpty(avatar)) {
			fetchAnonymousInfo(number, appId);
		}
		return threadMsgManager.createStrangerThread(number, stranger, isMusic);
	}

	/**
	 * Finds or creates the cached entity for the number in the first parameter and returns it. The
	 * second parameter is stored as MyName, and the third and fourth as the other side's name and
	 * avatar. A new entity is inserted into the DAO and the cache. An existing one is updated only
	 * when its app id equals appId and isSameInfo reports a difference; otherwise it is returned
	 * untouched. myNumber must be non-null, and appId must be non-null when an entity exists.
	 */
	public ContactEntity createOrUpdateStranger(String myNumber, String otherNumber,
												String nameOther, String avatarOther,
												String appId, boolean isNotAccept) {

		// 11-digit numbers are mapped through the prefix helper first
		if (myNumber.length() == 11) {
			ContactPrefixHelper helper = ContactPrefixHelper.getInstance(appController);
			String firstMsisdnNumber = helper.mapFourDigitPrefix(myNumber);
			// When the helper has no mapping it returns null and the original number is kept.
			if (firstMsisdnNumber != null) {
				myNumber = firstMsisdnNumber;
			}
		}
		ContactEntity strangerPhoneNumber = getStranger(myNumber);
		// An empty other-side name is replaced by a default derived from the number, on both the
		// create and the update paths.
		if (TextUtils.isEmpty(nameOther)) {
			nameOther = ListUtils.getDefaultName(myNumber);
		}
		if (strangerPhoneNumber == null) {
			// tao moi
			Logger.debug(TAG, "strangerPhoneNumber == null");
			strangerPhoneNumber = new ContactEntity();
			strangerPhoneNumber.setAppId(appId);
			strangerPhoneNumber.setPhoneNumber(myNumber);
			strangerPhoneNumber.setMyName(otherNumber);
			strangerPhoneNumber.setOtherName(nameOther);
			strangerPhoneNumber.setOtherAvatar(avatarOther);
			// isNotAccept affects only newly created entities; without it the state is left unset.
			if (isNotAccept) {
				strangerPhoneNumber.setState(ContactEntity
						.AcceptState.not_accept.toString());
			}
			insertStranger(strangerPhoneNumber);
		} else {
			// An entity already stored under a different app id keeps its info and is returned as
			// it is.
			if (appId.equals(strangerPhoneNumber.getAppId())) {
				// cung app id cap nhat thong tin
				Logger.debug(TAG, "// cung app id cap nhat thong tin");
				if (!strangerPhoneNumber.isSameInfo(otherNumber, nameOther, avatarOther)) {
					strangerPhoneNumber.setMyName(otherNumber);
					strangerPhoneNumber.setOtherName(nameOther);
					strangerPhoneNumber.setOtherAvatar(avatarOther);
					updateStranger(strangerPhoneNumber);
				}
			}
		}
		return strangerPhoneNumber;
	}

	/**
	 * Does nothing unless isKeeng is true. The previous state is 0 when there is no StrangerInfo.
	 * The cached stranger is updated only when the contact's state differs from that previous
	 * state and equals 1 or 4. For example, old 0 and new 1 updates the name and avatar, while old
	 * 1 and new 1 changes nothing.
	 */
	public void updateStrangerFromContact(Contact contact, StrangerInfo strangerInfo, boolean
			isKeeng) {
		if (!isKeeng)
			return;
		int oldState = 0;
		if (strangerInfo != null) {
			oldState = strangerInfo.getState();
		}
		ContactEntity strangerPhoneNumber = getStranger(contact.getJidNumber());
		if (strangerPhoneNumber != null && oldState != contact.getState()) {
			if (contact.getState() == 1 || contact.getState() == 4) {
				// neu no da la stranger thi cap nhat lai
				strangerPhoneNumber.setOtherName(contact.getName());
				strangerPhoneNumber.setOtherAvatar(contact.getAvatar());
				updateStranger(strangerPhoneNumber);
			}
		}
	}

	/**
	 * Sets the thread's stranger flag from current data. A saved contact always wins and clears
	 * the flag, a cached stranger sets it and attaches the entity, and no match clears it. The
	 * thread is not saved here.
	 */
	public void bindThreadStranger(ThreadModel thread, String phoneNumber) {
		if (thread == null || TextUtils.isEmpty(phoneNumber)) return;

		Contact contact = appController.getContactBusiness().getContact(phoneNumber);

		if (contact != null) {
			thread.setIsStranger(false);
			return;
		}

		ContactEntity stranger = getStranger(phoneNumber);
		if (stranger != null) {
			thread.setIsStranger(true);
			thread.setStrangerPhoneNumber(stranger);
		} else {
			thread.setIsStranger(false);
		}
	}

	/*==================Social Friend*/

	public void loadSocialRequests(int relType, boolean isLoadMore,
								   SocialRequestCallback callback) {

		// Loads one page of a relationship list and reports through the callback. A first load
		// calls onListLoaded and load-more calls onStoreLoaded. onSocialError gets -1 for a
		// missing secret, an unbuildable URL, a parse failure or a network error, -2 when offline,
		// and otherwise the server code.
		userSession = appController.getAccountBusinessSafe();
		if (!userSession.hasUserSecret()) {
			callback.onSocialError(relType, -1, isLoadMore);
			return;
		}

		if (!NetworkUtils.isConnected(appController)) {
			callback.onSocialError(relType, -2, isLoadMore);
			return;
		}

		long timestamp = TimeUtils.getCurrentTime();
		// A first load always sends an empty page token; load-more sends the token stored from the
		// previous response for that relType.
		String page = getPageToken(relType, isLoadMore);

		Logger.debug(TAG, "getSocialFriendRequest page: " + page);

		// The literal 20 in the signed text matches the limit that buildRequestUrl puts in the
		// URL, and the page and timestamp are the same values sent in the URL.
		String securityPlain = userSession.getUserJid() + "20" + page + userSession
				.getUserSecret() + timestamp;
		String security = SecurityHelper.encode(
				SecurityHelper.sign(appController,
						securityPlain,
						userSession.getUserSecret()
				)
		);
		String url = buildRequestUrl(relType, page, timestamp, security);
		// buildRequestUrl only handles relType 1 and 2; relType 3 and any other value give an
		// empty URL and end here with -1.
		if (TextUtils.isEmpty(url)) {
			callback.onSocialError(relType, -1, isLoadMore);
			return;
		}
		Logger.debug(TAG, "getSocialFriendRequest url: " + isLoadMore + " --" + url);

		StringRequest request = new StringRequest(Request.Method.GET, url, new Response
				.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Logger.info(TAG, "response: " + response);

				try {
					JsonObject jsonObject = new JsonParser().parse(response).getAsJsonObject();
					// A body without a code field counts as -1 and goes to onSocialError.
					int code = jsonObject.has("code") ? jsonObject.get("code").getAsInt() : -1;

					if (code == 200) {
						ArrayList<SocialFriendInfo> newList = parseRequests(jsonObject,
								relType);

						// Contacts are attached before storing, so both the cached list and the
						// callback receive resolved entries.
						resolveContactNames(newList);

						// A missing page field stores an empty token, so the next load-more for
						// this relType sends the same empty page as a first load.
						String newPage = jsonObject.has("page") ? jsonObject.get("page")
								.getAsString() : "";
						storeRequests(newList, newPage, isLoadMore, relType, callback);

					} else {
						callback.onSocialError(relType, code, isLoadMore);
					}
				} catch (Exception e) {
					Logger.error(TAG, "Exception", e);
					callback.onSocialError(relType, -1, isLoadMore);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				callback.onSocialError(relType, -1, isLoadMore);
				Logger.error(TAG, "VolleyError", error);
			}
		});

		VolleyHelper.getInstance(appController).addRequest(request, SOCIAL_REQUEST_TAG, false);
	}

	/* ================= USER ACTION ================= */

	public void acceptStranger(String fromNumber, String fromName,
							   AcceptStrangerCallback callback) {
		// Posts an accept for fromNumber, and the reply's errorCode field decides the outcome. On
		// 200 it marks the cached stranger accepted, persists it and calls onSuccess, even when no
		// stranger is cached. Any other value, a missing field (-1), a parse error or a network
		// error calls onFailed.
		String url = DomainManager.getInstance(appController)
				.getFileUrl(AppConstants.UrlKey.ACCEPT_STRANGER_KEENG);
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Logger.debug(TAG, "onResponse: requestAcceptStranger: " + response);
						int code = -1;
						try {
							JSONObject responseObject = new JSONObject(response);
							if (responseObject.has("errorCode")) {
								code = responseObject.getInt("errorCode");
							}

							if (code == 200) {
								ContactEntity stranger = getStranger(fromNumber);
								if (stranger != null) {
									stranger.setState(ContactEntity
											.AcceptState.accepted.toString());
									updateStranger(stranger);
								}
								callback.onSuccess();
							} else {
								callback.onFailed(code);
							}
						} catch (Exception e) {
							Logger.error(TAG, "Exception", e);
							callback.onFailed(code);
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Logger.error(TAG, "VolleyError", error);
						callback.onFailed(-1);
					}
				}
		) {
			@Override
			public Map<String, String> getParams() throws AuthFailureError {
				// Volley calls getParams when it builds the body, so the user JID is read at send
				// time, not when acceptStranger is called.
				String phoneNumber = appController.getAccountBusinessSafe().getUserJid();
				HashMap<String, String> params = new HashMap<>();
				params.put("from", phoneNumber);
				params.put("from_name", fromName);
				params.put("to", fromNumber);
				return params;
			}
		};
		VolleyHelper.getInstance(appController).addRequest(stringRequest, TAG, false);
	}

	/*===================multiple from other app */

	public ThreadModel processInviteFriend(String jidNumber, Message packet) {
		// Handles an incoming invite packet for jidNumber. An existing stranger thread gets its
		// entity refreshed in memory when that entity is missing or of type other_app_stranger. An
		// existing normal thread with no messages is converted and saved, with the new entity
		// marked not accepted; this branch does not check for a saved contact. With no thread, a
		// saved contact gets a normal thread and anything else a new invite stranger thread.
		Logger.debug(TAG, "processInviteFriend");
		ContactManager contactManager = appController.getContactBusiness();
		ChatManager threadMsgManager = appController.getThreadManager();
		Contact friend = contactManager.getContact(jidNumber);
		ThreadModel thread = threadMsgManager.findThreadByNumber(jidNumber);
		if (thread != null) {
			if (thread.isStranger()) {
				if (thread.getStrangerPhoneNumber() == null || thread.getStrangerPhoneNumber()
						.getStrangerType() == ContactEntity.StrangerType.other_app_stranger) {
					ContactEntity config = createStrangerFromInvite(jidNumber, packet, false);
					// thread se update khong can insert
					thread.setStrangerPhoneNumber(config);
				}
			} else {
				if (thread.getAllMessages() == null || thread.getAllMessages().isEmpty()) {
					thread.setIsStranger(true);
					ContactEntity config = createStrangerFromInvite(jidNumber,
							packet, true);
					thread.setStrangerPhoneNumber(config);
					threadMsgManager.updateThread(thread);

				}
			}
		} else {
			if (friend != null) {
				return threadMsgManager.findExistingOrCreateNewThread(jidNumber);
			}
			Logger.debug(TAG, "thread da ton tai khong co trong danh ba, chua co thread (danh dau la " +
					"chua dong y)");
			ContactEntity config = createStrangerFromInvite(jidNumber, packet,
					true);
			return threadMsgManager.createInviteStrangerThread(jidNumber, config, false);
		}
		return thread;
	}

	/**
	 * Same branches as processInviteFriend, with two differences: no entity it creates is marked
	 * not accepted, and a new thread is created with createInviteStrangerThread's flag set to true
	 * instead of false.
	 */
	public ThreadModel processAcceptFriend(String jidNumber, Message packet) {
		ChatManager threadMsgManager = appController.getThreadManager();
		ContactManager mContactBusiness = appController.getContactBusiness();
		Contact friend = mContactBusiness.getContact
				(jidNumber);
		ThreadModel thread = threadMsgManager.findThreadByNumber(jidNumber);
		if (thread != null) {
			if (thread.isStranger()) {
				if (thread.getStrangerPhoneNumber() == null || thread.getStrangerPhoneNumber()
						.getStrangerType() == ContactEntity.StrangerType.other_app_stranger) {
					ContactEntity config = createStrangerFromInvite(jidNumber,
							packet, false);
					// thread se update khong can insert
					thread.setStrangerPhoneNumber(config);
				}
			} else {
				if (thread.getAllMessages() == null || thread.getAllMessages().isEmpty()) {
					thread.setIsStranger(true);
					ContactEntity config = createStrangerFromInvite(jidNumber, packet, false);
					thread.setStrangerPhoneNumber(config);
					threadMsgManager.updateThread(thread);
				}
			}
		} else {
			if (friend != null) {
				return threadMsgManager.findExistingOrCreateNewThread(jidNumber);
			}
			ContactEntity config = createStrangerFromInvite(jidNumber, packet, false);
			return threadMsgManager.createInviteStrangerThread(jidNumber, config, true);
		}
		return thread;
	}

	/**
	 * The chosen values go into createOrUpdateStranger's second and third slots, which become
	 * MyName and the other name. So for invite_friend the invite name is stored as MyName and the
	 * invite number as the other name. The packet's own app id is used, so an entity stored under
	 * a different app id is not updated.
	 */
	private ContactEntity createStrangerFromInvite(String jidNumber, Message packet, boolean isNotAccept) {
		Logger.debug(TAG, "createOrUpdateStrangerPhoneNumber" + isNotAccept);
		String nameOther;
		String hisNumber;
		String avatarOther;
		// The packet type decides which accessor fills which local. For invite_friend, getInviteNumber() fills
		// hisNumber and getInviteName() the name; otherwise the two are swapped and the avatar comes from
		// getAcceptAvatar() rather than getInviteAvatar().
		if (packet.getSubType() == Message.SubType.invite_friend) {// minh dc moi
			Logger.debug(TAG, "// minh duoc moi");
			nameOther = packet.getInviteName();
			hisNumber = packet.getInviteNumber();
			avatarOther = packet.getInviteAvatar();
		} else {// ban tin bao minh dc dong y
			Logger.debug(TAG, "// ban tin bao minh moi thanh cong");
			nameOther = packet.getInviteNumber();
			hisNumber = packet.getInviteName();
			avatarOther = packet.getAcceptAvatar();
		}
		return createOrUpdateStranger(jidNumber,
				nameOther, hisNumber,
				avatarOther, packet.getAppId(),
				isNotAccept);
	}



	/*-------private*/

	private String getPageToken(int relType, boolean isLoadMore) {
		// Maps relType 1, 2 and 3 to the friend, pending and suggested tokens; a first load or an
		// unknown relType gives an empty token.
		if (!isLoadMore) return "";

		if (relType == 1) return friendPage;
		if (relType == 2) return pendingPage;
		if (relType == 3) return suggestedPage;

		return "";
	}

	/**
	 * Builds the GET URL for relType 1 (friend list) or 2 (pending received requests). The user
	 * JID and the page are encoded, the limit is fixed at 20, and the security value arrives
	 * already encoded. Any other relType returns an empty string.
	 */
	private String buildRequestUrl(int relType, String page, long timestamp, String security) {

		if (relType == 1) {
			return String.format(
					DomainManager.getInstance(appController).getOnMediaDomainV1()
							+ "/onMediaBackendBiz/onmedia/relationship/list/friends" +
							"?msisdn=%1$s&limit=%2$s&page=%3$s&timestamp=%4$s&security=%5$s",
					SecurityHelper.encode(userSession.getUserJid()), "20",
					SecurityHelper.encode(page),
					String.valueOf(timestamp), security);
		}

		if (relType == 2) {
			return String.format(
					DomainManager.getInstance(appController).getOnMediaDomainV1()
							+ "/onMediaBackendBiz/onmedia/relationship/receiver" +
							"/pendingRequests?msisdn=%1$s&limit=%2$s&page=%3$s&timestamp=%4$s" +
							"&security" +
							"=%5$s",
					SecurityHelper.encode(userSession.getUserJid()), "20",
					SecurityHelper.encode(page),
					String.valueOf(timestamp), security);
		}
		return "";
	}

	/**
	 * Turns each element of the data array into a SocialFriendInfo whose state is relType. A
	 * missing or empty data array gives an empty list. An element that is not an object throws,
	 * and the catch in loadSocialRequests reports -1.
	 */
	private ArrayList<SocialFriendInfo> parseRequests(
			JsonObject jsonObject, int relType) throws JsonSyntaxException {

		ArrayList<SocialFriendInfo> list = new ArrayList<>();

		if (!jsonObject.has("data")) {
			return list;
		}
		JsonArray jsonArray = jsonObject.getAsJsonArray("data");
		if (jsonArray == null || jsonArray.size() <= 0) {
			return list;
		}

		for (JsonElement jsonElement : jsonArray) {
			JsonObject object = jsonElement.getAsJsonObject();
			SocialFriendInfo info = new SocialFriendInfo();
			info.parseFromJson(object);
			info.setState(relType);
			list.add(info);
		}
		return list;
	}

	/**
	 * For load-more, a non-empty page is appended and its token kept, while an empty page leaves
	 * the list and token untouched and reports isEnd true. A first load replaces the list object
	 * and token outright, so a list obtained earlier from getRequestList is no longer the stored
	 * one. relType values other than 1 and 2 fall into the suggested slot.
	 */
	private void storeRequests(ArrayList<SocialFriendInfo> newList, String newPage, boolean
			isLoadMore, int relType, SocialRequestCallback callback) {

		if (newList == null) {
			newList = new ArrayList<>();
		}

		if (isLoadMore) {
			boolean isEmpty = newList.isEmpty();
			if (!isEmpty) {
				if (relType == 1) {
					friendPage = newPage;
					friendRequests.addAll(newList);
				} else if (relType == 2) {
					pendingPage = newPage;
					pendingRequests.addAll(newList);
				} else {
					suggestedPage = newPage;
					suggestedRequests.addAll(newList);
				}
			}
			callback.onStoreLoaded(relType, newList, isEmpty);
		} else {
			if (relType == 1) {
				friendPage = newPage;
				friendRequests = newList;
			} else if (relType == 2) {
				pendingPage = newPage;
				pendingRequests = newList;
			} else {
				suggestedPage = newPage;
				suggestedRequests = newList;
			}
			callback.onListLoaded(relType, newList);
		}
	}

	/**
	 * Looks up the address-book contact only for entries of user type 0 that have a number; every
	 * other entry gets null.
	 */
	public void resolveContactNames(ArrayList<SocialFriendInfo> list) {
		if (list == null || list.isEmpty()) return;

		for (SocialFriendInfo info : list) {
			if (info.getUserType() != 0) {
				info.setFriend(null);
				continue;
			}

			String phoneNumber = info.getNumber();
			if (TextUtils.isEmpty(phoneNumber)) {
				info.setFriend(null);
				continue;
			}

			Contact contact = appController
					.getContactBusiness()
					.getContact(phoneNumber);

			info.setFriend(contact);
		}
	}

	/*-----------accessor*/
	public ArrayList<SocialFriendInfo> getRequestList(int relType) {
		// Returns the stored list itself, so callers see later appends; an unknown relType gets a
		// new empty list that is never stored.
		if (relType == 1) return friendRequests;
		if (relType == 2) return pendingRequests;
		if (relType == 3) return suggestedRequests;
		return new ArrayList<>();
	}

	/**
	 * Removes only the first pending entry with the same number; the break right after remove
	 * stops the loop before the iterator advances over the changed list. The other relation lists
	 * are not touched.
	 */
	public void removeRequest(SocialFriendInfo info) {
		String number = info.getNumber();
		if (pendingRequests == null || TextUtils.isEmpty(number)) return;

		for (SocialFriendInfo s : pendingRequests) {
			if (number.equals(s.getNumber())) {
				pendingRequests.remove(s);
				break;
			}
		}
	}

	/**
	 * Always uses the music_stranger app id with isMusic true, taking the nick and avatar from the
	 * room message; an empty avatar triggers the remote name lookup when a thread is created.
	 */
	public ThreadModel getMusicThread(String from, MusicRoomMessage msg) {
		return getOrCreateStrangerThread(
				from,
				msg.getNick(),
				msg.getAvatar(),
				"music_stranger",
				true
		);
	}

	/**
	 * Posts a cancel for one relationship entry. A missing secret or a null entry reports -1, and
	 * no connection reports -2. On code 200 the entry is removed from the stored list for relType
	 * with List.remove, which matches by equals, and the list is passed to onListLoaded. Other
	 * codes, parse errors and network errors go to onError.
	 */
	public void cancelRequest(SocialFriendInfo socialFriendInfo,
							  int relType,
							  RequestCallback callback) {
		userSession = appController.getAccountBusinessSafe();
		if (!userSession.hasUserSecret() || socialFriendInfo == null) {
			callback.onError(relType, -1);
			return;
		}

		if (!NetworkUtils.isConnected(appController)) {
			callback.onError(relType, -2);
			return;
		}

		StringRequest request = new StringRequest(Request.Method.POST,
				DomainManager.getInstance(appController)
						.getOnMediaDomainV1()
						+ "/onMediaBackendBiz/onmedia/relationship/receiver/cancelRequest",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						Logger.info(TAG, "response: " + response);
						try {

							JSONObject result = new JSONObject(response);

							int code = result.optInt("code", -1);

							if (code == 200) {

								ArrayList<SocialFriendInfo> itemList = getRequestList(relType);
								if (itemList != null) {
									itemList.remove(socialFriendInfo);
								}
								callback.onListLoaded(relType, itemList);
							} else {
								callback.onError(relType, code);
							}

						} catch (Exception e) {
							Logger.error(TAG, "Exception", e);
							callback.onError(relType, -1);
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						callback.onError(relType, -1);
						Logger.error(TAG, "VolleyError", error);
					}
				}) {

			@Override
			public Map<String, String> getParams() throws AuthFailureError {

				// The timestamp is taken when Volley builds the body. The signature covers the
				// user JID, the other number, the secret and that timestamp in this order, and
				// unlike the GET path it is sent without SecurityHelper.encode.
				long timestamp = TimeUtils.getCurrentTime();
				String otherMsisdn = socialFriendInfo.getNumber();

				String securityPlain =
						userSession.getUserJid() + otherMsisdn + userSession.getUserSecret() + timestamp;

				String security = SecurityHelper.sign(appController, securityPlain, userSession.getUserSecret());

				Map<String, String> params = new HashMap<>();
				params.put("msisdn", userSession.getUserJid());
				params.put("otherMsisdn", otherMsisdn);
				params.put("timestamp", String.valueOf(timestamp));
				params.put("security", security);

				return params;
			}
		};

		VolleyHelper.getInstance(appController).addRequest(request, TAG, false);

	}


	/*--------social callback*/

	public interface SocialRequestCallback {
		/**
		 * errorCode is -1 or -2 for local failures and otherwise the server code; isLoadmore
		 * echoes the request that failed.
		 */
		void onSocialError(int relType, int errorCode, boolean isLoadmore);

		void onListLoaded(int relType, ArrayList<SocialFriendInfo> list);

		/**
		 * isEnd is true only when a load-more page came back empty.
		 */
		void onStoreLoaded(int relType, ArrayList<SocialFriendInfo> list, boolean isEnd);
	}

	public interface RequestCallback {

		/**
		 * cancelRequest passes -1, -2 or the server code here.
		 */
		void onError(int relType, int errorCode);

		void onListLoaded(int relType, ArrayList<SocialFriendInfo> list);

	}

	public interface AcceptStrangerCallback {
		void onSuccess();

		/**
		 * Receives the server errorCode, or -1 when the reply has none or the request failed.
		 */
		void onFailed(int errorCode);
	}

	/**
	 * This and several lookups below are plain aliases of getStranger and share its null cases.
	 */
	public ContactEntity getContactEntity(String number) {
		return getStranger(number);
	}

	public ContactEntity getByNumber(String number) {
		return getStranger(number);
	}

	public ContactEntity getStrangerByNumber(String number) {
		return getStranger(number);
	}

	/**
	 * The status text of a stranger, or null when the number has none.
	 */
	public String getStatus(String number) {
		// Reads from the contact business, not from this class's stranger cache.
		StrangerInfo info = appController.getContactBusiness().getStrangerInfo(number);
		return info == null ? null : info.getStatus();
	}

	public ContactEntity getStrangerFromNumber(String number) {
		return getStranger(number);
	}

	public ContactEntity findStranger(String number) {
		return getStranger(number);
	}

	public ContactEntity findContactEntity(String number) {
		return getStranger(number);
	}

	public ContactEntity find(String number) {
		return getStranger(number);
	}

	/**
	 * Alias of createOrUpdateStranger with the same argument order.
	 */
	public ContactEntity createStranger(String number, String myName, String name, String avatar, String appId,
										boolean notAccepted) {
		return createOrUpdateStranger(number, myName, name, avatar, appId, notAccepted);
	}

	/**
	 * Passes no avatar, so a newly created stranger thread triggers the remote name lookup.
	 */
	public ThreadModel createStrangerThread(String number, String name, String appId) {
		return getOrCreateStrangerThread(number, name, null, appId, false);
	}

	/**
	 * Unlike the other overloads, this one goes through getOrCreateThread, which takes the
	 * own-side name from the caller.
	 */
	public ThreadModel createStrangerThread(String myName, String number, String name, String avatar, String appId) {
		return getOrCreateThread(myName, number, name, avatar, appId);
	}

	public ThreadModel createStrangerThread(String number, String name, String avatar, String appId, boolean isMusic) {
		return getOrCreateStrangerThread(number, name, avatar, appId, isMusic);
	}

	/**
	 * Forwards unchanged to getOrCreateStrangerThread, as do the two methods below.
	 */
	public ThreadModel createStrangerThreadFromCall(String number, String name, String avatar, String appId,
													boolean isMusic) {
		return getOrCreateStrangerThread(number, name, avatar, appId, isMusic);
	}

	public ThreadModel findOrCreateStrangerThread(String number, String name, String avatar, String appId,
												  boolean isMusic) {
		return getOrCreateStrangerThread(number, name, avatar, appId, isMusic);
	}

	public ThreadModel findOrCreateThread(String number, String name, String avatar, String appId, boolean isMusic) {
		return getOrCreateStrangerThread(number, name, avatar, appId, isMusic);
	}
}
