package org.jivesoftware.smack;

public class t {}
