package org.jivesoftware.smack.v;

public interface d_2 {}
