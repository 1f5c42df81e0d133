package com.sina.weibo.sdk.api.a;

/**
 * Stand-in for the Sina Weibo share SDK's share API (obfuscated names kept): the Weibo client
 * counts as installed, at API level 10351. A share request is accepted and kept in lastShared (the
 * share goes to the Weibo client, which answers the app by an intent, not through this API).
 */
public class f {
    /** The last request sent (an a.h or an a.g), or null. */
    public static Object lastShared;

    f(String appKey) {
    }

    /** Registers the app with the Weibo client. */
    public boolean d() {
        return true;
    }

    /** Whether the Weibo client is installed. */
    public boolean a() {
        return true;
    }

    /** Sets the listener told when the user declines to install the Weibo client (never here). */
    public void a(e listener) {
    }

    /** Whether the installed client supports the share API. */
    public boolean b() {
        return true;
    }

    /** The share API level of the installed client. */
    public int c() {
        return 10351;
    }

    /** Sends a multi-message share request. */
    public boolean a(h request) {
        lastShared = request;
        return true;
    }

    /** Sends a single-message share request. */
    public boolean a(g request) {
        lastShared = request;
        return true;
    }
}
