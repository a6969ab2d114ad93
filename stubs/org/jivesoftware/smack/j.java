package org.jivesoftware.smack;

public class j {}
