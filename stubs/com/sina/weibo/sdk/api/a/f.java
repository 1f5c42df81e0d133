package com.sina.weibo.sdk.api.a;

/**
 * Stand-in for the Sina Weibo share SDK's share API (obfuscated names kept). Whether the Weibo
 * client is installed and its API level are the settings installed and apiLevel. A share request
 * is accepted and kept in lastShared (the share goes to the Weibo client, which answers the app by
 * an intent, not through this API).
 */
public class f {
    public static boolean installed = true;
    public static int apiLevel = 10351;
    /** The last request sent (an a.h or an a.g), or null. */
    public static Object lastShared;

    private final String appKey;
    private boolean registered;
    private e downloadListener;

    f(String appKey) {
        this.appKey = appKey;
    }

    /** Registers the app with the Weibo client. */
    public boolean d() {
        registered = installed;
        return registered;
    }

    /** Whether the Weibo client is installed. */
    public boolean a() {
        return installed;
    }

    /** Sets the listener told when the user declines to install the Weibo client. */
    public void a(e listener) {
        downloadListener = listener;
    }

    /** Whether the installed client supports the share API. */
    public boolean b() {
        return installed;
    }

    /** The share API level of the installed client. */
    public int c() {
        return apiLevel;
    }

    /** Sends a multi-message share request. */
    public boolean a(h request) {
        return send(request);
    }

    /** Sends a single-message share request. */
    public boolean a(g request) {
        return send(request);
    }

    private boolean send(Object request) {
        if (!installed) {
            return false;
        }
        lastShared = request;
        return true;
    }
}
