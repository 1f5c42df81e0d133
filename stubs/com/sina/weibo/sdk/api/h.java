package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Sina Weibo share SDK's single-object message (obfuscated name kept):
 * field a is the object shared.
 */
public class h {
    public TextObject a;
}
