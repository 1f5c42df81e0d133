package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Sina Weibo share SDK's multi-object message (obfuscated name kept):
 * field c is the text object.
 */
public class i {
    public TextObject c;
}
