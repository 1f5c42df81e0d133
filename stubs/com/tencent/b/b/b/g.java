package com.tencent.b.b.b;

/**
 * Stand-in for the WeChat SDK's media message (obfuscated names kept): e = media object,
 * c = description.
 */
public class g {
    public j e;
    public String c;
}
