package org.jivesoftware.smack.w;

public class n extends g_2 {}
