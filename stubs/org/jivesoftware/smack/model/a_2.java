package org.jivesoftware.smack.model;

public class a_2 {}
