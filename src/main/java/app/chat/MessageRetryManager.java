/*
 * Keeps sent chat messages and event packets that still await confirmation in one map keyed by
 * packet id, and drives a single Timer that sends them again. Callers add items with
 * addPendingItem and clear them with removeWaitingMessage. The timer is created on the first
 * addition and torn down when the map becomes empty. On each tick, messages older than ten minutes
 * are marked failed and their threads notified. Younger messages are resent while the XMPP
 * connection is authenticated, and event packets are resent on every tick. onPause2 forces an
 * immediate tick that ignores the minimum age.
 */
package app.chat;

import app.listener.PlayerListener;
import app.media.model.message.MessageConstants;
import app.notification.NotificationHelper;
import app.util.Logger;
import app.xmpp.XmppManager;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.database.model.message.MessageImage;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.EventMessage;

public class MessageRetryManager implements PlayerListener {
	private static final String TAG = MessageRetryManager.class.getSimpleName();
	private static MessageRetryManager instance;
	/**
	 * Values are ChatMessage2 or event Packet objects; a repeated id replaces the earlier entry.
	 */
	private ConcurrentHashMap<String, Object> waitingConfirmMap;
	/**
	 * timer and retryTask are set together in startRetryTimer and nulled together in
	 * destroyTimerIfIdle; retryTask being null means no timer is running.
	 */
	private Timer timer;
	private RetryTimerTask retryTask;
	private CopyOnWriteArrayList<ChatMessage2> expiredMessages;
	private CopyOnWriteArrayList<ChatMessage2> retryMessages;
	private CopyOnWriteArrayList<Packet> retrySeenPackets;
	private ApplicationController application;
	private ChatManager messageStore;
	private XmppManager xmppManager;
	private NotificationHelper threadMessageBusiness;
	/**
	 * When true, the next tick resends messages of any age instead of only those at least 2000 ms
	 * old; every tick resets it to false.
	 */
	private boolean skipMinuteCheck = false;
	private MessageConstants.MessageType lastMessageType;

	private MessageRetryManager(ApplicationController application,
			XmppManager xmppManager) {
		this.waitingConfirmMap = new ConcurrentHashMap<>();
		this.application = application;
		this.xmppManager = xmppManager;
		XmppManager.addListener(this);
		expiredMessages = new CopyOnWriteArrayList<>();
		retryMessages = new CopyOnWriteArrayList<>();
		retrySeenPackets = new CopyOnWriteArrayList<>();
		threadMessageBusiness = NotificationHelper.getInstance(application);
	}

	/**
	 * Creates the single instance lazily; once it exists, the arguments of later calls are
	 * ignored.
	 */
	public static synchronized MessageRetryManager getInstance(
			ApplicationController mApp, XmppManager xmppManager) {
		if (instance == null) {
			instance = new MessageRetryManager(mApp, xmppManager);
		}
		return instance;
	}

	@Override
	public void onPlay() {    }

	/**
	 * With items pending, this makes sure the timer exists, sets skipMinuteCheck and runs one tick
	 * at once on the caller's thread. retryTask must be non-null before its run is called, and the
	 * tick's lock on this manager is reentrant from this synchronized method.
	 */
	@Override
	public synchronized void onPause2() {
		if (!this.waitingConfirmMap.isEmpty()) {
			Logger.info(TAG, "onXMPPConnected retry send message");
			if (retryTask == null) {
				startRetryTimer(1000 * 60);
			}
			this.skipMinuteCheck = true;
			retryTask.run();
		} else {
			Logger.info(TAG, "onXMPPConnected don't need to retry send message");
		}
	}

	@Override
	public void onStop2() {}

	/**
	 * Starting the timer does nothing if one is already running, so the 60-second first delay
	 * applies only to the first pending item.
	 */
	public void addToSendingSeenMap(Packet packet) {
		Logger.info(TAG, "addToSendingSeenMap " + packet.toXML());
		waitingConfirmMap.put(packet.getPacketID(), packet);
		startRetryTimer(1000 * 60);
	}

	private void addMessageToWaitingMap(ChatMessage2 message) {
		MessageConstants.MessageType type = message.getMessageType();
		this.lastMessageType = type;
		// The listed message types are never tracked, so they are never retried or expired here;
		// every other type is tracked by its packet id.
		if (type == MessageConstants.MessageType.notification
				|| type == MessageConstants.MessageType.file
				|| type == MessageConstants.MessageType.voicemail
				|| type == MessageConstants.MessageType.inviteShareMusic
				|| type == MessageConstants.MessageType.actionShareMusic
				|| type == MessageConstants.MessageType.shareVideo) {
		} else {
			waitingConfirmMap.put(message.getPacketId(), message);
			Logger.debug(TAG, "add mMessageWaitingConfirmMap: " + message.getPacketId());
			startRetryTimer(1000 * 60);
		}
	}

