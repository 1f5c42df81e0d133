package com.tencent.b.b.b;

/**
 * Stand-in for the WeChat SDK's text object (obfuscated names kept): a = text.
 */
public class j {
    public String a;
}
