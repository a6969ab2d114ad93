package org.jivesoftware.smack.w;
public abstract class g_2 extends t { public enum a_2 {b,c,d,e} }
