package org.jivesoftware.smack.w;

public class f_2 extends t {}
