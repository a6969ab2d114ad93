package org.jivesoftware.smack.w;
public class a0 extends t {
 public enum a_2 { image, voicemail, sharevideov2 }
 public enum b_2 { text, image, event, no_route, restore, typing, call_in, call_out, call_rtc_2, groupAvatar, leave, invite_friend, music_action, music_action_response, music_invite, music_leave, music_ping, music_pong, music_stranger_accept, music_stranger_reinvite; public static b_2 h(String s){return null;} }
 public enum c_2 { chat, groupchat, offical, roomchat, event }
}
