package org.jivesoftware.smack.w;

public abstract class t {}
