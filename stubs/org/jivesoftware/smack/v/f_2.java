package org.jivesoftware.smack.v;

public class f_2 implements d_2 {}
