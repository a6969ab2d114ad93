/*
 * Keeps one Smack XMPP connection for the app and everything sent over it.
 * setConnectionConfiguration turns the message domain "host:port" and a saved SSL preference into
 * a ConnectionConfiguration. connectByToken or loginWithCode then registers packet listeners and
 * logs in. Connection state lives in static fields and is pushed to registered PlayerListener
 * objects. Outgoing stanzas get a JID suffix chosen by thread type plus paging cursor and operator
 * fields, and go through sendXmppPacket, which only sends while authenticated. IQ requests wait
 * for a reply with the same packet id, and a ping alarm drives sendPingIfNeeded, which pings only
 * after pingInterval without incoming traffic.
 */
package app.xmpp;

import android.annotation.TargetApi;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import app.chat.ContactManager;
import app.chat.ErrorMessages;
import app.chat.MessageRetryManager;
import app.chat.SessionManager;
import app.listener.PlayerListener;
import app.media.model.message.MessageConstants;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.broadcast.AlarmReceiver;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.ContactEntity;
import com.jalrolix.mocha.database.model.MediaItem;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.database.model.message.CallMessage;
import com.jalrolix.mocha.database.model.message.CallStartMessage;
import com.jalrolix.mocha.database.model.message.PagingCursor;
import com.jalrolix.mocha.firebase.FirebaseHelper;
import com.jalrolix.mocha.helper.AppBarHelper;
import com.jalrolix.mocha.helper.AppConstants;
import com.jalrolix.mocha.helper.DeviceHelper;
import com.jalrolix.mocha.helper.DomainManager;

import com.jalrolix.mocha.helper.LogUploader;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.helper.ResultCode;
import com.jalrolix.mocha.helper.TimeUtils;
import com.jalrolix.mocha.helper.api.ReportHelper;
import com.jalrolix.mocha.helper.bplus.MessageIdGenerator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.SSLSocketFactory;

import core.AppConfig;
import core.PowerSaveHelper;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.MusicRoomMessage;
import org.jivesoftware.smack.packet.ServerIQ;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.StreamError;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.packet.GenericIQ;
import org.jivesoftware.smack.packet.Ping;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.CallOutMessage;
import org.jivesoftware.smack.packet.CallRtcMessage;
import org.jivesoftware.smack.packet.EventMessage;

/**
 * One instance holds the live connection and its configuration. logout, disconnect and
 * disconnectConnection set connection to null, and the first two also clear connectionConfig.
 * Later calls rebuild both lazily, so callers must not cache either object.
 */
public class XmppManager {
	private static final String LOG_TAG = "i";
	private SharedPreferences prefs;
	private ApplicationController app;
	/**
	 * Counts consecutive ping failures. restartPing and every answered ping set it back to 0, and
	 * the ping thread raises it on a timeout or exception. Any value of 1 or more makes that
	 * thread report the connection as closed on error.
	 */
	private int pingFailCount;
	private XMPPConnection connection;
	private ConnectionConfiguration connectionConfig;
	/**
	 * Static, so one listener list is shared by every manager instance. CopyOnWriteArrayList
	 * iterates over a snapshot, so a listener may add or remove itself from inside a notify
	 * callback without a ConcurrentModificationException.
	 */
	private static CopyOnWriteArrayList<PlayerListener> listeners = new CopyOnWriteArrayList<>();
	private PresencePacketListener presenceListener;
	private MessagePacketListener messageListener;
	private SmsPacketListener smsListener;
	private IqPacketListener iqListener;
	private org.jivesoftware.smack.Roster roster;
	private ReceiptPacketListener receiptListener;
	private StreamErrorListener errorListener;
	private SaslPacketListener saslListener;
	private org.jivesoftware.smack.filter.PacketFilter saslFilter;
	private ConnectionStateListener connectionListener;
	private MessageRetryManager sessionHelper;
	/**
	 * Re-entry guard for disconnect. A nested call made while a disconnect is running returns at
	 * once instead of tearing down a second time.
	 */
	private boolean disconnecting = false;
	/**
	 * Set through setFirstTimeLogin and used once by the client-info thread, which sends
	 * AFTER_UPDATE as the "firsttime" value and then clears the flag.
	 */
	private boolean firstTimeLogin;
	/**
	 * 2 after notifyConnected, 1 after notifyConnecting, -1 after notifyDisconnected, and 0 (the
	 * int default) before any of them has run.
	 */
	private static int connectionState;
	/**
	 * Time of the last packet known to come from the server. setLastPacketTime and successful
	 * pings update it, and sendPingIfNeeded compares it with pingInterval.
	 */
	private long lastPacketTime = 0;
	/**
	 * This 60000 ms default holds only until initConfig, which the constructor calls, replaces it
	 * with the preference value.
	 */
	private long pingInterval = 60000;
	private static long lastConnectedTime = 0;
	/**
	 * initConfig runs before the retry manager is fetched. If the domain string cannot be parsed,
	 * the constructor still succeeds and connectionConfig stays null until a later initConfig.
	 */
	public XmppManager(ApplicationController application) {
		this.app = application;
		prefs = app.getSharedPreferences("com.jalrolix.reeng.app", 0);
		initConfig();
		sessionHelper = MessageRetryManager.getInstance(app, this);
	}

	/**
	 * Restarts the ping alarm and resets the ping failure counter.
	 */
	private void restartPing() {
		// Cancels the running alarm before a new one starts under the same request id that
		// stopPing uses.
		stopPing();
		AlarmReceiver receiver = app.getAlarmReceiver();
		// Cleared before the alarm restarts, so failures from an earlier session do not count
		// against the first ping of a new login.
		pingFailCount = 0;
		// With no receiver the counter is still reset, but no alarm is scheduled.
		if (receiver != null)
			receiver.startAlarm(app, 13579);

	}

	/**
	 * Cancels the ping alarm.
	 */
	private void stopPing() {
		Logger.d(LOG_TAG, "stopPing");
		AlarmReceiver receiver = app.getAlarmReceiver();
		if (receiver != null)
			receiver.cancelAlarm(app, 13579);
	}

	/**
	 * Static so that UI code can read the state without holding the manager. Compare the result
	 * with 2, 1 and -1 as set by the notify methods.
	 */
	public static int getConnectionState() {
		return connectionState;
	}

	public static long getLastConnectedTime() {
		return lastConnectedTime;
	}

	/**
	 * Creates the connection if needed and connects it without logging in.
	 */
	private void initAnonymousConnection() throws XMPPException {
		Logger.d(LOG_TAG, "initConnectionAsAnonymous");
		// The existing connection object is reused. A new one is built only after logout,
		// disconnect or disconnectConnection has set the field to null.
		if (connection == null) {
			Logger.d(LOG_TAG, "mConnection == null");
			// The config is null after logout or disconnect. initConfig rebuilds it from the
			// current domain and SSL preference.
			if (connectionConfig == null) {
				Logger.d(LOG_TAG, "mConfig == null");
				initConfig();
			}
			connection = new XMPPConnection(connectionConfig, app);
		}
		// Opens the socket only and does not authenticate. A connection that is already open is
		// left as it is, even when it is not logged in.
		if (!connection.isConnected()) {
			Logger.d(LOG_TAG, "!mConnection.isConnected()");
			connection.connect();
		}
	}

	/**
	 * Sends a notification that we are connected.
	 */
	private static synchronized void notifyConnected() {
		// The time and the state are set before the null check, so getLastConnectedTime and
		// getConnectionState change even when no listener is registered.
		lastConnectedTime = System.currentTimeMillis();
		connectionState = 2;
		ApplicationController.getInstance().cancelNotification(Integer.MAX_VALUE);
		 if(listeners == null)
			 return;
		Logger.d(LOG_TAG, "notifyXMPPConnected");
		// Listeners learn of the connected state through onPause2. notifyConnecting uses onStop2
		// and notifyDisconnected uses onPlay, so a listener must map these callbacks to states.
		for (PlayerListener listener : listeners) {
			if (listener != null)
				listener.onPause2();
		}
	}

	/**
	 * Sends notifications that the connection is being re-established.
	 */
	public synchronized static void notifyConnecting() {
		// The state changes to 1 before any listener runs, so a listener that calls
		// getConnectionState inside onStop2 already sees the connecting value.
		connectionState = 1;
		if(listeners == null)
			 return;
			
		for (PlayerListener listener : listeners) {
			Logger.d(LOG_TAG, "notifyXMPPConnecting");
			if (listener != null)
				listener.onStop2();
		}
	}

	/**
	 * Sends notifications to disconnect to all listeners.
	 */
	public synchronized static void notifyDisconnected() {
		// Set before the listener check, so getConnectionState reports -1 even when no listener is
		// registered.
		connectionState = -1;
		if(listeners == null)
			 return;
		for (PlayerListener listener : listeners) {
			if (listener != null)
				listener.onPlay();
		}
	}

	/**
	 * The field keeps its reference after removal, so registerSaslListener is the only place that
	 * replaces it.
	 */
	private void removeSaslListener() {
		if (saslListener != null && connection != null)
			connection.removePacketListener(saslListener);
	}

	/**
	 * addListener and removeListener lock on the class, so the contains-then-modify pairs cannot
	 * interleave with each other.
	 */
	public synchronized static void removeListener(PlayerListener pListener) {
		if (listeners.contains(pListener))
			listeners.remove(pListener);
	}

