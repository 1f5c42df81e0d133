package com.sina.weibo.sdk.api.a;

/**
 * Stand-in for the Sina Weibo share SDK's multi-message share request (obfuscated name kept):
 * a = transaction id, b = message.
 */
public class h {
    public String a;
    public com.sina.weibo.sdk.api.i b;
}
