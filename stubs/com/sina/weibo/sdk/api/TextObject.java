package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Sina Weibo share SDK's text object (obfuscated name kept): field g is the text.
 */
public class TextObject {
    public String g;
}