	/**
	 * Needs a non-null connection. Each call attaches new listener objects and overwrites the
	 * fields, so call removeAllListeners first when registering again on the same connection;
	 * otherwise the earlier objects can no longer be removed.
	 */
	private void registerListeners(ApplicationController application) {
		registerPresenceListener();
		registerMessageListener(application);
		registerIqListener(application);
		createRoster();
		registerReceiptListener(application);
		registerSmsListener(application);
		registerErrorListener(application);
	}

	/**
	 * Code login (loginSignUp true) reports AFTER_INSTALL, which is 0, and sends no available
	 * presence here. Token login sends the available presence first and reports NORMAL, which is
	 * 2. updatePresenceState then decides whether a foreground presence follows.
	 */
	private void onLoginSuccess(String type, boolean loginSignUp) {
		LoginMode loginMode;
		if (loginSignUp) {
			loginMode = LoginMode.AFTER_INSTALL;
		} else {
			sendAvailablePresence();
			loginMode = LoginMode.NORMAL;
		}
		// With updateInfo false, a token login may skip the client-info IQ when the cached version
		// and language are unchanged (see sendClientInfo).
		sendClientInfo(type, false, loginMode.VALUE);
		updatePresenceState();
		FirebaseHelper.getInstance(app).logLoginEvent(loginSignUp);
        app.getAccountBusinessSafe().checkStrangerLocation();
	}

	/**
	 * The state listener is attached only when the socket is open. Otherwise connectionListener
	 * keeps its old value and NetworkUtils is not updated, and the ping thread's failure handling
	 * needs a non-null connectionListener.
	 */
	private void initConnectionListener() {
		if (isConnected()) {
			connectionListener = new ConnectionStateListener(app, connection, this);
			connection.addConnectionListener(connectionListener);
			NetworkUtils.setConnectionListener(connectionListener);
		}
	}

	private void registerSmsListener(ApplicationController application) {
		// Accepts only SmsPacket stanzas whose from address contains the fixed fragment given to
		// FromContainsFilter.
		org.jivesoftware.smack.filter.AndFilter filter = new org.jivesoftware.smack.filter.AndFilter(new org.jivesoftware.smack.filter.PacketTypeFilter(org.jivesoftware.smack.packet.SmsPacket.class), new org.jivesoftware.smack.filter.FromContainsFilter("sms.reeng"));
		smsListener = new SmsPacketListener(application);
		connection.addPacketListener(smsListener, filter);
	}

	private void createRoster() {
		// Built on the current connection, so it has to be recreated whenever a new connection
		// object replaces the old one.
		roster = new org.jivesoftware.smack.Roster(connection);
	}

	private void registerReceiptListener(ApplicationController application) {
		// An AndFilter with one member matches exactly what that single PacketTypeFilter matches.
		// The same pattern is used by every register method here.
		org.jivesoftware.smack.filter.AndFilter deliveredFilter = new org.jivesoftware.smack.filter.AndFilter(new org.jivesoftware.smack.filter.PacketTypeFilter(org.jivesoftware.smack.packet.ServerReceipt.class));
		receiptListener = new ReceiptPacketListener(application);
		connection.addPacketListener(receiptListener, deliveredFilter);
	}

	private void registerPresenceListener() {
		org.jivesoftware.smack.filter.AndFilter presenceFilter = new org.jivesoftware.smack.filter.AndFilter(new org.jivesoftware.smack.filter.PacketTypeFilter(Presence.class));
		presenceListener = new PresencePacketListener(app);
		connection.addPacketListener(presenceListener, presenceFilter);
	}

	private void registerMessageListener(ApplicationController application) {
		org.jivesoftware.smack.filter.AndFilter messageFilter = new org.jivesoftware.smack.filter.AndFilter(new org.jivesoftware.smack.filter.PacketTypeFilter(Message.class));
		messageListener = new MessagePacketListener(application);
		connection.addPacketListener(messageListener, messageFilter);
	}

	private void registerSaslListener(ApplicationController application) {
		// Unlike the other filters, this one is kept in a field, next to saslListener, which
		// removeSaslListener later removes.
		saslFilter = new org.jivesoftware.smack.filter.AndFilter(new org.jivesoftware.smack.filter.PacketTypeFilter(org.jivesoftware.smack.sasl.SaslPacket.class));
		saslListener = new SaslPacketListener(application);
		connection.addPacketListener(saslListener, saslFilter);
	}

	private void registerIqListener(ApplicationController application) {
		org.jivesoftware.smack.filter.AndFilter idFilter = new org.jivesoftware.smack.filter.AndFilter(new org.jivesoftware.smack.filter.PacketTypeFilter(ServerIQ.class));
		iqListener = new IqPacketListener(application);
		connection.addPacketListener(iqListener, idFilter);
	}

	private void registerErrorListener(ApplicationController application) {
		org.jivesoftware.smack.filter.AndFilter errorFilter = new org.jivesoftware.smack.filter.AndFilter(new org.jivesoftware.smack.filter.PacketTypeFilter(StreamError.class));
		errorListener = new StreamErrorListener(application);
		connection.addPacketListener(errorListener, errorFilter);
	}

	public synchronized static void addListener(PlayerListener pListener) {
		if (!listeners.contains(pListener))
			listeners.add(pListener);
	}

	private void updatePresenceState() {
		// Account state is reset first. A first-time user is marked active and announced with a
		// foreground presence, while any other user is only marked ready and inactive and gets no
		// presence from here.
		app.getAccountBusiness().resetState();
        if (app.getAccountBusiness().isFirstTime()) {
            app.getAccountBusiness().setUserActive(true);
            sendPresence(false);
        } else {
            app.getAccountBusiness().setReadyFlag(true);
            app.getAccountBusiness().setUserActive(false);
        }
	}

