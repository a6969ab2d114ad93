// Stand-in for the old Linphone Java API's LinphoneCoreListener; the stand-in core reports global, registration and call states, the other events never happen.
package org.linphone.core;

import java.nio.ByteBuffer;

public interface LinphoneCoreListener {
    void callState(LinphoneCore lc, LinphoneCall call, LinphoneCall.State state, String message);

    void registrationState(LinphoneCore lc, LinphoneProxyConfig proxy, LinphoneCore.RegistrationState state,
                           String message);

    void globalState(LinphoneCore lc, LinphoneCore.GlobalState state, String message);

    /**
     * From here down every method has an empty default here, so implementers may skip it; the real
     * interface declares them abstract, with LinphoneCoreListenerBase as the empty adapter.
     */
    default void callStatsUpdated(LinphoneCore lc, LinphoneCall call, LinphoneCallStats stats) {
    }

    default void authInfoRequested(LinphoneCore lc, String realm, String username, String domain) {
    }

    default void authenticationRequested(LinphoneCore lc, LinphoneAuthInfo authInfo, LinphoneCore.AuthMethod method) {
    }

    default void callEncryptionChanged(LinphoneCore lc, LinphoneCall call, boolean encrypted, String authenticationToken) {
    }

    default void configuringStatus(LinphoneCore lc, LinphoneCore.RemoteProvisioningState state, String message) {
    }

    default void displayMessage(LinphoneCore lc, String message) {
    }

    default void displayStatus(LinphoneCore lc, String message) {
    }

    default void displayWarning(LinphoneCore lc, String message) {
    }

    default void dtmfReceived(LinphoneCore lc, LinphoneCall call, int dtmf) {
    }

    default void ecCalibrationStatus(LinphoneCore lc, LinphoneCore.EcCalibratorStatus status, int delayMs, Object data) {
    }

    default void fileTransferProgressIndication(LinphoneCore lc, LinphoneChatMessage message, LinphoneContent content,
                                                int progress) {
    }

    default void fileTransferRecv(LinphoneCore lc, LinphoneChatMessage message, LinphoneContent content, byte[] buffer,
                                  int size) {
    }

    default int fileTransferSend(LinphoneCore lc, LinphoneChatMessage message, LinphoneContent content, ByteBuffer buffer,
                                 int size) {
        return 0;
    }

    default void friendListCreated(LinphoneCore lc, LinphoneFriendList list) {
    }

    default void friendListRemoved(LinphoneCore lc, LinphoneFriendList list) {
    }

    default void infoReceived(LinphoneCore lc, LinphoneCall call, LinphoneInfoMessage message) {
    }

    default void isComposingReceived(LinphoneCore lc, LinphoneChatRoom room) {
    }

    default void messageReceived(LinphoneCore lc, LinphoneChatRoom room, LinphoneChatMessage message) {
    }

    default void messageReceivedUnableToDecrypted(LinphoneCore lc, LinphoneChatRoom room, LinphoneChatMessage message) {
    }

    default void networkReachableChanged(LinphoneCore lc, boolean enable) {
    }

    default void newSubscriptionRequest(LinphoneCore lc, LinphoneFriend friend, String url) {
    }

    default void notifyPresenceReceived(LinphoneCore lc, LinphoneFriend friend) {
    }

    default void notifyReceived(LinphoneCore lc, LinphoneCall call, LinphoneAddress from, byte[] event) {
    }

    default void notifyReceived(LinphoneCore lc, LinphoneEvent event, String notifiedEvent, LinphoneContent body) {
    }

    default void publishStateChanged(LinphoneCore lc, LinphoneEvent event, PublishState state) {
    }

    default void show(LinphoneCore lc) {
    }

    default void subscriptionStateChanged(LinphoneCore lc, LinphoneEvent event, SubscriptionState state) {
    }

    default void transferState(LinphoneCore lc, LinphoneCall call, LinphoneCall.State state) {
    }

    default void uploadProgressIndication(LinphoneCore lc, int offset, int total) {
    }

    default void uploadStateChanged(LinphoneCore lc, LinphoneCore.LogCollectionUploadState state, String info) {
    }
}
