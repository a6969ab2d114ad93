package org.jivesoftware.smack.sasl;

public class a_2 extends org.jivesoftware.smack.w.t {}
