package org.jivesoftware.smack;

public class f_2 {}
