package org.jivesoftware.smack.w;

public class v extends g_2 {}
