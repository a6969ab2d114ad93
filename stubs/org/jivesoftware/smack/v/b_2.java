package org.jivesoftware.smack.v;

public class b_2 implements d_2 {}
