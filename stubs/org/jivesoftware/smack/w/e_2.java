package org.jivesoftware.smack.w;

public class e_2 extends t {}
