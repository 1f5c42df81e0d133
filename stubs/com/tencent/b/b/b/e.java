package com.tencent.b.b.b;

import android.content.Context;

/**
 * Stand-in for the WeChat SDK's API factory (obfuscated names kept).
 */
public class e {
    public static b a(Context context, String appId) {
        return new b(appId);
    }
}