	/**
	 * Dispatches by runtime type; an object that is neither a ChatMessage2 nor an EventMessage is
	 * ignored.
	 */
	public void addPendingItem(Object object){
		if(object instanceof ChatMessage2){
			addMessageToWaitingMap((ChatMessage2) object);
		} else if(object instanceof EventMessage){
			addToSendingSeenMap((Packet) object);
		}
	}

	/**
	 * started theo first message waitting confirm
	 */

	public synchronized void startRetryTimer(int delay) {
		// Only a call made while idle schedules anything: the first tick comes after delay
		// milliseconds, then one every 30000 ms at a fixed rate. Later calls, whatever their
		// delay, leave the running schedule as it is.
		if (retryTask == null) {
			Logger.debug(TAG, "start Timer & RetryTimerTask");
			retryTask = new RetryTimerTask();
			timer = new Timer();
			timer.scheduleAtFixedRate(retryTask, delay, 30000);
		}
	}

	/**
	 * Returns the stored item, or null. remove(key, value) deletes only if the key still maps to
	 * the object just read, so a value put again under the same id in between is kept. If the map
	 * is empty on entry, nothing is looked up and the timer is not checked.
	 */
	public Object removeWaitingMessage(String messageKey) {
		Object message = null;
		if (waitingConfirmMap != null && waitingConfirmMap.size() > 0) {
			message = waitingConfirmMap.get(messageKey);
			boolean removed = waitingConfirmMap.remove(messageKey, message);
			if (removed) {
				Logger.debug(TAG, "removed " + removed + " - " + messageKey
						+ "size = " + waitingConfirmMap.size() + message);
			}
			destroyTimerIfIdle();
		}
		return message;
	}

	/**
	 * A cancelled Timer cannot be scheduled again, so both fields are nulled and the next
	 * startRetryTimer builds new ones. When this is called from inside a tick, the current run
	 * still finishes.
	 */
	private synchronized void destroyTimerIfIdle() {
		if (waitingConfirmMap.isEmpty()) {
			Logger.debug(TAG, "destroy Timer & RetryTimerTask");
			if (retryTask != null) {
				retryTask.cancel();
				retryTask = null;
			}
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		}
	}

	/**
	 * Mark messages Error
	 * 
	 * @param messages
	 */
	private void removeListMessageAndMarkError(
			CopyOnWriteArrayList<ChatMessage2> messages) {
		Logger.debug(TAG, "removeListMessageAndMarkError " + messages.size()
				+ " messages");
		messageStore = application.getThreadManager();
		if (messageStore == null) {
			return;
		}
		for (ChatMessage2 message : messages) {
			removeWaitingMessage(message.getPacketId());
			message.setStatus(2);
			messageStore.updateMessage(message);
			messageStore.refreshThread(message.getThreadId());
		}
		// update notifications
		HashMap<Integer, ChatMessage2> mapThreadMessage = new HashMap<>();
		// Collapses the list to one entry per thread, the last one in list order, so each thread
		// gets a single error notification.
		for (ChatMessage2 message : messages) {
			mapThreadMessage.put(message.getThreadId(), message);
		}
		for (Map.Entry<Integer, ChatMessage2> entry : mapThreadMessage.entrySet()) {
			ChatMessage2 lastMessage = entry.getValue();
			ThreadModel threadModel = messageStore
					.getThreadById(lastMessage.getThreadId());
			if (threadModel != null) {
				threadMessageBusiness
						.notifySendMessagesError(application,
								threadModel);
			}
		}
	}

