package org.jivesoftware.smack.w;
public class x extends a0 { public enum a_2 {invite, receive_status, stop_call, data_sdp, data_canditate}
 public enum b_2 {ringing, ringing_183, connected, endCall, endCall_700, timeOut, busyCall, session_ok, session_fail, connecting, failed, disconnect, close, restartICE, restartSuccess, timeConnect; public static boolean a(b_2 b){return false;} public String c(){return null;} } }
