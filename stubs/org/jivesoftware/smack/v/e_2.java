package org.jivesoftware.smack.v;

public class e_2 implements d_2 {}
