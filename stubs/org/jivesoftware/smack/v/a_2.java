package org.jivesoftware.smack.v;

public class a_2 implements d_2 {}
