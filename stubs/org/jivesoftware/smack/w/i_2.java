package org.jivesoftware.smack.w;

public class i_2 extends g_2 {}
