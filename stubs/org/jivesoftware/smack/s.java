package org.jivesoftware.smack;

public class s {}
