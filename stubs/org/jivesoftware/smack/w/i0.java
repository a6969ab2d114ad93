package org.jivesoftware.smack.w;

public class i0 {}
