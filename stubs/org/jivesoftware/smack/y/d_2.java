package org.jivesoftware.smack.y;

public class d_2 {}
