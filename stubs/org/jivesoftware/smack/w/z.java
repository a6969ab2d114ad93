package org.jivesoftware.smack.w;
public class z extends a0 { public enum a_2 {delivered, react, error} }
