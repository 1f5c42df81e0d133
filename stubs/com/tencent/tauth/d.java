package com.tencent.tauth;

/**
 * Stand-in for the Tencent QQ open SDK's error (obfuscated names kept): a = code, b = message,
 * c = detail.
 */
public class d {
    public int a;
    public String b;
    public String c;
}
