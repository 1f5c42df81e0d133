/*
 * Receives the fragment's bind-code and SOS broadcasts. Each writes its notice into the fragment's
 * banner from the intent extras, then calls refresh(true), which rebuilds the list and keeps the
 * banner visible when the current bracelet has events.
 */
package com.zensatix.shouhuan.history;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

class InfoReceiver extends BroadcastReceiver {
    final InfoCenterFragment fragment;

    InfoReceiver(InfoCenterFragment infoFragment) {
        this.fragment = infoFragment;
    }

    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Bundle bundle = intent.getExtras();
        if (action.equals("info_fragment_refresh_bind")) {
            this.fragment.showBindCode(bundle.getString("brace"), bundle.getString("ic"), bundle.getString("eid"));
            this.fragment.refresh(true);
        } else if (action.equals("info_fragment_refresh_sos")) {
            this.fragment.showSosNotice(bundle.getString("eid"));
            this.fragment.refresh(true);
            Log.e("InfoFragment", "sos");
        }
    }
}
