package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Tencent QQ open SDK's main API (obfuscated names kept). A share to QZone is
 * accepted, kept in lastShared, and answered on the main looper by the listener's completion
 * a(Object) with a JSON response naming what was shared (its title and targetUrl).
 */
public class c {
    /** The Bundle of the last QZone share, or null. */
    public static Bundle lastShared;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static c a(String appId, Context context) {
        return new c();
    }

    /** Shares the bundle (req_type, title, summary, targetUrl, imageUrl) to QZone. */
    public void a(Activity activity, final Bundle params, final b listener) {
        lastShared = params;
        handler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject response = new JSONObject();
                try {
                    response.put("title", params.getString("title")).put("targetUrl", params.getString("targetUrl"));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                listener.a(response);
            }
        });
    }

    /** Activity-result hand-off from the QQ client; the stand-in has answered already. */
    public void a(int requestCode, int resultCode, Intent data) {
    }
}
