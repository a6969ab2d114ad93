package org.jivesoftware.smack.w;

public class e0 extends g_2 {}
