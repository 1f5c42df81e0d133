package com.tencent.b.b.b;

/**
 * Stand-in for the WeChat SDK's API (obfuscated names kept). A send request is accepted and kept in
 * lastShared (WeChat answers the app through its own entry activity, not through this API).
 */
public class b {
    /** The last request sent, or null. */
    public static d lastShared;

    b(String appId) {
    }

    public boolean a(d request) {
        lastShared = request;
        return true;
    }
}