	/**
	 * Builds connectionConfig from the message domain. Any exception is logged and swallowed, so
	 * connectionConfig keeps its previous value, which is null on the first build.
	 */
	private void setConnectionConfiguration() {
		String domain;
		int port;
		try {
			DomainManager domainManager = DomainManager.getInstance(app);
			// Expects "host:port". For "host:5222" the domain is "host" and the port is 5222. A
			// value without a colon fails on xmpp[1], and a non-numeric port fails in parseInt;
			// both land in the catch below.
			String[] xmpp = domainManager.getMessageDomain().split(":");
			port = Integer.parseInt(xmpp[1]);
			domain = xmpp[0];
			Logger.i(LOG_TAG, "domain: " + domain + " port: " + port);
			app.logNotifyEvent("domain: " + domain + " port: " + port);
			// 1 forces TLS with the platform default SSLSocketFactory, and 2 forces a plain
			// socket. Any other value, including the -1 default, decides by port: 5225 connects in
			// plain mode and every other port uses TLS, so -1 with port 5222 gives TLS.
			int configSSL = prefs.getInt("PREF_MOCHA_ENABLE_SSL", -1);
			Logger.v(LOG_TAG, "setConnectionConfiguration - url: " + domain + " configSSL: " + configSSL);
			connectionConfig = new ConnectionConfiguration(domain, port, "reeng");
			connectionConfig.setServiceName(AppConfig.getInstance().getServiceName());
			connectionConfig.setAuthenticationEnabled(true);
			connectionConfig.setResource("reeng");
			// Login sends no automatic initial presence. onLoginSuccess and updatePresenceState
			// send presence explicitly once login has finished.
			connectionConfig.setSendPresence(false);
			if (configSSL == 1) {
				connectionConfig.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);
				connectionConfig.setSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());
			} else if (configSSL == 2) {
				connectionConfig.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
			} else {
				if (port == 5225) {
					connectionConfig.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
				} else {
					connectionConfig.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);
					connectionConfig.setSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());
				}
			}
			connectionConfig.setNotMatchingDomainCheckEnabled(false);
			connectionConfig.setDebuggerEnabled(false);
		} catch (Exception e) {
			Logger.e(LOG_TAG, "Exception", e);
		}
	}

	/**
	 * Initializes the timeouts, the ping interval and the connection configuration.
	 */
	private void initConfig() {
		// Both limits are 5 * 8000 = 40000 ms. They are static Smack settings, so they apply to
		// every connection in the process and bound each wait in sendPacketInternal and
		// sendPacketWithResponse.
		SmackConfiguration.setPacketReplyTimeout(5 * 8000);
		SmackConfiguration.setConnectTimeout(5 * 8000);
		// Both intervals are stored as strings: 10000 ms by default in power-save mode and 90000
		// ms otherwise. A non-numeric stored value makes Long.valueOf throw, and nothing in this
		// method catches that.
		if (PowerSaveHelper.isPowerSaveMode(app)) {
			pingInterval = Long.valueOf(prefs.getString("ping.interval.power", "10000"));
		} else {
			pingInterval = Long.valueOf(prefs.getString("ping.interval", "90000"));
		}
		Logger.d(LOG_TAG, "pingInterval = " + pingInterval);
		// Smack's own keep-alive interval, set separately from pingInterval, which only controls
		// this class's application-level ping.
		SmackConfiguration.setKeepAliveInterval(60000);
		// Runs last, so the timeouts and pingInterval are already set even when building the
		// configuration fails.
		setConnectionConfiguration();
	}

	/**
	 * Logs in to the XMPP server with a token.
	 * 
	 * @param username
	 *            : user name
	 * @param tokenCode
	 *            : login token
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public synchronized void connectByToken(ApplicationController application, String username, String tokenCode, String packetId, String timeStamp) {
		Logger.i(LOG_TAG, "[NORTHWIND] connect to server by token");
		application.logNotifyEvent("[NORTHWIND] connect to server by token");
		long startTime = System.currentTimeMillis();
		// From here on every call on this manager uses the controller passed in.
		app = application;
		if (connectionConfig == null) {
			initConfig();
		}
		// Returns without notifying listeners or logging a failure. That happens when the config
		// could not be built or when the username or token is empty.
		if (connectionConfig == null || app == null || TextUtils.isEmpty(username) || TextUtils.isEmpty(tokenCode)) {
			return;
		}

		boolean success = false;
		String desc = "default";
		String code = ResultCode.ERROR_EXCEPTION.getCode();
		// Credentials are written into the shared config object that the connection is created
		// with. A NullPointerException while filling them returns with no notification and no
		// failure log.
		try {
			connectionConfig.setUsername(username);
			connectionConfig.setToken(tokenCode);
			connectionConfig.setRevision(AppConstants.REVISION);
			connectionConfig.setPacketId(packetId);
			connectionConfig.setTimeStamp(timeStamp);
			connectionConfig.setPassword(app.getAccountBusinessSafe().getPassword());
		} catch (NullPointerException npe) {
			return;
		}
		// Created only when missing. An existing connection object is kept and reconnected below.
		if (connection == null) {
			connection = new XMPPConnection(connectionConfig, app);
		}
		// An already authenticated session reports connected and processes a number change, but
		// skips listener registration, the ping restart and the contact reload done on a fresh
		// login.
		if (connection.isAuthenticated()) {
			Logger.i(LOG_TAG, "[NORTHWIND] reconnectByToken but already authenticated --> return now");
			application.logNotifyEvent("[NORTHWIND] reconnectByToken but already authenticated --> return now");
			notifyConnected();
			app.getAccountBusinessSafe().processChangeNumber();
			return;
		}
		try {
			// SASL and the other packet listeners are in place before connect() runs. That way
			// stanzas arriving as soon as the session opens reach a listener.
			registerSaslListener(app);
			registerListeners(app);
			// The code treats a normal return from connect() as a completed login with the token
			// in the config. success becomes true only on that path.
			connection.connect();
			success = true;
			Logger.i(LOG_TAG, "login successful");
			long time = System.currentTimeMillis() - startTime;
			application.logNotifyEvent("login successful take: " + time);
			LogUploader.getInstance(app).addLog("LOGIN_BY_TOKEN", String.valueOf(time), String.valueOf(startTime), ResultCode.SUCCESS.getCode());
			initConnectionListener();
			onLoginSuccess("token", false);
		} catch (IllegalStateException e) {
			desc = "IllegalStateException";
			Logger.e(LOG_TAG, "Exception", e);
		} catch (XMPPException e) {
			Logger.e(LOG_TAG, "Exception", e);
			XMPPError error = e.getXMPPError();
			if (error != null) {
				int code2 = error.getCode();
				// 401 and 409 mean the account is reported as locked, its local data is cleared,
				// and the session is logged out. For 409 the report carries the error string
				// mapped to 409, desc becomes "XMPPException : 409" and the logged code becomes
				// "409".
				if (code2 == 401 || code2 == 409) {
					SessionManager accountBusiness = app.getAccountBusinessSafe();
					ReportHelper.reportLockAccount(app, accountBusiness.getUserJid(), accountBusiness.getUserSecret(), application.getString(ErrorMessages.getErrorStringRes(code2)));
					accountBusiness.clearAccount(app, false);
					// logout sets connection and config to null, so the disconnectConnection call
					// in finally then finds nothing to close.
					logout();
					// Pending messages are retried only when the account is not ready after
					// clearAccount, as resendPendingMessages checks isReady.
					resendPendingMessages();
				}
				desc = "XMPPException : " + code2;
				code = String.valueOf(code2);
			} else {
				desc = "XMPPException xmppError == null";
			}
		} catch (Exception e) {
			desc = "Exception" + e.getMessage();
			Logger.e(LOG_TAG, "Exception", e);
		} finally {
			// The finally block settles both outcomes. On success it notifies connected, restarts
			// the ping alarm, reloads contacts and syncs pending data. On any failure it closes
			// the socket, notifies disconnected and stops the ping alarm.
			ContactManager contactBusiness = app.getContactBusiness();
			if (success) {
				notifyConnected();
				app.getAccountBusinessSafe().processChangeNumber();
				restartPing();
				contactBusiness.reloadContacts();
				app.getAccountBusinessSafe().syncPendingData();
			} else {
				disconnectConnection();
				notifyDisconnected();
				stopPing();
				if (AppBarHelper.VipAccounts.getVipList().contains(username)) {
					// The event id is the VIP category label followed by the username from its
					// seventh character on. A 10-character username adds its last 4 characters.
					String id = app.getString(R.string.ga_category_vip) + username.substring(6);
					app.logSelectContentEvent(id, desc, TimeUtils.formatTime(System.currentTimeMillis()));
				}
				Logger.i(LOG_TAG, "loginFail: " + desc);
				application.logNotifyEvent("connectByToken loginFail: " + desc);
				long time = System.currentTimeMillis() - startTime;
				// On failure, code stays ResultCode.ERROR_EXCEPTION unless an XMPPError supplied
				// its own numeric code.
				LogUploader.getInstance(app).addLog("LOGIN_BY_TOKEN", String.valueOf(time), String.valueOf(startTime), code);
			}
		}
	}

	/**
	 * Set XMPP connection password.
	 * 
	 * @param password
	 */
	public void setPassword(String password) {
		// Stores the value as the login token, not as the password. connectionConfig must be
		// non-null here, whereas setLoginToken checks for null first.
		connectionConfig.setToken(password);
	}

	/**
	 * Terminates the connection.
	 */
	public void disconnectConnection() {
		// Only closes the socket and drops the reference. It sends no unavailable presence,
		// removes no listeners and notifies no one; connectByToken does those steps itself.
		if (connection != null) {
			connection.disconnect();
			connection = null;
		}
	}

	/**
	 * Terminates the connection and send unavailable
	 */
	public void logout() {
		if (connection != null) {
			// The unavailable presence goes out as part of the disconnect. Listeners hear of it
			// only if a connection existed. The config is cleared as well, so the next connect
			// rebuilds it from the current domain and SSL settings.
			connection.disconnect(new Presence(Presence.Type.unavailable));
			notifyDisconnected();
		}
		connection = null;
		connectionConfig = null;
	}

	public MessageRetryManager getSessionHelper() {
		return sessionHelper;
	}

	public boolean isAuthenticated2() {
		// A NullPointerException from the connection's internals is treated as not authenticated.
		// The result is true only when the socket is both open and logged in.
		if (connection != null) {
			try {
				boolean isAuthenticated = connection.isAuthenticated();
				return isConnected() && isAuthenticated;
			} catch (NullPointerException e) {
				Logger.i(LOG_TAG, "NullPointerException mConnection");
				return false;
			}
		}
		return false;
	}

	/**
	 * Returns the current connection status of this manager.
	 * 
	 * @return is connected
	 */
	public boolean isConnected() {
		if (connection == null)
			return false;
		else
			return connection.isConnected();
	}
	
	/**
	 * Terminates the connection.
	 */
	public void disconnect() {
		// Order matters: the state listener and packet listeners are detached before the socket
		// closes, so none of them handles events caused by this manual shutdown. The ping alarm
		// stops last.
		if (disconnecting) {
			return;
		}
		disconnecting = true;
		if (connection != null) {
			Logger.d(LOG_TAG, "manual disconnect");
			removeConnectionListener();
			removeAllListeners();
			connection.disconnect(new Presence(Presence.Type.unavailable));
			notifyDisconnected();
			stopPing();
		}
		// The config is cleared even when there was no connection, so the next connect always
		// rebuilds it.
		connectionConfig = null;
		connection = null;
		disconnecting = false;
	}

	/**
	 * Sends seen receipts for a list of messages.
	 */
	public void sendMessageList(List<ChatMessage2> listMessage, ThreadModel threadChat) {
		// threadChat must not be null. Types 0 and 2 send one seen batch addressed to the first
		// message's remote JID, type 1 sends one batch per room, and any other type sends nothing.
		if (listMessage == null || listMessage.isEmpty() || connection == null) {
			return;
		}
		int threadType = threadChat.getThreadType();
		String remoteNumber = listMessage.get(0).getRemoteJid();
		if (threadType == 0
				|| threadType == 2) {
			sendSeenMessages(listMessage, remoteNumber, threadType, null);
		} else if (threadType == 1) {
			// Messages are grouped by remote JID. For rooms A, A, B this gives two seen packets,
			// one with two packet ids and one with a single id, all using the thread's server id
			// as room domain.
			Map<String, ArrayList<ChatMessage2>> groupMessage = new HashMap<>();// group message to send by all member
			String roomName;
			for (ChatMessage2 chatMessage : listMessage) {
				roomName = chatMessage.getRemoteJid();
				ArrayList<ChatMessage2> chatMessages;
				if (groupMessage.containsKey(roomName)) {
					chatMessages = groupMessage.get(roomName);
				} else {
					chatMessages = new ArrayList<>();
					groupMessage.put(roomName, chatMessages);
				}
				chatMessages.add(chatMessage);
			}
			for (Map.Entry<String, ArrayList<ChatMessage2>> messages : groupMessage.entrySet()) {
				String key = messages.getKey();
				sendSeenMessages(messages.getValue(), key, threadType, threadChat.getServerId());// roomDomain
			}
		}
	}

	private void sendSeenMessages(List<ChatMessage2> listMessage, String number, int threadType, String roomDomain) {
		// Messages with no packet id cannot be acknowledged to the server. They are marked locally
		// with status 8 and read state 2, saved in one update, and left out of the packet.
		ArrayList<ChatMessage2> messagesWithoutPacketId = new ArrayList<>();
		EventMessage seenMessage = new EventMessage();
		seenMessage.setSubType(Message.SubType.event);
		seenMessage.setEvent(EventMessage.Event.delivered);
		String officialId = null;
		String officialToken = null;
		for (ChatMessage2 message : listMessage) {
			Logger.d(LOG_TAG, "sendSeenOfListMessage " + message);
			if (TextUtils.isEmpty(message.getPacketId())) {
				message.setStatus(8);
				message.setReadState(2);
				messagesWithoutPacketId.add(message);
			} else {
				seenMessage.addPacketId(message.getPacketId());
			}
			// For official threads the last message carrying official info wins. "42;abc" gives id
			// "42" and token "abc". With "42;" the split yields one part, so parts[1] throws and
			// is caught, leaving the id set and the token from any earlier message.
			if (threadType == 2 && !TextUtils.isEmpty(message.getOfficialInfo())) {
				String officialInfo = message.getOfficialInfo();
				try {
					// official info is "id;token" or only the id
					if (officialInfo.contains(";")) {
						String[] parts = officialInfo.split(";");
						officialId = parts[0];
						officialToken = parts[1];
					} else {
						officialId = message.getOfficialInfo();
					}
				} catch (Exception e) {
					Logger.e(LOG_TAG, "ex", e);
				}
			}
		}
		if (threadType == 0) {
			// A seen receipt to our own number returns here, before the local update of messages
			// without a packet id, so those status changes are not saved on this path.
			String myNumber = app.getAccountBusinessSafe().getUserJid();
			if (myNumber != null && myNumber.equals(number)) {
				return;
			}
			seenMessage.setType(Message.Type.chat);
			seenMessage.setTo(number + "@reeng/reeng");
			PagingCursor pagingCursor = app.getThreadManager().getPagingCursor(number);
			seenMessage.setCursor(pagingCursor.getCursor());
			seenMessage.setLimit(pagingCursor.getLimit());
			seenMessage.setOperator(app.getAccountBusinessSafe().getOperator());
		} else if (threadType == 1) {
			seenMessage.setType(Message.Type.groupchat);
			seenMessage.setSender(number);
			seenMessage.setTo(roomDomain + "@muc.reeng/reeng");
		} else if (threadType == 3) {
			seenMessage.setType(Message.Type.roomchat);
			seenMessage.setSender(number);
			seenMessage.setTo(roomDomain + "@room.reeng/reeng");
		} else if (threadType == 2) {// group official
			seenMessage.setType(Message.Type.offical);
			seenMessage.setTo(number + "@offical.reeng/reeng");
			seenMessage.setNoReceipt(true);
			seenMessage.setOfficialId(officialId);
			seenMessage.setOfficialToken(officialToken);
			app.logCustomEvent(officialToken, officialId, "OA_seen");
		} else {
			return;
		}
		// Seen is 1 here. sendDeliverMessage uses 0 or -1, which lets the server tell seen
		// receipts from delivery receipts.
		seenMessage.setSeen(1);
		// The packet id is derived from the type and subtype names, so the type branch above must
		// have set a type first.
		seenMessage.setPacketID(MessageIdGenerator.getInstance().generateId(seenMessage.getType().toString(), seenMessage.getSubType().toString()));
		if (!messagesWithoutPacketId.isEmpty()) {
			app.getThreadManager().updateMessages(messagesWithoutPacketId);
		}
		// Sent only when at least one message had a packet id. The packet enters the seen map
		// before it is sent, so the retry manager tracks it even if this send is dropped.
		if (seenMessage.getPacketIds() != null && !seenMessage.getPacketIds().isEmpty()) {
			sessionHelper.addToSendingSeenMap(seenMessage);
			sendXmppPacket(seenMessage);
		}
	}

	/**
	 * Removes the packet listeners.
	 */
	public void removeAllListeners() {
		Logger.d(LOG_TAG, "removeAllListener");
		if (connection != null) {
			if (presenceListener != null) {
				connection.removePacketListener(presenceListener);
			}
			if (messageListener != null) {
				connection.removePacketListener(messageListener);
			}
			if (receiptListener != null) {
				connection.removePacketListener(receiptListener);
			}
			if (smsListener != null) {
				connection.removePacketListener(smsListener);
			}
			if (errorListener != null) {
				connection.removePacketListener(errorListener);
			}
			if (iqListener != null) {
				connection.removePacketListener(iqListener);
			}
		}
		presenceListener = null;
		messageListener = null;
		receiptListener = null;
		smsListener = null;
		errorListener = null;
		iqListener = null;
		connectionListener = null;
	}

	public void removeConnectionListener() {
		if (connection != null) {
			if (connectionListener != null)
				connection.removeConnectionListener(connectionListener);
			removeSaslListener();
		}
		NetworkUtils.setConnectionListener(null);
	}

	public void shutdown() {
		removeConnectionListener();
		removeAllListeners();
		removeSaslListener();
	}

	public void sendAvailablePresence() {
		Presence presence = new Presence(Presence.Type.available);
		presence.setStatus(null);
		presence.setSubType(Presence.SubType.available);
		sendPresencePacket(presence);
	}

	public void sendAvailableAfterPing() {
		Logger.i(LOG_TAG, "[checking_connection] sendAvailableAfterPingSuccess");
		Presence presence = new Presence(Presence.Type.available);
		presence.setStatus(null);
		presence.setSubType(Presence.SubType.available);
		sendPresencePacket(presence);
	}


	public void sendCallMessage(CallMessage message, ThreadModel threadMessage,
								boolean isCallUnReg, boolean isVideoCall,
								boolean isCallMusic) {
		// getThreadMembers runs before any null check, so threadMessage is dereferenced by the
		// contact manager even though the cursor block below allows null.
		List<String> listMember = app.getContactBusiness().getThreadMembers(threadMessage);
		message.setMemberNames(listMember);
		CallRtcMessage callPacket = app.getThreadManager().getPacketFactory().createCallPacket(message, threadMessage, isCallUnReg, isVideoCall, isCallMusic);
		// International and call-out state come from the account on every call and are not cached
		// in the packet factory.
		callPacket.setInternational(app.getAccountBusinessSafe().isInternationalEnabled() ? 1 : 0);
		callPacket.setCallOutState(app.getAccountBusinessSafe().getCallOutState());
		String cursor = "";
		// Only solo threads (type 0) carry the paging cursor and limit. Other thread types send an
		// empty cursor.
		if (threadMessage != null && threadMessage.getThreadType() == 0) {// send cursor
			PagingCursor pagingCursor = app.getThreadManager().getPagingCursor(threadMessage.getSoloNumber());
			cursor = pagingCursor.getCursor();
			callPacket.setLimit(pagingCursor.getLimit());
		}
		callPacket.setCursor(cursor);
		callPacket.setOperator(app.getAccountBusinessSafe().getOperator());

		if (callPacket != null) {
			Logger.i(LOG_TAG, "sendCallMessage: " + callPacket.toXML());
			sendXmppPacket(callPacket);
		}
	}

	public void sendCallOutMessage(CallStartMessage message,
								   ThreadModel myThreadChat) {
		CallOutMessage callPacket = app.getThreadManager().getPacketFactory().createCallOutPacket(message, myThreadChat);
		callPacket.setInternational(app.getAccountBusinessSafe().isInternationalEnabled() ? 1 : 0);
		callPacket.setCallOutState(app.getAccountBusinessSafe().getCallOutState());
		String cursor = "";
		if (myThreadChat != null && myThreadChat.getThreadType() == 0) {// send cursor
			PagingCursor pagingCursor = app.getThreadManager().getPagingCursor(myThreadChat.getSoloNumber());
			cursor = pagingCursor.getCursor();
			callPacket.setLimit(pagingCursor.getLimit());
		}
		callPacket.setCursor(cursor);
		callPacket.setOperator(app.getAccountBusinessSafe().getOperator());

		if (callPacket != null) {
			Logger.i(LOG_TAG, "sendCallOutMessage: " + callPacket.toXML());
			sendXmppPacket(callPacket);
		}
	}

	public void sendNoRouteDelivered(String packetId, String numberUser, String groupName, int threadType) {
		// Only the part before '@' is used, so "123@host/res" addresses "123".
		String from = numberUser.split("@")[0];
		EventMessage deliveredMessage = new EventMessage();
		Message.SubType noRoute = Message.SubType.no_route;
		deliveredMessage.setSubType(noRoute);
		deliveredMessage.setEvent(EventMessage.Event.delivered);
		deliveredMessage.addPacketId(packetId);
		// For a receipt to our own number the packet keeps no_route with setNoReceipt and no chat
		// type. For another user it is sent as chat with cursor, limit, offset and operator.
		if (threadType == 0) {
			String yourNumber = app.getAccountBusinessSafe().getUserJid();
			if (yourNumber != null && yourNumber.equals(from)) {
				deliveredMessage.setNoReceipt(true);
				deliveredMessage.setSubType(noRoute);
			} else {
				deliveredMessage.setType(Message.Type.chat);
			}
			deliveredMessage.setTo(from + "@reeng/reeng");
			PagingCursor pagingCursor = app.getThreadManager().getPagingCursor(from);
			deliveredMessage.setCursor(pagingCursor.getCursor());
			deliveredMessage.setLimit(pagingCursor.getLimit());
			deliveredMessage.setOffset(pagingCursor.getOffset());
			deliveredMessage.setOperator(app.getAccountBusinessSafe().getOperator());
		} else if (threadType == 1) {
			deliveredMessage.setType(Message.Type.groupchat);
			deliveredMessage.setTo(from + "@muc.reeng/reeng");
			deliveredMessage.setSender(groupName);
		} else if (threadType == 2) {// group official
			deliveredMessage.setType(Message.Type.offical);
			deliveredMessage.setTo(from + "@offical.reeng/reeng");
			deliveredMessage.setNoReceipt(true);
		} else if (threadType == 3) {
			deliveredMessage.setType(Message.Type.roomchat);
			deliveredMessage.setTo(from + "@room.reeng/reeng");
			deliveredMessage.setNoReceipt(true);
		} else if (threadType == 4) {
			deliveredMessage.setType(Message.Type.chat);
			deliveredMessage.setTo(from + "@broadcast.reeng/reeng");
		} else {
			deliveredMessage.setType(Message.Type.event);
			deliveredMessage.setTo(from + "@reeng/reeng");
			deliveredMessage.setNoReceipt(true);
			PagingCursor pagingCursor = app.getThreadManager().getPagingCursor(from);
			deliveredMessage.setLimit(pagingCursor.getLimit());
			deliveredMessage.setOffset(pagingCursor.getOffset());
		}
		deliveredMessage.setPacketID(MessageIdGenerator.getInstance().generateId(deliveredMessage.getType().toString(), deliveredMessage.getSubType().toString()));
		sendXmppPacket(deliveredMessage);
		Logger.d(LOG_TAG, "LOG_SEND_DELIVERED: " + deliveredMessage.toXML());
	}

	public void sendMusicActionResponse(String numberUser,
										MusicRoomMessage.Action response,
										String actionCode, String groupName) {
		MusicRoomMessage musicMessage = new MusicRoomMessage();
		// The response asks for no receipt, and the action code becomes the response id while
		// groupName becomes the session.
		musicMessage.setNoReceipt(true);
		musicMessage.setType(Message.Type.chat);
		musicMessage.setSubType(Message.SubType.music_action_response);
		musicMessage.setTo(numberUser + "@reeng/reeng");
		PagingCursor pagingCursor = app.getThreadManager().getPagingCursor(numberUser);
		musicMessage.setCursor(pagingCursor.getCursor());
		musicMessage.setLimit(pagingCursor.getLimit());
		musicMessage.setOperator(app.getAccountBusinessSafe().getOperator());
		musicMessage.setResponseId(actionCode);
		musicMessage.setSession(groupName);
		musicMessage.setPacketID(MessageIdGenerator.getInstance().generateId(musicMessage.getType().toString(), musicMessage.getSubType().toString()));
		sendXmppPacket(musicMessage);
	}

	public void sendDeliverMessageDefault(Message msg, int threadType, boolean isDeliverMsg, boolean isSendSeenDeliver) {
		// Sends with no official id or token, so official-thread receipts from this path carry
		// null values for both.
		sendDeliverMessage(msg, threadType, isDeliverMsg, isSendSeenDeliver, null, null);
	}

	public void sendDeliverMessage(Message msg, int threadType, boolean isDeliverMsg,
								   boolean isSendSeenDeliver,
								   String officialId, String officialToken) {
		// The sender is reduced to the part before '@'. msg.getFrom() must not be null.
		String from = msg.getFrom().split("@")[0];
		// Messages flagged no-receipt and messages without a packet id get no receipt at all.
		if (!msg.isNoReceipt() && !TextUtils.isEmpty(msg.getPacketID())) {
			Logger.d(LOG_TAG, "sendDeliverMessage to " + from);
			EventMessage deliveredMessage = new EventMessage();
			deliveredMessage.setEvent(EventMessage.Event.delivered);
			deliveredMessage.addPacketId(msg.getPacketID());
			if (threadType == 0) {
				deliveredMessage.setType(Message.Type.chat);
				deliveredMessage.setTo(from + "@reeng/reeng");
				deliveredMessage.setOperator(app.getAccountBusinessSafe().getOperator());
				PagingCursor pagingCursor = app.getThreadManager().getPagingCursor(from);
				deliveredMessage.setCursor(pagingCursor.getCursor());
				deliveredMessage.setLimit(pagingCursor.getLimit());
			} else if (threadType == 1) {
				deliveredMessage.setType(Message.Type.groupchat);
				deliveredMessage.setSender(msg.getSender());
				deliveredMessage.setTo(from + "@muc.reeng/reeng");
			} else if (threadType == 3) {
				deliveredMessage.setType(Message.Type.roomchat);
				deliveredMessage.setSender(msg.getSender());
				deliveredMessage.setTo(from + "@room.reeng/reeng");
			} else if (threadType == 2) {// group official
				deliveredMessage.setType(Message.Type.offical);
				deliveredMessage.setSender(msg.getSender());
				deliveredMessage.setTo(from + "@offical.reeng/reeng");
				deliveredMessage.setOfficialId(officialId);
				deliveredMessage.setOfficialToken(officialToken);
				app.logCustomEvent(officialToken, officialId, "OA_received");
			} else if (threadType == 4) {
				deliveredMessage.setType(Message.Type.chat);
				deliveredMessage.setTo(from + "@broadcast.reeng/reeng");
				deliveredMessage.setSender(msg.getSender());
			}
			deliveredMessage.setPacketID(MessageIdGenerator.getInstance().generateId(deliveredMessage.getType().toString(), deliveredMessage.getSubType().toString()));
			// A receipt to our own number, or for a restored message, goes out with the no_route
			// subtype and setNoReceipt(true). Only the remaining cases use the event subtype and can ask for
			// a seen acknowledgement.
			if (threadType == 0
					&& app.getAccountBusinessSafe().getUserJid() != null
					&& app.getAccountBusinessSafe().getUserJid().equals(from)) {
				deliveredMessage.setNoReceipt(true);
				deliveredMessage.setSubType(Message.SubType.no_route);
			} else if (msg.getSubType() == Message.SubType.restore) {
				deliveredMessage.setSubType(Message.SubType.no_route);
				deliveredMessage.setNoReceipt(true);
			} else {
				deliveredMessage.setSubType(Message.SubType.event);
				// The packet is tracked in the seen map, with setSeen(0), only when both flags are set.
				// Otherwise setSeen(-1) is sent and nothing is tracked.
				if (isDeliverMsg && isSendSeenDeliver) {
					deliveredMessage.setSeen(0);
					sessionHelper.addToSendingSeenMap(deliveredMessage);
				} else {
					deliveredMessage.setSeen(-1);
				}
			}
			sendXmppPacket(deliveredMessage);
		}
	}

	public void sendClientInfo(final String type, final boolean updateInfo, final int firstTime) {
		// The cached version and language record the last client-info IQ the server accepted.
		final int codeVersion = prefs.getInt("PREF_CLIENT_INFO_CODE_VERSION", -1);
		final String currentLanguage = app.getAccountBusinessSafe().getDefaultLanguage();
		final String oldLanguage = prefs.getString("PREF_CLIENT_INFO_DEVICE_LANGUAGE", currentLanguage);
		// Skips only for token logins that are not forced updates, when the cached version is 14
		// and the language is unchanged. A missing language preference defaults to the current
		// language and so counts as unchanged. Code logins always send.
		if (!updateInfo && (type.equals("token") && 14 == codeVersion && currentLanguage.equals(oldLanguage))) {
			Logger.d(LOG_TAG, "currentVersion == oldVersion = 14 currentLanguage == oldLanguage = " + currentLanguage);
			return;
		}
		// Runs on its own thread because sendPacketInternal blocks for up to the 40000 ms reply
		// timeout.
		Thread mThreadClientVersion = new Thread() {
			@Override
			public void run() {
				Logger.d(LOG_TAG, "update info --> send client info");
				String deviceName = Build.MANUFACTURER + "-" + Build.BRAND + "-" + android.os.Build.MODEL;
				String os_version = android.os.Build.VERSION.RELEASE;
				String androidId = DeviceHelper.getDeviceId(app);
				GenericIQ packetIQ = new GenericIQ("client_info");
				packetIQ.setType(IQ.Type.c);
				packetIQ.setParam("platform", "Android");
				packetIQ.setParam("os_version", os_version);
				packetIQ.setParam("device", deviceName);
				packetIQ.setParam("revision", AppConstants.REVISION);
				packetIQ.setParam("version", "1.0.9");
				// firstTimeLogin is read and cleared on this background thread, so AFTER_UPDATE
				// (1) replaces the given firstTime value for exactly one IQ.
				if (firstTimeLogin) {
					// update version flag
					packetIQ.setParam("firsttime", String.valueOf(LoginMode.AFTER_UPDATE.VALUE));
					firstTimeLogin = false;
				} else {
					packetIQ.setParam("firsttime", String.valueOf(firstTime));
				}
				if (!TextUtils.isEmpty(androidId)) {
					packetIQ.setParam("device_id", androidId);
				}
				packetIQ.setParam("language", currentLanguage);
				try {
					IQ iq = sendPacketInternal(packetIQ, false);
					// Only a reply of type d counts as accepted. Then version 14 and the language
					// are cached, which lets later token logins skip this IQ; a timeout (null) or
					// another type leaves the cache untouched.
					if (iq != null && iq.getType() != null && iq.getType() == IQ.Type.d) {
						Logger.d(LOG_TAG, "update info --> success");
						prefs.edit().putInt("PREF_CLIENT_INFO_CODE_VERSION", 14).apply();
						prefs.edit().putString("PREF_CLIENT_INFO_DEVICE_LANGUAGE", currentLanguage).apply();
					}
				} catch (Exception e) {
					Logger.e(LOG_TAG, "Exception", e);
				}
			}
		};
		mThreadClientVersion.setPriority(Thread.MAX_PRIORITY);
		mThreadClientVersion.start();
	}

	public void sendMusicLeave(String numberUser, String actionCode, ThreadModel myThread) {
		MusicRoomMessage musicMessage = new MusicRoomMessage();
		musicMessage.setType(Message.Type.chat);
		musicMessage.setTo(numberUser + "@reeng/reeng");
		musicMessage.setSubType(Message.SubType.music_leave);
		musicMessage.setPacketID(MessageIdGenerator.getInstance().generateId(musicMessage.getType().toString(), musicMessage.getSubType().toString()));
		// Unlike the music action packets, the leave notice asks for a receipt.
		musicMessage.setNoReceipt(false);
		musicMessage.setSession(actionCode);
		musicMessage.setOperator(app.getAccountBusinessSafe().getOperator());
		// Without a thread there is no cursor and no nick or avatar. Stranger threads send our
		// name for that stranger and fall back to the account avatar when the contact has none.
		if (myThread != null) {
			String cursor = "";
			if (myThread.getThreadType() == 0) {// set cursor
				PagingCursor pagingCursor = app.getThreadManager().getPagingCursor(myThread.getSoloNumber());
				cursor = pagingCursor.getCursor();
				musicMessage.setLimit(pagingCursor.getLimit());
			}
			musicMessage.setCursor(cursor);
			// set sender name and avatar
			ContactEntity contact = myThread.getStrangerContact();
			if (myThread.isStranger() && contact != null) {
				musicMessage.setNick(contact.getMyName());
				String avatar = contact.getAvatarUrl();
				musicMessage.setAvatar(TextUtils.isEmpty(avatar) ? app.getAccountBusinessSafe().getUserAvatarUrl() : avatar);
			}
		}
		sendXmppPacket(musicMessage);
	}

	public void sendMediaMessage(ChatMessage2 message,
								 MediaModel mediaModel,
								 ThreadModel myThreadChat) {
		// Member names are attached to the chat message before the packet factory reads it.
		List<String> listMember = app.getContactBusiness().getThreadMembers(myThreadChat);
		message.setMemberNames(listMember);

		Message msg = app.getThreadManager().getPacketFactory().createMediaPacket(message, mediaModel, myThreadChat);
		String cursor = "";
		// Solo threads add the cursor and limit but, unlike sendReengMessage, no offset.
		if (myThreadChat != null && myThreadChat.getThreadType() == 0) {// send cursor
			PagingCursor pagingCursor = app.getThreadManager().getPagingCursor(myThreadChat.getSoloNumber());
			cursor = pagingCursor.getCursor();
			msg.setLimit(pagingCursor.getLimit());
		}
		msg.setCursor(cursor);
		msg.setOperator(app.getAccountBusinessSafe().getOperator());
		if (msg != null) {
			sendXmppPacket(msg);
		}
	}

	public void sendMusicAction(String numberUser, String actionCode,
								MusicRoomMessage.Status action,
								Message.SubType subType) {
		MusicRoomMessage musicMessage = new MusicRoomMessage();
		musicMessage.setNoReceipt(true);
		musicMessage.setType(Message.Type.chat);
		musicMessage.setSubType(subType);
		// The packet id is generated once type and subtype are set. The subtype is the caller's,
		// so it must not be null.
		musicMessage.setPacketID(MessageIdGenerator.getInstance().generateId(musicMessage.getType().toString(), musicMessage.getSubType().toString()));
		musicMessage.setTo(numberUser + "@reeng/reeng");
		PagingCursor pagingCursor = app.getThreadManager().getPagingCursor(numberUser);
		musicMessage.setCursor(pagingCursor.getCursor());
		musicMessage.setLimit(pagingCursor.getLimit());
		musicMessage.setOperator(app.getAccountBusinessSafe().getOperator());
		musicMessage.setSession(actionCode);
		musicMessage.setStatus(action);
		sendXmppPacket(musicMessage);
	}

	/**
	 * Sends a packet and waits for the response.
	 * 
	 * @param request
	 *            : The packet
	 * @return The response packet
	 */
	public IQ sendPacketWithResponse(org.jivesoftware.smack.packet.Packet request)
			throws XMPPException, IllegalStateException, NullPointerException {
		// Requires an authenticated connection and throws XMPPException otherwise. The other steps
		// are the same as sendPacketInternal with createConnectionIfNull false.
		if (connection == null) {
			throw new XMPPException("no connection");
		} else if (!connection.isAuthenticated()) {
			throw new XMPPException("not authenticated");
		}
		org.jivesoftware.smack.filter.PacketIDFilter filter = new org.jivesoftware.smack.filter.PacketIDFilter(request.getPacketID());
		// The collector is created before sending so that a fast reply with the same packet id is
		// not missed.
		PacketCollector collector = connection.createPacketCollector(filter);
		connection.sendPacket(request);
		// Returns null when no reply arrives within the packet reply timeout. A non-IQ reply with
		// the same id makes the cast fail.
		return (IQ) collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
	}

	/**
	 * Sends a packet on to the XMPP server.
	 * 
	 * @param stanza
	 *            : The packet to send.
	 */
	public void sendPacket(org.jivesoftware.smack.packet.Packet stanza) throws XMPPException, IllegalStateException, NullPointerException {
		// The exception carries an empty message, so callers cannot tell a missing connection from
		// an unauthenticated one.
		if (connection == null || !connection.isAuthenticated()) {
			throw new XMPPException("");
		}
		connection.sendPacket(stanza);
	}

	public void sendPingIfNeeded() {
		if (!isAuthenticated2()) {
			Logger.i(LOG_TAG, "sendPacketPing !isAuthenticated");
			return;
		}
		long t = System.currentTimeMillis();
		// A ping goes out only when isEnoughTimePassed returns true for lastPacketTime, now and
		// pingInterval. Recent server traffic that was recorded through setLastPacketTime
		// therefore suppresses it.
		if (!TimeUtils.isEnoughTimePassed(lastPacketTime, System.currentTimeMillis(), pingInterval)) {
			Logger.i(LOG_TAG, "not passed enough time from last time received a packet from server --> no need to send ping: " + lastPacketTime + " t: " + t + " ping: " + pingInterval);
		} else {
			Logger.i(LOG_TAG, "passed enough time --> will send ping");
			Thread mThreadPing = new Thread() {
				@Override
				public void run() {
					Logger.i(LOG_TAG, "ping running ");
					Ping packetIQ = new Ping(IQ.Type.b);
					try {
						// Waits up to the reply timeout. A reply counts as traffic and clears the
						// failure count, while a null reply or an exception adds one failure.
						IQ iq = sendPacketInternal(packetIQ, false);
						if (iq != null) {
							setLastPacketTime(System.currentTimeMillis());
							pingFailCount = 0;
						} else {
							Logger.i(LOG_TAG, "ping response = null");
							pingFailCount++;
						}
					} catch (Exception e) {
						Logger.w(LOG_TAG, "Exception", e);
						pingFailCount++;
					} finally {
						Logger.i(LOG_TAG, "ping fail " + pingFailCount + " times");
						// With the threshold at 1, a single missed ping reports the connection
						// closed on error, but only when a state listener is attached. A
						// NullPointerException from that listener is swallowed.
						if (connectionListener != null && pingFailCount >= 1) {
							try {
								connectionListener.connectionClosedOnError(new Exception("ping timeout"));
							} catch (NullPointerException e) {
							}
						}
					}
				}
			};
			mThreadPing.setPriority(Thread.MAX_PRIORITY);
			mThreadPing.start();
		}
	}

	public IQ sendPacketInternal(org.jivesoftware.smack.packet.Packet request, boolean createConnectionIfNull)
			throws XMPPException, IllegalStateException, NullPointerException {
		// With createConnectionIfNull true the socket is opened without logging in, and the
		// authentication check is skipped so that pre-login IQs can be sent.
		if (createConnectionIfNull) {// connect without login, no authentication check below
			initAnonymousConnection();
		}
		if (connection == null) {
			throw new XMPPException("no connection");
		} else if (!createConnectionIfNull && !connection.isAuthenticated()) {
			throw new XMPPException("not authenticated");
		}
		org.jivesoftware.smack.filter.PacketIDFilter filter = new org.jivesoftware.smack.filter.PacketIDFilter(request.getPacketID());
		PacketCollector collector = connection.createPacketCollector(filter);
		connection.sendPacket(request);
		// Returns null on timeout, so callers must handle both a null reply and the exceptions
		// thrown above.
		return (IQ) collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
	}

	public void sendPresence(boolean isInBackground) {
		Presence presence = new Presence(Presence.Type.available);
		// true selects the background subtype and false selects foreground; both are sent as
		// available presences.
		if (isInBackground) {//true la background
			presence.setSubType(Presence.SubType.background);
		} else {
			presence.setSubType(Presence.SubType.foreground);
		}
		sendPresencePacket(presence);
	}

	public void sendPresencePacket(Presence presencePacket) {
		// The packet id is derived from the type and subtype names, so both must be set before
		// this call. Sending then follows the authenticated-only rule of sendXmppPacket.
		presencePacket.setPacketID(MessageIdGenerator.getInstance()
				 .generateId(presencePacket.getType().toString(),
								presencePacket.getSubType().toString()));
		sendXmppPacket(presencePacket);
	}

	/**
	 * Sends a subscribe or unsubscribe presence to a user.
	 */
	public void sendSubscribe(String numberJid, boolean isSubscribe) {
		Presence presence = new Presence(Presence.Type.subscribe);
		// false switches the same presence to unsubscribe; the target is the user's JID under the
		// plain user domain.
		if (!isSubscribe) {
			presence.setType(Presence.Type.unsubscribe);
		}
		presence.setTo(numberJid + "@reeng/reeng");
		sendPresencePacket(presence);
	}

	public void sendFeedSubscribe(boolean isSubscribe) {
		Presence presence = new Presence(Presence.Type.subscribe);
		if (isSubscribe) {
			presence.setSubType(Presence.SubType.feedInfo);
			presence.setType(Presence.Type.subscribe);
		} else {
			presence.setSubType(Presence.SubType.feedInfo);
			presence.setType(Presence.Type.unsubscribe);
		}
		sendPresencePacket(presence);
	}

	public void sendGameSubscribe(String gameId, boolean isSubscribe) {
		Presence presence = new Presence(Presence.Type.subscribe);
		if (isSubscribe) {
			presence.setSubType(Presence.SubType.game);
			presence.setType(Presence.Type.subscribe);
		} else {
			presence.setSubType(Presence.SubType.game);
			presence.setType(Presence.Type.unsubscribe);
		}
		presence.setGameId(gameId);
		sendPresencePacket(presence);
	}

	public void sendStarSubscribe(String userJid,
								  int starId,
								  boolean isSubscribe,
								  int threadId) {
		Presence presence = new Presence(Presence.Type.subscribe);
		// The star name is looked up by thread id and attached only when subscribing. Both
		// directions carry the star id and go to the room domain.
		if (isSubscribe) {
			presence.setSubType(Presence.SubType.star_sub);
			presence.setType(Presence.Type.subscribe);
			String starName = app.getThreadManager().getStarNameById(threadId);
			presence.setStarName(starName);
		} else {
			presence.setSubType(Presence.SubType.star_unsub);
			presence.setType(Presence.Type.unsubscribe);
		}
		presence.setStarId(starId);
		presence.setTo(userJid + "@room.reeng/reeng");
		sendPresencePacket(presence);
	}

	public void sendReactMessage(ChatMessage2 message,
								 ChatMessage2 fakeMessage,
								 ThreadModel threadMessage,
								 MessageConstants.Reaction reaction,
								 MessageConstants.Reaction defaultReaction) {
		int threadType = threadMessage.getThreadType();
		EventMessage reactionMessage = new EventMessage();
		reactionMessage.setEvent(EventMessage.Event.react);
		// A non-default reaction wins. Otherwise a non-default default reaction is sent, and when
		// both are null or DEFAULT neither field is set.
		if (reaction != null && reaction != MessageConstants.Reaction.DEFAULT) {
			reactionMessage.setReaction(reaction.VALUE);
		} else if (defaultReaction != null && defaultReaction != MessageConstants.Reaction.DEFAULT) {
			reactionMessage.setDefaultReaction(defaultReaction.VALUE);
		}
		reactionMessage.addPacketId(message.getPacketId());
		reactionMessage.setRemoteJid(message.getRemoteJid());
		// Type 0 goes as chat to the solo number with cursor fields. Every other thread type goes
		// as groupchat to the thread's server id, using the sender of fakeMessage.
		if (threadType == 0) {
			reactionMessage.setType(Message.Type.chat);
			reactionMessage.setTo(threadMessage.getSoloNumber() + "@reeng/reeng");
			PagingCursor pagingCursor = app.getThreadManager().getPagingCursor(threadMessage.getSoloNumber());
			reactionMessage.setCursor(pagingCursor.getCursor());
			reactionMessage.setLimit(pagingCursor.getLimit());
			reactionMessage.setOperator(app.getAccountBusinessSafe().getOperator());
		} else {
			reactionMessage.setType(Message.Type.groupchat);
			reactionMessage.setSender(fakeMessage.getSender());
			reactionMessage.setTo(threadMessage.getServerId() + "@muc.reeng/reeng");
		}
		reactionMessage.setPacketID(MessageIdGenerator.getInstance().generateId(reactionMessage.getType().toString(), reactionMessage.getSubType().toString()));
		sendXmppPacket(reactionMessage);
	}

	public ApiResponse sendReengMessage(ChatMessage2 message, ThreadModel threadMessage) {
		Logger.d(LOG_TAG, "sendReengMessage " + message);
		ApiResponse response = new ApiResponse();
		// Returns 604 with the connect-server error text when not authenticated, 200 once
		// sendPacket returns, and 490 on IllegalStateException or NullPointerException. Other
		// exceptions propagate to the caller.
		if (!isAuthenticated2()) {
			Logger.d(LOG_TAG, "sendXmppPacket !isAuthenticated() ???????????????????????");
			response.setCode(604);
			response.setMessage(app.getResources().getString(R.string.e604_error_connect_server));
		} else {
			Message msg = app.getThreadManager().getPacketFactory().createMessagePacket(message, threadMessage);
			String cursor = "";
			if (threadMessage != null && threadMessage.getThreadType() == 0) {// send cursor
				PagingCursor pagingCursor = app.getThreadManager().getPagingCursor(threadMessage.getSoloNumber());
				cursor = pagingCursor.getCursor();
				msg.setLimit(pagingCursor.getLimit());
				// Solo chat messages also carry the paging offset, which the media and call
				// senders leave out.
				msg.setOffset(pagingCursor.getOffset());
			}
			msg.setCursor(cursor);
			msg.setOperator(app.getAccountBusinessSafe().getOperator());
			try {
				connection.sendPacket(msg);
				response.setCode(200);
			} catch (IllegalStateException e) {
				Logger.e(LOG_TAG, "IllegalStateException", e);
				response.setCode(490);
			} catch (NullPointerException e) {
				Logger.e(LOG_TAG, "NullPointerException", e);
				response.setCode(490);
			}
		}
		return response;

	}

	public void sendMusicMessage(ChatMessage2 message,
								 MediaItem mediaItem,
								 ThreadModel threadMessage,
								 Message.SubType subType) {
		MusicRoomMessage messageOut = new MusicRoomMessage();
		// The packet reuses the stored message's packet id so that receipts can be matched to that
		// message.
		messageOut.setPacketID(message.getPacketId());
		messageOut.setType(Message.Type.chat);
		messageOut.setTo(message.getRecipientJid() + "@reeng/reeng");
		PagingCursor pagingCursor = app.getThreadManager().getPagingCursor(message.getRecipientJid());
		messageOut.setCursor(pagingCursor.getCursor());
		messageOut.setLimit(pagingCursor.getLimit());
		messageOut.setOperator(app.getAccountBusinessSafe().getOperator());
		messageOut.setSubType(subType);
		messageOut.setNoReceipt(false);
		messageOut.setSession(message.getSongId());
		MediaModel mediaModel = mediaItem.getMediaModel();
		// Without a media model the method returns here and nothing is sent, although the packet
		// was already partly built.
		if (mediaModel == null) {
			return;
		}
		messageOut.setSongId(mediaModel.getId());
		messageOut.setSongType(mediaModel.getSongType());
		messageOut.setSongName(mediaModel.getName());
		messageOut.setSinger(mediaModel.getSinger());
		messageOut.setSongUrl(mediaModel.getUrl());
		messageOut.setMediaUrl(mediaModel.getMedia_url());
		messageOut.setImage(mediaModel.getImage());
		messageOut.setCrbtCode(mediaModel.getCrbtCode());
		messageOut.setCrbtPrice(mediaModel.getCrbtPrice());
		// add sender name and avatar
		ContactEntity contact = threadMessage.getStrangerContact();
		// Stranger threads send our name for that stranger and fall back to the account avatar
		// when the contact has none. Other threads use the avatar of the media item.
		if (threadMessage.isStranger() && contact != null) {
			messageOut.setNick(contact.getMyName());
			String avatar = contact.getAvatarUrl();
			messageOut.setAvatar(TextUtils.isEmpty(avatar) ? app.getAccountBusinessSafe().getUserAvatarUrl() : avatar);
		} else {
			messageOut.setAvatar(mediaItem.getAvatar());
		}

		messageOut.setSourceName(mediaItem.getSourceName());
		messageOut.setSourceId(mediaItem.getSourceId());
		sendXmppPacket(messageOut);
	}

	/**
	 * Same order as connectByToken: SASL, then the packet listeners, then the state listener. The
	 * state listener is attached only if the socket is already open.
	 */
	public void initListeners() {
		registerSaslListener(app);
		registerListeners(app);
		initConnectionListener();
	}

	public void sendTypingError(String numberUser, int threadType) {
		// Typing errors are dropped rather than queued while the session is not authenticated.
		if (!isAuthenticated2()) {
			return;
		}
		EventMessage typingMessage = new EventMessage();
		typingMessage.setSubType(Message.SubType.typing);
		typingMessage.setEvent(EventMessage.Event.error);
		// Types 2 and values outside 0 to 4 set no type, and the packet id below uses the packet's
		// default type.
		if (threadType == 0) {
			typingMessage.setType(Message.Type.chat);
			typingMessage.setTo(numberUser + "@reeng/reeng");
			PagingCursor pagingCursor = app.getThreadManager().getPagingCursor(numberUser);
			typingMessage.setCursor(pagingCursor.getCursor());
			typingMessage.setLimit(pagingCursor.getLimit());
			typingMessage.setOffset(pagingCursor.getOffset());
			typingMessage.setOperator(app.getAccountBusinessSafe().getOperator());
		} else if (threadType == 1) {
			typingMessage.setType(Message.Type.groupchat);
			typingMessage.setTo(numberUser + "@muc.reeng/reeng");
		} else if (threadType == 3) {
			typingMessage.setType(Message.Type.roomchat);
			typingMessage.setTo(numberUser + "@room.reeng/reeng");
		} else if (threadType == 4) {
			typingMessage.setType(Message.Type.chat);
			typingMessage.setTo(numberUser + "@broadcast.reeng/reeng");
		}
		typingMessage.setPacketID(MessageIdGenerator.getInstance().generateId(typingMessage.getType().toString(), typingMessage.getSubType().toString()));
		sendXmppPacket(typingMessage);
	}

	public void changeConfig() {
		Logger.v(LOG_TAG, "change config xmpp");
		// Disconnects and rebuilds the config only. No reconnect happens here, so a later connect
		// picks up the new domain and SSL settings.
		disconnect();
		initConfig();
	}

	public void sendMediaRequest(ChatMessage2 message,
								 MediaModel mediaModel,
								 ThreadModel myThreadChat) {
		List<String> listMember = app.getContactBusiness().getThreadMembers(myThreadChat);
		message.setMemberNames(listMember);

		Message msg = app.getThreadManager().getPacketFactory().createMediaRequestPacket(message, mediaModel, myThreadChat);
		String cursor = "";
		if (myThreadChat != null && myThreadChat.getThreadType() == 0) {// send cursor
			PagingCursor pagingCursor = app.getThreadManager().getPagingCursor(myThreadChat.getSoloNumber());
			cursor = pagingCursor.getCursor();
			msg.setLimit(pagingCursor.getLimit());
		}
		msg.setCursor(cursor);
		msg.setOperator(app.getAccountBusinessSafe().getOperator());
		if (msg != null) {
			sendXmppPacket(msg);
		}
	}

	public void sendXmppPacket(org.jivesoftware.smack.packet.Packet packet) {
		// While unauthenticated the packet is only logged. Nothing is queued and the caller is not
		// told, so callers that must not lose data check isAuthenticated first or go through
		// sendReengMessage, which returns a code.
		if (!isAuthenticated2()) {
			Logger.d(LOG_TAG, "sendXmppPacket !isAuthenticated() ???????????????????????");
		} else {
			try {
				connection.sendPacket(packet);
			} catch (NullPointerException e) {
				Logger.e(LOG_TAG, "Exception", e);
			} catch (Exception e) {
				Logger.e(LOG_TAG, "Exception", e);
			}
		}
	}

	/**
	 * Resends pending messages when the account is not ready.
	 */
	public void resendPendingMessages() {
		// Retries only when the account is not in the ready state.
		if (!app.getAccountBusiness().isReady()) {
			app.getThreadManager().retryPendingMessages();
		}
	}

	/**
	 * Called whenever server traffic is seen. A recent value makes sendPingIfNeeded skip the ping.
	 */
	public void setLastPacketTime(long time) {
		lastPacketTime = time;
	}

	/**
	 * Connects and logs in to the XMPP server with an activation code.
	 */
	public void loginWithCode(ApplicationController application,
							  String userJid, String token, String packetId,
							  String resource, String externalJid,
							  String externalToken)
			throws XMPPException, IllegalStateException {
		// Order: anonymous connect, then SASL and packet listeners, then the code login. Any
		// XMPPException from these steps propagates and leaves the connection open with listeners
		// attached.
		this.initAnonymousConnection();
		this.registerSaslListener(application);
		this.registerListeners(application);
		this.connection.loginWithCode(userJid, token, "reeng", resource,
								AppConstants.REVISION, packetId,
								externalJid, externalToken, null,
								app.getAccountBusinessSafe().getPassword());
		this.initConnectionListener();
		// Code login reports AFTER_INSTALL, and unlike connectByToken this path does not call
		// notifyConnected.
		this.onLoginSuccess("code", true);
		this.restartPing();
		ApplicationController applicationContext = (ApplicationController) application.getApplicationContext();
		// Data loading starts only when no external JID or token was supplied.
		if (TextUtils.isEmpty(externalJid) || TextUtils.isEmpty(externalToken)) {
			applicationContext.startLoadDataThread();
		}
		DeviceHelper.onAppStarted(applicationContext, userJid);
	}

	public static void addXmppListener(PlayerListener listener) {
		addListener(listener);
	}

	public static void removeXmppListener(PlayerListener listener) {
		removeListener(listener);
	}

	/**
	 * Rebuilds the connection config of the app's manager when it was dropped, so the next
	 * connect uses the current domain and SSL settings.
	 */
	public static void initConnection() {
		ApplicationController application = ApplicationController.getInstance();
		XmppManager manager = application == null ? null : application.getXmppManager();
		// Only rebuilds a dropped config. An existing config is kept even if the domain preference
		// has changed since; use changeConfig for that.
		if (manager != null && manager.connectionConfig == null) {
			manager.initConfig();
		}
	}

	public void connect() {
		// Delegates to the application, which supplies the credentials for connectByToken.
		app.connectByToken();
	}

	public void closeConnection() {
		disconnect();
	}

	public void initAll() {
		// Listeners attach only to an existing connection object.
		if (connection != null) {
			initListeners();
		}
	}

	public boolean isAuthenticated() {
		return isAuthenticated2();
	}

	public void setLoginToken(String token) {
		// Ignored while no config exists. A config rebuilt later starts without this token until
		// connectByToken sets one.
		if (connectionConfig != null) {
			connectionConfig.setToken(token);
		}
	}

	/**
	 * The user is sending from a screen over the lock screen: the presence says so.
	 */
	public void setSending(boolean sending) {
		if (sending && isAuthenticated2()) {
			sendPresence(false);
		}
	}

	/**
	 * Asks the server again which contacts use the app (numbers may have changed prefix).
	 */
	public void reloadPrefixContacts() {
		app.getContactBusiness().syncContactsFromServer();
	}

	public IQ sendIqAndWaitResponse(IQ request, boolean createConnectionIfNull)
			throws XMPPException, IllegalStateException, NullPointerException {
		// sendIqAndWaitResponse, sendPacketAndWait and sendPacketWaitResponse all forward to
		// sendPacketInternal with the same arguments.
		return sendPacketInternal(request, createConnectionIfNull);
	}

	public IQ sendPacketAndWait(IQ request, boolean createConnectionIfNull)
			throws XMPPException, IllegalStateException, NullPointerException {
		return sendPacketInternal(request, createConnectionIfNull);
	}

	public IQ sendPacketWaitResponse(IQ request, boolean createConnectionIfNull)
			throws XMPPException, IllegalStateException, NullPointerException {
		return sendPacketInternal(request, createConnectionIfNull);
	}

	public void sendReceivedReceipt(Message msg, int threadType, boolean isDeliverMsg, boolean isSendSeenDeliver) {
		// Same as sendDeliverMessageDefault: no official id or token is attached.
		sendDeliverMessage(msg, threadType, isDeliverMsg, isSendSeenDeliver, null, null);
	}

	public void setFirstTimeLogin(boolean isFirstTime) {
		this.firstTimeLogin= isFirstTime;
	}

	/**
	 * VALUE is the number sent as the "firsttime" parameter of the client-info IQ: 0 after
	 * install, 1 after an update, 2 for a normal login.
	 */
	public enum LoginMode {
		AFTER_INSTALL(0),
		AFTER_UPDATE(1),
		NORMAL(2);
		public int VALUE;

		LoginMode(int value) {
			this.VALUE = value;
		}
	}
}
