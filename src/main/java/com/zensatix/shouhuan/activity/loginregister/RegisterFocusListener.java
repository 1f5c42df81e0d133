/*
 * Focus listener attached to the registration login-name field. onFocusChange has an empty body,
 * so focus changes trigger nothing.
 */
package com.zensatix.shouhuan.activity.loginregister;

import android.view.View;

class RegisterFocusListener implements View.OnFocusChangeListener {

    final RegisterCheckActivity activity;

    RegisterFocusListener(RegisterCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }

}
