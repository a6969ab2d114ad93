package org.jivesoftware.smack.w;
public class b0 extends a0 { public enum a_2 {change, invite} public enum b_2 {available} }
