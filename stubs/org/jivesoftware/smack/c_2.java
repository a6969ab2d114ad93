package org.jivesoftware.smack;
public class c_2 { public enum a_2 { enabled, disabled } }
