/*
 * Click listener for the guide screen. It opens Login and finishes the guide, so going back from
 * Login does not return to the guide.
 */
package com.zensatix.shouhuan.activity.loginregister;

import android.content.Intent;
import android.view.View;

class GuideClickListener implements View.OnClickListener {

    final GuideActivity activity;

    GuideClickListener(GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        Intent intent = new Intent(activity, Login.class);
        activity.startActivity(intent);
        activity.finish();
    }

}
