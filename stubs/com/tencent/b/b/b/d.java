package com.tencent.b.b.b;

/**
 * Stand-in for the WeChat SDK's send-message request (obfuscated names kept): a = transaction id,
 * b = message, c = scene.
 */
public class d {
    public String a;
    public g b;
    public int c;
}
