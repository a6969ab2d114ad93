package org.jivesoftware.smack;

public class XMPPException extends Exception {}