	/**
	 * Resend messages to XMPP
	 * 
	 * @param messages
	 */
	private void resendListMessage(CopyOnWriteArrayList<ChatMessage2> messages) {
		messageStore = application.getThreadManager();
		if (messageStore == null) {
			return;
		}
		// Resent messages stay in the waiting map; they leave it only through removeWaitingMessage
		// for their id, or when they expire after ten minutes.
		for (ChatMessage2 message : messages) {
			ThreadModel threadModel = messageStore
					.findThreadById(message.getThreadId());
			if (threadModel == null) {
				Logger.debug(TAG, "thread of message not found --> not retry --> remove");
				removeWaitingMessage(message.getPacketId());
				continue;

			}
			Logger.info(TAG, "resend message  " + message);
			// An image message with a stored MessageImage is resent with that record's new file
			// path and the desc, thumb and link from its saved response. If that JSON cannot be
			// parsed, the message is skipped this tick and stays pending. Without a stored
			// MessageImage, the file is uploaded again.
			if (message.getMessageType() == MessageConstants.MessageType.image) {
				Logger.info(TAG, "retry message image");
				MessageImage msgImage =
						messageStore
								.getMessageImage(message.getId());
				if (msgImage != null) {
					Logger.info(TAG, "msgImage: " + msgImage.toString());
					message.setFilePath(msgImage.getPathNew());
					JSONObject object = null;
					try {
						object = new JSONObject(msgImage.getDataResponse());
						String desc = object.optString("desc", null);
						String thumb = object.optString("thumb", null);
						String link = object.optString("link", null);

						message.setThumbUrl(thumb);
						message.setDescription(desc);
						message.setLink(link);

						messageStore
								.resendMessage(
										message, threadModel);
						continue;
					} catch (Exception e) {
						e.printStackTrace();
						continue;
					}
				}
				application.getMediaTransferManager().uploadChatFile(message);
			} else {
				Logger.info(TAG, "retry message text");
				messageStore
						.resendMessage(message, threadModel);
			}
		}
	}

	private void resendListSeenMessage(CopyOnWriteArrayList<Packet> packets) {
		Logger.info(TAG, "resendListSeenMessage");
		messageStore = application.getThreadManager();
		if (messageStore == null) {
			return;
		}
		if (!xmppManager.isAuthenticated2()) {
			return;
		}
		for (Packet packet : packets) {
			try {
				// A failure on one packet is logged and the loop goes on with the rest; the
				// packets stay pending and are sent again on the next tick.
				xmppManager.sendPacket(packet);
			} catch (Exception e) {
				Logger.error(TAG, "Exception", e);
			}
		}
	}

	private class RetryTimerTask extends TimerTask {

		@Override
		public void run() {
			// The whole tick holds the manager's lock, so startRetryTimer, destroyTimerIfIdle and
			// onPause2 wait until it finishes.
			synchronized (MessageRetryManager.this) {
			long currentTime = System.currentTimeMillis();

			Logger.info(TAG, "RetryTimerTask running");
			expiredMessages.clear();
			retryMessages.clear();
			retrySeenPackets.clear();
			if (!waitingConfirmMap.isEmpty()) {
				Logger.info(TAG, "mMessageWaitingConfirmMap not null size: "+ waitingConfirmMap.size());
			} else {
				skipMinuteCheck = false;
				return;
			}
			for (Map.Entry<String, Object> entry : waitingConfirmMap.entrySet()) {
				Object object = entry.getValue();
				if(object instanceof ChatMessage2){
					ChatMessage2 message = (ChatMessage2) object;
					long timeStamp = message.getTime();
					long timedelta = currentTime - timeStamp;
					Logger.info(TAG, "passedTime " + timedelta);
					// Age is the current time minus the message's own time. At 700000 ms a message
					// is expired, at 90000 ms it is resent, and at 1500 ms it is resent only when
					// skipMinuteCheck is set.
					if (timedelta > 600000L) {
						// expired message
						expiredMessages.add(message);
					} else {
						Logger.info(TAG, "isNotCheckMin " + skipMinuteCheck);
						if(skipMinuteCheck){
							retryMessages.add(message);
						} else if (timedelta >= 2000) {
							retryMessages.add(message);
						}
					}
				} else if(object instanceof EventMessage){
					Packet packet = (Packet) object;
					retrySeenPackets.add(packet);
				}
			}
			// Expiry runs even while disconnected; only resending waits for an authenticated
			// connection, and messages that are not resent wait for the next tick.
			if (!expiredMessages.isEmpty()) {
				removeListMessageAndMarkError(expiredMessages);
			}
			if (!retryMessages.isEmpty()) {
				if (xmppManager.isAuthenticated2()) {
					resendListMessage(retryMessages);
				} else {
					Logger.info(TAG, "have " + retryMessages.size()
							+ " messages to retry but not connect to server");
				}
			}
			if (!retrySeenPackets.isEmpty()) {
				if (xmppManager.isAuthenticated2()) {
					resendListSeenMessage(retrySeenPackets);
				} else {
					Logger.info(TAG, "have " + retrySeenPackets.size()
							+ " packet to retry but not connect to server");
				}
			}

			skipMinuteCheck = false;
			}
		}

	}
}
