package org.jivesoftware.smack.w;
public class y extends a0 { public enum a_2 {invite, ringing, connected, reconnect, timeOut, busyCall, endCall, lastSeen102, notSupport, videoEnable, videoDisable, connecting, failed, disconnect, close, restartICE, restartSuccess, timeConnect}
 public enum b_2 {NOT_CONNECTED, BEFORE_FAILED_5s, AFTER_FAILED_5s} }
