package com.sina.weibo.sdk.api.a;

import android.content.Context;

/**
 * Stand-in for the Sina Weibo share SDK's API factory (obfuscated name kept).
 */
public class n {
    public static f a(Context context, String appKey) {
        return new f(appKey);
    }
}
