package com.sina.weibo.sdk.api.a;

/**
 * Stand-in for the Sina Weibo share SDK's listener (obfuscated name kept) that the app registers
 * when the Weibo client is not installed; a() is called when the user declines to install it.
 */
public interface e {
    void a();
}
