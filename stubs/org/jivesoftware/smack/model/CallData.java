package org.jivesoftware.smack.model;

public class CallData {}
