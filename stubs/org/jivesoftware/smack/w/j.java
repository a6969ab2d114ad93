package org.jivesoftware.smack.w;

public class j extends g_2 {}
