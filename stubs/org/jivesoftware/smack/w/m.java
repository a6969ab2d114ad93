package org.jivesoftware.smack.w;

public class m extends g_2 {}
