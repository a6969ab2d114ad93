package org.jivesoftware.smack.w;

public class h0 extends t {}
