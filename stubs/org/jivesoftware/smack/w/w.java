package org.jivesoftware.smack.w;
public class w extends t { public enum c_2 {available, unavailable, subscribe, unsubscribe} public enum b_2 {available, background, foreground, feedInfo, game, star_sub, star_unsub, deactive, music_info, confide_accepted} }
